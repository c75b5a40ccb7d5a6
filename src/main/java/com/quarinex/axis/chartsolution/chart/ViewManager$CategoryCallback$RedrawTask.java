/*
 * Redraw step posted through a view manager's messenger by its category callback. The manager's
 * estimated flag is set before the regions are filled, so any later run returns without adding the
 * data again.
 */
package com.quarinex.axis.chartsolution.chart;

public class ViewManager$CategoryCallback$RedrawTask implements ChartMessenger.RedrawCallback {
    public final ViewManager$CategoryCallback callback;

    public ViewManager$CategoryCallback$RedrawTask(ViewManager$CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Runs only once: hands the chart data to every region and redraws.
        if (ViewManager.isEstimated(callback.viewManager) == true) {
            return;
        }

        ViewManager.setEstimated(callback.viewManager, true);

        for (int i = 0; i < ViewManager.getChartRegionsStatic(callback.viewManager).size(); i++) {
            ((ChartRegion) ViewManager.getChartRegionsStatic(callback.viewManager).get(i)).addItem(
                    ViewManager.getChartDataListStatic(callback.viewManager));
        }

        callback.viewManager.invalidate();
    }

}
