package com.mirerix.common.control.kwdailychart.graphic_object;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Draws one chart region: an optional solid center line and dashed horizontal assist lines inside
 * m_drawingRect, plus a border around m_frame.
 */
public class DailyChartRegion {
	public static final float PRECENTAGE_MARGIN_HEIGHT = 15; // 15%
	public static final float SPACE_MARGIN_WIDTH = 1; // left and right margin
													  // of the drawing area
	public enum REGION_TYPE{
		// main region (chart region)
		MAIN,
		// assist region (indicator chart)
		ASSIST,
		// other regions
		OTHER
	}
	private int m_colorOfBorderLine;
	private int m_colorOfCenterLine;
	private int m_colorOfYAxisAssistLine;
	private REGION_TYPE m_regionType = null; // Chart region, Indicator region, others
	private RectF m_drawingRect = null; // Drawing area exclude left right margins
	private RectF m_frame = null; // region frame
	private int m_numberOfInnerLine = 0; // numbers of inner horizontal assist
										 // lines
	private boolean m_hasCenterLine = false; // region's center line
	private boolean m_hasBorderLine = false; // region border line
	private boolean m_isRegionOverlaped = false; // draw region overlaped or not
	private PaletteColor m_color = null;
	// initialization data
	public DailyChartRegion(RectF frame, Context context){
		m_color = new PaletteColor(context);
		// frame
		setFrame(frame);
		// information and status
		boolean hasCenterLine = false;
		// setFrame has already built the drawing rect while m_hasCenterLine was false, so the rect
		// has the full 15% top margin. Setting the flag here rebuilds it with the same margin.
		setHasCenterLine( hasCenterLine );
		setNumberOfInnerLine( 3 );
		boolean hasBorderLine = true;
		setHasBorderLine( hasBorderLine );
		// color
		setColorOfYAxisAssistLine( m_color.getYAxisAssistLineColor() );
		setColorOfCenterLine( m_color.getCenterLineColor() );
		setColorOfBorderLine( m_color.getBorderLineColor() );
	}
	// the main draw code
	// with center line: center line, inner assist lines above and below it.
	// without center line: inner assist lines.
	// border rect when enabled; overlapped assist regions draw neither lines nor border.
	public void drawRegion(Canvas canvas){
		Paint paint = new Paint();
		Path path = new Path();
		final float curr_y = m_frame.centerY();
		// Dash pattern is 1 px drawn and 1.5 px gap, used by every dashed line below.
		float[] intervals = {1f, 1.5f};
		if(m_hasCenterLine){
			// center line (solid)
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(m_colorOfCenterLine);
			path.moveTo(m_drawingRect.left, curr_y);
			path.lineTo(m_drawingRect.left + m_drawingRect.width(), curr_y);
			canvas.drawPath(path, paint);
			path.reset();
			// The lines fill half the drawing height on each side. For example, height 170 with 3
			// lines gives spacing 28.3 and lines at ±28.3, ±56.7 and ±85, so the last pair sits on
			// the rect's top and bottom. This works because curr_y, the frame center, is also the
			// rect's center when the rect was built with the center-line margin. With 0 lines the
			// float division gives Infinity and the loops draw nothing.
			final float spaceHeight = (m_drawingRect.height()/2)/m_numberOfInnerLine;
			// inner assist lines above center line (dash)
			paint.setColor( m_colorOfYAxisAssistLine );
			paint.setPathEffect( new DashPathEffect(intervals, 0) );
			for(int i=1; i<=m_numberOfInnerLine; i++){
				// left
				path.moveTo(m_drawingRect.left, (curr_y - spaceHeight*i) );
				// right
				path.lineTo(m_drawingRect.right, (curr_y - spaceHeight*i) );
				canvas.drawPath(path, paint);
				path.reset();
			}
			// inner assist lines below center line (dash)
			for(int i=1; i<=m_numberOfInnerLine; i++){
				// left
				path.moveTo(m_drawingRect.left, (curr_y + spaceHeight*i) );
				// right
				path.lineTo(m_drawingRect.left + m_drawingRect.width(), (curr_y + spaceHeight*i) );
				canvas.drawPath(path, paint);
				path.reset();
			}
			// Cleared so the border drawn below is solid.
			paint.setPathEffect(null);
		}else{
			// 多根K线 重叠，指标
			if ( m_isRegionOverlaped && REGION_TYPE.ASSIST == m_regionType ) {
				// don't draw region border and inner lines
			} else {
				// inner assist lines (dash)
				paint.setStyle( Paint.Style.STROKE );
				paint.setColor( m_colorOfYAxisAssistLine );
				paint.setPathEffect( new DashPathEffect(intervals, 0) );
				// Lines are counted upward from the bottom. Height 170 with 3 lines gives spacing
				// 56.7 and lines at bottom−56.7, bottom−113.3 and top. No line is drawn at the
				// bottom, which is the frame bottom where the border runs.
				final float spaceHeight = m_drawingRect.height()/m_numberOfInnerLine;
				for ( int i=1; i<=m_numberOfInnerLine; i++ ) {
					// left
					path.moveTo( m_drawingRect.left, (m_drawingRect.bottom - spaceHeight*i) );
					// right
					path.lineTo( m_drawingRect.right, (m_drawingRect.bottom - spaceHeight*i) );
					canvas.drawPath( path, paint );
					path.reset();
				}
				paint.setPathEffect( null );
				// reset also clears style and color; the border branch sets both again.
				paint.reset();
			}
		}
		if(m_hasBorderLine){
			// 多根K线 重叠，指标
			if ( m_isRegionOverlaped && REGION_TYPE.ASSIST==m_regionType ) {
				// don't draw region border
			} else {
				paint.setColor(m_colorOfBorderLine);
				paint.setStyle(Paint.Style.STROKE );
				canvas.drawRect(m_frame, paint);
			}
		}
	}
	//-------------------------------------------------------------------//
	// Getters/Setters
	//-------------------------------------------------------------------//
	public int getColorOfBorderLine() {
		return m_colorOfBorderLine;
	}
	public int getColorOfCenterLine() {
		return m_colorOfCenterLine;
	}
	public int getColorOfYAxisAssistLine() {
		return m_colorOfYAxisAssistLine;
	}
	public RectF getDrawingRect() {
		return m_drawingRect;
	}
	public RectF getFrame() {
		return m_frame;
	}
	public int getNumberOfInnerLine() {
		return m_numberOfInnerLine;
	}
	public REGION_TYPE getRegionType() {
		return m_regionType;
	}
	public boolean isHasBorderLine() {
		return m_hasBorderLine;
	}
	public boolean isHasCenterLine() {
		return m_hasCenterLine;
	}
	public boolean isRegionOverlaped() {
	   return m_isRegionOverlaped;
	}
	public void setColorOfBorderLine(int colorOfBorderLine) {
		m_colorOfBorderLine = colorOfBorderLine;
	}
	public void setColorOfCenterLine(int colorOfCenterLine) {
		m_colorOfCenterLine = colorOfCenterLine;
	}
	public void setColorOfYAxisAssistLine(int colorOfYAxisAssistLine) {
		m_colorOfYAxisAssistLine = colorOfYAxisAssistLine;
	}
	// 当 m_frame 发生变化时, 调用这个方法
	public void setFrame(RectF frame) {
		if ( null == frame ) {
			return;
		}
		// An equal frame keeps the current drawing rect, so passing the same frame again does not
		// pick up a center-line change.
		if ( m_frame != null ) {
			if ( m_frame.equals( frame ) ) {
				return;
			}
		}
		// The caller's RectF is kept, not copied. m_drawingRect is a new object on every change,
		// so holders of the old one have to fetch it again.
		this.m_frame = frame;
		RectF drawingRect = null;
		// 1 px is taken off each side, e.g. frame 0..100 gives 1..99.
		final float left = m_frame.left + SPACE_MARGIN_WIDTH;
		final float right = left + m_frame.width() - SPACE_MARGIN_WIDTH*2;
		final float top;
		// The rect is 85% of the frame height. Without a center line the whole 15% margin is on
		// top (frame 0..200 gives 30..200). With one, the margin is split above and below
		// (15..185), which centers the rect on the frame.
		if(m_hasCenterLine){
			top = (m_frame.top + m_frame.height()*0.15f/2);
		}else{
			top = (m_frame.top + m_frame.height()*0.15f);
		}
		final float bottom = top + m_frame.height()*0.85f;
		drawingRect = new RectF( left, top, right, bottom );
		m_drawingRect = drawingRect;
	}
	public void setHasBorderLine(boolean hasBorderLine) {
		m_hasBorderLine = hasBorderLine;
	}
	public void setHasCenterLine(boolean hasCenterLine) {
		m_hasCenterLine = hasCenterLine;
		if ( m_frame != null ) {
			RectF frame = m_frame;
			m_frame = null;
			setFrame( frame );
		}
	}
	public void setNumberOfInnerLine(int numberOfInnerLine) {
		m_numberOfInnerLine = numberOfInnerLine;
	}
	public void setRegionOverlaped(boolean isRegionOverlaped) {
		m_isRegionOverlaped = isRegionOverlaped;
	}
	public void setRegionType(REGION_TYPE regionType) {
		m_regionType = regionType;
	}
}
