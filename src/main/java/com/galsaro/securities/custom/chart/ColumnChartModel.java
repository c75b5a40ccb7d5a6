/*
 * Renders a series of single values as vertical bars measured from the axis base value. drawSerie,
 * setValuesForYAxis and setLabel read the same series map: field 0 of each "data" row holds the
 * value as a string, "section" and "yAxis" pick the area and the shared YAxis, and color keys hold
 * "r,g,b" strings. setValuesForYAxis widens that axis's max and min over chart.rangeFrom to
 * rangeTo, and setLabel reports the value at chart.selectedIndex. drawTips draws nothing.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

public class ColumnChartModel implements ChartModel {
	@Override
	public void drawTips(Canvas canvas, FbChart chart, HashMap<String, Object> serie,
			int fontsize) {
	
	}

	@Override
	public void drawSerie(Canvas canvas, FbChart chart,
			HashMap<String, Object> serie) {
		
		// An absent or empty series returns before any key is parsed.
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0) return;
		
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		int yAxis = Integer.parseInt((String)serie.get("yAxis"));
		int section = Integer.parseInt((String)serie.get("section"));
		
		String color = (String) serie.get("color");
		String negativeColor = (String) serie.get("negativeColor");
		String selectedColor = (String) serie.get("selectedColor");
		String negativeSelectedColor = (String) serie.get("negativeSelectedColor");
		
		
		YAxis yaxis = chart.sections.get(section).yAxises.get(yAxis);
		
		int R, G, B; // color at or above the base value
		int NR, NG, NB; // color below the base value
		int SR, SG, SB; // selected color at or above the base value
		int NSR, NSG, NSB; // selected color below the base value
		// Each color needs at least three comma-separated integers, such as "0,160,0"; fewer parts
		// throw ArrayIndexOutOfBoundsException.
		R = Integer.parseInt(color.split(",")[0]);
		G = Integer.parseInt(color.split(",")[1]);
		B = Integer.parseInt(color.split(",")[2]);

		NR = Integer.parseInt(negativeColor.split(",")[0]);
		NG = Integer.parseInt(negativeColor.split(",")[1]);
		NB = Integer.parseInt(negativeColor.split(",")[2]);

		SR = Integer.parseInt(selectedColor.split(",")[0]);
		SG = Integer.parseInt(selectedColor.split(",")[1]);
		SB = Integer.parseInt(selectedColor.split(",")[2]);
		
		NSR = Integer.parseInt(negativeSelectedColor.split(",")[0]);
		NSG = Integer.parseInt(negativeSelectedColor.split(",")[1]);
		NSB = Integer.parseInt(negativeSelectedColor.split(",")[2]);
		
		Paint m_paintBong = new Paint(Paint.ANTI_ALIAS_FLAG);
	    m_paintBong.setStyle(Paint.Style.FILL);
		m_paintBong.setStrokeWidth(1);
		
		Sections sec =  chart.sections.get(section);
		// Without a laid-out frame there is no area to draw into, so nothing is painted.
		if(sec.frame==null)
			return;
		// The selection guide is drawn first, as a dark grey line through the center of the
		// selected slot from the padded top to the section bottom, so the bars paint over it.
		if(chart.selectedIndex != -1 && chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
				float height = Float.parseFloat(data.get(chart.selectedIndex).get(0));
				int textC = Color.rgb(51, 51, 51);
				m_paintBong.setColor(textC);
				canvas.drawLine((float) (sec.frame.left+sec.paddingLeft +(chart.selectedIndex-chart.rangeFrom)*chart.plotWidth +chart.plotWidth/2),
						sec.frame.top+sec.paddingTop,
						(float) (sec.frame.left+sec.paddingLeft +(chart.selectedIndex-chart.rangeFrom)*chart.plotWidth +chart.plotWidth/2),
						sec.frame.top+sec.frame.height(), m_paintBong);
				
				
				m_paintBong.setColor(Color.rgb(R, G, B));
		}
		
		// The break lets rangeTo exceed the data length, and a null row leaves its slot empty.
		for(int i = chart.rangeFrom; i<chart.rangeTo; i++)
		{
			if(i == data.size()) break;
			if(data.get(i) == null) continue;
			
			float value = Float.parseFloat(data.get(i).get(0));
			
			float x = sec.frame.left+sec.paddingLeft + (i-chart.rangeFrom)*chart.plotWidth;
			int iy = (int)chart.getLocalY(value, section, yAxis);
			// ttt is the y of the axis base value, the edge that every bar grows from.
			int ttt = (int)chart.getLocalY(yaxis.baseValue, section, yAxis);
			Rect m_rectBong;
			
			// Values below baseValue get the negative colors and a rect from the base y to the
			// value y. Values at or above it get the normal colors and a rect from the value y to
			// the base y. For example, with baseValue 0, a value of -5 is drawn negative, while 0
			// and 3 are drawn normal.
			if(value < yaxis.baseValue)
			{
				if(i == chart.selectedIndex){
					m_paintBong.setColor(Color.rgb(NSR, NSG, NSB));
				}
				else{
					m_paintBong.setColor(Color.rgb(NR, NG, NB));
				}	
			
				m_rectBong = new Rect((int)(x+chart.plotPadding),(int)ttt, (int)(x+chart.plotPadding+chart.plotWidth-2*chart.plotPadding), (int)iy);
			}
			else{
				if(i == chart.selectedIndex){
					m_paintBong.setColor(Color.rgb(SR, SG, SB));
				}
				else{
					m_paintBong.setColor(Color.rgb(R, G, B));
				}
			
				m_rectBong = new Rect((int)(x+chart.plotPadding),(int)iy, (int)(x+chart.plotPadding+chart.plotWidth-2*chart.plotPadding), (int)ttt);
			}
			
			
			canvas.drawRect(m_rectBong , m_paintBong);
		}
	}




	/**
	 * Unlike candles, this seeds both max and min from the single value at rangeFrom while the
	 * axis is still unused, so that row must exist and be non-null. A "decimal" entry overwrites
	 * the axis decimal count.
	 */
	@Override
	public void setValuesForYAxis(FbChart chart, HashMap<String, Object> serie) {
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0) return;
		
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		String yAxis = (String) serie.get("yAxis");
		String section = (String) serie.get("section");
		
		YAxis yaxis = chart.sections.get(Integer.parseInt(section)).yAxises.get(Integer.parseInt(yAxis));
		
		if(serie.get("decimal") != null)
		{
			String temp = (String) serie.get("decimal");
			yaxis.decimal = Integer.parseInt(temp);
		}
		
		
		float value = Float.parseFloat((String)data.get(chart.rangeFrom).get(0));
		if(!yaxis.isUsed){
			yaxis.max = value;
			yaxis.min = value;
			yaxis.isUsed = true;
		}
		
		for(int i = chart.rangeFrom; i<chart.rangeTo; i++)
		{
			if(i == data.size()) break;
			if(data.get(i) == null) continue;
			
			value = Float.parseFloat((String)data.get(i).get(0));
			
			if(value > yaxis.max)
				yaxis.max = value;
			if(value < yaxis.min)
				yaxis.min = value;
		}
	}
	
	/**
	 * Adds one label entry only when selectedIndex points at a non-null row. Its text joins the
	 * series "label" and the float value, so "VOL" and 1200 give "VOL:1200.0", and its color is
	 * the "color" string as given.
	 */
	@Override
	public void setLabel(final FbChart chart, ArrayList<HashMap<String, String>> label,
			HashMap<String, Object> serie) {
		
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0) return;
		
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		String color = (String) serie.get("color");
		String negativeColor = (String) serie.get("negativeColor");
		
		String yAxis = (String) serie.get("yAxis");
		String section = (String) serie.get("section");
		String l = (String) serie.get("label");
		
		YAxis annota = chart.sections.get(Integer.parseInt(section)).yAxises.get(Integer.parseInt(yAxis));
		
		int R, G, B; // label color
		R = Integer.parseInt(color.split(",")[0]);
		G = Integer.parseInt(color.split(",")[1]);
		B = Integer.parseInt(color.split(",")[2]);
		
		if(chart.selectedIndex != -1 && chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
			float value = Float.parseFloat((String)data.get(chart.selectedIndex).get(0));
			
			HashMap<String,String> tmp = new HashMap<String,String>();
			String ll = String.format("%s:%s",l,value);
			tmp.put("text", ll);
			tmp.put("color", color);
			
			label.add(tmp);
		}	
	}
}
