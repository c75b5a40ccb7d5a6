/*
 * Holds drawing settings for a line: a label, current and default color lists, a width,
 * visibility, a dash pattern, fill flags and an option index. A copy constructor duplicates them
 * and describe prints them.
 */
package app.chart;

import java.util.ArrayList;

public class LineOptions {

	public String label;
	public ArrayList<String> colors, defaultColors;
	public float width;
	public boolean visible;
	public ArrayList<Float> dashPattern;
	public ArrayList<Boolean> fillOptions;
	public int optionIndex;

	public LineOptions() {
		colors = new ArrayList<String>();
		defaultColors = new ArrayList<String>();
		dashPattern = new ArrayList<Float>();
		fillOptions = new ArrayList<Boolean>();
	}

	// original is never be null.. sender must make sure this rule is not broken
	public LineOptions(LineOptions original) {
		label = original.label == null ? "" : original.label;
		colors = original.colors == null ? new ArrayList<String>() : new ArrayList<String>(
				original.colors);
		defaultColors = original.defaultColors == null ? new ArrayList<String>()
				: new ArrayList<String>(original.defaultColors);
		width = original.width;
		visible = original.visible;
		dashPattern = original.dashPattern == null ? new ArrayList<Float>() : new ArrayList<Float>(
				original.dashPattern);
		fillOptions = original.fillOptions == null ? new ArrayList<Boolean>()
				: new ArrayList<Boolean>(original.fillOptions);
		optionIndex = original.optionIndex;
	}

	/**
	 * Lists print through their toString, and width uses %f, which gives six decimals.
	 */
	public String describe() {

		return String.format(
				"label %s\nwidth %f\ncolor %s\ncolorDefault %s\noption %d\n visible %b\ndash %s\nfilloption %s",
				label, width, colors, defaultColors, optionIndex, visible, dashPattern, fillOptions);

	}

}
