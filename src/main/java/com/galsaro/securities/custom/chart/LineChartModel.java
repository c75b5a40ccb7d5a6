/*
 * Renders one chart series as a polyline and supplies its legend entry. Both methods read the same
 * series map: "data" is a list of rows whose first string is the value, "color" is an "r,g,b"
 * string, and "section" and "yAxis" are index strings into chart.sections and that section's
 * yAxises. Values become pixel heights through chart.getLocalY, and an empty value string is
 * treated as a gap. setValuesForYAxis and drawTips do nothing for this model.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

public class LineChartModel implements ChartModel{

	@Override
	public void setValuesForYAxis(FbChart chart, HashMap<String, Object> serie) {
		
	}

	@Override
	public void setLabel(FbChart chart, ArrayList<HashMap<String, String>> label, HashMap<String, Object> serie) {
		ArrayList<ArrayList<String>> data = null;
		String colors = "";
		String negativeColor = "";
		String yaxis = "";
		String section = "";
		String labelText = "";
		int r=0;
		int g=0;
		int b=0;
		
		// A missing or empty data list adds no legend entry, so the caller's label list is left
		// unchanged.
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0){
			return;
		}
		
		data = (ArrayList<ArrayList<String>>)serie.get("data");
		colors = (String)serie.get("color");
		negativeColor = (String)serie.get("negativeColor");
		yaxis = (String)serie.get("yAxis");
		section = (String)serie.get("section");
		labelText = (String)serie.get("label");
		
		
		YAxis yAis = chart.sections.get(Integer.parseInt(section)).yAxises.get(Integer.parseInt(yaxis));  

		
		r = Integer.parseInt(colors.split(",")[0]);
		g = Integer.parseInt(colors.split(",")[1]);
		b = Integer.parseInt(colors.split(",")[2]);
		
		
		// No selection (-1), a selection past the end of the data, or a null row at that index
		// also adds no entry.
		if(chart.selectedIndex == -1 || chart.selectedIndex >= data.size() || data.get(chart.selectedIndex) == null){
			return;
		}
		
		// The first string of a row is the value. An empty string is not skipped here and produces
		// a label such as "Close:".
		String value = data.get(chart.selectedIndex).get(0);
		
		
		HashMap<String, String> tmp = new HashMap<String, String>();
		// For example, label "Close" and value "12.5" give the text "Close:12.5".
		String l = String.format("%s:%s", labelText,value);
		
		tmp.put("text", l);		
		// The color goes into the entry unparsed, still in the "r,g,b" form.
		tmp.put("color", colors);
		label.add(tmp);	
	}

	@Override
	public void drawTips(Canvas canvas, FbChart chart, HashMap<String, Object> serie, int fontsize) {
		
	}

	@Override
	public void drawSerie(Canvas canvas, FbChart chart, HashMap<String, Object> serie) {
		ArrayList<ArrayList<String>> data = null;
		int yaxis = 0;
		int section = 0;
		String colors = "";
		int r=0;
		int g=0;
		int b=0;
		
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0){
			return;
		}
		
		data = (ArrayList<ArrayList<String>>)serie.get("data");
		// Both indexes are stored as strings, so a non-numeric value throws NumberFormatException
		// before anything is drawn.
		yaxis = Integer.parseInt((String)serie.get("yAxis"));
		section = Integer.parseInt((String)serie.get("section"));
		colors = (String)serie.get("color");
		
		YAxis yAis = chart.sections.get(section).yAxises.get(yaxis);  
	
		// For example, "255,128,0" gives r=255, g=128, b=0. A string with fewer than three parts
		// throws ArrayIndexOutOfBoundsException.
		r = Integer.parseInt(colors.split(",")[0]);
		g = Integer.parseInt(colors.split(",")[1]);
		b = Integer.parseInt(colors.split(",")[2]);
		
		
		float ix = 0;
		float iy = 0;
		float iNx = 0;
		float y = 0;
		float value = 0;
		

	    // One paint is used for both the selection dot and the line segments, so the fill style
	    // and width 1 apply to both.
	    Paint m_paintBong = new Paint(Paint.ANTI_ALIAS_FLAG);
	         
		m_paintBong.setStyle(Paint.Style.FILL);
		m_paintBong.setStrokeWidth(1);

		Sections sec = chart.sections.get(section);
		
		// Nothing is drawn while the section has no frame, because every x position is measured
		// from frame.left.
		if(sec.frame != null){
			
			// The selection dot uses the same bounds and null checks as setLabel, and it is
			// skipped when the value string is empty.
			if(chart.selectedIndex != -1 && chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
				String strvalue = data.get(chart.selectedIndex).get(0);
				if(!strvalue.equalsIgnoreCase("")){
					value = Float.parseFloat(strvalue);
					// The dot sits at the centre of its slot. For example, with left 0,
					// paddingLeft 40, selectedIndex 12, rangeFrom 10 and plotWidth 8, px = 40 +
					// 2*8 + 4 = 60.
					float px = sec.frame.left + sec.paddingLeft + (chart.selectedIndex - chart.rangeFrom) * chart.plotWidth + chart.plotWidth/2;
					float py = chart.getLocalY(value, section, yaxis);
					
					m_paintBong.setColor(Color.rgb(r, g, b));
					// The radius is 2 density-independent pixels converted to pixels, so a density
					// of 3 gives 6 px.
					canvas.drawCircle(px, py, 2 * chart.getResources().getDisplayMetrics().density, m_paintBong);
				}
			}
			
			// Each pass draws the segment from point i to point i+1, so both points must lie
			// inside [rangeFrom, rangeTo).
			for(int i = chart.rangeFrom; i < chart.rangeTo; i++){
				// The last data point has no successor, so the loop stops there even if rangeTo is
				// larger.
				if(i == (data.size() - 1)){
					break;
				}
				
				// A null row at i or i+1 skips the segment. So does i being the last visible index
				// (rangeTo-1), because its partner would fall outside the visible range.
				if(data.get(i) == null){
					continue;
				}
				else if(i >= (chart.rangeTo -1)){
					continue;
				}
				else if(data.get(i + 1) == null){
					continue;
				}
				
				String strvalue = data.get(i).get(0);
				// An empty value at either end leaves a gap, so the line breaks instead of joining
				// across a missing point.
				if(strvalue.equalsIgnoreCase("") || data.get(i + 1).get(0).equalsIgnoreCase("")){
					continue;
				}
				value = Float.parseFloat(strvalue);
				
				// Segment ends sit at slot centres. With plotWidth 8, the first visible segment
				// runs from paddingLeft+4 to paddingLeft+12 past frame.left.
				ix = sec.frame.left + sec.paddingLeft + (i - chart.rangeFrom) * chart.plotWidth;
				iNx = sec.frame.left + sec.paddingLeft + (i + 1 - chart.rangeFrom) * chart.plotWidth;
				iy = chart.getLocalY(value, section, yaxis);
				
				m_paintBong.setColor(Color.rgb(r, g, b));
				
				value = Float.parseFloat(data.get(i + 1).get(0));
				y = chart.getLocalY(value, section, yaxis);
				canvas.drawLine(ix + chart.plotWidth / 2, iy, iNx + chart.plotWidth / 2, y, m_paintBong);
			}
		}
	}

}
