package com.quarinex.axis.chartsolution.chart.estimate.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

/**
 * Fibonacci retracement: horizontal levels between the two anchor prices, each labelled with its
 * ratio, plus extension levels beyond the first anchor's price.
 */
public class EstimateFibonacciRetracement extends EstimateBase
{
	private Path m_editPath1	= new Path() ;
	private Path m_editPath2	= new Path() ;

	public EstimateFibonacciRetracement(AxChartNode pNode, Paint paint)
	{
		super(pNode, paint);
	}

	@Override
	public void drawGraph(Canvas canvas)
	{
		int count = m_pEstimateData.m_arrData.size();
		
		// Needs exactly two anchors. Otherwise nothing is drawn and the edit handle paths are left
		// unchanged.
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

		path.lineTo((float)arrDrawPoints[1].x, (float)arrDrawPoints[1].y + 10);
		path.close();
		
		m_pPath.addPath(path);
		path.reset();
		
		line.setPaint(m_paint);
		
		// Level labels use the font size of the bottom axis ticks.
		HashMap attr_bottom	= (HashMap) m_pNode.getAttributeFromParent("view_manager_bottom_tick_font");

		ChartFont convertFont = AxChartJsonParser.getInstance().convertHashtoChartFont(attr_bottom);
		m_paint.setTextSize((float) convertFont.fontSize);

		// Level lines start at the x of the later anchor, whichever was placed first, and run to
		// the right edge of the plot.
		int standardPosition = (int)(getMidPosX(Math.max(dataFrom.index, dataTo.index)));
		
		double[] arrFibonacciRatio = new double[] { 0.0, 0.236, 0.382, 0.5, 0.618, 1.0 };
		double	priceGap = dataTo.price - dataFrom.price;
		
	    int i = 0;
	    
	    for (i = 0; i < arrFibonacciRatio.length; i++)
    	{
	    	// Ratio 0 sits at dataTo's price and 1.0 at dataFrom's. For a move from 100 to 200,
	    	// ratio 0.382 gives a price of 161.8.
	    	double YPos = getConvertPosition(dataTo.price - arrFibonacciRatio[i]*priceGap);
	    	
	    	ChartPoint[] arrLine = new ChartPoint[2];
    		arrLine[0] = new ChartPoint();
    		arrLine[0].x = standardPosition;
    		arrLine[0].y = YPos;
    		
    		arrLine[1] = new ChartPoint();
    		arrLine[1].x = m_pRect.right;
    		arrLine[1].y = YPos;
			
			// Colour and style are set again on every pass because the label step leaves the paint
			// in FILL with TEXT_COLOR.
			m_paint.setColor(line.color);
			m_paint.setStyle(Paint.Style.STROKE);
			DrawingUtil.drawPath(canvas, m_pRect, arrLine, path, m_paint);
			// The line is closed through a point 10 px below its right end, so m_pPath receives an
			// area rather than a bare line.
			path.lineTo((float)arrLine[1].x, (float)arrLine[1].y + 10);
			path.close();
			m_pPath.addPath(path);
			path.reset();
			
			m_paint.setColor(TEXT_COLOR);
			m_paint.setStyle(Paint.Style.FILL);
			String percent = String.format("%.2f%%", arrFibonacciRatio[i]*100);
			// Right alignment makes the label end where the level line begins.
			DrawingUtil.drawText(canvas, percent, (float)arrLine[0].x, (float)arrLine[0].y, m_paint, Paint.Align.RIGHT);
		}
	    
	    // Extension levels follow the Fibonacci sequence of ratios (1.618, 2.618, 4.236, ...)
		double addValue = 1;
		double percent = 1.618;
	    
	    // At most ten extension levels are drawn, each further past dataFrom's price than the
	    // last. The loop stops at the first level whose y falls outside the plot. With equal
	    // anchor prices, every level lands on the same y and all ten are drawn.
	    for(int i2=0; i2!=10; i2++)
	    {
	    	double YPos = getConvertPosition(dataTo.price - percent*priceGap);
	    	
	    	if(YPos < m_pRect.top || m_pRect.bottom < YPos)
	    	{
	    		break;
	    	}
	    	
	    	ChartPoint[] arrLine = new ChartPoint[2];
    		arrLine[0] = new ChartPoint();
    		arrLine[0].x = standardPosition;
    		arrLine[0].y = YPos;
    		
    		arrLine[1] = new ChartPoint();
    		arrLine[1].x = m_pRect.right;
    		arrLine[1].y = YPos;
			
			m_paint.setColor(line.color);
			m_paint.setStyle(Paint.Style.STROKE);
			DrawingUtil.drawPath(canvas, m_pRect, arrLine, path, m_paint);
			path.lineTo((float)arrLine[1].x, (float)arrLine[1].y + 10);
			path.close();
			m_pPath.addPath(path);
			path.reset();
			
			m_paint.setColor(TEXT_COLOR);
			m_paint.setStyle(Paint.Style.FILL);
			String str_percent = String.format("%.2f%%", percent*100);
			DrawingUtil.drawText(canvas, str_percent, (float)arrLine[0].x, (float)arrLine[0].y, m_paint, Paint.Align.RIGHT);
			
			// percent and addValue advance together, and the swap through temp keeps addValue one
			// step behind percent.
			double temp = percent;
			percent+=addValue;
			addValue = temp;
	    }

		if(m_bEditMode == true)
		{
			Paint.Style paintstyle = m_paint.getStyle();
			// FILL applies only to the handles. The previous style is restored afterwards.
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
		
		// op overwrites rgnTouch with the intersection. The first handle is checked first, so
		// index 0 wins where the handles overlap.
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
		return 64;
	}

}
