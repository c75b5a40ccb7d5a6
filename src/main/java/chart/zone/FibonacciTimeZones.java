/*
 * Draws a trend line between two anchors and, from the later anchor's x to the right edge of the
 * chart area, horizontal levels placed between and beyond the anchors' values, each labelled with
 * its percentage. The trend line uses the theme's line colour, the levels use the model's line
 * colour, and the labels use labelColor. Every drawn line is also added to areaPath as a thin
 * closed shape. When handles are shown, the two anchor handles are rebuilt for hitTest. The
 * extension loop stops at the first level outside the visible range.
 */
package chart.zone;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;


import java.util.HashMap;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.ChartLine;
import chart.geometry.TextStyle;
import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;
import chart.store.ChartJsonStore;

public class FibonacciTimeZones extends EstimateDrawing
{
	/**
	 * Handle outline of the first anchor; m_editPath2 holds the second. Both are reset in each
	 * draw and read only by hitTest.
	 */
	private Path m_editPath1	= new Path() ;
	private Path m_editPath2	= new Path() ;

	public FibonacciTimeZones(ChartNode pNode, Paint paint)
	{
		super(pNode, paint);
	}

	@Override
	public void draw(Canvas canvas)
	{
		int count = model.points.size();
		
		// With fewer or more than two points, nothing is drawn.
		if(count != 2)
		{
			return;
		}
		
		super.draw(canvas);
		
		// Balanced by the restore at the end. No clip is set in between, so the drawing calls get
		// visibleRange passed in directly.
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
		// Overrides only the colour set by save: the trend line keeps the style's width and dash
		// but takes the theme "LINE" colour.
		paint2.setColor(ThemeManager.getInstance().resolveInt("LINE", ""));

		Path path = new Path();
		
		CanvasUtils.drawLine(canvas, visibleRange, arrDrawPoints, path, paint2);

		path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
		path.close();
		
		areaPath.addPath(path);
		path.reset();
		
		// Reapplies the style, putting the model's colour back after the theme colour.
		line.save(paint2);
		
		// Only the font size of the bottom tick font is used; the label colour comes from
		// labelColor.
		HashMap attr_bottom	= (HashMap) config.getParentAttribute("view_manager_bottom_tick_font");

		TextStyle convertFont = ChartJsonStore.getInstance().mapToTextStyle(attr_bottom);
		paint2.setTextSize((float) convertFont.fontSize);

		// Levels start at the x of whichever anchor has the larger index.
		int standardPosition = (int)(getXAt(Math.max(dataFrom.index, dataTo.index)));
		
		double[] arrFibonacciRatio = new double[] { 0.0, 0.236, 0.382, 0.5, 0.618, 1.0 };
		// The gap's sign follows the anchors' order, so levels are measured back from the second
		// anchor toward the first.
		double	priceGap = dataTo.value - dataFrom.value;
		
	    int i = 0;
	    
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	// Each level's value is dataTo minus ratio times the gap. With from 100 and to 200,
	    	// ratio 0 sits at 200, 0.382 at 161.8 and 1.0 at 100.
	    	double YPos = valueToY(dataTo.value - arrFibonacciRatio[i]*priceGap);
	    	
	    	Point[] arrLine = new Point[2];
    		arrLine[0] = new Point();
    		arrLine[0].x = standardPosition;
    		arrLine[0].y = YPos;
    		
    		arrLine[1] = new Point();
    		arrLine[1].x = visibleRange.right;
    		arrLine[1].y = YPos;
			
			// Colour and style are set again on every pass because the label step leaves the paint
			// in FILL with labelColor.
			paint2.setColor(line.color);
			paint2.setStyle(Paint.Style.STROKE);
			CanvasUtils.drawLine(canvas, visibleRange, arrLine, path, paint2);
			// The line is closed through a point 10 px below its right end, so areaPath receives an
			// area rather than a bare line.
			path.lineTo((float)arrLine[1].x, (float)arrLine[1].y + 10);
			path.close();
			areaPath.addPath(path);
			path.reset();
			
			paint2.setColor(labelColor);
			paint2.setStyle(Paint.Style.FILL);
			// Ratio 0.382 prints as "38.20%"; the label is right-aligned, so it ends at the
			// level's left end.
			String percent = String.format("%.2f%%", arrFibonacciRatio[i]*100);
			CanvasUtils.drawText(canvas, percent, (float)arrLine[0].x, (float)arrLine[0].y, paint2, Paint.Align.RIGHT);
		}
	    
	    // Extension levels follow the Fibonacci sequence of ratios (1.618, 2.618, 4.236, ...)
		double addValue = 1;
		double percent = 1.618;
	    
	    for(int i2=0; i2!=10; i2++)
	    {
	    	double YPos = valueToY(dataTo.value - percent*priceGap);
	    	
	    	// Pixel Y is checked against the visible top and bottom before drawing. The first
	    	// level outside ends the loop, so at most ten extension levels are drawn.
	    	if(YPos < visibleRange.top || visibleRange.bottom < YPos)
	    	{
	    		break;
	    	}
	    	
	    	Point[] arrLine = new Point[2];
    		arrLine[0] = new Point();
    		arrLine[0].x = standardPosition;
    		arrLine[0].y = YPos;
    		
    		arrLine[1] = new Point();
    		arrLine[1].x = visibleRange.right;
    		arrLine[1].y = YPos;
			
			paint2.setColor(line.color);
			paint2.setStyle(Paint.Style.STROKE);
			CanvasUtils.drawLine(canvas, visibleRange, arrLine, path, paint2);
			path.lineTo((float)arrLine[1].x, (float)arrLine[1].y + 10);
			path.close();
			areaPath.addPath(path);
			path.reset();
			
			paint2.setColor(labelColor);
			paint2.setStyle(Paint.Style.FILL);
			String str_percent = String.format("%.2f%%", percent*100);
			CanvasUtils.drawText(canvas, str_percent, (float)arrLine[0].x, (float)arrLine[0].y, paint2, Paint.Align.RIGHT);
			
			// Each step adds the previous ratio: after 2.618 the addend is 1.618, giving 4.236,
			// and then 2.618 is added for 6.854.
			double temp = percent;
			percent+=addValue;
			addValue = temp;
	    }

		if(showHandles == true)
		{
			// The style is saved and put back around the filled handles.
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

		rgnEP.setPath(m_editPath1, new Region(visibleRange.toRect()));
		
		// A hit overwrites rgnTouch with the intersection. The first handle is checked first, so
		// index 0 wins where the handles overlap.
		if (rgnTouch.quickReject(rgnEP) == false && new Region(rgnTouch).op(rgnEP, Region.Op.INTERSECT))
		{
			rgnTouch.op(rgnEP, Region.Op.INTERSECT);
			selectedPointIndex = 0;
			bUsed = true;
		}
		else
		{
			rgnEP.setPath(m_editPath2, new Region(visibleRange.toRect()));
		
			// This check calls op on rgnTouch itself, so rgnTouch ends up as its intersection with
			// the second handle.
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
		// Type code of this drawing kind.
		return 64;
	}

}
