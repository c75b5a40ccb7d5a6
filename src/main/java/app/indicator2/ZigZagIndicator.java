/*
 * Builds a zigzag line from closing prices. A pivot moves or is added only when a close goes
 * beyond a band of threshold, as a fraction, around the latest pivot. resetState finds the first
 * valid close, waits for the first band break to set the direction, then follows the trend, moving
 * the latest pivot while the trend extends and appending one when it reverses. Pivots are stored
 * as rows of price and bar index, followed by a closing row past the last bar. draw plots every
 * row but the closing one as a polyline, and getLabel shows the threshold and lastValue.
 */
package app.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Point;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class ZigZagIndicator extends BaseIndicator {
	/**
	 * The reversal level most recently set by resetState; getLabel displays it.
	 */
	public double lastValue;
	/**
	 * A fraction, e.g. 0.05 for a 5% band.
	 */
	public double threshold;
	
	public ZigZagIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
		// Label texts are looked up under the type id rounded down to a multiple of ten.
		labelTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "LabelText" });				
		jisuType = true;		

		readParams();
	}

	@Override
	public void initPaint() {
	}
	
	@Override
	public void resetState() {
		UnitData[] units = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(units == null) return;	
		int nUnits = dataSet.getSeries().getUnits().length;
		if(nUnits == 0) return;
		
		int startBar = 0;
		int endBar = startBar + nUnits;
		
		ArrayList<UnitData> result = new ArrayList<UnitData>();
				
		double high = 0;
		
		double top = 0;
		double bottom = 0;
		boolean trend = false;			
		UnitData pivot = new UnitData();

		int i = startBar;
		for(; i < endBar; i++) {
			pivot = units[i];
			
			// -1E20 marks a missing close; the first bar with a real close seeds the first pivot.
			if(pivot.values[3] != -1E20) {
				UnitData zigzag = makeBar(pivot.date, pivot.time, pivot.values[3], i);
					
				result.add(zigzag);
				break;
			}
		}
		
		// if no enough number of units, escape the zigzag calculation
		if(i + 1 >= endBar) return;			
		
		top = result.get(result.size() - 1).values[0];
		// Band around the seed, e.g. threshold 0.05 and close 100 give 105 and 95.
		high = top +  threshold*top;
		bottom = top - threshold*top;
		
		// Scanning from the same bar on the close (values[3]), the first break of the band replaces
		// the start pivot and sets the initial direction.
		for(; i < endBar; i++) {
			UnitData pointData = units[i];							
															
			if(pointData.values[3] > high) {				
				UnitData zigzag = makeBar(pointData.date, pointData.time, pointData.values[3], i);
				result.remove(result.size() - 1);												
				result.add(zigzag);
				
				bottom = pointData.values[3] - threshold*pointData.values[3];
				trend = true;
				break;
			}
			
			if(pointData.values[3] < bottom) {
				UnitData zigzag = makeBar(pointData.date, pointData.time, pointData.values[3], i);
				result.remove(result.size() - 1);				
								
				result.add(zigzag);										
								
				high = pointData.values[3] + threshold*pointData.values[3];
				trend = false;
				break;
			}			
		}
		
		// The main loop starts again on the breaking bar. After an upward break high is still the
		// band edge, so that bar passes the new-top test and sets high to its own close. After a
		// downward break the old bottom remains, so the bar passes the new-low test.
		if(i + 1 >= endBar) return;
		
		/* Follow the trend and record the pivots */
		for(; i < endBar; i++) {
			pivot = units[i];
			UnitData pivotMax = units[i];
			UnitData pivotMin = units[i];
						
			if(trend) { /* Up trend */		
				// In an up trend high is the latest top and bottom trails it by threshold; a
				// higher close replaces the last pivot rather than adding one.
				if(pivotMax.values[3] > high) { /* New top found, move the bottom up */
					bottom = pivotMax.values[3] - threshold*pivotMax.values[3];
					lastValue = bottom;
					
					UnitData zigzag = makeBar(pivotMax.date, pivotMax.time, pivotMax.values[3], i);
										
					result.remove(result.size() - 1);												
					result.add(zigzag);	
					
					high = pivotMax.values[3];
				}
				else if(pivotMin.values[3] <= bottom) { /* Bottom broken, start a down leg */					
					high = pivotMin.values[3] + threshold*pivotMin.values[3];
					lastValue = high;					
										
					UnitData zigzag = makeBar(pivotMin.date, pivotMin.time, pivotMin.values[3], i);
					result.add(zigzag);
					
					bottom = pivotMin.values[3];
					trend = false;
				}
			}
			else { /* Down trend */
				if(pivotMin.values[3] < bottom) {
					high = pivotMin.values[3] + threshold*pivotMin.values[3];
					bottom = pivotMin.values[3];
					lastValue = high;
										
					UnitData zigzag = makeBar(pivotMin.date, pivotMin.time, pivotMin.values[3], i);
					result.remove(result.size() - 1);								
					result.add(zigzag);
				}																
				else if(pivotMax.values[3] >= high) {
					bottom = pivotMax.values[3] - threshold*pivotMax.values[3];
					UnitData zigzag = makeBar(pivotMax.date, pivotMax.time, pivotMax.values[3], i);												
					result.add(zigzag);
					
					high = pivotMax.values[3];
					trend = true;					
				}		
			}			
		}
		
		// After the loop i equals endBar, so the closing row holds the last close with index
		// nUnits, one past the final bar; draw uses that row only as a bound and never plots it.
		result.add(makeBar(pivot.date, pivot.time, pivot.values[3], i));
		
		UnitData[] retUnits = new UnitData[result.size()];		
		
		for(int j = 0; j < result.size(); j++) 
			retUnits[j] = result.get(j);	
		
		indicatorData.loadFromUnits(retUnits);		
	}			
	
	// ------------------------------------------------------------------------------------------------
	// display routine
	// ------------------------------------------------------------------------------------------------
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// pre check
		int nUnits = indicatorData.rowCount();

		if(nUnits == 0) return;	
		
		// The closing row's index is one past the final bar and bounds the check below.
		double [] dataValues = indicatorData.getValues()[nUnits-1];		
		int startBar = findStartIndex(indicatorData);
		
		if(startBar >= Math.min(endIndex, (int) dataValues[1])) return;				
		
		int firstRow = 0;		
		for(int bar = 0; bar < nUnits; bar++) {
			// Starts one row before the first pivot at or after startBar, so the segment leading
			// into the view is drawn; a result of -1 is clamped to 0 below.
			if(indicatorData.getValues()[bar][1] >= startBar) { firstRow = bar - 1; break; }
		}			
		// This local shadows the startIndex field.
		int startIndex = Math.max(firstRow, 0);
		if(nUnits == startIndex) return;		
				
		// Line width is read from indicator_line_width, which must be present in the config.
		float lineWidth = ((Number) config.getAttribute("indicator_line_width")).floatValue();
		paint.setStrokeWidth(lineWidth);
		paint.setColor(AppUtils.parseColor(colors.get(0)));
		paint.setStyle(Paint.Style.STROKE);	
				
		beginLineDraw();
		
		// Rows from startIndex through nUnits - 2 become points; the closing row is skipped.
		Point[] p = new Point[nUnits - startIndex - 1];
		
		for(int barIndex = startIndex; barIndex < nUnits-1; barIndex++) {
			p[barIndex - startIndex] = new Point();
			p[barIndex - startIndex].x = getXAt((int) indicatorData.getValues()[barIndex][1]);
			p[barIndex - startIndex].y = valueToY(indicatorData.getValues()[barIndex][0]);			
		}

		CanvasUtils.drawLine(canvas, visibleRange, p, indicatorPath, paint);					
		
		endLineDraw();
	}			
	
	@Override
	public int getTypeId() {
		return IndicatorCodes.ZIGZAG_CODE;
	}
	
	@Override
	public String getLabel() {
		// Shows the threshold as a percentage and lastValue in the indicator's value format.
		return String.format("%s:%.02f%%, %s:%s", labelTexts.get(0), threshold * 100, labelTexts.get(1),
				String.format(this.getValueFormat(), lastValue));
	}
		
	@Override
	public void readParams() {
		// threshold comes from the first parameter.
		threshold = params.get(0).doubleValue();
	
		initPaint();
	}		
	
	public UnitData makeBar(String date, String time, double value, int index) {
		UnitData data = new UnitData();
		
		data.date = date;
		data.time = time;	

		// Column 0 is the price and column 1 the bar index stored as a double; draw maps column 1
		// to x.
		data.values = new double[]{value, index};
				
		return data;
	}
}
