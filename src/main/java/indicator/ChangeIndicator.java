/*
 * Computes five price lines from each bar's high, low and close and hands most of them out.
 * resetState keeps the change line in this indicator's own series and writes the base, precede1,
 * precede2 and escort lines, plus a two-column precede matrix, into the data matrices of the five
 * siblings given to the constructor. Those siblings have empty resetState methods and only supply
 * labels, view offsets and drawing. Missing values carry the sentinel -1E20.
 */
package indicator;

import android.graphics.Paint;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class ChangeIndicator extends LineIndicator {
    public int firstPeriod;
    public int secondPeriod;
    public int thirdPeriod;
    public int offset;
    public int fourthPeriod;
    public PriceBaseIndicator baseIndicator;
    public Precede1Indicator precede1Indicator;
    public Precede2Indicator precede2Indicator;
    public EscortIndicator escortIndicator;
    public PathIndicator pathIndicator;

    public ChangeIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex,
                           PriceBaseIndicator baseIndicator,
                           Precede1Indicator precede1Indicator,
                           Precede2Indicator precede2Indicator,
                           EscortIndicator escortIndicator,
                           PathIndicator pathIndicator) {
        super(node, paint, dataIndex, arrayIndex);

        // The key's first element is the type id rounded down to a multiple of ten, so an id of
        // 123 looks up "120". dataTexts must be set before readParams, because readParams calls
        // initPaint, which reads dataTexts.get(0).
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(
                boardTexts,
                new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText", "IlmokChange"});

        jisuType = true;
        readParams();

        this.precede1Indicator = precede1Indicator;
        this.baseIndicator = baseIndicator;
        this.precede2Indicator = precede2Indicator;
        this.escortIndicator = escortIndicator;
        this.pathIndicator = pathIndicator;
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> parameters = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        // The legend label is the first text with firstPeriod in brackets, so firstPeriod 9
        // appends "[9]".
        param.name = dataTexts.get(0) + "[" + firstPeriod + "]";
        parameters.add(param);
        indicatorData.setParameters(parameters);
    }

    @Override
    public void resetState() {
        UnitData[] data = dataSet.getSeries().getUnits();
        // This series is cleared first, so any early return below leaves an empty change line and
        // leaves the sibling matrices untouched.
        indicatorData.loadFromUnits(null);
        if (data == null) return;
        int dataLength = data.length;
        if (dataLength == 0) return;
        if (secondPeriod < 1 || firstPeriod < 1) return;
        if (offset < 1 || fourthPeriod < 1) return;

        double[] changeLine = new double[dataLength];
        double[] baseLine = new double[dataLength];
        // Both precede arrays run offset slots past the last bar: with 5 bars and offset 2 they
        // have 7 entries, and indices 5 and 6 hold values projected ahead of the data.
        double[] precede1Line = new double[dataLength + offset];
        double[] precede2Line = new double[dataLength + offset];
        double[] escortLine = new double[dataLength];

        // values index 1 = high, 2 = low, 3 = close
        double lowestLow,highestHigh;
        // initialize lines
        for (int i = 0; i < dataLength; i++) {
            changeLine[i] = -1E20;
            baseLine[i] = -1E20;
            escortLine[i] = -1E20;
        }

        for (int i = 0; i < offset + dataLength; i++) {
            precede1Line[i] = precede2Line[i] = -1E20;
        }


        // calculate base line
        for (int i = secondPeriod - 1; i < dataLength; i++) {
            highestHigh = data[i].values[1];
            lowestLow = data[i].values[2];
            for (int k = i - 1; k >= (i - (secondPeriod - 1)); k--) {
                highestHigh = Math.max(highestHigh, data[k].values[1]);
                lowestLow = Math.min(lowestLow, data[k].values[2]);
            }
            baseLine[i] = (highestHigh + lowestLow) / 2.0;
        }

        // calculate change line
        for (int i = firstPeriod - 1; i < dataLength; i++) {
            highestHigh = data[i].values[1];
            lowestLow = data[i].values[2];
            for (int k = i - 1; k >= (i - (firstPeriod - 1)); k--) {
                highestHigh = Math.max(highestHigh, data[k].values[1]);
                lowestLow = Math.min(lowestLow, data[k].values[2]);
            }
            changeLine[i] = (highestHigh + lowestLow) / 2.0;
        }

        // calculate precede2 line
        for (int i = fourthPeriod - 1 + offset; i < offset + dataLength; i++) {
            // calculate precede2[i]
            if ((i - offset) >= 0) {
                highestHigh = data[i - offset].values[1];
                lowestLow = data[i - offset].values[2];
                for (int k = i - offset - 1; k >= i - (fourthPeriod - 1) - offset; k--) {
                    highestHigh = Math.max(highestHigh, data[k].values[1]);
                    lowestLow = Math.min(lowestLow, data[k].values[2]);
                }
                precede2Line[i] = (highestHigh + lowestLow) / 2.0;
            }
        }

        // precede1Line[i] averages the change and base values of bar i - offset. The loop starts
        // where both can exist, and the sentinel test skips any bar where either is missing.
        for (int i = Math.max(secondPeriod, firstPeriod) + offset - 1; i < offset + dataLength; i++) {
            // calculate precede1[i]
            if (changeLine[i - offset] == -1E20 || baseLine[i - offset] == -1E20) continue;
            precede1Line[i] = (changeLine[i - offset] + baseLine[i - offset]) / 2.0;
        }

        // calculate escort line
        for (int i = 0; i < dataLength - thirdPeriod + 1; i++) {
            if (i + thirdPeriod - 1 >= 0 && i + thirdPeriod - 1 < dataLength) {
                if (data[i + thirdPeriod - 1].values[3] != 0.0)
                    escortLine[i] = data[thirdPeriod + i - 1].values[3];
            }
        }

        // Column order matters, because PathIndicator.draw reads series 0 as precede1 and series 1
        // as precede2.
        double[][] skinCloudLines = new double[offset + dataLength][2];
        for (int i = 0; i < skinCloudLines.length; i++) {
            skinCloudLines[i][0] = precede1Line[i];
            skinCloudLines[i][1] = precede2Line[i];
        }

        indicatorData.setSingleColumn(changeLine);
        baseIndicator.getDataMatrix().setSingleColumn(baseLine);
        precede1Indicator.getDataMatrix().setSingleColumn(precede1Line);
        precede2Indicator.getDataMatrix().setSingleColumn(precede2Line);
        escortIndicator.getDataMatrix().setSingleColumn(escortLine);
        pathIndicator.getDataMatrix().setValues(skinCloudLines);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.ILMOK_CHANGE_CODE;
    }

    @Override
    public void readParams() {
        // The slots are 0 change period, 1 base period, 2 escort shift, 3 forward offset and 4
        // precede2 period. The sibling indicators read these same slot numbers for their labels
        // and offsets.
        firstPeriod = params.get(0).intValue();
        secondPeriod = params.get(1).intValue();
        thirdPeriod = params.get(2).intValue();
        offset = params.get(3).intValue();
        fourthPeriod = params.get(4).intValue();
        initPaint();
    }


}
