package axis.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Scales design units to pixels. Forms are designed on a base screen (640 x 1096 units in portrait); the
 * layout is initialised with the real size and every design length is multiplied by width/baseWidth
 * (horizontal) or height/baseHeight (vertical). Until initialised the scale is 1.
 */
public class AxisLayout {

	/** Object kinds with their own insets/margins. */
	public enum AxClassType { axCheck, axOutput, axLabel, axImageView }

	private static AxisLayout s_layout = new AxisLayout(640, 1096, 640, 1096);

	private final float m_scaleX;
	private final float m_scaleY;

	private AxisLayout(int width, int height, int baseWidth, int baseHeight) {
		m_scaleX = baseWidth > 0 ? (float) width / baseWidth : 1f;
		m_scaleY = baseHeight > 0 ? (float) height / baseHeight : 1f;
	}

	/** Scales to the activity's display (the whole screen). */
	public static AxisLayout initializeLayout(Activity activity, int baseWidth, int baseHeight) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return initializeLayout(dm.widthPixels, dm.heightPixels, baseWidth, baseHeight);
	}

	public static AxisLayout initializeLayout(int width, int height, int baseWidth, int baseHeight) {
		s_layout = new AxisLayout(width, height, baseWidth, baseHeight);
		return s_layout;
	}

	public static AxisLayout sharedLayout() {
		return s_layout;
	}

	public float convertToWidth(float units) {
		return units * m_scaleX;
	}

	public float convertToHeight(float units) {
		return units * m_scaleY;
	}

	/** A design rectangle in pixels (each edge scaled and rounded). */
	public Rect convertToRect(Rect r) {
		return new Rect(Math.round(r.left * m_scaleX), Math.round(r.top * m_scaleY),
				Math.round(r.right * m_scaleX), Math.round(r.bottom * m_scaleY));
	}

	/** The padding of an object's content, in pixels. */
	public Rect getInsetsOfObject(AxClassType type) {
		switch (type) {
		case axCheck:
			return convertToRect(new Rect(4, 4, 4, 4));
		case axOutput:
		case axLabel:
			return convertToRect(new Rect(6, 2, 6, 2));
		default:
			return new Rect();
		}
	}

	/** The gap between an object's image and its text, in design units (convertToWidth gives pixels). */
	public float getContentMargin(AxClassType type) {
		return type == AxClassType.axCheck ? 8f : 0f;
	}
}
