/*
 * Draws column 3 of each row as a step line whose segments take one of four configured colors,
 * chosen per row from how column 3 compares with column 0 and with the previous row's column 3.
 * The constructor loads the data texts, names four parameters and builds the color table, and
 * resetState reloads the rows from the data set's units and rebuilds it. updateColors fills
 * colorIndexes and draw reads it row by row, so the table must be rebuilt whenever the rows
 * change. Both draw and updateColors stop early when the data set's interval is 366.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 * Step line over the closing values, each step colored by the direction of its bar.
 */
public class ColorBarIndicator extends BaseIndicator
{
	/**
	 * One index into colors per row of indicatorData, written by updateColors; it stays null when
	 * there are no rows or the interval is 366.
	 */
	public int[] colorIndexes;
	
	public ColorBarIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);
		
		// Texts are looked up under the type id with its units digit cleared; for example, an id
		// of 123 reads the key "120".
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
		
		colorIndexes = null;
		
		drawEnabled = true;
		
		// readParams must run after dataTexts is set, because initPaint reads four entries from
		// it.
		readParams();
	}
	
	@Override
	public void initPaint() {
		ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();
		
		SeriesParameter param = new SeriesParameter();
		param.name = dataTexts.get(0);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataTexts.get(1);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataTexts.get(2);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataTexts.get(3);
		parameters.add(param);
		
		indicatorData.setParameters(parameters);
	}
	
	@Override
	public void resetState() {
		UnitData[] units;
		units = dataSet.getSeries().getUnits();
		// Clearing first means a data set without units leaves no stale rows behind.
		indicatorData.loadFromUnits(null);
		
		if(units == null)
			return;
		indicatorData.loadFromUnits(units);
		
		// Colors are recomputed after every reload, because colorIndexes needs one entry per
		// loaded row.
		updateColors();
	}
	
	@Override
	public void updateRange()
	{	
		super.updateRange();
		
		double[][] seriesData = indicatorData.getValues();
		
		for(int i = startIndex; i < endIndex; i++)
		{
			// Column 1 raises the top and column 2 lowers the bottom, for rows from startIndex up
			// to but not including endIndex.
			maxValue = Math.max(maxValue, seriesData[i][1]);
			minValue = Math.min(minValue, seriesData[i][2]);
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		if(dataSet.getInterval() == 366)
			return;
		
		double[][] seriesData = indicatorData.getValues();
		if(seriesData == null)
			return;
		int count = indicatorData.rowCount();
		
		if(count == 0)
			return;
		
		int start = findStartIndex(indicatorData);
		
		if(start >= Math.min(count, count))	return;
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(false);
		int colorIndex = colorIndexes[start];
		paint.setColor(AppUtils.parseColor(colors.get(colorIndex)));
		paint.setStyle(Style.STROKE);
		
		// The first visible row gets a flat run at its column-3 level, from its own x to the next
		// row's x.
		double y0 = valueToY(seriesData[start][3]);
		double x0 = getXAt(start);	
		double x1 = getXAt(start+1);
		
		indicatorPath.moveTo((float)x0, (float)y0);
		indicatorPath.lineTo((float)x1, (float)y0);
		canvas.drawPath(indicatorPath, paint);
		indicatorPath.reset();
		
		// Each pass draws a riser at x1 from the previous level to row start+i's level, then a
		// flat run to the next row's x, in that row's color; y0 and x1 then carry the end point
		// forward.
		for(int i = 0; i < Math.min(count, count)-start-1; i++)
		{
			double y1 = valueToY(seriesData[start+i][3]);
			double x2 = getXAt(start+i+1);			
			
			colorIndex = colorIndexes[start+i];
			
			paint.setColor(AppUtils.parseColor(colors.get(colorIndex)));
			paint.setStyle(Style.STROKE);
															
			indicatorPath.moveTo((float)x1, (float)y0);
			indicatorPath.lineTo((float)x1, (float)y1);
			indicatorPath.lineTo((float)x2, (float)y1);
										
			canvas.drawPath(indicatorPath, paint);
			indicatorPath.reset();	
			y0 = y1;
			x1 = x2;
		}
		
		indicatorPath.reset();					
		
		// start-start cancels, so this is the last row; it closes the line with a riser at the
		// final x up or down to its own level.
		colorIndex = colorIndexes[Math.min(count, count)+start-start-1];
		paint.setColor(AppUtils.parseColor(colors.get(colorIndex)));
		paint.setStyle(Style.STROKE);
										
		indicatorPath.moveTo((float)x1, (float)y0);			
		double y1 = valueToY(seriesData[Math.min(count, count)+start-start-1][3]);									
		indicatorPath.lineTo((float)x1, (float)y1);		
										
		canvas.drawPath(indicatorPath, paint);
		indicatorPath.reset();
		paint.setAntiAlias(true);
	}
	
	@Override
	public int getTypeId()
	{			
		return IndicatorCodes.MAIN_STAIR_CODE;
	}
	
	
	@Override
	public String getLabel() {
		String label = null;
		
		// String.valueOf turns a missing attribute into the text "null", which is checked below
		// together with the empty label.
		label = String.valueOf(config.getAttribute("indicator_label"));	
		
		if(label.equals("null") || label.length()==0)
			label = dataSet.getCodeName();
		return label ;
	}
	
	@Override
	public void readParams() {
		abstractTick = false;		
		initPaint();
		updateColors();
	}
	
	public final void updateColors() { 		
		
		colorIndexes = null;
		if (indicatorData.getValues() == null || indicatorData.rowCount() == 0)
			return;
		if(dataSet.getInterval() == 366)
			return;
		int option;
		option = 0;
		
		if(config.getAttribute("indicator_option")!=null)
			option = ((Number)config.getAttribute("indicator_option")).intValue();
		
		// Units digit selects the color for unchanged bars, the rest selects the compared value
		int optionType = option%10;
		// Example: option 12 gives optionType 2 and optionParam 10, and option 3 gives optionType
		// 3 and optionParam 0.
		int optionParam = option-option%10;
		
		colorIndexes = new int[indicatorData.rowCount()];

		double[] units = indicatorData.getValues()[0];
				
		int curColor;

		// Row 0 seeds curColor: 0 when column 3 is at or above column 0, and 3 when it is below;
		// the default tie rule reads this seed for row 0.
		if(units[0] < units[3])
		{
			curColor = 0;
		}
		else if(units[0] > units[3])
		{
			curColor = 3;
		}
		else
		{
			curColor = 0;
		}
		
		// oldClose starts at row 0's own column 3, so inside the loop row 0 is compared with
		// itself.
		double oldClose = units[3];
		double newClose = 0;
		colorIndexes[0] = curColor;
		for(int i = 0; i < indicatorData.rowCount(); i++)
		{
			units = indicatorData.getValues()[i];
			
			newClose = units[3];
			
			// Rising row: with optionParam 10, column 0 is compared with the previous column 3;
			// otherwise column 3 is. Example: previous 12 and a row from 11 to 13 gives 0 by
			// default (13 > 12) but 1 with option 10 (11 <= 12).
			if(units[0] < newClose)
			{
				if(optionParam == 10 ? units[0] <= oldClose : newClose <= oldClose) {
					curColor = 1;
				} else {
					curColor = 0;
				}
			}
			else if(units[0] > newClose)
			{
				// A falling row mirrors the rising case: 2 when the compared value is at or above
				// the previous column 3, otherwise 3.
				if(optionParam == 10 ? units[0] >= oldClose : newClose >= oldClose) {
					curColor = 2;
				} else {
					curColor = 3;
				}
			}
			else if(optionType == 1)
			{
				curColor = 0;
			}
			else if(optionType == 2)
			{
				curColor = 3;
			}
			else
			{
				double value = units[0];
				if(optionParam != 10)
					value = newClose;
				
				// An unchanged row under other option types takes 0 above the previous column 3
				// and 3 below it; on a tie it keeps 0 if the prior color was 0 or 1, and otherwise
				// takes 3.
				if(value > oldClose || (!(value < oldClose) && curColor < 2)) {
					curColor = 0;
				} else {
					curColor = 3;
				}
			}
			
			oldClose = newClose;
			
			colorIndexes[i] = curColor;				
		}	
	}
}
