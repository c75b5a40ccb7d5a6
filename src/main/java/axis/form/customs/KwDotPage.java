/*
 * Shows a row of page-indicator dots. The constructor loads a white and a gray dot bitmap from
 * assets, and lu_PageNumber creates one ImageView per page with the first dot white.
 * lu_ChangeDotPage then moves the white dot, first resetting the previous position to gray.
 * n_position stays -1 until lu_PageNumber runs.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import axis.common.fmProperties;

import com.mirerix.common.control.KwControl;

import java.io.File;
import java.io.IOException;

public class KwDotPage extends KwControl {

	/** The white dot bitmap */
	public Bitmap m_white;
	/** The gray dot bitmap */
	public Bitmap m_gray;

	/** The currently selected position */
	public int n_position = -1;

	public ImageView[] m_imageview;
	public LinearLayout m_linear_layout;

	/**
	 * Initialize
	 */
	public KwDotPage(Context ctx, fmProperties.foLayoutProperties layout_pro, Rect rct) {
		super(ctx, layout_pro, rct);
		m_linear_layout = new LinearLayout(m_Context);
		m_linear_layout.setGravity(Gravity.CENTER);
		m_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		m_linear_layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		getLayout().addView(m_linear_layout);
		// A failed load is only printed, which leaves the bitmap null so the dots show no image.
		try {
			m_white = getBitmapFromAssets("whitecircle.png");
			m_gray = getBitmapFromAssets("graycircle.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new array and resets the selection to page 0; for example, 3 gives dots
	 * white, gray, gray.
	 */
	public void lu_PageNumber(int page_nums) {
		m_imageview = new ImageView[page_nums];
		n_position = 0;
		for (int i = 0; i < page_nums; i++) {
			ImageView imgview = new ImageView(m_Context);
			if (i == 0) {
				imgview.setImageBitmap(m_white);
			} else {
				imgview.setImageBitmap(m_gray);
			}
			m_linear_layout.addView(imgview);
			m_imageview[i] = imgview;
		}
	}

	/**
	 * page_number must be in 0..page_nums-1. The previous selection is turned gray before the
	 * new dot is set white.
	 */
	public void lu_ChangeDotPage(int page_number) {
		if (n_position != -1) {
			m_imageview[n_position].setImageBitmap(m_gray);
		}
		m_imageview[page_number].setImageBitmap(m_white);
		n_position = page_number;

	}

	public Bitmap getBitmapFromAssets(String dirNamePath) throws IOException {
		// Assets are read from the images folder, so 'whitecircle.png' opens
		// images/whitecircle.png; the finally block closes the stream even when decoding throws.
		java.io.InputStream is = m_Context.getAssets().open(
				"images" + File.separator + dirNamePath);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mirerix.common.control.KwControl#free()
	 */
	@Override
	public void free() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.mirerix.common.control.KwControl#addControls(android.widget.FrameLayout)
	 */
	@Override
	public void addControls(FrameLayout layout) {

	}

}
