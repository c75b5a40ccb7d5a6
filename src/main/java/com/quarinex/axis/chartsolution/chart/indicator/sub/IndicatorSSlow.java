/*
 * Computes the slow stochastic line. For each bar the close is placed inside the high-low range of
 * the last m_n1 bars and scaled to 0-100. That raw line is then smoothed over m_n2 bars, by an
 * exponential average or, when the node attribute indicator_weighted_ma is true, a weighted one.
 * The constructor loads the title text, reads that attribute and sets m_isJisuType before
 * setIndicatorIndex reads both periods, and -1e+20 marks bars without a value.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * Slow Stochastic OSC
 */
public class IndicatorSSlow extends IndicatorLine
{
	private int m_n1;
	private int m_n2;
	
	/**
	 * Chooses between exponential and weighted smoothing; the constructor overwrites this default
	 * from the node attribute.
	 */
	private boolean m_bWeightedMA = false;
	
	public IndicatorSSlow(AxChartNode pAxChartNode, Paint pPaint, int nDataIndex, int nHogaArrIndex)
	{
		super(pAxChartNode, pPaint, nDataIndex, nHogaArrIndex);
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - 
				getIndicatorID()%10), "DataText"});
		
		// The cast unboxes to a primitive, so the attribute must be present and Boolean or
		// construction throws.
		m_bWeightedMA = (Boolean)pAxChartNode.getAttribute("indicator_weighted_ma");
		
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() 
	{
		double[] 		arrTemp		= null;
		double[] 		arrData		= null;
		double[] 		arrMaxPrice = null;
		double[] 		arrMinPrice = null;
		
		UnitData[] 		pUnitData  	= m_pChartData.getChartDataFormat().getUnitData();
		
		m_pData.setUnitData(null);
		
		if(pUnitData == null || pUnitData.length == 0) 
		{
			return;
		}
		
		int nDataCount = pUnitData.length;
		
		if(m_n1 < 1 || m_n2 < 1) 
		{
			return;
		}
		
		arrTemp = new double[nDataCount];
		
		// m_arrData: 1 = high, 2 = low, 3 = close
		double[] highData = new double[nDataCount];
		// Columns 1 and 2 of m_arrData are copied into plain arrays so the rolling max and min
		// helpers can scan them.
		for(int i=0; i<nDataCount; i++)
			highData[i] = pUnitData[i].m_arrData[1];
		
		double[] lowData = new double[nDataCount];
		for(int i=0; i<nDataCount; i++)
			lowData[i] = pUnitData[i].m_arrData[2];

        // Rolling highest high over m_n1 bars; a null result ends the calculation.
        arrMaxPrice = Calculator.ArrMaxPriceForPeriod(highData, m_n1);
        
		if(arrMaxPrice == null)
		{
			return;
		}
		
		arrMinPrice = Calculator.ArrMinPriceForPeriod(lowData, m_n1);
		
		if(arrMinPrice == null)
		{
			return;
		}
		
		for(int i=0; i<nDataCount; i++)
		{
	   	  	if(arrMaxPrice[i] != -1e+20 && arrMinPrice[i] != -1e+20 && arrMaxPrice[i] != arrMinPrice[i])
			{
				// Example: close 105, low 100, high 110 gives 100 * (5 / 10) = 50.
				arrTemp[i] = 100 * ( (pUnitData[i].m_arrData[3] - arrMinPrice[i]) / (arrMaxPrice[i] - arrMinPrice[i]) );
			}
			else
			{
				// A flat range would divide by zero, so it yields 0; a -1e+20 bound yields -1e+20
				// instead.
				if(arrMaxPrice[i] == arrMinPrice[i] && arrMinPrice[i] != -1e+20)
				{
					arrTemp[i] = 0.0;
				}
				else
				{
					arrTemp[i] = -1e+20;	
				}
			}
		}
			
			// The smoothing result is stored as returned, so it decides which leading bars stay
			// empty.
			if(!m_bWeightedMA)
				arrData = Calculator.ExpoMoveAverage(arrTemp, m_n2);
			else
				arrData = Calculator.WeightMoveAverage(arrTemp, m_n2);
        
		m_pData.setRawData(arrData);
	}
	
	protected void addDataFormat()
	{
		// Gives a label such as "<title> [14, 3]", with a space before the bracket.
		String strName = strDataTitle.get(0) + " [" + m_n1 + ", " + m_n2 + "]";
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strName;
		
		titleArray.add(dataTitleFormat);
		
		m_pData.setTitle(titleArray);
	}

	@Override
	public int getIndicatorID() 
	{
		return 5110;
	}
	
	protected void setIndicatorIndex()
	{
		// Needs at least two entries: index 0 is the range window, index 1 the smoothing length.
		m_n1 = m_arrIndicatorIndex.get(0);
		m_n2 = m_arrIndicatorIndex.get(1);
		
		addDataFormat();
	}
}
