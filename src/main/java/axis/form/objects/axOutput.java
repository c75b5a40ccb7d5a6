package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * Built-in output object: shows a data value (initially prop.m_data). A value signed '+'/'-' is drawn in the
 * object's up/down colour; with prop.m_editFormat "P" the value is a price led by its level code (1/2 up, 3
 * unchanged, 4/5 down), shown signed instead, with "U" shown unsigned in the colour of its level. setData replaces
 * the value (the flag only asks for the redraw, which always happens).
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
		if (m_pView == null)
			return;
		String sign = "";
		boolean unsigned = "U".equals(m_Prop.m_editFormat);
		if (value != null && ("P".equals(m_Prop.m_editFormat) || unsigned) && value.length() > 1 && value.charAt(0) >= '1' && value.charAt(0) <= '5') {
			sign = value.charAt(0) <= '2' ? "+" : value.charAt(0) >= '4' ? "-" : "";
			value = (unsigned ? "" : sign) + value.substring(1);
		}
		((axTextView) m_pView).setText(value, unsigned ? sign : "");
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
