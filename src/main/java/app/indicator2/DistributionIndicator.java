/*
 * Draws a volume-by-price histogram for the bars currently in view. draw calls calcDistribution,
 * which takes the close range of the visible bars, splits it into binCount equal price bins and
 * sums absolute volume into each. It leaves maxPrice, minPrice, volumes, ratios and bin in shared
 * fields. draw then turns each bin into a horizontal bar starting at x 0, with its vertical span
 * from the bin's price edges and its length from its volume share, and labels it with a ratio, a
 * volume or both. resetState precomputes nothing, so the histogram follows every change of the
 * visible range.
 */
package app.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.LineOptions;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Bounds;
import chart.geometry.Point;
import chart.geometry.TextStyle;
import chart.indicator.BaseIndicator;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class DistributionIndicator extends BaseIndicator {
	public double maxPrice;
	public double minPrice;
	public double[] ratios;
	public double[] volumes;
	public String[] labels;
	/**
	 * Bin index of the last visible bar after calcDistribution runs; draw highlights that bin with
	 * colour slots 0 and 1.
	 */
	public int bin;
	public int binCount = 7;
	
	public DistributionIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
		super(node, paint, dataIndex, arrayIndex);
		
		// Texts are looked up under the type id rounded down to a multiple of ten, e.g. 1234 gives
		// key "1230". This must come before readParams, because initPaint reads entry 0.
		dataTexts 	= (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts, 
				new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });				
		jisuType = true;
				
		readParams();
	}

	@Override
	public void initPaint() {
		// The series name is the first data text followed by the bin count in brackets, e.g.
		// "text[7]".
		String name = dataTexts.get(0) + "[" + binCount + "]";
		
		ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>();
		SeriesParameter param = new SeriesParameter();
		param.name = name;  				
		params.add(param);
				
		indicatorData.setParameters(params);	
	}
	
	@Override
	public void resetState() {
	
	}
	
	@Override
	public void draw(Canvas canvas){		
		super.draw(canvas);
		
		if(!drawEnabled) return;
					
		UnitData[] units = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(units == null) return;	
		int nUnits = units.length;
		if(nUnits == 0) return; 		
		
		calcDistribution();
			
		if(ratios == null) return;
		if(startIndex >= nUnits) return;
		if(endIndex - startIndex <= 0) return;
		
		// Column 3 is the close; nothing is drawn unless a valid close appears before the visible
		// end.
		int bar = firstValidIndex(dataSet.getSeries().getColumn(3));	
		if(bar >= Math.min(endIndex, nUnits)) return;
		
		// The largest and smallest bins pick the highlight colours below; on ties the lowest index
		// wins, because only strict comparisons replace them.
		double maxRatio = ratios[0];
		int maxIndex = 0;
		double minRatio = ratios[0];
		int minIndex = 0;
		
		for(int i = 1; i < ratios.length; i++) {
			if(maxRatio < ratios[i]) {
				maxRatio = ratios[i];
				maxIndex = i;
			}
			if(minRatio > ratios[i]) {
				minRatio = ratios[i];
				minIndex = i;
			}
		}
		
		// The largest bin's length is 90% of the visible height, and other bins scale linearly,
		// e.g. ratios 0.30 and 0.15 with height 400 give lengths 360 and 180.
		double length = visibleRange.height * 9.0 / 10.0;		
		
		double[] binLengths = new double[binCount];
		binLengths[maxIndex] = length;
		
		for(int i = 0; i < binCount; i++) {
			binLengths[i] = ratios[i] * length / ratios[maxIndex];
		}
				
		Point[][] p = new Point[binCount][2];
		double delta = (maxPrice - minPrice)/binCount;
				
		for(int i = 0; i < binCount; i++) {
			double bottom = minPrice + i*delta;
			double bottomY = valueToY(bottom);
			double topY = valueToY(bottom+delta);						
			// Each bar is shrunk by a tenth of its bin's pixel height at both edges, so adjacent
			// bars leave a gap.
			double r = (bottomY - topY) * 0.1;
			
			p[i][0] = new Point(0, bottomY - r);
			p[i][1] = new Point(binLengths[i], topY + r); 						
		}
																	
		// Style, alignment and colour are saved here and restored at the end of draw.
		Paint.Style style = paint.getStyle();
		Paint.Align textAlign = paint.getTextAlign();
		int paintColor = paint.getColor();

		paint.setStyle(Paint.Style.FILL);			
		paint.setTextAlign(Paint.Align.RIGHT);
		
		labels = null;
		labels = new String[binCount];
		
		for(int i = 0; i < binCount; i++) {
			labels[i] = "";
		}
		
		int option;
		// indicator_option picks the label: 0 gives the ratio in percent, 1 gives the volume times
		// 100 with grouping, and 2 gives both. A missing option counts as 0, and any other value
		// leaves the labels empty.
		if(config.getAttribute("indicator_option") != null) option = ((Number)config.getAttribute("indicator_option")).intValue();
		else option = 0;
		
		if(option == 0) {/* Ratio*/
			for(int i = 0; i < labels.length; i++) {
				labels[i] = String.format("%.2f%%", ratios[i] * 100);
			}
		}
		else {
			if(option == 1) { /* Volume */
				for(int i = 0; i < labels.length; i++) {
					labels[i] = String.format("%,.0f", volumes[i] * 100);
				}
			}
			else if(option == 2) {
				for(int i = 0; i < labels.length; i++) {
					labels[i] = String.format("%,.0f(%.2f%%)", volumes[i] * 100, ratios[i] * 100);
				}
			}
		}
		
		// Colour slots are 6/7 (fill/outline) by default, 0/1 for the last bar's bin, 2/3 for the
		// largest bin, 4/5 for the smallest and 8 for label text. The last bar's bin takes
		// precedence when it is also the largest or smallest.
		int textColor = AppUtils.parseColor(colors.get(8));
		// The baseline is pushed down by the font descent so the label sits near the bar's
		// vertical centre.
		int off = (int) Math.ceil(paint.descent());
		// Label size follows the price-axis tick font, read from the config node three levels up.
		TextStyle tickTextStyle = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String,Object>) config.getParent().getParent().getParent().getAttribute("view_manager_price_tick_font"));									
		paint.setTextSize((float) tickTextStyle.fontSize);
				
		for(int i = 0; i < p.length; i++) {
			int fillColor = AppUtils.parseColor(colors.get(6));
			int outlineColor = AppUtils.parseColor(colors.get(7));
			
			if(i == bin) {
				fillColor = AppUtils.parseColor(colors.get(0));
				outlineColor = AppUtils.parseColor(colors.get(1));
			}
			else if(i == maxIndex) {
				fillColor = AppUtils.parseColor(colors.get(2));
				outlineColor = AppUtils.parseColor(colors.get(3));
			}
			else if(i == minIndex) {
				fillColor = AppUtils.parseColor(colors.get(4));
				outlineColor = AppUtils.parseColor(colors.get(5));
			}
			
			paint.setColor(fillColor);
			// Alpha is applied after setColor, since setColor replaces the alpha as well; fills
			// are drawn at 0x44.
			paint.setAlpha(0x44);
			
			Rect r = new Rect((int) p[i][0].x, (int) p[i][0].y, (int) p[i][1].x, (int) p[i][1].y);
			
			CanvasUtils.drawRect(canvas, new Bounds(r), paint, fillColor, outlineColor);
					
			paint.setColor(textColor);
			
			// With right alignment the text ends at the bar's far end, midway between its top and
			// bottom edges.
			canvas.drawText(String.format("%s" , labels[i]), (float)p[i][1].x, (float)(p[i][0].y + p[i][1].y)/2f + off, paint);
		}
		
		paint.setColor(paintColor);
		paint.setStyle(style);
		paint.setTextAlign(textAlign);	
	}
	
	@Override
	public int getTypeId() {
		return IndicatorCodes.SELLING_BAR_CODE;
	}	
	
	@Override
	public LineOptions getSettings() {
		// Default option 0 is stored before the base class builds settings, so the option is
		// present in the config.
		if(config.getAttribute("indicator_option") == null) config.putAttribute("indicator_option", 0);
		
		return super.getSettings();
	}
	
	@Override
	public void readParams() {
		// binCount comes from the first parameter, and initPaint reruns so the series name shows
		// the new count.
		binCount = params.get(0).intValue();
		
		initPaint();		
	}	
	
	public final void calcDistribution() {
		UnitData[] units = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(units == null) return;	
		int nUnits = units.length;
		if(nUnits == 0) return; 
		
		if(binCount == 0) {
			ratios = null;
			return;
		}
		// Returning here keeps the previous ratios; draw catches this case with its own startIndex
		// check.
		if(startIndex >= nUnits) return;
		
		ratios = null;
		ratios = new double[binCount];
							
		// The price range uses closes (values[3]) only, over [startIndex, min(endIndex, nUnits)).
		maxPrice = units[startIndex].values[3];
		minPrice = units[startIndex].values[3];		
		
		for(int i = startIndex; i < Math.min(endIndex, nUnits); i++) {
			maxPrice = Math.max(maxPrice, units[i].values[3]);
			minPrice = Math.min(minPrice, units[i].values[3]);
		} 			
					
		double delta = (maxPrice - minPrice)/binCount;
		
		volumes = null;
		volumes = new double[binCount];
		
		for(int i = 0; i < volumes.length; i++) {
			volumes[i] = 0;
		}		
		
		double totalVolume = 0;
		
		for(int i = startIndex; i < Math.min(endIndex, nUnits); i++) {
			// The bin is the close's offset divided by the bin width. For example, with min 100,
			// max 170 and 7 bins the width is 10, so close 135 lands in bin 3; close 170 computes
			// 7, which the next line folds into bin 6. If all closes are equal the width is 0, 0/0
			// is NaN and (int) NaN is 0, so all volume goes to bin 0.
			bin = (int)((units[i].values[3] - minPrice)/delta);
			if(bin == binCount) bin--;
			
			// Volume (values[4]) is truncated to int and made absolute before summing.
			volumes[bin] += Math.abs((int)units[i].values[4]);
			totalVolume += Math.abs((int)units[i].values[4]);
		}

		for(int i = 0; i < ratios.length; i++) {
			// Each ratio is the bin's volume over the total visible volume, so the ratios sum to
			// about 1; the division is done in float.
			ratios[i] = (float)volumes[i]/(float)totalVolume;   
		}		 
	}
	
	@Override
	public void setCount(int endIndex) {
		// Stores the given end index in count.
		this.count = endIndex;
	}	
}
