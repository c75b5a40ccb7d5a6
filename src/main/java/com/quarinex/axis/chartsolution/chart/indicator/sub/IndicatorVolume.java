/*
 * Draws volume-style bars. calculate copies one raw data column chosen by the node's
 * indicator_option, then setColorTable gives each bar a color index from a comparison rule chosen
 * by the same option. The units digit picks the column and the tens digit picks the rule, so 34
 * reads column 4 and colors by rule 30. drawChart paints one rectangle per visible bar, from its
 * value down to zero, using the color and fill setting stored at that bar's color index. calculate
 * rebuilds the color table right after storing new data, so the two stay in step.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorVolume extends IndicatorStick {
	/**
	 * Holds 0, 1 or 2 per bar; each value indexes both the color list and the fill option list in
	 * drawChart.
	 */
	protected int[]	m_arrColorTable;

	public IndicatorVolume(AxChartNode pParentNode, Paint chartPaint, int nIndex, int arrIndex) {
		super(pParentNode, chartPaint, nIndex, arrIndex);
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard,new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		m_isPrice=true;
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray= new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat=new AxChartDataTitleFormat();
		// Without the attribute the option defaults to 4, whose units digit selects the first
		// title text; any other units digit uses the second.
		int indicator_option = 4;
		if(m_pNode.getAttribute("indicator_option")!=null)
		{ 
			indicator_option=((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		if(indicator_option%10==4)
			dataTitleFormat.label=strDataTitle.get(0);
		else
			dataTitleFormat.label=strDataTitle.get(1);
		titleArray.add(dataTitleFormat);
		m_pData.setTitle(titleArray);
	}

	@Override
	public IndicatorPropertyData getIndicatorPropertyData() {
		// Stores 34 as the option before the property data are built, so callers see a value even
		// when none was set.
		if(m_pNode.getAttribute("indicator_option")==null)
			m_pNode.putAttributewithData("indicator_option", 34);
		return super.getIndicatorPropertyData();
	}

	public void calculate() {
		m_isJisuType=false;
		UnitData[] unitData =m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(unitData == null || unitData.length==0)
			return;
		
		int indicator_option = 4;
		if(m_pNode.getAttribute("indicator_option")!=null)
		{ 
			indicator_option=((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		// the units digit selects the raw data column
		indicator_option=indicator_option%10;
		
		// If the column has no data, the output stays cleared and the color table is not rebuilt.
		double[] arrData= m_pChartData.getChartDataFormat().getRawData(indicator_option);

		if(arrData != null)
		{	
			m_pData.setRawData(arrData);
			setColorTable();
		}
	}

	// color index per bar: 0 = up, 1 = down, 2 = unchanged
	private void setColorTable(){
		m_arrColorTable = null;
		
		if(m_pData.getMultiRawData()==null)
			return;

		// Without the attribute the rule defaults to 30.
		int indicator_option=30;
		if(m_pNode.getAttribute("indicator_option")!=null)
		{
			indicator_option=((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		// the tens digit selects the coloring rule
		indicator_option-=indicator_option%10;
		
		m_arrColorTable = null;
		// One entry per unit, sized from the same unit data that the loops below read.
		m_arrColorTable = new int[m_pChartData.getChartDataFormat().getUnitData().length];
		// Rule 0 gives every bar the unchanged index.
		if(indicator_option==0)
		{
			for(int i=0 ; i<m_pChartData.getChartDataFormat().getUnitData().length;i++ )
			{
				m_arrColorTable[i] = 2;
			} 
		}
		else if(indicator_option==40)
		{
			// Rule 40 compares each bar's close (column 3) with its own open (column 0).
			for(int i=0 ; i < m_pChartData.getChartDataFormat().getUnitData().length ; i++)
			{
				double open  = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[0];
				double close = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3];
				
				if(close > open)
				{
					m_arrColorTable[i] = 0;
				}
				else if(close < open)
				{
					m_arrColorTable[i] = 1;
				}
				else
				{
					m_arrColorTable[i] = 2;
				}
			}
		}
		else
		{
			// Other rules compare a column with the previous bar's value: 20 uses column 1, 30
			// uses column 4, and anything else, such as 10, uses column 3.
			int index = 3;
			if(indicator_option==20)
				index = 1;
			else if(indicator_option==30)
				index = 4;
			double yValue = m_pChartData.getChartDataFormat().getUnitData()[0].m_arrData[index];
			
			// The first bar has nothing before it and always gets index 0.
			m_arrColorTable[0] = 0;
			for(int i=1 ; i < m_arrColorTable.length ; i++)
			{
				double value = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[index];
				if(value > yValue)
				{
					m_arrColorTable[i] = 0;
				}
				else if(value < yValue)
				{
					m_arrColorTable[i] = 1;
				}
				else
				{
					m_arrColorTable[i] = 2;
				}
				// Keeping the current value makes the next bar compare against this one: 5, 7, 7,
				// 6 gives 0, 0, 2, 1.
				yValue = value; 
        	}
		}
	}
	
	public void drawChart(Canvas canvas) {
		m_pPath.reset();
		
		// A hidden indicator returns with the path already reset, so nothing from the last draw
		// remains.
		m_bVisible=(Boolean)m_pNode.getAttribute("indicator_visible");
		if(!m_bVisible)
			return;
		m_pPath.reset();
		
		if(m_pData.getMultiRawData()==null)
			return;
		
		double arrCalculateData[] =m_pData.getRawDataAtIndex(0);
		
		int cnt = arrCalculateData.length;
		if(cnt==0)
			return;
		
		// Bars run from the start position up to the lesser of m_iBaseEIndex and the data length.
		int nStart = getStartPosition(m_pData);
		int color=0;
		if(nStart<Math.min(m_iBaseEIndex,cnt))
		{
			// The paint's color and style are saved here and restored after the loop, because each
			// bar changes them.
			color = m_paint.getColor();
			Paint.Style _stype = m_paint.getStyle();
			m_paint.setStyle(Paint.Style.FILL);
			
			boolean bFill=false;
			ArrayList<Boolean> arrFillOption=(ArrayList<Boolean>)m_pNode.getAttribute("indicator_color_fill_option");
			// Without a stored fill list every color is filled. A list shorter than the color list
			// is padded with true, so each color index has an entry.
			if(arrFillOption==null)
			{
				arrFillOption=new ArrayList<Boolean>();
				for(int i=0;i<m_arrIndicatorColor.size();i++)
				{
					arrFillOption.add(true);
				}
			}
			int nArraySize=m_arrIndicatorColor.size()-arrFillOption.size();
			if(nArraySize>0)
			{
				for(int i=0;i<nArraySize;i++)
				{
					arrFillOption.add(true);
				}
			}
						
			for(int i=0; i < Math.min(m_iBaseEIndex,cnt)-nStart ; i++)
			{
				Path path=new Path();
				int x=(int)getMidPosX(nStart+i);
				double y=getConvertPosition(arrCalculateData[nStart+i]);
				double bottomY=getConvertPosition(0.0);
				
				// The bar's color index picks both its color and whether it is filled or outlined.
				int colorIdx = m_arrColorTable[nStart+i];
				
				bFill=arrFillOption.get(colorIdx);
				m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(colorIdx)));
				
				if(bFill)
				{
					m_paint.setStyle(Paint.Style.FILL);
				}
				else
				{
					m_paint.setStyle(Paint.Style.STROKE);
				}
				
				// Bars without an x position are skipped.
				if(m_pXPos == null || (nStart+i) >= m_pXPos.length)
					continue;
				
				int width = (int)getMidPosXWidth(nStart+i);
				// keep a zero-height bar visible as a one-pixel line
				if(y==bottomY) y=bottomY-1;
				// The rectangle is centred on the bar's mid x and runs from y down to the zero
				// line.
				ChartRect rect=new ChartRect(x-width/2.0,y,width,bottomY-y);
				DrawingUtil.drawRect(canvas, rect,path,m_paint);
				m_pPath.addPath(path);
			}
			
			m_paint.setStyle(_stype);
			m_paint.setColor(color);
		}
	}
	
	@Override
	public void calculateMaxMin(){
		super.calculateMaxMin();
		// Applied after the base call, so zero replaces whatever that call set.
		m_dMinMarginRatio=0;
	}
	
	public int getIndicatorID() {
		return 6000;
	}

	protected void setIndicatorIndex() {
		// setColorTable leaves the table null when no raw data exist yet.
		addDataFormat();
		setColorTable();
	}

		
}
