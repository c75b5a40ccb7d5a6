/*
 * Shows a background image that is loaded once per property set through an image manager and drawn
 * stretched to the view's size. The inner view reads the outer object's manager, so once free()
 * has released and cleared it, setProperties loads no image.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import axis.common.AxisImageManager;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;

/** Built-in image object: draws prop.m_backImage (from prop.m_sdHome) stretched over its rectangle. */
public class axImageView extends axBaseObject {

	/**
	 * This field is initialised before the constructor body creates ImageSubView, so the first
	 * setProperties can already use it.
	 */
	private AxisImageManager m_Imanager = new AxisImageManager();

	public axImageView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		m_pView = new ImageSubView(context, m_Prop, rect);
	}

	@Override
	public void free() {
		if (m_Imanager != null)
			m_Imanager.release();
		m_Imanager = null;
		super.free();
	}

	private class ImageSubView extends axBaseView {
		private Drawable m_image;

		ImageSubView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
			super(context, prop, rect);
			setProperties(prop);
		}

		@Override
		public void setProperties(fmProperties.foLayoutProperties prop) {
			super.setProperties(prop);
			// The old image is cleared first, so an empty or blank name leaves no image.
			m_image = null;
			if (prop != null && prop.m_backImage != null && prop.m_backImage.trim().length() > 0 && m_Imanager != null)
				m_image = m_Imanager.getImage(getContext(), prop.m_sdHome, prop.m_backImage.trim());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (m_image != null) {
				// Bounds are reset on every draw, so the image follows any size change.
				m_image.setBounds(0, 0, getWidth(), getHeight());
				m_image.draw(canvas);
			}
		}
	}
}
