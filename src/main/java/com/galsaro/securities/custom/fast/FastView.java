/*
 * A price ladder view: a header row of column labels, a ListView of price rows backed by
 * RowAdapter, and a bottom row of blank Cells that listen for value changes. setup must run first,
 * because it creates the change sets, the column maps, the adapter and the list. setRows then
 * loads the rows and builds priceIndex and labelIndex, which every later update uses to find a row
 * by price or by label. Updates write into RowData through the adapter and, when not scrolling,
 * also patch the on-screen RowView directly. refreshRows and refreshTopRows clear change markers,
 * notify listeners and post one coalesced MSG_REFRESH; centering goes through MSG_CENTER, which
 * stops after a touch scroll until setCenter(true).
 */
package com.galsaro.securities.custom.fast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.fmProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;


/**
 * Vertical layout whose children after setup are the header row at index 0, the list, then the
 * blank row; rebuildHeaderRow relies on the header staying at child 0.
 */
public class FastView extends LinearLayout {
	/**
	 * Set in setup from the layout properties and handed to the adapter; paintColor and textColor
	 * are resolved through AxisColor.
	 */
	public int paintColor;
	public int textColor;

	/**
	 * Created in setup; most methods dereference it without a null check, so they must not be
	 * called before setup.
	 */
	public RowAdapter adapter;
	public ItemEventListener listener;
	public Context context;
	public ListView listView;
	/**
	 * Adapter position of the centered price row, -1 when none; set by setRows and setPosition,
	 * read by the MSG_CENTER handler.
	 */
	public int selectedPosition = -1;
	/**
	 * Rebuilt on each setRows; keys are the middle-column text parsed as Float, so "10.50" and
	 * "10.5" map to the same row.
	 */
	public HashMap<Float, Integer> priceIndex; // 商品下標
	/**
	 * Non-numeric middle texts, keyed "B"+text for rows in the first half of the data and "S"+text
	 * for the rest, so the same label can sit on both sides.
	 */
	public HashMap<String, Integer> labelIndex; // 商品下標
	/**
	 * bidRows and askRows collect rows touched by quote updates since the last refreshRows;
	 * fireNotice reads them, and refreshRows clears their change markers and empties them.
	 */
	public HashSet<Integer> bidRows; // 買成交改變的列
	public HashSet<Integer> askRows; // 賣成交改變的列
	/**
	 * Same role as bidRows and askRows for the TBN and TSN columns, filled by addTopRow and
	 * emptied by refreshTopRows.
	 */
	public HashSet<Integer> topBidRows;
	public HashSet<Integer> topAskRows;
	/**
	 * Maps each key of indexKeys to its column position; a key absent from indexKeys gives null.
	 */
	public HashMap<String, Integer> columnIndex;
	/**
	 * The middle column is length / 2 with integer division, which Math.floor leaves unchanged: 5
	 * types give middle 2, bid column 1 and ask column 3.
	 */
	public String[] columnTypes;
	public int[] columnWidths;
	/**
	 * Set when the user starts a touch scroll; while true, requestCenter posts nothing. Cleared by
	 * setCenter(true) and reset.
	 */
	public boolean centerSuppressed = false;
	/**
	 * Created lazily by addListener; every access goes through listenerLock.
	 */
	public Set<ValueListener> listeners;
	public final Object listenerLock = new Object();
	/**
	 * Message codes for handler; handleMessage acts on MSG_REFRESH and MSG_CENTER.
	 */
	public final int MSG_REFRESH = 100;
	public final int MSG_RELAYOUT = 200;
	public final int MSG_CENTER = 300;
	public boolean enabled = true;
	public Handler handler;

	public int bgColor = 0;
	public int highlightColor = 0;
	public int fontSize = 0;
	/**
	 * While true, in-place updates skip patching visible RowViews and only change adapter data.
	 * The handler sets it on each refresh or center, and the layout listener in setup flips it.
	 */
	public boolean scrolling = false;
	/**
	 * Row height after scaling in setup; setScale and rebuildHeaderRow derive their heights from
	 * it.
	 */
	public int rowHeight = 0;

	/**
	 * Constructor for inflation from XML; unlike the other constructor it sets neither the event
	 * listener nor the orientation.
	 */
	@SuppressLint("HandlerLeak")
	public FastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The no-argument Handler binds to the constructing thread's Looper, so messages are
		// handled on that thread, normally the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_REFRESH) {
					if (adapter != null) {
						// scrolling is set before notifyDataSetChanged so direct RowView patches
						// stay off while the list rebinds its rows.
						scrolling = true;
						adapter.notifyDataSetChanged();
					}
				}

				if (msg.what == MSG_CENTER) {
					if (adapter != null) {
						scrolling = true;

						// The height is read before the data change; an offset of h / 2 places the
						// top of the selected row at the vertical middle.
						int h = listView.getHeight();
						// 資料列置中
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(selectedPosition, h / 2);
					}
				}
			}
		};

	}

	@SuppressLint("HandlerLeak")
	public FastView(Context context, ItemEventListener eventListener) {
		super(context);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_REFRESH) {
					if (adapter != null) {
						scrolling = true;
						adapter.notifyDataSetChanged();
					}
				}

				if (msg.what == MSG_CENTER) {
					if (adapter != null) {
						scrolling = true;

						int h = listView.getHeight();
						// 資料列置中
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(selectedPosition, h / 2);
					}
				}
			}
		};

		this.context = context;
		listener = eventListener;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * A null listener, or a call before any addListener, does nothing.
	 */
	public void removeListener(ValueListener listener) {
		if (listener == null)
			return;
		synchronized (listenerLock) {
			if (listeners != null) {
				if (listeners.remove(listener)) {
					listeners.isEmpty();
				}
			}
		}
	}

	// load OB data
	public void setRows(ArrayList<String> data, String currentPrice) {
		// With 5 column types, middlePos is 2.
		int middlePos = (int) Math.floor(columnTypes.length / 2);
		priceIndex = new HashMap<Float, Integer>();
		labelIndex = new HashMap<String, Integer>();
		ArrayList<RowData> rows = new ArrayList<RowData>(data.size());
		for (int i = 0; i < data.size(); i++) {
			String[] texts = new String[columnWidths.length];
			String[] extras = new String[columnWidths.length];

			// Only the first two tab-separated parts are used; any further parts are dropped.
			String[] amountDetailStrings = data.get(i).split("\t");
			if (amountDetailStrings.length > 1) {
				texts[middlePos] = amountDetailStrings[0];
				extras[middlePos] = amountDetailStrings[1];
			} else {
				texts[middlePos] = data.get(i);
			}

			// Rows get the full column count and widths so later updates can write into the bid
			// and ask columns.
			rows.add(new RowData(i, columnWidths.length, columnWidths, texts, extras));

			// 快速查詢價格列數
			String k = texts[middlePos];
			// The regex takes an optional minus, digits and an optional fraction; "1e3" or ".5" go
			// to labelIndex. Example with 10 entries: "UNCH" at row 3 is stored as "BUNCH", at row
			// 7 as "SUNCH".
			if (k.matches("-?\\d+(\\.\\d+)?"))
				priceIndex.put(Float.parseFloat(k), i);
			else
				// 快速查詢非價格的tag(ex: B:咬進, S:賣出, UNCH...)
				labelIndex.put(i < (data.size() / 2) ? "B" + k : "S" + k, i);

			// 設定目前價格列數
			if (currentPrice.equalsIgnoreCase(data.get(i)))
				selectedPosition = i;
		}
		// Replaces the whole adapter content, so values from earlier rows are gone.
		adapter.setItems(rows);
	}

	// set price
	public void setCellValue(String bs, String price, String value) {
		if (priceIndex != null && priceIndex.size() > 0) {
			if (price.equalsIgnoreCase(""))
				return;
			Integer index;
			// A label lookup uses bs + price, so bs must be "B" or "S" to match the keys built by
			// setRows.
			if (price.matches("-?\\d+(\\.\\d+)?")) // 數字
				index = priceIndex.get(Float.parseFloat(price));
			else
				index = labelIndex.get(bs + price);
			if (index == null)
				return;

			int middlePos = (int) Math.floor(columnTypes.length / 2);
			int col = bs.equalsIgnoreCase("B") ? middlePos - 1 : middlePos + 1;
			// Adapter data is written first, so the value survives even when the row is off screen
			// and gets rebound later.
			RowData vr = adapter.getItem(index);
			vr.setText(col, value);
			adapter.setItem(vr, index);
			// Skipped while scrolling; the next adapter refresh then shows the stored value.
			if (!scrolling) {
				// calc target item pos
				int visiblePos = index - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null) {
					rView.setCellText(bs.equalsIgnoreCase("B") ? middlePos - 1 : middlePos + 1, value);
				}
			}
		}
	}

	// 爆量
	public void requestRefresh() {
		if (!handler.hasMessages(MSG_REFRESH)) {
			Message m = new Message();
			m.what = MSG_REFRESH;
			handler.sendMessage(m);
		}
	}

	// post a message unless one with the same code is already queued
	public void sendHandlerMessage(int what, int arg1, String obj) {
		Message m = new Message();
		m.what = what;
		m.arg1 = arg1;
		m.obj = obj;
		if (!handler.hasMessages(what))
			handler.sendMessage(m);
	}

	// 重新置中
	public void requestCenter() {
		if (!centerSuppressed) {
			Message m = new Message();
			m.what = MSG_CENTER;
			if (!handler.hasMessages(MSG_CENTER))
				handler.sendMessage(m);
		}
	}

	public int getPosition() {
		return selectedPosition;
	}

	/**
	 * Moves the highlight to the row for price and re-centers when the new row nears the edge of
	 * the visible range. price must parse as a float, or Float.parseFloat throws
	 * NumberFormatException.
	 */
	public void setPosition(String price) {
		if (priceIndex == null || priceIndex.size() < 1 || adapter == null || adapter.getCount() < 1)
			return;
		float p = Float.parseFloat(price);
		if (!priceIndex.containsKey(p)) // 沒資料就return
			return;
		int index = priceIndex.get(p);

		int middlePos = (int) Math.floor(columnTypes.length / 2);

		int preVisiblePos;
		boolean needCenter = false;

		adapter.setCenterIndex(index);

		// 清除舊的置中標記的顏色
		if (selectedPosition != index) {
			preVisiblePos = selectedPosition - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
			RowView prevView = (RowView) listView.getChildAt(preVisiblePos);
			if (prevView != null) {
				prevView.setCellHighlighted(middlePos, false);
			}
			// A quarter of the visible span is the margin: first 10, last 30 gives 5; index 33
			// needs centering (38 > 30), index 20 does not (25 <= 30 and 15 >= 10).
			int avgVisibleRow = (listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) / 4;
			if (index + avgVisibleRow > listView.getLastVisiblePosition()
					|| index - avgVisibleRow < listView.getFirstVisiblePosition()) {
				needCenter = true;
			}
		}

		// 設定新的置中標記的顏色
		preVisiblePos = index - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
		RowView viewToHighlight = (RowView) listView.getChildAt(preVisiblePos);
		if (viewToHighlight != null) {
			viewToHighlight.setCellHighlighted(middlePos, true);
		}
		selectedPosition = index;

		// Centering only goes through requestCenter, so it is dropped while centerSuppressed is
		// true.
		if (needCenter)
			requestCenter();
	}

	/**
	 * Can be called from any thread; context must be an Activity for the cast to succeed.
	 */
	public void scrollToRowOnUi(final int position) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int h = listView.getHeight();
				listView.setSelectionFromTop(position, h / 2);
			}
		});
	}

	/**
	 * Only true has an effect; false leaves centerSuppressed as it is.
	 */
	public void setCenter(boolean center) {
		if (center) {
			centerSuppressed = false;
			requestCenter();
		}
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	/**
	 * Scales the base rowHeight from setup, not the current rect, so repeated calls don't
	 * compound: rowHeight 40 and scale 1.5 give 60. Left, top and right are kept.
	 */
	public void setScale(float scale) {
		int _rowHeight = (int) (rowHeight * scale);
		Rect r = adapter.getRowRect();
		adapter.setRowRect(new Rect(r.left, r.top,
				r.right, r.top + _rowHeight));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts at half of size and grows by 1 until the text bounds reach maxWidth or maxHeight,
	 * then returns the last size that fit. For size 20, if 14 is the first size that fails, it
	 * returns 13. The result is not capped at size; blank text gives 0.
	 */
	private float fitTextSize(String text, float size, int maxWidth, int maxHeight) {
		if (text == null || text.trim().equalsIgnoreCase(""))
			return 0;

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		float s = size / 2;
		p.setTextSize(s);
		boolean done = false;
		do {
			Rect bounds = new Rect();
			p.getTextBounds(text, 0, text.length(), bounds);

			if (bounds.width() < maxWidth && bounds.height() < maxHeight) {
				s += 1;
				p.setTextSize(s);
			} else {
				done = true;
			}
		} while (!done);

		return s - 1;
	}

	/**
	 * Clears indexes, selection and change sets, tells every listener with a null key and value,
	 * and empties the adapter; adapter must exist.
	 */
	public void reset() {
		selectedPosition = -1;
		centerSuppressed = false;
		if (priceIndex != null)
			priceIndex.clear();
		if (labelIndex != null)
			labelIndex.clear();
		if (bidRows != null)
			bidRows.clear();
		if (askRows != null)
			askRows.clear();
		if (topBidRows != null)
			topBidRows.clear();
		if (topAskRows != null)
			topAskRows.clear();

		// Blank-row cells receive (null, null) here, so they must handle null keys.
		notifyListeners(null, null);

		ArrayList<RowData> rows = new ArrayList<RowData>();
		adapter.setItems(rows);
	}

	/**
	 * 內外線
	 * 
	 * @param index
	 * @param price
	 * @param amount
	 * @param detail
	 */
	public void addTopRow(int index, String price, int amount, String detail) {
		if (priceIndex != null && priceIndex.size() > 0) {
			Integer i = priceIndex.get(Float.parseFloat(price));
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			if (i == null)
				return;
			// The sets come from setup; before setup they are null.
			HashSet<Integer> rows = index < middlePos ? topBidRows : topAskRows;
			rows.add(i);
			RowData vr = adapter.getItem(i);
			String newAmount = vr.setTopValue(index, amount, detail);
			adapter.setItem(vr, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < middlePos ? columnIndex.get("TBN") : columnIndex.get("TSN"), newAmount);
			}
		}
	}

	/**
	 * 內外線
	 * 
	 * @param index
	 * @param price
	 * @param nearby
	 * @param detail
	 */
	public void updateTopRow(int index, String price, int nearby, String detail) {
		if (priceIndex != null && priceIndex.size() > 0) {
			Integer i = priceIndex.get(Float.parseFloat(price));
			if (i == null)
				return;
			RowData vr = adapter.getItem(i);
			String s = vr.setTopValue(index, nearby, detail);
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			adapter.setItem(vr, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < middlePos ? columnIndex.get("TBN") : columnIndex.get("TSN"), s);
			}
		}
	}

	/**
	 * Clears the top change markers of every recorded row, empties both sets, sends "TBN" and
	 * "TSN" with null values to listeners, then posts a coalesced refresh.
	 */
	public void refreshTopRows() {
		if (topBidRows != null) {
			for (Integer r : topBidRows) {
				RowData vr = adapter.getItem(r);
				vr.clearTopChange(columnIndex.get("TBN"));
				adapter.setItem(vr, r);
			}
			topBidRows.clear();
		}
		if (topAskRows != null) {
			for (Integer r : topAskRows) {
				RowData vr = adapter.getItem(r);
				vr.clearTopChange(columnIndex.get("TSN"));
				adapter.setItem(vr, r);
			}
			topAskRows.clear();
		}
		notifyListeners("TBN", null);
		notifyListeners("TSN", null);

		Message m = new Message();
		m.what = MSG_REFRESH;
		// 如果訊息佇列中沒有重繪的訊息，就進行重繪
		if (!handler.hasMessages(m.what))
			handler.sendMessage(m);
	}

	/**
	 * 委託
	 * 
	 * @param index
	 * @param price
	 * @param vol
	 * @param brk
	 */
	public void updateRowDetail(int index, String price, int vol, String brk) {
		if (priceIndex != null && priceIndex.size() > 0) {
			Integer i = priceIndex.get(Float.parseFloat(price));
			if (i == null)
				return;
			RowData vr = adapter.getItem(i);
			String s = vr.setDetail(index, vol, brk);
			adapter.setItem(vr, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < 2 ? columnIndex.get("TBN") : columnIndex.get("TSN"), s);
			}
		}
	}

	/**
	 * Clears the BN and SN change markers of rows recorded by quote updates, empties the sets,
	 * notifies "BN" and "SN", and posts a coalesced redraw.
	 */
	public void refreshRows() {
		if (bidRows != null) {
			for (Integer r : bidRows) {
				RowData vr = adapter.getItem(r);
				vr.clearChange(columnIndex.get("BN"));
				adapter.setItem(vr, r);
			}
			bidRows.clear();
		}
		if (askRows != null) {
			for (Integer r : askRows) {
				RowData vr = adapter.getItem(r);
				vr.clearChange(columnIndex.get("SN"));
				adapter.setItem(vr, r);
			}
			askRows.clear();
		}
		notifyListeners("BN", null);
		notifyListeners("SN", null);

		Message m = new Message();
		m.what = MSG_REFRESH;
		// 如果訊息佇列中沒有重繪的訊息，就進行重繪
		if (!handler.hasMessages(m.what))
			handler.sendMessage(m);
	}

	/**
	 * 成交
	 */
	public void setCellQuoteValue(int index, String price, int vol, int nearby, String value, String brk) {
		if (priceIndex != null && priceIndex.size() > 0) {
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			Integer i;
			if (price.matches("-?\\d+(\\.\\d+)?")) {
				i = priceIndex.get(Float.parseFloat(price));
			} else {
				// 非數字價格
				String k = (index < middlePos ? "B" : "S") + price;
				i = labelIndex.get(k);
			}

			if (i == null)
				return;

			if (index < middlePos) {
				bidRows.add(i);
			} else {
				askRows.add(i);
			}

			RowData rd = adapter.getItem(i);
			String newValue = rd.setQuote(index, vol, nearby, value, brk);
			adapter.setItem(rd, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < middlePos ? columnIndex.get("BN") : columnIndex.get("SN"), newValue);
			}
		}

	}

	/**
	 * 成交 外
	 * 
	 * @param index
	 * @param price
	 * @param qty
	 * @param dealQty
	 * @param orderNo
	 * @param seqNo
	 */
	public void refreshCellQuote(int index, String price, int qty, int dealQty, String orderNo, String seqNo) {
		if (priceIndex != null && priceIndex.size() > 0) {
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			Integer i;
			if (price.matches("-?\\d+(\\.\\d+)?")) {
				i = priceIndex.get(Float.parseFloat(price));
			} else {
				// 非數字價格
				String k = (index < middlePos ? "B" : "S") + price;
				i = labelIndex.get(k);
			}

			if (i == null) {
				return;
			}

			if (index < middlePos) {
				bidRows.add(i);
			} else {
				askRows.add(i);
			}

			RowData rd = adapter.getItem(i);
			String newValue = rd.addQuote(index, qty, dealQty, orderNo, seqNo);
			adapter.setItem(rd, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < middlePos ? columnIndex.get("BN") : columnIndex.get("SN"), newValue);
			}
		}
	}

	/**
	 * 自動分價
	 * 
	 * @param index
	 * @param price
	 * @param qty
	 * @param dealQty
	 * @param orderNo
	 * @param seqNo
	 */
	public void refreshCellAmount(int index, String price, int qty, int dealQty, String orderNo, String seqNo) {
		if (priceIndex != null && priceIndex.size() > 0) {
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			Integer i;
			if (price.matches("-?\\d+(\\.\\d+)?")) {
				i = priceIndex.get(Float.parseFloat(price));
			} else {
				// 非數字價格
				String k = (index < middlePos ? "B" : "S") + price;
				i = labelIndex.get(k);
			}

			if (i == null)
				return;

			RowData rd = adapter.getItem(i);
			String newValue = rd.setAmount(index, qty, dealQty, orderNo, seqNo);
			adapter.setItem(rd, i);
			if (!scrolling) {
				int visiblePos = i.intValue() - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
				RowView rView = (RowView) listView.getChildAt(visiblePos);
				if (rView != null)
					rView.setCellText(index < middlePos ? columnIndex.get("BN") : columnIndex.get("SN"), newValue);
			}
		}
	}

	/**
	 * Copies the bid and ask texts from adapter data into every on-screen row view; it does
	 * nothing while scrolling. visiblePos is an adapter position and is turned into a child index
	 * per row.
	 */
	public void refreshVisibleRows() {
		if (!scrolling) {
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			for (int visiblePos = listView.getFirstVisiblePosition(); visiblePos <= listView.getLastVisiblePosition(); visiblePos++) {
				RowView rView = (RowView) listView.getChildAt(
						visiblePos - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
				if (rView != null) {
					RowData rd = adapter.getItem(visiblePos);
					String pBuy = rd.getText(middlePos - 1);
					rView.setCellText(middlePos - 1, pBuy);
					String pSell = rd.getText(middlePos + 1);
					rView.setCellText(middlePos + 1, pSell);
				}
			}
		}
	}

	/**
	 * get neighbor col value
	 * 
	 * @param price
	 * @param order
	 * @return
	 */
	public String getNeighborValue(String price, int order) {
		if (price.matches("-?\\d+(\\.\\d+)?")) {
			Integer rowIndex = priceIndex.get(Float.parseFloat(price));
			if (rowIndex == null)
				return null;
			Integer i = rowIndex + order;
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			RowData rd = adapter.getItem(i);
			String k = rd.getText(middlePos);
			return k;
		} else {
			return null;
		}
	}

	/**
	 * 建立分表
	 * 
	 * @param context
	 * @param rect
	 * @param positions
	 */
	private void buildRowLayout(Context context, Rect rect, String labels, float fontSize, int[] positions,
			String colorTypes, int highlightColor) {
		// this row contains all the blocks.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(rect.width(), rect.height()));

		String[] values = labels.split(";");
		if (values.length != positions.length)
			return;

		String[] colorList = colorTypes.split(";");
		if (colorList.length != positions.length)
			return;

		// The first longest label wins ties; its fitted size is then used for every header cell.
		int longest = 0;
		for (int i = 1; i < values.length; i++) {
			if (values[i].length() > values[longest].length())
				longest = i;
		}
		fontSize = fitTextSize(values[longest], fontSize, positions[longest], rect.height());

		for (int i = 0; i < values.length; i++) {
			if (positions[i] == 0)
				continue;

			Rect cellRect = new Rect(0, 0, positions[i], rect.height());

			int fc;
			// Color codes must be integers, or parseInt throws.
			fc = (int) AxisColor.getColor(Integer.parseInt(colorList[i]));

			// Every cell gets the same weight, so leftover width is spread evenly on top of the
			// fixed widths.
			LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(positions[i], rect.height(),
					19.0f);

			final Cell cell = new Cell(context, values[i], i, cellRect, fontSize,
					1, bgColor, fc, highlightColor);
			// Returning true on ACTION_DOWN keeps the gesture, so ACTION_UP arrives. A tap on the
			// middle cell asks to re-center; "D" columns fire bid notices, "TD" columns fire auto
			// notices, and any other column sends the cell text and type as an item event.
			cell.setOnTouchListener(new OnTouchListener() { // onClick
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Recomputed on each tap, so it follows the columnTypes present at tap
						// time.
						int middlePos = (int) Math.floor(columnTypes.length / 2);

						if (cell.index == middlePos) {
							// dispatch event to notify center
							listener.lu_setCenter(true);
						} else {
							if (cell.index != middlePos && columnTypes[cell.index].equalsIgnoreCase("D")) {
								fireNotice(cell.index);
								return true;
							} else if (cell.index != middlePos && columnTypes[cell.index].equalsIgnoreCase("TD")) {
								fireAutoNotice(cell.index);
								return true;
							} else if (cell.index != middlePos && !columnTypes[cell.index].equalsIgnoreCase("D")) {
								listener.getItemEvent(cell.text, columnTypes[cell.index]);
								return true;
							}
						}
					}
					// The middle-column tap and actions other than down and up fall through to
					// false.
					return false;
				}
			});
			row.addView(cell, cParams);
		}

		// Index 0 keeps the header above the list; rebuildHeaderRow removes child 0 for the same
		// reason.
		addView(row, 0);
	}

	/**
	 * 建立空白表
	 * 
	 * @param context
	 * @param rect
	 * @param positions
	 */
	private void buildBlankRow(Context context, Rect rect, String labels, float fontSize, int[] positions, int bgColor, int textColor, int highlightColor) {
		// this row contains all the blocks.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(rect.width(), rect.height()));
		String[] values = labels.split(";");
		if (values.length != positions.length)
			return;

		Rect cellRect;
		LinearLayout.LayoutParams cParams;

		for (int i = 0; i < values.length; i++) {
			if (positions[i] == 0)
				continue;

			cellRect = new Rect(0, 0, positions[i], rect.height());
			cParams = new LinearLayout.LayoutParams(positions[i], rect.height(), 19.0f);

			final Cell cell = new Cell(context, "", i, cellRect, fontSize, 1, bgColor, textColor,
					highlightColor);
			// Computed once per cell and captured by the touch listener, unlike the header, which
			// recomputes on each tap.
			final int middlePos = (int) Math.floor(columnTypes.length / 2);

			cell.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (cell.index == middlePos) {
							// dispatch event to notify center
							listener.lu_setCenter(true);
						} else {
							if (cell.index != middlePos && columnTypes[cell.index].equalsIgnoreCase("D")) {
								fireNotice(cell.index);
								return true;
							} else if (cell.index != middlePos && columnTypes[cell.index].equalsIgnoreCase("TD")) {
								fireAutoNotice(cell.index);
								return true;
							}
						}
					}
					return false;
				}
			});

			cell.setTag(i == middlePos ? "volx" : values[i]);
			row.addView(cell, cParams);
			// Cell must implement ValueListener; from here on it gets every notifyListeners call.
			addListener(cell);
		}

		// Appended last, so it sits below the list.
		addView(row);
	}

	/**
	 * B出價
	 * 
	 * @param srcIndex
	 */
	public void fireNotice(int srcIndex) {
		if (priceIndex != null && priceIndex.size() > 0) {
			String msg = "";
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			HashSet<Integer> affectedRows;
			if (srcIndex > middlePos)
				affectedRows = askRows;
			else
				affectedRows = bidRows;

			if (affectedRows != null && affectedRows.size() > 0) {
				for (int i : affectedRows) {
					msg += adapter.getItem(i).getNotice(srcIndex);
				}
				listener.getNoticeEvent(srcIndex, msg);
			}
		}
	}

	/**
	 * 委外爆量
	 * 
	 * @param srcIndex
	 */
	public void fireAutoNotice(int srcIndex) {
		if (priceIndex != null && priceIndex.size() > 0) {
			String msg = "";
			HashSet<Integer> affectedRows;
			int middlePos = (int) Math.floor(columnTypes.length / 2);
			if (srcIndex > middlePos)
				affectedRows = topAskRows;
			else
				affectedRows = topBidRows;

			if (affectedRows != null && affectedRows.size() > 0) {
				for (int i : affectedRows) {
					msg += adapter.getItem(i).getAutoNotice(srcIndex);
				}
				listener.getAutoNoticeEvent(srcIndex, msg);
			}
		}
	}

	/**
	 * Called by notifyListeners with a column key, or null from reset, and a value that the shown
	 * callers pass as null.
	 */
	public interface ValueListener {
		/**
		 * This notifies the listener when a value changes.
		 * 
		 * @param key modified key
		 * @param value new value for key
		 */
		public void onValueChanged(String key, String value);
	}

	/**
	 * External class add listeners.
	 * 
	 * @param listener ValueListener to add
	 */
	public void addListener(ValueListener listener) {
		if (listener == null)
			return;
		synchronized (listenerLock) {
			if (listeners == null)
				listeners = new HashSet<ValueListener>(1);
			if (listeners.add(listener)) {
				listeners.size();
			}
		}
	}

	public void updateValue(String key, String value) {
		notifyListeners(key, value);
	}

	/**
	 * notify listeners
	 * 
	 * @param key
	 * @param value
	 */
	public void notifyListeners(String key, String value) {
		synchronized (listenerLock) {
			if (listeners == null) { // no listener
				return;
			}
			for (ValueListener listener : listeners) {
				listener.onValueChanged(key, value);
			}
		}
	}

	/**
	 * Main initialization, and it must run before any data call. It scales sizes from the design
	 * rect to areaRect, builds the header, creates placeholder rows, the adapter and the list, and
	 * adds the blank row last.
	 */
	public void setup(Context context, Rect areaRect, fmProperties.foLayoutProperties layout, String labels, String headerLabel,
			String indexKeys,
			String types, int rowHeight, String widths, int bgColor, int fgColor, int highlightColor, float zoom) {
		bidRows = new HashSet<Integer>();
		askRows = new HashSet<Integer>();
		topBidRows = new HashSet<Integer>();
		topAskRows = new HashSet<Integer>();

		// Types, indexKeys and widths are all ";"-separated and are expected to line up column by
		// column.
		columnTypes = types.split(";");
		String[] _columnList = indexKeys.split(";");
		// If a key repeats, its last position wins in columnIndex.
		if (_columnList != null && _columnList.length > 0) {
			columnIndex = new HashMap<String, Integer>();
			for (int i = 0; i < _columnList.length; i++) {
				columnIndex.put(_columnList[i], i);
			}
		}

		// Ratio of the target width to the design width: 1080 / 720 = 1.5, so a rowHeight of 40
		// becomes 60. A ratio of zero or less falls back to 1.0.
		Double scaleUnit = (double) areaRect.width() / (double) layout.m_rect.width();
		if (scaleUnit <= 0)
			scaleUnit = 1.0;

		// get row height;
		this.rowHeight = (int) (rowHeight * scaleUnit);
		// Data rows use the scaled header height times zoom.
		int dataHeight = (int) (this.rowHeight * zoom);

		// get rows according to the needs;
		int rowCounts = (int) ((areaRect.height() * scaleUnit) / (this.rowHeight * 2));
		// get various width.
		String[] _sWidthList = widths.split(";");
		columnWidths = new int[_sWidthList.length];
		for (int i = 0; i < _sWidthList.length; i++) {
			// An empty width becomes 0, and zero-width columns get no cell in the header or the
			// blank row.
			if (_sWidthList[i].equalsIgnoreCase(""))
				columnWidths[i] = 0;
			else
				columnWidths[i] = (int) (Integer.parseInt(_sWidthList[i]) * scaleUnit);
		}

		// set bg color.
		this.bgColor = (int) AxisColor.getColor(bgColor);
		// set row fg color.

		int rowTextColor = (int) AxisColor.getColor(fgColor);

		this.highlightColor = (int) AxisColor.getColor(highlightColor);
		AxisFont f = AxisFont.getInstance();
		fontSize = f.getFontSizePixelsFromPoints(layout.m_fontSize);

		Rect rowRect = new Rect(areaRect.left, areaRect.top, areaRect.right, areaRect.top + this.rowHeight);

		// The first column always uses fgColor; later "B" columns get code 6, "S" columns code
		// 214, and all others fgColor.
		StringBuilder colorsBuidler = new StringBuilder();
		colorsBuidler.append(fgColor);
		for (int i = 1; i < columnTypes.length; i++) {
			if (columnTypes[i].equalsIgnoreCase("B")) {
				colorsBuidler.append(";6");
			} else if (!columnTypes[i].equalsIgnoreCase("S")) {
				colorsBuidler.append(";").append(fgColor);
			} else {
				colorsBuidler.append(";214");
			}
		}

		// build column labels and set
		buildRowLayout(context, rowRect, labels, fontSize, columnWidths, colorsBuidler.toString(), this.highlightColor);

		// set paint color.
		paintColor = (int) AxisColor.getColor(layout.m_paintColor);
		// set text color.
		textColor = (int) AxisColor.getColor(layout.m_textColor);
		// set up the data adapter.
		ArrayList<RowData> rows = new ArrayList<RowData>(rowCounts);
		for (int i = 0; i < rowCounts; i++) {
			rows.add(new RowData(i, columnWidths.length, columnWidths));
		}
		Rect dataRect = new Rect(areaRect.left, areaRect.top, areaRect.right,
				areaRect.top + dataHeight);

		adapter = new RowAdapter(context, rows, dataRect, fontSize, paintColor, textColor, this.highlightColor);

		listView = new ListView(context);
		// The list height leaves room for 2 rows, or 3 when headerLabel is non-empty: area 1200
		// and rowHeight 60 give 1080 with no header label.
		int headerRows = 2;
		if (headerLabel != null && !headerLabel.equalsIgnoreCase("")) {
			headerRows = 3;
		}
		int adjustHeight = areaRect.height() - (this.rowHeight * headerRows);

		// Blocking descendant focus keeps row children from taking focus, so taps reach
		// onItemClick.
		listView.setDescendantFocusability(AdapterView.FOCUS_BLOCK_DESCENDANTS);
		// adjust for header. height
		listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adjustHeight));
		// The tapped column comes from the RowView tag as an Integer; a null middle text or a null
		// tag ends the tap. Dispatch: "D" sends a notice, "TD" an auto notice, the middle column
		// an auto event, and other columns an item event. A label row fires only if the column
		// type plus text maps to this exact position: "BUNCH" = 3 fires at position 3 and is
		// dropped at 7.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int middlePos = (int) Math.floor(columnTypes.length / 2);

				RowData rd = adapter.getItem(position);
				String pBuy = rd.getText(middlePos);
				
				if (pBuy == null)
					return;
				
				if( view.getTag() == null)
					return;
				
				RowView rView = (RowView) view;
				// The tag is unboxed from Integer; any other tag type fails the cast.
				int index = (int) rView.getTag();
				rView.setCellHighlighted(index, false);

				if (columnTypes[index].equalsIgnoreCase("D")) { // 出價
					String msg = rd.getNotice(index);
					if (!msg.equalsIgnoreCase(""))
						listener.getNoticeEvent(index, msg);
				} else if (columnTypes[index].equalsIgnoreCase("TD")) { // 內外爆量
					String msg = rd.getAutoNotice(index);
					if (!msg.equalsIgnoreCase(""))
						listener.getAutoNoticeEvent(index, msg);
				} else if (index == middlePos) { // 置中
					listener.getAutoEvent(pBuy);
				} else if (index != middlePos) { // 快速下單
					if (pBuy.matches("-?\\d+(\\.\\d+)?"))
						listener.getItemEvent(pBuy, columnTypes[index]);
					else {
						String k = columnTypes[index] + pBuy;
						Integer i = labelIndex.get(k);
						if (i == null || !i.equals(position))
							return;
						listener.getItemEvent(pBuy, columnTypes[index]);
					}
				}
			}
		});

		// Only a touch scroll suppresses centering; flings and idle leave it as it is.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					centerSuppressed = true;
					break;
				}
			}
		});

		// Every layout change of the list flips scrolling, which controls whether updates patch
		// visible rows directly.
		listView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				scrolling = !scrolling;
			}
		});

		// The adapter is set before the list is added, so the first layout already has placeholder
		// rows.
		listView.setAdapter(adapter); // set adapter

		addView(listView); // add to view

		// indexKeys serve as the labels, so each blank cell's tag equals its column key in
		// columnIndex.
		buildBlankRow(context, rowRect, indexKeys, fontSize, columnWidths, this.bgColor, rowTextColor, this.highlightColor);

	}

	/**
	 * Replaces child 0 with a new header built from labels and colorTypeList. Precondition: setup
	 * has run. Both lists need one entry per width; otherwise the old header is removed and
	 * nothing replaces it.
	 */
	public void rebuildHeaderRow(Context context, String labels, Rect areaRect, String colorTypeList) {
		removeViewAt(0);
		Rect rowRect = new Rect(areaRect.left, areaRect.top, areaRect.right, areaRect.top + this.rowHeight);
		buildRowLayout(context, rowRect, labels, fontSize, columnWidths, colorTypeList, this.highlightColor);
	}

}
