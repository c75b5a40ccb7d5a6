/*
 * Builds a stepped trend line from column 3 of the data set's units. A level moves in whole steps
 * of size step while the close trends one way, and a row is recorded when the trend reverses by at
 * least step times stepRatio. resetState does the whole computation: it writes one row of base
 * level and line level per reversal into indicatorData, adds the extreme close before each
 * reversal to levels, and then reports the new row count to listener. updateRange and draw read
 * those rows, and draw renders column 1 as flat runs joined by risers.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import chart.geometry.Point;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 * Step line that moves in fixed steps once the close has moved far enough.
 */
public class TrendLineIndicator extends BaseIndicator
{
	/**
	 * Step size; resetState overwrites it with computeStep() when autoStep is set, and stops early
	 * when it is 0.
	 */
	public double step;
	public boolean autoStep = true;
	/**
	 * Multiplier on step that gives the reversal distance, correction, in resetState.
	 */
	public double stepRatio = 1;
	
	public final int unitStep = 1;
	public final int zeroOffset = 0;
	public final int invalidIndex = -1;
	
	/**
	 * The extreme close reached before each reversal; cleared on every reset.
	 */
	public ArrayList<Double> levels = new ArrayList<Double>();
	
	public TrendLineIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);
		
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
		
		labelTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "LabelText"});
		
		drawEnabled = true;
		
		readParams();
	}
	
	@Override
	public void initPaint() {
		ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();
		
		SeriesParameter param;
		param = new SeriesParameter();
		param.name = dataTexts.get(0);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataTexts.get(1);
		parameters.add(param);
		
		indicatorData.setParameters(parameters);
	}
	
	@Override
	public void resetState() {
		levels.clear();
		indicatorData.loadFromUnits(null);
		
		UnitData[] units;
		units = dataSet.getSeries().getUnits();
		if (units == null)
			return;
		int count = units.length;
		if (count <= 0)
			return;
		int firstDataIndex = -1;
		double [] closePrices = new double[count];
		
		for(int i = 0; i < count; i++)
		{	
			closePrices[i] = units[i].values[3];
			
			if(units[i].values[3] != -1e20 && firstDataIndex < 0)
				firstDataIndex = i;
		}
		
		// There must be at least one row after the first non-missing close, or there is nothing to
		// compare.
		if(firstDataIndex > count - 2)
			return;
		
		// computeRange sets maxValue and minValue from every unit's columns 1 and 2, and the range
		// check and step below depend on them.
		computeRange();
		
		double range = maxValue - minValue;
		
		// A range under 0.01 counts as flat and produces no rows.
		if(range < 0.01)
			return;
		
		if (autoStep)
		{
			step = computeStep();
		}
		
		if(step == 0) {
			return;
		}
		
		double correction = step*stepRatio;
		minValue = minValue-correction;

		if(step > 0 && maxValue-minValue > correction)
		{
			ArrayList<UnitData> unitList = new ArrayList<UnitData>();
			
			double lineLevel = closePrices[firstDataIndex];	// current line
			double baseLevel = closePrices[firstDataIndex];	// line the current one started from
			int state = 0;				// 0: no trend yet, 1: rising, -1: falling
			// prevValue holds the extreme of the current trend: it moves only on a new high while
			// rising or a new low while falling, so each reversal is measured from that extreme.
			double prevValue = lineLevel;
			
			for(int i = firstDataIndex+1; i < count; i++)
			{
				UnitData u = units[i];
				double value = closePrices[i];
				
				// compareValues returns -1 for a lower close and 1 for a higher one; an equal
				// close matches neither case and is skipped.
				switch(compareValues(prevValue, value)) {
					case -1:
						if(state != -1 && state != 0) {
							// a rising trend reverses once the drop reaches the correction
							if(state == 1 && prevValue - value >= correction) {
								// The recorded row holds the levels of the trend that just ended
								// and is dated by the row that triggered the reversal.
								unitList.add(createUnit(u.date, u.time, baseLevel, lineLevel));
								baseLevel = lineLevel - step;
								levels.add(prevValue);
								// Example: lineLevel 110, close 105 and step 2 give (110-105)/2 =
								// 2.5, truncated to 2, so lineLevel drops 3 steps to 104.
								lineLevel -= step * ((int)((lineLevel - value) / step) + 1);
								state = -1;
								prevValue = value;
							}
						}
						else if(!(value >= prevValue)) {
							// The step count is truncated to a whole number.
							lineLevel = baseLevel - step * ((int)((baseLevel - value) / step) + 1);
							state = -1;
							prevValue = value;
						}
						break;
					case 1:
						if(state != -1) {
							if((state == 0 || state == 1) && !(value <= prevValue)) {
								double rise = value - baseLevel;
								// Steps round up, but the remainder is cast to int first, so a
								// leftover under 1 adds nothing. Example: base 100, step 2 and
								// close 105 give 2 steps plus 1 for remainder 1, so lineLevel is
								// 106; with step 0.5 and close 100.7, the remainder 0.2 truncates
								// to 0 and lineLevel is 100.5.
								int steps = (int)(rise / step);
								if((int)(rise % step) != 0)
									steps++;
								lineLevel = baseLevel + step * steps;
								prevValue = value;
								state = 1;
							}
						}
						// a falling trend reverses once the rise reaches the correction
						else if(value - prevValue >= correction) {
							unitList.add(createUnit(u.date, u.time, baseLevel, lineLevel));
							levels.add(prevValue);
							// The new base sits one step above the old line, and the rise is
							// measured from lineLevel rather than from baseLevel.
							baseLevel = lineLevel + step;
							double rise = value - lineLevel;
							int steps = (int)(rise / step);
							if((int)(rise % step) != 0)
								steps++;
							lineLevel += step * steps;
							prevValue = value;
							state = 1;
						}
						break;
				}
			}
			
			indicatorData.loadFromUnits(unitList.toArray(new UnitData[unitList.size()]));
			// The listener gets the full new row count as both the end and the total.
			listener.onRangeChanged(0, unitList.size(), unitList.size());
		}
	}
	
	@Override
	public void updateRange()
	{	
		super.updateRange();
		
		double[][] seriesData = indicatorData.getValues();
		int count = indicatorData.rowCount();
		for(int i = 0; i < count; i++)
		{
			// Every row, visible or not, widens the range, using the larger and the smaller of its
			// two levels.
			double bmax = Math.max(seriesData[i][0], seriesData[i][1]);
			double bmin = Math.min(seriesData[i][0], seriesData[i][1]);
					
			maxValue = Math.max(maxValue, bmax);
			minValue = Math.min(minValue, bmin);
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{	
		super.draw(canvas);
		if(!drawEnabled)
			return;
		
		if(indicatorData.getValues() == null)
			return;
		int count = indicatorData.getValues().length;
		if(count == 0)
			return;
		
		int firstIndex = findStartIndex(indicatorData);		
		
		if(firstIndex >= Math.min(count, count))
			return;
		
		Point points[] = new Point[Math.min(count, count) - firstIndex];		
		
		for(int i = 0; i < points.length; i++)
			points[i] = new Point(-1e20, -1e20);
		for(int i = 0; i < points.length; i++) {
			points[i].x = getXAt(firstIndex + i);
			points[i].y = valueToY(indicatorData.getValues()[firstIndex + i][1]);
		}
	
		// Width, style and color are saved here and restored after drawing, because the path uses
		// its own width and colors.get(0).
		float strokeWidth = paint.getStrokeWidth();
		Style style = paint.getStyle();
		int color = paint.getColor();
		
		beginLineDraw();
		
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(((Number)config.getAttribute("indicator_line_width")).floatValue());
		paint.setColor(AppUtils.parseColor(colors.get(0)));
		
		Path path = new Path();

		// The path starts at the left edge at the first level, then for each point runs flat to
		// its x and rises or drops to the next level. Example: points (10,50), (20,40), (30,60)
		// give (left,50) to (10,50) to (10,40) to (20,40) to (20,60).
		double y0 = points[0].y;
		
		path.moveTo((float)visibleRange.left, (float)y0);
		
		for( int i = 0; i < points.length - 1; i++) {
			path.lineTo((float)points[i].x, (float)points[i].y);
			path.lineTo((float)points[i].x, (float)points[i+1].y);
		}
		
		// The clip keeps the path inside visibleRange, and save and restore remove the clip
		// afterwards.
		canvas.save();
		canvas.clipRect(visibleRange.toRect());		
		canvas.drawPath(path, paint);		
		canvas.restore();
		
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setStyle(style);
		
		endLineDraw();
	}
	
	@Override
	public int getTypeId()
	{			
		return IndicatorCodes.MAIN_SWING_CODE;
	}
	
	@Override
	public String getLabel() {
		String label = null;
		// Example: stepRatio 1 prints as "1.00"; step itself is formatted with getValueFormat().
		label = String.format(getValueFormat(), step);
		label  = String.format("%s %.2f, %s : %s", labelTexts.get(0), stepRatio, labelTexts.get(1), label);
		return label ;
	}
	
	@Override
	public void readParams() {
		abstractTick = false;
		initPaint();
	}
	
	public final UnitData createUnit(String date, String time, double value1, double value2) {
		UnitData u1 = new UnitData();
		// Each row has two values: column 0 is the base level and column 1 is the line level.
		u1.values = new double[]{value1, value2};
		u1.date = date;
		u1.time = time;
		return u1;
	}
	
	public final void computeRange() {
		UnitData[] units = dataSet.getSeries().getUnits();
		
		// Starts from the -1e20 and 1e20 sentinels, so the first unit's values replace them.
		maxValue = -1e20;
		minValue = 1e20;
		for(int i = 0; i < units.length; i++)
		{
			maxValue = Math.max(maxValue, units[i].values[1]);
			minValue = Math.min(minValue, units[i].values[2]);
		}
	}
	
	public final int compareValues(double oldValue, double newValue) {
		if (oldValue > newValue)
			return -1;
		if (oldValue < newValue)
			return 1;
		return 0;
	}
	
	public final double computeStep() {
		// Example: a range of 50 gives a step of 1.
		return (maxValue - minValue) * 0.02;
	}
}
