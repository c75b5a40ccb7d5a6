package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Trend line from the first point, plus fan lines through the 38.2%, 50% and 61.8% fractions of
 * the vertical span and then of the horizontal span.
 */
public class EstimateFibonacciFan extends EstimateBase {
    private Path m_editPath1;
    private Path m_editPath2;

    public EstimateFibonacciFan(AxChartNode aNode, Paint paint) {
        super(aNode, paint);

		m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public void drawGraph(Canvas canvas) {
        int totalSize = m_pEstimateData.m_arrData.size();
        // Exactly two points are required. The arrays below are sized from this count.
        if(totalSize !=2) return;

        super.drawGraph(canvas);

        // Must stay paired with the restore at the end of drawGraph. No clip is applied here.
        canvas.save();

        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat data1 = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat data2 = m_pEstimateData.m_arrData.get(1);

        ChartPoint arrPoints[] = new ChartPoint[totalSize];
        arrPoints[0] = new ChartPoint();
        arrPoints[0].x = getMidPosX(data1.index);
        arrPoints[0].y = getConvertPosition(data1.price);

        arrPoints[1] = new ChartPoint();
        arrPoints[1].x = getMidPosX(data2.index);
        arrPoints[1].y = getConvertPosition(data2.price);

        ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
        
        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, arrPoints, path, m_paint);
        // Adds a segment to 10 px below the second point and closes the path, so the shape added
        // to m_pPath encloses an area instead of being a bare line.
        path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);
        path.close();
        m_pPath.addPath(path);
        path.reset();    
        
        line.setPaint(m_paint);
        
        double arrFibonacciRatio[] = { 0.382, 0.5, 0.618 };
                
        double fibonacciDistance = 0;
        ChartPoint fibonacciPoint;
        ChartPoint fibonacciPointsDraw[];
        
        // Despite their names, these are screen y values. maxPrice is the larger y and minPrice is
        // the vertical span. For example, y values of 100 and 200 give ratio points at y 161.8,
        // 150 and 138.2, on the second point's x.
        double maxPrice = Math.max(arrPoints[0].y, arrPoints[1].y);
        double minPrice = Math.abs(arrPoints[1].y - arrPoints[0].y);
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = arrFibonacciRatio[i] * minPrice;
            fibonacciPoint = new ChartPoint();
            fibonacciPoint.x = arrPoints[1].x;
            fibonacciPoint.y = maxPrice - fibonacciDistance;
        	
            // Each fan line starts at the first point and runs to the point that getExtendPoint
            // returns for the ratio point.
            ChartPoint pt=getExtendPoint(arrPoints[0], fibonacciPoint);
            fibonacciPointsDraw = new ChartPoint[2];
            fibonacciPointsDraw[0] = arrPoints[0];
            fibonacciPointsDraw[1] = pt;

            DrawingUtil.drawPath(canvas, m_pRect, fibonacciPointsDraw, path, m_paint);
            // Every closing segment goes to 10 px below the second point, not below the fan line's
            // end.
            path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);
            path.close();
            m_pPath.addPath(path); 
            path.reset();
        }

        // The horizontal span works the same way. For example, x values of 50 and 250 give ratio
        // points at x 173.6, 150 and 126.4, on the second point's y.
        double maxDistance = Math.max(arrPoints[0].x, arrPoints[1].x);
        double minDistance = Math.abs(arrPoints[1].x - arrPoints[0].x);
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = arrFibonacciRatio[i] * minDistance;
            fibonacciPoint = new ChartPoint();
            fibonacciPoint.x = maxDistance - fibonacciDistance;
            fibonacciPoint.y = arrPoints[1].y;

            ChartPoint pt=getExtendPoint(arrPoints[0], fibonacciPoint);
            fibonacciPointsDraw = new ChartPoint[2];
            fibonacciPointsDraw[0] = arrPoints[0];
            fibonacciPointsDraw[1] = pt;

            DrawingUtil.drawPath(canvas, m_pRect, fibonacciPointsDraw, path, m_paint);

            path.lineTo((float) arrPoints[1].x, (float) arrPoints[1].y + 10);

            path.close();
            m_pPath.addPath(path);       
            path.reset();
        }

		// Filled handles of radius 10 at both points. The style is saved and restored, and the
		// handle shapes go into the edit paths that isEditTouch tests.
		if (m_bEditMode) {
	        Paint.Style style = m_paint.getStyle();
	
			m_paint.setStyle(Paint.Style.FILL);
			DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[0], 10, m_editPath1, m_paint);
			DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[1], 10, m_editPath2, m_paint);
			m_paint.setStyle(style);	
		}

        line.restore(m_paint);
        
        canvas.restore();
    }

	/**
	 * Tests the first handle before the second. A hit sets m_nEditIndex to that point's index.
	 * op() replaces the caller's region with the intersection.
	 */
	public boolean isEditTouch(Region region) {
        Region editRegion = new Region();
        editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        if (!region.quickReject(editRegion) && region.op(editRegion, Region.Op.INTERSECT)) {
            m_nEditIndex = 0;
            return true;
        }
        else {
            editRegion.setPath(m_editPath2, new Region(m_pRect.convertRect()));
    
            if (!region.quickReject(editRegion) && region.op(editRegion, Region.Op.INTERSECT)) {
            	m_nEditIndex = 1;
                return true;
            }
        }

        return false;
    }

  public int getEstimateID() {
    return 61;
  }
}
