/*
 * Lists the view operations an object forwards to its View. axBaseView implements each one with
 * its own colour, state, property and layout fields.
 */
package axis.form.objects.base;

import android.graphics.Rect;

import axis.common.fmProperties;

/** The view side of a built-in object (axBaseObject.m_pView). */
public interface axBaseViewInterface {
	void setBackColor(long backColor);
	long getBackColor();
	boolean isEnable();
	void setEnable(boolean enable);
	boolean isVisible();
	void setVisible(boolean visible);
	void setProperties(fmProperties.foLayoutProperties prop);
	boolean isMargin();
	void setRect(Rect rect);
}
