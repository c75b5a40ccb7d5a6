/*
 * Receives the loader's result for one view manager but ignores the node passed in. It only posts
 * a RedrawTask for that manager to the manager's messenger.
 */
package com.quarinex.axis.chartsolution.chart;

import app.chart.CategoryNode;

public class ViewManager$CategoryCallback implements ChartDataLoader.Callback<CategoryNode> {
    public final ViewManager viewManager;

    public ViewManager$CategoryCallback(ViewManager viewManager) {
        this.viewManager = viewManager;
    }

    public static ViewManager getViewManager(ViewManager$CategoryCallback callback) {
        return callback.viewManager;
    }

    @Override
    public void onResult(CategoryNode object) {
        ViewManager.getMessenger(viewManager).postRefresh(new ViewManager$CategoryCallback$RedrawTask(this));
    }
}
