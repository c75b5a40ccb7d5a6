/*
 * Computes and draws the Parabolic SAR as one dot per bar. resetState finds the opening trend from
 * two consecutive closes in the same direction and seeds the first SAR from an extreme of the
 * earlier bars. It then walks forward, moving the SAR toward the extreme point by an acceleration
 * factor and reversing when the SAR crosses a bar. It stores the SAR column in indicatorData and a
 * per-bar colour slot in colorIndexes, which draw reads to colour each dot. readParams must set
 * step and maxStep before initPaint formats them into the series name.
 */
package app.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Bounds;
import chart.geometry.Point;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class SarIndicator extends BaseIndicator {
	public int trend;
	
	/**
	 * step is both the starting acceleration factor and its increment; maxStep caps the factor.
	 */
	public double step, maxStep;  //step multiple
	
	/**
	 * 1 for up, 0 for down, and Integer.MIN_VALUE where no SAR was computed; draw uses the value
	 * as an index into two colours.
	 */
	public int[] colorIndexes;
	
	public final int upTrend = 1;
	public final int downTrend = 3;	
	
	/**
	 * Start value for the lowest-low search; if it is still there afterwards, no bar qualified.
	 */
	public final double infinity = 9.9999999E07;
	public final double zeroValue = 0.0; 
	
	public SarIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
		dataTexts 	= (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });				
		jisuType = true;
		
		readParams();
	}

	@Override
	public void initPaint() {
		String name = dataTexts.get(0)+"["+dataTexts.get(1)+":"+String.format("%.2f", step)+", "+dataTexts.get(2)+": "+
			   String.format("%.2f", maxStep) +"]";
		
		ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>();
		SeriesParameter param = new SeriesParameter();
		param.name = name;  				
		params.add(param);
				
		indicatorData.setParameters(params);
	}
	
	@Override
	public void resetState() {
		UnitData[] units = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(units == null) return;		
		int nUnits = units.length;
		if(nUnits == 0) return;		
			
		int startBar = 0;
		int endBar = startBar + nUnits;
		
		double[] sars = new double[nUnits];		
		colorIndexes = new int[nUnits];
		
		// With a zero step or maxStep no column is stored.
		if(nUnits > 0 && step != 0 && maxStep != 0) {						
			for(int i = 0; i < nUnits; i++) {
				sars[i] = -1E20;
				colorIndexes[i] = Integer.MIN_VALUE;			
			}
			
			int rcount = endBar - startBar ;	
			
			if(rcount >= 2) {
				//find trends
				int trendColor = 1;			
				int rises = 0;
				int falls = 0;
				UnitData unit0 = null;
				double low = 0, high = 0;
				
				int i = startBar;
				for(; i < endBar; i++) {
					UnitData unit = units[i];
			
					if(i == 0) {
						unit0 = unit;
						continue;
					}
					
					// The scan stops at the second close in a row that rose or held (upTrend) or
					// fell (downTrend, colour 0). Any bar in the opposite direction resets the
					// count.
					if(unit.values[3] >= unit0.values[3]) {  // close rose or held
						if(++rises >= 2) {
							trend = upTrend;
							break;
						}
						falls = 0;
					}
					else {    // close fell
						if(++falls >= 2) {
							trend = downTrend;
							trendColor = 0;
							break;
						}
						rises = 0;
					}
					unit0 = unit;
				}
					
				// If no two consecutive closes moved the same way, no column is stored.
				if(i >= endBar) return;
				
				// set ar[t-1]. this is also first ar
				int z = i - 1;
				
				// In this part low holds the SAR and high the extreme point. For an up trend the
				// seed is the lowest positive low among bars before z, and high is that same bar's
				// high.
				if(trend == upTrend) {
					low = infinity;
			
					for(int j = startBar; j < z; j++) {
						UnitData unit = units[j];				
						
						if(trend == upTrend) {
							if(unit.values[2] > 0 && unit.values[2] < low) {
								low = unit.values[2];
								high = unit.values[1];
							}
						}
						else if(trend == downTrend) {
							if(unit.values[1] >= 0 && unit.values[1] > low) {
								low = unit.values[1];
								high = unit.values[2];
							}	
						}
					}		
				}
				else { 					
					// For a down trend the seed is the highest non-negative high before z, high is
					// that bar's low, and 0 is the start value.
					low = 0;
					for(int j = startBar; j < z; j++) {
						UnitData unit = units[j];		
						
						if(trend == upTrend) {
							if(unit.values[2] > 0 && unit.values[2] < low) {
								low = unit.values[2];
								high = unit.values[1];
							}
						}
						else if(trend == downTrend) {
							if(unit.values[1] >= 0 && unit.values[1] > low) {
								low = unit.values[1];
								high = unit.values[2];
							}	
						}
					}
				}
				
				double af = step;
				// For example, step 0.02, low 100 and high 110 give a first SAR of 100.2.
				sars[z] = low + (high - low) * af;

				if(trend == upTrend) colorIndexes[z] = 1;				
				else colorIndexes[z] = 0;	

				// If no bar qualified, low still holds its start value and the seed point is
				// marked missing.
				if(low == infinity || low == zeroValue) sars[z] = -1E20;
				
				for(int p = z + 1; p < rcount; p++) {
					// low is not advanced when the seed SAR is set, so with the numbers above bar
					// z+1 also gets 100.2 and the next bar 100.396. Each new SAR is computed
					// before the bar is checked for a reversal.
					low += (high - low) * af;
					sars[p] = low;					
					colorIndexes[p] = trendColor;
					
					UnitData unit2 = units[p];
																	
					// reversal when the sar crosses the bar
					if(trend == upTrend) {
						// On a reversal the SAR jumps to the old extreme, the bar's own extreme
						// starts the new leg, and af restarts at step.
						if(low > unit2.values[2]) {
							sars[p] = high;
							colorIndexes[p] = 0; 
							trend = downTrend;
							
							low = high;
							high = unit2.values[2]; 
							trendColor = 0;
							af = step;
							continue;
						}
					}
					else {
						if(low < unit2.values[1]) {
							sars[p] = high;
							colorIndexes[p] = 1;
							trend = upTrend;			
							
							low = high;
							high = unit2.values[1]; 
							trendColor = 1;
							af = step;					
							continue;
						}
					}
					
					// new extreme point, accelerate
					if(trend == upTrend && unit2.values[1] > high) {
						high = unit2.values[1];
						// af grows by step for each new extreme and stops at maxStep, e.g. step
						// 0.02 and maxStep 0.2 reach the cap after nine new extremes.
						af = Math.min(af + step, maxStep);
					}
					else if(trend == downTrend && unit2.values[2] < high) {
						high = unit2.values[2];
						af = Math.min(af + step, maxStep);
					}							
				}
			}
				
			// With a single bar the column is still stored, holding only -1E20.
			indicatorData.setSingleColumn(sars);		
		}
	}	 

	// ------------------------------------------------------------------------------------------
	// DISPLAY
	// ------------------------------------------------------------------------------------------
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
				
		if(!drawEnabled) return;
			
		if(indicatorData.getValues() == null) return;
		double[] data = this.indicatorData.getColumn(0);
		
		if(data == null) return;	
		if(endIndex - startIndex <= 0) return;
		
		Bounds viewr = visibleRange;		
		// Dots start at the first valid SAR and stop at the visible end or the end of the data.
		int bar = firstValidIndex(data);
		if(bar >= Math.min(endIndex, data.length)) return; 			
		int rcount = Math.min(endIndex, data.length) - bar;			
		
		Point[] p = new Point[rcount];				
		int cols[] = new int[2];		
		cols[0] = AppUtils.parseColor(colors.get(0));		
		// With only one configured colour, both trends share it.
		if(colors.size() > 1) cols[1] = AppUtils.parseColor(colors.get(1));
		else cols[1] = AppUtils.parseColor(colors.get(0));
		
		for(int i = 0; i < rcount; i++) {
			p[i] = new Point(getXAt(bar + i), valueToY(data[bar + i]));			 
		}						
			
		Paint.Style s = paint.getStyle();
		int c = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
				
		// Dots are clipped to the visible range; restore removes the clip.
		canvas.save();
		canvas.clipRect(viewr.toRect());
		
		Path path1 = new Path();			
		
		for(int i = 0; i < endIndex - bar; i++) {						
			// Each dot takes its colour slot from colorIndexes, so resetState must have run on the
			// same data.
			if(colorIndexes.length > i + bar) {			
				paint.setColor(cols[colorIndexes[i + bar]]);
				
				// The dot radius is a quarter of the bar width: half the width is taken here, then
				// halved again in the call.
				int width = (int) getBarWidth(i + bar)/2;	
				CanvasUtils.drawHandle(canvas, visibleRange, p[i], width/2f, path1, paint); 
				// Each dot's outline is appended to indicatorPath, and path1 is reset for reuse.
				this.indicatorPath.addPath(path1);
				path1.reset();					
			}														
		}
				
		
		canvas.restore();
		
		paint.setColor(c);
		paint.setStyle(s);					
	}	
	
	@Override
	public int getTypeId() {
		return IndicatorCodes.PARABOLIC_SAR_CODE;
	}	
	
	@Override 
	public String[] getValueNames() {	        
		infoTexts 	= (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "InforBoardText" });
		
		// The info label is InforBoardText entry 0 with step and maxStep at two decimals.
		String infoText = infoTexts.get(0) + "[" + String.format("%.2f", step) + ", " 
				+ String.format("%.2f", maxStep) + "]";
		return new String[]{infoText};
	}
	
	@Override
	public void readParams() {
		// The first parameter is maxStep and the second is step; both are set before initPaint
		// formats them.
		step = params.get(1).doubleValue();
		maxStep = params.get(0).doubleValue();

		initPaint();
	}	
}
