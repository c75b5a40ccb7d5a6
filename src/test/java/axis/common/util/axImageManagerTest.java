/*
 * Checks how axImageManager finds images, using PNG files written into a temporary home folder. A
 * file with the theme prefix is chosen over the plain one, a .9.png is built as a nine-patch from
 * its raw guide pixels, and a missing file gives null. The home path and the theme are static
 * settings, so they are set before the look-ups and reset in finally, leaving no theme or home for
 * later tests.
 */
package axis.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Image look-up of the forms: theme prefix first, raw .9.png guides, null when missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class axImageManagerTest {

	/**
	 * Makes the parent folders first so that nested names such as images/btn.png can be written
	 * into a fresh temp folder; quality 100 with PNG keeps every pixel, which the nine-patch
	 * guides depend on.
	 */
	private static void png(File f, Bitmap b) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void themedImageFirstAndRawNinePatchGuides() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File home = Files.createTempDirectory("home").toFile();
		png(new File(home, "images/btn.png"), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The plain and themed images share a name but differ in size (4 against 6), so the width
		// of the loaded bitmap shows which file was picked.
		png(new File(home, "images/Black_btn.png"), Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));

		// 12x12 .9.png: stretch guides at x 4..7 / y 4..7 on top/left, content (padding) guides 2..9 on bottom/right
		Bitmap nine = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		nine.eraseColor(Color.WHITE);
		for (int i = 0; i < 12; i++) {
			// Clears the whole border to transparent (colour 0) so that only the black pixels set
			// below act as guides; the inner 10x10 area stays white.
			nine.setPixel(i, 0, 0); nine.setPixel(0, i, 0); nine.setPixel(i, 11, 0); nine.setPixel(11, i, 0);
		}
		// Bitmap pixels 5..8 lie at 4..7 once the one-pixel border column is dropped.
		for (int i = 5; i <= 8; i++) {
			nine.setPixel(i, 0, Color.BLACK);
			nine.setPixel(0, i, Color.BLACK);
		}
		// Bitmap pixels 3..8 are content pixels 2..7 of 10, which leaves 2 before and 10 - 8 = 2
		// after; that gives the padding of 2 on each side asserted below.
		for (int i = 3; i <= 8; i++) {
			nine.setPixel(i, 11, Color.BLACK);
			nine.setPixel(11, i, Color.BLACK);
		}
		png(new File(home, "images/box.9.png"), nine);

		axImageManager.setHomePath(home.getAbsolutePath());
		axImageManager.setImageTheme("Black_");
		try {
			// With the Black_ theme set, images/btn.png resolves to Black_btn.png, so the width is
			// 6, not 4.
			Drawable themed = axImageManager.getImage(ctx, "images/", "btn.png");
			assertTrue(themed instanceof BitmapDrawable);
			assertEquals(6, ((BitmapDrawable) themed).getBitmap().getWidth());

			// a form's m_sdHome is the home itself: the image is found under home/images
			Drawable fromHome = axImageManager.getImage(ctx, home.getAbsolutePath(), "btn.png");
			assertEquals(6, ((BitmapDrawable) fromHome).getBitmap().getWidth());

			// A null folder still finds the file under the home's images folder.
			Drawable np = axImageManager.getImage(ctx, null, "box.9.png");
			assertTrue(np instanceof NinePatchDrawable);
			// 12 pixels minus the two guide columns gives 10.
			assertEquals(10, np.getIntrinsicWidth()); // the 1-pixel guide border is cut off
			Rect pad = new Rect();
			assertTrue(np.getPadding(pad));
			assertEquals(new Rect(2, 2, 2, 2), pad);

			// A missing file gives null and throws nothing.
			assertNull(axImageManager.getImage(ctx, "images/", "missing.png"));
		} finally {
			axImageManager.setImageTheme("");
			axImageManager.setHomePath(null);
		}
	}
}
