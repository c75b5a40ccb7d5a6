/*
 * Queues string-array items and hands them one at a time to a callback. The callback's
 * onQueueFinish runs whenever a poll leaves the queue empty. putIn only enqueues. doAction drains
 * the queue, optionally sleeping before each item. release stops the loop, empties the queue and
 * drops the callback, after which putIn and doAction return at once.
 */
package com.mirerix.common.commonlib;

import java.util.LinkedList;
import java.util.Queue;

public class ActionQueue {

	private Queue<String[]> m_Queue = null;
	private IActionQueue m_Action = null;
	private MyThread m_Thread = null;

	public interface IActionQueue {
		void onQueueFinish();

		void doActionQueue(String[] sub);
	}

	public ActionQueue(IActionQueue _action) {
		m_Queue = new LinkedList<String[]>();
		m_Action = _action;
	}

	public class MyThread extends Thread {
		private int m_delay = 0;
		private boolean m_Running = false;

		private MyThread() {
		}

		@Override
		public void run() {
			if (m_Queue == null || m_Action == null)
				return;

			m_Running = true;
			// The loop ends when the queue runs dry or stopRunning clears m_Running. Items queued
			// from inside the callback are picked up in the same pass.
			while (m_Queue.isEmpty() == false && m_Running) {
				if (m_delay > 0) {
					try {
						Thread.sleep(m_delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (m_Queue.isEmpty() == false) {
					m_Action.doActionQueue(m_Queue.poll());
				}

				if (m_Queue.isEmpty() && m_Action != null) {
					m_Action.onQueueFinish();	
				}
			}
			m_Running = false;
		}

		public void setDelayTime(int _time) {
			m_delay = _time;
		}

		public void stopRunning() {
			m_Running = false;
		}
	}

	// delay是每次处理队列元素之前的延迟时间，单位ms
	public void doAction(int _delay) {
		if (m_Queue == null || m_Action == null)
			return;

		// The delay is set only when the worker object is first made, so later _delay values are
		// ignored until release resets m_Thread.
		if (m_Thread == null) {
			m_Thread = new MyThread();
			m_Thread.setDelayTime(_delay);
		}
		// Calls run() directly, so the queue is drained on the caller's thread and doAction
		// returns only after the loop ends.
		m_Thread.run();
	}

	public void doAction(String[] _str, int _delay) {
		putIn(_str);
		doAction(_delay);
	}

	public void putIn(String[] _str) {
		if (m_Queue == null || m_Action == null)
			return;
		m_Queue.offer(_str);
	}

	public void release() {
		if (m_Thread != null) {
			m_Thread.stopRunning();
		}
		m_Thread = null;
		m_Queue.clear();
		m_Action = null;
	}
}
