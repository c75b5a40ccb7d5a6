/*
 * A View that paints one table cell: a filled rectangle, a border and centred text, with colours
 * and text size set at construction. It implements FastView.ValueListener, so an update whose
 * field name matches the cell's tag replaces its text and triggers a redraw. RowView creates these
 * cells, and a touch writes the cell's index into the parent row's tag.
 */
package com.galsaro.securities.custom.fast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class Cell extends View implements FastView.ValueListener{
	public Rect bounds = null; 
	public Paint textPaint = null; 
	public Paint fillPaint = null; 
	public Paint strokePaint = null;
	public int textX = 0;
	public int textY = 0;
	public int boldFlag = 0;
	public int lineColor = 0;
	public int backColor = 0;
	/**
	 * The column position within the row; onTouchEvent writes it into a parent RowView's tag.
	 */
	public int index = 0;
	public String text = "";
	
	public static final String TAG = "Cell";
	
	public Cell(Context context)
	{
		super(context);
		
		this.bounds = null;
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG); 
		this.fillPaint = new Paint();
		this.strokePaint = new Paint();
	}
	
	public Cell(Context context, String text, int index, Rect bounds, float textSize, int backgroundColor, int textColor, int borderColor){
		// Delegates with bold set to 0, so the text is not bold.
		this(context, text, index, bounds, textSize, 0, backgroundColor, textColor, borderColor);
	}
	
	public Cell(Context context, String text, int index, Rect bounds, float textSize, int bold, int backgroundColor, int textColor, int borderColor){
		super(context);
		
		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		this.fillPaint = new Paint();
		this.strokePaint = new Paint(); 
		
		// Null text keeps the empty default; otherwise surrounding whitespace is dropped.
		if(text != null)
			this.text = text.trim();

		this.backColor = backgroundColor;
		this.index = index;
			
		this.bounds = bounds; 
		this.textPaint.setTextSize(textSize); 
		this.textPaint.setColor(textColor); 
		this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
		this.boldFlag = bold;
			
		if(boldFlag == 1)
			this.textPaint.setFakeBoldText(true);
			
		this.fillPaint.setStyle(Paint.Style.FILL); 
		this.fillPaint.setColor(backgroundColor); 
		this.strokePaint.setStyle(Paint.Style.STROKE); 
		this.strokePaint.setColor(borderColor);
		this.lineColor = borderColor;
		
		if(text != null){
			// Half the text width and half its height, used to centre the text in bounds.
			this.textX = (int) this.textPaint.measureText(this.text) / 2; 
			this.textY = (int) (-this.textPaint.ascent() + this.textPaint.descent()) / 2;
		}
	}
	
	@Override
	public void onValueChanged(String filedName, String value){
		// The text is only updated when the tag equals the field name, and a call with both
		// arguments null clears it. Anything else returns without a redraw. postInvalidate may be
		// called off the UI thread.
		if(getTag() != null && getTag().equals(filedName))
			this.setText(value);	
		else if(filedName == null && value == null)
			this.setText("");
		else
			return;
			
		this.postInvalidate();
	}
	
	public boolean hitTest(int x, int y) {
		return this.bounds.contains(x, y);
	}
	
	public void setText(String text){
		if(text != null)
			this.text = text.trim();
	}
	
	public Rect getBound(){
		return this.bounds;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		canvas.drawRect(this.bounds, this.fillPaint);
		canvas.drawRect(this.bounds, this.strokePaint); 
		if(this.text != null){
			if(!this.text.equalsIgnoreCase("")){
				// The offsets are recomputed on each draw so text from setText is centred too.
				// Ascent is negative, so for ascent -20 and descent 5 the baseline sits 7 px below
				// centre.
				this.textX = (int) this.textPaint.measureText(this.text) / 2; 
				this.textY = (int) -(this.textPaint.ascent() + this.textPaint.descent()) / 2;
			}
			canvas.drawText(this.text, this.bounds.centerX() - this.textX, this.bounds.centerY() + this.textY, this.textPaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt){
		// The class is compared exactly, so a parent that is a subclass of RowView is not tagged.
		if(this.getParent().getClass() == RowView.class)
			((RowView)this.getParent()).setTag(this.index);

		if(evt.getAction() != MotionEvent.ACTION_DOWN){
			evt.getAction();
		}
		
		return super.onTouchEvent(evt);
	}
	
	public void setBackColor(int backColor){
		// Passing 0 restores the colour given at construction, so a colour value of 0 cannot be
		// set through this method.
		if(backColor == 0)
			this.fillPaint.setColor(this.backColor);
		else
			this.fillPaint.setColor(backColor);
	}
	
	public void setLineColor(int lineColor){
		this.strokePaint.setColor(lineColor);
	}
	
	@Override
	public String toString()
	{
		return text + "(" + this.bounds.toString() + ")";
	}
}
