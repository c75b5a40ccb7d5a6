/*
 * A frame layout that draws a 4-pixel outline in the theme's controller color around its whole
 * area after its children are drawn, so the border sits on top of them. It measures its children
 * with the specs it receives, unchanged, and then reports its own size as exactly the size those
 * specs carry.
 */
package com.quarinex.axis.chartsolution.figure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

import app.chart.display.ThemeManager;

public class CompareChartStandardController extends FrameLayout {
	/**
	 * Resolved once when the view is built. Field initializers run before the constructor body, so
	 * borderPaint gets this color, and later theme changes do not reach it.
	 */
	public final int controllerColor = ThemeManager.getInstance().resolveInt("view_manager_controller_color", "");
	public Paint borderPaint;
	
	// CONSTRUCTORS //
	public CompareChartStandardController(Context context) {
		super(context);
		
		borderPaint = new Paint();
		borderPaint.setColor(controllerColor);
		borderPaint.setStrokeWidth(4);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
    @Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The rectangle is rebuilt on every draw, so it follows the current width and height.
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawRect(rect, borderPaint);
	}
	
	public int getColor() {
		return controllerColor;
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
 
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		
		int childHeightSpec = 0;
		int childWidthSpec = 0;
		
		switch ( MeasureSpec.getMode(heightMeasureSpec) ) {
			case MeasureSpec.AT_MOST:
				childHeightSpec = heightMeasureSpec;
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.EXACTLY:
				childHeightSpec = heightMeasureSpec;
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.UNSPECIFIED:
				childHeightSpec = heightMeasureSpec;
				// with a zero mode the spec value equals its size
				height = heightMeasureSpec;
				break;
		}
		
		switch ( MeasureSpec.getMode(widthMeasureSpec) ) {
			case MeasureSpec.AT_MOST:
				childWidthSpec = widthMeasureSpec;
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.EXACTLY:
				childWidthSpec = widthMeasureSpec;
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.UNSPECIFIED:
				childWidthSpec = widthMeasureSpec;
				width = widthMeasureSpec;
				break;
		}

		// super.onMeasure measures the children and records a size of its own. The call after it
		// replaces that size with the spec size; for example, an EXACTLY or AT_MOST spec of 600
		// gives 600.
		super.onMeasure(childWidthSpec, childHeightSpec);
		super.setMeasuredDimension(width,  height);
	}
}
