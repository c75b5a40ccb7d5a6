package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for overlay lines drawn over price data. Every property lives twice, in the node attributes
 * and in AssistancePropertyData, and the two must stay in step.
 */
public abstract class AssistanceBase extends ChartDrawingObject
{
	protected HashMap<String, Object> m_hash;
	protected AssistancePropertyData m_pAssistancePropertyData;
	
	
	ArrayList<String> m_arrAssistanceColor ;

	public AssistanceBase(AxChartNode pNode, Paint pPaint)
	{

		super(pNode, pPaint);

		m_pAssistancePropertyData = new AssistancePropertyData();
		m_arrAssistanceColor = new ArrayList<String>();
		
		setAssistanceProperty(true);

	}

	/**
	 * A null argument keeps the current data. Otherwise the old data's index and base flag carry
	 * over, so m_pChartData must already be set the first time this runs with real data.
	 */
	public void receiveChartData(AxChartData pCandleData)
	{
		if (pCandleData != null)
		{
			int index = m_pChartData.getDataIndex();
			boolean bBase  = m_pChartData.isBaseData();
			AxChartData.OnAxChartDataEventListener listener =  pCandleData
					.getOnAxChartDataEventListener();
			m_pChartData = null;
			m_pChartData = pCandleData;
			m_pChartData.setOnAxChartDataEventListener(listener);
			m_pChartData.setDataIndex(index);
			m_pChartData.setBaseData(bBase);
		}

	}

	public abstract void drawGraph(Canvas pCanvas);

	public AssistancePropertyData getAssistancePropertyData()
	{
		return m_pAssistancePropertyData;
	}

	/**
	 * The node is written first because setAssistanceProperty(false) rebuilds the colors from node
	 * attributes, not from the data object.
	 */
	public void setAssistancePropertyData(AssistancePropertyData pAssistancePropertyData)
	{
		m_pNode.putAttributewithData("assistance_custom_color", pAssistancePropertyData.color);
		m_pNode.putAttributewithData("assistance_color", pAssistancePropertyData.colorDefault);
		m_pNode.putAttributewithData("assistance_line_width", pAssistancePropertyData.lineWidth);
		m_pNode.putAttributewithData("assistance_font_size", pAssistancePropertyData.fontSize);
		m_pNode.putAttributewithData("assistance_line_dash_option", pAssistancePropertyData.dashOption);
		m_pNode.putAttributewithData("assistance_label", pAssistancePropertyData.m_strLabel);
		
		m_pAssistancePropertyData = null;
		m_pAssistancePropertyData = pAssistancePropertyData;

		setAssistanceProperty(false);
	
	}

	/**
	 * With true, the data object is loaded from the node, and a missing width or font size becomes
	 * 0. Colors are rebuilt from the node in both cases.
	 */
	public void setAssistanceProperty(boolean bInitAssistancePropertyData)
	{
		if (bInitAssistancePropertyData)
		{
			m_pAssistancePropertyData.m_strLabel = (String) m_pNode.getAttribute("assistance_label");
			m_pAssistancePropertyData.color = (ArrayList<String>) m_pNode.getAttribute("assistance_custom_color");
			m_pAssistancePropertyData.colorDefault = (ArrayList<String>) m_pNode.getAttribute("assistance_color");
			if (m_pNode.getAttribute("assistance_line_width") != null)
				m_pAssistancePropertyData.lineWidth = ((Number) m_pNode.getAttribute("assistance_line_width")).doubleValue();
			else
				m_pAssistancePropertyData.lineWidth = 0d;

			if (m_pNode.getAttribute("assistance_font_size") != null)
				m_pAssistancePropertyData.fontSize = ((Number) m_pNode.getAttribute("assistance_font_size")).doubleValue();

			else
				m_pAssistancePropertyData.fontSize = 0d;
			
			m_pAssistancePropertyData.dashOption = (ArrayList<Number>) m_pNode.getAttribute("assistance_line_dash_option");

		}

		// The custom colors are passed alongside the default ones. The first entry is used by both
		// subclasses, and the bar also needs a second.
		m_arrAssistanceColor = null;
		m_arrAssistanceColor = AxChartColorManager.sharedChartColorManager().getColorArray(
				(ArrayList<String>) m_pNode.getAttribute("assistance_color"),
				(ArrayList<String>) m_pNode.getAttribute("assistance_custom_color"));
	}

	/**
	 * With no dash attribute the line is solid. Values are scaled by density into a fixed array of
	 * four, so the list may hold at most four numbers. For example, [4, 2] at density 2 gives {8,
	 * 4, 0, 0}. An empty list gives all zeros.
	 */
	public void setDashOption()
	{
		if (this.m_pNode.getAttribute("assistance_line_dash_option") == null)
		{
			m_paint.setPathEffect(null);
		}
		else
		{
			ArrayList<Number> arrayDash = (ArrayList<Number>) this.m_pNode.getAttribute("assistance_line_dash_option");

			float[] arrDashOption = new float[4];

			if (arrayDash.size() == 0)
			{
				for (int i = 0; i < arrDashOption.length; i++)
					arrDashOption[i] = 0;
			}
			else
			{
				for (int i = 0; i < arrayDash.size(); i++)
				{
					arrDashOption[i] = arrayDash.get(i).floatValue()*AxChartChannel.density;
				}
			}
			if(arrDashOption.length ==0){
				m_paint.setPathEffect(null);
			}else{
				m_paint.setPathEffect(new DashPathEffect(arrDashOption, 0));		
			}
			
			
		}
	}

	/**
	 * The paint is shared, so the dash must be cleared before other drawing uses it.
	 */
	public void restoreDashOption()
	{
		m_paint.setPathEffect(null);
	}
	
	public abstract int getAssistanceID();
	
	public abstract void destroyAssistance();
	
}
