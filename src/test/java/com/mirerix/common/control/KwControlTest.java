package com.mirerix.common.control;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import axis.common.fmProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** A form object's data string: key=value pairs between ':' behind getProperties, and its placement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KwControlTest {

	@Test
	public void dataStringPairsAndPlacement() {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_name = "chart1";
		prop.m_data = "ChartId=3:OnlyImage (Y/N)=Y:flag:empty=:a=b=c";
		final int[] added = { 0 };
		KwControl c = new KwControl(RuntimeEnvironment.getApplication(), prop, new Rect(10, 20, 110, 70)) {
			@Override
			public void addControls(FrameLayout root) {
				added[0]++;
			}

			@Override
			public void free() {
			}
		};

		assertEquals("3", c.getProperties("ChartId", "0"));
		assertEquals("Y", c.getProperties("OnlyImage (Y/N)", "N"));
		assertEquals("chart1", c.getProperties("Name", null));   // the object's name is a property too
		assertEquals("-", c.getProperties("flag", "-"));          // a piece without '=' is skipped
		assertEquals("-", c.getProperties("empty", "-"));         // so is "key="
		assertEquals("b", c.getProperties("a", "-"));             // "a=b=c" keeps only b

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) c.getView().getLayoutParams();
		assertEquals(100, lp.width);
		assertEquals(50, lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);

		assertEquals(0, added[0]);                                // addControls runs from the looper, after construction
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, added[0]);
	}
}
