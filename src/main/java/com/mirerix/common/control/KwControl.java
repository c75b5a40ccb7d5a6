/*
 * Base class for composite Android controls hosted as Axis forms. The constructor places a
 * FrameLayout at the layout rectangle's top-left and parses the properties into a map. It then
 * posts a message so that the subclass's addControls fills that layout later, on the handler's
 * thread. Events leave through OnObjectEvent as Messages whose what code picks the action: 101
 * click, 102 long click, 103 change, 133 lookup, 135 procedure and 146 transaction.
 * setAxisFormOnListener routes child controls' events back through the same path.
 */
package com.mirerix.common.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class KwControl extends AxisForm
{
	private FrameLayout m_RootLayout = null;
	/**
	 * Holds the control name under "Name" plus the key=value pairs from the layout data; it stays
	 * null when the constructor gets null properties.
	 */
	private HashMap<String, String> m_PropertiesMap = null;
	private static final int CTR_ADDCONTROLS = 0;
	public Rect m_Rect = null;
	public Context m_Context = null ;

	public KwControl(Context context, fmProperties.foLayoutProperties prop, Rect rcLayout)
	{
		super(context, prop, rcLayout);

		m_Context = context;
		m_Rect = rcLayout;
		// The size comes from the rectangle and the position from top-left margins, so
		// Rect(10,20,110,70) gives a 100x50 view placed 10 pixels in and 20 down.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP | Gravity.LEFT);
		params.leftMargin = m_Rect.left;
		params.topMargin = m_Rect.top;

		m_RootLayout = new FrameLayout(context);
		m_RootLayout.setLayoutParams(params);
		// Properties are loaded before the add request is posted, so addControls can already read
		// them through getProperties.
		loadProperties(prop);
		_requestAddControl();
	}

	/**
	 * Posting instead of calling addControls directly defers it until the whole constructor chain
	 * has finished, so subclass fields are set when addControls runs.
	 */
	private void _requestAddControl()
	{
		if(m_Handler != null)
		{
			Message msg = m_Handler.obtainMessage();
			msg.what = CTR_ADDCONTROLS;
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * controls must be built on a thread that has one, such as the UI thread.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch(msg.what)
				{
					case CTR_ADDCONTROLS:
					{
						if(m_RootLayout != null)
						{
							addControls(m_RootLayout);
							if(MyAppEnv.DEVELOP)
							{
								m_RootLayout.setBackgroundColor(Color.BLUE);
							}
						}
					}
				}
			}
			catch(NullPointerException e)
			{
				// A NullPointerException from addControls is logged and swallowed, so children
				// added before it stay in the root.
				KwLog.e("Richar...", this, "@m_Handler e:"+e.getMessage());
			}
		}
	};

	/**
	 * Called once per control, from the handler after construction, with the root layout as the
	 * container for child views.
	 */
	public abstract void addControls(FrameLayout root);

	private void loadProperties(fmProperties.foLayoutProperties prop)
	{
		if(prop == null)
		{
			return;
		}

		if(m_PropertiesMap == null)
		{
			m_PropertiesMap = new HashMap<String, String>();
		}

		// Name is stored first, so a Name pair inside m_data overrides it.
		m_PropertiesMap.put("Name", prop.m_name);

		// m_data holds "key=value" pairs separated by ':'
		if(prop.m_data != null && prop.m_data.length() > 0)
		{
        	// A pair with no '=' is skipped, and a pair with several '=' keeps the text between
        	// the first two, so "a=1:b:c=2=3" yields a=1 and c=2.
        	String pairs[] = prop.m_data.split(":");
        	for(int i = 0; i < pairs.length; ++i)
        	{
        		String keyValue[] = pairs[i].split("=");
    			if(keyValue != null && keyValue.length > 1)
    			{
    				m_PropertiesMap.put(keyValue[0], keyValue[1]);
    			}
        	}
		}
	}

	public String getCtrlName()
	{
		return m_PropertiesMap.get("Name");
	}

	/**
	 * In this base the AxisForm grid, data and state hooks return 0, null or false, and the
	 * setters ignore their input; subclasses override the ones they need.
	 */
	@Override
	public int getRowCount()
	{
		return 0;
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public Rect getRect(boolean selected)
	{
		return null;
	}

	public View getView()
	{
		return m_RootLayout;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public void setVisible(boolean visible)
	{
	}

	@Override
	public boolean isEnable()
	{
		return false;
	}

	@Override
	public void setEnable(boolean enabled)
	{
	}

	@Override
	public void clear()
	{
	}

	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public void setAllData(String data)
	{
	}

	@Override
	public void setData(String data, boolean force)
	{
	}

	@Override
	public void setData(byte[] data, int offset, int length)
	{
	}

	@Override
	public void reload()
	{
	}

	@Override
	public void refresh()
	{
	}

	public FrameLayout getLayout()
	{
		return m_RootLayout;
	}

	/**
	 * Timeouts are passed to the current activity, tagged with this class name.
	 */
	@Override
	public void timeout(int timetick)
	{
		BaseMyApp app = BaseMyApp.getInstance();
		app.getCurrentActivity().handleTimeout(timetick, "KwControl");
	}

	/**
	 * Scales a design-size value through the current activity, and the int cast drops any
	 * fraction; a current activity must exist.
	 */
	public int getRealWidth(int data)
	{
		return (int)(BaseMyApp.getInstance().getCurrentActivity().scaleWidth(data));
	}
	
	public int getRealHeight(int data)
	{
		return (int)(BaseMyApp.getInstance().getCurrentActivity().scaleHeight(data));
	}

	/**
	 * Builds top-left-anchored params like the constructor's, for placing children inside the root
	 * at margins l and t.
	 */
	public FrameLayout.LayoutParams createParams(int w, int h, int l, int t)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
		params.leftMargin = l;
		params.topMargin  = t;
		return params;
	}

	/**
	 * Raises a change event (103) with the given control as its source; a null control sends
	 * nothing.
	 */
	public void trggerOnChange(String name, Object ctrl)
	{
		if(ctrl == null)
		{
			return;
		}

		Message msg = new Message();
		msg.what = 103;

		OnObjectEvent(msg, ctrl);
	}

	public void triggerOnLongClick(String name, Object ctrl)
	{
		if(ctrl == null)
		{
			return;
		}

		Message msg = new Message();
		msg.what = 102;

		OnObjectEvent(msg, ctrl);
	}

	public void triggerOnClick(String name, Object ctrl)
	{
		if(ctrl == null)
		{
			return;
		}

		Message msg = new Message();
		msg.what = 101;

		OnObjectEvent(msg, ctrl);
	}

	/**
	 * Event 135 with action -1 and a name prefixed by this control's name, so control "grid" with
	 * proc "load" sends "grid_load".
	 */
	public void triggerRunProc(String proc_name,String proc_arg){
		String ctrlName = m_PropertiesMap.get("Name") ;

		Message msg = new Message();
		msg.what = 135;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 3 ;
		ev.m_obj = new Object[ev.m_countObj];
		ev.m_obj[0] = -1 ;  //action
		ev.m_obj[1] = ctrlName+"_"+proc_name ;  //name
		ev.m_obj[2] = proc_arg;  //arg
		msg.obj = ev;
		OnObjectEvent(msg, this);
	}

	/**
	 * Sends the same event as triggerRunProc, but the caller supplies the action and the full
	 * event name, with no prefix.
	 */
	public void triggerRunProc2(String eventName,int action, String proc_arg){
		Message msg = new Message();
		msg.what = 135;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 3 ;
		ev.m_obj = new Object[ev.m_countObj];
		ev.m_obj[0] = action ;  //action
		ev.m_obj[1] = eventName;  //name
		ev.m_obj[2] = proc_arg;  //arg
		msg.obj = ev;
		OnObjectEvent(msg, this);
	}

	/**
	 * The result is read back from the same Message, so a form is found only if the handler stores
	 * it into msg.obj. Anything that is not an AxisForm afterwards, such as the untouched name
	 * string, yields null.
	 */
	private Object getObject(String name,int arg)
	{
		Object object = null;

		Message msg = new Message();
		msg.what = 133;
		msg.obj = name;
		msg.arg1 = arg;

		OnObjectEvent(msg, this);

		if(msg.obj instanceof AxisForm)
		{
			object = msg.obj;
		}

		return object;
	}


	/**
	 * Event 146 fills slots 1 to 6 with mode, name, payload, payload length, arg and txCode, and
	 * leaves slot 0 null. t_cdt must not be null because its length is read. The method returns
	 * true whatever the handler does.
	 */
	public boolean sendTR(int txCode, int mode, String name, byte[] t_cdt, int arg){

		Message msg = new Message();
		msg.what = 146;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 7 ;
		ev.m_obj = new Object[ev.m_countObj];
		ev.m_obj[1] = mode;
		ev.m_obj[2] = name ;
		ev.m_obj[3] = t_cdt;
		ev.m_obj[4] = t_cdt.length;
		ev.m_obj[5] = arg;
		ev.m_obj[6] = txCode;
		msg.obj = ev;
		OnObjectEvent(msg, this);
		return true ;
	}

	/**
	 * Returns def_str when no properties were loaded or when the key is null or absent.
	 */
	public String getProperties(String key,String def_str){

		String ret_str = def_str ;
		if(m_PropertiesMap!=null&&key!=null) {
			String t_str = m_PropertiesMap.get(key);
			if (t_str != null)
				ret_str = t_str;
		}

		return  ret_str ;
	}

	@Override
	public long getTextColor()
	{
		return 0;
	}

	@Override
	public void setTextColor(long color)
	{
	}

	@Override
	public long getBackColor()
	{
		return 0;
	}

	@Override
	public void setBackColor(long color)
	{
	}

	@Override
	public void setGridHeader(String header)
	{
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	@Override
	public String getItemData(int row, int col)
	{
		return null;
	}

	@Override
	public void setItemData(String data, int row, int col, boolean flag)
	{
	}

	@Override
	public void pushItemData(String data, int row, int col)
	{
	}

	@Override
	public void pushObject(String name, ArrayList<AxisPush> micData, AxisPush addData)
	{
	}

	@Override
	public void insert(int row, String data)
	{
	}

	@Override
	public void remove(int row)
	{
	}

	@Override
	public void setDomino()
	{
	}

	@Override
	public void setFocus()
	{
	}

	@Override
	public void setLayout(Rect rc, boolean align)
	{
	}

	@Override
	public void setRect(Rect rc)
	{
	}

	/**
	 * A child's click, long click and change events first call the optional listener with the
	 * child's name. They are then re-raised from this control with the child as source. Other
	 * event codes are ignored, and the child always gets null back.
	 */
	public void setAxisFormOnListener(final AxisForm ctrl, final onCtrlBeforeSend listener){

		if(ctrl == null)
			return;

		ctrl.setOnObjectEventListener(new OnObjectEventListener() {

			@Override
			public Object getObject(String name) {
				return null;
			}

			@Override
			public Message OnObject(Message msg, Object self) {

				// 101:onclick, 102:onlongclick, 103:onchange
				switch(msg.what){
					case 101:
					{
						if(listener != null)
							listener.beforeOnClick(ctrl.getName());

						triggerOnClick("", ctrl);
						break;
					}
					case 102:
					{
						if(listener != null)
							listener.beforeOnLongClick(ctrl.getName());

						triggerOnLongClick("", ctrl);
						break;
					}
					case 103:
					{
						if(listener != null)
							listener.beforeOnChange(ctrl.getName());

						trggerOnChange("", ctrl);
						break;
					}
				}
				return null;
			}

			@Override
			public int createView(Rect arg0, ViewGroup arg1) {
				return 0;
			}

			@Override
			public void closeView(int arg0, ViewGroup arg1) {
			}

			@Override
			public boolean getWait() {
				return false;
			}

			@Override
			public boolean attachForm(int arg0, String arg1) {
				return false;
			}
		});
	}

	/**
	 * These callbacks run before a child's event is forwarded, and each receives the child's name.
	 */
	public interface onCtrlBeforeSend{
		public void beforeOnChange(String name);
		public void beforeOnClick(String name);
		public void beforeOnLongClick(String name);
	}

}
