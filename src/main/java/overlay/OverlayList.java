/*
 * Keeps the chart's assistance objects, built from the children of a ChartNode, and passes shared
 * display state down to them. Each setter stores its value and hands it to every object in the
 * list. load rebuilds the list and seeds the new objects with the stored value range and bounds.
 * put routes a property set to every object with a given ID and writes the same values into the
 * matching node children.
 */
package overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;


import java.util.ArrayList;

import chart.store.ChartNode;
import app.chart.ChartData;
import app.chart.SeriesCollection;
import app.chart.Chart;
import app.chart.DataMatrix;
import chart.constants.AssistanceNames;
import chart.geometry.Bounds;

public class OverlayList {

	private ArrayList<AssistanceBase> m_arrAssistance;

	private Paint paint;

	private int firstIndex = 0;
	private int count = 0;

	private int viewingCount = 0;
	
	
	private Bounds visibleRange;
	private Bounds fullRange;
	
	private Context m_pContext;
	
	

	/**
	 * These sentinels stand until setRange runs, and load hands them to new objects if no range
	 * has been set by then.
	 */
	private double maxValue = -1E20; // # max
	private double minValue = 1E20; // # min

	public OverlayList(Context pContext, Paint pPaint) {

		paint = pPaint;

		m_pContext = pContext;
		m_arrAssistance = new ArrayList<AssistanceBase>();
		visibleRange = new Bounds();
		fullRange = new Bounds();
	}
	

	public int size() {
		return m_arrAssistance.size();
	}

	public AssistanceBase get(int i) {
		return m_arrAssistance.get(i);
	}

	public void setRange(double dMax, double dMin) {
		maxValue = dMax;
		minValue = dMin;

		int i;
		for (i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setMaxValue(dMax);
			m_arrAssistance.get(i).setMinValue(dMin);
		}
	}
	
	public void setTopBounds(Bounds pRect){
		 
		visibleRange = pRect; 
		for (int i = 0 ; i <   m_arrAssistance.size(); i++){
			m_arrAssistance.get(i).setVisibleRange(pRect);
		}
	}
	
	public void setBottomBounds(Bounds pRect){
		fullRange = pRect;
		for (int i = 0 ; i <   m_arrAssistance.size(); i++){
			m_arrAssistance.get(i).setFullRange(pRect);
		}
		
	}
	
	public Bounds getRectRegion(){
		return visibleRange;
	}

	public void setBaseSIndex(int iBaseSIndex) {
		firstIndex = iBaseSIndex;
		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setFirstIndex(firstIndex);
		}
	}

	public int getBaseSIndex() {
		return firstIndex;
	}

	public void setBaseEIndex(int iBaseEIndex) {
		count = iBaseEIndex;

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setCount(count);
		}
	}

	public int getBaseEIndex() {
		return count;
	}

	public void setViewingCount(int iViewingCount) {
		viewingCount = iViewingCount;

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).setViewingCount(viewingCount);
		}

	}

	/**
	 * The list is cleared first, so a reload replaces every object, and config keeps the node,
	 * even when it is null, for put. Only the value range and both bounds are pushed here;
	 * firstIndex, count and viewingCount reach new objects only on the next call of their setters.
	 */
	public void load(ChartNode pNode) {
		m_arrAssistance.clear();
		config = pNode;

		if (config != null) {
			int i = 0;
			for (i = 0; i < config.getChildCount(); i++) {
	
				ChartNode node = pNode.getChild(i);
				
				// Children without assistance_id are skipped. The attribute must be a Number, or
				// the cast throws.
				if (node.getAttribute("assistance_id") != null) {
					int nID = ((Number) node.getAttribute("assistance_id")).intValue();
					AssistanceBase pA = getAssistanceBase(nID, node);

					// IDs that getAssistanceBase maps to no class are dropped, so the list can be
					// shorter than the node's child list.
					if (pA != null) {
						pA.setMaxValue(maxValue);
						pA.setMinValue(minValue);
						pA.setVisibleRange(visibleRange);
						pA.setFullRange(fullRange);
						m_arrAssistance.add(pA);
					}
				}

			}
		}
	}

	private AssistanceBase getAssistanceBase(int nID, ChartNode pNode) {
		AssistanceBase pA = null;
		// The upper/lower bar ID is tested first, so it wins even if it is below 100. Any other ID
		// under 100 becomes a standard price line, and 100 or more yields null.
		if (nID == AssistanceNames.UPPER_LOWER_BAR_ID)
			pA = new AssistanceUpperLowerBar(pNode, paint);
		else if (nID < 100)
			pA = new AssistanceStandardPriceLine(pNode, paint);
		else

			pA = null;
		return pA;
	}

	public void refresh(ChartNode pNode) {

	}

	/**
	 * Objects are painted in list order, which follows the node's child order, so later ones paint
	 * over earlier ones.
	 */
	public void draw(Canvas pCanvas) {

		for (int i = 0; i < m_arrAssistance.size(); i++) {
			m_arrAssistance.get(i).drawGraph(pCanvas);
		}
	}

	private ChartNode config;
	
	private SeriesCollection m_pChartDataList;

	/**
	 * Each object receives the series its own data selects through isComplete and getDataIndex.
	 */
	public void setSeries(SeriesCollection pCandleData) {

		m_pChartDataList = pCandleData;

		for (AssistanceBase pA : m_arrAssistance) {
			Chart pData =  pA.getData();
			int nDataIndex = pData.getDataIndex();
			boolean bBaseData = pData.isComplete();
			pA.setSeries(pCandleData.getSeries(bBaseData, nDataIndex));
		}

	}
	
	

	/**
	 * Every object receives the same DataMatrix instance.
	 */
	public void setValues(DataMatrix data)
	{
		for (int i = 0; i < m_arrAssistance.size(); i++)
		{
			m_arrAssistance.get(i).setSourceData(data);
		}
	}
	
	
	// 설정한 property를 각각의 chartobject에게 전달함. 
	public void put(String strName ,ChartData pAssistancePropertyData) {
		// 1. arraylist indicator set
		
		AssistanceNames kassistance = AssistanceNames.getInstance();
		
		
		
		// The name is turned into an ID through AssistanceNames. Every object with that ID receives
		// the same property instance.
		int ID = kassistance.getId(strName);
		int i ;
		
		// If no object has this ID, the list is left unchanged.
		for (i = 0; i < m_arrAssistance.size(); i++)
		{
			if (m_arrAssistance.get(i).getCode() == ID)
				m_arrAssistance.get(i).setAssistancePropertyData(pAssistancePropertyData);
		}

		// 2. attribute set
		if (config == null) 
		 Log.d("chart" , "asssitancelist childnode null" );
		// config is null until load has run with a node. Until then only the objects are updated,
		// and nothing is stored in the tree.
		if (config != null)
		{
			
			// The node children are updated too, so a later setChartNode rebuild keeps the
			// settings. Children without assistance_id are skipped, as in load.
			for (i = 0; i < config.getChildCount(); i++)
			{
				ChartNode node = config.getChild(i);
				if (node.getAttribute("assistance_id") == null)
					continue;
				int nIndicatorID = ((Number) node.getAttribute("assistance_id")).intValue();

				if (ID == nIndicatorID)
				{

					
					// For every matching child, each attribute is overwritten with the property
					// field on its line.
					node.putAttribute("assistance_custom_color", pAssistancePropertyData.labels);
					node.putAttribute("assistance_color", pAssistancePropertyData.tooltips);
					node.putAttribute("assistance_line_width", pAssistancePropertyData.minimum);
					node.putAttribute("assistance_line_dash_option", pAssistancePropertyData.values);
					node.putAttribute("assistance_font_size", pAssistancePropertyData.maximum);
					node.putAttribute("assistance_label", pAssistancePropertyData.label);
					
				}
			}

		}
	}

	
	
	
}
