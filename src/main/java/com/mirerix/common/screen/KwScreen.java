/*
 * Base screen over AxisCustom that owns a root FrameLayout placed at the given rectangle and
 * forwards view, form and wait calls to m_custom. Queries go out through sendTR, which stores the
 * caller's listener in a 128-slot ring under a query key and sends the request as a message event.
 * Incoming streams reach the listener stored under the stream's unit and then the subclass's
 * onReceive. Pushes whose first data field starts with 'G' are handed one by one to the wizard as
 * reports on the main thread, while all other pushes go to the subclass's onAlert. Trigger
 * callbacks are passed straight to the subclass's abstract handlers.
 */
package com.mirerix.common.screen;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.custom.define.AxisCustom;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.wizard.KwWizard;

import java.util.ArrayList;

/**
 * 화면의 AxisCustom 제어만 담당하는 클래스
 * 실제 화면은 각각의 하위 클래스가 담당.
 */
@SuppressWarnings("unchecked")
public abstract class KwScreen extends AxisCustom {
	
	public Context m_context;
	public Rect m_rect;
	public FrameLayout m_rootLayout;
	private int m_QueryNewKey = 0;
	/**
	 * Ring of listeners indexed by query key; after 128 more sends a slot is reused, replacing its
	 * earlier listener.
	 */
	private KwWizard.IQueryListener m_QueryListeners[];
	
	public KwScreen(Context context, Rect rect){
		super(context, rect);
		
		m_context = context;
		m_rect = rect;
		m_rootLayout = new FrameLayout(context);
		// A rect of (left 10, top 20, right 110, bottom 220) gives a 100x200 frame placed 10 from
		// the left and 20 from the top.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
		lp.topMargin = rect.top;
		lp.leftMargin = rect.left;
		m_rootLayout.setLayoutParams(lp);
		m_rootLayout.setBackgroundColor((int)AxisColor.getColor(0L));
		
		m_QueryListeners = new KwWizard.IQueryListener[128];
	}
	
	public abstract void dealloc();
	
	/**
	 * Packs the query into event arguments by slot, 1 key, 2 TR code, 3 body, 4 body length, 5
	 * count and 6 size, leaving slot 0 unset; it returns true whatever sendEvent does.
	 */
	private boolean sendTR(int size, int index, String trCode, byte[] msg, int nCount) {
				
		Message message = new Message();
		message.what = 146;
				
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 7;
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[1] = index;
		args.m_obj[2] = trCode;
		args.m_obj[3] = msg;
		args.m_obj[4] = msg.length;
		args.m_obj[5] = nCount;
		args.m_obj[6] = size;
		message.obj = args;
		sendEvent(message);
		
		return true;
	}
	
	public boolean attachForm(int viewKey, String filename) {
		return m_custom.attachForm(viewKey, filename);
	}
	
	public void closeDialog() {

		com.mirerix.activity.BaseMyApp.getInstance().getWizard().closeDialogView();
	}
	
	public void closeView(int viewKey, ViewGroup viewGroup) {
		m_custom.closeView(viewKey, viewGroup);
	}
	
	public int createDialog(Rect rect, String title) {
		return com.mirerix.activity.BaseMyApp.getInstance().getWizard().createDialogView(rect, title);
	}
	
	public int createView(Rect rect, ViewGroup viewGroup) {
		return m_custom.createView(rect, viewGroup);
	}
	
	public Context getContext() {
		return m_context;
	}
	
	@Override
	public View getView() {
		return m_rootLayout;
	}
	
	public boolean getWait() {
		return m_custom.getWait();
	}
	
	@Override
	public void onAlert(String s) {
	
	}
	
	public abstract void onAlert(String key, ArrayList<AxisPush> aryPush, AxisPush lastPush);
	
	@Override
	public void onPush(String key, ArrayList<AxisPush> aryPush, AxisPush lastPush) {
		
		// Only pushes whose first data field begins with 'G' take the report path.
		if ((lastPush != null) && (lastPush.getData(0).charAt(0) == 'G')) {
			
			ArrayList<AxisPush> pushes = new ArrayList<AxisPush>();
			// When a list is given its shallow copy is iterated, otherwise only the last push is
			// reported.
			if (aryPush != null)
				pushes = (ArrayList<AxisPush>)aryPush.clone();
			else
				pushes.add(lastPush);
			
			for (AxisPush aryPushItem : pushes) {
				final String reportText = CommonLib.pushToString(aryPushItem);
				// The background step is empty; the task exists so onPostExecute delivers each
				// report text to the wizard on the main thread, one task per push.
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... voids) {
						return null;
					}
					@Override
					protected void onPostExecute(Void aVoid) {
						com.mirerix.activity.BaseMyApp.getInstance().getWizard().receiveRpts(reportText);
					}
				}.execute();
			}
		}
		else
			onAlert(key, aryPush, lastPush);
	}
	
	public abstract void onReceive(AxisStream stream, byte[] data, int count);
	
	@Override
	public void onStream(AxisStream stream, byte[] data, int count) {
		// A null stream skips the listener lookup, but onReceive is still called.
		if (stream != null)
		{
			// The listener is not cleared after delivery, so later streams with the same unit
			// reach it again until the slot is reused.
			KwWizard.IQueryListener l = m_QueryListeners[stream.unit];
			if (l != null)	l.onReceive(data, count);
		}
		onReceive(stream, data, count);
	}
	
	@Override
	public void onTrigger(String viewCode, String runData, int triggerType) {
		
		onTriggerAndRun(viewCode, runData, triggerType);
	}
	
	public abstract void onTriggerAndRun(String viewCode, String runData, int triggerType);
	public abstract void onTriggerSystem(String viewCode, String runData);
	
	public Message sendEvent(Message sendedMessage) {
		return m_custom.OnMessage(sendedMessage);
	}
	
	/**
	 * Note the argument mapping into the private sendTR, where nCommOpt becomes the size slot and
	 * position becomes the count slot.
	 */
	public void sendTR(String trCode, byte[] buffer, int nCount, int position, int nCommOpt, KwWizard.IQueryListener listener) {
		// 현재 키로 리스너를 등록하고 다음 키로 넘긴다
		int queryKey = m_QueryNewKey;
		// Keys wrap around, so after key 127 the next query uses key 0.
		m_QueryNewKey = (queryKey + 1) % m_QueryListeners.length;
		m_QueryListeners[queryKey] = null;
		m_QueryListeners[queryKey] = listener;
		
		//조회 (서버통신)
		sendTR(nCommOpt, queryKey, trCode, buffer, position);
	}
	
	@Override
	public void timeout(int viewKey) {
		// Timeouts are handed to the current activity, tagged with this class name.
		com.mirerix.activity.BaseMyApp.getInstance().getCurrentActivity().handleTimeout(viewKey, "KwScreen");
	}
	
	@Override
	public void trigger(String viewCode, String searchData) {
		
		onTriggerSystem(viewCode, searchData);
	}
	
	/**
	 * Asks the view with viewKey to run procName with searchData, packed as arguments 0 to 2 of
	 * event 135.
	 */
	public void triggerRunProc(int viewKey, String procName, String searchData) {
		
		Message sendedMessage = new Message();
		sendedMessage.what = 135;

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 3;
		args.m_obj = new Object[args.m_countObj];
		args.m_obj[0] = viewKey;
		args.m_obj[1] = procName;
		args.m_obj[2] = searchData;
		
		sendedMessage.obj = args;
		sendEvent(sendedMessage);

	}
}
