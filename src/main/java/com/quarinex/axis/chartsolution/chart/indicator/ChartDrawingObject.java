/*
 * Holds the state that turns indicator values into screen coordinates: a vertical value range in
 * m_dMax and m_dMin, a visible index window from m_iBaseSIndex up to m_iBaseEIndex, the plot
 * rectangle, and a static array of per-index x slots that every instance reads. getConvertPosition
 * maps a value to a y pixel, either linearly or in log10 when the parent node's "chartview_log"
 * attribute is true, and getOriginalPrice maps a y pixel back to a value. getMidPosX,
 * getMidPosXWidth and convertLocationToPosition all read the shared x slots. m_dMax and m_dMin
 * must hold the real range before any conversion, and the value -1e20 marks a missing data point
 * throughout.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;

public class ChartDrawingObject {
	/**
	 * These start at -1e20 and 1e20 so that the first real value passed through Math.max or
	 * Math.min replaces them.
	 */
	protected double m_dMax, m_dMin;
	protected double m_dMaxMarginRatio, m_dMinMarginRatio;
	/**
	 * This is static, so setCandleVolume changes the flag for every drawing object at once.
	 */
	protected static boolean m_bCandleVolume;
	
	protected int m_nMaxMinSIndex, m_nMaxMinEIndex;
	protected int m_iBaseSIndex, m_iBaseEIndex;
	protected int m_iViewingCount;
	protected int m_nIlmokGap;
	
	protected ChartRect m_pRect; // CAX_ChartNode node의 Chart영역
	protected ChartRect m_pRectTotal;
	/**
	 * This is static, with one slot per data index whose left and width are used, so one array
	 * serves every instance.
	 */
	protected static ChartRect[] m_pXPos;
	protected Paint m_paint;
	protected AxChartData m_pChartData;
	protected AxIndicatorData m_pIndicatorData;
	protected ChartSettingChannel m_pSettingChannel;
	protected AxChartNode m_pNode;
	
	public ChartDrawingObject(AxChartNode pNode, Paint pPaint) {
		this.m_dMax = -1e20;
		this.m_dMin = 1e20;
		this.m_dMaxMarginRatio = 0.1;
		this.m_dMinMarginRatio = 0.1;
		this.m_nMaxMinSIndex = 0;
		this.m_nMaxMinEIndex = 0;
		this.m_iBaseSIndex = 0;
		this.m_iBaseEIndex = 0;
		this.m_iViewingCount = 0;
		this.m_nIlmokGap = 0;
		this.m_pSettingChannel = ChartSettingChannel.getInstance();
		
		m_paint = pPaint;
		if(pNode != null) 
			pNode.setInit(false);
		m_pNode = pNode;
		m_pChartData = new AxChartData(); 
		// A missing "indicator_data_kind" attribute counts as 0, which marks the chart data as
		// base data; any other number clears that flag.
		int m_dDataKind  = 0;
		if(m_pNode.getAttribute("indicator_data_kind") != null)
			m_dDataKind = ((Number) m_pNode.getAttribute("indicator_data_kind")).intValue();
		if(m_dDataKind==0) 
			m_pChartData.setBaseData(true);
		else
			m_pChartData.setBaseData(false);
		m_pIndicatorData = new AxIndicatorData();
	}

	public void setMax(double dMax){
		m_dMax = dMax;
	}
	
	public void setMin(double dMin){
		m_dMin = dMin;
	}	
	
	public double getMax(){
		return m_dMax;
	}
	
	public double getMin(){
		return m_dMin;
	}
	
	public void setChartNode(AxChartNode node){
		this.m_pNode = node;
	}
	
	public AxChartNode getChartNode(){
		return this.m_pNode;
	}
	
	public void setBaseSIndex(int iBaseSIndex){
		m_iBaseSIndex = iBaseSIndex;
	}
	
	public void setBaseEIndex(int iBaseEIndex){
		m_iBaseEIndex = iBaseEIndex;			
	}
	
	public int getBaseSIndex(){
		return m_iBaseSIndex;
	}
	
	public int getBaseEIndex(){
		return m_iBaseEIndex;		
	}
	
	public AxChartData getChartData(){
		return m_pChartData;
	}
	
	public void setViewingCount(int nViewingDegree){
		m_iViewingCount = nViewingDegree;
	}
	
	public void setIlmokGap(int nIlmokGap){
		m_nIlmokGap = nIlmokGap;
	}
	
	public void setRectRegion(ChartRect rect){
		m_pRect = rect;
	}
	
	public void setRectTotal(ChartRect rect){
		this.m_pRectTotal = rect;
	}
	
	public void setIndicatorData(AxIndicatorData data){ 
		m_pIndicatorData = data;
	}
	
	public double getConvertPosition(double dValue){
		double dResult = dValue;
	
		// -1e20 marks a missing value and is passed through unchanged
		if(dValue==-1e20) 
			return dResult;
		// A flat range cannot be divided by. A range pinned at zero draws on the bottom edge, and
		// any other flat value draws at the vertical middle.
		if(m_dMax==m_dMin) {
			if(m_dMax==0) 
				dResult = m_pRect.bottom;
			else 
				dResult = (m_pRect.top+m_pRect.bottom)/2.0;			
		}
		else {
			boolean bLog = false;
			if(m_pNode.getAttributeFromParent("chartview_log") != null)
				bLog = (Boolean) m_pNode.getAttributeFromParent("chartview_log");
			// Linear example: with min 100, max 200, bottom 500 and height 400, the value 150
			// gives 500 − 50·400/100 = 300. Log example: with min 10 and max 1000, the value 100
			// gives 500 − (2−1)·400/2 = 300.
			if(!bLog) 
				dResult = m_pRect.bottom - (dValue-m_dMin)*m_pRect.height/(m_dMax-m_dMin);
			else 
				dResult = m_pRect.bottom - (Math.log10(dValue)-Math.log10(m_dMin))*m_pRect.height/(Math.log10(m_dMax)-Math.log10(m_dMin));			
		}
		
		return dResult;
	}
	
	/**
	 * This inverts getConvertPosition with the same log switch. With min 100, max 200, bottom 500
	 * and height 400, y 300 gives 200·100/400 + 100 = 150.
	 */
	public double getOriginalPrice(double dPos){
		double dResult = 0;
		boolean bLog = false;
		if(m_pNode.getAttributeFromParent("chartview_log") != null)
			bLog = (Boolean) m_pNode.getAttributeFromParent("chartview_log");
		if(!bLog) 
			dResult = (m_pRect.bottom-dPos)*(m_dMax-m_dMin)/m_pRect.height + m_dMin;
		else 
			dResult = Math.pow(10, (m_pRect.bottom-dPos)*(Math.log10(m_dMax)-Math.log10(m_dMin))/m_pRect.height + Math.log10(m_dMin));	
			
		return dResult;
	}
	
	/**
	 * Returns the first index from m_iBaseSIndex that holds a real value, bounded by both
	 * m_iBaseEIndex and the array length. When none is found it returns the index where the scan
	 * stopped. Example: with a window of 2..5 and data {1, 2, -1e20, -1e20, 7}, it returns 4.
	 */
	public int getStartPosition(double[] arrData){
		int i;

		int nDataCount = arrData.length;
		
		for(i=m_iBaseSIndex; i<Math.min(m_iBaseEIndex, nDataCount); i++) {
			if(arrData[i]!=-1e20)
				break;						
		}

		return i;		
	}
	
	/**
	 * Returns the centre x of the slot, left + width/2. It returns 0 when no rectangle or no slots
	 * are set, or when the index lies past the array.
	 */
	public double getMidPosX(int nIndex) {
		
		double dResult = 0;
		
		if(m_pRect == null)
			return dResult;
		
		if(m_pXPos==null)
			return dResult;
		
		if(nIndex<m_pXPos.length){
			ChartRect rob = m_pXPos[nIndex];
			dResult = rob.left+rob.width/2.0;
		}
		else
			dResult = 0;

		return dResult;
	}
	
	/**
	 * Returns the slot width for the index, or 0 when there are no slots or the index lies past
	 * the end.
	 */
	public double getMidPosXWidth(int nIndex){
		double dResult = 0;
		
		if(m_pXPos==null)
			return dResult;
	
		if(m_pXPos.length > nIndex) {
			ChartRect rob = m_pXPos[nIndex];
			dResult = rob.width;
		}
		else
			dResult = 0;

		return dResult;
	}
	
	public double getMaxMarginRatio(){
		return m_dMaxMarginRatio;
	}
	
	public double getMinMarginRatio(){
		return m_dMinMarginRatio;
	}
	
	/**
	 * Clears the node's change flag before adopting it.
	 */
	public void updateNode(AxChartNode pNode) {
		pNode.setChange(false);		
		m_pNode = pNode;
	}
		
	/**
	 * Maps a touch x to a data index. A point at or left of the rectangle gives the first visible
	 * index, and one at or right of it gives m_iBaseEIndex − 1. Otherwise it finds the slot whose
	 * left edge is ≤ fX and below the next slot's left edge. Example: with lefts 0, 10, 20, 30, a
	 * window of 0..4 and fX 15, the result is 1.
	 */
	public int convertLocationToPosition(float fX){
		int nResult = 0;
		
		if(fX <= m_pRect.left) {
			nResult = m_iBaseSIndex;
		}
		else if(fX >= m_pRect.right) {
			nResult = m_iBaseEIndex - 1;
		}
		else {
			int m_nIlmokGapTemp = m_nIlmokGap;
			
			if(m_nIlmokGapTemp > 0) {
			}
			
			// When the window starts beyond the slot array there is no slot to match, so 0 is
			// returned.
			if(m_iBaseSIndex < m_pXPos.length) {
				int nIndex;
				// falls back to the last checked index when no slot contains fX
				for(nIndex=m_iBaseSIndex; nIndex<m_iBaseEIndex-1; nIndex++) {
					if(nIndex+1 < m_pXPos.length) {
						if(m_pXPos[nIndex].left<=fX && fX<m_pXPos[nIndex+1].left) {
							break;
						}
					}
				}
				nResult = nIndex;
			}
			else {
				return 0;
			}
		}
		
		return nResult;
	}

	public void calculateMidPosXRect(){
	}
	
	public ChartRect[] getMidPosXRect(){
		return m_pXPos;
	}
	
	/**
	 * The count is the unit-data length minus the gap, with a positive gap treated as zero. A gap
	 * of 5 gives the plain data length, and a gap of −3 gives the length + 3.
	 */
	public int getMidPosXRectCount(){
		int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		int m_nIlmokGapTemp = m_nIlmokGap;
		if(m_nIlmokGapTemp > 0)
			m_nIlmokGapTemp = 0;
		return nDataCount - m_nIlmokGapTemp;
	}
	
	public ChartRect getChartRect () {
		return m_pRect;
	}

	public static void setCandleVolume(boolean bCandleVolume){
		m_bCandleVolume = bCandleVolume;
	}
	
	public boolean getCandleVolume(){
		return m_bCandleVolume;
	}
}
