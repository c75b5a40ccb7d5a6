package com.galsaro.securities.custom.calender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

/**
 * One date cell of the calendar grid: a white fill, a gray outline and the day text centred in the
 * bound rectangle.
 */
public class Cell {
	// Tag for Log Output
	private static final String TAG = "Cell";

	// Bounding Rectangle of Date Cell in Calendar
	protected Rect mBound = null;
	// Paint Used to Draw Date in Calendar Cell
	protected Paint mPaint;
	protected Paint mBackPaint;
	// Value of Day Of Month
	protected int mDayOfMonth = 1;
	// Value of Display Text
	protected String mDisplayText = String.valueOf(mDayOfMonth);
	
	/**
	 * Text offsets are measured once in the constructor, so a later change to the text or the text
	 * size leaves them stale.
	 */
	int dx,dy;

	/**
	 * Shows a caller-supplied string while still keeping day as the day of month; only this
	 * constructor sets FILL_AND_STROKE on the text paint.
	 */
	public Cell(String sdDayOfMon, int day, Rect rect, float textSize, boolean bold) {
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		this.mBackPaint = new Paint();
		
		// Save Day of Month
		this.mDayOfMonth = day;
		// Save Draw Text
		this.mDisplayText = String.valueOf(sdDayOfMon);
		// Save Bounding Rectangle
		this.mBound = rect;

		// Set up the text paint
		this.mPaint.setTextSize(textSize);
		this.mPaint.setColor(Color.BLACK);
		this.mPaint.setStyle(Style.FILL_AND_STROKE);
		if (bold)
			this.mPaint.setFakeBoldText(true);
		
		this.mBackPaint.setStyle(Style.FILL);
		this.mBackPaint.setColor(Color.WHITE);
		
		// Half the text width and half the text height; draw subtracts dx and adds dy to centre
		// the text. For example, 20 px wide text gives dx = 10.
		dx = (int)(this.mPaint.measureText(mDisplayText))/2;
	    dy = (int)((-this.mPaint.ascent()+this.mPaint.descent())) /2;
	}
	public Cell(int day, Rect rect, float textSize, boolean bold) {
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		this.mBackPaint = new Paint();
		
		// Save Day of Month
		this.mDayOfMonth = day;
		// Save Draw Text
		this.mDisplayText = String.valueOf(day);
		// Save Bounding Rectangle
		this.mBound = rect;

		// Set up the text paint
		this.mPaint.setTextSize(textSize);
		this.mPaint.setColor(Color.BLACK);
		if (bold)
			this.mPaint.setFakeBoldText(true);
		
		this.mBackPaint.setStyle(Style.FILL);
		this.mBackPaint.setColor(Color.WHITE);
		
		dx = (int)(this.mPaint.measureText(mDisplayText))/2;
	    dy = (int)((-this.mPaint.ascent()+this.mPaint.descent())) /2;
	}

	public Cell(int day, Rect rect, float textSize) {
		this(day, rect, textSize, false);
	}

	/**
	 * Draw Day of Month
	 * 
	 * @param canvas
	 *            Canvas Used to Draw Current Day of Month
	 */
	protected void draw(Canvas canvas) {
		
		Paint paint2= new Paint();
		
		// The background is drawn first so the outline and the text paint over it.
		canvas.drawRect(mBound, this.mBackPaint);
		paint2.setStyle(Style.STROKE);
		paint2.setColor(Color.GRAY);
		canvas.drawRect(mBound, paint2);
		
		canvas.drawText(mDisplayText, mBound.centerX()-dx, mBound.centerY()+dy,
				this.mPaint);
	}

	/**
	 * Return Day of Month for This Day of Month Object
	 * 
	 * @return Day of Month
	 */
	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	/**
	 * Determine if Touch Point is in this Cells
	 * 
	 * @param x
	 *            Point X
	 * @param y
	 *            Point Y
	 * @return True - Touch Point is Contained in This Rectangle <br>
	 *         False - Touch Point is not Contained in This Rectangle
	 */
	public boolean hitTest(int x, int y) {
		// Rect.contains excludes the right and bottom edges, so two adjacent cells never both
		// match a point on their shared edge.
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return new StringBuilder(mDisplayText).append("(")
				.append(mBound.toString()).append(")").toString();
	}
}
