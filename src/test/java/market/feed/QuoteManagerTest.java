package market.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chart.Chart;
import app.futures.quote.FutureQuery;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quote feed's market classification and the paging flags of a chart-data reply header. */
@RunWith(RobolectricTestRunner.class)
public class QuoteManagerTest {

	@Test
	public void marketTypeFollowsTheCodeFormAndTheSymbolMaster() {
		Robolectric.buildActivity(MainActivity.class).create();
		BaseMyApp.getInstance().getCodeManager().tIResourceDownloadListener.onComplete();

		assertEquals("U", QuoteManager.getMarketType("AAPL.US"));
		assertEquals("O", QuoteManager.getMarketType("TXO18000L6"));
		assertEquals("F", QuoteManager.getMarketType("TXFA6"));
		assertEquals("S", QuoteManager.getMarketType("2330"));
		assertEquals("I", QuoteManager.getMarketType("001"));
		assertEquals("", QuoteManager.getMarketType(""));
	}

	/** count(6) ncol(2) dindex(1) ltic(4) option(8) rcode(16) ikey(1) xpos(1), then save. */
	private static String header(char option, char xpos) {
		StringBuilder sb = new StringBuilder("00000207" + "1" + "0000");
		sb.append(option).append("       ").append("0000            ").append('0').append(xpos);
		while (sb.length() < 80) sb.append('S');
		return sb.toString();
	}

	@Test
	public void replyHeaderSetsCompletionAndWhetherANextPageExists() {
		Chart chart = new Chart();
		FutureQuery query = new FutureQuery(101);

		query.applyHeader(chart, header('"', 'N'));
		assertFalse(chart.isComplete());
		assertTrue(chart.isEnabled());

		query.applyHeader(chart, header('!', (char) PacketHeader.EMPTY_POS));
		assertTrue(chart.isComplete());
		assertFalse(chart.isEnabled());
	}
}
