package axis.form.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import axis.form.define.AxisForm;

/** Helpers shared by the form objects. */
public class ObjectUtils {

	/** Sends event what (101 click, 102 long click, 103 change) of form to its host. */
	public static void eventCall(AxisForm form, int what) {
		Message msg = new Message();
		msg.what = what;
		form.OnObjectEvent(msg, form);
	}

	/** s cut or padded with blanks to exactly n characters: left-aligned when left, else right-aligned. */
	public static String convertStringToNString(String s, int n, boolean left) {
		if (s == null)
			s = "";
		if (s.length() >= n)
			return s.substring(0, n);
		StringBuilder sb = new StringBuilder(n);
		if (left)
			sb.append(s);
		for (int i = s.length(); i < n; i++)
			sb.append(' ');
		if (!left)
			sb.append(s);
		return sb.toString();
	}

	/**
	 * Draws text in the box (x, y, w, h) less insets, centred vertically; align 0 left, 1 centre, 2 right.
	 * fontStyle bit 4 underlines (bits 1/2 bold/italic are in the paint's typeface). clip limits drawing to the box.
	 */
	public static void drawTextWithInset(Canvas canvas, Paint paint, String text, float x, float y, float w, float h,
			Rect insets, int align, int fontStyle, boolean clip) {
		if (text == null || text.length() == 0)
			return;
		float l = x, t = y, r = x + w, b = y + h;
		if (insets != null) {
			l += insets.left;
			t += insets.top;
			r -= insets.right;
			b -= insets.bottom;
		}
		boolean underline = paint.isUnderlineText();
		if ((fontStyle & 4) != 0)
			paint.setUnderlineText(true);
		float tw = paint.measureText(text);
		float tx = align == 1 ? (l + r - tw) / 2 : align == 2 ? r - tw : l;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float ty = (t + b) / 2 - (fm.ascent + fm.descent) / 2;
		if (clip) {
			canvas.save();
			canvas.clipRect(x, y, x + w, y + h);
		}
		canvas.drawText(text, tx, ty, paint);
		if (clip)
			canvas.restore();
		paint.setUnderlineText(underline);
	}
}
