/*
 * Draws a line between two anchor points, then three lines fanning out from the first point at the
 * 0.382, 0.5 and 0.618 ratios of the vertical gap and three more at those ratios of the horizontal
 * gap. Every line is also turned into a thin closed shape and added to areaPath. When showHandles
 * is set, the two anchor handles are drawn into m_editPath1 and m_editPath2, and hitTest uses
 * those paths to choose which point is selected. Each draw resets both edit paths first.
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
import app.chart.display.ThemeManager;


public class FibonacciZones extends EstimateDrawing {
    private Path m_editPath1;
    private Path m_editPath2;

    public FibonacciZones(ChartNode aNode, Paint paint) {
        super(aNode, paint);

		m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public void draw(Canvas canvas) {
        int totalSize = model.points.size();
        // With any count but two, the method returns before canvas.save, so the save and restore
        // below always stay paired.
        if(totalSize !=2) return;

        super.draw(canvas);

        canvas.save();

        m_editPath1.reset();
        // If showHandles is false, nothing refills these paths, so hitTest cannot hit a handle.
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
		// Only the main line uses the theme color; the ratio lines below are drawn after line.save
		// is called on paint2 again.
		paint2.setColor(ThemeManager.getInstance().resolveInt("LINE", ""));
        
        Path path = new Path();
        CanvasUtils.drawLine(canvas, visibleRange, arrPoints, path, paint2);
        // Adds a segment to 10 px below the second point and closes the path, so the shape added
        // to areaPath encloses an area instead of being a bare line.
        path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);
        path.close();
        areaPath.addPath(path);
        path.reset();    
        
        line.save(paint2);
        
        double arrFibonacciRatio[] = { 0.382, 0.5, 0.618 };
                
        double fibonacciDistance = 0;
        Point fibonacciPoint;
        Point fibonacciPointsDraw[];
        
        // In screen coordinates the larger y is the lower point, and minPrice holds the vertical
        // gap, not a minimum.
        double maxPrice = Math.max(arrPoints[0].y, arrPoints[1].y);
        double minPrice = Math.abs(arrPoints[1].y - arrPoints[0].y);
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = arrFibonacciRatio[i] * minPrice;
            fibonacciPoint = new Point();
            fibonacciPoint.x = arrPoints[1].x;
            // For y 100 and 300 the levels land at y 223.6, 200 and 176.4, measured up from the
            // lower point and placed at the second point's x.
            fibonacciPoint.y = maxPrice - fibonacciDistance;
        	
            // The ratio point goes through clipSegment, and whatever it returns becomes the
            // segment's end.
            Point pt=clipSegment(arrPoints[0], fibonacciPoint);
            fibonacciPointsDraw = new Point[2];
            fibonacciPointsDraw[0] = arrPoints[0];
            fibonacciPointsDraw[1] = pt;

            CanvasUtils.drawLine(canvas, visibleRange, fibonacciPointsDraw, path, paint2);
            path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);
            path.close();
            areaPath.addPath(path); 
            path.reset();
        }

        double maxDistance = Math.max(arrPoints[0].x, arrPoints[1].x);
        double minDistance = Math.abs(arrPoints[1].x - arrPoints[0].x);
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = arrFibonacciRatio[i] * minDistance;
            fibonacciPoint = new Point();
            // For x 50 and 250 the levels land at x 173.6, 150 and 126.4, measured left from the
            // right-hand point and placed at the second point's y.
            fibonacciPoint.x = maxDistance - fibonacciDistance;
            fibonacciPoint.y = arrPoints[1].y;

            Point pt=clipSegment(arrPoints[0], fibonacciPoint);
            fibonacciPointsDraw = new Point[2];
            fibonacciPointsDraw[0] = arrPoints[0];
            fibonacciPointsDraw[1] = pt;

            CanvasUtils.drawLine(canvas, visibleRange, fibonacciPointsDraw, path, paint2);

            path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);

            path.close();
            areaPath.addPath(path);       
            path.reset();
        }

		if (showHandles) {
	        // The fill style is needed only for the handles, so the previous style is saved and
	        // put back afterwards.
	        Paint.Style style = paint2.getStyle();
	
			paint2.setStyle(Paint.Style.FILL);
			CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[0], 10, m_editPath1, paint2);
			CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[1], 10, m_editPath2, paint2);
			paint2.setStyle(style);	
		}

        // Undoes the style changes made through line.save before paint2 is used elsewhere.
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

        // A copy of the region is tested first, so a miss leaves the caller's region unchanged for
        // the second handle's test.
        if (!region.quickReject(editRegion) && new Region(region).op(editRegion, Region.Op.INTERSECT)) {
            region.op(editRegion, Region.Op.INTERSECT);
            selectedPointIndex = 0;
            return true;
        }
        else {
            // editRegion is reused for the second handle, again clipped to the visible range.
            editRegion.setPath(m_editPath2, new Region(visibleRange.toRect()));
    
            if (!region.quickReject(editRegion) && region.op(editRegion, Region.Op.INTERSECT)) {
            	selectedPointIndex = 1;
                return true;
            }
        }

        return false;
    }

  public int getType() {
    return 61;
  }
}
