/*
 * Copies the first entry of each unit's values array, unchanged, into a single column shown under
 * a fixed label. It reads no settings text and no params, so readParams only builds the one series
 * entry.
 */
package app.indicator3;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.constants.IndicatorCodes;

public class RawFirstColumnIndicator extends ColumnIndicator
{
	public RawFirstColumnIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);
		readParams();
	}

	@Override
	public void initPaint()
	{
		ArrayList<SeriesParameter> arrayList = new ArrayList<SeriesParameter>();

		SeriesParameter parameterInfo = new SeriesParameter();
		// getLabel returns the same literal, so the two must change together.
		parameterInfo.name = "외국인";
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

		double[] data = new double[count];

		for(int i = 0 ; i < count ; i++)
        {
            data[i] = -1e20;
        }

		for(int i = 0 ; i < count ; i++)
		{
			// Each unit must have at least one value; output bar i is exactly units[i].values[0].
			data[i] = units[i].values[0];
		}

		indicatorData.setSingleColumn(data);
	}

	@Override
	public int getTypeId()
	{
		return IndicatorCodes.FOREIGN_CODE;
	}

	@Override
	public String getLabel()
	{
		return "외국인";
	}

	@Override
	public void readParams()
	{
		initPaint();
	}
}
