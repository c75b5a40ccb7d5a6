/*
 * Draws a two-anchor chart study: a line between the anchors, the rectangle they span, and, for
 * each of four ratios, a fan line from the first anchor plus a grid line, first across the height
 * and then across the width. Anchor data values become screen points through getXAt and valueToY.
 * Each drawn line is closed into a thin shape and added to areaPath. When showHandles is set, draw
 * also fills the two handle paths that hitTest reads, so hitTest can find a handle only after such
 * a draw.
 */
package chart.zone;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;


public class SectorLines extends EstimateDrawing
{
	/**
	 * Outlines of the handles around the first and second anchor. They are reset on each two-point
	 * draw and refilled only while showHandles is true, so otherwise they stay empty.
	 */
	private Path m_editPath1	= new Path() ;
	private Path m_editPath2	= new Path() ;

	public SectorLines(ChartNode pNode, Paint paint)
	{
		super(pNode, paint);
	}

	@Override
	public void draw(Canvas canvas)
	{
		int count = model.points.size();
		
		// With any count other than two, nothing is drawn, not even the base drawing, and the
		// handle paths keep whatever the last draw left in them.
		if(count != 2)
		{
			return;
		}
		
		super.draw(canvas);
		
		canvas.save();
	    
	    m_editPath1.reset();
	    m_editPath2.reset();
	    
	    EstimatePoint dataFrom;
	    EstimatePoint dataTo;
	    
    	dataFrom = model.points.get(0);
    	dataTo	 = model.points.get(1);
		
	    Point[] arrDrawPoints = new Point[2];
		arrDrawPoints[0] = new Point();
		arrDrawPoints[0].x = getXAt(dataFrom.index);
		arrDrawPoints[0].y = valueToY(dataFrom.value);
		
		arrDrawPoints[1] = new Point();
		arrDrawPoints[1].x = getXAt(dataTo.index);
		arrDrawPoints[1].y = valueToY(dataTo.value);
			
		ChartLine line = model.lineStyle;
		line.save(paint2);
		paint2.setColor(ThemeManager.getInstance().resolveInt("LINE", ""));

		Path path = new Path();
		
		CanvasUtils.drawLine(canvas, visibleRange, arrDrawPoints, path, paint2);

		// The segment is closed through a point 10 px below the second anchor, so areaPath receives
		// a thin area rather than a bare line.
		path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
		path.close();
		
		areaPath.addPath(path);
		path.reset();
		
		line.save(paint2);
			
		// Width and height are signed differences, so they are negative when the second anchor
		// lies left of or above the first.
		Bounds rectBound = new Bounds(arrDrawPoints[0].x, arrDrawPoints[0].y, 
				arrDrawPoints[1].x - arrDrawPoints[0].x, arrDrawPoints[1].y - arrDrawPoints[0].y);

		CanvasUtils.drawRect(canvas, rectBound, visibleRange, paint2);

		double[] arrFibonacciRatio = new double[] { 0.236, 0.382, 0.5, 0.618 };

		// Levels are measured back from the larger y, which on an Android canvas is the lower
		// anchor. For example, anchors at y 100 and 300 give a gap of 200, so ratio 0.236 puts the
		// level at 300 - 47.2 = 252.8 and ratio 0.5 puts it at 200.
		double dHeightGap = Math.abs(arrDrawPoints[1].y - arrDrawPoints[0].y);
		double dUpper = Math.max(arrDrawPoints[0].y, arrDrawPoints[1].y);
		
	    int i = 0;
	    
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	Point basePoint = new Point();
	    	
	    	basePoint.x = arrDrawPoints[1].x;
	    	basePoint.y = (dUpper - arrFibonacciRatio[i] * dHeightGap);
	    	
	    	// The fan line ends at the point clipSegment returns for this level, not necessarily
	    	// at basePoint itself.
	    	Point pointDraw = clipSegment(arrDrawPoints[0], basePoint);
	    	
	    	Point[] arrFibonacciPoint = {arrDrawPoints[0], pointDraw};
	    	
	    	CanvasUtils.drawLine(canvas, visibleRange, arrFibonacciPoint, path, paint2);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			areaPath.addPath(path);
			path.reset();

			// The grid line spans the level horizontally, from the first anchor's x to the second
			// anchor's x.
			Point[] arrFibonacciGridPoint = { new Point(arrDrawPoints[0].x, basePoint.y), basePoint };

	    	CanvasUtils.drawLine(canvas, visibleRange, arrFibonacciGridPoint, path, paint2);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			areaPath.addPath(path);
			path.reset();
		}

		// The same ratios are applied across the width, counting back from the larger x, with the
		// fan targets at the second anchor's y. For example, x values of 50 and 250 give 250 -
		// 0.618 * 200 = 126.4.
		dHeightGap = Math.abs(arrDrawPoints[1].x - arrDrawPoints[0].x);
		dUpper = Math.max(arrDrawPoints[0].x, arrDrawPoints[1].x);
		
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	Point basePoint = new Point();
	    	
	    	basePoint.x = (dUpper - arrFibonacciRatio[i] * dHeightGap);
	    	basePoint.y = arrDrawPoints[1].y;
	    	
	    	Point pointDraw = clipSegment(arrDrawPoints[0], basePoint);
	    	
	    	Point[] arrFibonacciPoint = {arrDrawPoints[0], pointDraw};
	    	
	    	CanvasUtils.drawLine(canvas, visibleRange, arrFibonacciPoint, path, paint2);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			areaPath.addPath(path);
			path.reset();
			
			Point[] arrFibonacciGridPoint = { new Point(basePoint.x, arrDrawPoints[0].y), basePoint };

	    	CanvasUtils.drawLine(canvas, visibleRange, arrFibonacciGridPoint, path, paint2);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			areaPath.addPath(path);
			path.reset();
		}

		if(showHandles == true)
		{
			// The fill style applies only to the handles, and the previous style is put back
			// afterwards.
			Paint.Style paintstyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			CanvasUtils.drawHandle(canvas, visibleRange, arrDrawPoints[0], 10.0, m_editPath1, paint2);
			CanvasUtils.drawHandle(canvas, visibleRange, arrDrawPoints[1], 10.0, m_editPath2, paint2);
			paint2.setStyle(paintstyle);
		}
		
		line.restore(paint2);
		
		canvas.restore();
	}
	
	@Override
	public boolean hitTest(Region rgnTouch)
	{
		boolean	bUsed = false;
		Region rgnEP = new Region();

		// The handle region is clipped to the visible plot rectangle, so any part of a handle
		// outside it cannot be hit.
		rgnEP.setPath(m_editPath1, new Region(visibleRange.toRect()));
		
		// A hit overwrites rgnTouch with the intersection. The first handle is tested first, so where
		// both handles overlap, index 0 wins.
		if (rgnTouch.quickReject(rgnEP) == false && new Region(rgnTouch).op(rgnEP, Region.Op.INTERSECT))
		{
			rgnTouch.op(rgnEP, Region.Op.INTERSECT);
			selectedPointIndex = 0;
			bUsed = true;
		}
		else
		{
			rgnEP.setPath(m_editPath2, new Region(visibleRange.toRect()));
		
			if(rgnTouch.quickReject(rgnEP) == false && rgnTouch.op(rgnEP, Region.Op.INTERSECT))
			{
				selectedPointIndex = 1;
				bUsed = true;
			}
		}
		
		return bUsed;
	}
	
	@Override
	public int getType()
	{
		return 62;
	}

}
