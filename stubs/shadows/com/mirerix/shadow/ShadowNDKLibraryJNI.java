package com.mirerix.shadow;

import android.content.Context;
import android.util.Pair;

import app.trade.TradeLayout;
import app.trade.TradeOrderTable;

import com.mirerix.ndk.CReport;
import com.mirerix.ndk.NDKLibraryJNI;
import com.mirerix.ndk.RFReport;
import com.mirerix.ndk.ReportRecord;
import com.mirerix.ndk.NoticeStatus;
import com.mirerix.ndk.VSReport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native libNDKLibrary.so (+ libc++_shared.so) behind NDKLibraryJNI, in Java.
 * The static initializer loads no library (the original ends the process when the load fails).
 * "Native" objects live in a Java heap under made-up addresses: a report book (CReport,
 * VSReport: the app's Java port TradeOrderTable; RFReport: its port TradeLayout), a record (its
 * field map, fields named as the ReportRecord accessors) and a notice status {status, row}. Requests are built from the TR layout (trlayout/&lt;TR&gt;) of
 * the TR KwReport sends them with; replies and notices (Big5) are parsed by the ports.
 * Constants: result codes '0' success, '1' processing, '2' fail; notice actions 'I' insert,
 * 'U' update, 'D' delete, 'R' refresh, 'S' skip (as TradeOrderTable and KwReport read them);
 * status filters "0" all, "1" not all dealt, "2" failed, "3" all dealt (TradeOrderTable's query
 * modes).
 */
@Implements(NDKLibraryJNI.class)
public class ShadowNDKLibraryJNI {
	private static final Map<Long, Object> HEAP = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong NEXT = new AtomicLong(0x1000);
	private static final Charset BIG5 = Charset.forName("Big5");

	@Implementation
	protected static void __staticInitializer__() {
		// no System.loadLibrary("c++_shared") / ("NDKLibrary"), no System.exit
	}

	private static final Map<Object, Long> ADDRESSES = new java.util.IdentityHashMap<Object, Long>();

	/** The object's address; an object already on the heap keeps the one it has. */
	private static synchronized long put(Object o) {
		if (o == null) {
			return 0;
		}
		Long known = ADDRESSES.get(o);
		if (known != null) {
			return known;
		}
		long address = NEXT.getAndIncrement();
		HEAP.put(address, o);
		ADDRESSES.put(o, address);
		return address;
	}

	private static synchronized void free(long address) {
		Object o = HEAP.remove(address);
		if (o != null) {
			ADDRESSES.remove(o);
		}
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> record(long address) {
		return (HashMap<String, String>) HEAP.get(address);
	}

	private static int[] status(long address) {
		return (int[]) HEAP.get(address);
	}

	private static Book book(long address) {
		return (Book) HEAP.get(address);
	}

	private static String field(long address, String name) {
		HashMap<String, String> r = record(address);
		String value = r == null ? null : r.get(name);
		return value == null ? "" : value;
	}

	private static char first(String value) {
		return value.length() == 0 ? ' ' : value.charAt(0);
	}

	/** One report book: TradeOrderTable for CReport/VSReport, TradeLayout for RFReport. */
	static class Book {
		final TradeOrderTable table;
		final TradeLayout rf;

		Book(int kind, boolean filter, boolean isRf) {
			table = isRf ? null : new TradeOrderTable(kind, filter);
			rf = isRf ? new TradeLayout(kind, filter) : null;
		}

		Context context() {
			return RuntimeEnvironment.getApplication();
		}

		/** The request in the named TR's input layout, from ';'-separated values. */
		String format(String tr, String values) {
			if (rf != null) {
				if (!tr.equalsIgnoreCase(rf.layoutName)) {
					rf.loadLayout(context(), tr);
				}
				rf.layoutName = tr;
				return rf.formatLine(values);
			}
			if (table.queryMode == null) {
				table.queryMode = "0";	// all rows, as TradeOrderTable's own requests set it
			}
			if (!tr.equalsIgnoreCase(table.lastLayoutName)) {
				table.loadLayout(context(), tr);
			}
			table.lastLayoutName = tr;
			return table.formatRequest(values);
		}

		String request(String kind, String... v) {
			if (rf != null) {
				if (kind.equals("GetOrderDetailRequest")) {
					return format("PIFORTDL", v[0] + ";" + v[1] + ";" + v[2] + ";");
				}
				return format("PIFOREXE", String.join(";", v) + ";");
			}
			if (kind.equals("GetvsOrderRequest")) {
				// the book's query state, as TradeOrderTable.buildQueryRequest sets it (account, status)
				table.side = "V";
				table.filterAccount = v[0];
				table.sortEnabled = true;
				table.filterEnabled = false;
				table.kindFilter = "*";
				table.symbolFilter = "";
				table.queryMode = v[3];
				return format("PRHOVRPT", String.join(";", v));
			}
			if (kind.equals("GetVsDealRequest")) {
				return format("PRHOVEXE", String.join(";", v));
			}
			if (kind.equals("GetOrderDetailRequest")) {
				return format("PRHODTLO", String.join(";", v));
			}
			return format("PRHOXEXE", String.join(";", v));
		}

		int dispatch(byte[] data) {
			return rf != null ? rf.loadRows(data) : table.parseResponse(data);
		}

		long dispatchNotice(byte[] data) {
			String text = new String(data, BIG5);
			Pair<?, ?> p = rf != null ? rf.applyOrder(text) : table.handleReply(text);
			return put(new int[] {(Character) p.first, (Integer) p.second});
		}

		/** A copy of the row, as the native getData returns (an owned record the caller deletes). */
		HashMap<String, String> row(int index) {
			HashMap<Integer, HashMap<String, String>> all = rf != null ? rf.rows : table.records;
			HashMap<String, String> r = all == null ? null : all.get(index);
			return r == null ? null : new HashMap<String, String>(r);
		}

		int rowByOrderNo(String... key) {
			return rf != null ? rf.findRowByOrderNo(key[0]) : table.findIndexByAccountOrder(key[1], key[0], key[2]);
		}

		int rowBySeqNo(String... key) {
			return rf != null ? rf.findRowByKey(key[0]) : table.findIndexBySeqNo(key[0], key[1]);
		}
	}

	@Implementation
	protected static long VSReport_DispatchNotice(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatchNotice(jarg2);
	}

	@Implementation
	protected static int VSReport_DispatchDeal(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static int VSReport_DispatchReport(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static String VSReport_GetVsDealRequest(long jarg1, VSReport jarg1_, String jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetVsDealRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static String VSReport_GetvsOrderRequest(long jarg1, VSReport jarg1_, String jarg2, String jarg3, String jarg4, char jarg5) {
		return book(jarg1).request("GetvsOrderRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4), String.valueOf(jarg5));
	}

	@Implementation
	protected static long VSReport_getData(long jarg1, VSReport jarg1_, int jarg2) {
		return put(book(jarg1).row(jarg2));
	}

	@Implementation
	protected static long new_VSReport(int jarg1, boolean jarg2) {
		return put(new Book(jarg1, jarg2, false));
	}

	@Implementation
	protected static void delete_VSReport(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static String ReportRecord_yymm1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "yymm1");
	}

	@Implementation
	protected static char ReportRecord_buys_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys"));
	}

	@Implementation
	protected static char ReportRecord_statusc_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "statusc"));
	}

	@Implementation
	protected static char ReportRecord_p_flag_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "p_flag"));
	}

	@Implementation
	protected static char ReportRecord_rtscode_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "rtscode"));
	}

	@Implementation
	protected static char ReportRecord_d_flag_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "d_flag"));
	}

	@Implementation
	protected static char ReportRecord_cancel_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "cancel"));
	}

	@Implementation
	protected static char ReportRecord_cmbf_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "cmbf"));
	}

	@Implementation
	protected static char ReportRecord_mktt_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "mktt"));
	}

	@Implementation
	protected static char ReportRecord_o_kind_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "o_kind"));
	}

	@Implementation
	protected static char ReportRecord_o_type_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "o_type"));
	}

	@Implementation
	protected static char ReportRecord_omkt_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "omkt"));
	}

	@Implementation
	protected static char ReportRecord_buys2_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys2"));
	}

	@Implementation
	protected static String ReportRecord_currency_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "currency");
	}

	@Implementation
	protected static String ReportRecord_chtcurr_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "chtcurr");
	}

	@Implementation
	protected static String ReportRecord_a_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "a_prc");
	}

	@Implementation
	protected static String ReportRecord_a_prc2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "a_prc2");
	}

	@Implementation
	protected static String ReportRecord_curr_price1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "curr_price1");
	}

	@Implementation
	protected static String ReportRecord_curr_price2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "curr_price2");
	}

	@Implementation
	protected static char ReportRecord_buys1_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys1"));
	}

	@Implementation
	protected static String ReportRecord_err_code_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "err_code");
	}

	@Implementation
	protected static String ReportRecord_err_msg_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "err_msg");
	}

	@Implementation
	protected static String ReportRecord_order_no_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "order_no");
	}

	@Implementation
	protected static String ReportRecord_t_date_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "t_date");
	}

	@Implementation
	protected static String ReportRecord_symb_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "symb");
	}

	@Implementation
	protected static String ReportRecord_s_buys_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "s_buys");
	}

	@Implementation
	protected static String ReportRecord_deal_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_qty");
	}

	@Implementation
	protected static String ReportRecord_deal1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal1");
	}

	@Implementation
	protected static String ReportRecord_prc2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "prc2");
	}

	@Implementation
	protected static String ReportRecord_yymm2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "yymm2");
	}

	@Implementation
	protected static String ReportRecord_duno_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "duno");
	}

	@Implementation
	protected static String ReportRecord_deal_qty2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_qty2");
	}

	@Implementation
	protected static String ReportRecord_deal2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal2");
	}

	@Implementation
	protected static String ReportRecord_name1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "name1");
	}

	@Implementation
	protected static String ReportRecord_name2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "name2");
	}

	@Implementation
	protected static String ReportRecord_kill_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "kill_qty");
	}

	@Implementation
	protected static String ReportRecord_ts_code_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ts_code");
	}

	@Implementation
	protected static String ReportRecord_ts_msg_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ts_msg");
	}

	@Implementation
	protected static String ReportRecord_o_src_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_src");
	}

	@Implementation
	protected static String ReportRecord_o_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_qty");
	}

	@Implementation
	protected static String ReportRecord_o_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_prc");
	}

	@Implementation
	protected static String ReportRecord_work_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "work_qty");
	}

	@Implementation
	protected static String ReportRecord_ispreorder_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ispreorder");
	}

	@Implementation
	protected static String ReportRecord_s_kind_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "s_kind");
	}

	@Implementation
	protected static String ReportRecord_scnam_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "scnam");
	}

	@Implementation
	protected static String ReportRecord_account_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "account");
	}

	@Implementation
	protected static String ReportRecord_account_sub_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "account_sub");
	}

	@Implementation
	protected static String ReportRecord_c_cond_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "c_cond");
	}

	@Implementation
	protected static String ReportRecord_o_date_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_date");
	}

	@Implementation
	protected static String ReportRecord_o_lin_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_lin");
	}

	@Implementation
	protected static String ReportRecord_o_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_time");
	}

	@Implementation
	protected static String ReportRecord_seq_no_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "seq_no");
	}

	@Implementation
	protected static String ReportRecord_exchange_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "exchange");
	}

	@Implementation
	protected static String ReportRecord_d_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_prc");
	}

	@Implementation
	protected static String ReportRecord_d_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_qty");
	}

	@Implementation
	protected static String ReportRecord_d_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_time");
	}

	@Implementation
	protected static String ReportRecord_r_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "r_time");
	}

	@Implementation
	protected static String ReportRecord_deal_amt_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_amt");
	}

	@Implementation
	protected static String ReportRecord_deal_amt2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_amt2");
	}

	@Implementation
	protected static void delete_ReportRecord(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static long new_RFReport(int jarg1, boolean jarg2) {
		return put(new Book(jarg1, jarg2, true));
	}

	@Implementation
	protected static void delete_RFReport(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static long RFReport_DispatchNotice(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatchNotice(jarg2);
	}

	@Implementation
	protected static int RFReport_DispatchDeal(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static String RFReport_GetOrderDetailRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetOrderDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int RFReport_DispatchOrderDetail(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static String RFReport_GetDealRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3) {
		return book(jarg1).request("GetDealRequest", String.valueOf(jarg2), String.valueOf(jarg3));
	}

	@Implementation
	protected static int RFReport_DispatchDealDetail(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static int RFReport_GetRowByOrderNo(long jarg1, RFReport jarg1_, String jarg2) {
		return book(jarg1).rowByOrderNo(jarg2);
	}

	@Implementation
	protected static int RFReport_GetRowBySeqNo(long jarg1, RFReport jarg1_, String jarg2) {
		return book(jarg1).rowBySeqNo(jarg2);
	}

	@Implementation
	protected static long RFReport_getData(long jarg1, RFReport jarg1_, int jarg2) {
		return put(book(jarg1).row(jarg2));
	}

	@Implementation
	protected static long new_CReport(int jarg1, boolean jarg2) {
		return put(new Book(jarg1, jarg2, false));
	}

	@Implementation
	protected static void delete_CReport(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static long CReport_DispatchNotice(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatchNotice(jarg2);
	}

	@Implementation
	protected static int CReport_DispatchDeal(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static String CReport_GetOrderDetailRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetOrderDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int CReport_DispatchOrderDetail(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static String CReport_GetDealRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3) {
		return book(jarg1).request("GetDealRequest", String.valueOf(jarg2), String.valueOf(jarg3));
	}

	@Implementation
	protected static String CReport_GetDealDetailRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetDealDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int CReport_DispatchDealDetail(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch(jarg2);
	}

	@Implementation
	protected static int CReport_GetRowByOrderNo(long jarg1, CReport jarg1_, String jarg2, String jarg3, String jarg4) {
		return book(jarg1).rowByOrderNo(jarg2, jarg3, jarg4);
	}

	@Implementation
	protected static int CReport_GetRowBySeqNo(long jarg1, CReport jarg1_, String jarg2, String jarg3) {
		return book(jarg1).rowBySeqNo(jarg2, jarg3);
	}

	@Implementation
	protected static long CReport_getData(long jarg1, CReport jarg1_, int jarg2) {
		return put(book(jarg1).row(jarg2));
	}

	@Implementation
	protected static void delete_NoticeStatus(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static char NoticeStatus_status_get(long jarg1, NoticeStatus jarg1_) {
		return (char) status(jarg1)[0];
	}

	@Implementation
	protected static int NoticeStatus_row_get(long jarg1, NoticeStatus jarg1_) {
		return status(jarg1)[1];
	}

	@Implementation
	protected static char RCODE_SUCCESS_get() {
		return '0';
	}

	@Implementation
	protected static char RCODE_PROCESSING_get() {
		return '1';
	}

	@Implementation
	protected static char RCODE_FAIL_get() {
		return '2';
	}

	@Implementation
	protected static char NS_REFRESH_get() {
		return 'R';
	}

	@Implementation
	protected static char NS_INSERT_get() {
		return 'I';
	}

	@Implementation
	protected static char NS_UPDATE_get() {
		return 'U';
	}

	@Implementation
	protected static char NS_SKIP_get() {
		return 'S';
	}

	@Implementation
	protected static char NS_DELETE_get() {
		return 'D';
	}

	@Implementation
	protected static String STATUS_ALL_get() {
		return "0";
	}

	@Implementation
	protected static String STATUS_FAIL_get() {
		return "2";
	}

	@Implementation
	protected static String STATUS_ALLDEAL_get() {
		return "3";
	}

	@Implementation
	protected static String STATUS_NOTALLDEAL_get() {
		return "1";
	}
}
