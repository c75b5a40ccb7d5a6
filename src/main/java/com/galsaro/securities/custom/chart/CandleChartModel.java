/*
 * Renders a series of open/close/high/low rows as candlesticks on an Android Canvas. Every method
 * reads the same series map: "data" holds rows whose fields 0 to 3 are open, close, high and low
 * as strings, "section" and "yAxis" pick the chart area and axis, and color keys hold "r,g,b"
 * strings. setValuesForYAxis widens the shared YAxis max and min over the visible range
 * chart.rangeFrom to rangeTo. drawSerie paints bodies and wicks through chart.getLocalY. setLabel
 * and drawTips add the close value and the category text for chart.selectedIndex.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

public class CandleChartModel implements ChartModel {

	@Override
	public void drawSerie(Canvas canvas, FbChart chart,
			HashMap<String, Object> serie) {
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		// An absent or empty series draws nothing, and returns before any color string is parsed.
		if(data == null || data.size() == 0) return;
		
		int yAxis = Integer.parseInt((String)serie.get("yAxis"));
		int section = Integer.parseInt((String)serie.get("section"));
		
		String color = (String) serie.get("color");
		String negativeColor = (String) serie.get("negativeColor");
		String selectedColor = (String) serie.get("selectedColor");
		String negativeSelectedColor = (String) serie.get("negativeSelectedColor");
		
		// get color codes
		int R, G, B; // rising color
		int NR, NG, NB; // falling color
		int SR, SG, SB; // selected rising color
		int NSR, NSG, NSB; // selected falling color
		// Each color string needs at least three comma-separated integers, so "200,30,30" gives
		// R=200, G=30, B=30; fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric
		// parts throw NumberFormatException.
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
		
		
		// One paint is shared by every candle, so its color is set again for each row below before
		// anything is drawn.
		Paint m_paintBong = new Paint(Paint.ANTI_ALIAS_FLAG);
	    m_paintBong.setStyle(Paint.Style.FILL);
		m_paintBong.setStrokeWidth(1);
		
		Sections sec =  chart.sections.get(section);
		
		
		// Only the visible window is drawn; the break lets rangeTo run past the end of data, and a
		// null row leaves its slot empty.
		for (int i = chart.rangeFrom; i < chart.rangeTo; i++) {
			if(i == data.size()) break;
			if(data.get(i) == null) continue;
			
			float high = Float.parseFloat(data.get(i).get(2));
			float low = Float.parseFloat(data.get(i).get(3));
			
			float open = Float.parseFloat(data.get(i).get(0));
			float close = Float.parseFloat(data.get(i).get(1));

			// Slot x positions: with frame.left 0, paddingLeft 10, plotWidth 8 and rangeFrom 20,
			// row 23 gives ix = 34 and iNx = 42, which is the start of the next slot.
			int ix = (int) (sec.frame.left+sec.paddingLeft+ (i-chart.rangeFrom)*chart.plotWidth);
			
			
			int iNx = (int) (sec.frame.left+sec.paddingLeft+ (i+1-chart.rangeFrom)*chart.plotWidth);
			
			int iyo = (int) (chart.getLocalY(open, section,yAxis));
			int iyc = (int) (chart.getLocalY(close, section,yAxis));
			int iyh = (int) (chart.getLocalY(high, section,yAxis));
			int iyl = (int) (chart.getLocalY(low, section,yAxis));
			Rect m_rectBong;
			
			
			
			// The selected row first gets a grey vertical guide through the slot center, from the
			// section's padded top to its bottom; it is drawn before the candle, so the candle
			// paints over it.
			if(i == chart.selectedIndex){
				if(chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
				int textC = Color.rgb(150, 150, 150);
					m_paintBong.setColor(textC);
					
					canvas.drawLine(ix+chart.plotWidth/2,
							sec.frame.top+sec.paddingTop,
							ix+chart.plotWidth/2,
							sec.frame.top+sec.frame.height(), m_paintBong);
				}
			}
					
			
			
			// Unchanged and rising rows share the rising colors, and only a close below the open
			// uses the falling colors; the selected row switches to the matching selected variant.
			if(close == open)
			{
				if(i == chart.selectedIndex){
					m_paintBong.setColor(Color.rgb(SR, SG, SB));
				}
				else{
					m_paintBong.setColor(Color.rgb(R, G, B));
				}
			}
			else if(close < open){
				if(i == chart.selectedIndex){
					m_paintBong.setColor(Color.rgb(NSR, NSG, NSB));
				}
				else{
					m_paintBong.setColor(Color.rgb(NR, NG, NB));
				}
			}
			else{
				if(i == chart.selectedIndex){
					m_paintBong.setColor(Color.rgb(SR, SG, SB));
				}
				else{
					m_paintBong.setColor(Color.rgb(R, G, B));
				}
			}
			// A row whose close equals its open has no body height, so it is drawn as a horizontal
			// line inset by plotPadding on both sides, and no high-low wick is drawn for it.
			if(close == open)
			{
				canvas.drawLine(ix+chart.plotPadding, (int)iyo, iNx-chart.plotPadding, (int)iyo, m_paintBong);
				
			}
			else{
				// Rect takes top before bottom, so a falling row passes the open's y first and a
				// rising row passes the close's y first; this gives a non-inverted rectangle when
				// higher prices map to smaller y. The body spans ix+plotPadding to
				// ix+plotWidth-plotPadding, for example 35 to 41 with plotPadding 1 in the example
				// above.
				if(close < open){
					m_rectBong = new Rect((int)(ix+chart.plotPadding),(int)iyo, (int)(ix+chart.plotPadding+chart.plotWidth-2*chart.plotPadding), (int)iyc);
				}
				else{
					m_rectBong = new Rect((int)(ix+chart.plotPadding),(int)iyc, (int)(ix+chart.plotPadding+chart.plotWidth-2*chart.plotPadding), (int)iyo);
				} 
				
				canvas.drawRect(m_rectBong , m_paintBong);
				// The wick runs from the high's y to the low's y through the slot center, for
				// example x = 38 in the example above, in the same color as the body.
				canvas.drawLine(ix+chart.plotWidth/2,(int)iyh, ix+chart.plotWidth/2, (int)iyl, m_paintBong);
				
			}

			
		}
		
		
	}

	/**
	 * Widens the axis range. The axis can be shared between series, so isUsed tells whether an
	 * earlier series has already set max and min.
	 */
	@Override
	public void setValuesForYAxis(FbChart chart, HashMap<String, Object> serie) {
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0) return;
		
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		String yAxis = (String) serie.get("yAxis");
		String section = (String) serie.get("section");
		
		YAxis yaxis = chart.sections.get(Integer.parseInt(section)).yAxises.get(Integer.parseInt(yAxis));
		float high;
		float low ;
		if(serie.get("decimal") != null)
		{
			String temp = (String) serie.get("decimal");
			// A "decimal" entry sets the axis decimal count, and it overwrites any value an
			// earlier series set on the same axis.
			yaxis.decimal = Integer.parseInt(temp);
		}
		
		
		
		// The row at rangeFrom seeds max and min only when the axis is still unused, so that row
		// must exist and be non-null. Later series on the same axis keep extending the earlier
		// range: for example, seeds of 10 and 8 with visible highs up to 12 and lows down to 7
		// leave max 12 and min 7.
		high = Float.parseFloat((String)data.get(chart.rangeFrom).get(2));
		low = Float.parseFloat((String)data.get(chart.rangeFrom).get(3));
		if(!yaxis.isUsed){
			yaxis.max = high;
			yaxis.min = low;
			yaxis.isUsed = true;
		}
		
		for(int i = chart.rangeFrom; i<chart.rangeTo; i++)
		{
			if(i == data.size()) break;
			if(data.get(i) == null) continue;
			
			high = Float.parseFloat((String)data.get(i).get(2));
			low = Float.parseFloat((String)data.get(i).get(3));
			
			if(high > yaxis.max)
				yaxis.max = high;
			if(low < yaxis.min)
				yaxis.min = low;
		}
		
	}

	/**
	 * Adds at most one entry to label, and only for the selected row. Its "text" holds a fixed
	 * prefix followed by the close to two decimals (close 12.5 gives "12.50"), and its "color" is
	 * an "r,g,b" string.
	 */
	@Override
	public void setLabel(FbChart chart, ArrayList<HashMap<String, String>> label,
			HashMap<String, Object> serie) {
		if(serie.get("data") == null || ((ArrayList<ArrayList<String>>)serie.get("data")).size() == 0) return;
		
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		String color = (String) serie.get("color");
		String negativeColor = (String) serie.get("negativeColor");
		
		int R, G, B; // rising color
		int NR, NG, NB; // falling color
		int ZR = 150, ZG = 150, ZB = 150; // color for unchanged close
		R = Integer.parseInt(color.split(",")[0]);
		G = Integer.parseInt(color.split(",")[1]);
		B = Integer.parseInt(color.split(",")[2]);

		NR = Integer.parseInt(negativeColor.split(",")[0]);
		NG = Integer.parseInt(negativeColor.split(",")[1]);
		NB = Integer.parseInt(negativeColor.split(",")[2]);
		
		if(chart.selectedIndex != -1 && chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
			float high = Float.parseFloat((String)data.get(chart.selectedIndex).get(2));
			float low = Float.parseFloat((String)data.get(chart.selectedIndex).get(3));
			float open = Float.parseFloat((String)data.get(chart.selectedIndex).get(0));
			float close = Float.parseFloat((String)data.get(chart.selectedIndex).get(1));
			
			float per = (close-open)*100/open;
			
			HashMap<String,String> tmp = new HashMap<String,String>();
			String l = String.format("收:%.2f",close);
			tmp.put("text", l);
			
			String clr;
			// The label color follows the close compared with the open: rising uses "color",
			// falling uses "negativeColor", and unchanged uses the grey built below as
			// "150,150,150".
			if(close > open)
			{
				clr = color;
			}
			else if(close < open)
			{
				clr = negativeColor;
			}
			else{
				clr = String.format("%d,", ZR);
				clr += String.format("%d,", ZG);
				clr += String.format("%d", ZB);
			}
				
			tmp.put("color", clr);
			
			label.add(tmp);
		}
		
	}

	/**
	 * Draws the selected row's category text near the bottom of its section. Only series whose
	 * "type" is "candle" draw anything, and "category" must have an entry at selectedIndex.
	 */
	@Override
	public void drawTips(Canvas canvas, FbChart chart, HashMap<String, Object> serie,
			int fontsize) {
		ArrayList<ArrayList<String>> data = (ArrayList<ArrayList<String>>) serie.get("data");
		
		String type = (String) serie.get("type");
		String card = (String) serie.get("name");
		int section = Integer.parseInt((String)serie.get("section"));
		
		Sections sec =  chart.sections.get(section);
		ArrayList<String> category = (ArrayList<String>)serie.get("category");
		
		
		Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    m_paint.setStyle(Paint.Style.FILL);
		m_paint.setStrokeWidth(1);
		if(type.equals("candle"))
		{
			// The loop walks the visible range only to find the slot of selectedIndex, so nothing
			// is drawn when the selection lies outside the window.
			for(int i = chart.rangeFrom; i<chart.rangeTo; i++)
			{
				
				if(i == data.size()) break;
				if(data.get(i) == null) continue;
				
				float ix = sec.frame.left+sec.paddingLeft+ (i-chart.rangeFrom)*chart.plotWidth;
				
				if(i == chart.selectedIndex){
					if(chart.selectedIndex < data.size() && data.get(chart.selectedIndex) != null){
						int textC = Color.rgb(120, 120, 120);
						m_paint.setColor(textC);

						int x = (int)(ix + chart.plotWidth/2);
						String text = category.get(chart.selectedIndex);
						
						Rect size = new Rect();
						m_paint.setTextSize(fontsize);
						m_paint.getTextBounds(text, 0, text.length(), size);
						int width = size.width();
						int h = size.height();
						
						// The text sits its own bounds height above the section bottom. When it
						// would cross the section's right edge, it moves to the left of the slot
						// center: with left 0, width 300, x 290 and text width 40, 330 > 300, so x
						// becomes 246 and the text starts at 248.
						int y = (int)(sec.frame.top+sec.frame.height() - h);
						if(x +width > sec.frame.width()+sec.frame.left)
							x = (int) (x - width - 4);
						canvas.drawText(text, x+2, y+1, m_paint);
					}
				}
				
				
			}
		}
	}
	

}
