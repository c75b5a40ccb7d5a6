package axis.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import axis.common.util.axMisc;
import axis.form.util.ObjectUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Rules of the engine's common types that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AxisCommonTest {

	@After
	public void resetLayout() {
		AxisLayout.initializeLayout(640, 1096, 640, 1096);
	}

	@Test
	public void paletteIndexIsLookedUpAndArgbPassesThrough() throws Exception {
		File dir = Files.createTempDirectory("res").toFile();
		Files.write(new File(dir, "PALETTE.INI").toPath(),
				"; palette\n[Default]\n6=FF0000\n7=00FF00\n[Black]\n6=800000\n232=80102030\n".getBytes("ISO-8859-1"));
		AxisColor.loadPalette(RuntimeEnvironment.getApplication(), dir.getAbsolutePath(), "PALETTE.INI", "Black_");

		assertEquals(0xFF800000L, AxisColor.getColor(6));      // theme section overrides [Default]
		assertEquals(0xFF00FF00L, AxisColor.getColor(7));      // [Default] where the theme is silent
		assertEquals(0x80102030L, AxisColor.getColor(232));    // AARRGGBB keeps its alpha
		long argb = 0xFF123456L;
		assertEquals(argb, AxisColor.getColor(argb));          // an ARGB value is not an index
		assertEquals((int) AxisColor.getColor(7), (int) AxisColor.getColor(AxisColor.getColor(7)));
		assertEquals(-16777216L, AxisColor.getColor(-16777216L)); // an int ARGB widened to long
		assertEquals(0xFF00FF00L, AxisColor.getColor(0x00FF00L)); // a bare RGB is opaque
		assertEquals(0x7F00FF00L, AxisColor.getColor(7, 50));  // alpha 0..100 scales the colour's alpha
	}

	@Test
	public void missingPaletteFileKeepsBuiltInColours() {
		AxisColor.loadPalette(RuntimeEnvironment.getApplication(), "/nonexistent/folder", "PALETTE.INI", "");
		assertEquals(0xFF000000L, AxisColor.getColor(0));
	}

	@Test
	public void designUnitsScaleToTheScreen() {
		AxisLayout.initializeLayout(1080, 1920, 640, 1096);
		AxisLayout l = AxisLayout.sharedLayout();
		assertEquals(1080f, l.convertToWidth(640), 0.01f);
		assertEquals(1920f, l.convertToHeight(1096), 0.01f);
		assertEquals(new Rect(0, 480, 540, 960), l.convertToRect(new Rect(0, 274, 320, 548)));
		// a point is two design units: 12 pt on a 1080-wide screen = 24 * 1.6875
		AxisFont.getInstance().setFontSizeOption(1);
		assertEquals(41, AxisFont.getInstance().getFontSizePixelsFromPoints(12));
	}

	@Test
	public void big5RoundTripAndLedgerCopies() {
		byte[] b = axMisc.getBytes("確認 OK");
		assertEquals(7, b.length); // two Big5 double-byte characters + " OK"
		assertEquals("確認 OK", axMisc.getString(b, 0, b.length));
		assertEquals("認", axMisc.getString(b, 2, 2));
		assertEquals("OK", axMisc.getString(b, 5, 10)); // a length past the end is cut

		byte[] ledger = new byte[8];
		axMisc.fillMemory(ledger, 0, 8, (byte) 0x20);
		axMisc.copyMemory(ledger, 2, "AB".getBytes(), 0, 2);
		assertArrayEquals("  AB    ".getBytes(), ledger);
	}

	@Test
	public void fixedWidthFieldsPadOrCut() {
		assertEquals("ab  ", ObjectUtils.convertStringToNString("ab", 4, true));
		assertEquals("  ab", ObjectUtils.convertStringToNString("ab", 4, false));
		assertEquals("abcd", ObjectUtils.convertStringToNString("abcdef", 4, true));
	}
}
