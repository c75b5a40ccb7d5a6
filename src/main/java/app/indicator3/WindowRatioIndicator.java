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
	public int mode;

	public WindowRatioIndicator(ChartNode node, Paint paint, int penIndex, int param)
	{
		super(node, paint, penIndex, param);

		// mode is still 0 here, so getTypeId() is 5121. Both 5121 and 5122 round down to the
		// "5120" settings key.
		dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
		mode = param;
		jisuType = true;
		readParams();
	}

	@Override
	public void initPaint()
	{
		// labels must hold at least two entries because mode 1 uses index 1.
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

		double[] temp_01 = new double[count];
		double[] temp_02 = new double[count];

		for(int i = 0 ; i < count ; i++)
		{
			temp_01[i] = -1e20;
			temp_02[i] = -1e20;
		}

		double price_01 = 0;
		double price_02 = 0;

		int start = 0;

		// Mode 0 computes sum(values[1]-values[0]) over sum(values[0]-values[2]) across the last
		// window units, times 100. The first window-1 points stay missing.
		if(mode == 0)
		{
            start = window - 1;

			for(int i = start ; i < count ; i++)
			{
				price_01 = 0;
				price_02 = 0;
				
				for(int j = 0 ; j < window ; j++)
				{
					price_01 += units[i - j].values[1] - units[i - j].values[0];
					price_02 += units[i - j].values[0] - units[i - j].values[2];
				}

				temp_01[i] = price_02;
				temp_02[i] = price_01;
			}
		}
		else
		{
            // Mode 1 also reads the previous unit's values[3], so it starts at index window to
            // keep i-j-1 at 0 or above.
            start = window;

			for(int i = start ; i < count ; i++)
			{
				price_01 = 0;
				price_02 = 0;
				double now, yestoday;
				for(int j = 0 ; j < window ; j++)
				{
					now = units[i - j].values[1] - units[i - j - 1].values[3];
					yestoday = units[i - j - 1].values[3] - units[i - j].values[2];
					
					price_01 += now;
					price_02 += yestoday;
				}
				temp_01[i] = price_02;
				temp_02[i] = price_01;
			}
		}

		double[] data = new double[count];
		
		for(int i = 0 ; i < count ; i++)
        {
            if(temp_02[i] == -1e20 || temp_01[i] == -1e20)
            {
                data[i] = -1e20;
            }
            else
            {
                // A zero denominator yields 0 instead of infinity or NaN. Example: sums 6 over 4
                // give 150.
                if(temp_01[i] != 0)
                {
                    data[i] = temp_02[i] / temp_01[i] * 100;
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
		// Mode 0 gives 5121 and mode 1 gives 5122.
		return IndicatorCodes.ABRATIO_CODE + 1 + mode;
	}

	@Override
	public void readParams()
	{
		// The window comes from params at index mode, so params needs mode+1 entries.
		window = params.get(mode).intValue();

		initPaint();
	}
}
