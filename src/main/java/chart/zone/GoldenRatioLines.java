/*
 * Draws a trend line between two anchors and three half-circle arcs centred on the second anchor,
 * with radii 0.382, 0.5 and 0.618 times the anchors' pixel distance, all clipped to the chart
 * area. The line and the arcs are collected in areaPath. When handles are shown, the anchor
 * handles are rebuilt in each draw for hitTest.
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


public class GoldenRatioLines extends EstimateDrawing {
    /**
     * Handle outlines for the first and second anchors; both are reset in each draw and read by
     * hitTest.
     */
    private Path m_editPath1;
    private Path m_editPath2;

    public GoldenRatioLines(ChartNode aNode, Paint paint) {
        super(aNode, paint);

		    m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public void draw(Canvas canvas) {
        int totalSize = model.points.size();
        // Only exactly two points are drawn.
        if(totalSize !=2) return;

        super.draw(canvas);
          
        canvas.save();
        // The clip also covers the arcs, which are drawn without visibleRange.
        canvas.clipRect(visibleRange.toRect());

        m_editPath1.reset();
        m_editPath2.reset();

        EstimatePoint data1 = model.points.get(0);
        EstimatePoint data2 = model.points.get(1);

        Point arrPoints[] = new Point[totalSize];

        arrPoints[0] = new Point();
        arrPoints[0].x = getXAt(data1.index);
        arrPoints[0].y = valueToY(data1.value);

        arrPoints[1] = new Point();
        arrPoints[1].x = getXAt(data2.index);
        arrPoints[1].y = valueToY(data2.value);

        ChartLine line = model.lineStyle;    
        line.save(paint2);
        // The trend line takes the theme's "LINE" colour; its width and dash stay those of the
        // line style.
        paint2.setColor(ThemeManager.getInstance().resolveInt("LINE", ""));
        
        Path path = new Path();
        CanvasUtils.drawLine(canvas, visibleRange, arrPoints, path, paint2);
        // Adds a segment to 10 px below the second point and closes the path, so the shape added
        // to areaPath encloses an area instead of being a bare line.
        path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);
        path.close();
        areaPath.addPath(path);
        path.reset();    
        
        // Restores the line style's own colour, so the arcs use it.
        line.save(paint2);
        
        double arrFibonacciRatio[] = { 0.382, 0.5, 0.618 };
  
        double fibonacciDistance = 0;
        // Pixel distance between the anchors: (0,0) and (30,40) give 50, so the radii are 19.1, 25
        // and 30.9.
        double distance = Math.pow( (Math.pow(arrPoints[0].x - arrPoints[1].x, 2) + Math.pow(arrPoints[0].y - arrPoints[1].y, 2)), 0.5 );
        
        float startAngle; 
        float sweepAngle; 
        
        // The sweep sign chooses which half of each circle is drawn. It is 180 when the first
        // value is below the second and -180 otherwise, including when the values are equal.
        if(data1.value < data2.value) {
        	startAngle = 0; 
          sweepAngle = 180;
        }
        else {
        	startAngle = 0; 
            sweepAngle = -180;
        }
            
        Bounds rcFibonacci;
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = distance * arrFibonacciRatio[i];
            // The square's corner is the centre minus the radius on both axes and its side is
            // twice the radius, so each arc is centred on the second anchor.
            rcFibonacci = new Bounds(arrPoints[1].x - fibonacciDistance, arrPoints[1].y - fibonacciDistance, fibonacciDistance * 2, fibonacciDistance * 2);
            CanvasUtils.drawArc(canvas, rcFibonacci, startAngle, sweepAngle, paint2, path);
            areaPath.addPath(path);
            path.reset();   
        }
        
		    if (showHandles) {
                Paint.Style style = paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[0], 10, m_editPath1, paint2);
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[1], 10, m_editPath2, paint2);
                paint2.setStyle(style);        
		    }

        line.restore(paint2);
        
        canvas.restore();
    }

	/**
	 * Tests the first handle before the second. A hit sets selectedPointIndex to that point's
	 * index. op() replaces the caller's region with the intersection.
	 */
	public boolean hitTest(Region region) {
        Region editRegion = new Region();
        editRegion.setPath(m_editPath1, new Region(visibleRange.toRect()));

        // The first handle is tested on a copy of region, so a miss leaves region unchanged.
        if (!region.quickReject(editRegion) && new Region(region).op(editRegion, Region.Op.INTERSECT)) {
            region.op(editRegion, Region.Op.INTERSECT);
            selectedPointIndex = 0;
            return true;
        }
        else {
            editRegion.setPath(m_editPath2, new Region(visibleRange.toRect()));
    
            // The second test calls op on region itself.
            if (!region.quickReject(editRegion) && region.op(editRegion, Region.Op.INTERSECT)) {
            	selectedPointIndex = 1;
                return true;
            }
        }

        return false;
    }

  public int getType() {
    // Type code of this drawing kind.
    return 63;
  }
}
