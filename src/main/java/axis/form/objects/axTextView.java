package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * The view of axOutput and axLabel: one line of text in the object's font (prop.m_fontName/m_fontSize/
 * m_fontStyle) and colour (prop.m_textColor, or m_upColor/m_downColor for text signed '+'/'-', or given that sign,
 * when colorBySign and those colours are set), aligned by prop.m_dataAlignment (0 left, 1 centre, 2 right).
 */
class axTextView extends axBaseView {

	private final AxisLayout.AxClassType m_type;
	private final boolean m_colorBySign;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String m_text = "";
	private String m_sign = "";
	private Rect m_insets;

	axTextView(Context context, fmProperties.foLayoutProperties prop, Rect rect, AxisLayout.AxClassType type,
			boolean colorBySign) {
		super(context, prop, rect);
		m_type = type;
		m_colorBySign = colorBySign;
		setProperties(prop);
	}

	@Override
	public void setProperties(fmProperties.foLayoutProperties prop) {
		super.setProperties(prop);
		if (prop == null)
			return;
		m_insets = getRectInset() != null ? getRectInset() : AxisLayout.sharedLayout().getInsetsOfObject(m_type);
		m_paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize));
		Typeface tf = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
		m_paint.setTypeface(tf);
	}

	void setText(String text) {
		setText(text, "");
	}

	/** Text drawn in the colour of sign ("+"/"-", as if it led the text) when sign is not empty. */
	void setText(String text, String sign) {
		m_text = text == null ? "" : text;
		m_sign = sign;
		postInvalidate();
	}

	String getText() {
		return m_text;
	}

	/** The ARGB the text is drawn in. */
	int getTextARGB() {
		fmProperties.foLayoutProperties p = m_viewProp;
		long color = p.m_textColor;
		if (m_colorBySign && (m_sign + m_text).length() > 0) {
			char c = (m_sign + m_text).charAt(0);
			if (c == '+' && p.m_upColor != 0)
				color = p.m_upColor;
			else if (c == '-' && p.m_downColor != 0)
				color = p.m_downColor;
		}
		return (int) AxisColor.getColor(color, p.m_alpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_viewProp == null)
			return;
		m_paint.setColor(getTextARGB());
		int align = m_viewProp.m_dataAlignment;
		ObjectUtils.drawTextWithInset(canvas, m_paint, m_text, 0, 0, getWidth(), getHeight(), m_insets,
				align < 0 || align > 2 ? 0 : align, m_viewProp.m_fontStyle, true);
	}
}
