/*
 * Tests three things: how QuoteManager.getMarketType classifies symbols, that an index push whose
 * field 129 holds "#" drops only that record, and which paging flags FutureQuery.applyHeader sets
 * on a Chart from an 80-character reply header.
 */
package market.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chart.CategoryNode;
import app.chart.Chart;
import app.futures.quote.FutureQuery;

import axis.common.AxisPush;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** The quote feed's market classification and the paging flags of a chart-data reply header. */
@RunWith(RobolectricTestRunner.class)
public class QuoteManagerTest {

	@Test
	public void marketTypeFollowsTheCodeFormAndTheSymbolMaster() {
		Robolectric.buildActivity(MainActivity.class).create();
		// Calls the download listener directly so the code manager has its resources in place
		// before symbols are classified.
		BaseMyApp.getInstance().getCodeManager().tIResourceDownloadListener.onComplete();

		assertEquals("U", QuoteManager.getMarketType("AAPL.US"));
		assertEquals("O", QuoteManager.getMarketType("TXO18000L6"));
		assertEquals("F", QuoteManager.getMarketType("TXFA6"));
		assertEquals("S", QuoteManager.getMarketType("2330"));
		assertEquals("I", QuoteManager.getMarketType("001"));
		// An empty symbol gives an empty type.
		assertEquals("", QuoteManager.getMarketType(""));
	}

	/**
	 * Each push is an index record: field 0 is "I", field 123 the time, and fields 128 and 129 are
	 * taken from the arguments.
	 */
	private static AxisPush push(String f128, String f129) {
		HashMap<Integer, String> m = new HashMap<>();
		m.put(0, "I");
		m.put(123, "093000");
		m.put(128, f128);
		m.put(129, f129);
		return new AxisPush(m);
	}

	@Test
	public void indexPushWithThePlaceholderInField129SkipsThatRecordOnly() {
		Robolectric.buildActivity(MainActivity.class).create();
		BaseMyApp.getInstance().getCodeManager().tIResourceDownloadListener.onComplete();
		CategoryNode line = new CategoryNode();
		line.name = "001";
		ArrayList<AxisPush> list = new ArrayList<>();
		list.add(push("12", "17480.5"));
		// Only the first record becomes a child of the line, holding an end value of 17480.5.
		list.add(push("3", "#"));

		QuoteManager.getInstance().onPush(list, line);

		assertEquals(1, line.children.size());
		assertEquals(17480.5, line.children.get(0).endValue, 0);
	}

	/** count(6) ncol(2) dindex(1) ltic(4) option(8) rcode(16) ikey(1) xpos(1), then save. */
	private static String header(char option, char xpos) {
		// The string is "000002" count, "07" ncol, "1" dindex and "0000" ltic. The option char
		// plus 7 spaces makes 8, and "0000" plus 12 spaces makes the 16 of rcode. Then come ikey
		// '0' and xpos, 39 chars in all, with 'S' padding to 80 as the save area.
		StringBuilder sb = new StringBuilder("00000207" + "1" + "0000");
		sb.append(option).append("       ").append("0000            ").append('0').append(xpos);
		while (sb.length() < 80) sb.append('S');
		return sb.toString();
	}

	@Test
	public void replyHeaderSetsCompletionAndWhetherANextPageExists() {
		Chart chart = new Chart();
		FutureQuery query = new FutureQuery(101);

		// Option '"' with xpos 'N' leaves the chart incomplete with a next page. Option '!' with
		// EMPTY_POS makes it complete with none.
		query.applyHeader(chart, header('"', 'N'));
		assertFalse(chart.isComplete());
		assertTrue(chart.hasNext());

		query.applyHeader(chart, header('!', (char) PacketHeader.EMPTY_POS));
		assertTrue(chart.isComplete());
		assertFalse(chart.hasNext());
	}
}
