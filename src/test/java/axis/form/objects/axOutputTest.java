/*
 * Builds axOutput cells from layout properties with distinct plain, up and down colours. It feeds
 * them values through setData and lu_setdata, then reads back both the stored text and the ARGB
 * colour of the axTextView the cell shows.
 */
package axis.form.objects;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import axis.common.fmProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An output cell shows the value it is given, in the up/down colour of its sign. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class axOutputTest {

	@Test
	public void signedValuesTakeUpDownColours() {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_name = "out124";
		prop.m_data = "0";
		prop.m_textColor = 0xFFFFFFFFL;
		prop.m_upColor = 0xFFFF0000L;
		prop.m_downColor = 0xFF00FF00L;
		axOutput out = new axOutput(RuntimeEnvironment.getApplication(), prop, new Rect(0, 0, 100, 40));
		axTextView v = (axTextView) out.getView();
		assertEquals("0", out.getData());
		// The initial value "0" has no sign, so the cell keeps m_textColor.
		assertEquals(0xFFFFFFFF, v.getTextARGB());

		out.setData("+0.50", true);
		assertEquals("+0.50", out.getData());
		assertEquals(0xFFFF0000, v.getTextARGB());

		// lu_setdata reaches the same colouring as setData: a leading minus gives m_downColor.
		out.lu_setdata("-1.25");
		assertEquals(0xFF00FF00, v.getTextARGB());
	}

	@Test
	public void anUnsignedPriceTakesTheColourOfItsLevel() {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_name = "c8";
		// With edit format "U" the leading digit is stripped from the stored data and picks the
		// colour: "5279.5" is stored as "279.5" in the down colour.
		prop.m_editFormat = "U";
		prop.m_textColor = 0xFFFFFFFFL;
		prop.m_upColor = 0xFFFF0000L;
		prop.m_downColor = 0xFF00FF00L;
		axOutput out = new axOutput(RuntimeEnvironment.getApplication(), prop, new Rect(0, 0, 100, 40));
		axTextView v = (axTextView) out.getView();
		out.setData("5279.5", true);	// level 5: down
		assertEquals("279.5", out.getData());
		assertEquals(0xFF00FF00, v.getTextARGB());
		// A leading 3 gives neither up nor down, so the text falls back to m_textColor while the
		// stored data is again "279.5".
		out.setData("3279.5", true);
		assertEquals("279.5", out.getData());
		assertEquals(0xFFFFFFFF, v.getTextARGB());
	}
}
