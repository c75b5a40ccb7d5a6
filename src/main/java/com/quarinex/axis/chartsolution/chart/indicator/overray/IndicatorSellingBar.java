/*
 * Draws a horizontal volume-by-price histogram against the chart's price axis, splitting the
 * close-price range of the bars from m_iBaseSIndex up to m_iBaseEIndex into m_nCount buckets.
 * calculate is empty, so drawChart runs calculateData on every draw. calculateData leaves bucket
 * volumes, ratios, the price range and the last bar's bucket in fields, and drawChart reads them
 * to size, colour and label each bar. The constructor takes the bucket count from the first
 * indicator index through setIndicatorIndex. The indicator_option attribute picks the label
 * format.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorSellingBar extends IndicatorBase {
	/**
	 * Number of price buckets; setIndicatorIndex replaces the default 7 with the first indicator
	 * index.
	 */
	private int 	m_nCount = 7;
	private double  f_arrAmount[];
	private double  f_arrRatio[];
	private double 	m_fMax;
	private double  m_fMin;
	/**
	 * After calculateData this holds the bucket of the last bar in range, which drawChart paints
	 * in the highlight colours.
	 */
	private int		m_nCurrentIndex;
	private String  m_arrText[];
	
	public IndicatorSellingBar(AxChartNode pNode, Paint paint, int nChartID, int nChartIndex) {
        super(pNode, paint, nChartID, nChartIndex);
        // The key is the ID rounded down to a multiple of ten, so 1010 looks up "1010".
        strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		m_isPrice = true; /* 보조도표가 주가에 기초하는 경우 <true>, 그렇지 않은 경우 <false> */
		setIndicatorIndex();
	}

	protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat dataTitleFormat;
        
		dataTitleFormat = new AxChartDataTitleFormat();
		// For example, title "X" with 7 buckets gives "X[7]".
		dataTitleFormat.label = (strDataTitle.get(0)) + "[" + m_nCount + "]";
		titleArray.add(dataTitleFormat);
        m_pData.setTitle(titleArray);
	}

	@Override
	public IndicatorPropertyData getIndicatorPropertyData() {
		// Creates the option with default 0 (percent labels) if it is absent, before the base
		// class builds the property data.
		if(m_pNode.getAttribute("indicator_option") == null) {
			m_pNode.putAttributewithData("indicator_option", 0);
		}
		return super.getIndicatorPropertyData();
	}
	
	/**
	 * 데이터 계산
	 */
	private void calculateData() {
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
        int nDataCount = 0;
		
        m_pData.setUnitData(null);
		// On an early return the arrays and m_fMax/m_fMin keep their previous values.
		if (pUnitData == null || (nDataCount = pUnitData.length) == 0 || m_nCount == 0 || m_iBaseSIndex >= nDataCount) {
			return;
		}
		
		f_arrRatio = null;
		f_arrRatio = new double[m_nCount];
		
		m_fMax = pUnitData[m_iBaseSIndex].m_arrData[3];
		m_fMin = pUnitData[m_iBaseSIndex].m_arrData[3];
		// The range end is clamped to the data count; m_arrData[3] is the close price.
		for (int i = m_iBaseSIndex; i < Math.min(m_iBaseEIndex, nDataCount); i++) {
			m_fMax = Math.max(m_fMax, pUnitData[i].m_arrData[3]);
			m_fMin = Math.min(m_fMin, pUnitData[i].m_arrData[3]);
		}
		
		double fInterval = (m_fMax - m_fMin) / m_nCount;
        
		f_arrAmount = null;
        f_arrAmount = new double[m_nCount];

        for (int i = 0; i < f_arrAmount.length; i++) {
			f_arrAmount[i] = 0;
		}

		double nTotalVolume = 0;
		for (int i = m_iBaseSIndex; i < Math.min(m_iBaseEIndex, nDataCount); i++) {
			double fCurrentPrice = pUnitData[i].m_arrData[3] - m_fMin;
			// If max equals min the interval is 0, 0/0 gives NaN, and Java casts NaN to 0, so all
			// volume lands in bucket 0.
			m_nCurrentIndex = (int)(fCurrentPrice / fInterval);
			
			// The highest close maps to exactly m_nCount: with min 100, max 170 and 7 buckets the
			// interval is 10, so close 170 gives 7, clamped to 6, and close 135 gives 3.
			if (m_nCurrentIndex == m_nCount) {
				m_nCurrentIndex--;
			}
            double volume = pUnitData[i].m_arrData[4];
			// Volume (m_arrData[4]) is truncated to int and made non-negative before it is summed.
			f_arrAmount[m_nCurrentIndex] += (double)(Math.abs((int)volume));
			nTotalVolume += (double)(Math.abs((int)volume));
		}
		for (int i = 0; i < f_arrRatio.length; i++) {
			// Each ratio is the bucket's share of the total volume, so the ratios sum to 1 when
			// the total is positive.
			f_arrRatio[i] = (float)f_arrAmount[i] / (float)nTotalVolume;
		}
	}
	
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
        int nDataCount = 0;
		
        if (!m_bVisible) return;
		
        UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		
        if (pUnitData == null || (nDataCount = pUnitData.length) == 0) {
			return;
		}

		// Buckets are rebuilt here on each draw because calculate does nothing.
		calculateData();
		if (f_arrRatio == null || m_iBaseSIndex >= nDataCount || m_iBaseEIndex - m_iBaseSIndex <= 0) {
			return;
		}
	
		// ii is the first bar to be drawn; nothing is drawn if it lies past the range.
		int ii = getStartPosition(m_pChartData.getChartDataFormat().getRawData(3)); // 그려야 하는 데이터 중에서 처음부터 그린다
		if (ii >= Math.min(m_iBaseEIndex, nDataCount))  return;
		
		/*
		 * 가장 많이 거래된 Index 와 가장적게 거래된 Index Search 
		 */
		int nMaxValueIndex = 0;
		double fMaxValue = f_arrRatio[0];
		
		int nMinValueIndex = 0;
		double fMinValue = f_arrRatio[0];
		
		// Strict comparisons mean that on ties the lowest bucket index wins.
		for (int i = 1; i < f_arrRatio.length; i++) {
			if (fMaxValue < f_arrRatio[i]) {
				fMaxValue = f_arrRatio[i];
				nMaxValueIndex = i;
			}
			
			if (fMinValue > f_arrRatio[i]) {
				fMinValue = f_arrRatio[i];
				nMinValueIndex = i;
			}
		}
		
		/*
		 * Ratio 값을 길이로 변환한다
		 */
		double arrRatioPoint[] = new double[m_nCount];
		// The busiest bucket gets 90% of the rect's right edge and the others scale to it: with
		// right 500 and ratios 0.30 and 0.15, the bars are 450 and 225 long.
		double fMaxLength = m_pRect.right * 9.0 / 10.0;
		
		arrRatioPoint[nMaxValueIndex] = fMaxLength;
		
		for (int i = 0; i < arrRatioPoint.length; i++) {
			arrRatioPoint[i] = f_arrRatio[i] * fMaxLength / f_arrRatio[nMaxValueIndex];
		}
		
		/*
		 * 길이를 좌표로 변환
		 */
		int[] dims = {m_nCount, 2};
		ChartPoint[][] arrPoint = (ChartPoint[][])Array.newInstance(ChartPoint.class, dims);
		double fInterval = (m_fMax - m_fMin) / m_nCount;
		double dGap = 0.1; //Bar 사이의 갭
		
		for (int i = 0; i < m_nCount; i++) {
			// Gets the y positions of the bucket's lower and upper price bounds.
			double fPrice = m_fMin + i * fInterval;
			double fPoint1 = getConvertPosition(fPrice);
			double fPoint2 = getConvertPosition(fPrice + fInterval);
			double dHeight = (fPoint1 - fPoint2);
			
			// Trims 10% of the bucket height from each end: fPoint1 300 and fPoint2 250 give
			// height 50, so the bar spans y 295 to 255. Every bar starts at x 0.
			arrPoint[i][0] = new ChartPoint(0, fPoint1 - dHeight * dGap);
			arrPoint[i][1] = new ChartPoint(arrRatioPoint[i], fPoint2 +  dHeight * dGap);
		}
		
		// m_paint is shared, so its style, alignment and colour are restored at the end.
		Paint.Style style = m_paint.getStyle(); //이전상태저장
		Paint.Align align = m_paint.getTextAlign(); //이전상태저장
		int nColor = m_paint.getColor(); //이전상태저장
		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setTextAlign(Paint.Align.RIGHT);
		m_arrText = null;
		m_arrText = new String[m_nCount];
		for(int i = 0; i < m_nCount; i++) {
			m_arrText[i] = "";
		}
		
		int option = 0;
		if(m_pNode.getAttribute("indicator_option") != null) {
			option = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		
		// Option 0 shows percent, 1 shows the amount times 100 with grouping, and 2 shows both.
		// Any other value leaves the labels empty.
		if(option == 0) {
			for(int i = 0; i < m_arrText.length; i++) {
				m_arrText[i] = String.format("%.2f%%", f_arrRatio[i] * 100);
			}
		} else if(option == 1) {
			for(int i = 0; i < m_arrText.length; i++) {
				m_arrText[i] = String.format("%,.0f", f_arrAmount[i] * 100);
			}
		} else if(option == 2) {
			for(int i = 0; i < m_arrText.length; i++) {
				m_arrText[i] = String.format("%,.0f(%.2f%%)", f_arrAmount[i] * 100, f_arrRatio[i] * 100);
			}
		}
		
		int nTextColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(8));
		int measutredTextDescent = (int)Math.ceil(m_paint.descent());
		
		// The font comes from an attribute of the node three levels up.
		ChartFont font = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap) m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
		m_paint.setTextSize((float) (font.fontSize));
		
		for (int i = 0; i < arrPoint.length; i++) {
			int nFillColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(6));
			int nStrokeColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(7));
			
			// Colour priority is current bucket, then busiest, then quietest. Other buckets use
			// colour indices 6 and 7.
			if (i == m_nCurrentIndex) {
				nFillColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
				nStrokeColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));
			} else if (i == nMaxValueIndex) {
				nFillColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(2));
				nStrokeColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(3));
			} else if (i == nMinValueIndex) {
				nFillColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(4));
				nStrokeColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(5));
			}
			
			m_paint.setColor(nFillColor);
			// The fill is drawn at alpha 0x44. The setColor for the text below replaces that alpha
			// with the text colour's own.
			m_paint.setAlpha(0x44);
			Rect rect = new Rect((int)arrPoint[i][0].x, (int)arrPoint[i][0].y, (int)arrPoint[i][1].x, (int)arrPoint[i][1].y);
			DrawingUtil.drawRect(canvas, new ChartRect(rect), m_paint, nFillColor, nStrokeColor);
			
			//텍스트는 투명도 없이 그린다
			m_paint.setColor(nTextColor);
			// With right alignment the label ends at the bar's right edge. It is centred
			// vertically on the bar and shifted down by the descent.
			canvas.drawText(String.format("%s", m_arrText[i]), (float)(arrPoint[i][1].x), (float)((arrPoint[i][0].y +arrPoint[i][1].y)/ 2) + measutredTextDescent, m_paint);
		}
		
		//이전상태복원
		m_paint.setColor(nColor);
		m_paint.setStyle(style);
		m_paint.setTextAlign(align);
	}
	
	@Override
	public void setBaseEIndex(int iBaseEIndex) {
		// Stores the end index and nothing else; the next draw picks it up.
		m_iBaseEIndex = iBaseEIndex; 
	}

	@Override
	public void calculate() {	}

	@Override
	public int getIndicatorID() {
		return 1010;
	}

	@Override
	protected void setIndicatorIndex() {
		// The first indicator index sets the bucket count, and the title is then rebuilt to show
		// it.
		m_nCount = m_arrIndicatorIndex.get(0).intValue();
        addDataFormat();
	}
}
