/*
 * Keeps a running total of a per-bar value taken from each unit's values array and publishes it as
 * one labelled line. The constructor looks up the label list, then calls readParams, which only
 * calls initPaint. resetState does the calculation and reads the units the series holds at that
 * moment.
 */
package app.indicator3;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class AccumulatedDeltaIndicator extends LineIndicator
{
	public AccumulatedDeltaIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);

		// The settings key is the type code rounded down to a multiple of ten, so a code of 123
		// would read the "DataText" list under "120".
		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
		jisuType = true;

		readParams();
	}

	@Override
	public void initPaint()
	{
		String label = dataTexts.get(0);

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

		// loadFromUnits(null) is called before the guards, so every early return leaves
		// indicatorData as that call sets it and never reaches setSingleColumn.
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

		double[] data = new double[count];

		for(int i = 0 ; i < count ; i++)
        {
            data[i] = -1e20;
        }
		
		double df_Delta = 0;
		double l, h, c, v, delta;
		for(int i = 0 ; i < count ; i++)
		{
			double[] values = dataSet.getSeries().getUnits()[i].values;
			l = values[2];
			h = values[1];
			c = values[3];
			v = values[4];
			// Each values array needs at least five entries; with l = 10, h = 20, c = 18 and v =
			// 100 this is (8 - 2) / 10 * 100 = 60.
			delta = ((c - l) - (h - c)) / (h - l) * v;
			
			// When h equals l the division above gives NaN or infinity, so the step is forced to 0
			// to keep the running total finite.
			if(h == l)
            {
                delta = 0;
            }
				
			data[i] = df_Delta + delta;
			// Each slot holds the sum of every delta up to and including bar i.
			df_Delta = data[i];
		}

		indicatorData.setSingleColumn(data);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.ADLINE_CODE;
	}

	@Override
	public void readParams()
	{
		initPaint();
	}
}
