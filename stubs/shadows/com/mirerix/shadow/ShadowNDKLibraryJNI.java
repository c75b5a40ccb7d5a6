package com.mirerix.shadow;

import android.content.Context;
import android.util.Pair;

import app.trade.TradeLayout;
import app.trade.TradeOrderTable;

import com.mirerix.ndk.CReport;
import com.mirerix.ndk.NDKLibraryJNI;
import com.mirerix.ndk.RFReport;
import com.mirerix.ndk.ReportRecord;
import com.mirerix.ndk.ReportVector;
import com.mirerix.ndk.NoticeStatus;
import com.mirerix.ndk.VSReport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native libNDKLibrary.so (+ libc++_shared.so) behind NDKLibraryJNI, in Java.
 * The static initializer loads no library (the original ends the process when the load fails).
 * "Native" objects live in a Java heap under made-up addresses: a report book (CReport,
 * VSReport: the app's Java port TradeOrderTable; RFReport: its port TradeLayout), a record (its
 * field map, fields named as the ReportRecord accessors), a vector (list of records) and a
 * notice status {status, row}. Requests are built from the TR layout (trlayout/&lt;TR&gt;) of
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

	@SuppressWarnings("unchecked")
	private static ArrayList<HashMap<String, String>> vector(long address) {
		return (ArrayList<HashMap<String, String>>) HEAP.get(address);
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
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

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
			if (!tr.equalsIgnoreCase(table.lastLayoutName)) {
				table.loadLayout(context(), tr);
			}
			table.lastLayoutName = tr;
			return table.formatRequest(values);
		}

		String request(String kind, String... v) {
			if (rf != null) {
				if (kind.equals("GetRfOrderRequest")) {
					return rf.formatOrder(context(), "PIFORRPT", v[0], v[1], v[2], v[3], v[4].charAt(0));
				}
				if (kind.equals("GetOrderDetailRequest")) {
					return format("PIFORTDL", v[0] + ";" + v[1] + ";" + v[2] + ";");
				}
				return format("PIFOREXE", String.join(";", v) + ";");
			}
			if (kind.equals("GetOrderRequest")) {
				if (v.length == 6) {
					return table.buildRequest(context(), "PRHOXRPT", v[0], v[1], v[2].charAt(0), v[3].charAt(0), v[4].charAt(0), v[5]);
				}
				return table.buildQueryRequest(context(), "PRHOXRP2", v[0], v[1], v[2]);
			}
			if (kind.equals("GetvsOrderRequest")) {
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

		int dispatch(String kind, byte[] data) {
			int count = rf != null ? rf.loadRows(data) : table.parseResponse(data);
			refreshRows();
			return count;
		}

		long dispatchNotice(byte[] data) {
			String text = new String(data, BIG5);
			Pair<?, ?> p = rf != null ? rf.applyOrder(text) : table.handleReply(text);
			refreshRows();
			return put(new int[] {(Character) p.first, (Integer) p.second});
		}

		void refreshRows() {
			rows = new ArrayList<HashMap<String, String>>();
			for (int i = 0; ; i++) {
				HashMap<String, String> r = row(i);
				if (r == null) {
					break;
				}
				rows.add(r);
			}
		}

		HashMap<String, String> row(int index) {
			HashMap<Integer, HashMap<String, String>> all = rf != null ? rf.rows : table.records;
			return all == null ? null : all.get(index);
		}

		int rowByOrderNo(String... key) {
			return rf != null ? rf.findRowByOrderNo(key[0]) : table.findIndexByAccountOrder(key[1], key[0], key[2]);
		}

		int rowBySeqNo(String... key) {
			return rf != null ? rf.findRowByKey(key[0]) : table.findIndexBySeqNo(key[0], key[1]);
		}

		int count(String account, char c1, char c2) {
			return rows.size();
		}
	}

	@Implementation
	protected static long VSReport_DispatchNotice(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatchNotice(jarg2);
	}

	@Implementation
	protected static int VSReport_DispatchDeal(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("Deal", jarg2);
	}

	@Implementation
	protected static int VSReport_DispatchReport(long jarg1, VSReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("Report", jarg2);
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
	protected static void ReportRecord_yymm1_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("yymm1", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_buys_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys"));
	}

	@Implementation
	protected static void ReportRecord_buys_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("buys", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_statusc_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "statusc"));
	}

	@Implementation
	protected static void ReportRecord_statusc_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("statusc", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_p_flag_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "p_flag"));
	}

	@Implementation
	protected static void ReportRecord_p_flag_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("p_flag", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_rtscode_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "rtscode"));
	}

	@Implementation
	protected static void ReportRecord_rtscode_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("rtscode", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_d_flag_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "d_flag"));
	}

	@Implementation
	protected static void ReportRecord_d_flag_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("d_flag", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_cancel_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "cancel"));
	}

	@Implementation
	protected static void ReportRecord_cancel_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("cancel", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_cmbf_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "cmbf"));
	}

	@Implementation
	protected static void ReportRecord_cmbf_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("cmbf", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_mktt_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "mktt"));
	}

	@Implementation
	protected static void ReportRecord_mktt_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("mktt", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_o_kind_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "o_kind"));
	}

	@Implementation
	protected static void ReportRecord_o_kind_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("o_kind", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_o_type_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "o_type"));
	}

	@Implementation
	protected static void ReportRecord_o_type_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("o_type", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_omkt_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "omkt"));
	}

	@Implementation
	protected static void ReportRecord_omkt_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("omkt", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_buys2_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys2"));
	}

	@Implementation
	protected static void ReportRecord_buys2_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("buys2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_currency_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "currency");
	}

	@Implementation
	protected static void ReportRecord_currency_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("currency", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_chtcurr_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "chtcurr");
	}

	@Implementation
	protected static void ReportRecord_chtcurr_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("chtcurr", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_a_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "a_prc");
	}

	@Implementation
	protected static void ReportRecord_a_prc_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("a_prc", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_a_prc2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "a_prc2");
	}

	@Implementation
	protected static void ReportRecord_a_prc2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("a_prc2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_curr_price1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "curr_price1");
	}

	@Implementation
	protected static void ReportRecord_curr_price1_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("curr_price1", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_curr_price2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "curr_price2");
	}

	@Implementation
	protected static void ReportRecord_curr_price2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("curr_price2", String.valueOf(jarg2));
	}

	@Implementation
	protected static char ReportRecord_buys1_get(long jarg1, ReportRecord jarg1_) {
		return first(field(jarg1, "buys1"));
	}

	@Implementation
	protected static void ReportRecord_buys1_set(long jarg1, ReportRecord jarg1_, char jarg2) {
		record(jarg1).put("buys1", String.valueOf(jarg2));
	}

	@Implementation
	protected static void ReportRecord_Trim(long jarg1, ReportRecord jarg1_, long jarg2) {
		
	}

	@Implementation
	protected static String ReportRecord_err_code_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "err_code");
	}

	@Implementation
	protected static void ReportRecord_err_code_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("err_code", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_err_msg_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "err_msg");
	}

	@Implementation
	protected static void ReportRecord_err_msg_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("err_msg", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_order_no_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "order_no");
	}

	@Implementation
	protected static void ReportRecord_order_no_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("order_no", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_t_date_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "t_date");
	}

	@Implementation
	protected static void ReportRecord_t_date_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("t_date", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_symb_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "symb");
	}

	@Implementation
	protected static void ReportRecord_symb_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("symb", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_s_buys_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "s_buys");
	}

	@Implementation
	protected static void ReportRecord_s_buys_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("s_buys", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_qty");
	}

	@Implementation
	protected static void ReportRecord_deal_qty_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal_qty", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal1");
	}

	@Implementation
	protected static void ReportRecord_deal1_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal1", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_prc2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "prc2");
	}

	@Implementation
	protected static void ReportRecord_prc2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("prc2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_yymm2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "yymm2");
	}

	@Implementation
	protected static void ReportRecord_yymm2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("yymm2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_duno_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "duno");
	}

	@Implementation
	protected static void ReportRecord_duno_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("duno", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal_qty2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_qty2");
	}

	@Implementation
	protected static void ReportRecord_deal_qty2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal_qty2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal2");
	}

	@Implementation
	protected static void ReportRecord_deal2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_name1_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "name1");
	}

	@Implementation
	protected static void ReportRecord_name1_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("name1", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_name2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "name2");
	}

	@Implementation
	protected static void ReportRecord_name2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("name2", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_kill_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "kill_qty");
	}

	@Implementation
	protected static void ReportRecord_kill_qty_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("kill_qty", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_ts_code_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ts_code");
	}

	@Implementation
	protected static void ReportRecord_ts_code_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("ts_code", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_ts_msg_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ts_msg");
	}

	@Implementation
	protected static void ReportRecord_ts_msg_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("ts_msg", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_src_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_src");
	}

	@Implementation
	protected static void ReportRecord_o_src_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_src", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_qty");
	}

	@Implementation
	protected static void ReportRecord_o_qty_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_qty", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_prc");
	}

	@Implementation
	protected static void ReportRecord_o_prc_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_prc", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_work_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "work_qty");
	}

	@Implementation
	protected static void ReportRecord_work_qty_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("work_qty", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_ispreorder_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "ispreorder");
	}

	@Implementation
	protected static void ReportRecord_ispreorder_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("ispreorder", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_s_kind_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "s_kind");
	}

	@Implementation
	protected static void ReportRecord_s_kind_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("s_kind", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_scnam_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "scnam");
	}

	@Implementation
	protected static void ReportRecord_scnam_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("scnam", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_account_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "account");
	}

	@Implementation
	protected static void ReportRecord_account_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("account", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_account_sub_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "account_sub");
	}

	@Implementation
	protected static void ReportRecord_account_sub_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("account_sub", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_c_cond_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "c_cond");
	}

	@Implementation
	protected static void ReportRecord_c_cond_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("c_cond", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_date_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_date");
	}

	@Implementation
	protected static void ReportRecord_o_date_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_date", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_lin_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_lin");
	}

	@Implementation
	protected static void ReportRecord_o_lin_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_lin", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_o_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "o_time");
	}

	@Implementation
	protected static void ReportRecord_o_time_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("o_time", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_seq_no_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "seq_no");
	}

	@Implementation
	protected static void ReportRecord_seq_no_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("seq_no", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_exchange_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "exchange");
	}

	@Implementation
	protected static void ReportRecord_exchange_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("exchange", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_getString__SWIG_0(long jarg1, ReportRecord jarg1_, String jarg2, int jarg3, boolean jarg4) {
		String value = field(jarg1, jarg2);
		return value;
	}

	@Implementation
	protected static String ReportRecord_getString__SWIG_1(long jarg1, ReportRecord jarg1_, String jarg2, int jarg3) {
		String value = field(jarg1, jarg2);
		return value;
	}

	@Implementation
	protected static String ReportRecord_d_prc_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_prc");
	}

	@Implementation
	protected static void ReportRecord_d_prc_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("d_prc", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_d_qty_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_qty");
	}

	@Implementation
	protected static void ReportRecord_d_qty_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("d_qty", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_d_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "d_time");
	}

	@Implementation
	protected static void ReportRecord_d_time_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("d_time", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_r_time_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "r_time");
	}

	@Implementation
	protected static void ReportRecord_r_time_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("r_time", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal_amt_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_amt");
	}

	@Implementation
	protected static void ReportRecord_deal_amt_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal_amt", String.valueOf(jarg2));
	}

	@Implementation
	protected static String ReportRecord_deal_amt2_get(long jarg1, ReportRecord jarg1_) {
		return field(jarg1, "deal_amt2");
	}

	@Implementation
	protected static void ReportRecord_deal_amt2_set(long jarg1, ReportRecord jarg1_, String jarg2) {
		record(jarg1).put("deal_amt2", String.valueOf(jarg2));
	}

	@Implementation
	protected static void delete_ReportRecord(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static long new_ReportRecord__SWIG_0() {
		return put(new HashMap<String, String>());
	}

	@Implementation
	protected static long new_ReportRecord__SWIG_1(long jarg1, boolean jarg2) {
		HashMap<String, String> src = record(jarg1);
		return put(src == null ? new HashMap<String, String>() : new HashMap<String, String>(src));
	}

	@Implementation
	protected static long new_ReportRecord__SWIG_2(long jarg1, boolean jarg2) {
		HashMap<String, String> src = record(jarg1);
		return put(src == null ? new HashMap<String, String>() : new HashMap<String, String>(src));
	}

	@Implementation
	protected static long new_ReportRecord__SWIG_3(long jarg1, boolean jarg2) {
		HashMap<String, String> src = record(jarg1);
		return put(src == null ? new HashMap<String, String>() : new HashMap<String, String>(src));
	}

	@Implementation
	protected static void ReportVector_clear(long jarg1, ReportVector jarg1_) {
		vector(jarg1).clear();
	}

	@Implementation
	protected static void ReportVector_add(long jarg1, ReportVector jarg1_, long jarg2, ReportRecord jarg2_) {
		vector(jarg1).add(record(jarg2));
	}

	@Implementation
	protected static long ReportVector_get(long jarg1, ReportVector jarg1_, int jarg2) {
		return put(vector(jarg1).get(jarg2));
	}

	@Implementation
	protected static void ReportVector_set(long jarg1, ReportVector jarg1_, int jarg2, long jarg3, ReportRecord jarg3_) {
		vector(jarg1).set(jarg2, record(jarg3));
	}

	@Implementation
	protected static long ReportVector_size(long jarg1, ReportVector jarg1_) {
		return vector(jarg1).size();
	}

	@Implementation
	protected static long ReportVector_capacity(long jarg1, ReportVector jarg1_) {
		return vector(jarg1).size();
	}

	@Implementation
	protected static void ReportVector_reserve(long jarg1, ReportVector jarg1_, long jarg2) {
		vector(jarg1).ensureCapacity((int) jarg2);
	}

	@Implementation
	protected static boolean ReportVector_isEmpty(long jarg1, ReportVector jarg1_) {
		return vector(jarg1).isEmpty();
	}

	@Implementation
	protected static void delete_ReportVector(long jarg1) {
		free(jarg1);
	}

	@Implementation
	protected static long new_ReportVector__SWIG_0() {
		return put(new ArrayList<HashMap<String, String>>());
	}

	@Implementation
	protected static long new_ReportVector__SWIG_1(long jarg1) {
		return put(new ArrayList<HashMap<String, String>>((int) jarg1));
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
		return book(jarg1).dispatch("Deal", jarg2);
	}

	@Implementation
	protected static int RFReport_DispatchReport(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("Report", jarg2);
	}

	@Implementation
	protected static String RFReport_GetRfOrderRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, char jarg4, String jarg5, char jarg6) {
		return book(jarg1).request("GetRfOrderRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4), String.valueOf(jarg5), String.valueOf(jarg6));
	}

	@Implementation
	protected static String RFReport_GetOrderDetailRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetOrderDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int RFReport_DispatchOrderDetail(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("OrderDetail", jarg2);
	}

	@Implementation
	protected static String RFReport_GetDealRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3) {
		return book(jarg1).request("GetDealRequest", String.valueOf(jarg2), String.valueOf(jarg3));
	}

	@Implementation
	protected static String RFReport_GetDealDetailRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetDealDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int RFReport_DispatchDealDetail(long jarg1, RFReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("DealDetail", jarg2);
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
	protected static long RFReport_getDataArray(long jarg1, RFReport jarg1_) {
		return put(book(jarg1).rows);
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
		return book(jarg1).dispatch("Deal", jarg2);
	}

	@Implementation
	protected static int CReport_DispatchReport(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("Report", jarg2);
	}

	@Implementation
	protected static String CReport_GetOrderRequest__SWIG_0(long jarg1, CReport jarg1_, char jarg2, String jarg3, char jarg4, char jarg5, char jarg6, String jarg7) {
		return book(jarg1).request("GetOrderRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4), String.valueOf(jarg5), String.valueOf(jarg6), String.valueOf(jarg7));
	}

	@Implementation
	protected static String CReport_GetOrderRequest__SWIG_1(long jarg1, CReport jarg1_, char jarg2, String jarg3, char jarg4) {
		return book(jarg1).request("GetOrderRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static String CReport_GetOrderDetailRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3, String jarg4) {
		return book(jarg1).request("GetOrderDetailRequest", String.valueOf(jarg2), String.valueOf(jarg3), String.valueOf(jarg4));
	}

	@Implementation
	protected static int CReport_DispatchOrderDetail(long jarg1, CReport jarg1_, byte[] jarg2) {
		return book(jarg1).dispatch("OrderDetail", jarg2);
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
		return book(jarg1).dispatch("DealDetail", jarg2);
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
	protected static long CReport_getDataArray(long jarg1, CReport jarg1_) {
		return put(book(jarg1).rows);
	}

	@Implementation
	protected static int CReport_GetAllCount(long jarg1, CReport jarg1_, String jarg2, char jarg3, char jarg4) {
		return book(jarg1).count(jarg2, jarg3, jarg4);
	}

	@Implementation
	protected static long new_NoticeStatus__SWIG_0(char jarg1, int jarg2) {
		return put(new int[] {jarg1, jarg2});
	}

	@Implementation
	protected static long new_NoticeStatus__SWIG_1(char jarg1) {
		return put(new int[] {jarg1, -1});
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
	protected static void NoticeStatus_status_set(long jarg1, NoticeStatus jarg1_, char jarg2) {
		status(jarg1)[0] = jarg2;
	}

	@Implementation
	protected static int NoticeStatus_row_get(long jarg1, NoticeStatus jarg1_) {
		return status(jarg1)[1];
	}

	@Implementation
	protected static void NoticeStatus_row_set(long jarg1, NoticeStatus jarg1_, int jarg2) {
		status(jarg1)[1] = jarg2;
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
