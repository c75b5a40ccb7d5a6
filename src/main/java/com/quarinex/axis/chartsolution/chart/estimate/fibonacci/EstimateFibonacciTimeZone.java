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
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Fibonacci time zones: full-height vertical lines starting at the second anchor's index, spaced
 * 1, 1, 2, 3, 5, ... bars apart. The first anchor is never read.
 */
public class EstimateFibonacciTimeZone extends EstimateBase
{
	private Path m_editPath1	= new Path() ;

	public EstimateFibonacciTimeZone(AxChartNode pNode, Paint paint)
	{
		super(pNode, paint);
		// isEditTouch never sets the index, so touching any handle always drags the second anchor.
		m_nEditIndex = 1;
	}

	@Override
	public void drawGraph(Canvas canvas)
	{
		int count = m_pEstimateData.m_arrData.size();
		
		if(count != 2)
		{
			return;
		}
		
		super.drawGraph(canvas);

		m_editPath1.reset();
	    
	    canvas.save();
	    // The lines run the full plot height, and the clip keeps them inside the plot; it is
	    // undone by the restore at the end.
	    canvas.clipRect(m_pRect.convertRect());
	    
	    double startY = m_pRect.top;
	    double finalY = m_pRect.bottom;
	    
	    EstimateDataFormat dataTo;
	    
    	dataTo	 = m_pEstimateData.m_arrData.get(1);
	    
		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		
	    // array[0] is the next step, array[1] the previous one (steps 1, 1, 2, 3, 5, ...)
	    int array[] = new int[] { 1, 0 } ;
	    
	    int count2_2 = 0;
	    int nextPos = dataTo.index;
	    // Lines stop before m_iBaseEIndex. Starting from index 10, they fall on 10, 11, 12, 14,
	    // 17, 22, ...
	    while(nextPos < m_iBaseEIndex)
	    {
		    ChartPoint[] arrDrawPoints = new ChartPoint[2];
			arrDrawPoints[0] = new ChartPoint();
			arrDrawPoints[0].x = getMidPosX(nextPos);
			arrDrawPoints[0].y = startY;
			
			arrDrawPoints[1] = new ChartPoint();
			arrDrawPoints[1].x = getMidPosX(nextPos);
			arrDrawPoints[1].y = finalY;
			
			Path path = new Path();
			
			DrawingUtil.drawPath(canvas, m_pRect, arrDrawPoints, path, m_paint);
			
			// Each line is closed into a strip 10 px wide to its right before being added to
			// m_pPath.
			path.lineTo((float)arrDrawPoints[1].x + 10, (float)arrDrawPoints[1].y);
			path.lineTo((float)arrDrawPoints[0].x + 10, (float)arrDrawPoints[0].y);
			path.close();
			
			m_pPath.addPath(path);
			path.reset();
			
			nextPos+= array[count2_2];
			
			int temp = array[count2_2];
			array[count2_2] += array[(count2_2+1)%2];
			array[(count2_2+1)%2] = temp;
	    }
	    
	    line.restore(m_paint);
	    
	    if(m_bEditMode == true)
	    {
			Paint.Style paintstyle = m_paint.getStyle();
			m_paint.setStyle(Paint.Style.FILL);
			// The step state is reset so the handles land on the same indexes as the lines.
			count2_2 = 0;
			array[0] = 1;
			array[1] = 0;
			nextPos = dataTo.index;
			
			while(nextPos < m_iBaseEIndex)
			{
				ChartPoint pointRegion = new ChartPoint();
				pointRegion.x = getMidPosX(nextPos);
				pointRegion.y = (startY+finalY)/2.0;
				
				// All handles go into one path, so touching any of them counts as an edit touch.
				DrawingUtil.drawCircle(canvas, m_pRect, pointRegion, 10.0, m_editPath1, m_paint);
				
				nextPos+= array[count2_2];
				
				int temp = array[count2_2];
				array[count2_2] += array[(count2_2+1)%2];
				array[(count2_2+1)%2] = temp;
			}
			
			m_paint.setStyle(paintstyle);
	    }
	
		canvas.restore();
	}
	
	@Override
	public boolean isEditTouch(Region rgnTouch)
	{
		Region rgnEP = new Region();

		rgnEP.setPath(m_editPath1, new Region(m_pRect.convertRect()));
			
		return rgnTouch.quickReject(rgnEP) == false && rgnTouch.op(rgnEP, Region.Op.INTERSECT);
	}
	
	@Override
	public int getEstimateID()
	{
		return 60;
	}

}
