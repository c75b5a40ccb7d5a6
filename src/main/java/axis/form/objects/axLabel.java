/*
 * Wraps an axTextView whose colour does not follow sign and starts it with the translated design
 * text. getData and lu_settext read and replace that view's text, and neither acts without a view.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/** Built-in label object: static text (initially prop.m_data, translated), set by script with lu_settext. */
public class axLabel extends axBaseObject {

	public axLabel(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		axTextView v = new axTextView(context, m_Prop, rect, AxisLayout.AxClassType.axLabel, false);
		m_pView = v;
		v.setText(getTranslate(context, prop.m_data));
	}

	@Override
	public String getData() {
		return m_pView == null ? null : ((axTextView) m_pView).getText();
	}

	public void lu_settext(String text) {
		if (m_pView != null)
			((axTextView) m_pView).setText(text);
	}
}
