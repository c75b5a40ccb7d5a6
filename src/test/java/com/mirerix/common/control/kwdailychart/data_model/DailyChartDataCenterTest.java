/*
 * The tests build day-chart replies as strings and turn them into a SymbolObject with
 * symbolObjectWithDatainMarket, then check its header values and candles. A DailyChartDataCenter
 * holding that symbol is fed push lists through addingRTSwithData and addingODDRTSwithData, and
 * addMainSymbol merges follow-up rows into it. Each push list holds one AxisPush built from
 * id-to-string pairs.
 */
package com.mirerix.common.control.kwdailychart.data_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import axis.common.AxisPush;

import com.mirerix.common.control.kwdailychart.data_model.MarketInfo.MARKET_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The day chart's reply and push rules (DailyChartDataCenter, SymbolObject, MarketInfo). */
@RunWith(RobolectricTestRunner.class)
public class DailyChartDataCenterTest {

	/**
	 * The header values come in reply order: session, limit up, limit down, reference, a status,
	 * name, two empty values, symbol, the session again, then a 0 and a 12 that getStopType is
	 * expected to report as a rising halt. Sign characters are dropped, so +643 reads as 643.
	 */
	private static final String[] STOCK = { "09001330", "+643", "-527", " 585", "0", "台積電", "", "", "2330", "09001330", "0", "12" };

	/** Header values ended by '\r', the 119-character block, rows by '\n', then a last piece and two characters. */
	private static String reply(String[] head, String... rows) {
		StringBuilder sb = new StringBuilder();
		for (String h : head)
			sb.append(h).append('\r');
		// String.format pads "000002" with spaces to exactly 119 characters, the block length that
		// lies between the header and the rows.
		sb.append(String.format("%-119s", "000002"));
		for (String r : rows)
			sb.append(r).append('\n');
		// The escape character is the last piece, and CR LF are the two closing characters.
		return sb.append("\u001b\r\n").toString();
	}

	private static SymbolObject stock(String... rows) {
		// Rows are passed newest first, as a reply lists them. Calling stock() with no rows gives
		// a day with no candles yet.
		return DailyChartDataCenter.symbolObjectWithDatainMarket(reply(STOCK, rows), MARKET_TYPE.STOCK);
	}

	@Test
	public void stockReplyGivesHeaderValuesAndRowsOldestFirstWithoutSignChars() {
		// Each row is tab-separated: date, time, open, high, low, close, volume. The 090100 row is
		// given last and must come out first.
		SymbolObject s = stock("20261217\t090200\t+586\t+588\t-584\t+587\t30", "20261217\t090100\t 585\t+590\t-580\t+586\t20");
		assertEquals("2330", s.getSymbol());
		assertEquals("台積電", s.getName());
		assertEquals(643f, s.getLimitUpPrice(), 0);
		assertEquals(527f, s.getLimitDownPrice(), 0);
		assertEquals(585f, s.getEvenPrice(), 0);
		// The session 09001330 runs from 09:00 to 13:30, which is 4.5 hours or 270 minutes.
		assertEquals(270, s.getMarketInformation().getMinutesInTotal());
		// the bottom row is the oldest minute
		List<DailyCandleData> c = s.getCandleData();
		assertEquals(2, c.size());
		assertEquals("090100", c.get(0).getTime());
		assertEquals(585f, c.get(0).getOpenPrice(), 0);
		assertEquals(590f, c.get(0).getHighPrice(), 0);
		assertEquals(580f, c.get(0).getLowPrice(), 0);
		assertEquals(586f, c.get(0).getClosePrice(), 0);
		assertEquals(20, c.get(0).getVolume());
		assertEquals(587f, c.get(1).getClosePrice(), 0);
		// the range starts at the reference and widens with the rows; status 0 with code 12 is a rising halt
		assertEquals(590f, s.getMaxPrice(), 0);
		assertEquals(580f, s.getMinPrice(), 0);
		assertEquals("暫緩撮合且瞬間趨漲", s.getStopType());
	}

	@Test
	public void futureSessionJoinsFirstAndLastHeaderValuesAndIndexRowsCarryAmounts() {
		String[] future = { "1500", "+19228", "-15732", " 17480", "0", "台指期", "", "", "TXF", "1345" };
		SymbolObject f = DailyChartDataCenter.symbolObjectWithDatainMarket(
				reply(future, "20261217\t084600\t+17481\t+17483\t-17479\t+17482\t12"), MARKET_TYPE.FUTURE);
		// Session 1500 to 1345 crosses midnight. 15:00 to 24:00 is 540 minutes and 00:00 to 13:45
		// is 825 more, giving 1365.
		assertEquals(1365, f.getMarketInformation().getMinutesInTotal());
		// The index counts minutes from the session start: 540 up to midnight plus 526 up to 08:46
		// gives 1066.
		assertEquals(1066, f.getMarketInformation().getIndexAtTime("084600"));
		assertEquals(12, f.getCandleData().get(0).getVolume());

		String[] index = { "09001330", "+18600", "-16400", " 17500.12", "2", "加權指數", "", "", "#001", "09001330" };
		SymbolObject i = DailyChartDataCenter.symbolObjectWithDatainMarket(
				reply(index, "20261217\t090100\t+17501.00\t+17502.00\t-17499.00\t+17501.50\t123456"), MARKET_TYPE.INDEX);
		// For an index the last column is an amount, so volume stays 0, and the decimal prices
		// parse as floats.
		assertEquals(123456f, i.getCandleData().get(0).getAmount(), 0);
		assertEquals(0, i.getCandleData().get(0).getVolume());
	}

	@Test
	public void brokenRepliesGiveNothingAndAShortRowEndsTheRows() {
		// A reply cut off after two header values yields null rather than a partial symbol.
		assertNull(DailyChartDataCenter.symbolObjectWithDatainMarket("09001330\r+643\r", MARKET_TYPE.STOCK));
		String[] noSession = STOCK.clone();
		// An empty session value also yields null, even with the rest of the header intact.
		noSession[0] = "";
		assertNull(DailyChartDataCenter.symbolObjectWithDatainMarket(reply(noSession), MARKET_TYPE.STOCK));
		// The middle row has only three fields, and only the bottom 090100 row survives. So rows
		// are read from the bottom up, and reading stops at the short row.
		SymbolObject s = stock("20261217\t090300\t+586\t+588\t-584\t+587\t30", "20261217\t090200\t+586", "20261217\t090100\t 585\t+590\t-580\t+586\t20");
		assertEquals(1, s.getCandleData().size());
		assertEquals("090100", s.getCandleData().get(0).getTime());
	}

	@Test
	public void pushesFoldIntoTheirMinuteOrStartOneAndOddLotsReadTheirOwnFields() {
		DailyChartDataCenter dc = new DailyChartDataCenter();
		dc.setMainSymbol(stock("20261217\t090200\t+586\t+588\t-584\t+587\t30", "20261217\t090100\t 585\t+590\t-580\t+586\t20"));

		// The push carries time under id 123, price under 124 and tick volume under 128, and id
		// 129 carries 2955 (591 × 5). At 09:02:15 it falls into the 090200 candle: close and high
		// become 591, and volume becomes 30 + 5 = 35.
		assertTrue(dc.addingRTSwithData("2330", push(0, "B", 123, "090215", 124, "+591", 128, "+5", 129, "2955")));
		DailyCandleData last = dc.getMainSymbol().getLastTickCandleData();
		assertEquals("090200", last.getTime());
		assertEquals(591f, last.getClosePrice(), 0);
		assertEquals(591f, last.getHighPrice(), 0);
		assertEquals(35, last.getVolume());

		// No candle exists yet for 09:03:05, so a third one starts. Its index 3 is the minutes
		// since 09:00, and its low is the push price 583.
		assertTrue(dc.addingRTSwithData("2330", push(0, "B", 123, "090305", 124, "-583", 128, "+2", 129, "1166")));
		last = dc.getMainSymbol().getLastTickCandleData();
		assertEquals(3, dc.getMainSymbol().getCandleData().size());
		assertEquals(3, last.getIndex());
		assertEquals(583f, last.getLowPrice(), 0);
		// A push for a symbol other than the main one is refused and returns false.
		assertFalse(dc.addingRTSwithData("2317", push(0, "B", 123, "090305", 124, "+104", 128, "+2", 129, "208")));

		// Odd-lot pushes carry time, price and volume under ids 800, 863 and 866. At 09:03:10 this
		// one folds into the 090300 candle: close becomes 584 and volume 2 + 1 = 3.
		assertTrue(dc.addingODDRTSwithData("2330", push(0, "B", 800, "090310", 863, "+584", 866, "+1", 877, "584")));
		assertEquals(584f, dc.getMainSymbol().getLastTickCandleData().getClosePrice(), 0);
		assertEquals(3, dc.getMainSymbol().getLastTickCandleData().getVolume());
	}

	@Test
	public void theFirstPushOfAnEmptyDayStartsItsMinuteAtItsIndex() {
		DailyChartDataCenter dc = new DailyChartDataCenter();
		dc.setMainSymbol(stock());
		// With no rows at all, the first push creates the 090300 candle at index 3, and the
		// max-high and min-low indexes point at that candle too.
		assertTrue(dc.addingRTSwithData("2330", push(0, "B", 123, "090305", 124, "+586", 128, "+2", 129, "1172")));
		assertEquals(3, dc.getMainSymbol().getLastTickCandleData().getIndex());
		assertEquals(3, dc.getMainSymbol().getMaxHighPriceIndex());
		assertEquals(3, dc.getMainSymbol().getMinLowPriceIndex());
	}

	@Test
	public void followUpRowsGoBeforeTheFirstMinuteUpToTheOverlap() {
		DailyChartDataCenter dc = new DailyChartDataCenter();
		dc.setMainSymbol(stock("20261217\t090200\t+586\t+588\t-584\t+587\t30", "20261217\t090100\t 585\t+590\t-580\t+586\t20"));
		// The follow-up rows overlap the held ones at 090100. Only the older 090000 row is placed
		// before the first candle, which leaves three candles, oldest first.
		dc.addMainSymbol(stock("20261217\t090100\t 585\t+590\t-580\t+586\t20", "20261217\t090000\t 585\t 585\t 585\t 585\t9"));
		List<DailyCandleData> c = dc.getMainSymbol().getCandleData();
		assertEquals(3, c.size());
		assertEquals("090000", c.get(0).getTime());
		assertEquals("090100", c.get(1).getTime());
		assertEquals("090200", c.get(2).getTime());
	}

	/**
	 * Arguments alternate an Integer id and a String value, and all pairs go into a single
	 * AxisPush.
	 */
	private static ArrayList<AxisPush> push(Object... idValue) {
		Map<Integer, String> m = new HashMap<Integer, String>();
		for (int i = 0; i < idValue.length; i += 2)
			m.put((Integer) idValue[i], (String) idValue[i + 1]);
		ArrayList<AxisPush> list = new ArrayList<AxisPush>();
		list.add(new AxisPush(m));
		return list;
	}
}
