/*
 * Draws vertical lines at Fibonacci-spaced bar offsets from the second anchor's bar index to the
 * last bar, each spanning the visible range and added to areaPath as a thin strip. When handles
 * are shown, a handle sits at mid-height on each line, and the handle shapes collect in
 * m_editPath1, which hitTest reads, so hit testing reflects the last draw.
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
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


public class FibonacciRetraceAngles extends EstimateDrawing
{
	/**
	 * Cleared at the start of each full draw and refilled only with handle shapes.
	 */
	private Path m_editPath1	= new Path() ;

	public FibonacciRetraceAngles(ChartNode pNode, Paint paint)
	{
		super(pNode, paint);
		selectedPointIndex = 1;
	}

	@Override
	public void draw(Canvas canvas)
	{
		int count = model.points.size();
		
		// Returns before super.draw, so nothing at all is drawn without exactly two anchors.
		if(count != 2)
		{
			return;
		}
		
		super.draw(canvas);

		m_editPath1.reset();
	    
	    canvas.save();
	    // Clipping hides lines and handles outside the visible range; the matching restore comes
	    // after the handles.
	    canvas.clipRect(visibleRange.toRect());
	    
	    double startY = visibleRange.top;
	    double finalY = visibleRange.bottom;
	    
	    EstimatePoint dataTo;
	    
    	dataTo	 = model.points.get(1);
	    
		ChartLine line = model.lineStyle;
		line.save(paint2);
		
	    // array[0] is the next step, array[1] the previous one (steps 1, 1, 2, 3, 5, ...)
	    int array[] = new int[] { 1, 0 } ;
	    
	    int count2_2 = 0;
	    int nextPos = dataTo.index;
	    // Lines stop before the bar count (this.count, not the anchor count above). Starting
	    // from index 10, they fall on 10, 11, 12, 14, 17, 22, ...
	    while(nextPos < this.count)
	    {
		    Point[] arrDrawPoints = new Point[2];
			arrDrawPoints[0] = new Point();
			arrDrawPoints[0].x = getXAt(nextPos);
			arrDrawPoints[0].y = startY;
			
			arrDrawPoints[1] = new Point();
			arrDrawPoints[1].x = getXAt(nextPos);
			arrDrawPoints[1].y = finalY;
			
			Path path = new Path();
			
			CanvasUtils.drawLine(canvas, visibleRange, arrDrawPoints, path, paint2);
			
			// Each line is closed into a strip 10 px wide to its right before being added to
			// areaPath.
			path.lineTo((float)arrDrawPoints[1].x + 10, (float)arrDrawPoints[1].y);
			path.lineTo((float)arrDrawPoints[0].x + 10, (float)arrDrawPoints[0].y);
			path.close();
			
			areaPath.addPath(path);
			path.reset();
			
			// The counter stays 0, so (count2_2+1)%2 is always 1: with array {2, 1}, nextPos grows
			// by 2 and array becomes {3, 2}.
			nextPos+= array[count2_2];
			
			int temp = array[count2_2];
			array[count2_2] += array[(count2_2+1)%2];
			array[(count2_2+1)%2] = temp;
	    }
	    
	    line.restore(paint2);
	    
	    if(showHandles == true)
	    {
			Paint.Style paintstyle = paint2.getStyle();
			paint2.setStyle(Paint.Style.FILL);
			// Resetting the sequence replays the same bar positions, so each handle lands on a
			// drawn line.
			count2_2 = 0;
			array[0] = 1;
			array[1] = 0;
			nextPos = dataTo.index;
			
			while(nextPos < this.count)
			{
				Point pointRegion = new Point();
				pointRegion.x = getXAt(nextPos);
				// Handles sit halfway between the top and bottom of the visible range.
				pointRegion.y = (startY+finalY)/2.0;
				
				CanvasUtils.drawHandle(canvas, visibleRange, pointRegion, 10.0, m_editPath1, paint2);
				
				nextPos+= array[count2_2];
				
				int temp = array[count2_2];
				array[count2_2] += array[(count2_2+1)%2];
				array[(count2_2+1)%2] = temp;
			}
			
			paint2.setStyle(paintstyle);
	    }
	
		canvas.restore();
	}
	
	@Override
	public boolean hitTest(Region rgnTouch)
	{
		Region rgnEP = new Region();

		rgnEP.setPath(m_editPath1, new Region(visibleRange.toRect()));
			
		// quickReject gives a fast miss; otherwise op intersects rgnTouch in place and is true
		// only if the overlap is non-empty.
		return rgnTouch.quickReject(rgnEP) == false && rgnTouch.op(rgnEP, Region.Op.INTERSECT);
	}
	
	@Override
	public int getType()
	{
		return 60;
	}

}
