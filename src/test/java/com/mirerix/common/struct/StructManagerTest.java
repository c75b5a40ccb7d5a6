/*
 * Checks StructManager, which lays out a record as fixed-width Big5 fields described by an enum
 * class. setValue fills a field by its ordinal, toNBytes and colToNBytes pack the record or one
 * column into bytes, and parse reads one record off the front of a byte array and hands back what
 * follows it. The account record used here is 20 bytes wide, so the parse test can feed two
 * records back to back.
 */
package com.mirerix.common.struct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.mirerix.common.account.FBAccountManager;
import com.mirerix.common.portfolio.Fold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

/** Fixed-width Big5 records, the form of every TR body and code table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StructManagerTest {
	private static final Charset BIG5 = Charset.forName("Big5");

	@Test
	public void fieldsArePaddedWithSpacesToTheirWidths() {
		StructManager sm = new StructManager(FBAccountManager.accStruct.class);
		sm.setValue(FBAccountManager.accStruct.COMPANY.ordinal(), "9A95");
		sm.setValue(FBAccountManager.accStruct.SIGN1.ordinal(), "-");
		sm.setValue(FBAccountManager.accStruct.ACCOUNT.ordinal(), "1234567");
		sm.setValue(FBAccountManager.accStruct.ACCTYPE.ordinal(), "P");

		// The expected text is the fields side by side, with short values padded by trailing
		// spaces; that padding is what brings the record to the 20 bytes getTotalLen reports.
		assertEquals(20, sm.getTotalLen());
		assertEquals("9A95 -1234567P      ", new String(sm.toNBytes(), BIG5));
	}

	@Test
	public void big5TextTakesTwoBytesPerCharacterAndIsCutAtTheWidth() {
		StructManager sm = new StructManager(Fold.Column.class);
		int name = Fold.Column.Name.ordinal();
		// The width is in bytes, so a string of that many two-byte Big5 characters encodes to
		// twice the width and must be cut when packed.
		int width = sm.getLen(name);
		StringBuilder longName = new StringBuilder();
		for (int i = 0; i < width; i++)
			longName.append('自');
		sm.setValue(name, longName.toString());

		// The packed column is exactly width bytes long and holds the first width bytes of the
		// full encoding, so nothing past the field leaks into the record.
		byte[] packed = sm.colToNBytes(name, "Big5", 'L');
		assertEquals(width, packed.length);
		byte[] expected = new byte[width];
		System.arraycopy(longName.toString().getBytes(BIG5), 0, expected, 0, width);
		assertArrayEquals(expected, packed);
	}

	@Test
	public void parseReadsOneRecordAndReturnsTheBytesAfterIt() {
		// Two 20-byte account records back to back: the first has ACCTYPE C and the second has P.
		byte[] pack = "9A95 -1234567C      9A95 -7654321P      ".getBytes(BIG5);
		StructManager sm = new StructManager(FBAccountManager.accStruct.class);

		// parse consumes only the first record and returns the remaining 20 bytes. On the last
		// record nothing is left, and it returns null rather than an empty array.
		byte[] rest = sm.parse(pack);
		assertEquals("1234567", sm.getValue(FBAccountManager.accStruct.ACCOUNT.ordinal()));
		assertEquals(20, rest.length);

		assertNull(sm.parse(rest));
		assertEquals("7654321", sm.getValue(FBAccountManager.accStruct.ACCOUNT.ordinal()));
		// getValue keeps a field's padding: ACCTYPE comes back as P followed by its spaces, while
		// ACCOUNT, which fills its field, comes back bare.
		assertEquals("P     ", sm.getValue(FBAccountManager.accStruct.ACCTYPE.ordinal()));
	}
}
