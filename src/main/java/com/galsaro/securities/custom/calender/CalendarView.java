/*
 * Draws a month calendar on a canvas: a header row with previous and next arrows around a
 * year-month label, a weekday row, and a six-by-seven grid of day cells built from a
 * MonthDisplayHelper. setDate must run first so that date and monthHelper exist. After that,
 * onLayout, initToday, setTimeInMillis and the month-switching methods rebuild the cell arrays,
 * and onDraw paints whatever buildCells and buildHeader last produced. Cell sizes live in static
 * fields that onLayout rewrites, so every instance shares one set of sizes. Touches are matched to
 * cells and handed to a single OnCellTouchListener.
 */
package com.galsaro.securities.custom.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import calendar.CalendarCell;

public class CalendarView extends ImageView {
	/**
	 * These sizes are static and onLayout overwrites them, so these start values only hold until
	 * the first layout pass, and all instances share them.
	 */
	public static int cellWidth = 58; //單元格的寬度大小
	public static int cellHeight = 50; //單元格的高度大小
	public static int gridTop = 92;
	public static int gridPadding = 20; //calendar與Edge的距離
	public static float cellTextSize = 26.0f; //單元格字體大小
	public static final String TAG = "CalendarView";
	
	public Calendar date = null;
	public MonthDisplayHelper monthHelper; //Dispaly helper
	public float headerTextSize = 20.0f; //calendar表頭字體大小
	public float weekdayTextSize = 20.0f;//星期字體大小
	public CalendarCell selectedCell = null;
	public CalendarCell[] headerCells = new CalendarCell[3]; //表頭
	public CalendarCell[][] dayCells = new CalendarCell[6][7]; //日期
	public OnCellTouchListener touchListener = null; 
	public Drawable todayDrawable = null;
	
	public CalendarView(Context context, int textSize) {
		this(context, null);
		// This writes the static text size, so it changes day-cell text for every CalendarView
		// whose cells are built afterwards.
		CalendarView.cellTextSize = textSize;
	}	
	
	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InputStream in = null;
		try { 
			in = context.getAssets().open("images/typeb_calendar_today.png");
			// A missing or unreadable asset leaves todayDrawable null, and buildCells and onDraw
			// then skip the today marker.
			todayDrawable = NinePatchDrawable.createFromStream(in, null); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
	
	//畫星期
	public final void drawWeekdays(Canvas canvas) { 
		// The rectangle starts at the first column of the second row and is shifted right by one
		// cell width for each weekday.
		final Rect bounds = new Rect(gridPadding, CalendarView.cellHeight, gridPadding+CalendarView.cellWidth, CalendarView.cellHeight+CalendarView.cellHeight);
		
		//星期字串
		String weekstr = "";
		for(int week = 0; week < 7; week++) {
			switch(week)
			{
			case 0: weekstr = "星期日";
			break;
			case 1: weekstr = "星期一";
			break;
			case 2: weekstr = "星期二";
			break;
			case 3: weekstr = "星期三";
			break;
			case 4: weekstr = "星期四";
			break;
			case 5: weekstr = "星期五";
			break;
			case 6: weekstr = "星期六";
			break;
			default: weekstr = "";
			}
			// A fresh Paint is made for each weekday, so a text size shrunk for one label does not
			// carry over to the next.
			Paint paint = new Paint();
	
	
			paint.setStyle(Paint.Style.FILL);
	
			paint.setColor(Color.LTGRAY);
	
			canvas.drawRect(bounds, paint);
	
			paint.setStyle(Paint.Style.STROKE);
	
			paint.setColor(Color.GRAY);
	
			canvas.drawRect(bounds, paint);
			
			float scale = getResources().getDisplayMetrics().density;
			// Converts the dp size to pixels, rounding to the nearest pixel: 20 at density 1.5
			// gives 30.
			int font = (int)(this.weekdayTextSize * scale + 0.5f);
			paint.setTextSize(font);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			int tempw = (int)paint.measureText(weekstr) / 2;
			
			// Shrinks the font one pixel at a time, down to 1 px, until the label fits in cellWidth -
			// gridPadding. For example, 58 - 20 leaves 38 px.
			while (font > 1 && paint.measureText(weekstr) > CalendarView.cellWidth - CalendarView.gridPadding) { 
				paint.setTextSize(--font); 
			} 
			
			paint.setTextSize(font);
			int tw = (int)paint.measureText(weekstr) / 2;
			// This is half the text height; adding it to the centre y places the baseline so the
			// label sits about vertically centred.
			int th = (int) (-paint.ascent() + paint.descent())/2;
			
			//畫星期文字
			paint.setStrokeWidth(0); 
	
			canvas.drawText(weekstr, bounds.centerX() - tw, bounds.centerY() + th, paint);
			
			bounds.offset(CalendarView.cellWidth, 0);
		}
	}
	
	/*
	 * 	建立表頭
	 */
	public final void buildHeader() { 
		final float scale = getResources().getDisplayMetrics().density;
		final int font = (int) (this.headerTextSize * scale + 0.5f); //動態使用字體大小
		
		// The previous arrow takes column 0, the label spans columns 1 to 5, and the next arrow
		// takes column 6; the ids 0, 1 and 2 let a touch listener tell them apart.
		final Rect prevMonthBounds = new Rect(gridPadding, 0, gridPadding+CalendarView.cellWidth, CalendarView.cellHeight); 
		
		this.headerCells[0] = new HeaderCell("<<", 0, prevMonthBounds, font, false);

		final Rect headerLabelBounds = new Rect(gridPadding+CalendarView.cellWidth, 0, gridPadding+CalendarView.cellWidth*6, CalendarView.cellHeight);
		
		String year = String.valueOf(monthHelper.getYear());
		// MonthDisplayHelper counts months from zero, like Calendar, so month 0 is shown as 1.
		String month = String.valueOf(monthHelper.getMonth() + 1);
		
		this.headerCells[1] = new HeaderCell(year+"年"+month+"月", 1, headerLabelBounds, font, true); 
		
		final Rect nextMonthBounds = new Rect(gridPadding+CalendarView.cellWidth*6, 0, gridPadding+CalendarView.cellWidth*7, CalendarView.cellHeight); 

		this.headerCells[2] = new HeaderCell(">>", 2, nextMonthBounds, font, false); 
	}
	
	/*
	 * 判斷星期日
	 */
	public boolean isSunday(int day) {
		// Day 1 matches Calendar.SUNDAY.
		while(day == 1)
			return true;	
		return false;
	}
	
	/*
	 * 判斷每月底日
	 */
	public boolean isLastDayOfMonth(int day) {
		if(monthHelper.getNumberOfDaysInMonth() == day)
			return true;
		return false;
	}
	
	/**
	 * 建立單元格(cell)
	 */
	public final void buildCells() { 
		// Holds one grid slot: the number shown and whether it belongs to the displayed month.
		class CellSpec { 
			public CellSpec(int d) { 
				this(d, false); 
			} 
			
			public CellSpec(int d, boolean inMonth) { 
				day = d; 
				this.inMonth = inMonth; 
			} 
			public int day; 
			public boolean inMonth; 
		} 
		int[] digits; 

		final CellSpec[][] cells = new CellSpec[6][7]; 

		for (int row = 0; row < cells.length; row++) { 
			// Each row gives seven numbers, including trailing days of the previous month and
			// leading days of the next; isWithinCurrentMonth tells them apart.
			digits = monthHelper.getDigitsForRow(row); 
			
			for (int col = 0; col < digits.length; col++) { 
				if (monthHelper.isWithinCurrentMonth(row, col)) { 
					cells[row][col] = new CellSpec(digits[col], true); 
				} else { 
					cells[row][col] = new CellSpec(digits[col]); 
				} 
			} 
		}  
		// This stays 0 unless the stored date falls in the displayed month; no day number is 0, so
		// in that case no cell is selected.
		int today = 0; 
		// buildCells relies on setDate having set date before it runs.
		final Calendar date = this.date;
		
		selectedCell = null; 
		
		if (monthHelper.getYear() == date.get(Calendar.YEAR) && monthHelper.getMonth() == date.get(Calendar.MONTH)) { 
			today = date.get(Calendar.DAY_OF_MONTH); 
		}
		
		final Rect cellBounds = new Rect(gridPadding, gridTop, gridPadding+CalendarView.cellWidth, gridTop+CalendarView.cellHeight);

		for (int row = 0; row < dayCells.length; row++) { 
			for (int col = 0; col < dayCells[row].length; col++) { 
				if (cells[row][col].inMonth) { 
					// With the two-argument MonthDisplayHelper constructor the week starts on
					// Sunday, so columns 0 and 6 are Sunday and Saturday and become HolidayCell.
					if(col == 0 || col == 6)
						dayCells[row][col] = new HolidayCell(cells[row][col].day, new Rect(cellBounds), CalendarView.cellTextSize);
					else
						dayCells[row][col] = new CalendarCell(cells[row][col].day, new Rect(cellBounds), CalendarView.cellTextSize); 
				} else {
					// Days from neighbouring months become DayCell. Each cell gets its own copy of
					// cellBounds because the shared rectangle keeps moving.
					dayCells[row][col] = new DayCell(cells[row][col].day, new Rect(cellBounds), CalendarView.cellTextSize);
				}
					
				cellBounds.offset(CalendarView.cellWidth, 0); 
				
				//當天日期 所在的cell 左上右下四個位置
				if (cells[row][col].day == today && cells[row][col].inMonth) { 
					// The cell's bounds were copied before the offset above, so the today marker
					// lands on this cell and not the next one.
					selectedCell = dayCells[row][col]; 
					if (todayDrawable != null)
						todayDrawable.setBounds(selectedCell.getBounds()); 
				} 
			} 
			
			// After seven columns, move down one row and go back to the left edge.
			cellBounds.offset(0, CalendarView.cellHeight); 
			cellBounds.left = gridPadding;
			cellBounds.right = cellBounds.left + CalendarView.cellWidth; 
		} 
	}
	
	/* Start Interface */
	public interface OnCellTouchListener { 
	    public void onTouch(CalendarCell cell); 
	}
	
	//取得日期
	public Calendar getDate() { 
	    return date; 
	}
	
	//取得現在月份
	public int getMonth() {
		return monthHelper.getMonth();
	}
	
	//取得現在年
	public int getYear() {
		return monthHelper.getYear();
	}
	
	/*
	 * 	於表頭控制顯示下個月
	 */
	public void showNextMonth() { 
		// Both parts are rebuilt because the day grid and the header label depend on the helper's
		// month; invalidate then schedules onDraw.
		monthHelper.nextMonth();
		buildCells();
		buildHeader(); 
		invalidate(); 
	} 
	
	/*
	 * 	於表頭控制顯示上個月
	 * 
	 */
	public void showPreviousMonth() { 
		monthHelper.previousMonth();
		buildCells();
		buildHeader();
		invalidate(); 
	}
	
	public void initToday() { 
	    // Only the displayed month is reset to now; the highlighted day still comes from date,
	    // which setDate must have set.
	    Calendar date = Calendar.getInstance(Locale.TAIWAN);
	    this.monthHelper = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH)); 
	    
	    buildCells(); 
	    buildHeader(); 
	    invalidate(); 
	}
	
	public void setDate(Context context, Calendar date) { 
		if(date == null)
			this.date = Calendar.getInstance(Locale.TAIWAN);
		else
			this.date = date; 
	    // Nothing is rebuilt here; a later onLayout, initToday or setTimeInMillis call does that.
	    this.monthHelper = new MonthDisplayHelper(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH));
	}
	
	public void setTimeInMillis(long millis) { 
	    // Moves the highlighted date but keeps the displayed month, so the marker only appears if
	    // the new date lies in that month.
	    this.date.setTimeInMillis(millis); 
	  
	    buildCells(); 
	    buildHeader(); 
	    invalidate(); 
	}
	
	/*
	 * 產生觸控事件於calendar物件
	 */
	public void setOnCellTouchListener(OnCellTouchListener l) { 
	    this.touchListener = l; 
	} 
	
	/*
	 * 繪圖
	 */
	@Override
	public void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		
		// The drawing order puts weekdays first, then days and header, with the today marker last
		// so it overlays its cell.
		drawWeekdays(canvas);
			  
	    for(CalendarCell[] columns : dayCells) 
	    	for(CalendarCell cell : columns) 
	    		cell.draw(canvas); 
	  
	    for(CalendarCell cell : headerCells) 
	    	cell.draw(canvas); 
	  
	    if(todayDrawable != null && selectedCell != null) 
	    	todayDrawable.draw(canvas); 
	}
	
	/*
	 * layout子物件
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {   
		// The width is split into seven columns after both side paddings, and the height into
		// eight rows: header, weekdays and six week rows. For example, 446 by 400 px gives
		// (446-40)/7 = 58 wide, 400/8 = 50 high, and a grid starting at 100.
		CalendarView.cellWidth = (int)Math.floor((right - left - CalendarView.gridPadding*2)/7) ;
		CalendarView.cellHeight = (int)Math.floor((bottom - top)/8);
		CalendarView.gridTop = CalendarView.cellHeight*2;
		
		// The cells are rebuilt here because their rectangles depend on the new sizes.
		buildCells();
		buildHeader();
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/*
	 * 觸控事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) { 
		// Day cells are checked before header cells and the first hit wins; without a listener the
		// event goes to ImageView unchanged.
		if(touchListener != null)  { 
	    	for(CalendarCell[] columns : dayCells) {
	    		for(CalendarCell cell : columns) { 
	    			if(cell.hitTest((int) evt.getX(), (int) evt.getY())) { 
	    				// Any action on a cell is consumed so the view keeps receiving the
	    				// gesture, but the listener fires only when the finger lifts.
	    				if(evt.getAction() == MotionEvent.ACTION_UP) { 
	    					touchListener.onTouch(cell);
	    				} 
	    				return true; 
	    			}
	    		}
	    	}
	    	for(CalendarCell cell : headerCells) {
	    		if(cell.hitTest((int) evt.getX(), (int) evt.getY())) { 
	    			if(evt.getAction() == MotionEvent.ACTION_UP) { 
	    				touchListener.onTouch(cell); 
	    			}
	    			return true;
	    		}
	    	}
	    } 
		return super.onTouchEvent(evt); 
	}
	/* End Interface */
	
	/* Start Class */
	public class DayCell extends CalendarCell { 
		public DayCell(int day, Rect bounds, float textSize) { 
			super(day, bounds, textSize); 
			paint.setColor(Color.LTGRAY); 
		} 
	}
	
	/**
	 * Header cells with black text; the fill flag is passed on to CalendarCell, and only the
	 * centre label sets it.
	 */
	public class HeaderCell extends CalendarCell { 
		public HeaderCell(String text, int id, Rect bounds, float textSize, boolean fill) {
			super(text, id, bounds, textSize, fill); 
		    paint.setColor(Color.BLACK); 
		    fillPaint.setColor(0xff52aceb); 
		} 
	} 
	
	/**
	 * In-month weekend days, which get their own text colour.
	 */
	public class HolidayCell extends CalendarCell {
		public HolidayCell(int day, Rect bounds, float textSize) {
			super(day, bounds, textSize);
			paint.setColor(0xDDDD0000);
		}
	
	}
	
	/* End Class */
}
