/*
 * Builds one horizontal list row from RowData, adding a Cell for each column whose width is
 * positive. Each cell's text colour comes from the row's colour codes when present. Columns with a
 * width of 0 or less add no child, so the child indices used by setCellText and setCellHighlighted
 * fall behind the column numbers after any skipped column.
 */
package com.galsaro.securities.custom.fast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import axis.common.AxisColor;


public class RowView extends LinearLayout{	
	public RowView(Context context){
		super(context);
	}
	
	public RowView(Context context, RowData resData, Rect bound, int textSize, int backColor, int defaultTextColor, int borderColor){ 
		super(context);
		
		this.setId(resData.getId());
		int cellCnt = resData.getColumnCount();
		int textWidths[] = resData.getColumnWidths();
		AbsListView.LayoutParams cellParam = null;
		
		this.setLayoutParams(new AbsListView.LayoutParams(bound.width(), bound.height()));
		this.setOrientation(HORIZONTAL);
		
		String[] texts = resData.getTexts();
		String[] colors = resData.getColors();
		int textColor = 0;
			
		for(int i=0; i<cellCnt; i++)
		{
			if(textWidths[i] > 0){
				cellParam = new AbsListView.LayoutParams(textWidths[i], bound.height(), 19);			
	
				Rect cellBounds = new Rect(0, 0, textWidths[i], bound.height());
				textColor = defaultTextColor;
				if(colors != null)
				{
					if(colors[i] != null)
					{
						// Colour codes are parsed as decimal longs; a non-numeric string throws
						// NumberFormatException.
						textColor = (int)AxisColor.getColor(Long.parseLong(colors[i]));
					}
				}
				Cell cell = new Cell(context, texts[i], i, cellBounds, textSize, backColor, textColor, borderColor);
				
				this.addView(cell, cellParam);
			}
		}
	}
	
	public void setCellText(int cellIndex, String text) {
		// cellIndex is a child position; an index out of range gives null from getChildAt, and
		// nothing changes.
		Cell cell = (Cell) this.getChildAt(cellIndex);
					
		if(cell != null) {
			cell.setText(text);
			cell.postInvalidate(); 
		}
	}

	
	public void setCellHighlighted(int cellIndex, boolean isHighlighted) {
		Cell cell = (Cell) this.getChildAt(cellIndex);
		if(cell != null) {
			// Unhighlighting passes 0, which Cell.setBackColor maps back to the cell's original
			// background.
			cell.setBackColor((!isHighlighted ? 0 : Color.LTGRAY) ); 
			cell.postInvalidate(); 
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt){
		evt.getAction();
		
		return super.onTouchEvent(evt);
	}
}
