/*
 * Measures, for each bar, how far an exponential moving average of column 3 has moved over the
 * last secondWindow bars, and publishes it as one labelled line. readParams copies the two window
 * sizes from params positions 0 and 1 and rebuilds the label. resetState returns early without
 * setting a column when units are missing or empty, either window is below 1, or the column or
 * average is null.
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

public class DifferenceWindowIndicator extends LineIndicator
{
	public int firstWindow;
	public int secondWindow;

	public DifferenceWindowIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);

		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});

		readParams();
	}

	@Override
	public void initPaint()
	{
		// The label shows both windows, for example "X[10, 5]" for windows 10 and 5.
		String label = String.format("%s[%d, %d]", dataTexts.get(0), firstWindow, secondWindow);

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
		
		if((firstWindow < 1) || (secondWindow < 1))
        {
            return;
        }

		double[] close = dataSet.getSeries().getColumn(3);

		if(close == null)
        {
            return;
        }

		double[] firstData = SeriesMath.exponentialMovingAverage(close, firstWindow);
		
		if(firstData == null)
        {
            return;
        }

		double[] result = new double[count];

		// Slots before the larger window are marked -1e20, the value this code treats as empty.
		for(int i=0; i < Math.max(firstWindow, secondWindow) && i < count; i++)
        {
            result[i] = -1e20;
        }

		// Starting at the larger window keeps i - secondWindow at zero or above.
		int start = Math.max(secondWindow, firstWindow);
		
		for(int i = start ; i < count ; i++)
		{
			// With firstWindow 10 and secondWindow 5, bar 12 becomes ema[12] - ema[7], unless
			// ema[7] holds the -1e20 empty marker, in which case bar 12 is empty too.
			if(firstData[i - secondWindow] == -1e20)
			{
				result[i] = -1e20;
			}
			else
			{
				result[i] = firstData[i] - firstData[i - secondWindow];
			}
		}

		indicatorData.setSingleColumn(result);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.SONAMOMENTUM_CODE;
	}

	@Override
	public void readParams()
	{
		firstWindow = params.get(0).intValue();
		secondWindow = params.get(1).intValue();

		initPaint();
	}
}
