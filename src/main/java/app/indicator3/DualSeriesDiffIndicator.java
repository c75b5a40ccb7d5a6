/*
 * Combines two MomentumRatioIndicator inputs into one line. For each bar it takes the absolute gap
 * between their first columns as a percentage of their sum, then smooths the result with an
 * exponential moving average over window. The inputs are not recomputed here: resetState reads
 * their current data matrices, so they must already be filled. setSeries hands the same owner to
 * both inputs before itself.
 */
package app.indicator3;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.Chart;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class DualSeriesDiffIndicator extends LineIndicator
{
	public MomentumRatioIndicator firstSeries;
	public MomentumRatioIndicator secondSeries;
	public int window;

	public DualSeriesDiffIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, MomentumRatioIndicator prv1, MomentumRatioIndicator prv2)
	{
		super(node, paint, dataIndex, arrayIndex);
		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
		firstSeries = prv1;
		secondSeries = prv2;
		readParams();
		jisuType = true;
	}

	@Override
	public void initPaint()
	{
		String label = dataTexts.get(0) + "[" + window + "]";

		ArrayList<SeriesParameter> arrayList = new ArrayList<SeriesParameter>();
		SeriesParameter parameterInfo = null;

		parameterInfo = new SeriesParameter();
		parameterInfo.name = label;
		arrayList.add(parameterInfo);

		indicatorData.setParameters(arrayList);
	}

	@Override
	public void resetState()
	{
		UnitData[] units = dataSet.getSeries().getUnits();

		indicatorData.loadFromUnits(null);


        if(units == null)
        {
            return;
        }
		int count = units.length;

		if(count == 0)
        {
            return;
        }
		
		// Only a zero window is rejected here.
		if(window == 0)
        {
            return;
        }
		
		double[] firstValues = firstSeries.getDataMatrix().getColumn(0);
		double[] secondValues = secondSeries.getDataMatrix().getColumn(0);

		if(firstValues == null || secondValues == null)
        {
            return;
        }

		double[] data = new double[count];
		
		for(int i = 0 ; i < count ; i++)
		{
			// Only the first input is checked for the -1e20 empty marker; when it is empty the
			// output slot stays empty.
			if(firstValues[i] == -1e20)
            {
                data[i] = -1e20;
            }
			else
			{
			    double sum = firstValues[i] + secondValues[i];
			    // With 30 and 10 the value is |30 - 10| / 40 * 100 = 50; a zero sum yields 0
			    // instead of a division by zero.
			    data[i] = sum == 0 ? 0 : Math.abs(firstValues[i] - secondValues[i]) / sum * 100;
			}
		}
		
		// The array returned by the moving average replaces data and is what gets published.
		data = SeriesMath.exponentialMovingAverage(data, window);

		indicatorData.setSingleColumn(data);
	}
	
	@Override
	public void setSeries(Chart owner)
	{
		// Both inputs receive owner before super.setSeries, so they are bound to the same chart as
		// this indicator.
		firstSeries.setSeries(owner);
		secondSeries.setSeries(owner);

		super.setSeries(owner);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.ADX_CODE;
	}

	@Override
	public void readParams()
	{
		window = params.get(0).intValue();

		initPaint();
	}
}
