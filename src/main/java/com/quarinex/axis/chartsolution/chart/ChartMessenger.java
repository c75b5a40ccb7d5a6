package com.quarinex.axis.chartsolution.chart;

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
}
