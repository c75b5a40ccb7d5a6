/*
 * Draws one bar per data point from a chosen column of the series toward zero, coloring each bar
 * by whether a price rose, fell or stayed flat. The "indicator_option" value carries two parts:
 * its ones digit picks the series column to plot, and its tens part picks how bars are classed.
 * resetState loads the column and then calls updateTrendStates, which fills trendStates with 0 for
 * a rise, 1 for a fall and 2 for no change. draw uses those states as indexes into both colors and
 * the fill flags, so trendStates must be rebuilt whenever the data changes.
 */
package app.indicator3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.LineOptions;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Bounds;
import chart.indicator.ColumnIndicator;
import chart.indicator.IndicatorBase;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class ColoredBarIndicator extends ColumnIndicator {
    /**
     * One state per unit of the series, 0 for up, 1 for down and 2 for flat, used by draw as an
     * index into colors; it stays null until values are loaded.
     */
    public int[] trendStates;

    public ColoredBarIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        // Texts are looked up under the type id rounded down to its group of ten, e.g. a type id
        // of 57 gives the key "50".
        this.dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[] { String.valueOf(this.getTypeId()-(this.getTypeId() % 10)), "DataText" });

        this.isPrice = true;
        // readParams also runs updateTrendStates, which leaves trendStates null while no values
        // are loaded yet.
        readParams();
    }
    @Override
    public void initPaint()
    {
        // The ones digit of the option picks the label: 4 uses the first data text, any other
        // digit the second; an unset option counts as 4.
        int code = config.getAttribute("indicator_option") != null ? ((Number) config.getAttribute("indicator_option")).intValue() : 4;

        ArrayList<SeriesParameter> params = new ArrayList<>();
        SeriesParameter param = new SeriesParameter();
        if(code % 10 == 4) {
            param.name = dataTexts.get(0);
        }
        else {
            param.name = dataTexts.get(1);
        }
        params.add(param);

        indicatorData.setParameters(params);
    }
    @Override
    public void resetState() {
        this.jisuType = false;
        UnitData[] units = dataSet.getSeries().getUnits();
        // Clears old values first, so each early return below leaves the indicator empty.
        indicatorData.loadFromUnits(null);

        if(units == null) {
            return;
        }
        if(units.length == 0) {
            return;
        }

        int code = config.getAttribute("indicator_option") != null ? ((Number) config.getAttribute("indicator_option")).intValue() : 4;
        // The ones digit picks the column, e.g. option 34 plots column 4.
        double[] dataset = dataSet.getSeries().getColumn(code % 10);
        if(dataset == null) {
            return;
        }

        indicatorData.setSingleColumn(dataset);
        // Must follow setSingleColumn, because updateTrendStates returns early while no values are
        // loaded.
        updateTrendStates();
    }
    @Override
    public void updateRange() {
        super.updateRange();

        // Overrides the lower padding that super.updateRange set, so no extra space is added below
        // the range.
        this.minPadding = 0.0;
    }

    @Override
    public void draw(Canvas canvas) {
        indicatorPath.reset();
        drawEnabled = (Boolean) config.getAttribute("indicator_visible");
        if(!drawEnabled) {
            return;
        }

        indicatorPath.reset();

        if(indicatorData.getValues() == null) {
            return;
        }
        double[] dataset = indicatorData.getColumn(0);
        int count = dataset.length;
        if(count == 0) {
            return;
        }

        // Nothing is drawn when the first visible index is at or past the smaller of the indicator
        // count and the data length.
        int start = this.findStartIndex(indicatorData);
        if(start >= Math.min(this.count, count)) {
            return;
        }

        // Saves the shared paint's color and style, which the loop changes for each bar, so they
        // can be put back at the end.
        int computedColor = paint.getColor();
        Paint.Style style = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);

        // Fill flags are matched to colors by index; missing entries are padded with true so every
        // trend state has a flag, e.g. three colors and one flag give [flag, true, true].
        ArrayList<Object> fillList = (ArrayList<Object>) config.getAttribute("indicator_color_fill_option");
        if(fillList == null) {
            fillList = new ArrayList<Object>();
            for(int i = 0;i < colors.size();i++) {
                fillList.add(true);
            }
        }
        if(colors.size() - fillList.size() > 0) {
            int fillElemCount = colors.size() - fillList.size();
            for(int i = 0;i < fillElemCount;i++) {
                fillList.add(true);
            }
        }

        boolean isFill = false;
        Path linePath = null;
        for(int i = 0;i < Math.min(this.count, count) - start;i++) {
            linePath = new Path();

            int index = start + i;
            int barX = (int) this.getXAt(index);

            // The bar spans from the value's y to the y of zero, so negative values extend below
            // the zero line.
            double barLY = this.valueToY(dataset[index]);
            double barRY = this.valueToY(0.0);

            // trendStates is sized to the unit count in updateTrendStates and must cover every
            // drawn index.
            int colorIndex = trendStates[index];
            isFill = (Boolean) fillList.get(colorIndex);
            paint.setColor(AppUtils.parseColor(colors.get(colorIndex)));
            paint.setStyle(isFill ? Paint.Style.FILL : Paint.Style.STROKE);

            Bounds[] barCoordinates = IndicatorBase.sharedRanges;
            // Bars are drawn only for indexes that the shared range array covers.
            if(barCoordinates != null && index < barCoordinates.length) {
                int barWidth = (int) getBarWidth(index);
                // The rectangle is centered on the bar's x; its height barRY - barLY can be
                // negative.
                CanvasUtils.drawRect(canvas, new Bounds(barX - barWidth / 2.0, barLY, barWidth, barRY - barLY),
                        linePath, paint);
                // Each bar's outline is also collected into indicatorPath.
                indicatorPath.addPath(linePath);
            }
        }

        paint.setStyle(style);
        paint.setColor(computedColor);
    }
    @Override
    public int getTypeId() {
        return IndicatorCodes.VOLUME_CODE;
    }
    @Override
    public LineOptions getSettings() {
        if(config.getAttribute("indicator_option") == null) {
            // Seeds the option with 34, meaning column 4 and trace type 30, before the base
            // settings are built.
            config.putAttribute("indicator_option", 34);
        }

        return super.getSettings();
    }
    @Override
    public void readParams() {
        this.initPaint();
        this.updateTrendStates();
    }
    public final void updateTrendStates() {
        this.trendStates = null;
        if(indicatorData.getValues() == null) {
            return;
        }

        // The tens part is the trace type, e.g. 34 gives 30; an unset option counts as 30 here.
        int selectedTraceType = config.getAttribute("indicator_option") != null ? ((Number) config.getAttribute("indicator_option")).intValue() : 30;

        int traceType = selectedTraceType - (selectedTraceType % 10);

        this.trendStates = null;
        this.trendStates = new int[dataSet.getSeries().getUnits().length];

        // Trace type 0: every bar gets state 2, so all bars share one color.
        if(traceType == 0) {
            for(int i = 0;i < dataSet.getSeries().getUnits().length;i++) {
                this.trendStates[i] = 2;
            }
        }
        else if(traceType == 40) {
            double curItemO = 0.0;
            double curItemC = 0.0;
            for(int i = 0;i < dataSet.getSeries().getUnits().length;i++) {
                curItemO = dataSet.getSeries().getUnits()[i].values[0];
                curItemC = dataSet.getSeries().getUnits()[i].values[3];

                this.trendStates[i] = (curItemC > curItemO ? 0 : (curItemC < curItemO ? 1 : 2));
            }
        }
        else {
            // Other types compare one column with the previous unit: 20 uses column 1, 30 uses
            // column 4, and any other uses column 3. E.g. the values 10, 12, 12 give the states 0,
            // 0, 2.
            int targetIndex = traceType == 20 ? 1 : (traceType == 30 ? 4 : 3);
            double curItemC = 0.0;
            double preItemC = dataSet.getSeries().getUnits()[0].values[targetIndex];
            // The first unit has no predecessor and is set to state 0.
            this.trendStates[0] = 0;
            for(int i = 1;i < this.trendStates.length;i++) {
                curItemC = dataSet.getSeries().getUnits()[i].values[targetIndex];
                this.trendStates[i] = curItemC > preItemC ? 0 : (curItemC < preItemC ? 1 : 2);
                preItemC = curItemC;
            }
        }
    }

}
