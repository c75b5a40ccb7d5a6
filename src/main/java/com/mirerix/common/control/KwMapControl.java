/*
 * Base control that adds a public lookup of other forms by name, answered by the event handler.
 */
package com.mirerix.common.control;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

public abstract class KwMapControl extends KwControl
{
	public KwMapControl(Context context, fmProperties.foLayoutProperties prop, Rect rcLayout)
	{
		super(context, prop, rcLayout);
	}

	/**
	 * Sends event 133 with curId in arg1 and returns the AxisForm left in msg.obj, or null.
	 */
	public AxisForm getObject(int curId, String name)
	{
		AxisForm object = null;
		Message msg = new Message();
		msg.what = 133;
		msg.obj = name;
		msg.arg1 = curId;
		OnObjectEvent(msg, this);
		if(msg.obj instanceof AxisForm)
		{
			object = (AxisForm)msg.obj;
		}
		
		return object;
	}
}
