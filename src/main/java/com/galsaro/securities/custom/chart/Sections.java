/*
 * Holds the state of one chart section: its frame, its padding, its list of series maps and its
 * list of Y axes. The constructor sizes the left padding from the width of a five-digit sample
 * text at the given font size. nextPage cycles selectedIndex through the series and marks every
 * axis unused, so the axes can be claimed again for the new page.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class Sections {
	Rect frame;
	boolean isInitialized;	//section init
	boolean paging;
	int selectedIndex;
	float paddingLeft;
	float paddingRight;
	float paddingTop;
	float paddingBottom;
	public boolean hidden;
	ArrayList<String> padding;
	ArrayList<HashMap<String, Object>> series;
	ArrayList<YAxis> yAxises;

	public void addYAxis(int pos){
		YAxis axis = new YAxis();
		axis.pos = pos;
		yAxises.add(axis);
	}

	/**
	 * ArrayList.remove throws when the index is outside the current list.
	 */
	public void removeYAxis(int index){
		yAxises.remove(index);
	}
	
	public void addYAxises(int num, int pos){
	}
	
	public void removeYAxises(){
		yAxises.clear();
	}
	
	public void initYAxises(){
		for(int i = 0; i < yAxises.size(); i++){
			yAxises.get(i).isUsed = false;
		}
	}

	public void nextPage(){
		// selectedIndex wraps around. With three series it goes 0, 1, 2, 0. With no series,
		// size()-1 is -1, so it is reset to 0.
		if(selectedIndex < series.size() - 1){
			selectedIndex++;
		}else{
			selectedIndex = 0;
		}

		initYAxises();
	}
	
	public Sections(int fontsize){
		Paint paint = new Paint();
		Rect bounds = new Rect();
		String text = "";
		int text_width = 0;
		
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(fontsize);
		// Measuring "00000" reserves enough left padding for a five-character axis label at this
		// font size.
		text = "00000";
		paint.getTextBounds(text, 0, text.length(), bounds);
		int text_height = bounds.height();
		text_width = bounds.width();
		
		// A new section starts hidden, uninitialized and not paging, with no series and no axes.
		hidden = true;
		isInitialized = false;
		paging = false;
		selectedIndex = 0;
		paddingLeft = text_width;
		paddingRight = 0;
		paddingTop = 0;
		paddingBottom = 0;
		padding = null;
		series = new ArrayList<HashMap<String,Object>>();
		yAxises = new ArrayList<YAxis>();
	}
}
