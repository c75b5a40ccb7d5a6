/*
 * Holds the chart real-time data last given to setChartData. Each loadSomeData call starts a new
 * thread that passes that data to the callback.
 */
package com.quarinex.axis.chartsolution.chart;

import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;

public class AsyncJob {

    public interface AsyncCallBack<T> {
        void call(T data);
    }

    /**
     * Null until setChartData is called, in which case the callback receives null.
     */
    private AxChartRTSData m_pData;

    public AsyncJob() {
    }

    public void loadSomeData(final AsyncCallBack<AxChartRTSData> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the thread runs, not when loadSomeData was called, and
                // the callback runs on that worker thread.
                callback.call(m_pData);
            }
        }).start();
    }

    public void setChartData(AxChartRTSData p) {
        m_pData = p;
    }

}
