/*
 * Publishes the bar-to-bar percentage change of a simple moving average of column 3 as one
 * labelled line. readParams takes the window from params position 0 and rebuilds the label
 * "name[window]". resetState returns early without a column when units are missing or empty, the
 * window is below 1, or the average is null.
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

public class RateOfChangeIndicator extends LineIndicator
{
	public int window;

	public RateOfChangeIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);

		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
		jisuType = true;

		readParams();
	}

	@Override
	public void initPaint()
	{
		String label = String.format("%s[%d]", dataTexts.get(0), window);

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
			indicatorData.loadFromUnits(null);
			return;
		}
			
		if(window < 1)
		{
			indicatorData.loadFromUnits(null);
			return;
		}

		double[] close = dataSet.getSeries().getColumn(3);
		double[] sma = SeriesMath.simpleMovingAverage(close, window);
		
		if(sma == null)
		{
			indicatorData.loadFromUnits(null);
			return;
		}

		double[] data = new double[count];
		// Bar 0 has no previous average, so it is marked with the -1e20 empty value.
		data[0] = -1e20;
		
		for(int i = 1 ; i < count ; i++)
		{
			// An empty previous average makes this bar's change empty as well.
			if(sma[i - 1] == -1e20)
            {
                data[i] = -1e20;
            }
			else
			{
			    // With sma[i - 1] = 50 and sma[i] = 51 this yields (51 - 50) / 50 * 100 = 2.
			    data[i] = (sma[i] - sma[i - 1]) / sma[i - 1] * 100;
			}
		}

		indicatorData.setSingleColumn(data);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.SONAR_CODE;
	}

	@Override
	public void readParams()
	{
		window = params.get(0).intValue();

		initPaint();
	}
}
