package axis.form.objects.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;

/**
 * The View of a built-in object. It is placed in its form by FrameLayout params (size of rect, margins at
 * rect.left/top), paints its background colour (prop.m_paintColor, palette index or ARGB, with prop.m_alpha)
 * and keeps the content insets given by prop.m_Margin ("left,top,right,bottom" in design units; none = null).
 * Subclasses call setProperties(prop) from their constructor.
 */
public class axBaseView extends View implements axBaseViewInterface {

	protected fmProperties.foLayoutProperties m_viewProp;
	protected long m_backColor;
	protected Rect m_rectInset;

	public axBaseView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context);
		m_viewProp = prop;
		if (prop != null)
			m_backColor = prop.m_paintColor;
		if (rect != null)
			applyRect(rect);
	}

	private void applyRect(Rect rect) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		setLayoutParams(lp);
	}

	public void setProperties(fmProperties.foLayoutProperties prop) {
		m_viewProp = prop;
		if (prop == null)
			return;
		m_backColor = prop.m_paintColor;
		m_rectInset = null;
		if (prop.m_Margin != null && prop.m_Margin.trim().length() > 0) {
			String[] p = prop.m_Margin.trim().split("\\s*,\\s*");
			if (p.length == 4) {
				try {
					m_rectInset = AxisLayout.sharedLayout().convertToRect(new Rect(Integer.parseInt(p[0]),
							Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
				} catch (NumberFormatException e) {
					m_rectInset = null;
				}
			}
		}
		postInvalidate();
	}

	/** The content insets from prop.m_Margin in pixels, null when the form gives none. */
	public Rect getRectInset() {
		return m_rectInset;
	}

	public boolean isMargin() {
		return m_rectInset != null;
	}

	/** The background colour as ARGB (alpha scaled by prop.m_alpha). */
	public int getBackARGB() {
		return (int) AxisColor.getColor(m_backColor, m_viewProp == null ? 100 : m_viewProp.m_alpha);
	}

	public void setBackColor(long backColor) {
		m_backColor = backColor;
		postInvalidate();
	}

	public long getBackColor() {
		return m_backColor;
	}

	public boolean isEnable() {
		return isEnabled();
	}

	public void setEnable(boolean enable) {
		setEnabled(enable);
		postInvalidate();
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setRect(Rect rect) {
		applyRect(rect);
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int argb = getBackARGB();
		if ((argb >>> 24) != 0)
			canvas.drawColor(argb);
	}
}
