/*
 * Draws a view of stacked chart panes (candles, lines and columns) from series held as maps of
 * strings, loaded from a JSON file or added through the add and set methods. Each series map sits
 * both in seriesList and in the series list of the pane that its "section" key names, and its
 * "type" key picks a registered renderer that computes axis ranges and draws it. init must run
 * first because it creates every collection. onDraw then resets the visible window from series 0
 * while the layout is invalid, stacks panes by weight, widens axis ranges, and draws grid, axes,
 * series and legends in that order. Touches select a row and freeze the window, and appendTick
 * updates or extends the last row of each series.
 */
package com.galsaro.securities.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirerix.activity.BaseMyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chart.series.BarRenderer;
import app.chart.series.CandleRenderer;
import app.chart.series.ChartPane;
import app.chart.series.LineRenderer;
import app.chart.series.SeriesRenderer;
import app.chart.series.ValueAxis;

public class FbChart extends View {

	public String tag = "FbChart";

	public Context context;
	public Rect bounds = null;

	/**
	 * Weights as integer strings, kept index-aligned with sections and parsed on every layout
	 * pass.
	 */
	public ArrayList<String> sectionWeights;

	public ArrayList<ChartPane> sections;

	/**
	 * Renderers keyed by the value a series map holds under "type".
	 */
	public HashMap<String, SeriesRenderer> renderers;

	/**
	 * Four strings read in drawBackground in the order top, right, bottom, left.
	 */
	public ArrayList<String> paddingValues;

	/**
	 * Every series map, in load order; index 0 supplies the categories, the row count and the rows
	 * for moving averages.
	 */
	public ArrayList<HashMap<String, Object>> seriesList;

	public int rowCount;
	public float scaleY;
	/**
	 * Recomputed for each pane in drawBars, so touch hit-testing uses the width of the last pane
	 * drawn.
	 */
	public float barWidth;

	public int textSize;

	public float dataCount;
	
	/**
	 * visibleStart and visibleEnd form the half-open row range [start, end) that is shown.
	 */
	public int visibleStart;
	public int visibleEnd;
	public int visibleCount;
	
	public float scrollOffsetX;
	public float scrollOffsetY;

	public float scale;

	public float paddingTop;
	public float paddingRight;
	public float paddingBottom;
	public float paddingLeft;

	/**
	 * -1 after init; set to the last visible row whenever the layout is reset.
	 */
	public int selectedIndex;
	public int backgroundColor;
	public String title;
	public Paint paint;

	public boolean initialized;
	/**
	 * While false, each draw recomputes the padding and the visible window and moves the selection
	 * to the last row; in this class only onTouchEvent sets it to true.
	 */
	public boolean layoutValid;
	public boolean layoutDone;
	
	/**
	 * Leaves the collections null, so init must be called before any data or drawing method.
	 */
	public FbChart(Context context) {
		super(context);
		this.context = context;
	}

	public FbChart(Context context, Rect bounds, int textSize) {
		super(context);
		this.context = context;
		this.bounds = bounds;
		this.init(bounds, textSize);
	}

	public FbChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FbChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Maps the touch x to a row slot inside the pane under the touch and redraws only when the
	 * selection changes.
	 */
	private void setSelectedIndexByPoint(MotionEvent event) {
		int sectionIndex = findSectionAt(event);
		if (sectionIndex == -1) {
			return;
		}
		
		ChartPane section = sections.get(findSectionAt(event));
		
		// With barWidth 10, textWidth 50 and paddingLeft 0, x = 75 gives an offset of 25, which
		// lands in slot 2, row visibleStart + 2.
		for (int i = visibleStart; i < visibleEnd; i++) {
			if (barWidth * (i - visibleStart) <= event.getX() - section.textWidth - paddingLeft
					&& event.getX() - section.textWidth - paddingLeft < barWidth * (i -visibleStart + 1)) {
				if (selectedIndex != i) {
					selectedIndex = i;
					postInvalidate();
				}
				break;
			}
		}
	}

	/**
	 * Series whose type has no renderer are ignored; otherwise the renderer widens this series'
	 * axis range.
	 */
	private void setValuesForYAxis(HashMap<String, Object> series) {
		SeriesRenderer renderer = getRenderer((String) series.get("type"));
		if (renderer == null) {
			return;
		}
		renderer.computeRange(this, series);
	}

	public final void registerRenderers() {
		registerRenderer(new LineRenderer(), "line");
		registerRenderer(new CandleRenderer(), "candle");
		registerRenderer(new BarRenderer(), "column");
	}

	/**
	 * Splits the padded area vertically among the panes whose visible flag is false, in proportion
	 * to their weights.
	 */
	public final void layoutSections() {
		float maxHeight = bounds.height() - (paddingTop + paddingBottom);
		float maxWidth = bounds.width() - (paddingLeft + paddingRight);
		
		int sumCount = 0;
		// Only panes that take part in the layout count toward the total, so skipped panes leave
		// no gap.
		for (int i = 0; i < sectionWeights.size(); i++) {
			ChartPane section = sections.get(i);
			if (!section.visible) {
				sumCount += Integer.parseInt(sectionWeights.get(i));
			}
		}
		
		ChartPane leftSection = null;
		
		for (int i = 0; i < sections.size(); i++) {
			int sectionCount = Integer.parseInt(sectionWeights.get(i));
			ChartPane section = sections.get(i);
			
			if (section.visible ) {
				continue;
			}
			// With a height of 400, no padding and weights "3" and "1", the panes get 300 and 100
			// pixels.
			float sectionHeight = (float) sectionCount * maxHeight/ (float) sumCount;
			if (leftSection == null) {
				section.bounds = new Rect((int) (0.0f + paddingLeft),
						(int) (0.0f + paddingTop),
						(int) (maxWidth + paddingLeft),
						(int) (sectionHeight + paddingTop));
				leftSection = section;
			} else {
				// The pane at the final index stretches to the bottom edge, which absorbs the
				// pixels lost to int truncation.
				if (i == sections.size() - 1) {
					section.bounds = new Rect(
							(int) (0.0f + paddingLeft),
							(leftSection.bounds.top + leftSection.bounds.height()), 
							(int) (maxWidth + paddingLeft),
							(int) (maxHeight + paddingTop));
				} else {
					section.bounds = new Rect(
							(int) (0.0f + paddingLeft),
							(leftSection.bounds.top + leftSection.bounds.height()),
							(int) (maxWidth + paddingLeft),
							(int) (leftSection.bounds.top + leftSection.bounds.height() + sectionHeight));
				}
				leftSection = section;
			}
		}
		layoutDone = true;
	}

	/**
	 * Resets all state and registers the three built-in renderers; earlier panes and series are
	 * dropped.
	 */
	public final void init(Rect frame, int textSize) {
		bounds = frame;
		initialized = true;
		layoutValid = false;
		layoutDone = false;

		selectedIndex = -1;

		paddingValues = null;
		paddingTop = 0.0f;
		paddingRight = 0.0f;
		paddingBottom = 0.0f;
		paddingLeft = 0.0f;
		
		visibleStart = 0;
		visibleEnd = 0;
		// At most 120 of the newest rows are shown after a layout reset.
		visibleCount = 120;
		
		scrollOffsetX = 0.0f;
		scrollOffsetY = 0.0f;
		
		// The text size is given in density-independent units and is stored in pixels.
		this.textSize = (int) (textSize * getResources().getDisplayMetrics().density);
		sectionWeights = new ArrayList<String>();
		sections = new ArrayList<ChartPane>();
		renderers = new HashMap<String, SeriesRenderer>();
		seriesList = new ArrayList<HashMap<String, Object>>();
		registerRenderers();
	}

	public final void prepareLayout() {
	}

	public final void computeBarValues() {
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			for (int j = 0; j < section.axes.size(); j++) {
				section.axes.get(j).updated = false;
			}
		}
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			// A reversed pane with axes computes its range from only the series at section.index.
			if (section.reversed && section.axes.size() > 0) {
				setValuesForYAxis(section.series
						.get(section.index));
			} else {
				for (int j = 0; j < section.series.size(); j++) {
					setValuesForYAxis(section.series.get(j));
				}
			}
			// Widen each axis range by its offset, then settle the baseline.
			for (int j = 0; j < section.axes.size(); j++) {
				ValueAxis axis = section.axes.get(j);
				// The min step uses the already widened max: min 0, max 100 and offset 0.1 give
				// max 110, then min -11.
				axis.max += (axis.max - axis.min) * axis.offset;
				axis.min -= (axis.max - axis.min) * axis.offset;
				// Inverted axes keep their own baseline and stretch the range so that it contains
				// it.
				if (axis.inverted) {
					if (axis.baseline < axis.min) {
						axis.min = axis.baseline;
					}
					if (axis.baseline > axis.max) {
						axis.max = axis.baseline;
					}
				} else {
					// Otherwise the baseline is the edge nearest zero: min for all non-negative
					// values, max for all negative values, and 0 when the range spans zero.
					if (axis.max >= 0.0f && axis.min >= 0.0f) {
						axis.baseline = axis.min;
					} else if (axis.max < 0.0f && axis.min < 0.0f) {
						axis.baseline = axis.max;
					} else {
						axis.baseline = 0.0f;
					}
				}
				// Hidden axes become symmetric around the baseline: baseline 0, min -20 and max
				// 100 give min -100.
				if (axis.hidden) {
					if (axis.baseline > axis.max) {
						axis.max = axis.baseline + (axis.baseline - axis.min);
					} else if (axis.baseline < axis.min) {
						axis.min = axis.baseline - (axis.max - axis.baseline);
					} else if (axis.max - axis.baseline > axis.baseline - axis.min) {
						axis.min = axis.baseline - (axis.max - axis.baseline);
					} else {
						axis.max = axis.baseline + (axis.baseline - axis.min);
					}
				}
			}
		}
	}

	/**
	 * Both lists are changed together so that weights stay aligned with their panes.
	 */
	public final void removeSection(int index) {
		sections.remove(index);
		sectionWeights.remove(index);
	}

	public final void clearSections() {
		sections.clear();
		sectionWeights.clear();
	}

	/**
	 * The next draw will reset the window to the newest rows and select the last row.
	 */
	public void invalidateLayout() {
		layoutValid = false;
	}

	/**
	 * Stores the given list object itself, so later changes to it show in the chart.
	 */
	public void setSeriesCategories(ArrayList<String> categoryList, String name) {
		for (int i = 0; i < seriesList.size(); i++) {
			if (((String) seriesList.get(i).get("name")).equals(name)) {
				seriesList.get(i).put("category", categoryList);
			}
		}
	}

	public void setSeriesData(ArrayList<Object> dataList, String name) {
		for (int i = 0; i < seriesList.size(); i++) {
			if (((String) seriesList.get(i).get("name")).equals(name)) {
				seriesList.get(i).put("data", dataList);
			}
		}
	}

	/**
	 * The renderer fills labels with maps holding "text" and a "color" of the form "r,g,b".
	 */
	public final void collectLabels(ArrayList<HashMap<String, String>> labels,
			HashMap<String, Object> series) {
		SeriesRenderer renderer = getRenderer((String) series.get("type"));
		if (renderer == null) {
			return;
		}
		renderer.fillLegend(this, labels, series);
	}

	/**
	 * Applies one tick to every series. A new time in the categories of series 0 appends a row to
	 * each series; a repeated time rewrites the last row in place.
	 */
	public void appendTick(String stringPrice, String stringVol, String stringTime) {
		ArrayList<String> categories = (ArrayList<String>) seriesList.get(0).get("category");

		if (categories == null || categories.size() <= 0) {
			return;
		}
		boolean isNewSeries = false;
		// Nothing happens unless series 0 already has categories to compare against.
		if (!stringTime.equals(categories.get(categories.size() - 1))) {
			categories.add(stringTime);
			// When the last visible row was selected, the layout is reset so that the window
			// follows the new row.
			if (selectedIndex == visibleEnd-1) {
				layoutValid = false;
			}
			isNewSeries = true;
		}

		for (int i = 0; i < seriesList.size(); i++) {
			ArrayList<ArrayList<String>> dataList = (ArrayList<ArrayList<String>>) seriesList.get(i).get("data");
			if (dataList == null || dataList.size() <= 0) {
				continue;
			}
			String seriesName = (String) seriesList.get(i).get("name");

			if (!isNewSeries) {
				ArrayList<String> tempList = null;
				if (seriesName.equals("price") && !stringPrice.equalsIgnoreCase("")) {
					float newPrice = Float.parseFloat(stringPrice);
					tempList = dataList.get(dataList.size() - 1);
					tempList.set(1, stringPrice);
					// Index 1 takes the new price, index 2 is raised to it if higher, and index 3
					// is lowered to it if lower.
					if (newPrice > Float.parseFloat(tempList.get(2))) {
						tempList.set(2, stringPrice);
					}
					if (newPrice < Float.parseFloat(tempList.get(3))) {
						tempList.set(3, stringPrice);
					}
				} else if (seriesName.equals("vol")) {
					tempList = new ArrayList<String>();
					tempList.add(stringVol);
					dataList.set(dataList.size() - 1, tempList);
					continue;
				} else if (!seriesName.startsWith("ma")) {
					continue;
				} else {
					tempList = new ArrayList<String>();
					// The period comes from the name after "ma", so "ma20" averages 20 rows;
					// series 0 was already updated earlier in this loop, so the tick is included.
					tempList.add(movingAverage(Integer.parseInt(seriesName.substring(2, seriesName.length()))));
				}
				dataList.set(dataList.size() - 1, tempList);
				continue;
			}
			// A new price row repeats the tick price four times.
			ArrayList<String> tempList = null;
			if (seriesName.equals("price") && !stringPrice.equalsIgnoreCase("")) {
				tempList = new ArrayList<String>();
				tempList.add(stringPrice);
				tempList.add(stringPrice);
				tempList.add(stringPrice);
				tempList.add(stringPrice);
			} else if (seriesName.equals("vol")) {
				tempList = new ArrayList<String>();
				tempList.add(stringVol);
			} else if (seriesName.startsWith("ma")) {
				tempList = new ArrayList<String>();
				tempList.add(movingAverage(Integer.parseInt(seriesName.substring(2, seriesName.length()))));
				dataList.add(tempList);
				continue;
			} else {
				tempList = new ArrayList<String>();
				tempList.add("0");
			}
			dataList.add(tempList);
		}
	}

	public final void registerRenderer(SeriesRenderer renderer, String type) {
		renderers.put(type, renderer);
	}

	/**
	 * The new pane is sized from the current textSize, so init must have run first.
	 */
	public final void addSection(String weight) {
		ChartPane section = new ChartPane(textSize);
		sections.add(section);
		sectionWeights.add(weight);
	}
	
	/**
	 * Reads sectionCount weights from sectionWeight, which must hold at least that many.
	 */
	public final void addSections(int sectionCount, ArrayList<String> sectionWeight) {
		for (int i = 0; i < sectionCount;i++) {
			ChartPane pane = new ChartPane(textSize);
			sections.add(pane);
			sectionWeights.add(sectionWeight.get(i));
		}
	}

	/**
	 * Adds every map to seriesList, then appends all of them to the pane named by the last map's
	 * "section"; an empty list leaves every pane unchanged.
	 */
	public final void addSectionData(ArrayList<HashMap<String, Object>> dataList) {
		if(sections == null || sections.size() == 0) {
			return;
		}
		int sectionNumber = 0;
		for (HashMap<String, Object> map: dataList) {
			sectionNumber = Integer.parseInt((String)map.get("section"));
			seriesList.add(map);
		}
		
		ArrayList<HashMap<String, Object>> list = sections.get(sectionNumber).series;
		
		if (list != null || list.size() > 0) {
			for (HashMap<String, Object> map : dataList) {
				list.add(map);
			}
		} else {
			sections.get(sectionNumber).series = dataList;
		}
	}

	public final void addCategories(ArrayList<String> dataList, String seriesName) {
		for (int i = 0 ; i< seriesList.size(); i++) {
			if (((String) seriesList.get(i).get("name")).equals(seriesName)) {
				if (seriesList.get(i).get("category") == null) {
					seriesList.get(i).put("category", new ArrayList<String>());
				}
				ArrayList<String> categories = (ArrayList<String>) seriesList.get(i).get("category");
											
				for (int k = 0; k < dataList.size(); k++) {
					categories.add(dataList.get(k));
				}
			}
		}
	}

	public void addData(ArrayList<Object> dataList, String seriesName) {
		for (int i = 0 ; i< seriesList.size(); i++) {
			if (((String) seriesList.get(i).get("name")).equals(seriesName)) {
				if (seriesList.get(i).get("data") == null) {
					seriesList.get(i).put("data", new ArrayList<Object>());
				}
	
				for (int k = 0; k < dataList.size(); k++) {
					((ArrayList<Object>) seriesList.get(i).get("data")).add(dataList.get(k));
				}

			}
		}
	}
	
	public final String movingAverage(int period) {
		ArrayList<ArrayList<String>> dataList = (ArrayList<ArrayList<String>>) seriesList.get(0).get("data");
		int lastIndex = dataList.size() - 1;

		float sum = 0.0f;
		// Index 1 of the last period rows of series 0 is averaged; with fewer rows there is no
		// average, "" as FbChartView gives. Rows with 10, 11 and 12 and period 3 give "11.00".
		if (lastIndex + 1 < period) {
			return "";
		}
		for (int i = lastIndex; i > lastIndex - period; i--) {
			sum += Float.parseFloat(dataList.get(i).get(1));
		}
		// Rounds to two decimals before formatting: 11.006 becomes 1100.6, which rounds to 1101,
		// giving 11.01.
		float average = (float)Math.round((sum / (float) period)* 100)/100;

		return String.format("%.2f", average);
	}
	
	/**
	 * Lists are cleared in place, so other holders of the same list objects see them emptied.
	 */
	public void clearAllCategories() {
		for (int i = 0; i < seriesList.size();i++) {
			if (seriesList.get(i).get("category") != null) {
				((ArrayList<String>) seriesList.get(i).get("category")).clear();
			}
		}
	}
	
	public final void clearCategories(String seriesName) {
		for (int i = 0; i < seriesList.size();i++) {
			if (((String)seriesList.get(i).get("name")).equals(seriesName)) {
				if (seriesList.get(i).get("category") != null) {
					((ArrayList<String>) seriesList.get(i).get("category")).clear();
				}
			}
		}
		
	}
	
	public void clearAllData() {
		for (int i = 0; i < seriesList.size();i++) {
			if (seriesList.get(i).get("data") != null) {
				((ArrayList<ArrayList<String>>) seriesList.get(i).get("data")).clear();
			}	
		}
	}
	
	public void clearData(String seriesName) {
		for (int i = 0; i < seriesList.size();i++) {
			if (((String)seriesList.get(i).get("name")).equals(seriesName)) {
				if (seriesList.get(i).get("data") != null) {
					((ArrayList<ArrayList<String>>) seriesList.get(i).get("data")).clear();
				}
			}
		}
	}
	
	/**
	 * Draws series pane by pane, then all legends, so legends lie above the series.
	 */
	public final void drawBars(Canvas canvas) {
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections
					.get(i);
			
			if (section.visible ) {
				continue;
			}

			// With a width of 650, textWidth 50 and 120 visible rows, bars are 5 px wide; with no
			// visible rows the float division gives infinity or NaN rather than an exception.
			barWidth = (section.bounds.width() - section.textWidth)/ (float) (visibleEnd - visibleStart);

			int j = 0;
			for (j = 0; j < section.series.size(); j++) {
				HashMap<String, Object> series = section.series.get(j);
				if (section.visible) {
					continue;
				}
				// A reversed pane draws only the series at section.index.
				if (section.reversed) {
					if (section.index == j) {
						drawRenderer(canvas, series);
						break;
					}
				} else {
					drawRenderer(canvas, series);
				}
			}
		}
		drawLabels(canvas);
	}

	/**
	 * Writes each pane's legend texts in one row along its top, after the axis text column.
	 */
	public final void drawLabels(Canvas canvas) {
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			
			if (section.visible) {
				continue;
			}
			
			// Shared by all series of a pane, so their labels run on from one another.
			float offsetX = 0.0f;
			for (int j = 0; j < section.series.size(); j++) {
				ArrayList<HashMap<String, String>> labels = new ArrayList<HashMap<String, String>> ();
				HashMap<String, Object> series = section.series.get(j);
				if (!section.reversed || section.index == j) {
					collectLabels(labels, series);
				}
				for (int k = 0; k < labels.size(); k++) {
					HashMap<String, String> label = labels.get(k);
					String text = label.get("text");
					
					String colorString = label.get("color");
					// "255,0,0" gives red; the three components must be integers.
					String [] colorStrings = colorString.split(",");
					
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setStyle(Paint.Style.FILL);
					paint.setStrokeWidth(1.0f);
					paint.setTextSize(textSize);
					int color = Color.rgb(
							Integer.parseInt(colorStrings[0]),
							Integer.parseInt(colorStrings[1]),
							Integer.parseInt(colorStrings[2]));
					paint.setColor(color);

					Rect textBounds = new Rect();
					paint.getTextBounds(text, 0, text.length(), textBounds);
					int textHeight = textBounds.height();
					
					// Drawing the baseline one text height below the top keeps the glyphs inside
					// the pane.
					canvas.drawText(
							text,
							section.bounds.left + section.textWidth + 6.0f + offsetX,
							(float) (section.bounds.top + textHeight),
							paint);
					
					offsetX += (float) textBounds.width();
				}
			}
		}
	}

	/**
	 * Types without a renderer are skipped; the series is drawn before its own labels.
	 */
	public final void drawRenderer(Canvas canvas, HashMap<String, Object> series) {
		SeriesRenderer renderer = getRenderer((String) series.get("type"));
		if (renderer == null) {
			return;
		}
		renderer.drawSeries(canvas, this, series);
		renderer.drawLabels(canvas, this, series,textSize);
	}

	/**
	 * drawBackground comes first because it paints the whole canvas and sets the padding and
	 * visible rows that the layout and renderers read. Panes must be laid out before ranges and y
	 * positions are computed.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawBackground(canvas);
		
		layoutSections();
		prepareLayout();
		
		computeBarValues();
		
		drawGridLines(canvas);
		
		drawAxes(canvas);
		drawBars(canvas);
	}

	/**
	 * Freezes the window so that later draws keep the touched selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		layoutValid = true;
		setSelectedIndexByPoint(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Draws two grey rules per pane, one at the bottom and one at the top of the plot area below
	 * labelOffset.
	 */
	public final void drawGridLines(Canvas canvas) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);
		
		int color = Color.rgb(100, 100, 100);
		paint.setColor(color);
		
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			
			if (section.visible ) {
				continue;
			}
			
			canvas.drawLine(
					section.bounds.left + section.textWidth,
					section.bounds.bottom, 
					section.bounds.left + section.bounds.width(), 
					section.bounds.bottom,
					paint);
			
			canvas.drawLine(
					section.bounds.left + section.textWidth,
					section.bounds.top + section.labelOffset, 
					section.bounds.left + section.bounds.width(), 
					section.bounds.top + section.labelOffset,
					paint);
		}
	}
	
	/**
	 * Draws the left and right borders of each pane, then labelled grid lines stepping outward
	 * from the axis baseline.
	 */
	public final void drawAxes(Canvas canvas) {
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			
			if (section.visible ) {
				continue;
			}
		
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.0f);

			canvas.drawLine(
					section.bounds.left + section.textWidth, 
					section.bounds.top + section.labelOffset, 
					section.bounds.left + section.textWidth, 
					section.bounds.top + section.bounds.height(),
					paint);

			canvas.drawLine(
					section.bounds.left + section.bounds.width(), 
					section.bounds.top + section.labelOffset, 
					section.bounds.left + section.bounds.width(), 
					section.bounds.top + section.bounds.height(),
					paint);
		}
		
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			
			if (section.visible ) {
				continue;
			}
			
			for (int j = 0; j < section.axes.size(); j++) {
				ValueAxis axis = section.axes.get(j);
				NumberFormat format = NumberFormat.getNumberInstance();
				int decimal = axis.decimal;
				
				format.setMinimumFractionDigits(decimal);
				format.setMaximumFractionDigits(decimal);

				int i2;
				// The step count is kept even.
				if ((axis.stepSize % 2) == 1) {
					axis.stepSize++;
				}
				
				// With min -100, max 100, baseline 0 and stepSize 4, the step is 50.
				float avg = (axis.max - axis.min) / (float) axis.stepSize;

				// Ticks above the baseline must stay strictly below max, so in that example only
				// 50 is drawn and 100 is not.
				for (i2 = 1; i2 <= axis.stepSize; i2++) {
					if (axis.baseline + i2 * avg < axis.max) {
						float y = valueToY(axis.baseline + i2 * avg, i, j);
						
						paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setStyle(Paint.Style.FILL);
						paint.setStrokeWidth(1.0f);
						int color = Color.rgb(150, 150, 150);
						paint.setColor(color);
						paint.setTextSize(textSize);
						
						canvas.drawText(
								format.format(axis.baseline + i2 * avg),
								(float) (section.bounds.left) - 1.0f,
								y - 7.0f, 
								paint);
						
						
						if (axis.baseline + i2 * avg < axis.max) {
							color = Color.rgb(150, 150, 150);
							paint.setColor(color);

							canvas.drawLine(
									section.bounds.left + section.textWidth,
									y, section.bounds.left + section.bounds.width(), y,
									paint);
						}
					}
				}
				// Ticks below the baseline must stay strictly above min, giving -50 in that
				// example.
				for (i2 = 1; i2 <= axis.stepSize; i2++) {
					if (axis.baseline - i2 * avg > axis.min) {
						float y = valueToY(axis.baseline - i2 * avg, i, j);
						paint.setStyle(Paint.Style.FILL);
						paint.setTextSize(textSize);

						int color = Color.rgb(150, 150, 150);
						paint.setColor(color);

						canvas.drawText(
								format.format(axis.baseline - i2 * avg),
								(float) (section.bounds.left) - 1.0f,
								y - 7.0f, 
								paint);
						
						
						if (axis.baseline - i2 * avg > axis.min) {
							canvas.drawLine(
									section.bounds.left + section.textWidth,
									y, 
									section.bounds.left + section.bounds.width(), 
									y,
									paint);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first laid-out pane containing the point, or -1 when none does; panes without
	 * bounds are passed over.
	 */
	public final int findSectionAt(MotionEvent point) {
		for (int i = 0; i < sections.size(); i++) {
			ChartPane section = sections.get(i);
			if (section.bounds == null) {
				continue;
			}
			if (section.bounds.contains((int) point.getX(), (int) point.getY())) {
				return i;
			}
		}
		return -1;
	}

	// Maps a value within the axis range to a y coordinate inside the section.
	public float valueToY(float value, int sectionIndex, int axisIndex) {
		ChartPane section = sections.get(sectionIndex);
		ValueAxis axis = section.axes.get(axisIndex);
		Rect frame = section.bounds;
		float maxValue = axis.max;
		float minValue = axis.min;

		if (maxValue == minValue) {
			return 0.0f;
		}

		// The height of "0" at 10 times the display density is reserved at the top, so max maps
		// below the label band.
		Rect tempRect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize((int) (10 * getResources().getDisplayMetrics().density));
		paint.getTextBounds("0",0,1,tempRect);
		
		// y runs from the pane bottom at min up to top + labelOffset + glyph height at max: with
		// top 0, height 300, labelOffset 20 and a 10 px glyph, the midpoint value lands at 165.
		// Equal min and max return 0 instead of dividing by zero.
		return frame.height() - (frame.height() - section.labelOffset - tempRect.height())
				* (value - minValue) / (maxValue - minValue) + frame.top;
	}

	public void setColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Returns null for a type that was never registered.
	 */
	public final SeriesRenderer getRenderer(String type) {
		return renderers.get(type);
	}

	public final ChartPane getSection(int index) {
		return sections.get(index);
	}

	/**
	 * Returns the pane named by the "section" key of the first series with this name, or null.
	 */
	public ChartPane getSectionByName(String name) {
		for (int i = 0; i < seriesList.size();i++) {
			if (((String)seriesList.get(i).get("name")).equals(name)) {
				String sectionIndex = (String) seriesList.get(i).get("section");
				return sections.get(Integer.parseInt(sectionIndex));
			}
		}
		return null;
	}
	
	public final HashMap<String, Object> getSeriesByName(String name) {
		for (int i = 0; i < seriesList.size();i++) {
			if (((String)seriesList.get(i).get("name")).equals(name)) {
				return seriesList.get(i);
			}
		}
		return null;
	}
	
	public final ValueAxis getAxis(int sectionIndex, int axisIndex) {
		return sections.get(sectionIndex).axes
				.get(axisIndex);
	}

	/**
	 * Besides filling the background, recomputes the padding and the visible window when the
	 * layout is invalid, and refreshes dataCount on every draw.
	 */
	public final void drawBackground(Canvas canvas) {

		if (!layoutValid) {
			scale = 1.0f;
			if (paddingValues != null) {
				paddingTop = Float.parseFloat(paddingValues.get(0));
				paddingRight = Float.parseFloat(paddingValues.get(1));
				paddingBottom = Float.parseFloat(paddingValues.get(2));
				paddingLeft = Float.parseFloat(paddingValues.get(3));
			}
			
			if (seriesList != null && !seriesList.isEmpty()) {
				ArrayList<ArrayList<String>> dataList = (ArrayList<ArrayList<String>>) seriesList.get(0).get("data");
				if (dataList != null) {
					visibleEnd = dataList.size();
				} else {
					visibleEnd = 0;
				}
				
				// With 200 rows and visibleCount 120, rows 80 to 199 are shown; with fewer rows,
				// all of them are.
				if (visibleEnd - visibleCount >= 0) {
					visibleStart = visibleEnd - visibleCount;
				} else {
					visibleStart = 0;
				}
				
			} else {
				visibleEnd = 0;
				visibleStart = 0;
			}
			selectedIndex = visibleEnd-1;
		}

		if (seriesList != null && !seriesList.isEmpty()) {
			ArrayList<ArrayList<String>> dataList = (ArrayList<ArrayList<String>>) seriesList.get(0).get("data");
			if (dataList != null) {
				dataCount =  dataList.size();
			} else {
				dataCount = 0;
			}
		}
		// drawPaint fills the whole clip, which covers anything drawn earlier in this pass.
		paint = new Paint();
		paint.setColor(backgroundColor);
		canvas.drawPaint(paint);
	}
	
	/**
	 * Reads a JSON chart definition, creates weighted panes and series maps from it, and gives
	 * each pane an axis.
	 */
	public void loadFromFile(String fileName, String sampleCode) {
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ "/" 
				+ BaseMyApp.getInstance().getWizard().getRootPath()
				+ "/" 
				+ sampleCode
				+ "/" 
				+ fileName;
						
		File f = new File(fullPath);
		
		InputStream is = null;
		
		// A file in the external storage folder takes precedence; otherwise the same relative path
		// is opened from the app assets.
		if(f.exists()) {
			try {
				is = new FileInputStream(fullPath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				is = BaseMyApp.getInstance().getApplicationContext().getAssets().open(sampleCode + "/" + fileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		if (is != null) {
		
            InputStreamReader inputreader = new InputStreamReader(is);
            // Wrap the InputStreamReader in a BufferedReader
            BufferedReader buffreader = new BufferedReader(inputreader);
            
			try {
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = buffreader.readLine()) != null) {
					builder.append(line).append('\n');
				}
				is.close();
				
				String jsonString = builder.toString();
				
				inputreader.close();
				
				// Expected shape, for example:
				// {"section_number":{"main":2,"section_0":"3","section_1":"1"},"section":[{"name":"price","type":"candle","section":"0"}]}.
				JSONObject root = new JSONObject(jsonString);
				
				int sectionCount = 1;
				
				JSONObject sectionNumbering = root.getJSONObject("section_number");
				
				if (sectionNumbering!=null) {
					ArrayList<String> sectionNumbers = new ArrayList<String>();
					sectionCount = sectionNumbering.getInt("main");
					for (int k = 0; k < sectionCount; k++) {
						String seqString = "section_"+String.format("%d", k);
		    			sectionNumbers.add(sectionNumbering.getString(seqString));
					}
					addSections(sectionCount,sectionNumbers);
				}
				
				ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				
				JSONArray sectionArray = root.getJSONArray("section");
				for (int i = 0; i < sectionArray.length(); i++) {
					ArrayList<HashMap<String, Object>> sectionDataList = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> sectionData = new HashMap<String, Object>();
					JSONObject obj = sectionArray.getJSONObject(i);
					Iterator<String> keys = obj.keys();
					String key;
					boolean hidden = false;
					int sectionNumber = 0;
					// Every key is copied as a string into the series map.
					while (keys.hasNext()) {
						key = keys.next();
						String value = obj.getString(key);
						sectionData.put(key, value);
						if (key.equals("hidden")) {
							hidden = value.equals("YES") ? true: false;
						}
						
						if (key.equals("section")) {
							sectionNumber = Integer.parseInt(value);
						}
					}
					sectionDataList.add(sectionData);
					dataList.add(sectionData);
					
					addSectionData(sectionDataList);
					// A "hidden" value of "YES" sets the pane's visible flag, which keeps it out
					// of layout and drawing; the last series of a pane decides.
					sections.get(sectionNumber).visible = hidden;
				}
				// Replaces seriesList with exactly the parsed maps, dropping any series that were
				// present before the call.
				seriesList = dataList;
				
				// Only the first "main" panes get an axis.
				for (int i = 0; i < sectionCount; i++) {
					sections.get(i).addAxis(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
