/*
 * Shows a list of string rows as a three-part table built from column form definitions: the left
 * half of the columns, one fixed middle column and the remaining right columns. Each row keeps its
 * left and right columns in separate panes. A horizontal drag scrolls those panes in every visible
 * row, together with two title layouts, in mirrored directions. Taps and long presses on side
 * cells go to a script procedure with the row, column and side. New data is applied through a
 * handler message that refreshes the adapter, and onScroll reads both title layouts, so
 * setTitleLayout is needed before the first horizontal drag.
 */
package com.mirerix.common.control.options;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import axis.form.define.AxisForm;
import axis.form.objects.axOutput;
import axis.form.objects.base.axBaseObject;

import com.mirerix.common.KwLog;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaOptions;

import java.util.ArrayList;
import java.util.Calendar;

public class OptionsListView extends ListView implements LuaOptions

{
	/**
	 * One list row laid out at m_RowWidth by m_RowHeight, with the left pane at x 0, the middle
	 * column view after it, and the right pane placed after the middle column's width.
	 */
	public class OptionRowView extends FrameLayout
	{
		/**
		 * Per-cell view tag holding the column index and the raw screen coordinates of the latest
		 * touch-down, read back on touch-up to measure how far the finger travelled.
		 */
		public class PositionUnit
		{
			public int m_colIndex = 0;
			public int m_dnX = 0;
			public int m_upX = 0;
			public int m_dnY = 0;
			public int m_upY = 0;

			public PositionUnit(int colIndex, int dnX, int upX, int dnY, int upY)
			{
				m_colIndex = colIndex;
				m_dnX = dnX;
				m_upX = upX;

				m_dnY = dnY;
				m_upY = upY;
			}
		}

		private FrameLayout m_LeftLayout = null;
		private FrameLayout m_RightLayout = null;
		private axOutput m_middleView = null;
		private int m_Position = -1;
		/**
		 * Holds the row's cell controls in column order (left columns, then middle, then right),
		 * which setRowData relies on to match string j to column j.
		 */
		public ArrayList<Object> m_RowCtrls = null;

		public OptionRowView(Context context)
		{
			super(context);
			m_RowCtrls = new ArrayList<>();
			createRowView();
		}

		/**
		 * Each row gets its own listener instance, so the press timer and long-click flag are
		 * shared by all touch-enabled cells of that row. Returning false lets the event continue
		 * to the list's gesture handling.
		 */
		public View.OnTouchListener m_TouchListener = new View.OnTouchListener()
		{
			private static final int  MIN_CLICK_DURATION = 900;
			private       long    startClickTime;
			private       boolean longClickActive        = false;

			private int getDistance(int dnx, int dny, int upx, int upy)
			{
				int dx = upx - dnx;
				int dy = upy - dny;

				return (int) Math.sqrt(dx * dx + dy * dy);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:

						PositionUnit tag = (PositionUnit) v.getTag();

						tag.m_dnX = (int) event.getRawX();
						tag.m_dnY = (int) event.getRawY();

						v.setTag(tag);
						longClickActive = true;
						startClickTime = Calendar.getInstance().getTimeInMillis();

						break;
					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:

						PositionUnit tag1 = (PositionUnit) v.getTag();

						int dnx = tag1.m_dnX;
						int dny = tag1.m_dnY;

						int upx = (int) event.getRawX();
						int upy = (int) event.getRawY();

						int colIndex = tag1.m_colIndex;

						int dis = getDistance(dnx, dny, upx, upy);

						// A release counts only if it lands within one row height of the press.
						// With row height 60, a press at (100,200) and a release at (130,240) give
						// a distance of 50, so it is accepted.
						if (dis < m_RowHeight)
						{
							// A press held longer than 900 ms is reported only as a long click,
							// and the early return skips the ordinary click.
							if (longClickActive && Calendar.getInstance().getTimeInMillis() - startClickTime > MIN_CLICK_DURATION)
							{
								longClickActive = false;
								startClickTime = 0;
								getOptionsListView().dec_OnLongClick(getPosition(), colIndex, m_Direction.name());

								return false;
							}

							// m_Direction is the side chosen by the gesture listener's onDown for
							// this touch sequence.
							getOptionsListView().dec_OnClick(getPosition(), colIndex, m_Direction.name());

						}

						longClickActive = false;
						break;
					default:
						break;
				}
				return false;
			}
		};

		final OptionsListView getOptionsListView()
		{
			return OptionsListView.this;
		}

		public void createRowView()
		{
			// Row and pane sizes come from values computed in the list's constructor, so a row can
			// only be built after that constructor has filled them.
			AbsListView.LayoutParams layParams = new AbsListView.LayoutParams(m_RowWidth, m_RowHeight);
			setLayoutParams(layParams);

			// LEFT Layout
			m_LeftLayout = new FrameLayout(m_Context);

			FrameLayout.LayoutParams LLParams = new FrameLayout.LayoutParams(m_ScrollWidth, m_RowHeight, Gravity.TOP | Gravity.LEFT);

			m_LeftLayout.setLayoutParams(LLParams);

			if (m_colObjs != null)
			{
				// Columns 0 to m_middleIndex-1 make up the left pane, at their form rectangles.
				// The middle column gets no touch listener, so it reports no clicks.
				for (int i = 0; i < m_middleIndex; i++)
				{
					// 创建对象
					axOutput Ctrl = new axOutput(m_Context, m_colObjs[i].m_foLayout, m_colObjs[i].m_foLayout.m_rect);
					Ctrl.getView().setTag(new PositionUnit(i, 0, 0, 0, 0));
					Ctrl.getView().setOnTouchListener(m_TouchListener);
					m_LeftLayout.addView(Ctrl.getView());
					m_RowCtrls.add(Ctrl);
				}
				addView(m_LeftLayout, createParams(m_ScrollWidth, m_RowHeight, 0, 0));
				m_middleView = new axOutput(m_Context, m_colObjs[m_middleIndex].m_foLayout, m_colObjs[m_middleIndex].m_foLayout.m_rect);
				addView(m_middleView.getView());
				m_RowCtrls.add(m_middleView);
			}

			// RIGHT Layout
			m_RightLayout = new FrameLayout(m_Context);
			m_RightLayout.setLayoutParams(LLParams);

			// Right-pane rectangles are shifted left by the left edge of column m_middleIndex+2,
			// which puts that column at x 0 inside the pane.
			int startLeft = m_colObjs[m_middleIndex + 2].m_foLayout.m_rect.left;

			for (int i = m_middleIndex + 1; i < m_colObjs.length; i++)
			{
				Rect rect = m_colObjs[i].m_foLayout.m_rect;
				rect.left -= startLeft;
				rect.right -= startLeft;

				axBaseObject Ctrl = new axOutput(m_Context, m_colObjs[i].m_foLayout, rect);
				Ctrl.getView().setTag(new PositionUnit(i, 0, 0, 0, 0));
				Ctrl.getView().setOnTouchListener(m_TouchListener);
				m_RightLayout.addView(Ctrl.getView());
				m_RowCtrls.add(Ctrl);
			}

			// The right pane starts after the left pane and the middle column, e.g. 600 + 200 =
			// 800 for a 600-wide left side and a 200-wide middle column.
			int rightLeftMargin = (int) (m_ScrollWidth + m_widgetsWidth[m_middleIndex]);
			addView(m_RightLayout, createParams(m_ScrollWidth, m_RowHeight, rightLeftMargin, 0));
		}

		public FrameLayout getLeftLayout()
		{
			return m_LeftLayout;
		}

		public int getPosition()
		{
			return m_Position;
		}

		public FrameLayout getRightLayout()
		{
			return m_RightLayout;
		}

		public int getRowHeigth()
		{
			return m_RowHeight;
		}

		public int getRowWidth()
		{
			return m_RowWidth;
		}

		public View getMiddleView()
		{
			return m_middleView.getView();
		}

		public void setPosition(int position)
		{
			m_Position = position;
		}

		/**
		 * Strings are written in order to the output controls. Extra strings are ignored, and with
		 * fewer strings the remaining controls keep their earlier text, which can come from a
		 * recycled row.
		 */
		public void setRowData(ArrayList<String> rowString)
		{
			if (m_RowCtrls != null && rowString != null)
			{
				int j = 0;

				for (Object ctrl : m_RowCtrls)
				{
					if (ctrl instanceof axOutput && rowString.size() > j)
					{
						axOutput objCtrl = (axOutput) ctrl;
						objCtrl.lu_setdata(rowString.get(j));
						j++;
					}
				}
			}
		}
	}

	public class optionsAdapter extends BaseAdapter
	{

		public void free()
		{

		}

		@Override
		public int getCount()
		{
			return (m_lvDatas == null ? 0 : m_lvDatas.size());
		}

		@Override
		public Object getItem(int position)
		{
			return (m_lvDatas == null ? null : m_lvDatas.get(position));
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses the recycled row when one is given and builds a new row otherwise, then fills it
		 * and records its adapter position for click reporting.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			if (view == null && m_Context != null)
			{
				view = new OptionRowView(m_Context);
			}

			if (view != null && m_lvDatas != null && position < m_lvDatas.size())
			{
				((OptionRowView) view).setRowData(m_lvDatas.get(position));
				((OptionRowView) view).setPosition(position);
			}
			return view;
		}

	}

	/**
	 * Message code for the coalesced adapter refresh posted by setListItem.
	 */
	private final int  UPDATEDATA	      = 100;
	private GestureDetector         m_Gesture = null;
	private Context                 m_Context = null;
	private ArrayList<ArrayList<String>> m_lvDatas = null;
	private int                          m_RowHeight = 0;
	private int                          m_RowWidth  = 0;
	private int                          m_ScrollWidth = 0;
	private optionsAdapter               m_Adapter    = null;
	private FrameLayout m_LeftTitleLayout  = null;
	private FrameLayout m_RightTitletLayout = null;
	private AxisForm[] m_colObjs          = null;
	private float[] m_widgetsWidth   = null;
	private int  m_screenDipWidth = 0;
	/**
	 * Shared scroll offset applied to all visible rows' panes. It is reset from a title layout's
	 * scroll position whenever the drag side changes.
	 */
	private int  m_Offset         = 0;
	private int  m_middleIndex    = 0;
	private final int m_clickLimt = 20;
	private KwControl m_Control = null;

	public enum TITLE
	{
		LEFT, MIDDLE, RIGHT
	}

	/**
	 * Side of the middle column where the current touch began, set by onDown and read by onScroll
	 * and by the cell click callbacks.
	 */
	private TITLE m_Direction = TITLE.MIDDLE;
	private TITLE m_LastDirection = null;

	public OptionsListView(Context context, AxisForm[] ObjDefines,KwControl Control)
	{
		super(context);
		try
		{
			m_Context = context;
			m_Control = Control;
			m_Gesture = new GestureDetector(context, m_OnGesture);
			m_colObjs = ObjDefines;

			if (ObjDefines != null)
			{
				m_widgetsWidth = new float[m_colObjs.length];
				// With 7 columns the middle index is 3: columns 0 to 2 go left and 4 to 6 go
				// right, and m_ScrollWidth is the sum of the widths of columns 0 to 2. Null column
				// entries count as width 0.
				m_middleIndex = m_widgetsWidth.length / 2;

				for (int i = 0; i < m_colObjs.length; i++)
				{
					AxisForm object = m_colObjs[i];

					if (object != null)
						m_widgetsWidth[i] = object.m_foLayout.m_rect.width();

					if (i < m_middleIndex)
						m_ScrollWidth += m_widgetsWidth[i];
				}
			}

			int middleWidth = (int) m_widgetsWidth[m_middleIndex];
			// The row width assumes the right side is as wide as the left side, so it is the
			// middle width plus twice m_ScrollWidth.
			m_RowWidth = middleWidth + m_ScrollWidth + m_ScrollWidth;

			m_RowHeight = m_colObjs[0].m_foLayout.m_rect.height();
			m_Adapter = new optionsAdapter();

			this.setAdapter(m_Adapter);
		}
		catch (NullPointerException e)
		{
			KwLog.e("Richar...", this, "@OptionsListView e:" + e.getMessage());
		}
	}

	private FrameLayout.LayoutParams createParams(int width, int height, int leftMargin, int topMargin)
	{
		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
		layParams.leftMargin = leftMargin;
		layParams.topMargin = topMargin;
		return layParams;
	}

	@Override
	public void dec_OnClick(int row, int col, String direction)
	{
		if (m_Control != null)
		{
			// For row 3, column 5 and side RIGHT this builds the text 3","5","RIGHT as the
			// procedure argument.
			String procArg = row + "\",\""+ col + "\",\"" + direction;
			m_Control.triggerRunProc("dec_OnClick", procArg+"");
		}
	}

	public void dec_OnLongClick(int row, int col, String direction)
	{
		if (m_Control != null)
		{
			String procArg = row + "\",\""+ col + "\",\"" + direction;
			m_Control.triggerRunProc("dec_OnLongClick", procArg+"");
		}
	}


	/**
	 * 拦截控件本身所有的触摸事件，包括子控件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Children, including the cells' touch listeners, get every event first. The returned
		// value comes from the gesture detector, which claims each touch because onDown returns
		// true.
		super.dispatchTouchEvent(ev);
		return m_Gesture.onTouchEvent(ev);
	}

	/**
	 * Frees every column form and drops the array. Rows that are already built keep their own
	 * output controls.
	 */
	public void free()
	{
		if (m_colObjs != null)
		{
			for (AxisForm object : m_colObjs)
			{
				object.free();
			}
		}
		m_colObjs = null;

		if (m_Adapter != null)
			m_Adapter.free();
	}

	public int getHeadScrollX()
	{
		return (m_RightTitletLayout == null ? 0 : m_RightTitletLayout.getScrollX());
	}

	/**
	 * Maximum horizontal scroll, computed once and cached while non-zero. With m_ScrollWidth 600,
	 * a 1080-pixel-wide screen and a 200-wide middle column, it is 600 - 880/2 = 160.
	 */
	public int getLayoutDipWidth()
	{
		if (m_screenDipWidth == 0)
		{
			int middleWidth = (int) m_widgetsWidth[m_middleIndex];
			int screenPWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			m_screenDipWidth = m_ScrollWidth - (screenPWidth - middleWidth) / 2;
		}
		return m_screenDipWidth;
	}

	public int getRowWidth()
	{
		return m_RowWidth;
	}

	public int getScrollWidth()
	{
		return m_ScrollWidth;
	}

	public float[] getWidgetsWidth()
	{
		return m_widgetsWidth;
	}

	public void init()
	{

	}

	@Override
	public void lu_Querywithcodwithmmyywithweek(String value, String mm, String yy)
	{

	}

	/**
	 * Collects the trimmed cell at the given column from each row and skips rows that are too
	 * short, so a negative or out-of-range column gives an empty array.
	 */
	@Override
	public Object lu_getGridDataArrayatColumn(int col)
	{
		LuaArray obj = new LuaArray();

		if (m_lvDatas != null && col >= 0)
		{
			for (ArrayList<String> row : m_lvDatas)
			{
				if (col < row.size())
					obj.lu_add(row.get(col).trim());
			}
		}
		return obj;
	}

	private GestureDetector.OnGestureListener m_OnGesture = new GestureDetector.SimpleOnGestureListener()
	{
		private boolean inRangeOfViewByX(View view, MotionEvent ev)
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			float xv = ev.getRawX();
			return xv >= x && xv < x + view.getWidth();
		}

		// Splits the view at its horizontal midpoint on screen: a touch exactly on the midpoint
		// counts as LEFT.
		private TITLE isTouchXDirection(View view, MotionEvent ev)
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];

			if (ev.getRawX() <= x + view.getWidth() / 2)
			{
				return TITLE.LEFT;
			}
			else
			{
				return TITLE.RIGHT;
			}
		}

		@Override
		public boolean onDown(MotionEvent ev)
		{
			// The side is taken from the first visible row's middle column, since all rows share
			// the same column positions.
			if (getChildAt(0) instanceof OptionRowView)
			{
				OptionRowView firstRow = (OptionRowView) getChildAt(0);

				m_Direction = isTouchXDirection(firstRow.getMiddleView(), ev);

				if (m_Direction.equals(TITLE.LEFT))
				{
					direction = 1;
				}
				else
				{
					direction = -1;
				}
			}

			return true;
		}

		public int direction = -1; // 1: touch began on the left half of the middle column, -1 otherwise

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{

			return false;
		}

		// distanceX is the previous x minus the current x, so it is positive when the finger moves
		// left.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			synchronized (OptionsListView.this)
			{
				// On the first drag, the last side is seeded from the current side so that no
				// offset reset happens.
				if (m_LastDirection == null)
				{
					m_LastDirection = m_Direction;
				}
				if (m_Direction.equals(TITLE.RIGHT))
				{
					int moveWidth = (int) distanceX;

					int rightLeft = m_RightTitletLayout.getScrollX();

					if (m_LastDirection != null && !m_LastDirection.equals(m_Direction))
					{
						m_LastDirection = m_Direction;
						m_Offset = rightLeft;
					}

					// Right-side scrolling is kept within 0 to getLayoutDipWidth(). A step that
					// would leave that range is dropped entirely instead of trimmed, so scrolling
					// can stop short of the limit by up to one step.
					int cur = rightLeft + moveWidth;

					if (cur < 0)
						moveWidth = 0;

					if (cur > getLayoutDipWidth())
						moveWidth = 0;

					m_Offset += moveWidth;

					for (int i = 0; i < getChildCount(); i++)
					{
						if (getChildAt(i) instanceof OptionRowView)
						{
							OptionRowView optionRow = (OptionRowView) getChildAt(i);
							FrameLayout leftLayout = optionRow.getLeftLayout();
							FrameLayout rightLayout = optionRow.getRightLayout();

							// Here direction is -1, so the left pane scrolls by the opposite
							// amount to the right pane, mirroring it.
							leftLayout.scrollTo(direction * m_Offset, 0);
							rightLayout.scrollTo(m_Offset, 0);
						}
					}

					m_RightTitletLayout.scrollBy(moveWidth, 0);
					m_LeftTitleLayout.scrollBy(direction * (moveWidth), 0);

				}
				else if (m_Direction.equals(TITLE.LEFT))
				{
					int moveWidth = (int) distanceX;
					int leftLeft = m_LeftTitleLayout.getScrollX();

					if (m_LastDirection != null && !m_LastDirection.equals(m_Direction))
					{
						m_LastDirection = m_Direction;
						m_Offset = leftLeft;
					}

					// The left side scrolls in negative offsets, kept above -getLayoutDipWidth()
					// and at most 0. For example, dragging right by 30 from 0 gives -30.
					int cur = leftLeft + moveWidth;

					if (cur > 0)
						moveWidth = 0;

					if (cur <= -getLayoutDipWidth())
						moveWidth = 0;

					m_Offset += moveWidth;

					for (int i = 0; i < getChildCount(); i++)
					{
						if (getChildAt(i) instanceof OptionRowView)
						{
							OptionRowView optionRow = (OptionRowView) getChildAt(i);
							FrameLayout leftLayout = optionRow.getLeftLayout();
							FrameLayout rightLayout = optionRow.getRightLayout();

							// Here direction is 1, so the left pane follows m_Offset and the right
							// pane mirrors it with -m_Offset.
							leftLayout.scrollTo(direction * m_Offset, 0);
							rightLayout.scrollTo(-m_Offset, 0);
						}
					}
					m_RightTitletLayout.scrollBy((-moveWidth), 0);
					m_LeftTitleLayout.scrollBy(direction * (moveWidth), 0);

				}
			}
			// Runs for every scroll event, including ones where the step was dropped at a limit.
			OptionsListView.this.requestLayout();
			return true;
		}

	};

	/**
	 * Only replaces the data reference and does not refresh the adapter.
	 */
	public void setListData(ArrayList<ArrayList<String>> ldatas)
	{
		m_lvDatas = ldatas;
	}

	/**
	 * Null input is ignored. While a refresh message is still pending, no second one is queued, so
	 * a burst of updates produces one notifyDataSetChanged with the latest data.
	 */
	public void setListItem(ArrayList<ArrayList<String>> data)
	{
		if (data != null)
		{
			m_lvDatas = data;

			Message msg = new Message();
			msg.what = UPDATEDATA;
			if (!handler.hasMessages(UPDATEDATA))
			{
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The array is indexed by TITLE ordinals 0 and 2, so it needs at least three entries, and the
	 * middle entry is not used.
	 */
	public void setTitleLayout(FrameLayout[] Layouts)
	{
		m_LeftTitleLayout = Layouts[TITLE.LEFT.ordinal()];
		m_RightTitletLayout = Layouts[TITLE.RIGHT.ordinal()];
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates this view, so the
	 * refresh runs on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == UPDATEDATA && m_Adapter != null)
			{
				m_Adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Converts the adapter position into a child index through the first visible position, so only
	 * on-screen rows are updated. For an off-screen row, getChildAt returns null and both the view
	 * and the stored data are left unchanged.
	 */
	public void updateItemView(int position, ArrayList<String> rowData)
	{
		int firstIndex = this.getFirstVisiblePosition();
		final int index = position - firstIndex;

		if (index >= 0 && rowData != null)
		{
			View v = this.getChildAt(index);

			if (v != null)
			{
				OptionRowView row = (OptionRowView) v;
				row.setRowData(rowData);

				m_lvDatas.set(position, rowData);

				row.setPosition(position);
			}
		}
	}
}
