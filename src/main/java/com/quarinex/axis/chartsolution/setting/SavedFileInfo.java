/*
 * Holds a saved file's name, description and date together with its chart data properties as a
 * list of lists.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;

import java.util.ArrayList;

// 저장된 파일 정보
public class SavedFileInfo
{
	public String fileName;
	public String fileDescription;
	public String savedDate;
	
	public ArrayList<ArrayList<AxChartDataProperty> > pArray; //Set Data   
}
