/*
 * Displays one full-size navigation image stretched across the control's layout. `lu_setImage`
 * maps an index to an image in the app's "images" assets folder, and `getBitmapFromAssets` decodes
 * it. The bitmap is loaded only once and recycled in `free`.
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

public class KwNavigation extends KwControl {
	
	public ImageView m_image;
	public String m_type = "navigation";
	public Bitmap m_bm;

	public KwNavigation(Context context, fmProperties.foLayoutProperties foLayoutproperties, Rect rect) {
		super(context, foLayoutproperties, rect);
		m_image = new ImageView(m_Context);
		m_image.setLayoutParams(createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0 ,0));
		m_image.setScaleType(ImageView.ScaleType.FIT_XY);
		getLayout().addView(m_image);
	}

	@Override
	public void addControls(FrameLayout layout) {}

	@Override
	public void free() {
		// Nothing is released when no image was ever loaded.
		if(m_bm == null)
			return;
		m_bm.recycle();
		m_image = null;
		clear();
	}
	
	/**
	 * 從assets 中讀取圖片
	 */
	public Bitmap getBitmapFromAssets(String fileName) throws IOException {
		AssetManager am = m_Context.getAssets();
		InputStream is = am.open("images" + File.separator + fileName);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		 
		// RGB_565 with inSampleSize 2 halves width and height, so a 400x200 asset decodes to
		// 200x100 at 2 bytes per pixel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		is.close();
		return bitmap;
		
	}
 
	public void lu_CleanImage() {
	}
	
	
	/**
	 * Indices 0..7 select "navigation_1.png" to "navigation_8.png", and any other index falls back
	 * to "navigation_1.png".
	 */
	public void lu_setImage(int num) {
		String imageUrl = "";
		m_type = "navigation";
		switch (num) {
		case 0:
			imageUrl =m_type+"_1.png";
			break;
		case 1:
			imageUrl =m_type+"_2.png";
			break;
		case 2:
			imageUrl =m_type+"_3.png";
			break;
		case 3:
			imageUrl =m_type+"_4.png";
			break;
		case 4:
			imageUrl =m_type+"_5.png";
			break;
		case 5:
			imageUrl =m_type+"_6.png";
			break;
		case 6:
			imageUrl =m_type+"_7.png";
			break;
		case 7:
			imageUrl =m_type+"_8.png";
			break;
		default:
			imageUrl = m_type+"_1.png";
			break;
			
		}
		try {
			// Once a bitmap is set, later calls keep showing the first image regardless of `num`.
			if (m_bm != null) 
				return;
			m_bm = getBitmapFromAssets(imageUrl);
			m_image.setImageBitmap(m_bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
