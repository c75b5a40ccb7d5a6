/*
 * Each test builds MainActivity and takes the app's CodeManager. Several call its download
 * listener's onComplete directly, which loads the code tables, using the copies shipped in assets
 * when nothing was downloaded. Market managers are fetched by letter, and the tests check their
 * category lists, price units and contract codes. Others check the symbol history seeded at start,
 * a parser fed a Big5 table, and a row inserted straight into the database.
 */
package com.mirerix.common.manager.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.unit.PriceUnit;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/** Code tables and tick sizes, loaded when the resource download ends; the symbol history seeded at start. */
@RunWith(RobolectricTestRunner.class)
public class CodeManagerTest {
	private CodeManager code;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		code = BaseMyApp.getInstance().getCodeManager();
	}

	@Test
	public void tablesShippedInAssetsLoadWhenNothingWasDownloaded() {
		code.tIResourceDownloadListener.onComplete();

		// The assets give three categories, each read back as number, tab, name.
		LuaArray categories = (LuaArray) ((StockManager) code.getMarketManager("S")).lu_getCategoryList();
		assertEquals(3, categories.lu_size());
		assertEquals("1\t上市", categories.lu_get(0));

		PriceUnit stock = code.getMarketManager("S").getPriceUnit("2330");
		// Price 10 sits on a band edge: a step up uses 0.05 and a step down uses 0.01.
		assertEquals(0.05, stock.getUnitAdd(10), 1e-9);
		assertEquals(0.01, stock.getUnitSub(10), 1e-9);
		assertEquals(0.5, stock.getUnitAdd(120), 1e-9);
		// At 120 the tick is 0.5, and at 1500 it is 5.
		assertEquals(5, stock.getUnitAdd(1500), 1e-9);
		// a band's tick count between two prices inside it starts at the low price, not at the band's min
		PriceUnit.PriceRange band = stock.new PriceRange(0.5);
		band.setMin(100);
		band.setMax(500);
		// Arguments are the high then the low price. From 110 to 120 at 0.5 gives 10 / 0.5 = 20
		// ticks, where counting from the band min of 100 would give 40.
		assertEquals(20, band.getTickMax(120, 110));
		// A code not in the table has no price unit and returns null.
		assertNull(code.getMarketManager("S").getPriceUnit("23301"));
		assertEquals(1, code.getMarketManager("F").getPriceUnit("TXFA6").getUnitAdd(22000), 1e-9);
	}

	@Test
	public void aFutureTheTableLacksStillGetsItsContractCode() {
		code.tIResourceDownloadListener.onComplete();
		// ZZZ is not in the future table, yet month 202403 still yields the code ZZZC4.
		assertEquals("ZZZC4", ((FutureManager) code.getMarketManager("F")).getSymbUnit("ZZZ", 202403, 0).getCode());
	}

	@Test
	public void aDownloadedCategoryTableReplacesTheOldRows() {
		// The record "A5權證      S" comes back as "5\t權證", so the leading letter and the market
		// column are not part of the listed entry.
		byte[] table = "A1上市      S\nA5權證      S\n".getBytes(Charset.forName("Big5"));
		code.getParser("AllCategory.dat").parse(CodeManager.DOWNLOAD_ALL, table);
		// A DOWNLOAD_ALL parse followed by an empty DOWNLOAD_NONE parse leaves only the two new
		// rows in place of the three from assets.
		code.getParser("AllCategory.dat").parse(CodeManager.DOWNLOAD_NONE, new byte[0]);

		LuaArray categories = (LuaArray) ((StockManager) code.getMarketManager("S")).lu_getCategoryList();
		assertEquals(2, categories.lu_size());
		assertEquals("5\t權證", categories.lu_get(1));
	}

	@Test
	public void startSeedsTheHistoryWithTheDefaultSymbols() {
		// The start seeds 5201 for S and 001 for I.
		assertEquals("5201", code.getLastHistory("S").getCode());
		assertEquals("001", code.getLastHistory("I").getCode());
	}

	@Test
	public void clearingListedCodesDropsOnlyThoseFromTheHistory() {
		code.setLastHistory(new SymbUnit("S", "2330", "台積電"));
		// ClearHistory removes only the listed codes, so the seeded 5201 is last again.
		code.ClearHistory("S", new ArrayList<String>(Arrays.asList("2330")));
		assertEquals("5201", code.getLastHistory("S").getCode());
	}

	@Test
	public void anRfCommodityWhoseExchangeRowIsMissingHasNoExchangeName() {
		// The RFComm row points at exchange QQ, which has no row, so the name looked up for ZZ.US
		// comes back as an empty string.
		CodeManager.getDBHelper().getWritableDatabase().execSQL("INSERT INTO RFComm (_ID, Name, ExID) VALUES ('ZZ', '無交易所', 'QQ')");
		assertEquals("", ((RfManager) code.getMarketManager("U")).lu_getExchangeName("ZZ.US"));
	}

	@Test
	public void aUnitWithoutAMarketIsNotEqualToOneWithAMarket() {
		// A null market makes equals false even when code and name match.
		assertFalse(new SymbUnit("S", "2330", "台積電").equals(new SymbUnit(null, "2330", "台積電")));
	}
}
