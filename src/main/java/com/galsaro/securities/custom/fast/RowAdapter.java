/*
 * Backs a list widget with a list of RowData, drawing each row as a RowView with shared bounds,
 * font size and colors. Setting a focus position highlights cell 2 of that row the next time its
 * view is built. setItems and setItem change the data only, so the caller must notify the adapter
 * before the list redraws.
 */
package com.galsaro.securities.custom.fast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class RowAdapter extends BaseAdapter {

	private List<RowData> mRow				= null;
	private Context mContext			= null;
	private Rect mRect					= null;
	private int mBackColor				= Color.BLACK;
	private int mForeColor				= Color.WHITE;
	private int mLineColor				= Color.GRAY;
	private int mFontSize				= 20;
	/**
	 * -1 means no row is highlighted.
	 */
	private int mfocusPosition			= -1;
	
	public RowAdapter(Context context, List<RowData> rows, Rect rect, int fontSize, int backcolor, int forecolor, int lineColor) {	
		mContext		= context;
		mRect 			= rect;
		mBackColor		= backcolor;
		mForeColor		= forecolor;
		mRow			= rows;
		mFontSize		= fontSize;
		mLineColor		= lineColor;
	}
	
	/**
	 * The new focus only shows on rows whose views are built after this call.
	 */
	public void setCenterIndex(int focusPosition){
		mfocusPosition = focusPosition;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		RowData row = mRow.get(position);
		
		// A new RowView is built on every call, so a highlight set earlier never carries over to
		// another position.
		view = new RowView(mContext, row, mRect, mFontSize, mBackColor, mForeColor, mLineColor);
		
		if(position == mfocusPosition && mfocusPosition >= 0){
			((RowView)view).setCellHighlighted(2, true);
		}
		
		return view;		
		
		
	}
	
	public void setItems(List<RowData> rows){
		mRow = rows;
	}	
	
	public void setItem(RowData row, int index){
		// An index at or past the end is ignored rather than appended. A negative index still
		// reaches List.set and throws.
		if(mRow.size() > index){
			mRow.set(index, row);
		}
	}
	
	public Rect getRowRect() {
		return mRect;
	}

	public void setRowRect(Rect rect) {
		mRect = rect;
	}

	@Override
	public int getCount() {
		return mRow.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RowData getItem(int position) {
		return mRow.get(position);
	}
	
	
	

	
}
