package axis.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import axis.common.util.axImageManager;

/** An object's image loader (same look-up as axImageManager: resource home, then assets; .9.png as NinePatch). */
public class AxisImageManager {

	public AxisImageManager() {
	}

	/** The image dir/file, null when missing. */
	public Drawable getImage(Context context, String dir, String file) {
		return axImageManager.getImage(context, dir, file);
	}

	public void release() {
	}
}
