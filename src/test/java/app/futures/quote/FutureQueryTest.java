/*
 * Tests the chart-data TR end to end: FutureQuery turns a session and symbol into request bytes,
 * parses a Big5 reply into a Chart's bars, quote and paging flags, and Chart.appendData merges
 * pushed trades into the last bar. The reply helper builds each reply from quote fields, the '!'
 * and '@' markers, an 80-character header and rows, so each test only chooses the header's paging
 * key and the rows. The bar and trade helpers build the series and the push nodes that the two
 * merge tests feed to appendData.
 */
package app.futures.quote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chart.CategoryNode;
import app.chart.Chart;
import app.chart.UnitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The chart data TR: the request FutureQuery builds and the reply it parses into a Chart. */
@RunWith(RobolectricTestRunner.class)
public class FutureQueryTest {

	static final Charset BIG5 = Charset.forName("Big5");
	/**
	 * The quote's date field is filled with the run day, so the reply always reads as today's
	 * quote.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	/** A reply: quote fields, '!', '@', the 80-character header (option, xpos, save), rows newest first. */
	static byte[] reply(char xpos, String save, String... rows) {
		// Counting from zero, '!' sits at index 13 and xpos at index 38, and save starts at index
		// 39. For example, "20240103" fills indexes 39 to 46, and blanks pad the rest up to 80.
		StringBuilder h = new StringBuilder("0000030710000!       ").append(String.format("%-16s", "")).append(' ').append(xpos).append(save);
		while (h.length() < 80) h.append(' ');
		StringBuilder sb = new StringBuilder("台積電\t2330\t+580.00\t+585.00\t+590.00\t+578.00\t+585.00\t588.00\t+3.00\t+1500.00\t+1600.00\t")
				.append(TODAY).append("\t2!@").append(h);
		for (String r : rows) sb.append(r).append('\n');
		// A lone "0" line after the rows closes the reply.
		return sb.append("0\n").toString().getBytes(BIG5);
	}

	@Test
	public void aReplyBecomesBarsOldestFirstWithTheQuoteAndThePagingKey() {
		Chart chart = new Chart();
		new FutureQuery(1).parseResponse(reply('@', "20240103",
				"20240105\t0\t+12.00\t+13.00\t+11.50\t+12.50\t300\t0",
				"20240104\t0\t+11.00\t+12.00\t+10.50\t+11.50\t200\t0",
				"20240103\t0\t+10.00\t+11.00\t+9.50\t+10.50\t100\t0"), chart, 2, 0);

		// Rows arrive newest first, so bars[0] is the 20240103 row and bars[2] is the 20240105
		// row.
		UnitData[] bars = chart.getSeries().getUnits();
		assertEquals(3, bars.length);
		assertEquals("20240103", bars[0].date);
		assertEquals("20240105", bars[2].date);
		// The row's fields after the date and its 0 are 12, 13, 11.5, 12.5, 300 and 0, read
		// without their signs, and the bar holds one more zero after them.
		assertArrayEquals(new double[] { 12, 13, 11.5, 12.5, 300, 0, 0 }, bars[2].values, 0.0001);
		// quote fields: open, close as reference (today's date in field 11), last, volumes
		assertEquals(580, chart.getQuote().open, 0.001);
		assertEquals(585, chart.getQuote().reference, 0.001);
		assertEquals(588, chart.getQuote().last, 0.001);
		assertEquals(1600, chart.getQuote().accumulated, 0.001);
		assertEquals("台積電", chart.getCodeName());
		// option '!' is a full page; xpos '@' says there is no older page
		assertTrue(chart.isComplete());
		assertFalse(chart.hasNext());
	}

	@Test
	public void aPageWithOlderDataAllowsPagingAndARejectedReplyLeavesTheChart() {
		Chart chart = new Chart();
		FutureQuery q = new FutureQuery(1);
		q.parseResponse(reply(' ', "20240104", "20240105\t0\t+12.00\t+13.00\t+11.50\t+12.50\t300\t0",
				"20240104\t0\t+11.00\t+12.00\t+10.50\t+11.50\t200\t0"), chart, 2, 0);
		assertTrue(chart.hasNext());
		// short replies and failures are ignored
		q.parseResponse("Failed to find the symbol".getBytes(BIG5), chart, 2, 0);
		assertEquals(2, chart.getSeries().getUnits().length);
	}

	@Test
	public void theRequestCarriesSymbolPeriodCountAndTheEndKey() {
		QuerySession s = new QuerySession();
		s.count = 200;
		s.endDate = "20240104";
		FutureQuery q = new FutureQuery();
		q.setSession(s);
		q.setSymbol("2330");
		q.setMarketType('S');
		q.setMode(1);
		q.setInterval(3);
		String query = new String(q.buildQuery(), BIG5);
		String tab = new String(q.buildTabRequest(), BIG5);
		assertTrue(query, query.startsWith("1011=2330\t7015=5\t"));
		int h = tab.indexOf('?');
		assertEquals("\t7999", tab.substring(0, h));
		assertEquals("000200", tab.substring(h + 1, h + 7));
		// The char at h + 9 is compared by its code, so here it must be 4, with the interval set
		// to 3.
		assertEquals(4, tab.charAt(h + 9));
		assertEquals("20240104", tab.substring(h + 40, h + 48));
		assertEquals(0x1B, tab.charAt(tab.length() - 1));
	}

	@Test
	public void aQuoteWithoutTheDecimalsFieldStillGivesTheQuote() {
		Chart chart = new Chart();
		String r = new String(reply('@', "20240103", "20240103\t0\t+10.00\t+11.00\t+9.50\t+10.50\t100\t0"), BIG5);
		// Dropping "\t2" removes the decimals field and joins the date straight to the "!@"
		// markers.
		new FutureQuery(1).parseResponse(r.replace("\t2!@", "!@").getBytes(BIG5), chart, 2, 0);
		assertEquals(588, chart.getQuote().last, 0.001);
	}

	@Test
	public void aPushOfSeveralTradesFillsTheLastTickBarAndStartsTheNext() {
		// 3-tick bars; the last bar holds one trade, a push brings five
		Chart c = new Chart();
		c.setInterval(368);
		c.getSeries().setUnits(new UnitData[] { bar("20240105", "090100", 10) });
		c.setSegmentCount(1);
		CategoryNode push = new CategoryNode();
		for (int i = 11; i <= 15; i++)
			push.children.add(trade("20240105", "0901" + i, i));
		// The last bar has volume 1, so trades 11 and 12 fill it to three and its close becomes
		// 12. Trades 13 to 15 then open a new bar with open 13 and close 15.
		c.appendData(push);
		UnitData[] units = c.getSeries().getUnits();
		assertEquals(2, units.length);
		assertEquals(12, units[0].values[3], 0.001);
		assertEquals(13, units[1].values[0], 0.001);
		assertEquals(15, units[1].values[3], 0.001);
	}

	@Test
	public void aTradeInTheLastMinuteBarAfterAQuietSpellJoinsThatBar() {
		// 5-minute bars 09:05 and 09:20 (no trades in between); a trade at 09:18 belongs to 09:20
		Chart c = new Chart();
		c.setInterval(5);
		c.getSeries().setUnits(new UnitData[] { bar("20240105", "090500", 10), bar("20240105", "092000", 10) });
		CategoryNode push = new CategoryNode();
		push.children.add(trade("20240105", "091800", 11));
		// The trade at 09:18 is later than 09:05, so it goes into the 09:20 bar. No new bar is
		// made, that bar keeps its time and its close becomes 11.
		c.appendData(push);
		UnitData[] units = c.getSeries().getUnits();
		assertEquals(2, units.length);
		assertEquals("092000", units[1].time);
		assertEquals(11, units[1].values[3], 0.001);
	}

	static UnitData bar(String date, String time, double price) {
		UnitData u = new UnitData();
		u.date = date;
		u.time = time;
		// The values are open, high, low and close all at one price, then volume 1, then the price
		// again.
		u.values = new double[] { price, price, price, price, 1, price };
		return u;
	}

	static CategoryNode trade(String date, String time, double price) {
		CategoryNode n = new CategoryNode();
		n.label = date;
		n.description = time;
		// startValue carries the price, endValue the volume of 1, and stepValue the price again.
		n.startValue = price;
		n.endValue = 1;
		n.stepValue = price;
		return n;
	}
}
