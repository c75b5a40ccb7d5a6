/*
 * Draws a fan of simple moving averages of column 3, with periods start, start + step, start + 2 *
 * step and so on, for count lines. resetState stores all the lines as a two-dimensional value
 * array, and updateRange widens the vertical range to cover their visible parts. draw turns each
 * line into points and strokes them with the first configured color through a shared Path. The
 * field count is the number of lines; super.count is the base class's own count and serves here as
 * the upper bound of the indexes scanned and drawn.
 */
package app.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.chart.SeriesParameter;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import app.chart.display.SeriesMath;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.geometry.Point;
import chart.constants.IndicatorCodes;

public class MultiPeriodAverage extends BaseIndicator {
    public Path path;
    public int start;
    /**
     * Default step used until params are read; readParams overwrites it.
     */
    public int step = 5;
    public int count;

    @SuppressWarnings("unchecked")
    public MultiPeriodAverage(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
        int groupId = getTypeId() - getTypeId() % 10;
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(boardTexts,
                new String[]{String.valueOf(groupId), "DataText"});

        drawEnabled = true;
        readParams();
        // The path is created after readParams, which only rebuilds the header and does not use
        // it.
        path = new Path();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> headers = new ArrayList<>();
        SeriesParameter header1 = new SeriesParameter();
        header1.name = dataTexts.get(0) + "[" + start + " - " + step + " - " + count + "]";
        headers.add(header1);
        indicatorData.setParameters(headers);
    }

    @Override
    public void resetState() {
        double closeseries[] = dataSet.getSeries().getColumn(3);
        if (closeseries == null) {
            indicatorData.loadFromUnits(null);
            return;
        }
        if (closeseries.length == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
        if (count == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }
        // E.g. start 5, step 5 and count 3 give periods 5, 10 and 15 in rows 0 to 2.
        double[][] series = new double[count][];
        for (int i = 0; i < count; i++) {
            series[i] = SeriesMath.simpleMovingAverage(closeseries, start + step * i);
        }
        indicatorData.setValues(series);
    }

    @Override
    public void updateRange() {
        // The base range is computed first, and each line below can only widen it.
        super.updateRange();
        if (indicatorData.getValues() == null) {
            return;
        }
        for (int j = 0; j < indicatorData.getValues().length; j++) {
            if (indicatorData.getValues()[j] == null) {
                continue;
            }
            double indMin = Double.MAX_VALUE;
            double indMax = -Double.MAX_VALUE;
            // Scans from startIndex up to the smaller of super.count and the line length, so a
            // short line is never read past its end.
            for (int i = startIndex; i < Math.min(super.count, indicatorData.getValues()[j].length); i++) {
                indMax = Math.max(indMax, indicatorData.getValues()[j][i]);
                indMin = Math.min(indMin, indicatorData.getValues()[j][i]);
            }
            // A line whose minimum or maximum equals the missing marker -1e20 is left out of the
            // range.
            if (indMax != -1e20 && indMin != -1e20) {
                maxValue = Math.max(maxValue, indMax);
                minValue = Math.min(minValue, indMin);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (drawEnabled == false) {
            return;
        }
        double[][] values = indicatorData.getValues();
        if (values == null) {
            return;
        }
        if (values.length == 0) {
            return;
        }
        // Style and color are saved and restored at the end, so the paint leaves draw in the state
        // it entered.
        Paint.Style orgPaintStyle = paint.getStyle();
        int orgColor = paint.getColor();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(AppUtils.parseColor(colors.get(0)));
        beginLineDraw();
        for (int i = 0; i < count; i++) {
            double dataSeries[] = values[i];
            if (dataSeries == null) {
                continue;
            }
            // Points start at the first valid value, and lines with no value before the drawing
            // bound are skipped.
            int firstPoint = firstValidIndex(dataSeries);
            int seriesStep = dataSeries.length;
            if (firstPoint >= Math.min(super.count, seriesStep)) {
                continue;
            }
            // E.g. a first valid index of 9 with a bound of 30 gives 21 points, for indexes 9 to
            // 29.
            Point[] points = new Point[Math.min(super.count, seriesStep) - firstPoint];
            for (int j = 0; j < points.length; j++) {
                if (firstPoint + j < dataSeries.length) {
                    points[j] = new Point(-1e20, -1e20);
                }
            }
            for (int j = 0; j < points.length; j++) {
                points[j].x = getXAt(firstPoint + j);
                points[j].y = valueToY(dataSeries[firstPoint + j]);
            }
            CanvasUtils.drawLine(canvas, visibleRange, points, path, paint);
            // indicatorPath is overwritten for each line, so after the loop it holds the last line
            // drawn; path is reset so the next line starts empty.
            indicatorPath.set(path);
            path.reset();
        }
        endLineDraw();
        paint.setStyle(orgPaintStyle);
        paint.setColor(orgColor);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.NET_CODE;
    }

    @Override
    public void readParams() {
        start = params.get(0).intValue();
        // The parameters are start, step and count, in that order.
        step = params.get(1).intValue();
        count = params.get(2).intValue();
        initPaint();
    }
}
