package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Draws a bar 2 pixels wide at the right edge. It runs from the upper limit to the standard price
 * in the first color, then from the standard to the lower limit in the second, so two colors are
 * required.
 */
public class AssistanceUpperLowerBar extends AssistanceBase
{

	public AssistanceUpperLowerBar(AxChartNode pNode, Paint pPaint)
	{
		super(pNode, pPaint);
	}

	@Override
	public void destroyAssistance()
	{
		// Clears the node attribute named by KindAssistance for ID 100.
		m_pNode.putAttributewithData((String) KindAssistance.getInstance().getHash().get(getAssistanceID()), null);
		
	}

	@Override
	public int getAssistanceID()
	{
		return 100;
	}

	@Override
	public void drawGraph(Canvas pCanvas)
	{
		
		if (m_pChartData.getChartSiseData() != null)
		{
			double dUpper = (double) m_pChartData.getChartSiseData().m_dUpper;
			double dLower = (double) m_pChartData.getChartSiseData().m_dLower;
			double dStandard = (double) m_pChartData.getChartSiseData().m_dStanard;

			double dUpperPos = (double) getConvertPosition(dUpper);
			double dLowerPos = (double) getConvertPosition(dLower);
			double dStandardPos = (double) getConvertPosition(dStandard);

			// The shared paint's color is saved here and restored after both segments.
			int nColor = m_paint.getColor();
			 
			 // The last two arguments are the width of 2 and the pixel span between the positions.
			 // For example, upper at 40 and standard at 100 give a 60-pixel segment.
			 ChartRect  rect = new ChartRect((m_pRect.right-2 ), (dUpperPos), ( 2 ),    (dStandardPos - dUpperPos));
				
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor(m_arrAssistanceColor.get(0), ""));
			DrawingUtil.drawRect(pCanvas, rect, m_pRect, m_paint);

			
			 rect = new ChartRect((m_pRect.right-2 ), (dStandardPos), (2 ), (dLowerPos - dStandardPos));

			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor(m_arrAssistanceColor.get(1), ""));
			DrawingUtil.drawRect(pCanvas, rect, m_pRect, m_paint);

			
			
			m_paint.setColor(nColor);
		}

	}
	

}
