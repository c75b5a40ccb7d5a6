/*
 * Exposes an order engine to scripts without drawing anything itself. The constructor asks the
 * application for a BaseOrder and passes this control as its IBaseOrder callback. After that,
 * every lu_ method, incoming data and free() go straight to that BaseOrder. The completion and
 * error callbacks come back here and are passed to the script through triggerRunProc.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.control.kworder.BaseOrder;
import com.mirerix.common.control.kworder.IBaseOrder;
import com.mirerix.common.lua.LuaMap;

public class KwOrder extends KwControl implements IBaseOrder{
	
	private BaseOrder m_Order = null;
	
	public KwOrder(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		// The order object keeps this control as its listener, so the dec_ callbacks below arrive
		// on this instance.
		m_Order = BaseMyApp.getInstance().createOrder(this);
	}

	/**
	 * The order control has no visual part, so nothing is added to the layout.
	 */
	@Override
	public void addControls(FrameLayout layout) {
	}
	

	@Override
	public void dec_OnCompleteatIndexwithMsg(int index, String msg) {
		KwLog.d("Jordan...", this, "@dec_OnCompleteatIndexwithMsg: " + index + "\",\"" + msg);
		// The argument embeds a "," separator between the index and the message: index 2 with
		// message ok gives 2","ok. A null message sends -1"," in place of the index and the
		// message.
		this.triggerRunProc("dec_OnCompleteatIndexwithMsg", msg == null ? "-1\",\"" : index + "\",\"" + msg);		
	}

	@Override
	public void dec_OnErroratIndexwithMsg(int index, String msg) {
		KwLog.d("Jordan...", this, "@dec_OnErroratIndexwithMsg: " + index + "\",\"" + msg);
		// Unlike the completion callback, a null message here sends an empty argument.
		this.triggerRunProc("dec_OnErroratIndexwithMsg", msg == null ? "" : index + "\",\"" + msg);	
	}
		
	@Override
	public void setData(byte[] data, int nLength, int ReqID) {
		// Data received for this control is handed to the order engine along with its request id.
		m_Order.onReceive(data, nLength, ReqID);
	}
	
	@Override
	public void free() {
		// Releasing the engine is the only cleanup here, since this control holds nothing else.
		m_Order.release();
	}

	@Override
	public boolean lu_checkValid() {
		return m_Order.lu_checkValid();
	}

	@Override
	public void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(String pushStr, String account, int index, int subaccount) {
		m_Order.lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(pushStr, account, index, subaccount);
	}

	@Override
	public void lu_doOrderwithAccountwithPasswordwithType(String pushStr, String account, int index) {
		m_Order.lu_doOrderwithAccountwithPasswordwithType(pushStr, account, index);
	}
	
	@Override
	public Object lu_getInputColumeName()
	{
		return m_Order.lu_getInputColumeName();
	}
	
	@Override
	public String lu_getInputDatawithTypewithKey(int type, String OQty) {
		return m_Order.lu_getInputDatawithTypewithKey(type,OQty);
	}
	
	@Override
	public Object lu_getInputMapwithType(int type) {
		return m_Order.lu_getInputMapwithType(type);
	}

	@Override
	public String lu_getOutputDatawithIndexwithName(int index, String TX_CODE) {
		return m_Order.lu_getOutputDatawithIndexwithName(index, TX_CODE);
	}

	@Override
	public LuaMap lu_getOutputMapwithIndex(int index) {
		return m_Order.lu_getOutputMapwithIndex(index);
	}

	@Override
	public int lu_getOutputSize() {
		return m_Order.lu_getOutputSize();
	}
	@Override
	public int lu_getType() {
		return m_Order.lu_getType();
	}

	@Override
	public String lu_getYYMMDDwithYtagMtagDtag(String yyyy, String mm, String dd) {
		return m_Order.lu_getYYMMDDwithYtagMtagDtag(yyyy, mm, dd);		
	}

	@Override
	public void lu_setInputMapwithType(Object Maps, int type) {
		m_Order.lu_setInputMapwithType(Maps, type);
	}

	@Override
	public String lu_setOQtywithOrignwithaddValue(String txt, int step) {
		return m_Order.lu_setOQtywithOrignwithaddValue(txt, step);
	}

	@Override
	public void lu_setType(int type) {		
		m_Order.lu_setType(type);
	}

}
