/*
 * Runs a heartbeat for one IHeartBeatUnit. send() stamps the start time, clears the received flag,
 * has the unit send, and starts the polling thread. receive() sets the flag and passes the data to
 * the unit's parse(). Every 2 seconds the thread checks whether the delay has passed. When it has,
 * it works on the UI thread: if receive() was called since the last send it sends again, otherwise
 * it calls onTimeout() and release().
 */
package com.mirerix.common.manager.connect.heartbeat;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;

public abstract class BaseHeartBeat  {
	private IHeartBeatUnit m_Unit = null;
	public interface IHeartBeatUnit{
		void send();
		void release();
		int getDelaySec(); // 回傳delay秒數 單位:sec
		void parse(byte[] buff);
		void onTimeout();
	}
	public class MyThread extends Thread{
		public volatile boolean m_isRunning = false;
		public boolean isRunning() {
			return this.m_isRunning;
		}
		@Override
		public void run() {
			while(m_isRunning){
				Long elapsed = System.currentTimeMillis() - m_StartTime;
				// A delay of 0 falls back to 30000 ms. A delay of 10 seconds gives 10000 ms, and
				// with the 2-second poll the check fires about 10 to 12 seconds after the send.
				int delay = m_Unit.getDelaySec() == 0? 30000: m_Unit.getDelaySec() * 1000;
				if(elapsed >= delay){
					BaseMyApp.getInstance().getMainActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if(m_isReceived == true) send();
							else{
								if(m_Unit != null){
									m_Unit.onTimeout();
									release();
								}
							}
						}
					});
				}
				try {
					Thread.sleep(1000*2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private boolean m_isReceived = false;
	private MyThread m_thread = null;
	private Long m_StartTime;
	public BaseHeartBeat(IHeartBeatUnit Unit){
		this.m_Unit = Unit;
	}
	public void receive(byte[] data){
		this.m_isReceived = true;
		if(m_Unit != null) m_Unit.parse(data);
	}
	public void release(){
		if(this.m_thread != null){
			this.m_thread.m_isRunning = false;
			this.m_thread = null;
		}
		if(m_Unit != null) m_Unit.release();
	}
	public void send(){
		if(this.m_Unit != null){
			KwLog.d("Richar...", this, "@IHeartBeat send...");
			this.m_StartTime = System.currentTimeMillis();
			this.m_isReceived = false;
			this.m_Unit.send();

			if(this.m_thread == null) this.m_thread = new MyThread();
			// The flag is set before start(), so a later send() on a running thread only restamps
			// the time and does not start the same Thread twice. release() clears the flag and
			// drops the thread, so the next send() creates a fresh one.
			if(this.m_thread.isRunning() == false){
				m_thread.m_isRunning = true;
				m_thread.start();
			}
		}
	}
}
