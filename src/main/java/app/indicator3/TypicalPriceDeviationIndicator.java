/*
 * Measures how far each bar's average of values[1], values[2] and values[3] sits from its simple
 * moving average, scaled by the mean absolute deviation over the same window. readParams takes
 * window from params position 0 and rebuilds the label. resetState builds three arrays in turn
 * (averaged price, moving average, mean deviation) and then combines them. It returns early
 * without a column when units are missing or empty, the window is below 1 or larger than the unit
 * count, or the average is null.
 */
package app.indicator3;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class TypicalPriceDeviationIndicator extends LineIndicator
{
	public int window;

	public TypicalPriceDeviationIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);

		jisuType = true;

		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});

		readParams();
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
		UnitData[] data_unit = dataSet.getSeries().getUnits();

		indicatorData.loadFromUnits(null);

        if(data_unit == null)
        {
            return;
        }
		
		int count = data_unit.length;

        if(count == 0)
        {
            return;
        }
		
		if(window < 1)
		{
            return;
		}
		
		if(window > count)
        {
            return;
        }

		double[] arr_pri = new double[count];
		double[] arr_sma = null;
		double flotSum = 0;
		
		for(int i = 0 ; i < count ; i++)
		{
			arr_pri[i] = (data_unit[i].values[1] + data_unit[i].values[2] + data_unit[i].values[3]) / 3;
		}
		
		arr_sma = SeriesMath.simpleMovingAverage(arr_pri, window);
		
		if(arr_sma == null)
		{
			return;
		}

		double[] arr_meadev = new double[count];

		for(int i = 0 ; i < count ; i++)
		{
			arr_meadev[i] = -1e20;
		}

		// The first full window ends at index window - 1, so earlier bars keep -1e20 in
		// arr_meadev.
		for(int i = (window - 1) ; i < count ; i++)
		{
			flotSum = 0;
			
			for(int j = 0 ; j < window ; j++)
			{
				// Every deviation in the window is measured against the current bar's average, not
				// against the average of each earlier bar.
				flotSum += Math.abs(arr_pri[i - j] - arr_sma[i]);
			}

			if(flotSum != -1e20)
			{
				arr_meadev[i] = flotSum / window;
			}
			else
			{
				arr_meadev[i] = -1e20;
			}
		}

		double[] arr_result = new double[count];
		
		for(int i = 0 ; i < count ; i++)
		{
			// A zero deviation and the -1e20 empty marker both give 0, so bars before the first
			// full window show 0 rather than empty.
			if(arr_meadev[i] == 0)
			{
				arr_result[i] = 0;
			}
			else if(arr_meadev[i] ==-1e20)
			{
				arr_result[i] = 0;
			}
			else
			{
				// With window 3 and prices 10, 12, 14, sma is 12 and the deviation is (2 + 0 + 2)
				// / 3 = 4/3, so the result is (14 - 12) / (4/3 * 0.015) = 100.
				arr_result[i] = (arr_pri[i] - arr_sma[i]) / (arr_meadev[i] * 0.015);
			}
		}

		indicatorData.setSingleColumn(arr_result);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.CCI_CODE;
	}

	@Override
	public void readParams()
	{
		window = params.get(0).intValue();

		initPaint();
	}
}
