/*
 * Displays one help picture from the app assets, stretched over the whole control, and releases
 * the bitmap in free.
 */
package axis.form.customs;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.fmProperties;

import com.mirerix.common.control.KwControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class KwHelpImage extends KwControl {

	public ImageView m_image;

	public Bitmap m_bm;

	public KwHelpImage(Context ctx, fmProperties.foLayoutProperties layout_pro, Rect rct) {
		super(ctx, layout_pro, rct);
		m_image = new ImageView(m_Context);
		m_image.setLayoutParams(createParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0, 0));

		m_image.setScaleType(ImageView.ScaleType.FIT_XY);
		getLayout().addView(m_image);
	}

	/**
	 * Only the first successful load is kept. While m_bm is non-null, later calls return at once,
	 * even with another path. A name such as 'intro' loads images/Help_intro.png.
	 */
	public void lu_setUpImage(String imagepath) {

		try {
			if (m_bm != null) {
				return;
			}
			m_bm = getBitmapFromAssets("Help_" + imagepath + ".png");
			m_image.setImageBitmap(m_bm);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public Bitmap getBitmapFromAssets(String dirNamePath) throws IOException {
		AssetManager am = m_Context.getAssets();
		InputStream is = am.open("images" + File.separator
				+ dirNamePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The decode uses 16-bit RGB_565 pixels and a sample size of 2, so an 800x1200 asset
		// becomes a 400x600 bitmap, which FIT_XY then stretches to fill the view.
		options.inSampleSize = 2;
		final Bitmap bmpTmp = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bmpTmp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirerix.common.control.KwControl#free()
	 */
	@Override
	public void free() {
		// Nothing is released when no image was loaded. Afterwards m_bm still holds the recycled
		// bitmap, so a later lu_setUpImage returns at its check.
		if (m_bm == null) {
			return;
		}
		m_bm.recycle();

		m_image = null;
		this.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.KwControl#addControls(android.widget.FrameLayout)
	 */
	@Override
	public void addControls(FrameLayout view) {

	}

}
