/*
 * Queries order, deal and detail reports over the trade session and passes the results and live
 * order notices to script procedures. Each lu_query method stores the market, sends a Big5-encoded
 * request through sendTR, and the response comes back in setData, which parses it and fires
 * dec_OnReceive with the row count. Pushed records whose first field starts with 'G' are queued
 * and applied one by one in doRTS, which fires dec_OnNotice. The lu_get methods read rows back
 * from the same report object. Market "U" uses gJRfReport or gRfReport, "V" uses gvsReport, and
 * any other market uses gJReport or gCReport; which one applies also depends on m_kind.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ActionQueue;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaReportRecord;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.ndk.CReport;
import com.mirerix.ndk.NoticeStatus;
import com.mirerix.ndk.RFReport;
import com.mirerix.ndk.ReportRecord;
import com.mirerix.ndk.VSReport;

import java.util.ArrayList;
import java.util.HashMap;

import app.trade.TradeOrderTable;
import app.trade.TradeLayout;

public class KwReport extends KwControl implements ActionQueue.IActionQueue {

	/**
	 * The numeric values are passed to every report constructor. m_kind holds a constant's name,
	 * and ReportKind.valueOf throws IllegalArgumentException if the ReportKind property names no
	 * constant exactly.
	 */
	public enum ReportKind {

		REPORT(1), MODIFY(2), DEAL(3), DEALMERGE(4), ODERDETAIL(5), DEALDETAIL(6), ODERMULTI(7), DEALMULTI(8);

		private int m_value;

		private ReportKind(int value) {
			this.m_value = value;
		}

		public int getValue() {
			return this.m_value;
		}
	}

	/**
	 * Stays -1 when no ConnectManager exists; every sendTR call uses this value as it stands.
	 */
	private int m_SessionID = -1;
	private char MKTT_STOCK = 'S';
	private char MKTT_OTC = 'T';
	private char MKTT_OCC = 'C';
	private char MKTT_EMG = 'E';
	private char MKTT_FUTURE = 'F';
	private char MKTT_OPTION = 'O';

	public CReport gCReport = null;
	public RFReport gRfReport = null;
	public VSReport gvsReport = null;
	/**
	 * Empty until an lu_query method sets it, and an empty value takes the last, non-"U"/"V"
	 * branch everywhere.
	 */
	public String m_market = "";
	public String m_kind = "REPORT";
	public String m_Class = "";

	public TradeOrderTable gJReport = null;
	public TradeLayout gJRfReport = null;

	private int count = 0;

	private ActionQueue m_Queue = null;

	@Override
	public void pushData(String msg) {
		// Created lazily because setData and free release the queue; the next push after either
		// one builds a new queue.
		if (m_Queue == null) {
			m_Queue = new ActionQueue(this);
		}

		m_Queue.doAction(new String[] { "pushData", msg }, 200);
	}

	@Override
	public void pushObject(String command, ArrayList<AxisPush> arr, AxisPush push) {
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				AxisPush entry = arr.get(i);
				char fldid = entry.getData(0).charAt(0);
				if (fldid == 'G') {
					pushData(CommonLib.pushToString(entry));
				}
			}
		} else if (push != null) {
			char fldid = push.getData(0).charAt(0);

			if (fldid == 'G') {
				pushData(CommonLib.pushToString(push));
			}
		}
	}

	@Override
	public void doActionQueue(String[] argv) {
		// Only the two-element arrays that pushData builds are applied, with the message in slot
		// 1.
		if (argv != null && argv.length == 2) {
			doRTS(argv[1]);
		}
	}

	@Override
	public void onQueueFinish() {
	}

	/**
	 * Only gvsReport, gJReport and gJRfReport are built here. gCReport and gRfReport stay null
	 * until a detail or deal query creates them, so until then non-REPORT kinds get defaults from
	 * the accessors.
	 */
	public KwReport(Context context, fmProperties.foLayoutProperties fProperties, Rect rDrawRect) {
		super(context, fProperties, rDrawRect);

		ConnectManager connectManager = BaseMyApp.getInstance().getConnectManager();
		if (connectManager != null) {
			m_SessionID = connectManager.getAttributes(ConnectKey.TRADE).getSession();
		}

		m_kind = getProperties("ReportKind", ReportKind.REPORT.toString());
		m_Class = getProperties("ReportClass", "");
		gvsReport = new VSReport(ReportKind.valueOf(m_kind).getValue(), true);
		gJReport = new TradeOrderTable(ReportKind.valueOf(m_kind).getValue(), true);
		gJRfReport = new TradeLayout(ReportKind.valueOf(m_kind).getValue(), true);
	}

	@Override
	public void free() {
		if (m_Queue != null) {
			m_Queue.release();
			m_Queue = null;
		}
		gCReport = null;
		gRfReport = null;
		gvsReport = null;
		gJReport = null;

		LuaReportRecord.release();
	}

	@Override
	public void addControls(FrameLayout vg) {
	}

	/**
	 * If no report object handles the notice, the result stays at status 'S' and row 0.
	 */
	private void doRTS(String cords) {
		char status = 'S';
		int row = 0;
		if (m_market.equalsIgnoreCase("U")) {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				Pair<Character, Integer> p = gJRfReport.applyOrder(cords);
				status = p.first;
				row = p.second;

				// In the REPORT path, an 'U' or 'D' status moves the row up by one. For example,
				// applyOrder returning ('U', 4) reports row 5.
				if (status == 'U' || status == 'D')
					row = row + 1;

			} else {
				if (gRfReport != null) {
					// The native dispatchers take Big5 bytes, while the Java table classes parse
					// the String directly.
					NoticeStatus instatus = gRfReport.DispatchNotice(CommonLib.StringToBytes(cords, "Big5"));
					status = instatus.getStatus();
					row = instatus.getRow();
				}
			}
		} else if (m_market.equalsIgnoreCase("V")) {
			NoticeStatus instatus = gvsReport.DispatchNotice(CommonLib.StringToBytes(cords, "Big5"));
			status = instatus.getStatus();
			row = instatus.getRow();
		} else {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				Pair<Character, Integer> p = gJReport.handleReply(cords);
				status = p.first;
				row = p.second;
				if (status == 'U' || status == 'D')
					row = row + 1;
			} else {

				if (gCReport != null) {
					NoticeStatus instatus = gCReport.DispatchNotice(CommonLib.StringToBytes(cords, "Big5"));
					status = instatus.getStatus();
					row = instatus.getRow();
				}
			}
		}

		// Joins status and row with a quote-comma-quote separator; status 'U' and row 5 give
		// U","5.
		triggerRunProc("dec_OnNotice", "" + status + "\",\"" + row);
	}

	private void TEST_DispatchNotice(String cords) {
		String line = "";
		String rowstr = "";
		String channel = "";
		String sysorder = "";
		String account = "";

		int offset = 0;
		offset = cords.indexOf('\n');

		if (offset != -1) {
			line = cords.substring(0, offset);
			cords = cords.substring(offset + 1);
		}

		while (!line.equals("")) {
			offset = line.indexOf('\t');

			if (offset != -1) {
				rowstr = line.substring(0, offset);
				line = line.substring(offset + 1);

				offset = line.indexOf('\t');
				if (offset != -1) {
					int next = offset + 1;
					channel = line.substring(0, offset);

					// a '\r' inside the second field ends the record early
					offset = channel.indexOf('\r');
					if (offset != -1) {
						next = offset + 1;
						sysorder = channel.substring(0, offset);
					}
					line = line.substring(next);
				} else {
					line = "";
				}
			} else {
				break;
			}
		}

		while (!cords.equals("")) {
			offset = cords.indexOf('\t');
			if (offset != -1) {
				sysorder = cords.substring(0, offset);
				cords = cords.substring(offset + 1);

				offset = cords.indexOf('\t');
				if (offset != -1) {
					account = cords.substring(0, offset);
					cords = cords.substring(offset + 1);
				} else {
					cords = "";
				}
			} else {
				break;
			}
		}

	}

	@Override
	public void setData(byte[] data, int len, int key) {
		int row = 0;
		ReportKind kind = ReportKind.valueOf(m_kind);
		switch (kind) {
		case REPORT:
			if (m_market.equalsIgnoreCase("U")) {
				row = gJRfReport.loadRows(data);
			} else if (m_market.equalsIgnoreCase("V")) {
				row = gvsReport.DispatchReport(data);
			} else {
				row = gJReport.parseResponse(data);
			}
			break;

		case DEAL:
			// A "U" market whose gRfReport is still null also falls through to gCReport.
			if (m_market.equalsIgnoreCase("U") && (gRfReport != null)) {
				row = gRfReport.DispatchDealDetail(data);
			} else {
				if (gCReport != null)
					row = gCReport.DispatchDealDetail(data);
			}
			break;

		case ODERDETAIL:
			if (m_market.equalsIgnoreCase("U") && (gRfReport != null)) {
				row = gRfReport.DispatchOrderDetail(data);
			} else {
				if (gCReport != null)
					row = gCReport.DispatchOrderDetail(data);
			}
			break;

		case DEALMERGE:

			if (m_market.equalsIgnoreCase("U") && (gRfReport != null)) {
				row = gRfReport.DispatchDeal(data);
			} else if (m_market.equalsIgnoreCase("V")) {
				row = gvsReport.DispatchDeal(data);
			} else {
				if (gCReport != null)
					row = gCReport.DispatchDeal(data);
			}
			break;

		default:
			break;
		}

		// Releasing the queue here drops any push notices still waiting, so they are not applied
		// on top of the freshly loaded rows.
		if (m_Queue != null) {
			m_Queue.release();
			m_Queue = null;
		}

		triggerRunProc("dec_OnReceive", String.valueOf(row));

	}

	/**
	 * Looks up by order number first and falls back to the sequence number when the result is
	 * negative. A negative return still means not found. Market "V" takes the non-"U" branch and
	 * searches gJReport or gCReport, not gvsReport.
	 */
	public int lu_getRowwithOrno(String account, String symbol, String orno) {
		if (!m_market.equalsIgnoreCase("U")) {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				int row = gJReport.findIndexByAccountOrder(account, symbol, orno);
				if (row < 0)
					row = gJReport.findIndexBySeqNo(account, orno);
				return row;
			} else {
				// Returns 0 rather than a negative value when no detail query has created
				// gCReport.
				if (gCReport == null)
					return 0;

				int row = gCReport.GetRowByOrderNo(account, symbol, orno);
				if (row < 0) {
					row = gCReport.GetRowBySeqNo(account, orno);
				}
				return row;
			}
		} else {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				int row = gJRfReport.findRowByOrderNo(orno);
				if (row < 0)
					row = gJRfReport.findRowByKey(orno);
				return row;
			} else {
				if (gRfReport == null)
					return 0;
				int row = gRfReport.GetRowByOrderNo(orno);
				if (row < 0) {
					row = gRfReport.GetRowBySeqNo(orno);
				}
				return row;
			}
		}
	}

	public Object lu_getData(int row) {
		ReportRecord record = null;
		// A "U" REPORT reads the rows setData loaded into gJRfReport. Another "U" kind without
		// gRfReport falls through to the checks below rather than returning.
		if (m_market.equalsIgnoreCase("U")) {
			if (m_kind.equalsIgnoreCase("REPORT"))
				return LuaReportRecord.getInstance(gJRfReport.getRow(row));
			if (gRfReport != null) {
				record = gRfReport.getData(row);
				return LuaReportRecord.getInstance(record);
			}
		}

		if (m_market.equalsIgnoreCase("V")) {
			record = gvsReport.getData(row);
			return LuaReportRecord.getInstance(record);
		}

		if (m_kind.equalsIgnoreCase("REPORT")) {
			return LuaReportRecord.getInstance(gJReport.getRecord(row));
		} else {
			if (gCReport != null) {
				record = gCReport.getData(row);
				return LuaReportRecord.getInstance(record);
			} else {
				// With no report object, scripts still receive a record, just an empty one.
				return LuaReportRecord.getInstance(new HashMap<String, String>());
			}
		}

	}

	/**
	 * Returns "" when the needed report object is null or the key has no value.
	 */
	public String lu_getDatawithRowwithKey(int row, String key) {
		ReportRecord record = null;
		String value = "";
		if (m_market.equalsIgnoreCase("U")) {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				value = gJRfReport.getValue(row, key);
			} else {
				if (gRfReport == null)
					return "";

				record = gRfReport.getData(row);
				value = LuaReportRecord.getInstance(record).get(key);
			}
		} else if (m_market.equalsIgnoreCase("V")) {
			record = gvsReport.getData(row);
			value = LuaReportRecord.getInstance(record).get(key);
		} else {
			if (m_kind.equalsIgnoreCase("REPORT")) {
				value = gJReport.getField(row, key);
			} else {
				if (gCReport == null)
					return "";

				record = gCReport.getData(row);
				value = LuaReportRecord.getInstance(record).get(key);
			}
		}

		return (value == null) ? "" : value;
	}

	public void lu_dataProcessingFinish() {

	}

	/**
	 * Stores the market so that setData and doRTS pick the matching parser. For "U", insid and
	 * symb are not sent. An empty bs, busid or insid string throws StringIndexOutOfBoundsException
	 * on charAt(0) in the branch that reads it. Otherwise it returns true once the request is
	 * sent.
	 */
	public boolean lu_queryReportBySymb(String market, String account, String busid, String insid, String bs, String symb) {
		m_market = market;
		byte[] bytes;
		String rtnString;

		if (m_market.equalsIgnoreCase("U")) {
			rtnString = gJRfReport.formatOrder(m_Context, "PIFORRPT", market, account, busid, "", bs.charAt(0));
			bytes = CommonLib.StringToBytes(rtnString, "Big5");
			sendTR(m_SessionID, 1, "PIFORRPT", bytes, 5);
		} else {
			rtnString = gJReport.buildRequest(m_Context, "PRHOXRPT", market, account, busid.charAt(0), insid.charAt(0), bs.charAt(0), symb);
			bytes = CommonLib.StringToBytes(rtnString, "Big5");
			sendTR(m_SessionID, 1, "PRHOXRPT", bytes, 5);
		}

		return true;
	}

	public boolean lu_queryOrderRequestwithMarketwithAccountwithStatus(String market, String account, String status) {
		m_market = market;
		byte[] bytes;
		String rtnString;

		if (m_market.equalsIgnoreCase("U")) {

			rtnString = gJRfReport.formatOrder(m_Context, "PIFORRPT", market, account, status, "", '1');
			bytes = CommonLib.StringToBytes(rtnString, "Big5");
			sendTR(m_SessionID, 1, "PIFORRPT", bytes, 5);

		} else if (m_market.equalsIgnoreCase("V")) {
			// Expects an account of the form "123-456", which splits into ["123", "456"]. With
			// fewer than two parts it returns false without sending, though m_market has already
			// been changed.
			String[] ary = account.split("-");

			if (ary.length < 2)
				return false;

			rtnString = gvsReport.GetvsOrderRequest(account, ary[0], ary[1], status.charAt(0));
			bytes = CommonLib.StringToBytes(rtnString, "Big5");
			sendTR(m_SessionID, 1, "PRHOVRPT", bytes, 5);
		} else {

			rtnString = gJReport.buildQueryRequest(m_Context, "PRHOXRP2", market, account, status);
			bytes = CommonLib.StringToBytes(rtnString, "Big5");
			sendTR(m_SessionID, 1, "PRHOXRPT", bytes, 5);
		}
		return true;
	}

	public boolean lu_queryOrderDetailRequestwithMarketwithAccountwithSeqno(String market, String account, String seqno) {
		// Valid only for the ODERDETAIL kind with a one-character market; any other input returns
		// false and leaves m_market unchanged.
		if (market == null || seqno == null || account == null || market.length() != 1 || !m_kind.equals(ReportKind.ODERDETAIL.toString()))
			return false;
		m_market = market;

		String requeststr;
		byte[] src;

		if (m_market.equalsIgnoreCase("U")) {
			// A new RFReport replaces any earlier one, so rows from a previous detail query are
			// discarded before the response arrives.
			gRfReport = new RFReport(ReportKind.valueOf(m_kind).getValue(), true);
			requeststr = gRfReport.GetOrderDetailRequest(market.charAt(0), account, seqno);
			src = CommonLib.StringToBytes(requeststr, "Big5");
			sendTR(m_SessionID, 1, "PIFORTDL", src, 5);

		} else {
			// "V" and every other non-"U" market use CReport here.
			gCReport = new CReport(ReportKind.valueOf(m_kind).getValue(), true);

			requeststr = gCReport.GetOrderDetailRequest(market.charAt(0), account, seqno);

			src = CommonLib.StringToBytes(requeststr, "Big5");
			sendTR(m_SessionID, 1, "PRHODTLO", src, 5);
		}

		return true;
	}

	public boolean lu_queryDealRequestwithMarketwithAccount(String market, String account) {
		// Valid only for the DEALMERGE kind. For "V" it reuses the gvsReport built in the
		// constructor instead of creating a new object.
		if (market == null || account == null || market.length() != 1 || !m_kind.equals(ReportKind.DEALMERGE.toString()))
			return false;

		m_market = market;

		String requeststr;
		byte[] src;

		if (m_market.equalsIgnoreCase("U")) {
			gRfReport = new RFReport(ReportKind.valueOf(m_kind).getValue(), true);
			requeststr = gRfReport.GetDealRequest(market.charAt(0), account);
			src = CommonLib.StringToBytes(requeststr, "Big5");
			sendTR(m_SessionID, 1, "PIFOREXE", src, 5);
		} else if (m_market.equalsIgnoreCase("V")) {

			String[] ary = account.split("-");

			if (ary.length < 2)
				return false;

			requeststr = gvsReport.GetVsDealRequest(account, ary[0], ary[1]);
			src = CommonLib.StringToBytes(requeststr, "Big5");
			sendTR(m_SessionID, 1, "PRHOVEXE", src, 5);
		} else {
			gCReport = new CReport(ReportKind.valueOf(m_kind).getValue(), true);

			requeststr = gCReport.GetDealRequest(market.charAt(0), account);

			src = CommonLib.StringToBytes(requeststr, "Big5");
			sendTR(m_SessionID, 1, "PRHOXEXE", src, 5);
		}

		return true;
	}

	public boolean lu_queryDealDetailRequestwithMarketwithAccountwithSeqno(String market, String account, String seqno) {
		// Valid only for the DEAL kind. It always builds a CReport and leaves m_market unchanged,
		// so setData's DEAL branch is chosen by the market an earlier query stored.
		if (market == null || seqno == null || account == null || market.length() != 1 || !m_kind.equals(ReportKind.DEAL.toString()))
			return false;

		String requeststr;
		byte[] src;

		gCReport = new CReport(ReportKind.valueOf(m_kind).getValue(), true);

		requeststr = gCReport.GetDealDetailRequest(market.charAt(0), account, seqno);

		src = CommonLib.StringToBytes(requeststr, "Big5");
		sendTR(m_SessionID, 1, "PRHOXEXE", src, 5);

		return true;
	}

}
