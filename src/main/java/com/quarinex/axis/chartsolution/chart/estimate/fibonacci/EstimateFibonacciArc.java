package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Trend line between two points, plus three half-circle arcs centred on the second point with
 * radii of 38.2%, 50% and 61.8% of the line length.
 */
public class EstimateFibonacciArc extends EstimateBase {
    private Path m_editPath1;
    private Path m_editPath2;

    public EstimateFibonacciArc(AxChartNode aNode, Paint paint) {
        super(aNode, paint);

		    m_editPath1 = new Path();
        m_editPath2 = new Path();
    }

    public void drawGraph(Canvas canvas) {
        int totalSize = m_pEstimateData.m_arrData.size();
        // Exactly two points are required. The arrays below are sized from this count.
        if(totalSize !=2) return;

        super.drawGraph(canvas);
          
        // Clips the arcs to the chart area. The save must stay paired with the restore at the end
        // of drawGraph.
        canvas.save();
        canvas.clipRect(m_pRect.convertRect());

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
        // Screen distance between the points. For example, (0,0) to (30,40) gives 50, so the radii
        // are 19.1, 25 and 30.9.
        double distance = Math.pow( (Math.pow((double)(arrPoints[0].x - arrPoints[1].x), 2) + Math.pow((double)(arrPoints[0].y - arrPoints[1].y), 2)), 0.5 );
        
        float startAngle; 
        float sweepAngle; 
        
        // The sign of the sweep picks which half-circle is drawn, depending on whether the second
        // price is higher.
        if(data1.price < data2.price) {
        	startAngle = 0; 
          sweepAngle = 180;
        }
        else {
        	startAngle = 0; 
            sweepAngle = -180;
        }
            
        ChartRect rcFibonacci;
        
        for(int i = 0; i < arrFibonacciRatio.length; i++) {
            fibonacciDistance = distance * arrFibonacciRatio[i];
            // Square bounds of side 2r, centred on the second point.
            rcFibonacci = new ChartRect(arrPoints[1].x - fibonacciDistance, arrPoints[1].y - fibonacciDistance, fibonacciDistance * 2, fibonacciDistance * 2);
            DrawingUtil.drawArc(canvas, rcFibonacci, startAngle, sweepAngle, m_paint, path);
            m_pPath.addPath(path);
            path.reset();   
        }
        
		    // Filled handles of radius 10 at both points. The style is saved and restored so the
		    // stroke style carries over, and the handle shapes go into the edit paths that
		    // isEditTouch tests.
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
    return 63;
  }
}
