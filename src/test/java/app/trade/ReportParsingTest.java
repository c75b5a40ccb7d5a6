package app.trade;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;

import axis.common.fmProperties;
import axis.form.customs.KwReport;

import com.mirerix.common.lua.LuaReportRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The report book's rules (TradeOrderTable, behind KwReport and the NDK report shadow) over the
 * shipped layout trlayout/PRHOXRP2: the query request, the rows of a reply, and live report records.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportParsingTest {

	private static final Charset BIG5 = Charset.forName("Big5");
	private static final String ACCOUNT = "F0200-1234567";
	private TradeOrderTable book;

	@Before
	public void book() {
		book = new TradeOrderTable(1, true) {
			@Override
			public byte[] readLayoutFile(Context context, String layoutName) {
				try {
					return Files.readAllBytes(Paths.get("src/main/assets/trlayout", layoutName));
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	/** One row of the layout's '$' line: name/width pairs in order. */
	private static String row(String seq, String odno, String symb, String buys, String qty, String dealt, String time) {
		String[][] f = { { seq, "10" }, { ACCOUNT, "13" }, { odno, "10" }, { "S", "1" }, { "0", "1" }, { "0", "1" },
				{ symb, "10" }, { "", "20" }, { buys, "1" }, { "0", "1" }, { "0", "1" }, { "580", "10" }, { qty, "8" },
				{ "" + (Integer.parseInt(qty) - Integer.parseInt(dealt)), "8" }, { "0", "8" }, { dealt, "8" },
				{ "0", "14" }, { "", "10" }, { "0", "1" }, { "", "30" }, { "20261217", "8" }, { time, "6" },
				{ time, "6" } };
		StringBuilder sb = new StringBuilder();
		for (String[] x : f)
			sb.append(String.format("%-" + x[1] + "s", x[0]));
		return sb.toString();
	}

	/** A query reply: its head with the row count, then the rows. */
	private static byte[] reply(String... rows) {
		String head = String.format("%-4s%-80s%04d", "0000", "", rows.length);
		return (head + String.join("", rows)).getBytes(BIG5);
	}

	private int load(String... rows) {
		book.buildQueryRequest(null, "PRHOXRP2", "S", ACCOUNT, "0");
		return book.parseResponse(reply(rows));
	}

	private static String push(String kind, String seq, String account, String symbol, String extra) {
		return "990\tRPTS\r991\t#\n900\t" + kind + "\t901\t" + seq + "\t904\t" + account + "\t905\tS\t907\t0\t911\tA0009\t920\t"
				+ symbol + "\t950\t0\t942\t2000\t940\t580\t927\tB\t" + extra;
	}

	@Test
	public void queryRequestIsTheLayoutsFieldsRightAligned() {
		String request = book.buildQueryRequest(null, "PRHOXRP2", "S", ACCOUNT, "1");
		assertEquals("S" + ACCOUNT + "1*10" + "        " + "        " + "30033", request);
	}

	@Test
	public void replyRowsAreReadAfterTheOutputBlockAndSortedNewestFirst() {
		assertEquals(2, load(row("2", "A0002", "2317", "S", "1000", "1000", "100000"), row("1", "A0001", "2330", "B", "2000", "0", "090000")));
		// a query's rows are sorted by date and time, the newest first
		assertEquals("A0002", book.getField(0, "order_no"));
		assertEquals("2317", book.getField(0, "symb"));
		assertEquals("A0001", book.getField(1, "order_no"));
		assertEquals("2000", book.getField(1, "work_qty"));
		// looked up by account + order number, 1-based
		assertEquals(2, book.findIndexByAccountOrder("S", ACCOUNT, "A0001"));
		// a reply shorter than its output block is no reply
		assertEquals(-1, book.parseResponse("0000".getBytes(BIG5)));
	}

	@Test
	public void liveRecordsInsertUpdateWithFillsAndSkipOthers() {
		load(row("1", "A0001", "2330", "B", "2000", "0", "090000"));
		// a new order of the account: inserted after the rows
		Pair<?, ?> p = book.handleReply(push("1", "9", ACCOUNT, "2330", ""));
		assertEquals(Arrays.asList('I', 1), Arrays.asList(p.first, p.second));
		assertEquals("2000", book.getField(1, "work_qty"));

		// a fill of the first row, found by its sequence number: dealt and average price add up
		p = book.handleReply(push("4", "1", ACCOUNT, "2330", "945\t500\t958\t290000"));
		assertEquals(Arrays.asList('U', 0), Arrays.asList(p.first, p.second));
		p = book.handleReply(push("4", "1", ACCOUNT, "2330", "945\t500\t958\t291000"));
		assertEquals("1000", book.getField(0, "deal_qty"));
		assertEquals("1000", book.getField(0, "work_qty"));
		assertEquals("581000", book.getField(0, "deal_amt"));
		assertEquals("581.00", book.getField(0, "a_prc"));

		// another account, or a record without its symbol, is skipped
		assertEquals('S', book.handleReply(push("1", "7", "F0200-7777777", "2330", "")).first);
		assertEquals('S', book.handleReply("900\t1\t901\t8\t904\t" + ACCOUNT + "\t905\tS\t950\t0").first);
	}

	@Test
	public void failedOrdersQueryDropsARowWhoseStatusIsZero() {
		load(row("1", "A0001", "2330", "B", "2000", "0", "090000"));
		book.buildQueryRequest(null, "PRHOXRP2", "S", ACCOUNT, "2");
		assertEquals('D', book.handleReply(push("4", "1", ACCOUNT, "2330", "945\t500\t958\t290000")).first);
	}

	@Test
	public void marketUReportRowsAreWhatTheControlHandsTheScript() {
		KwReport report = new KwReport(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect());
		report.gJRfReport = new TradeLayout(1, true) {
			@Override
			public byte[] readLayoutFile(Context context, String layoutName) {
				try {	// PIFORRPT is not shipped: the report layout has the same shape
					return Files.readAllBytes(Paths.get("src/main/assets/trlayout", "PRHOXRP2"));
				} catch (Exception e) {
					return null;
				}
			}
		};
		report.lu_queryOrderRequestwithMarketwithAccountwithStatus("U", ACCOUNT, "0");
		report.setData(reply(row("1", "A0001", "2330", "B", "2000", "0", "090000")), 0, 0);
		assertEquals("A0001", report.lu_getDatawithRowwithKey(0, "order_no"));
		// the whole record, as lu_getData hands it, is the same row
		assertEquals("A0001", ((LuaReportRecord) report.lu_getData(0)).get("order_no"));
	}
}
