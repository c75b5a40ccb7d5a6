/*
 * Plots column 3 of the data set's units as a smoothed line over a filled area, both shaded by
 * vertical gradients that change color at a baseline. resetState copies each unit's column 3, date
 * and time into single-value rows. updateRange widens the value range over those rows, skipping
 * -1e20 entries, and resets lastValue, which draw turns into the baseline level. draw reads colors
 * 0 to 5, and setIndicatorColor and applySettings pad the list to that size. When the range is
 * flat, draw builds its shape around the mid-height line instead of along the points.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;

import chart.geometry.Point;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.LineOptions;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class GradientIndicator extends BaseIndicator
{
    /**
     * Baseline level for the fill; -1e20 means unset, and draw then replaces it with minValue - 1.
     */
    public double lastValue;

    public GradientIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);
		
		lastValue = -1e20;
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
		
		drawEnabled = true;
		readParams();
	}
	
	@Override
	public void initPaint() {
		ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();
		
		SeriesParameter param = new SeriesParameter();
		param.name = dataTexts.get(0);
		parameters.add(param);
		
		indicatorData.setParameters(parameters);
	}

	@Override
	public void resetState() {
		UnitData[] sourceUnits = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);
		
		if(sourceUnits == null)
			return;
		int count = sourceUnits.length;
		if(count == 0)
			return;
		
		UnitData[] units;
		units = new UnitData[count];
		
        for(int i=0; i<count; i++) {
        	units[i] = new UnitData(sourceUnits[i].values[3]);
        	units[i].date = sourceUnits[i].date;
        	units[i].time = sourceUnits[i].time;
        }
        
        indicatorData.loadFromUnits(units);
	}
	
	@Override
	public void updateRange() {
		super.updateRange();
		
		double[][] seriesData = indicatorData.getValues();
		
		for(int i = startIndex; i < endIndex; i++) {
			
			// -1e20 marks a missing value and is kept out of the range.
			if(seriesData[i][0] == -1e20)
				continue;
			
			maxValue = Math.max(maxValue, seriesData[i][0]);
			minValue = Math.min(minValue, seriesData[i][0]);
		}
		// Clearing lastValue here makes the next draw fall back to minValue - 1 as the baseline.
		lastValue = -1e20;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(!drawEnabled)
			return;
		
		double[][] seriesData = indicatorData.getValues();
		if(seriesData == null)
			return;
		if(seriesData.length < 1)
			return;
		
		int startAt = findStartIndex(indicatorData);
		
		int count = indicatorData.rowCount();
		if(count == 0)
			return;
		
		// Guards against an empty or negative array size when the start index is at or past the visible points.
		if(Math.min(this.count, count) - startAt <= 0)
			return;
		
		Point points[] = new Point[Math.min(this.count, count) - startAt];
		for(int i = 0; i < points.length; i++)
			points[i] = new Point(-1e20, -1e20);
		
		for(int i = 0; i < points.length; i++) {
			// A missing point repeats the one before it, so the line and the fill pass over it
			// instead of running to -1e20.
			if(i > 0 && seriesData[startAt + i][0] == -1e20) {
				points[i] = points[i - 1];
				continue;
			}
			points[i].x = getXAt(startAt + i);
			points[i].y = valueToY(seriesData[startAt + i][0]);
		}
		
		paint.setStyle(Style.FILL);
		
		// Example: with minValue 10, lastValue becomes 9, which is below minValue, so baseY is
		// pinned to visibleRange.bottom just below.
		if(lastValue == -1e20)
			lastValue = minValue-1;
		double baseY = valueToY(lastValue);
		
		if(lastValue > maxValue)
			baseY = visibleRange.top;
		else if(lastValue < minValue)
			baseY = visibleRange.bottom;
		
		// A flat series places the baseline by comparing it with the last value
		if(maxValue == minValue)
		{
			if(maxValue < lastValue)
				baseY = visibleRange.top;
			else if(maxValue > lastValue)
				baseY = visibleRange.bottom;
			else
				baseY = visibleRange.bottom-visibleRange.height/2-1;
		}
		// Equals points.length and bounds the path loops below.
		int pointCount = Math.min(this.count, count) - startAt;

		// Colors switch at the baseline
		float[] colorPos = {
				0, 
				(float) ((baseY-visibleRange.top)/visibleRange.height),
				(float) ((baseY-visibleRange.top)/visibleRange.height), 
				1};

		// Fill gradient from top to bottom: colors 1 to 2 above the baseline and 5 to 4 below,
		// with both middle stops at the baseline fraction, so the change is a hard edge. Example:
		// top 100, height 200 and baseY 250 give a fraction of 0.75.
		LinearGradient colorGradient = new LinearGradient(
				(float)(visibleRange.right), (float)(visibleRange.top),
				(float)(visibleRange.right), (float)(visibleRange.bottom),
				new int[] {AppUtils.parseColor(colors.get(1)),AppUtils.parseColor(colors.get(2)), 
						AppUtils.parseColor(colors.get(5)),AppUtils.parseColor(colors.get(4))}, colorPos, Shader.TileMode.CLAMP);
		
		// The line gradient is solid color 0 above the baseline and solid color 3 below it.
		LinearGradient colorLineGradient = new LinearGradient(
				(float)(visibleRange.right), (float)(visibleRange.top),
				(float)(visibleRange.right), (float)(visibleRange.bottom),

				new int[] {AppUtils.parseColor(colors.get(0)),AppUtils.parseColor(colors.get(0)), 
						AppUtils.parseColor(colors.get(3)),AppUtils.parseColor(colors.get(3))}, colorPos, Shader.TileMode.CLAMP);
		
		if(maxValue == minValue) {
			float flatWidth = paint.getStrokeWidth();
			// Flat range: the points carry no height, so the shape is built on a horizontal line
			// at mid-height across the whole visible width.
			indicatorPath.moveTo((float)visibleRange.left, (float)(visibleRange.bottom-visibleRange.height/2));
			indicatorPath.quadTo((float)visibleRange.left, (float)(visibleRange.bottom-visibleRange.height/2), (float)visibleRange.right, (float)(visibleRange.bottom-visibleRange.height/2));
			
			// When the flat value differs from lastValue, the mid line is extended to baseY and
			// back to the left edge, and that closed shape is filled with the fill gradient below.
			if(maxValue > lastValue || maxValue < lastValue) {
				if(maxValue > lastValue)
					paint.setColor(AppUtils.parseColor(colors.get(0)));
				else
					paint.setColor(AppUtils.parseColor(colors.get(3)));
				
				paint.setShader(colorGradient);
				canvas.drawPath(indicatorPath, paint);
				
				indicatorPath.quadTo((float)visibleRange.right, (float)(visibleRange.bottom-visibleRange.height/2), (float)visibleRange.right, (float)baseY);
				indicatorPath.quadTo((float)visibleRange.right, (float)baseY, (float)visibleRange.left, (float)baseY);
			}
			else {
				// When the flat value equals lastValue, the mid line is discarded and the points
				// are stroked 2 pixels wide with the line gradient instead.
				Style priorStyle = paint.getStyle();		
				paint.setPathEffect(null);
				
				indicatorPath.reset();
				
				paint.setStyle(priorStyle);
				paint.setStrokeWidth(2);
				indicatorPath.moveTo((float) points[0].x,  (float) points[0].y);
				
				for(int i = 1; i < pointCount; i++)
					indicatorPath.quadTo((float) points[i - 1].x, (float) points[i - 1].y,  (float) points[i].x, (float) points[i].y);
				
				if(count - startAt == 1)
					indicatorPath.quadTo((float) points[0].x, (float) points[0].y, (float) points[0].x + 1,
									(float) points[0].y);
				
				paint.setShader(colorLineGradient);
				paint.setStyle(Style.STROKE);
			}
		
			// Shader, style and stroke width are put back before returning, so later drawing
			// starts with no shader, fill style and the earlier width.
			canvas.drawPath(indicatorPath, paint);
			paint.setShader(null);
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(flatWidth);
			
			indicatorPath.reset();
			return;
		}
		
		// Each quadTo uses the previous point, which is the current pen position, as its control
		// point, so every segment comes out as a straight line.
		beginLineDraw();
		indicatorPath.moveTo((float) points[0].x, (float) points[0].y);
		
		for(int i = 1; i < pointCount; i++)
			indicatorPath.quadTo((float) points[i - 1].x, (float) points[i - 1].y, (float) points[i].x, (float) points[i].y);

		// A single visible point gets a one-pixel horizontal segment so the path has some length.
		if(count - startAt == 1)
			indicatorPath.quadTo((float) points[0].x, (float) points[0].y, (float) points[0].x + 1,
										(float) points[0].y);
		
		float strokeWidth = paint.getStrokeWidth();
		// The line width comes from the indicator_line_width attribute; the earlier width is
		// restored before the fill.
		paint.setStrokeWidth(((Number)config.getAttribute("indicator_line_width")).floatValue());
		
		paint.setShader(colorLineGradient);
		paint.setStyle(Style.STROKE);
		
		// The stroke is drawn first and the same path is then extended and filled, so the fill's
		// closing edges are never stroked.
		canvas.drawPath(indicatorPath, paint);
		
		paint.setStrokeWidth(strokeWidth);
		paint.setShader(colorGradient);
		paint.setStyle(Style.FILL);
		
		// Close the line down to the baseline to fill the area
		if(count - startAt == 1) {
			// With one point, the filled area is a one-pixel-wide sliver from the point down to
			// baseY.
			indicatorPath.quadTo((float) points[0].x + 1, (float) points[0].y, (float) points[0].x + 1, (float) baseY);
			indicatorPath.quadTo((float) points[0].x + 1, (float) baseY, (float) points[0].x, (float) baseY);
		} else {
			// Runs from the last point down to baseY, back along the baseline to the first x, and
			// up to the first point.
			indicatorPath.quadTo((float) points[points.length-1].x, (float) points[points.length-1].y, (float) points[points.length-1].x, (float) baseY);
			indicatorPath.quadTo((float) points[points.length-1].x, (float) baseY, (float) points[0].x, (float) baseY);
			indicatorPath.quadTo((float) points[0].x, (float) baseY, (float) points[0].x, (float) points[0].y);
		}
		
		canvas.drawPath(indicatorPath, paint);
		paint.setShader(null);
		
		indicatorPath.reset();
	}
	
	@Override
	public int getTypeId() {
		return IndicatorCodes.MAIN_CLOSE_SHADE_CODE;
	}
	
	@Override
	public String getLabel() {
		String label = null;
		label = (String)config.getAttribute("indicator_label");
		
		// A missing, "null" or empty label falls back to the data set's code name.
		if(label == null ||label.equals("null") || label.length()==0)
			label = dataSet.getCodeName();
		return label ;
	}

	@Override
	public void setIndicatorColor() {
		super.setIndicatorColor();
		// Pads colors with empty entries up to six, so draw's get(0) to get(5) stay in bounds;
		// lists with six or more entries are left unchanged.
		int gap = 6 - colors.size();
		if(6 > colors.size()) {
			for(int i = 0; i < gap; i++) {
				colors.add("");
			}
		}
	}
	
	@Override
	public void readParams() {
		initPaint();	
	}
	
	@Override
	public void applySettings(LineOptions options)
	{
		super.applySettings(options);
		// Settings can replace colors, so the same padding to six entries is repeated here.
		int gap = 6 - colors.size();
		if(6 > colors.size()) {
			for(int i = 0; i < gap; i++) {
				colors.add("");
			}
		}
	}
}
