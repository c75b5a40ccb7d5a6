/*
 * Base for chart studies built from a few anchor points, each stored as bar index, date, time and
 * price in m_pEstimateData. addPointwithIndex places points from pixel positions, and
 * receiveChartData re-resolves their indexes from date and time when new data arrives. Subclasses
 * call this drawGraph first, which resets m_pPath and reloads the line style. isEditTouch picks
 * the point that editEstimate drags, moveEstimate shifts all points together, and
 * getEstimateSaveChartNode writes the study back into its node.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.HashMap;

public abstract class EstimateBase extends ChartDrawingObject {

	protected final int LINE_WIDTH = 10;
	protected final int EDIT_CIRCLE_RADIUS = 10;
		
	protected Paint m_paint;	
	
	protected Path m_pPath;
	protected Path m_pPathEdit;
	
	/**
	 * Index of the point editEstimate moves.
	 */
	protected int m_nEditIndex;	
	protected boolean m_bEditMode = false;
	
	protected EstimateData m_pEstimateData;
	
	protected final int TEXT_COLOR;
	protected int m_nNeedPointCount = 2;
	
	public EstimateBase(AxChartNode pNode, Paint paint) {
		super(pNode, paint);
		TEXT_COLOR = AxChartColorManager.sharedChartColorManager().getIntColor("estimate_label_color", "");

		m_paint = paint;
		m_pPath = new Path();
		m_pPath.setFillType(FillType.WINDING);
		m_pPathEdit = new Path();
		m_pEstimateData = new EstimateData();
		ChartLine line;
		
		
		// A line style on this node takes precedence; otherwise the chart view's default estimate
		// line comes from the parent.
		if(m_pNode.getAttribute("estimate_line") == null) {
			line = AxChartJsonParser.getInstance().convertHashtoChartLine( (HashMap<String, Object>) m_pNode.getAttributeFromParent("chartview_estimate_line"));
		} else {
			line = AxChartJsonParser.getInstance().convertHashtoChartLine( (HashMap<String, Object>) m_pNode.getAttribute("estimate_line"));			
		}
		
		
		m_pEstimateData.line = line;
		
		// This runs the subclass override before the subclass's own fields are initialized, so
		// overrides must not depend on those fields.
		m_pEstimateData.estimate_id = getEstimateID();
		
		
	}
	

	public void receiveChartData(AxChartData pCandleData) {
		m_pChartData = null;	
		m_pChartData = pCandleData;
		// Indexes are found again from date and time because the same bar can sit at a different
		// index in the new data.
		calculate();

	}

	public void calculate() {
		
		for( int i = 0 ; i<(int)m_pEstimateData.m_arrData.size(); i++ ) {
			EstimateDataFormat pEsitmateData = (EstimateDataFormat)m_pEstimateData.m_arrData.get(i);
			
			pEsitmateData.setDateIndex(m_pChartData);
		}
		
	}
	
	public void drawBaseGraph(Canvas canvas) {
		
	}

	public void drawGraph(Canvas canvas) {
		m_pPath.reset();
		m_pPathEdit.reset();
		ChartLine line;
		if(m_pNode.getAttribute("estimate_line") == null) {
			line = AxChartJsonParser.getInstance().convertHashtoChartLine( (HashMap<String, Object>) m_pNode.getParentNode().getParentNode().getParentNode().getParentNode().getAttribute("chartview_estimate_line") );
		} else {
			line = AxChartJsonParser.getInstance().convertHashtoChartLine( (HashMap<String, Object>) m_pNode.getAttribute("estimate_line"));			
		}
		m_pEstimateData.line = line;	
		
		if(m_bEditMode) {
			// The dash is set on the freshly loaded line, so leaving edit mode restores a solid
			// line on the next draw.
			m_pEstimateData.line.dashOption = new float[]{4,4,4,4};
		} else {
			m_pEstimateData.line.dashOption = null;
		}
	}
	
	/**
	 * touchPoint is a drag offset in pixels, not a position: x moves the chosen point by whole
	 * bars, and y shifts its price by that many pixels.
	 */
	public void editEstimate(ChartPoint touchPoint) {
		double dX = touchPoint.x;
		double dY = touchPoint.y;
		int nMoveCount = (int) dX;
		
		// Integer division truncates toward zero, so a 25 px drag on 10 px bars moves 2 bars, and
		// a drag shorter than one bar moves none.
		nMoveCount = nMoveCount / Calculator.getGridWidth(m_pRect, m_iViewingCount);
		int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		// Slots the view shows beyond the base range, which let a point sit past the last bar. For
		// example, 100 bars, 50 viewed and a base span of 45 allow indexes up to 104.
		int nBaseGap = m_iViewingCount - (m_iBaseEIndex - m_iBaseSIndex);
		
		EstimateDataFormat estimateData = (EstimateDataFormat) m_pEstimateData.m_arrData.get(m_nEditIndex);
		int nIndex = estimateData.index;
		nIndex += nMoveCount;
				
		//	데이터 스크롤 범위 보정 (0보다 작아지지 않도록 한다.)
		if(nIndex < 0) {
			// Shortens the move so the point lands on index 0. For example, index 2 moved by -5
			// gives nIndex -3, so nMoveCount becomes -2.
			nMoveCount -= nIndex;
			nIndex = m_iBaseSIndex;
		}
		
		//	데이터 스크롤 범위 보정 (데이터 보다 커지지 않도록 한다.)
		if(nIndex > nDataCount + nBaseGap - 1 ) {
			nMoveCount += (nDataCount + nBaseGap - 1) - nIndex;
			nIndex = nDataCount + nBaseGap - 1;
		}
		
		estimateData.index += nMoveCount;
		
		// Beyond the data there is no bar, so date and time are cleared.
		if(estimateData.index < nDataCount && estimateData.index >= 0) {
			estimateData.date = m_pChartData.getChartDataFormat().getUnitData()[estimateData.index].m_strDate;
			estimateData.time = m_pChartData.getChartDataFormat().getUnitData()[estimateData.index].m_strTime;
		} else {
			estimateData.date = null;
			estimateData.time = null;

		}
		
		// The price becomes a y position, is shifted by the drag, and is converted back.
		double dConvertPosition = getConvertPosition(estimateData.price);

		dConvertPosition += dY;
		
		estimateData.price = getOriginalPrice(dConvertPosition);
		
		
		m_pEstimateData.m_arrData.set(m_nEditIndex, estimateData);		
	}

	public void moveEstimate(ChartPoint touchPoint) {
		double dX = touchPoint.x;
		double dY = touchPoint.y;
		int nMoveCount = (int) dX;
		
		nMoveCount = nMoveCount / Calculator.getGridWidth(m_pRect, m_iViewingCount);
		int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		int nBaseGap = m_iViewingCount - (m_iBaseEIndex - m_iBaseSIndex);
		
		// This first pass only narrows one shared nMoveCount so that no point leaves the allowed
		// range. Each later point is checked against the move already cut for earlier ones.
		for(int i=0; i<m_pEstimateData.m_arrData.size(); i++) {
			EstimateDataFormat estimateData = (EstimateDataFormat) m_pEstimateData.m_arrData.get(i);
			int nIndex = estimateData.index;
			nIndex += nMoveCount;
			
			//	데이터 스크롤 범위 보정 (0보다 작아지지 않도록 한다.)
			if(nIndex < 0) {
				nMoveCount -= nIndex;
				nIndex = m_iBaseSIndex;
			}
			
			//	데이터 스크롤 범위 보정 (데이터 보다 커지지 않도록 한다.)
			if(nIndex > nDataCount + nBaseGap - 1 ) {
				nMoveCount += (nDataCount + nBaseGap - 1) - nIndex;
				nIndex = nDataCount + nBaseGap - 1;
			}
		
		}
		
		// Every point shifts by the same bars and pixels, so the study keeps its shape.
		for(int i=0; i<m_pEstimateData.m_arrData.size(); i++) {
			EstimateDataFormat estimateData = (EstimateDataFormat) m_pEstimateData.m_arrData.get(i);
			
			estimateData.index += nMoveCount;
			
			if(estimateData.index < nDataCount && estimateData.index >= 0) {
				estimateData.date = m_pChartData.getChartDataFormat().getUnitData()[estimateData.index].m_strDate;
				estimateData.time = m_pChartData.getChartDataFormat().getUnitData()[estimateData.index].m_strTime;
			} else {
				estimateData.date = null;
				estimateData.time = null;

			}
			
			
			double dConvertPosition = getConvertPosition(estimateData.price);

			dConvertPosition += dY;
			
			estimateData.price = getOriginalPrice(dConvertPosition);
			
			m_pEstimateData.m_arrData.set(i, estimateData);
		}
		
				
		
	}

	
	public Path getPath() {
		return m_pPath;
	}
	
	public void setEstimateData(EstimateData pData) {
		m_pEstimateData = pData;
	}

	public EstimateData getEstimateData() {
		return m_pEstimateData;
	}

	
	public void addPointwithIndex(ChartPoint touchPoint, int nIndex) {
		EstimateDataFormat pEstiamteData = new EstimateDataFormat();
		
		
		pEstiamteData.index = convertLocationToPosition((float) touchPoint.x);
		
		// An index at or past the data length falls in the empty area after the last bar, so it
		// has no date or time.
		if(pEstiamteData.index < m_pChartData.getChartDataFormat().getUnitData().length) {
			UnitData unitData = m_pChartData.getChartDataFormat().getUnitData()[pEstiamteData.index];
			pEstiamteData.date = unitData.m_strDate;
			pEstiamteData.time = unitData.m_strTime != null ? unitData.m_strTime : null;
		} else {
			//	거래 없는 구간으로 날짜 정보와 시간 정보를 null로 셋팅
			pEstiamteData.date = null;
			pEstiamteData.time = null;
		}
		
		
		
		pEstiamteData.price = getOriginalPrice(touchPoint.y);
		
		// ArrayList.add at an index needs nIndex no larger than the current size, so points are
		// added in order. An existing slot is overwritten, which lets a point be placed again.
		if(m_pEstimateData.m_arrData.size() <= nIndex) {
			m_pEstimateData.m_arrData.add(nIndex, pEstiamteData);		
		} else {
			m_pEstimateData.m_arrData.set(nIndex, pEstiamteData);	
		}

	}

	public AxChartNode getEstimateSaveChartNode() {
		m_pEstimateData.getChartNode(m_pNode);
		return m_pNode;
	}


	public void setEditMode(boolean bMode) {
		m_bEditMode = bMode;
	}
	
	public abstract boolean isEditTouch(Region touchedRegion);
	public abstract int getEstimateID();

	public int getNeedPointCount() {
		return m_nNeedPointCount;
	}
	
	protected ChartPoint getExtendPoint(ChartPoint pStartPoint, ChartPoint pEndPoint) {
		ChartPoint pExtendPoint = new ChartPoint();
		
		double dStartPointX = pStartPoint.x;
		double dStartPointY = pStartPoint.y;
		double dEndPointX = pEndPoint.x;
		double dEndPointY = pEndPoint.y;
		
		// The x direction picks the left or right edge and the y direction picks the top or
		// bottom; a coordinate that does not change stays as it is.
		if(dStartPointX > dEndPointX) {
			pExtendPoint.x = m_pRect.left;
		} else if(dStartPointX < dEndPointX) {
			pExtendPoint.x = m_pRect.right;
		} else {
			pExtendPoint.x = dStartPointX;
		}
		
		if(dStartPointY > dEndPointY) {
			pExtendPoint.y = m_pRect.top;
		} else if(dStartPointY < dEndPointY) {
			pExtendPoint.y = m_pRect.bottom;
		} else {
			pExtendPoint.y = dStartPointY;
		}
		
		// For a sloped line, the x edge is kept and y is recomputed on the line, so y can fall
		// outside the rect. For example, start (100,100) and end (101,102) with a right edge of
		// 400 give (400,700).
		if(pExtendPoint.x != dStartPointX && pExtendPoint.y != dStartPointY) {
			pExtendPoint.y = ((dEndPointY - dStartPointY) * (pExtendPoint.x - dStartPointX)) / (dEndPointX - dStartPointX) + dStartPointY; 
		}

		
		return pExtendPoint;
	}

}
