/*
 * Over a window of bars, computes summed upward spans divided by summed downward spans as a
 * percentage, in one of two modes chosen by arrayIndex. Mode 0 measures values[1] and values[2]
 * against each bar's own values[0]. Any other mode measures them against the previous bar's
 * values[3]. The mode also picks which params entry gives the window, which label text is shown
 * and which type code is reported, so one class serves two series.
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

public class WindowRatioIndicator extends LineIndicator
{
	public int window;
	/**
	 * Set from arrayIndex: 0 selects the same-bar mode and anything else the previous-bar mode.
	 */
	public int mode;

	public WindowRatioIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex)
	{
		super(node, paint, dataIndex, arrayIndex);

		// mode is still 0 when this runs, so both modes read their label list under the key
		// derived from ABRATIO_CODE + 1; initPaint then picks entry 0 or 1 from it.
		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
		mode = arrayIndex;
		jisuType = true;
		readParams();
	}

	@Override
	public void initPaint()
	{
		String label = dataTexts.get(0) + "[" + window + "]";

		if(mode != 0)
        {
            label = dataTexts.get(1) + "[" + window + "]";
        }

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

        // 일자 범위 유효 검사
        if(window < 1)
        {
            return;
        }

		double[] fallSums = new double[count];
		double[] riseSums = new double[count];

		for(int i = 0 ; i < count ; i++)
		{
			fallSums[i] = -1e20;
			riseSums[i] = -1e20;
		}

		double riseSum = 0;
		double fallSum = 0;

		int start = 0;

		if(mode == 0)
		{
            // The first full window of same-bar spans ends at index window - 1.
            start = window - 1;

			for(int i = start ; i < count ; i++)
			{
				riseSum = 0;
				fallSum = 0;
				
				for(int j = 0 ; j < window ; j++)
				{
					// With window 2, upward spans 3 and 5 and downward spans 2 and 2, the sums are
					// 8 and 4, which gives 200 below.
					riseSum += units[i - j].values[1] - units[i - j].values[0];
					fallSum += units[i - j].values[0] - units[i - j].values[2];
				}

				fallSums[i] = fallSum;
				riseSums[i] = riseSum;
			}
		}
		else
		{
            // Each term also reads the bar before, so the first index with a full window is
            // window, which keeps i - j - 1 at zero or above.
            start = window;

			for(int i = start ; i < count ; i++)
			{
				riseSum = 0;
				fallSum = 0;
				double rise, fall;
				for(int j = 0 ; j < window ; j++)
				{
					rise = units[i - j].values[1] - units[i - j - 1].values[3];
					fall = units[i - j - 1].values[3] - units[i - j].values[2];
					
					riseSum += rise;
					fallSum += fall;
				}
				fallSums[i] = fallSum;
				riseSums[i] = riseSum;
			}
		}

		double[] data = new double[count];
		
		for(int i = 0 ; i < count ; i++)
        {
            // Bars before the start keep the -1e20 empty marker.
            if(riseSums[i] == -1e20 || fallSums[i] == -1e20)
            {
                data[i] = -1e20;
            }
            else
            {
                // A zero downward sum yields 0 rather than a division by zero.
                if(fallSums[i] != 0)
                {
                    data[i] = riseSums[i] / fallSums[i] * 100;
                }
                else
                {
                    data[i] = 0;
                }
            }
		}

		indicatorData.setSingleColumn(data);
	}

	@Override
	public int getTypeId()
	{
		// Mode 0 reports ABRATIO_CODE + 1 and mode 1 reports ABRATIO_CODE + 2.
		return IndicatorCodes.ABRATIO_CODE + 1 + mode;
	}

	@Override
	public void readParams()
	{
		// Each mode reads its window from its own params position.
		window = params.get(mode).intValue();

		initPaint();
	}
}
