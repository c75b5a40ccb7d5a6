package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * Built-in output object: shows a data value (initially prop.m_data). A value signed '+'/'-' is drawn in the
 * object's up/down colour. setData replaces the value (the flag only asks for the redraw, which always happens).
 */
public class axOutput extends axBaseObject {

	public axOutput(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		axTextView v = new axTextView(context, m_Prop, rect, AxisLayout.AxClassType.axOutput, true);
		m_pView = v;
		v.setText(prop.m_data);
	}

	@Override
	public void setData(String value, boolean redraw) {
		if (m_pView != null)
			((axTextView) m_pView).setText(value);
	}

	@Override
	public String getData() {
		return m_pView == null ? null : ((axTextView) m_pView).getText();
	}

	@Override
	public void clear() {
		setData("", true);
	}

	public void lu_setdata(String value) {
		setData(value, true);
	}
}
