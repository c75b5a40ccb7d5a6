/*
 * Holds the indicators of one chart region, builds them from the child nodes of a region node, and
 * passes every shared setting, data feed and drawing call on to them. setChartNode must run first.
 * It stores the node that receiveChartData, drawTick, drawLegend, updateNode and the setIndividual
 * methods read, and it fills the list that every broadcast setter walks. Data goes through
 * receiveChartData, calculate and calculateMaxMin, which writes one padded range back to every
 * indicator; drawGraph, drawTick and drawLegend then paint with one shared Paint. Indicators
 * report removals and index changes back through the callbacks, and this class forwards them to a
 * single OnIndicatorListRemoveListener.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongBar;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongCandle;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongLine;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorCandleVolume;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorCompareLine;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorFlow;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorKagi;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorPnF;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorRenko;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorReverseClock;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorSamsun;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorShadeClose;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorStair;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorSwing;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorVariance;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorBollingerBand;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorBollingerBandLimit;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorDemark;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorEnvelope;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorEnvelopeLimit;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorMA;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorNet;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorPIVOT;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorParabolic;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorPriceChannel;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorSellingBar;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorZigZag;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokBase;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokChange;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokEscort;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokIntersection;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokPrecede1;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokPrecede2;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorABRatio;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorADLine;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorADX;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorCCI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorChaikinsOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDMI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDependentKDLine;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDisparity;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorKDLine;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLDependentMA;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLForeign;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLOrganization;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLPersonal;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMACD;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMACDOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMFI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMassIndex;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMomentum;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorNVI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorOBV;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPriceOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPriceROC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPsychology;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorRSI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorReverse;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSFast;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSForeign;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSONAMomentum;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSONAR;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSOrganization;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSPersonal;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSSlow;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSTDev;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorStochasticOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorTRIX;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVR;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolume;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolumeMA;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolumeOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorWilliamsR;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the indicator edit callbacks and the Ilmok precede1 callback so every indicator built
 * here can report back to this list. add registers the list as edit listener, and the 2300 branch
 * hands it to IndicatorIlmokPrecede1.
 */
public class IndicatorList implements IndicatorBase.OnIndicatorEditListner, IndicatorIlmokPrecede1.OnIlmokPrecede1ValueChangeListener {
	/**
	 * Region node: its children describe the indicators, its parent carries chart_region_id and
	 * chart_region_added, and its grandparent carries the view_manager tick and legend settings.
	 * It is null until setChartNode, so any method that reads it throws NullPointerException
	 * before then.
	 */
	private AxChartNode m_pNode;
	
	/**
	 * Set by calculateMaxMin to the shared range including margins; it stays at the ±1E20
	 * sentinels when no indicator reports a range.
	 */
	private double m_dMax;
	private double m_dMin;
	
	/**
	 * Last values pushed by the broadcast setters below. add does not pass them on, so indicators
	 * added later by setChartNode only get them when the setter runs again.
	 */
	private int m_iBaseSIndex = 0;
	private int m_iBaseEIndex = 0;
	private int m_iViewingCount = 0;
	/**
	 * Ilmok gap. setChartNode resets it to 0. setIlmokGap sets it and pushes it to all indicators,
	 * while the precede1 callback only stores it.
	 */
	private int m_nGap = 0;
	
	/**
	 * Drawing and tick selection follow this list order, which is the order of the add calls in
	 * setChartNode, not the index argument given to each constructor.
	 */
	private ArrayList<IndicatorBase> m_arrIndicator = new ArrayList<IndicatorBase>();
	
	/**
	 * Region bounds used for legend layout. setRectRegion replaces it with the passed object
	 * itself, so later changes to that object show here too.
	 */
	private ChartRect m_pRect = new ChartRect();
	/**
	 * One Paint shared by every indicator and by drawLegend; drawLegend saves and restores its
	 * color, typeface, stroke width and style around its own use.
	 */
	private Paint m_paint;
	
	/**
	 * drawLegend casts this to Activity to read the display density, so it must be an Activity
	 * whenever the legend is drawn.
	 */
	private Context m_pContext;
	
	/**
	 * Called without a null check by onIndicatorRemove and onSetBaseSIndexwithEIndexwithCount, so
	 * it must be set before any indicator triggers those callbacks.
	 */
	OnIndicatorListRemoveListener mListener;
	
	public IndicatorList(Paint paint, Context context) {
		m_paint = paint;
		m_pContext = context;
	}

	/**
	 * Registers this list as the indicator's edit listener before storing it, so that indicator's
	 * removals and requests come back through this list's overridden callbacks.
	 */
	private void add(IndicatorBase indicator) {
		indicator.setOnIndicatorEditListener(this);
		m_arrIndicator.add(indicator);
	}
	
	public int size() {
		return m_arrIndicator.size();
	}
	
	public IndicatorBase get(int i) {
		return m_arrIndicator.get(i);
	}
	
	/**
	 * Removes directly, without the listener call and visibility check that onIndicatorRemove
	 * performs; removewithData below behaves the same way.
	 */
	public void removewithIndex(int i) {
		m_arrIndicator.remove(i);
	}
	
	public void removewithData(IndicatorBase data) {
		m_arrIndicator.remove(data);
	}
	
	public int getIndex(IndicatorBase data) {
		return m_arrIndicator.indexOf(data);
	}
	
	/**
	 * Hands each indicator its series from pCandleData. In an added indicator region, every
	 * indicator takes the same series, chosen by chart_region_id minus one, so region id "3" gives
	 * index 2; the id is parsed only in that branch. Elsewhere each indicator takes the series at
	 * its own data index and base flag, and indicators 4051 and 4052 get nothing.
	 */
	@SuppressWarnings("unchecked")
	public void receiveChartData(AxChartDataList pCandleData) {
		String strRegionID = String.valueOf(m_pNode.getParentNode().getAttribute("chart_region_id"));
		boolean bAdded = false;
		if (m_pNode.getParentNode().getAttribute("chart_region_added") != null) {
			bAdded = (Boolean)m_pNode.getParentNode().getAttribute("chart_region_added");
		}
		for (IndicatorBase indicator : m_arrIndicator) {
			AxChartData data = indicator.getChartData();
			int index = data.getDataIndex();
			boolean bBase = data.isBaseData();
			if (bAdded) {//지표영역이면
				indicator.receiveChartData(pCandleData.getChartData(bBase, Integer.parseInt(strRegionID) - 1));
			}
			else { // 주식차트영역
				if (indicator.getIndicatorID() != 4051 && indicator.getIndicatorID() != 4052) {
					indicator.receiveChartData(pCandleData.getChartData(bBase, index));
				}
			}
		}
	}
	
	/**
	 * Meant to follow receiveChartData so each indicator computes from the series it was handed;
	 * indicators run in list order.
	 */
	public void calculate() {
		for (IndicatorBase indicator : m_arrIndicator) {
			indicator.calculate();
		}
	}
	
	/**
	 * Folds every indicator's own range into one and pads it. Example: ranges 90–110 and 95–105
	 * with margin ratios 0.1 and 0.2 give min 90, max 110 and ratio 0.1, the smallest, capped at
	 * 1.0. Min becomes 90 − 20×0.1 = 88, then max uses the new min: 110 + (110 − 88)×0.1 = 112.2.
	 * The result is written back to every indicator so all draw on one scale.
	 */
	public void calculateMaxMin() {
		m_dMax = -1E20;
		m_dMin = 1E20;
		
		// Both start at 1.0 and only shrink, so the padding is never more than the whole range on
		// either side.
		double m_dMaxMarginRatio = 1.0;
		double m_dMinMarginRatio = 1.0;
		
		// Clears a static ChartDrawingObject flag before the indicators recompute their ranges.
		ChartDrawingObject.setCandleVolume(false);
		for (int i = 0; i < m_arrIndicator.size(); i++) {
			m_arrIndicator.get(i).calculateMaxMin();
			m_dMax = Math.max(m_dMax, m_arrIndicator.get(i).getMax());
			m_dMin = Math.min(m_dMin, m_arrIndicator.get(i).getMin());
			// Tests the running totals, not this indicator's own values. So ratios count only once
			// some indicator so far has moved the sentinels, and indicators without data that come
			// before every data-bearing one add no ratio.
			if (m_dMax != -1E20 && m_dMin != 1E20) {
				m_dMaxMarginRatio = Math.min(m_dMaxMarginRatio, m_arrIndicator.get(i).getMaxMarginRatio());
				m_dMinMarginRatio = Math.min(m_dMinMarginRatio, m_arrIndicator.get(i).getMinMarginRatio());
			}
		}
		
		// With no data at all, the ±1E20 sentinels are left unpadded and are still pushed to every
		// indicator.
		if (m_dMin != 1E20 && m_dMax != -1E20) {
			m_dMin = m_dMin - ((m_dMax - m_dMin) * m_dMinMarginRatio);
			m_dMax = m_dMax + ((m_dMax - m_dMin) * m_dMaxMarginRatio);
		}
		
		for (IndicatorBase indicator : m_arrIndicator) {
			indicator.setMax(m_dMax);
			indicator.setMin(m_dMin);
		}
	}
	
	/**
	 * Only the first indicator computes x midpoints, and getMidPosXRect reads them back from that
	 * same indicator. An empty list does nothing here and returns null there.
	 */
	public void calculateMidPosXRect() {
		if (m_arrIndicator.size() == 0) return;
		
		m_arrIndicator.get(0).calculateMidPosXRect();
	}
	
	public ChartRect[] getMidPosXRect() {
		if (m_arrIndicator.size() == 0) return null;
		return m_arrIndicator.get(0).getMidPosXRect();
	}
	
	public double getMax() {
		return m_dMax;
	}
	
	public double getMin() {
		return m_dMin;
	}

	public void drawGraph(Canvas canvas) {
		// the selling bar (1010) is drawn first, below all other indicators
		for (IndicatorBase indicator : m_arrIndicator) {
			if (indicator.getIndicatorID() == 1010) {
				indicator.drawGraph(canvas);
				break;
			}
		}
		
		// Second pass draws everything else in list order, so later entries paint over earlier
		// ones.
		for (IndicatorBase indicator : m_arrIndicator) {
			if (indicator.getIndicatorID() != 1010) {
				indicator.drawGraph(canvas);
			}
		}
	}
	
	/**
	 * Picks which indicator draws the price tick axis and in which slot (the int argument, 0 or
	 * 1). The left and right flags are cast straight to Boolean from the grandparent node, so that
	 * node must carry both.
	 */
	@SuppressWarnings("unchecked")
	public void drawTick(Canvas canvas) {
		if (m_arrIndicator.size() == 0) return;
		
		int id = m_arrIndicator.get(0).getIndicatorID();
		// Integer division drops the last two digits, so 915 becomes 900. A list led by a
		// 900-series compare line gets slot-0 ticks from every indicator, then every current price
		// bar, and nothing else.
		if (id/100*100 == 900) {
			for (int i = 0; i < m_arrIndicator.size(); i++) {
				m_arrIndicator.get(i).drawTick(canvas, 0, true);
			}
			for (int i = 0; i < m_arrIndicator.size(); i++) {
				m_arrIndicator.get(i).drawCurrentPriceTickBar(canvas, 0);
			}
			return;
		}
		
		if (m_arrIndicator.size() == 0) return;
		
		boolean bLeft = (Boolean)m_pNode.getParentNode().getParentNode().getAttribute("view_manager_left_price_tick_width");
		boolean bRight = (Boolean)m_pNode.getParentNode().getParentNode().getAttribute("view_manager_right_price_tick_width");
		boolean bAdded;
		if (m_pNode.getParentNode().getAttribute("chart_region_added") == null)
			bAdded = false;
		else
			bAdded = (Boolean)m_pNode.getParentNode().getAttribute("chart_region_added");
		int i;
		// skip the overlay indicators (1000 to 3999)
		for (i = 0; i < m_arrIndicator.size(); i++) {
			id = m_arrIndicator.get(i).getIndicatorID();
			if (id < 1000 || id >= 4000) {
				break;
			}
		}
		// Only overlay indicators, or none at all, so no tick is drawn.
		if (i == m_arrIndicator.size()) return;
		// Cases traced: right set and not added → slot 0 only; right and left set and added → slot
		// 1 with false; left only → slot 1 with true, added or not; right set, left clear, added →
		// nothing; neither flag → nothing.
		if (bRight && !bAdded) {
			m_arrIndicator.get(i).drawTick(canvas, 0, true);
			m_arrIndicator.get(i).drawCurrentPriceTickBar(canvas, 0);
		}
		if (bRight && bLeft) {
			if (bAdded) {
				m_arrIndicator.get(i).drawTick(canvas, 1, false);
				m_arrIndicator.get(i).drawCurrentPriceTickBar(canvas, 1);
			}
		} else if (!bRight && bLeft) {
			m_arrIndicator.get(i).drawTick(canvas, 1, true);
			m_arrIndicator.get(i).drawCurrentPriceTickBar(canvas, 1);
		}
	}
	
	/**
	 * Draws each indicator's label in its label color across the top of the region. The whole
	 * legend is skipped when the list is empty or the first indicator's data format has no unit
	 * data. Single indicators are skipped when their label color is 0, their label is null or
	 * empty, or they are invisible.
	 */
	public void drawLegend(Canvas canvas) {
		if (m_arrIndicator.size() == 0) return;
		if (m_arrIndicator.get(0).getChartData().getChartDataFormat().getUnitData() == null) return;
		
		int nOrigianlColor = m_paint.getColor();
		Typeface typeFace = m_paint.getTypeface();
		float width = m_paint.getStrokeWidth();
		Paint.Style style = m_paint.getStyle();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The legend font size from the grandparent node is multiplied by display density, so 12
		// at density 2.0 gives 24 px.
		int textSize = (int)(((Number)m_pNode.getParentNode().getParentNode().getAttribute("view_manager_legend_font_size")).intValue() * outMetrics.density);
		m_paint.setTextSize(textSize);
		
		int measutredTextAscent = (int)Math.ceil(m_paint.ascent());
		int measutredTextDescent = (int)Math.ceil(m_paint.descent());
		// ascent is negative and descent positive, so this is their spread. Ascent −22.3 and
		// descent 5.6 round up to −22 and 6, giving 28.
		int textHeight = Math.abs(measutredTextAscent - measutredTextDescent);
		
		
		// Labels start 5 px in from the left edge and half a text height below the top. nWidth is
		// the running x and fHeight the running y.
		int nXpos = (int)(m_pRect.left + 5);
		int nYpos = (int)(m_pRect.top + (textHeight/2));
		
		// A 10×10 box of which only the position changes; the compare branch draws text at its
		// bottom, 10 px below fHeight.
		Rect rect = new Rect(nXpos, nYpos, nXpos + 10, nYpos + 10);
		int nWidth = nXpos;
		float fHeight = rect.top;
		
		boolean bCompareChart = false;
		
		int id = (m_arrIndicator.get(0).getIndicatorID()/100*100);
		if (id == 900)
			bCompareChart = true; // 비교차트인 경우.
		
		for (int i = 0; i < m_arrIndicator.size(); i++) {
			IndicatorBase pIndicator = m_arrIndicator.get(i);
			
			int textColor = pIndicator.getLabelColor();
			if (textColor == 0) continue;
			if (pIndicator.getLabel() == null || pIndicator.getLabel().length() == 0) continue;
			if (pIndicator.isVisible() == false) continue;
			
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(textColor);
			String strLabel = pIndicator.getLabel();
			
			boolean bAdded = false;
			if (m_pNode.getParentNode().getAttribute("chart_region_added") != null) {
				bAdded = (Boolean)m_pNode.getParentNode().getAttribute("chart_region_added");
			}
			// In an added indicator region, the label is pushed right by one space plus 20 per
			// region id, so region id 2 gives 41 leading spaces. Here the id is cast to String, so
			// it must be stored as a String.
			if (bAdded) {//지표차트 영역일 경우
				String blank = " ";
				int limit = Integer.parseInt((String)m_pNode.getParentNode().getAttribute("chart_region_id"))*20;
				for (int ii = 0; ii < limit; ii++)
					blank += " ";
				strLabel = blank + strLabel;
			}
			
			// Compare charts stack one label per line at left+10, each prefixed with a square and
			// spaced 1.3 text heights apart.
			if (bCompareChart) {
				rect.offsetTo((int)(m_pRect.left + 10), (int)fHeight);
				fHeight = (float)(fHeight + (textHeight * 1.3));
				strLabel = "■" + strLabel;
				
				canvas.drawText(strLabel, rect.left, rect.bottom, m_paint);
			} else {
				// Other labels flow left to right with a 10 px gap between them.
				int measuredTextWidth = (int)Math.ceil(m_paint.measureText(strLabel));
				
				canvas.save();
				TextPaint pTextPaint = new TextPaint();
				pTextPaint.set(m_paint);
				// Layout width is the region width less 5, so a label wider than the region wraps
				// inside itself; its extra lines are added to fHeight below.
				StaticLayout pTextLayout = new StaticLayout(strLabel, 0, strLabel.length(), pTextPaint, (int)m_pRect.width - 5, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
				// Example with left 0 and right 300 (start x 5), labels 120 px wide: first
				// 5+120+10 = 135 < 300, drawn at 5. Second 135+130 = 265, drawn at 135. Third
				// 265+130 = 395 ≥ 300, so y drops 1.3 text heights and it is drawn at 5. A
				// too-wide label on a still-empty line stays on that line.
				if (measuredTextWidth + 10 + nWidth >= m_pRect.right) {
					if (nWidth != nXpos) {
						fHeight = (float)(fHeight + (textHeight * 1.3));
						rect.offsetTo((int)(m_pRect.left + 5), (int)fHeight);
						nWidth = nXpos;
					}
				} else {
					rect.offsetTo(nWidth, (int)fHeight);
				}
				// Moves the canvas origin to the running position for StaticLayout; the
				// save/restore pair undoes this before the next label.
				canvas.translate(nWidth, fHeight);
				pTextLayout.draw(canvas);
				canvas.restore();
				
				if (pTextLayout.getLineCount() > 1) {
					fHeight = (float)(fHeight + ((textHeight * 1.3) * (pTextLayout.getLineCount()-1)));
				}
				
				// The advance matches the width test above, label width plus the 10 px gap.
				nWidth += measuredTextWidth + 10;
			}
		}
		
		// Puts back the saved paint fields so indicators drawing with the shared Paint keep their
		// own settings.
		m_paint.setStyle(style);
		m_paint.setStrokeWidth(width);	
		m_paint.setTypeface(typeFace);
		m_paint.setColor(nOrigianlColor);
	}
	
	/**
	 * Builds indicators from the children of node and adds them to whatever the list already
	 * holds. Only children still marked init are handled, node itself is marked not init, and a
	 * child without indicator_id is skipped. Most ids produce one indicator that is added at the
	 * end. Many others produce a fixed group, or one indicator per indicator_array entry; those
	 * add inside their own branch and continue.
	 */
	@SuppressWarnings("unchecked")
	public void setChartNode(AxChartNode node)
	{
		node.setInit(false);
		m_pNode = node;
		
		m_nGap = 0;
		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			IndicatorBase indicator = null;
			AxChartNode nodeIndicator = node.getChildNode(i);
			
			if (nodeIndicator.isInit() == true) {
				// The entries of indicator_array size the per-entry groups and decide whether a
				// signal line is added; a missing list acts as empty, so an MA node without it
				// yields no indicators.
				ArrayList<Object> arrList = (ArrayList<Object>)nodeIndicator.getAttribute("indicator_array");
				if (arrList == null)
					arrList = new ArrayList<Object>();
				
				if (nodeIndicator.getAttribute("indicator_id") == null)
					continue;
				
				int nIndicatorID = ((Number)nodeIndicator.getAttribute("indicator_id")).intValue();
				
				if (nIndicatorID == 10) {
					indicator = new IndicatorBongCandle(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 30) {
					indicator = new IndicatorBongBar(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 20) {
					indicator = new IndicatorBongLine(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 100) {
					indicator = new IndicatorPnF(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 110) {
					indicator = new IndicatorSamsun(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 120) {
					indicator = new IndicatorRenko(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 130) {
					indicator = new IndicatorSwing(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 140) {
					indicator = new IndicatorKagi(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 40) {
					indicator = new IndicatorShadeClose(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 50) {
					indicator = new IndicatorFlow(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 70) {
					indicator = new IndicatorStair(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 60) {
					indicator = new IndicatorCandleVolume(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 700) {
					indicator = new IndicatorVariance(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 710) {
					indicator = new IndicatorReverseClock(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 2000) {
					// One IndicatorMA per array entry with index j, all backed by the same node,
					// which is the layout the comment in updateNode describes.
					for (int j = 0; j < arrList.size(); j++) {
						IndicatorBase subIndicator = new IndicatorMA(nodeIndicator, m_paint, 0, j);
						add(subIndicator);
					}
					continue;
				}
				else if (nIndicatorID == 1010) {
					indicator = new IndicatorSellingBar(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 2300) {
					// Six Ilmok lines share one node, and option comes from indicator_option with
					// a default of 0. change is built with references to the other five and is
					// listed first. precede1 gets this list as listener, so its value lands in
					// m_nGap.
					int option = 0;
					if (nodeIndicator.getAttribute("indicator_option") != null)
						option = ((Number)nodeIndicator.getAttribute("indicator_option")).intValue();
					
					IndicatorIlmokBase base = new IndicatorIlmokBase(nodeIndicator, m_paint, 0, 0);
					IndicatorIlmokEscort escort = new IndicatorIlmokEscort(nodeIndicator, m_paint, 0, 2);
					IndicatorIlmokPrecede2 precede2 = new IndicatorIlmokPrecede2(nodeIndicator, m_paint, 0, 4, option);
					IndicatorIlmokIntersection intersection = new IndicatorIlmokIntersection(nodeIndicator, m_paint, 0, 5, option);
					IndicatorIlmokPrecede1 precede1 = new IndicatorIlmokPrecede1(nodeIndicator, m_paint, 0, 3, this, option);
					IndicatorIlmokChange change = new IndicatorIlmokChange(nodeIndicator, m_paint, 0, 1, base, precede1, precede2, escort, intersection);
					
					add(change);
					add(base);
					add(escort);
					add(precede1);
					add(precede2);
					add(intersection);
					continue;
				}
				else if (nIndicatorID == 3300) {
					// The two lines of the pair come from one node and differ only in index and
					// the boolean last argument; 2400 below follows the same shape.
					IndicatorPriceChannel limit1 = new IndicatorPriceChannel(nodeIndicator, m_paint, 0, 0, true);
					IndicatorPriceChannel limit2 = new IndicatorPriceChannel(nodeIndicator, m_paint, 0, 1, false);
					
					add(limit1);
					add(limit2);
					continue;
				}
				else if (nIndicatorID == 2400) {
					IndicatorDemark limit1 = new IndicatorDemark(nodeIndicator, m_paint, 0, 0, true);
					IndicatorDemark limit2 = new IndicatorDemark(nodeIndicator, m_paint, 0, 1, false);
					
					add(limit1);
					add(limit2);
					continue;
				}
				else if (nIndicatorID == 2500) {
					IndicatorZigZag indicatorZigzag = new IndicatorZigZag(nodeIndicator, m_paint, 0, 0);
					add(indicatorZigzag);
					continue;
				}
				else if (nIndicatorID == 4000) {
					// Base line at index 0, plus a signal line when indicator_array has at least
					// two entries. The signal line uses the last entry's index and a reference to
					// the base line. Most sub-chart ids below repeat this pattern.
					IndicatorBase subIndicator = new IndicatorMACD(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4010) { 
					indicator = new IndicatorMACDOSC(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 4020) { 
					IndicatorBase subIndicator = new IndicatorRSI(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4050) {
					// ADX is built with references to both DMI lines and is listed before them.
					IndicatorDMI indicatorPDMI = new IndicatorDMI(nodeIndicator, m_paint, 0, 0, true);
					IndicatorDMI indicatorNDMI = new IndicatorDMI(nodeIndicator, m_paint, 0, 1, true);
					
					IndicatorBase subIndicator = new IndicatorADX(nodeIndicator, m_paint, 0, 2, indicatorPDMI, indicatorNDMI);
					add(subIndicator);
					add(indicatorPDMI);
					add(indicatorNDMI);
					continue;
				}
				else if (nIndicatorID == 4060) {
					IndicatorDMI indicatorPDMI = new IndicatorDMI(nodeIndicator, m_paint, 0, 0, false);
					IndicatorDMI indicatorNDMI = new IndicatorDMI(nodeIndicator, m_paint, 0, 1, false);
					add(indicatorPDMI);
					add(indicatorNDMI);
					continue;
				}
				else if (nIndicatorID == 4030) {
					IndicatorBase subIndicator = new IndicatorCCI(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4040) {
					IndicatorBase subIndicator = new IndicatorTRIX(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4080) { 
					indicator = new IndicatorSTDev(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 4090) {
					IndicatorBase subIndicator = new IndicatorADLine(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4070) { 
					indicator = new IndicatorReverse(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 2100) { 
					indicator = new IndicatorParabolic(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 2200) { 
					indicator = new IndicatorNet(nodeIndicator, m_paint, 0, 0);
				}
				else if (nIndicatorID == 6000) {
					// The volume bars take index -1 and their moving averages take the array
					// indices from 0 upward.
					IndicatorBase subIndicator = new IndicatorVolume(nodeIndicator, m_paint, 0, -1);
					add(subIndicator);
					
					if (arrList != null) {
						for (int j = 0; j < arrList.size(); j++) {
							IndicatorBase volumeMA = new IndicatorVolumeMA(nodeIndicator, m_paint, 0, j);
							add(volumeMA);
						}
					}
					
					continue;
				}
				else if (nIndicatorID == 6010) {
					for (int j = 0; j < arrList.size(); j++) {
						IndicatorBase subIndicator = new IndicatorVolumeMA(nodeIndicator, m_paint, 0, j);
						add(subIndicator);
					}
					continue;
				}
				else if (nIndicatorID == 6200) {
					IndicatorBase subIndicator = new IndicatorOBV(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 6240) {
					IndicatorBase subIndicator = new IndicatorMassIndex(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 6210) {
					IndicatorBase subIndicator = new IndicatorMFI(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 6230) {
					IndicatorBase subIndicator = new IndicatorVolumeOSC(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 6220) {
					IndicatorBase subIndicator = new IndicatorVR(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5000) {
					for (int j = 0; j < arrList.size(); j++) {
						IndicatorBase subIndicator = new IndicatorDisparity(nodeIndicator, m_paint, 0, j);
						add(subIndicator);
					}
					
					continue;
				}
				else if (nIndicatorID == 5100) {
					IndicatorBase subIndicator = new IndicatorSFast(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5110) {
					IndicatorBase subIndicator = new IndicatorSSlow(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5120) {
					IndicatorABRatio aRatio = new IndicatorABRatio(nodeIndicator, m_paint, 0, 0);
					IndicatorABRatio bRatio = new IndicatorABRatio(nodeIndicator, m_paint, 0, 1);
					add(aRatio);
					add(bRatio);
					continue;
				}
				else if (nIndicatorID == 5140) {
					IndicatorBase subIndicator = new IndicatorChaikinsOSC(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5150) {
					IndicatorBase subIndicator = new IndicatorMomentum(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5170) {
					IndicatorBase subIndicator = new IndicatorSONAMomentum(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5160) {
					IndicatorBase subIndicator = new IndicatorSONAR(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5130) {
					IndicatorBase subIndicator = new IndicatorWilliamsR(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 7000) {
					IndicatorBase subIndicator = new IndicatorPsychology(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 7010) {
					IndicatorBase subIndicator = new IndicatorNVI(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 4100) {
					IndicatorBase subIndicator = new IndicatorPriceOSC(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5180) {
					IndicatorBase subIndicator = new IndicatorPriceROC(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						IndicatorLDependentMA depedent = new IndicatorLDependentMA(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 5190) { 
					IndicatorBase subIndicator = new IndicatorStochasticOSC(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					continue;
				}
				else if (nIndicatorID == 5210) {
					Log.d("IndicatorList", "IndicatorList add KDLine!");
					IndicatorBase subIndicator = new IndicatorKDLine(nodeIndicator, m_paint, 0, 0);
					add(subIndicator);
					
					if (arrList.size() >= 2) {
						Log.d("IndicatorList", "IndicatorList add KDLine/Signal!");
						IndicatorDependentKDLine depedent = new IndicatorDependentKDLine(nodeIndicator, m_paint, 0, arrList.size()-1, subIndicator);
						add(depedent);
					}
					continue;
				}
				else if (nIndicatorID == 9010) {
					// customCnt counts indicators already listed with an id above 9000. It is
					// passed where other constructors take 0, so each custom node's value depends
					// on the custom nodes before it in child order.
					int customCnt = 0;
					for (int ii = 0; ii < m_arrIndicator.size(); ii++) {
						if (m_arrIndicator.get(ii).getIndicatorID() > 9000)
							customCnt++;
					}
					
					int option = 0;
					if (nodeIndicator.getAttribute("indicator_option") != null)
						option = ((Number)nodeIndicator.getAttribute("indicator_option")).intValue();
					// indicator_option 0 picks the S variant and 1 the L variant; 9020 and 9030
					// below choose the same way.
					if (option == 0)
						indicator = new IndicatorSPersonal(nodeIndicator, m_paint, customCnt, 0);
					else if(option == 1)
						indicator = new IndicatorLPersonal(nodeIndicator, m_paint, customCnt, 0);
					
					add(indicator);
					continue;
				}
				else if (nIndicatorID == 9020) {
					int customCnt = 0;
					for (int ii = 0; ii < m_arrIndicator.size(); ii++) {
						if (m_arrIndicator.get(ii).getIndicatorID() > 9000)
							customCnt++;
					}
					
					int option = 0;
					if (nodeIndicator.getAttribute("indicator_option") != null)
						option = ((Number)nodeIndicator.getAttribute("indicator_option")).intValue();
					if (option == 0)
						indicator = new IndicatorSForeign(nodeIndicator, m_paint, customCnt, 0);
					else if (option == 1)
						indicator = new IndicatorLForeign(nodeIndicator, m_paint, customCnt, 0);
					
					add(indicator);
					continue;
				}
				else if (nIndicatorID == 9030) {
					int customCnt = 0;
					for (int ii = 0; ii < m_arrIndicator.size(); ii++) {
						if (m_arrIndicator.get(ii).getIndicatorID() > 9000)
							customCnt++;
					}
					
					int option = 0;
					if (nodeIndicator.getAttribute("indicator_option") != null)
						option = ((Number)nodeIndicator.getAttribute("indicator_option")).intValue();
					if (option == 0)
						indicator = new IndicatorSOrganization(nodeIndicator, m_paint, customCnt, 0);
					else if (option == 1)
						indicator = new IndicatorLOrganization(nodeIndicator, m_paint, customCnt, 0);
					
					add(indicator);
					continue;
				}
				else if (nIndicatorID == 3100) {
					IndicatorBollingerBand indicatorBollingerBand = new IndicatorBollingerBand(nodeIndicator, m_paint, 0, 0);
					IndicatorBollingerBandLimit limit1 = new IndicatorBollingerBandLimit(nodeIndicator, m_paint, 0, 1, indicatorBollingerBand, true);
					IndicatorBollingerBandLimit limit2 = new IndicatorBollingerBandLimit(nodeIndicator, m_paint, 0, 2, indicatorBollingerBand, false);
					
					add(indicatorBollingerBand);
					add(limit1);
					add(limit2);
					continue;
				}
				else if (nIndicatorID == 3000) {
					IndicatorEnvelope indicatorEnvelope = new IndicatorEnvelope(nodeIndicator, m_paint, 0, 0);
					IndicatorEnvelopeLimit limit1 = new IndicatorEnvelopeLimit(nodeIndicator, m_paint, 0, 1, indicatorEnvelope, true);
					IndicatorEnvelopeLimit limit2 = new IndicatorEnvelopeLimit(nodeIndicator, m_paint, 0, 2, indicatorEnvelope, false);
					
					add(indicatorEnvelope);
					add(limit1);
					add(limit2);
					continue;
				} 
				else if (nIndicatorID == 3200) {
					// Constructed with indexes 0, 1, 3, 2, 4 and added in that sequence, so list
					// order differs from index order.
					IndicatorPIVOT pivot1 = new IndicatorPIVOT(nodeIndicator, m_paint, 0, 0);
					IndicatorPIVOT pivot2 = new IndicatorPIVOT(nodeIndicator, m_paint, 0, 1);
					IndicatorPIVOT pivot3 = new IndicatorPIVOT(nodeIndicator, m_paint, 0, 3);
					IndicatorPIVOT pivot4 = new IndicatorPIVOT(nodeIndicator, m_paint, 0, 2);
					IndicatorPIVOT pivot5 = new IndicatorPIVOT(nodeIndicator, m_paint, 0, 4);
					
					add(pivot1);
					add(pivot2);
					add(pivot3);
					add(pivot4);
					add(pivot5);
					continue;
				}
				else if (nIndicatorID/100*100 == 900) {
					// Any 900-series id builds a compare line. Its data index is read from
					// indicataor_data_index, which must be present, and the region's child count
					// is passed too.
					int nIndex = ((Number)nodeIndicator.getAttribute("indicataor_data_index")).intValue();
					indicator = new IndicatorCompareLine(nodeIndicator, m_paint, nIndex, 0, node.getChildCount());
	
				} else {
					// An unknown id appends the child again to this same node and is skipped.
					// count was read before the loop, so the appended entry is not visited in this
					// call.
					m_pNode.addChildNode(nodeIndicator);
					continue;
				}
				
				// Reached only by the branches that assign indicator and do not continue.
				add(indicator);
			}
		}
	}
	
	/**
	 * Swaps in a new region node and refreshes the indicators whose child changed. Each indicator
	 * finds its child by position in the old node, so the new node must keep children at the same
	 * positions.
	 */
	public void updateNode(AxChartNode node) {
		node.setChange(false);
		AxChartNode nodeOld = m_pNode;
		m_pNode = node;
		
		AxChartNode nodePrev = null;
		boolean isChange = false;
		for (int i = 0; i < m_arrIndicator.size(); i++) {
			// One child can give several indicators (an MA node one per entry), so each takes the
			// child at the place of the node it was built from. They sit side by side and share
			// the change flag, which the first one's updateNode clears.
			int nChild = nodeOld.getChildNodes().indexOf(m_arrIndicator.get(i).getChartNode());
			AxChartNode nodeIndicator = node.getChildNode(nChild);
			
			if (nodeIndicator != nodePrev)
				isChange = ChartGFunction.isAxChartNodeChange(nodeIndicator);
			nodePrev = nodeIndicator;
			if (isChange)
				m_arrIndicator.get(i).updateNode(nodeIndicator);
		}
	}
	
	/**
	 * Stores the given object itself and hands it to each indicator now in the list.
	 */
	public void setRectRegion(ChartRect rect) {
		m_pRect = rect;
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setRectRegion(rect);
	}
	/**
	 * Only passed to the indicators; unlike the region rect, it is not kept here.
	 */
	public void setRectTotal(ChartRect rect){
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setRectTotal(rect);
	}
	
	public ChartRect getRectRegion() {
		return m_pRect;
	}
	
	/**
	 * Like each setter below, stores the value and pushes it to the indicators now in the list.
	 */
	public void setBaseSIndex(int sIndex) {
		m_iBaseSIndex = sIndex;
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setBaseSIndex(m_iBaseSIndex);
	}
	
	public int getBaseSIndex() {
		return m_iBaseSIndex;
	}
	
	public void setBaseEIndex(int eIndex) {
		m_iBaseEIndex = eIndex;
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setBaseEIndex(m_iBaseEIndex);
	}
	
	public int getBaseEIndex() {
		return m_iBaseEIndex;
	}
	
	public void setViewingCount(int count) {
		m_iViewingCount = count;
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setViewingCount(m_iViewingCount);
	}
	
	public int getViewingCount() {
		return m_iViewingCount;
	}
	
	public void setIlmokGap(int gap) {
		m_nGap = gap;
		for (int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setIlmokGap(gap);
	}
	
	public int getIlmokGap() {
		return m_nGap;
	}
	
	/**
	 * Implemented by the owner of this list. onRemoveAll reports that nothing visible is left, and
	 * the index callback relays an indicator's start, end and count unchanged.
	 */
	public interface OnIndicatorListRemoveListener {
		void	onRemoveAll();
		void	onSetBaseSIndexwithEIndexwithCount(int iBaseSIndex, int iBaseEIndex, int nViewingCount);
	}
	
	public void setOnIndicatorListRemoveListener(OnIndicatorListRemoveListener i) {
		mListener = i;
	}
	
	/**
	 * Called by an indicator removing itself. onRemoveAll fires when the list empties or when
	 * every remaining indicator has m_bVisible false. For example, removing the one visible
	 * indicator out of three leaves two hidden ones and still fires it.
	 */
	@Override
	public void onIndicatorRemove(IndicatorBase indicator) {
		m_arrIndicator.remove(indicator);
		if (m_arrIndicator.size() == 0) {
			mListener.onRemoveAll();
		} else {
			int nCount = 0;
			for (int i = 0; i < m_arrIndicator.size(); i++) {
				if (m_arrIndicator.get(i).m_bVisible)
					nCount++;
			}
			if (nCount == 0)
				mListener.onRemoveAll();
		}
	}
	
	@Override
	public void onIndicatorEdit() {
		
	}
	
	/**
	 * Relays an indicator's start index, end index and viewing count straight to the owner; none
	 * of the three is stored here.
	 */
	@Override
	public void onSetBaseSIndexwithEIndexwithCount(int iBaseSIndex, int iBaseEIndex, int nViewingCount) {
		mListener.onSetBaseSIndexwithEIndexwithCount(iBaseSIndex, iBaseEIndex, nViewingCount);
	}
	
	/**
	 * Only stores the gap; unlike setIlmokGap it does not push the value to the indicators.
	 */
	@Override
	public void onIlmokPrecede1ValueChanged(int precede1) {
		m_nGap = precede1;
	}

	/**
	 * Applies index data to every indicator in the key's group of ten, then saves it as
	 * indicator_index on matching child nodes so a rebuild from the nodes keeps it. Ids are
	 * rounded down to tens, so if the key maps to 4020, indicators 4020 through 4029 match. Every
	 * child must carry indicator_id, since it is read without a null check.
	 */
	public void setIndividualIndicatorIndexwithData(String strKey, ArrayList<Number> data) {
		@SuppressWarnings("static-access")
		int id = KindIndicator.getInstance().getKey(strKey);
		for (int i = 0; i < m_arrIndicator.size(); i++) {
			int nIndicatorID = m_arrIndicator.get(i).getIndicatorID();
			if (nIndicatorID/10*10 == id) {
				m_arrIndicator.get(i).setIndicatorIndex(data);
			}
		}
		for (int i = 0; i < m_pNode.getChildCount(); i++) {
			AxChartNode node = m_pNode.getChildNode(i);
			int nIndicatorID = ((Number)node.getAttribute("indicator_id")).intValue();
			nIndicatorID /= 10; nIndicatorID *= 10;
			if (id == nIndicatorID) {
				node.putAttributewithData("indicator_index", data);
			}
		}
	}
	
	/**
	 * Applies label, visibility, width, option, color and dash option to indicators whose id
	 * equals the key's id exactly, then stores the same values on the node side so a rebuild keeps
	 * them. A child without array entries gets them as its own attributes. A child with entries
	 * gets them in each entry map whose indicator_id matches, and its own attributes stay
	 * untouched.
	 */
	@SuppressWarnings("unchecked")
	public void setIndividualIndicatorPropertywithData(String strKey, IndicatorPropertyData data) {
		@SuppressWarnings("static-access")
		int id = KindIndicator.getInstance().getKey(strKey);
		for (int i = 0; i < m_arrIndicator.size(); i++) {
			int nIndicatorID = m_arrIndicator.get(i).getIndicatorID();
			if (nIndicatorID == id) {
				m_arrIndicator.get(i).setIndicatorPropertyData(data);
			}
		}
		for (int i = 0; i < m_pNode.getChildCount(); i++) {
			AxChartNode node = m_pNode.getChildNode(i);
			
			ArrayList<Object> arrList = (ArrayList<Object>)node.getAttribute("indicator_array");
			if (arrList == null || arrList.size() == 0) {
				int nIndicatorID = ((Number)node.getAttribute("indicator_id")).intValue();
				if (id == nIndicatorID) {
					node.putAttributewithData("indicator_label", data.label);
					node.putAttributewithData("indicator_visible", data.visible);
					node.putAttributewithData("indicator_line_width", data.width);
					node.putAttributewithData("indicator_option", data.option);
					node.putAttributewithData("indicator_custom_color", data.color);
					node.putAttributewithData("indicator_line_dash_option", data.dashOption);
				}
			} else {
				// Each entry must be a HashMap holding indicator_id. The maps are changed in
				// place, so the list stored on the node reflects the new values.
				for (int j = 0; j < arrList.size(); j++) {
					HashMap<String, Object> hash = (HashMap<String, Object>)arrList.get(j);
					
					int nIndicatorID = ((Number)hash.get("indicator_id")).intValue();
					if (id == nIndicatorID) {
						hash.put("indicator_label", data.label);
						hash.put("indicator_visible", data.visible);
						hash.put("indicator_line_width", data.width);
						hash.put("indicator_option", data.option);
						hash.put("indicator_custom_color", data.color);
						hash.put("indicator_line_dash_option", data.dashOption);
					}
				}
			}
		}
	}
}
