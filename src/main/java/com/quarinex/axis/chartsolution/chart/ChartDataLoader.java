/*
 * Holds one CategoryNode and hands it to a callback on a newly started thread. setData should run
 * before loadData, or the callback gets the field's default of null.
 */
package com.quarinex.axis.chartsolution.chart;

import app.chart.CategoryNode;

public class ChartDataLoader {
    public CategoryNode data;

    public ChartDataLoader() {

    }

    public interface Callback<T> {
        void onResult(T object);
    }

    public void setData(CategoryNode data) {
        this.data = data;
    }

    /**
     * The callback runs on the new thread, not on the caller's thread.
     */
    public void loadData(final Callback<CategoryNode> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ChartDataLoader.getData(ChartDataLoader.this));
            }
        }).start();
    }

    public static CategoryNode getData(ChartDataLoader loader) {
        return loader.data;
    }

    /** Runs the task on a thread of its own, as loadData does. */
    public void execute(Runnable task) {
        new Thread(task).start();
    }
}
