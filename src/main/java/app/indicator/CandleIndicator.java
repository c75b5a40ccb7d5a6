/*
 * Turns the close column of the source series into two-value legs, each holding a start level and
 * an end level, and draws them as a colored step line. resetState scans the closes once. It
 * extends the current leg while price keeps moving the same way, and it opens a new leg only when
 * a reversal reaches threshold. With autoThreshold set, resetState first derives threshold from
 * the range of columns 1 and 2 through computeRange and rangeThreshold. updateRange sizes the axis
 * from both leg levels, and draw plots each leg's end level as horizontal runs joined by vertical
 * steps.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import chart.indicator.BaseIndicator;
import chart.geometry.Point;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.display.AppUtils;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.constants.IndicatorCodes;

public class CandleIndicator extends BaseIndicator {
    /**
     * Minimum move, measured against the last accepted close, that a reversal needs before
     * resetState opens a new leg; getLabel also shows it.
     */
    public double threshold;
    /**
     * Fraction of the value range used as the threshold when autoThreshold is on, and readParams
     * overwrites it from params[0]. A range of 100 to 120 with ratio 0.02 gives a threshold of
     * 0.4.
     */
    public double ratio = 0.02D;
    /**
     * When true, each resetState recomputes threshold, replacing any value assigned directly.
     */
    public boolean autoThreshold = true;

    public CandleIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
        // Keys use the type id rounded down to tens, so type id 140 reads "140".
        this.dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[]{String.valueOf(this.getTypeId() - this.getTypeId() % 10), "DataText"});
        // Same key as above; getLabel puts the first entry of this list in front of the threshold.
        this.labelTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[]{String.valueOf(this.getTypeId() - this.getTypeId() % 10), "LabelText"});
        // readParams, called next, sets this back to false, so a new instance ends with it false.
        this.jisuType = true;
        // Must come after the dataTexts lookup, because readParams calls initPaint, which reads
        // dataTexts entries 0 and 1.
        this.readParams();
    }

    @Override
    public void initPaint() {
        // Two named series, matching the two values of each leg unit that makePoint builds.
        ArrayList<SeriesParameter> st = new ArrayList<>();
        SeriesParameter stt = new SeriesParameter();
        stt.name = this.dataTexts.get(0);
        st.add(stt);
        stt = new SeriesParameter();
        stt.name = this.dataTexts.get(1);
        st.add(stt);
        this.indicatorData.setParameters(st);
    }

    @Override
    public void resetState() {
        // Clears the output first, so every early return below leaves an empty indicator instead
        // of stale legs.
        this.indicatorData.loadFromUnits(null);
        UnitData[] units = this.dataSet.getSeries().getUnits();
        if (units == null) {
            return;
        }

        ArrayList<UnitData> legs = new ArrayList<>();
        int length = units.length;
        if (length <= 0) {
            return;
        }

        int firstValid = -1;

        int i;
        // The loop runs to the end, but firstValid keeps only the first non-missing close.
        for(i = 0; i < length; ++i) {
            // Column 3 is the close; -1.0E20 marks a missing value in all three indicators.
            if (units[i].values[3] != -1.0E20D && firstValid < 0) {
                firstValid = i;
            }
        }

        // At least two positions must remain from firstValid (firstValid ≤ length - 2), or nothing
        // is produced.
        if (firstValid < 0 || firstValid > length - 2) {
            return;
        }

        // computeRange reads every source unit, not only the visible ones, so the derived
        // threshold does not change with scrolling.
        this.computeRange();
        if (this.autoThreshold) {
            this.threshold = this.rangeThreshold();
        }

        // opened means at least one leg exists, cMov is the last accepted close, ascend is the
        // direction of that last accepted move, and hasAscendValue means the next accepted move
        // must start a new leg rather than extend the last one.
        boolean opened = false;
        double cMov = 0.0D;
        boolean ascend = false;
        boolean hasAscendValue = true;

        for(i = firstValid; i < length; ++i) {
            if (units[i].values[3] == -1.0E20D) {
                // Processing stops at the first missing close after firstValid; later data is
                // ignored.
                break;
            }

            double close = units[i].values[3];
            // The first valid close only seeds cMov; it never produces a leg by itself.
            if (i == firstValid) {
                cMov = close;
            } else {
                boolean rising;
                if (close > cMov) {
                    rising = true;
                } else {
                    // An unchanged close is skipped without updating cMov or the direction.
                    if (!(close < cMov)) {
                        continue;
                    }

                    rising = false;
                }

                // a change of direction only counts once it moves at least the threshold
                if (opened && ascend != rising) {
                    // Example with threshold 1 and a last accepted close of 13: a close of 12.5 is
                    // skipped (0.5 < 1) and cMov stays 13, while a close of 10 (3 ≥ 1) starts a
                    // new leg.
                    if (!(Math.abs(cMov - close) >= this.threshold)) {
                        continue;
                    }

                    hasAscendValue = true;
                }

                UnitData d;
                // A new leg starts where the previous leg ended (its values[1]), so consecutive
                // legs join end to start; the very first leg starts at the first valid close.
                // Closes 10 then 12 give the leg [10, 12].
                if (hasAscendValue) {
                    double ascendValue;
                    if (legs.size() > 0) {
                        d = legs.get(legs.size() - 1);
                        ascendValue = d.values[1];
                    } else {
                        ascendValue = cMov;
                    }

                    d = this.makePoint(units[i].date, units[i].time, ascendValue, close);
                    legs.add(d);
                    hasAscendValue = false;
                } else {
                    // For a move in the same direction, the last leg is replaced, keeping its
                    // start, only when the close goes past its end; the replacement takes this
                    // bar's date and time. Closes 10, 12, 13 give the single leg [10, 13] dated at
                    // the 13 bar.
                    d = legs.get(legs.size() - 1);
                    if (rising) {
                        if (close > d.values[1]) {
                            legs.remove(legs.size() - 1);
                            d = this.makePoint(units[i].date, units[i].time, d.values[0], close);
                            legs.add(d);
                        }
                    } else if (close < d.values[1]) {
                        legs.remove(legs.size() - 1);
                        d = this.makePoint(units[i].date, units[i].time, d.values[0], close);
                        legs.add(d);
                    }
                }

                // cMov and ascend update for every accepted close, including one that did not
                // extend the leg.
                opened = true;
                cMov = close;
                ascend = rising;
            }
        }

        // The output has one row per leg, not one per source bar, so its rows do not line up with
        // the source series.
        this.indicatorData.loadFromUnits(legs.toArray(new UnitData[0]));
        // Reports the whole rebuilt series as changed: legs.size() units starting at 0.
        listener.onRangeChanged(0, legs.size(), legs.size());
    }

    /**
     * maxValue takes the largest column 1 over every source unit. No missing check is needed
     * there, because -1.0E20 never exceeds the starting value. minValue takes the smallest column
     * 2 that is not missing. Columns 1 and 2 of 120/100 and 118/95 give max 120 and min 95.
     */
    public final void computeRange() {
        UnitData[] data = this.dataSet.getSeries().getUnits();
        this.maxValue = -1.0E20D;
        this.minValue = 1.0E20D;

        for(int i = 0; i < data.length; ++i) {
            this.maxValue = Math.max(this.maxValue, data[i].values[1]);
            if (data[i].values[2] != -1.0E20D) {
                this.minValue = Math.min(this.minValue, data[i].values[2]);
            }
        }

    }

    /**
     * Builds a two-value unit [value1, value2] stamped with the given bar's date and time;
     * resetState uses it both for new legs and for extended ones.
     */
    public final UnitData makePoint(String date, String time, double value1, double value2) {
        UnitData point = new UnitData();
        point.values = new double[]{value1, value2};
        point.date = date;
        point.time = time;
        return point;
    }

    @Override
    public void updateRange() {
        super.updateRange();

        // Widens the range from super using both leg levels of the visible rows, startIndex to
        // endIndex - 1. A row holding only one value is paired with 0.
        for(int i = this.startIndex; i < this.endIndex; ++i) {
            double high = this.indicatorData.getValues()[i][0];
            double low = this.indicatorData.getValues()[i].length == 1 ? 0.0D : this.indicatorData.getValues()[i][1];
            double upper = Math.max(high, low);
            double lower = Math.min(high, low);
            // A leg [10, 13] adds 13 to the max and 10 to the min; a row with either level missing
            // is skipped.
            if (upper != -1.0E20D && lower != -1.0E20D) {
                this.maxValue = Math.max(this.maxValue, upper);
                this.minValue = Math.min(this.minValue, lower);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.drawEnabled) {
            return;
        }

        double[][] data = this.indicatorData.getValues();
        if (data == null) {
            return;
        }

        int length = this.indicatorData.getValues().length;
        if (length == 0) {
            return;
        }

        // start is the first row to draw and count caps the last one; the method returns when no
        // row falls in between.
        int start = this.findStartIndex(this.indicatorData);
        if (start >= Math.min(this.count, length)) {
            return;
        }

        int i = Math.min(this.count, length);
        i = Math.min(i, length);
        int pointCount = i - start;
        Point[] points = new Point[pointCount];

        for(i = 0; i < pointCount; ++i) {
            points[i] = new Point(-1.0E20D, -1.0E20D);
        }

        // Only column 1, each leg's end level, becomes a point; a leg's start level is the
        // previous point's level.
        for(i = 0; i < pointCount; ++i) {
            points[i].x = this.getXAt(i + start);
            points[i].y = this.valueToY(this.indicatorData.getValues()[i + start][1]);
        }

        // Stroke width, style and color are saved here and restored at the end, since draw changes
        // all three on this.paint.
        float strokeWidth = this.paint.getStrokeWidth();
        Paint.Style style = this.paint.getStyle();
        int color = this.paint.getColor();
        // The first two configured color strings; which one a step gets depends on the direction
        // of the y changes below.
        final int[] colors = new int[]{AppUtils.parseColor(this.colors.get(0)), AppUtils.parseColor(this.colors.get(1))};
        this.beginLineDraw();
        Path path = new Path();
        // The path starts at the left edge of the visible range at the first level, so the first
        // horizontal run covers the area before the first point.
        path.moveTo((float)this.visibleRange.x, (float)points[0].y);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(((Number)this.config.getAttribute("indicator_line_width")).floatValue());

        // Each pass adds the horizontal run at points[i].y up to x_i. If the next level differs,
        // it then draws a vertical step at x_i to that level and restarts the path at the step's
        // end. Equal consecutive levels just extend the run.
        for(i = 0; i < pointCount; ++i) {
            path.lineTo((float)points[i].x, (float)points[i].y);
            if (i != pointCount - 1 && points[i].y != points[i + 1].y) {
                // The first step sets the starting color: colors[1] when y increases toward the
                // next point and colors[0] when it decreases.
                if (i == 0) {
                    if (points[i].y < points[i + 1].y) {
                        this.paint.setColor(colors[1]);
                    } else {
                        this.paint.setColor(colors[0]);
                    }

                    path.lineTo((float)points[i].x, (float)points[i + 1].y);
                    canvas.drawPath(path, this.paint);
                    path.reset();
                    path.moveTo((float)points[i].x, (float)points[i + 1].y);
                } else {
                    double prePrice = points[i - 1].y;
                    // Later steps keep the current color unless the vertical step crosses the
                    // previous point's y. With y values 50, 40, 60, the step at point 1 runs from
                    // 40 to 60 and passes 50, so it is drawn in the current color up to 50 and in
                    // colors[1] from 50 to 60.
                    if (prePrice != -1.0E20D) {
                        if (points[i].y > points[i + 1].y) {
                            if (points[i + 1].y < prePrice) {
                                path.lineTo((float)points[i].x, (float)prePrice);
                                canvas.drawPath(path, this.paint);
                                this.paint.setColor(colors[0]);
                                path.reset();
                                path.moveTo((float)points[i].x, (float)prePrice);
                                path.lineTo((float)points[i].x, (float)points[i + 1].y);
                                canvas.drawPath(path, this.paint);
                                path.reset();
                                path.moveTo((float)points[i].x, (float)points[i + 1].y);
                            } else {
                                path.lineTo((float)points[i].x, (float)points[i + 1].y);
                                canvas.drawPath(path, this.paint);
                                path.reset();
                                path.moveTo((float)points[i].x, (float)points[i + 1].y);
                            }
                        } else if (points[i + 1].y > prePrice) {
                            path.lineTo((float)points[i].x, (float)prePrice);
                            canvas.drawPath(path, this.paint);
                            this.paint.setColor(colors[1]);
                            path.reset();
                            path.moveTo((float)points[i].x, (float)prePrice);
                            path.lineTo((float)points[i].x, (float)points[i + 1].y);
                            canvas.drawPath(path, this.paint);
                            path.reset();
                            path.moveTo((float)points[i].x, (float)points[i + 1].y);
                        } else {
                            path.lineTo((float)points[i].x, (float)points[i + 1].y);
                            canvas.drawPath(path, this.paint);
                            path.reset();
                            path.moveTo((float)points[i].x, (float)points[i + 1].y);
                        }
                    }
                }
            }
        }

        // Draws the last horizontal run, which the loop leaves undrawn.
        canvas.drawPath(path, this.paint);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setColor(color);
        this.paint.setStyle(style);
        this.endLineDraw();
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_KAGI_CODE;
    }

    @Override
    public String getLabel() {
        // The threshold shown is the one from the last resetState when autoThreshold is on,
        // formatted with getValueFormat.
        return "" + this.labelTexts.get(0) + String.format(this.getValueFormat(), this.threshold);
    }

    @Override
    public void readParams() {
        // params[0] is the ratio; threshold itself is not recomputed until the next resetState.
        this.ratio = this.params.get(0).doubleValue();
        this.jisuType = false;
        this.initPaint();
    }

    public final double rangeThreshold() {
        // computeRange must have run first. A range of 95 to 120 with ratio 0.02 gives 0.5.
        return (this.maxValue - this.minValue) * this.ratio;
    }
}
