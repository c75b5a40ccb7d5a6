package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AxChartSiseData;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

// 기준선
public class AssistanceStandardPriceLine extends AssistanceBase
{

	/**
	 * Selects which price the line follows: 0 previous close, 20 open, 21 high, 22 low, 23 close.
	 */
	private int m_nID;

	public AssistanceStandardPriceLine(AxChartNode pNode, Paint pPaint)
	{
		super(pNode, pPaint);

		m_nID = (int) ((Number) m_pNode.getAttribute("assistance_id")).intValue();

		strInfoHash = AxChartText.getInstance().getInfoBoardHash();
	}

	private  HashMap<String, Object> strInfoHash;

	@Override
	public void drawGraph(Canvas pCanvas)
	{
		AxChartSiseData chartSiseData = (AxChartSiseData) this.m_pChartData.getChartSiseData();
		String strLabel = "";
		if (chartSiseData == null)
			return;

		// -1E20 means no price was picked. IDs outside 0 and 20–23 return before anything is
		// drawn.
		double dPrice = -1E20;

		// 기준선 전일종가
		if (m_nID == 0)
		{
			// The line is placed by magnitude, so a negative stored value lands at its absolute
			// level.
			dPrice = Math.abs(chartSiseData.m_dStanard);
			strLabel =   (String)AxChartText.getInstance().getChildNode(strInfoHash, new String[] { "ASSISTANCE_YESTERDAY_CLOSE" ,"TitleText" });		
		}
		// 기준선 당일종가
		if (m_nID == 23)
		{
			dPrice = Math.abs(chartSiseData.m_dClose);
			strLabel = (String) AxChartText.getInstance().getChildNode(strInfoHash, new String[] { "ASSISTANCE_TODAY_CLOSE", "TitleText" });
		}
		// 기준선 당일시가
		if (m_nID == 20)
		{
			dPrice = Math.abs(chartSiseData.m_dOpen);
			strLabel = (String)AxChartText.getInstance().getChildNode(strInfoHash, new String[] { "ASSISTANCE_TODAY_OPEN" ,"TitleText" });
		}
		// 기준선 당일고가
		if (m_nID == 21)
		{
			dPrice = Math.abs(chartSiseData.m_dHigh);
			strLabel =(String) AxChartText.getInstance().getChildNode(strInfoHash, new String[] { "ASSISTANCE_TODAY_HIGH", "TitleText" });
		}
		// 기준선 당일저가
		if (m_nID == 22)
		{
			dPrice = Math.abs(chartSiseData.m_dLow);
			strLabel = (String) AxChartText.getInstance().getChildNode(strInfoHash, new String[] { "ASSISTANCE_TODAY_LOW", "TitleText" });
		}

		if (dPrice == -1E20)
			return;

		
		double dPos = getConvertPosition(dPrice);

		// Width is read from the node attribute, not from the property data, and the attribute
		// must be present.
		float fStrokeWidth = (float) ((Number) m_pNode.getAttribute("assistance_line_width")).floatValue(); // 선굵기
		m_paint.setStrokeWidth(fStrokeWidth);
		m_paint.setColor(ChartGFunction.colorFromString(m_arrAssistanceColor.get(0))); // 색상지정
		m_paint.setStyle(Paint.Style.STROKE);
		setDashOption();

		ChartPoint[] arrPoint = new ChartPoint[] { new ChartPoint(m_pRect.left, dPos), new ChartPoint(m_pRect.right, dPos) };
		Path pPath = new Path();

		DrawingUtil.drawPath(pCanvas, m_pRect, arrPoint, pPath, m_paint);

		ChartFont pFont = new ChartFont();
		pFont.fontSize = m_pAssistancePropertyData.fontSize*AxChartChannel.density;
		pFont.fontColor = ChartGFunction.colorFromString(m_arrAssistanceColor.get(0));

		
		// The dash is removed before the label so the text is not drawn with the path effect.
		restoreDashOption();
		
		// The label sits one line height above the line, measured before the label font is
		// applied, and is right-aligned at the rect's right edge.
		int textHeight =  (int) m_paint.getFontSpacing();		
		m_paint.setColor(pFont.fontColor);
		m_paint.setStyle(Paint.Style.FILL);
		pFont.setPaint(m_paint);
		DrawingUtil.drawText(pCanvas,strLabel, (float)m_pRect.right , (float)(dPos - textHeight) , m_paint , Paint.Align.RIGHT);

	}

	@Override
	public int getAssistanceID()
	{
		return m_nID;
	}

	@Override
	public void destroyAssistance()
	{
		
	}

}
