package com.quarinex.axis.chartsolution.chart;

import app.chart.SeriesCollection;

import android.os.Handler;
import android.os.Message;

/**
 * Runs redraw callbacks on the thread whose Looper created the handler.
 */
public class ChartMessenger {
	public interface RedrawCallback{
		void execute();
	}

	public void postRefresh(RedrawCallback r){
		Message msg = handler.obtainMessage();
		msg.obj = r;
		handler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj instanceof RedrawCallback){
				((RedrawCallback)msg.obj).execute();
			}
		}
	};

	/** Posts the redraw of a pane: each region takes the new data, then the pane redraws (ViewManager.dispatchDraw clears isUrgent). */
	public void sendUpdate(final ViewManager viewManager, final SeriesCollection data) {
		postRefresh(new RedrawCallback() {
			public void execute() {
				for (ChartPanel region : viewManager.chartRegions) {
					region.receiveChartData(data);
				}
				viewManager.invalidate();
			}
		});
	}
}
