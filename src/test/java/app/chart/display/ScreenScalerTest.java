package app.chart.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sizes laid out for the base resolution scale to the design size; rotation switches the base. */
@RunWith(RobolectricTestRunner.class)
public class ScreenScalerTest {

	@Test
	public void designSizeScalesBaseUnitsAndRotationSwitchesTheBase() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenScaler.initGlobal(activity);
		ScreenScaler.setBaseSizeGlobal(540, 923);
		ScreenScaler.setDesignSizeGlobal(1080, 1846);

		assertEquals(20f, ScreenScaler.dpToFloat(10, true), 1e-4);
		assertEquals(30f, ScreenScaler.dpToFloat(15, false), 1e-4);
		assertEquals(10f, ScreenScaler.dpToRatio(20, true), 1e-4);

		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		ScreenScaler.onConfigurationChanged(landscape);
		// The window's frame becomes the design size, laid out against a 920x640 base.
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		assertTrue(frame.width() > 0 && frame.height() > 0);
		assertEquals(frame.width(), ScreenScaler.dpToFloat(920, true), 1e-3);
		assertEquals(frame.height(), ScreenScaler.dpToFloat(640, false), 1e-3);
	}
}
