/*
 * Holds one study's saved state (anchor points, type id and line style) and writes all three into
 * a chart node.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class EstimateData {
	public ArrayList<EstimateDataFormat> m_arrData;
	public int estimate_id;
	public ChartLine line;
	
	
	public EstimateData() {
		m_arrData = new ArrayList<EstimateDataFormat>();
		line = new ChartLine(); 
	}

	public EstimateData(EstimateData pEstimateData) {
		// The list is new, but its elements are the same EstimateDataFormat objects, so point
		// edits show in both copies.
		m_arrData = new ArrayList<EstimateDataFormat>(pEstimateData.m_arrData);
		estimate_id = pEstimateData.estimate_id;
		line = new ChartLine(pEstimateData.line);
	}

	public void getChartNode(AxChartNode pNode) {
		pNode.putAttributewithData("estimate_data", m_arrData);
		pNode.putAttributewithData("estimate_line", AxChartJsonParser.getInstance().convertChartLinetoHash(line));
		pNode.putAttributewithData("estimate_id", estimate_id);
	}
	
	public void clear() {
		m_arrData.clear();
	}

}
