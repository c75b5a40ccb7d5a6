/*
 * Holds the drawing settings for one indicator: a label, per-line colors and their defaults, dash
 * and fill options, line width, an option number and visibility. The copy constructor gives the
 * copy its own lists, though the elements are shared. It replaces a null label or list with an
 * empty one, so the copy never holds null in those fields.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class IndicatorPropertyData {
	public String label; //label
	public ArrayList<String> color; //color
	public ArrayList<String> colorDefault; //color default
	public ArrayList<Float> dashOption; //dash
	public ArrayList<Boolean> fillOption; //fill option
	public float width; //line width
	public int option;
	public boolean visible; //visible
	
	public IndicatorPropertyData() {
		color = new ArrayList<String>();
		colorDefault = new ArrayList<String>();
		dashOption = new ArrayList<Float>();
		fillOption = new ArrayList<Boolean>();
	}
	
	public IndicatorPropertyData(IndicatorPropertyData data) {
		if(data.label == null)
			this.label = "";
		else
			this.label = data.label;
		
		if(data.color == null)
			this.color = new ArrayList<String>();
		else
			this.color = new ArrayList<String>(data.color);
		
		if(data.colorDefault == null)
			this.colorDefault = new ArrayList<String>();
		else
			this.colorDefault = new ArrayList<String>(data.colorDefault);
		
		this.width = data.width;
		this.visible = data.visible;
		
		if(data.dashOption == null)
			this.dashOption = new ArrayList<Float>();
		else
			this.dashOption = new ArrayList<Float>(data.dashOption);
		
		if(data.fillOption == null)
			this.fillOption = new ArrayList<Boolean>();
		else
			this.fillOption = new ArrayList<Boolean>(data.fillOption);
		
		this.option = data.option;
	}
	
	/**
	 * Builds a multi-line text dump of all fields; each list prints through its own toString.
	 */
	public String description() {
		return String.format("label %s\nwidth %f\ncolor %s\ncolorDefault %s\noption %d\n visible %b\ndash %s\nfilloption %s", this.label,this.width,this.color,this.colorDefault,this.option,this.visible,this.dashOption,this.fillOption);
	}
}
