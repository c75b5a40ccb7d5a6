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
 * Fibonacci fan built from two anchor points. Rays run from the first anchor through ratio levels
 * of the box the anchors span, in both directions, with matching grid lines.
 */
public class EstimateFibonacciFan2 extends EstimateBase
{
	private Path m_editPath1	= new Path() ;
	private Path m_editPath2	= new Path() ;

	public EstimateFibonacciFan2(AxChartNode pNode, Paint paint)
	{
		super(pNode, paint);
	}

	@Override
	public void drawGraph(Canvas canvas)
	{
		int count = m_pEstimateData.m_arrData.size();
		
		// Needs exactly two anchors. Otherwise nothing is drawn and the edit handle paths keep
		// their previous contents.
		if(count != 2)
		{
			return;
		}
		
		super.drawGraph(canvas);
		
		canvas.save();
	    
	    m_editPath1.reset();
	    m_editPath2.reset();
	    
	    EstimateDataFormat dataFrom;
	    EstimateDataFormat dataTo;
	    
    	dataFrom = m_pEstimateData.m_arrData.get(0);
    	dataTo	 = m_pEstimateData.m_arrData.get(1);
		
	    ChartPoint[] arrDrawPoints = new ChartPoint[2];
		arrDrawPoints[0] = new ChartPoint();
		arrDrawPoints[0].x = getMidPosX(dataFrom.index);
		arrDrawPoints[0].y = getConvertPosition(dataFrom.price);
		
		arrDrawPoints[1] = new ChartPoint();
		arrDrawPoints[1].x = getMidPosX(dataTo.index);
		arrDrawPoints[1].y = getConvertPosition(dataTo.price);
			
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));

		Path path = new Path();
		
		DrawingUtil.drawPath(canvas, m_pRect, arrDrawPoints, path, m_paint);

		// The segment is closed through a point 10 px below the second anchor, so m_pPath receives
		// a thin area rather than a bare line.
		path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
		path.close();
		
		m_pPath.addPath(path);
		path.reset();
		
		line.setPaint(m_paint);
			
		// Width and height are signed. They are negative when the second anchor is left of or
		// above the first.
		ChartRect rectBound = new ChartRect(arrDrawPoints[0].x, arrDrawPoints[0].y, 
				arrDrawPoints[1].x - arrDrawPoints[0].x, arrDrawPoints[1].y - arrDrawPoints[0].y);

		DrawingUtil.drawRect(canvas, rectBound, m_pRect, m_paint);

		double[] arrFibonacciRatio = new double[] { 0.238, 0.382, 0.5, 0.618 };

		double dHeightGap = Math.abs(arrDrawPoints[1].y - arrDrawPoints[0].y);
		// Levels are measured up from the lower anchor on screen (the larger y). With y 100 and
		// 300, ratio 0.5 gives y 200 and 0.382 gives 223.6.
		double dUpper = Math.max(arrDrawPoints[0].y, arrDrawPoints[1].y);
		
	    int i = 0;
	    
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	ChartPoint basePoint = new ChartPoint();
	    	
	    	basePoint.x = arrDrawPoints[1].x;
	    	basePoint.y = (dUpper - arrFibonacciRatio[i] * dHeightGap);
	    	
	    	ChartPoint pointDraw = getExtendPoint(arrDrawPoints[0], basePoint);
	    	
	    	ChartPoint[] arrFibonacciPoint = {arrDrawPoints[0], pointDraw};
	    	
	    	DrawingUtil.drawPath(canvas, m_pRect, arrFibonacciPoint, path, m_paint);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			m_pPath.addPath(path);
			path.reset();

			// This grid line is horizontal at the level's y and spans from the first anchor's x to
			// the second's.
			ChartPoint[] arrFibonacciGridPoint = { new ChartPoint(arrDrawPoints[0].x, basePoint.y), basePoint };

	    	DrawingUtil.drawPath(canvas, m_pRect, arrFibonacciGridPoint, path, m_paint);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			m_pPath.addPath(path);
			path.reset();
		}

		// The same ratios are applied across the x span, measured left from the right-most anchor.
		// The grid lines in this pass are vertical.
		dHeightGap = Math.abs(arrDrawPoints[1].x - arrDrawPoints[0].x);
		dUpper = Math.max(arrDrawPoints[0].x, arrDrawPoints[1].x);
		
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	ChartPoint basePoint = new ChartPoint();
	    	
	    	basePoint.x = (dUpper - arrFibonacciRatio[i] * dHeightGap);
	    	basePoint.y = arrDrawPoints[1].y;
	    	
	    	ChartPoint pointDraw = getExtendPoint(arrDrawPoints[0], basePoint);
	    	
	    	ChartPoint[] arrFibonacciPoint = {arrDrawPoints[0], pointDraw};
	    	
	    	DrawingUtil.drawPath(canvas, m_pRect, arrFibonacciPoint, path, m_paint);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			m_pPath.addPath(path);
			path.reset();
			
			ChartPoint[] arrFibonacciGridPoint = { new ChartPoint(basePoint.x, arrDrawPoints[0].y), basePoint };

	    	DrawingUtil.drawPath(canvas, m_pRect, arrFibonacciGridPoint, path, m_paint);
	    	
	    	path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
			path.close();
			
			m_pPath.addPath(path);
			path.reset();
		}

		if(m_bEditMode == true)
		{
			Paint.Style paintstyle = m_paint.getStyle();
			// FILL applies only to the handles. The previous style is put back so later strokes
			// are unaffected.
			m_paint.setStyle(Paint.Style.FILL);
			DrawingUtil.drawCircle(canvas, m_pRect, arrDrawPoints[0], 10.0, m_editPath1, m_paint);
			DrawingUtil.drawCircle(canvas, m_pRect, arrDrawPoints[1], 10.0, m_editPath2, m_paint);
			m_paint.setStyle(paintstyle);
		}
		
		line.restore(m_paint);
		
		canvas.save();
	}
	
	@Override
	public boolean isEditTouch(Region rgnTouch)
	{
		boolean	bUsed = false;
		Region rgnEP = new Region();

		rgnEP.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		
		// op overwrites rgnTouch with the intersection. The first handle is tested first, so where
		// both handles overlap, index 0 wins.
		if (rgnTouch.quickReject(rgnEP) == false && rgnTouch.op(rgnEP, Region.Op.INTERSECT))
		{
			m_nEditIndex = 0;
			bUsed = true;
		}
		else
		{
			rgnEP.setPath(m_editPath2, new Region(m_pRect.convertRect()));
		
			if(rgnTouch.quickReject(rgnEP) == false && rgnTouch.op(rgnEP, Region.Op.INTERSECT))
			{
				m_nEditIndex = 1;
				bUsed = true;
			}
		}
		
		return bUsed;
	}
	
	@Override
	public int getEstimateID()
	{
		return 62;
	}

}
