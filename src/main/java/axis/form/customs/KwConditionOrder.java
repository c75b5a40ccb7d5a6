/*
 * Script-facing control for condition orders that passes almost every call to a BaseConditionOrder
 * obtained from the application singleton, and gets results back through the IBaseOrder dec_
 * callbacks. Incoming data buffers reach the same object through setData, and the callbacks turn
 * an index and a message into script triggers.
 */
package axis.form.customs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.control.kwconditionorder.BaseConditionOrder;
import com.mirerix.common.control.kworder.IBaseOrder;
import com.mirerix.common.lua.LuaMap;

public class KwConditionOrder extends KwControl implements IBaseOrder {
	
	private BaseConditionOrder m_ConditionOrder = null;
	
	
	public KwConditionOrder(Context context, fmProperties.foLayoutProperties p, Rect rect) {
		super(context, p, rect);
		
		// The factory receives this control itself, and the returned object serves every call
		// below.
		m_ConditionOrder = BaseMyApp.getInstance().createConditionOrder(this);
	}
	
	/**
	 * Nothing is released here, including the delegate.
	 */
	@Override
	public void free()
	{
	}	
	
    /**
     * Adds no child views to the sub-view.
     */
    @Override
    public void addControls(FrameLayout subView)
    {
    	
    }
    
    @Override
    public void setData(byte[] buff, int datalen, int key)
    {
    	// The buffer, its length and the request key are passed on unchanged; parsing happens in
    	// the delegate.
    	m_ConditionOrder.onReceive(buff, datalen, key);
    }
    
	private void ShowMsgDialog(String sdMessage)
	{
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(m_Context);
		builder.setTitle("智慧下單");
		builder.setMessage(sdMessage);			

		builder.setNeutralButton("確認", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		builder.show();
	}
	
	/**
	 * Does nothing; multiple orders are not handled by this control.
	 */
	@Override
	public void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(String account, String password, int nNumber, int nType)
	{
	}
	
	@Override
	public String lu_getInputDatawithTypewithKey(int nInputType, String key)
	{
		// Each lu_ method from here through lu_checkValid returns or applies the delegate's result
		// unchanged, adding no checks of its own.
		return m_ConditionOrder.lu_getInputDatawithTypewithKey(nInputType, key);
	}	
	
	@Override
	public void lu_setInputMapwithType(Object cond_map, int nInputType)
	{
		m_ConditionOrder.lu_setInputMapwithType(cond_map, nInputType);
	}
	
	@Override
	public Object lu_getInputMapwithType(int nInputType)
	{
		return m_ConditionOrder.lu_getInputMapwithType(nInputType);
	}
	
	@Override
	public void lu_setType(int type)
	{
		m_ConditionOrder.lu_setType(type);
	}
	
	@Override
	public int lu_getType()
	{
		return m_ConditionOrder.lu_getType();
	}
	
	@Override
	public void lu_doOrderwithAccountwithPasswordwithType(String account, String password, int type)
	{
		m_ConditionOrder.lu_doOrderwithAccountwithPasswordwithType(account, password, type);
	}
	
	@Override
	public int lu_getOutputSize()
	{
		return m_ConditionOrder.lu_getOutputSize();
	}
	
	@Override
	public LuaMap lu_getOutputMapwithIndex(int nInputType)
	{
		return m_ConditionOrder.lu_getOutputMapwithIndex(nInputType);
	}
	
	@Override
	public Object lu_getInputColumeName()	
	{
		return m_ConditionOrder.lu_getInputColumeName();
	}
	
	@Override
	public String lu_setOQtywithOrignwithaddValue(String orign, int add_value)	
	{
		return m_ConditionOrder.lu_setOQtywithOrignwithaddValue(orign, add_value);
	}

	@Override
	public String lu_getOutputDatawithIndexwithName(int index, String key)
	{
		return m_ConditionOrder.lu_getOutputDatawithIndexwithName(index, key);
	}
	
	@Override
	public String lu_getYYMMDDwithYtagMtagDtag(String y, String m, String d)
	{
		return m_ConditionOrder.lu_getYYMMDDwithYtagMtagDtag(y, m, d);
	}
	
	@Override
	public boolean lu_checkValid() 
	{
		return m_ConditionOrder.lu_checkValid();
	}

	@Override
	public void dec_OnErroratIndexwithMsg(final int index, final String msg) 
	{
		// Index and message are joined by a quote-comma-quote separator, e.g. index 2 with "bad
		// qty" gives 2","bad qty.
		String data = index + "\",\"" + msg; 
		KwLog.d("jimmy", this, "@dec_OnErroratIndexwithMsg: " + data);
		// A null message sends an empty argument instead of a string that ends in "null".
		triggerRunProc("dec_OnErroratIndexwithMsg", (msg == null) ? "" : data);
	}

	@Override
	public void dec_OnCompleteatIndexwithMsg(int index, String msg) 
	{
		// An empty message becomes "-", so index 0 with "" gives 0","-.
		if(msg.length() == 0)
		{
			msg = "-";
		}
		String data = index + "\",\"" + msg;
		triggerRunProc("dec_OnCompleteatIndexwithMsg", data);
		// Every completion also fires RefreshList with an empty argument, right after the
		// completion trigger.
		triggerRunProc("RefreshList", "");
	}
}
