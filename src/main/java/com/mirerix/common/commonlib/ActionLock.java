/*
 * Runs a callback at most once per lock window. lockAction works only when no lock is held and a
 * callback is set. It may first sleep m_delayTime ms on the caller's thread. It then records the
 * start time, runs the callback and starts a watcher thread that clears the start time after more
 * than m_limitTime ms. relrase drops the callback, so later calls do nothing.
 */
package com.mirerix.common.commonlib;

public class ActionLock {
	private int m_limitTime = 0;  	//封锁时间上限，单位ms
	private IActionLock m_Action = null;    //接口，封锁时要做的事
	private volatile Long m_LockStartTime = null;    //开始封锁的时间
	private int m_delayTime = 0;

	public interface IActionLock{
		void dolockAction(Object _data);
	}

	public ActionLock(int _limitTime,int _delayTime,IActionLock _action) {
		this(_limitTime, _action);
		this.m_delayTime = _delayTime;
	}
	public ActionLock(int _limitTime, IActionLock _action) {
		m_limitTime = _limitTime;
		m_Action = _action;
	}

	public void lockAction(final Object _data) {
		if (m_LockStartTime == null && m_Action != null) {  //还没上锁，我们就开始上锁吧
			if(m_delayTime>0)	//判断时候需要添加延迟
			{
				try {
					Thread.sleep(m_delayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			m_LockStartTime = System.currentTimeMillis();
			m_Action.dolockAction(_data);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (m_LockStartTime != null) {   //锁还没释放
						try {
							Thread.sleep(100);
							// The watcher checks only every 100 ms, so the lock lasts a little
							// longer than m_limitTime. For example, a limit of 250 is cleared at
							// the third poll, about 300 ms after the start.
							if (System.currentTimeMillis() - m_LockStartTime > m_limitTime) {
								m_LockStartTime = null;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();	
		}
	}

	public void relrase() {
		m_Action = null;
	}

}
