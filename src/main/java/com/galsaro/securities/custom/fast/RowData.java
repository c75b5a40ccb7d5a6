package com.galsaro.securities.custom.fast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of the price ladder: a text per column plus, per column, the working orders
 * (notices: order number, order and dealt quantity) and the auto orders (detail -> quantity)
 * that sit at this row's price. Each setter returns the new text of that column, which is the
 * quantity still open there ("" when nothing is left), and keeps it as the column's text so the
 * row shows it again when it is rebound.
 */
public class RowData {

	private final int id;
	private final int columnCount;
	private final int[] columnWidths;
	private final String[] texts;
	private final String[] colors;
	private final Map<Integer, Map<String, Notice>> notices = new LinkedHashMap<Integer, Map<String, Notice>>();
	private final Map<Integer, Map<String, Integer>> autoNotices = new LinkedHashMap<Integer, Map<String, Integer>>();

	public RowData(int id, int columnCount, int[] columnWidths) {
		this(id, columnCount, columnWidths, new String[columnCount], null);
	}

	/**
	 * @param colors per column a palette index as decimal text, or null for the default colour
	 */
	public RowData(int id, int columnCount, int[] columnWidths, String[] texts, String[] colors) {
		this.id = id;
		this.columnCount = columnCount;
		this.columnWidths = columnWidths;
		this.texts = texts != null ? texts : new String[columnCount];
		this.colors = colors;
	}

	public int getId() {
		return id;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	public String[] getTexts() {
		return texts;
	}

	public String[] getColors() {
		return colors;
	}

	public String getText(int col) {
		return texts[col];
	}

	public void setText(int col, String text) {
		texts[col] = text;
	}

	/** Adds or replaces the auto order {@code detail} with {@code amount} in column col. */
	public String setTopValue(int col, int amount, String detail) {
		autoOrders(col).put(detail, amount);
		return showAutoTotal(col);
	}

	/** Takes {@code vol} off the auto order {@code brk} in column col; at 0 or less it is gone. */
	public String setDetail(int col, int vol, String brk) {
		Map<String, Integer> orders = autoOrders(col);
		Integer amount = orders.get(brk);
		if (amount != null) {
			if (amount - vol > 0) {
				orders.put(brk, amount - vol);
			} else {
				orders.remove(brk);
			}
		}
		return showAutoTotal(col);
	}

	/** A fill report for a working order: same as addQuote. */
	public String setQuote(int col, int vol, int nearby, String value, String brk) {
		return addQuote(col, vol, nearby, value, brk);
	}

	/**
	 * Adds or updates the working order {@code orderNo} in column col with its
	 * order quantity {@code qty} and dealt quantity {@code dealQty}; {@code seqNo} is its
	 * sequence number.
	 */
	public String addQuote(int col, int qty, int dealQty, String orderNo, String seqNo) {
		workingOrders(col).put(orderNo, new Notice(qty, dealQty, orderNo, seqNo));
		return showOpenTotal(col);
	}

	/** Removes the working order {@code orderNo} from column col (cancelled or fully dealt). */
	public String setAmount(int col, int qty, int dealQty, String orderNo, String seqNo) {
		workingOrders(col).remove(orderNo);
		return showOpenTotal(col);
	}

	/** Drops the working orders of column col and clears its text. */
	public void clearChange(int col) {
		notices.remove(col);
		texts[col] = "";
	}

	/** Drops the auto orders of column col and clears its text. */
	public void clearTopChange(int col) {
		autoNotices.remove(col);
		texts[col] = "";
	}

	/** Order numbers of the working orders in column col, each followed by ";". */
	public String getNotice(int col) {
		StringBuilder sb = new StringBuilder();
		Map<String, Notice> orders = notices.get(col);
		if (orders != null) {
			for (Notice n : orders.values()) {
				sb.append(n.m_orno).append(';');
			}
		}
		return sb.toString();
	}

	/** Details of the auto orders in column col, each followed by ";". */
	public String getAutoNotice(int col) {
		StringBuilder sb = new StringBuilder();
		Map<String, Integer> orders = autoNotices.get(col);
		if (orders != null) {
			for (String detail : orders.keySet()) {
				sb.append(detail).append(';');
			}
		}
		return sb.toString();
	}

	private Map<String, Notice> workingOrders(int col) {
		Map<String, Notice> orders = notices.get(col);
		if (orders == null) {
			orders = new LinkedHashMap<String, Notice>();
			notices.put(col, orders);
		}
		return orders;
	}

	private Map<String, Integer> autoOrders(int col) {
		Map<String, Integer> orders = autoNotices.get(col);
		if (orders == null) {
			orders = new LinkedHashMap<String, Integer>();
			autoNotices.put(col, orders);
		}
		return orders;
	}

	private String showOpenTotal(int col) {
		int open = 0;
		for (Notice n : workingOrders(col).values()) {
			open += n.m_oqty - n.m_dealqty;
		}
		texts[col] = open > 0 ? String.valueOf(open) : "";
		return texts[col];
	}

	private String showAutoTotal(int col) {
		int total = 0;
		for (int amount : autoOrders(col).values()) {
			total += amount;
		}
		texts[col] = total > 0 ? String.valueOf(total) : "";
		return texts[col];
	}
}
