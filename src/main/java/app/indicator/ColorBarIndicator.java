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

/**
 * Step line over the closing values, each step colored by the direction of its bar.
 */
public class ColorBarIndicator extends BaseIndicator
{
	/**
	 * One index into colorNames per series point. It stays null until updateColors runs with data
	 * and a day count other than 366.
	 */
	public int[] colorIndexes;
	
	public ColorBarIndicator(ChartNode node, Paint paint, int set, int index)
	{
		super(node, paint, set, index);
		
		dataNames = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingKey,
				new String[]{String.valueOf(getPeriod()-getPeriod()%10), "DataText"});
		
		colorIndexes = null;
		
		active = true;
		
		initialize();
	}
	
	@Override
	public void loadSeries() {
		ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();
		
		SeriesParameter param = new SeriesParameter();
		param.name = dataNames.get(0);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataNames.get(1);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataNames.get(2);
		parameters.add(param);
		
		param = new SeriesParameter();
		param.name = dataNames.get(3);
		parameters.add(param);
		
		series.setParameters(parameters);
	}
	
	@Override
	public void refreshData() {
		UnitData[] units;
		units = market.getInstance().getUnits();
		series.setData(null);
		
		if(units == null)
			return;
		series.setData(units);
		
		updateColors();
	}
	
	@Override
	public void updateBounds()
	{	
		super.updateBounds();
		
		double[][] seriesData = series.getData();
		
		for(int i = startIndex; i < endIndex; i++)
		{
			double maxValue2 = seriesData[i][1];
			double minValue2 = seriesData[i][2];
			
			maxValue = Math.max(maxValue, maxValue2);
			minValue = Math.min(minValue, minValue2);
		}
	}
	
	@Override
	public void drawIndicator(Canvas canvas)
	{
		// This is the same day-count check under which updateColors leaves colorIndexes null.
		if(market.getDayCount() == 366)
			return;
		
		double[][] seriesData = series.getData();
		if(seriesData == null)
			return;
		int count = series.getCount();
		
		if(count == 0)
			return;
		
		int start = findStartIndex(series);
		
		// Nothing is drawn unless at least one visible point lies at or after start.
		if(start >= Math.min(maxPoints, count))	return;
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(false);
		int colorIndex = colorIndexes[start];
		paint.setColor(AppUtils.parseColor(colorNames.get(colorIndex)));
		paint.setStyle(Style.STROKE);
		
		// Column 3 is the value being stepped. Columns 1 and 2 only widen the bounds.
		double y0 = yOf(seriesData[start][3]);
		double x0 = xOf(start);	
		double x1 = xOf(start+1);
		
		path.moveTo((float)x0, (float)y0);
		path.lineTo((float)x1, (float)y0);
		canvas.drawPath(path, paint);
		path.reset();
		
		// Each pass draws a vertical riser at x1 from the previous value to this one, then a
		// horizontal run to the next x, in that point's color.
		for(int i = 0; i < Math.min(maxPoints, count)-start-1; i++)
		{
			double y1 = yOf(seriesData[start+i][3]);
			double x2 = xOf(start+i+1);			
			
			colorIndex = colorIndexes[start+i];
			
			paint.setColor(AppUtils.parseColor(colorNames.get(colorIndex)));
			paint.setStyle(Style.STROKE);
															
			path.moveTo((float)x1, (float)y0);
			path.lineTo((float)x1, (float)y1);
			path.lineTo((float)x2, (float)y1);
										
			canvas.drawPath(path, paint);
			path.reset();	
			y0 = y1;
			x1 = x2;
		}
		
		path.reset();					
		
		// "+start-start" cancels out, so this is the last visible index, min(maxPoints, count) -
		// 1.
		colorIndex = colorIndexes[Math.min(maxPoints, count)+start-start-1];
		paint.setColor(AppUtils.parseColor(colorNames.get(colorIndex)));
		paint.setStyle(Style.STROKE);
										
		path.moveTo((float)x1, (float)y0);			
		double y1 = yOf(seriesData[Math.min(maxPoints, count)+start-start-1][3]);									
		path.lineTo((float)x1, (float)y1);		
										
		canvas.drawPath(path, paint);
		paint.setAntiAlias(true);
	}
	
	@Override
	public int getPeriod()
	{			
		return 70;
	}
	
	
	@Override
	public String getLabel() {
		String label = null;
		
		label = String.valueOf(appContext.getValue("indicator_label"));	
		
		if(label.equals("null") || label.length()==0)
			label = market.getDefaultLabel();
		return label ;
	}
	
	@Override
	public void initialize() {
		refreshCount = false;		
		loadSeries();
		updateColors();
	}
	
	public final void updateColors() { 		
		
		colorIndexes = null;
		if (series.getData() == null)
			return;
		if(market.getDayCount() == 366)
			return;
		int option;
		option = 0;
		
		if(appContext.getValue("indicator_option")!=null)
			option = ((Number)appContext.getValue("indicator_option")).intValue();
		
		// Units digit selects the color for unchanged bars, the rest selects the compared value
		int optionType = option%10;
		// For example, option 12 gives optionType 2 and optionParam 10.
		int optionParam = option-option%10;
		
		colorIndexes = new int[series.getCount()];

		double[] units = series.getData()[0];
				
		int curColor;

		// This seeds curColor from the first bar's direction. The loop starts at 0 with oldClose
		// equal to that bar's own close, so index 0 is recomputed.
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
		
		double oldClose = units[3];
		double newClose = 0;
		colorIndexes[0] = curColor;
		for(int i = 0; i < series.getCount(); i++)
		{
			units = series.getData()[i];
			
			newClose = units[3];
			
			if(units[0] < newClose)
			{
				// optionParam 10 compares column 0 with the previous close; any other value
				// compares the new close. A rising bar that is not above the previous close gets
				// 1, otherwise 0.
				if(optionParam == 10 ? units[0] <= oldClose : newClose <= oldClose) {
					curColor = 1;
				} else {
					curColor = 0;
				}
			}
			else if(units[0] > newClose)
			{
				// A falling bar that is not below the previous close gets 2, otherwise 3.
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
				
				// An unchanged bar follows its move against the previous close. On a tie it gets 0
				// only if the last color was 0 or 1.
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
