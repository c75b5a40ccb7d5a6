package com.quarinex.axis.chartsolution.chart.assistance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

/**
 * Builds assistance objects from a node's children and forwards the value range, rects, indexes
 * and data to each one.
 */
public class AssistanceList {

	private ArrayList<AssistanceBase> m_arrAssistance;

	private Paint m_paint;

	private int m_iBaseSIndex = 0;
	private int m_iBaseEIndex = 0;

	private int m_iViewingCount = 0;
	
	
	private ChartRect m_pRect;
	private ChartRect m_pRectTotal;
	
	private Context m_pContext;
	
	

	/**
	 * These values stay outside any real range until setMaxMin runs. Objects built in setChartNode
	 * before then receive them as they are.
	 */
	private double m_dMax = -1E20; // # max
	private double m_dMin = 1E20; // # min

	public AssistanceList(Context pContext, Paint pPaint) {

		m_paint = pPaint;

		m_pContext = pContext;
		m_arrAssistance = new ArrayList<AssistanceBase>();
		m_pRect = new ChartRect();
		m_pRectTotal = new ChartRect();
	}
	

	public int size() {
		return m_arrAssistance.size();
	}

	public AssistanceBase get(int i) {
		return (AssistanceBase) m_arrAssistance.get(i);
	}

	public void setMaxMin(double dMax, double dMin) {
		m_dMax = dMax;
		m_dMin = dMin;

		int i;
		for (i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setMax(dMax);
			m_arrAssistance.get(i).setMin(dMin);
		}
	}
	
	public void setRectRegion(ChartRect pRect){
		 
		m_pRect = pRect; 
		for (int i = 0 ; i <   m_arrAssistance.size(); i++){
			m_arrAssistance.get(i).setRectRegion(pRect);
		}
	}
	
	public void setRectTotal(ChartRect pRect){
		m_pRectTotal = pRect;
		for (int i = 0 ; i <   m_arrAssistance.size(); i++){
			m_arrAssistance.get(i).setRectTotal(pRect);
		}
		
	}
	
	public ChartRect getRectRegion(){
		return m_pRect;
	}

	public void setBaseSIndex(int iBaseSIndex) {
		m_iBaseSIndex = iBaseSIndex;
		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setBaseSIndex(m_iBaseSIndex);
		}
	}

	public int getBaseSIndex() {
		return m_iBaseSIndex;
	}

	public void setBaseEIndex(int iBaseEIndex) {
		m_iBaseEIndex = iBaseEIndex;

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setBaseEIndex(m_iBaseEIndex);
		}
	}

	public int getBaseEIndex() {
		return m_iBaseEIndex;
	}

	public void setViewingCount(int iViewingCount) {
		m_iViewingCount = iViewingCount;

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setViewingCount(m_iViewingCount);
		}

	}

	/**
	 * Rebuilds the whole list. Children with no assistance_id, or an ID above 100, are skipped.
	 * New objects get max, min and both rects here. The start and end index and the viewing count
	 * reach them only on the next setter call.
	 */
	public void setChartNode(AxChartNode pNode) {
		m_arrAssistance.clear();
		m_pNode = pNode;

		if (m_pNode != null) {
			int i = 0;
			for (i = 0; i < m_pNode.getChildCount(); i++) {
	
				AxChartNode node = pNode.getChildNode(i);
				
				if (node.getAttribute("assistance_id") != null) {
					int nID = ((Number) node.getAttribute("assistance_id")).intValue();
					AssistanceBase pA = getAssistanceBase(nID, node);

					if (pA != null) {
						pA.setMax(m_dMax);
						pA.setMin(m_dMin);
						pA.setRectRegion(m_pRect);
						pA.setRectTotal(m_pRectTotal);
						m_arrAssistance.add(pA);
					}
				}

			}
		}
	}

	/**
	 * 100 gives the upper/lower bar. Any smaller ID, negatives included, gives a standard price
	 * line, and anything above 100 gives null.
	 */
	private AssistanceBase getAssistanceBase(int nID, AxChartNode pNode) {
		AssistanceBase pA = null;
		if (nID == 100)
			pA = new AssistanceUpperLowerBar(pNode, m_paint);
		else if (nID < 100)
			pA = new AssistanceStandardPriceLine(pNode, m_paint);
		else

			pA = null;
		return pA;
	}

	public void updateNode(AxChartNode pNode) {

	}

	public void drawGraph(Canvas pCanvas) {

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).drawGraph(pCanvas);
		}
	}

	private AxChartNode m_pNode;
	
	private AxChartDataList m_pChartDataList;

	/**
	 * Each object looks up its own series by the index and base flag it already holds, so every
	 * object must have chart data before this call.
	 */
	public void receiveChartData(AxChartDataList pCandleData) {

		m_pChartDataList = pCandleData;

		for (AssistanceBase pA : m_arrAssistance) {
			AxChartData pData =  pA.getChartData();
			int nDataIndex = pData.getDataIndex();
			boolean bBaseData = pData.isBaseData();
			pA.receiveChartData(pCandleData.getChartData(bBaseData, nDataIndex));
		}

	}
	
	

	public void setIndicatorData(AxIndicatorData data)
	{
		for (int i = 0; i < m_arrAssistance.size(); i++)
		{
			m_arrAssistance.get(i).setIndicatorData(data);
		}
	}
	
	
	// 설정한 property를 각각의 chartobject에게 전달함. 
	public void setIndividualAssistancePropertywithData(String strName ,AssistancePropertyData pAssistancePropertyData) {
		// 1. arraylist indicator set
		
		KindAssistance kassistance = KindAssistance.getInstance();
		
		
		
		// The name is turned into an ID through KindAssistance. Every object with that ID receives
		// the same property instance.
		int ID = kassistance.getKey(strName);
		int i ;
		
		for (i = 0; i < m_arrAssistance.size(); i++)
		{
			if (m_arrAssistance.get(i).getAssistanceID() == ID)
				m_arrAssistance.get(i).setAssistancePropertyData(pAssistancePropertyData);
		}

		// 2. attribute set
		if (m_pNode == null) 
		 Log.d("chart" , "asssitancelist childnode null" );
		if (m_pNode != null)
		{
			
			// The node children are updated too, so a later setChartNode rebuild keeps the
			// settings. Here every child must carry assistance_id.
			for (i = 0; i < m_pNode.getChildCount(); i++)
			{
				AxChartNode node = (AxChartNode) m_pNode.getChildNode(i);
				int nIndicatorID = ((Number) node.getAttribute("assistance_id")).intValue();

				if (ID == nIndicatorID)
				{

					
					node.putAttributewithData("assistance_custom_color", pAssistancePropertyData.color);
					node.putAttributewithData("assistance_color", pAssistancePropertyData.colorDefault);
					node.putAttributewithData("assistance_line_width", pAssistancePropertyData.lineWidth);
					node.putAttributewithData("assistance_line_dash_option", pAssistancePropertyData.dashOption);
					node.putAttributewithData("assistance_font_size", pAssistancePropertyData.fontSize);
					node.putAttributewithData("assistance_label", pAssistancePropertyData.m_strLabel);
					
				}
			}

		}
	}

	
	
	
}
