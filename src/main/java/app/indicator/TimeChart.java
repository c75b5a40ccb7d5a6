/*
 * Plots a path of two moving averages against each other over time. Each point's vertical position
 * comes from the moving average of column 3, and its horizontal position from the moving average
 * of column 4, both taken over windowSize units. resetState builds the paired averages, and
 * updateRange and computeValueRange set the horizontal range that valueToX maps into the visible
 * area. draw joins the points and puts square markers and dates at both ends, and drawLayer adds
 * vertical gridlines with labels from drawTicks. readParams must run before initPaint, since the
 * series name includes windowSize.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import app.chart.display.SeriesMath;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.geometry.TextStyle;
import chart.indicator.BaseIndicator;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import java.util.HashMap;
import chart.constants.IndicatorCodes;

public class TimeChart extends BaseIndicator {
    /**
     * Window length for both averages; a value of 0 or below makes resetState load no data.
     */
    public int windowSize;
    /**
     * maxValue stays -1E20 and minValue 1E20 when computeValueRange finds no usable value, which
     * drawTicks treats as nothing to draw.
     */
    public double maxValue;
    public double minValue;

    /**
     * 时间图
     */
    public TimeChart(ChartNode node, Paint paint, int dataIndex, int arrayIndex){
        super(node, paint, dataIndex, arrayIndex);
        // Texts are keyed by the type id with its last digit removed.
        dataTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[] { String.valueOf((this.getTypeId() - this.getTypeId() % 10)),"DataText" });
        readParams();
    }

    @Override
    public void readParams() {
        // params must hold at least one entry.
        windowSize = params.get(0).intValue();
        initPaint();
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_REVERSE_CLOCK_CODE;
    }
    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> seriesArguments = new ArrayList<SeriesParameter>();

        SeriesParameter argument = new SeriesParameter();
        // The series name carries the window, so a window of 20 shows the first text followed by
        // [20].
        argument.name = dataTexts.get(0)+"["+windowSize+"]";
        seriesArguments.add(argument);

        indicatorData.setParameters(seriesArguments);
    }
    @Override
    public void resetState(){
        UnitData[] sourceChainData = dataSet.getSeries().getUnits();
        // Null is loaded before any check, so each early return below ends with that empty load in
        // place.
        indicatorData.loadFromUnits(null);
        if (sourceChainData == null) {
            return;
        }
        int size = dataSet.getSeries().getUnits().length;
        if (size == 0) {return;}
        if (windowSize <= 0) {return;}

        double[] closes = dataSet.getSeries().getColumn(3);
        double[] closeAverages = new double[size];
        double[] volumes = dataSet.getSeries().getColumn(4);
        double[] volumeAverages = new double[size];

        // Both columns use the same window; if either result is null, nothing further is loaded.
        closeAverages = SeriesMath.simpleMovingAverage(closes,windowSize);
        volumeAverages = SeriesMath.simpleMovingAverage(volumes,windowSize);

        if (closeAverages == null || volumeAverages == null)
            return;

        // Each output unit keeps the source date and time and holds the column 3 average at index
        // 0 and the column 4 average at index 1; draw maps index 1 to x and index 0 to y.
        UnitData[] chainData = new UnitData[size];
        for (int i = 0; i < size; i++) {
            chainData[i] = new UnitData();
            chainData[i].date = dataSet.getSeries().getUnits()[i].date;
            chainData[i].time = dataSet.getSeries().getUnits()[i].time;
            chainData[i].values = new double[2];
            chainData[i].values[0] = closeAverages[i];
            chainData[i].values[1] = volumeAverages[i];
        }

        indicatorData.loadFromUnits(chainData);

        listener.onRangeChanged(0, size, size);
    }

    @Override
    public void updateRange() {
        // After the base update, column 0 widens maxValue and minValue over startIndex to
        // endIndex, skipping -1E20 entries. computeValueRange then resets both fields and rebuilds
        // them from column 1, and that result is what valueToX uses.
        super.updateRange();

        double[][] values = indicatorData.getValues();
        for (int i = this.startIndex; i < endIndex; i++) {
            if (values[i][0] != -1E20) {
                maxValue = Math.max(maxValue, values[i][0]);
                minValue = Math.min(minValue, values[i][0]);
            }
        }
        computeValueRange();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn without data or when the first row has no values.
        if (indicatorData.getValues() == null)
            return;
        if (indicatorData.getValues()[0].length < 1)
            return;


        int count = indicatorData.rowCount();
        if (count == 0)
            return;

        // Drawing begins at findStartIndex and stops if that lies at or beyond the smaller of the
        // inherited count and the row count; count then becomes the number of points drawn, so 50
        // rows with start 10 draw 40.
        int start = findStartIndex(indicatorData);
        if(start>=Math.min(this.count,count))
            return;
        count = count - start;

        Point[] points = new Point[count];
        // Index 1 (column 4 average) gives x and index 0 (column 3 average) gives y.
        for (int i = start; i < count+start; i++) {
            double pX = this.valueToX(indicatorData.getValues()[i][1]);
            double pY = this.valueToY(indicatorData.getValues()[i][0]);
            points[i - start] = new Point(pX, pY);
        }

        int colorIndexTimeChart = 0;
        final int colorCount = colors.size();

        // Both markers are 10-pixel squares centered on the first and last point.
        double markerSize = 10;
        Bounds startPointMarker = new Bounds((int)(points[0].x - (markerSize / 2)), (int)(points[0].y - (markerSize / 2)), markerSize, markerSize);
        String startPointDate = indicatorData.getDates()[start];
        // Dates must have at least six characters: the first four, the next two and the rest are
        // joined with slashes.
        String strStartDate = String.format("%s/%s/%s", startPointDate.substring(0, 4) , startPointDate.substring(4, 6) , startPointDate.substring(6));
        Bounds endPointMarker = new Bounds((int)(points[count - 1].x - (markerSize / 2)), (int)(points[count - 1].y - (markerSize / 2)), markerSize, markerSize);
        // The end label uses the last row's date, which belongs to the last point because the
        // points run to the final row.
        String endPointDate = indicatorData.getDates()[indicatorData.rowCount() - 1];
        String strEndDate = String.format("%s/%s/%s", endPointDate.substring(0, 4) , endPointDate.substring(4, 6) , endPointDate.substring(6));

        TextStyle tickTextStyle = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String, Object>) config.getParentAttribute("view_manager_bottom_tick_font"));
        double width = Math.ceil(paint.measureText(strStartDate));
        paint.setTextSize((float) tickTextStyle.fontSize);
        paint.setColor(tickTextStyle.fontColor);
        tickTextStyle.applyTo(paint);
        // The tick font's line spacing places each date half a line below its marker's bottom
        // edge, to the right of the marker.
        final float textBaseHeight = paint.getFontSpacing();
        //绘制起始日期
        CanvasUtils.drawText(canvas, strStartDate, (float) startPointMarker.right, (float) startPointMarker.bottom + (textBaseHeight / 2), paint, Paint.Align.LEFT);

        paint.setStyle(Paint.Style.FILL);
        // The start marker uses the first color, so colors must not be empty.
        paint.setColor(AppUtils.parseColor(colors.get(colorIndexTimeChart)));
        CanvasUtils.drawRect(canvas, startPointMarker, paint);

        // For interval 361 the line is drawn in pieces. Each piece ends at the first point whose
        // date characters 4 to 5 differ, and the next piece starts there, so pieces meet without
        // gaps. Colors cycle modulo colorCount, so with three colors the fourth piece reuses the
        // first.
        if(dataSet.getInterval() == 361) {
            // 按月份切换线段颜色
            int month = Integer.parseInt(indicatorData.getDates()[start].substring(4, 6));
            int nextMonth;

            indicatorPath.moveTo((float) points[0].x, (float) points[0].y);
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < count; i++) {
                nextMonth = Integer.parseInt(indicatorData.getDates()[i+start].substring(4, 6));
                if (month != nextMonth) {
                    indicatorPath.lineTo((float)points[i].x, (float)points[i].y);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(indicatorPath, paint);
                    indicatorPath.reset();
                    colorIndexTimeChart++;
                    paint.setColor(AppUtils.parseColor(colors.get(colorIndexTimeChart % colorCount)));
                    indicatorPath.moveTo((float) points[i].x, (float) points[i].y);

                    month = nextMonth;
                } else {
                    indicatorPath.lineTo((float)points[i].x, (float)points[i].y);
                }
            }

            // The last piece is only stroked here, after the loop.
            canvas.drawPath(indicatorPath, paint);
        } else {
            // Other intervals draw one line through all points in a single call.
            Path path = new Path();
            paint.setStyle(Paint.Style.STROKE);
            CanvasUtils.drawLine(canvas, visibleRange, points, path, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        // The end marker is filled with the paint's current color, which for interval 361 is the
        // color of the last piece.
        CanvasUtils.drawRect(canvas, endPointMarker, paint);

        width = Math.ceil(paint.measureText(strEndDate));
        paint.setStyle(Paint.Style.STROKE);
        // The text color and size are set again from the tick font, since drawing the line changed
        // the paint.
        paint.setColor(tickTextStyle.fontColor);
        paint.setTextSize((float) tickTextStyle.fontSize);
        tickTextStyle.applyTo(paint);
        //绘制结束日期
        CanvasUtils.drawText(canvas, strEndDate, (float) endPointMarker.right, (float) (endPointMarker.bottom + (textBaseHeight / 2)), paint, Paint.Align.LEFT);
    }

    @Override
    public void drawLayer(Canvas canvas, int overlay, boolean drawOverlayOnly) {
        super.drawLayer(canvas, overlay, drawOverlayOnly);
        // Tick labels and gridlines are drawn after the base layer, so they sit on top of it.
        drawTicks(canvas);
    }

    public final double valueToX(double value){
        // -1E20 marks a missing value and passes through unchanged.
        if (value == -1E20)
            return -1E20;

        // One fortieth of the width is kept as a left margin, and nineteen twentieths is the span
        // values map into. With left 0 and width 400, step is 10 and widths 380, so for a range of
        // 100 to 200 the value 150 lands at 10 + 50 × 380 / 100 = 200.
        final float step = (float) (this.visibleRange.left + (this.visibleRange.width / 40.0));//左侧空隙
        final float widths = (float) (this.visibleRange.width * 19.0 / 20.0);//计算显示元素占比

        // A flat range would divide by zero, so every value maps to the start of the span when the
        // range sits at 0, otherwise to its middle.
        if (maxValue == minValue) {
            if (maxValue == 0) {
                return step;
            } else {
                return step + (widths / 2f);
            }
        }

        return step + ((value - minValue) * widths / (maxValue - minValue));
    }

    public final void computeValueRange() {
        // Any real entry replaces these start values; if none is found they stay and padding is
        // skipped.
        maxValue = -1E20D;
        minValue = +1E20D;

        double[][] values = indicatorData.getValues();
        for (int i = this.startIndex; i < this.endIndex; i++) {
            if (values[i][1] == -1E20)
                continue;

            maxValue = Math.max(maxValue, values[i][1]);
            minValue = Math.min(minValue, values[i][1]);
        }
        if (maxValue != -1E20 && minValue != 1E20) {
            // Padding is a fraction of each bound itself: with minPadding 0.1, a minimum of 1000
            // becomes 900.
            minValue = minValue - minPadding * minValue;
            maxValue = maxValue + maxPadding * maxValue;
        }
    }
    public final void drawTicks(Canvas canvas) {
        if (maxValue == -1E20 || minValue == 1E20)
            return;

        // Tick font and gridline style come from an ancestor three levels up the config tree.
        TextStyle textStyle = ChartJsonStore.getInstance().mapToTextStyle((HashMap<String, Object>) config.getParent().getParent().getParent().getAttribute("view_manager_bottom_tick_font"));
        ChartLine gridlineStyle = ChartJsonStore.getInstance().mapToLineStyle((HashMap<String, Object>) config.getParent().getParent().getParent().getAttribute("view_manager_time_grid_line"));

        textStyle.applyTo(paint);
        // The width of a wide sample label decides how many labels fit across the area.
        final int sampleWidth = (int) Math.ceil(paint.measureText("9,999,999"));

        // 最大值与最小值相同时只绘制中间一条线
        if (maxValue == minValue) {
            if (maxValue == -1E20)
                return;
            String strNom = getPriceTickText(minValue);
            double center = this.visibleRange.left + this.visibleRange.width / 2.0;
            paint.setColor(textStyle.fontColor);
            textStyle.applyTo(paint);
            int width = (int) Math.ceil(paint.measureText(strNom));
            final float k = paint.getFontSpacing();
            CanvasUtils.drawText(canvas, strNom, (float) center, (float) this.visibleRange.bottom + k, paint, Paint.Align.CENTER);
            gridlineStyle.applyTo(paint);
            canvas.drawLine((float) center, (float) this.visibleRange.top, (float) center, (float) this.visibleRange.bottom, paint);
            gridlineStyle.restore(paint);
            return;
        }

        double increments;
        // With jisuType set the step is fixed at 0.1; otherwise it is the larger of a step chosen
        // from the range and one chosen from minValue. For a range of 1200 and a minimum of 3000
        // these are 100 and 5, giving 100.
        if (this.jisuType == true) {
            increments = 0.1;
        } else {
            double range = maxValue - minValue;
            increments =range<5?1:
                    range<50?5:
                    range<200?10:
                    range<500?50:
                    range<2000?100:
                    range<5000?500:
                    range<20000?1000:
                    range<50000?5000:
                    range<200000?10000:
                    range<500000?50000:
                    range<2000000?100000:
                    range<5000000?500000:
                    range<20000000?1000000:
                    range<50000000?5000000:
                    range<200000000?10000000:
                    range<500000000?50000000:
                    range<2000000000?100000000:500000000;
            increments=Math.max(increments,minValue<1000?1:
                    minValue<5000?5:
                    minValue<10000?10:
                    minValue<50000?50:
                    minValue<100000?100:
                    minValue<500000?500:
                    minValue<1000000?1000:
                    minValue<5000000?5000:
                    minValue<10000000?10000:
                    minValue<50000000?50000:
                    minValue<100000000?100000:
                    minValue<500000000?500000:1000000);
        }

        // numberOfTicks estimates how many steps the range holds, at least 1: 1200 / 100 gives 12.
        int numberOfTicks = (int) Math.ceil(Math.abs(maxValue - minValue) / increments);
        if (maxValue - minValue <= increments)
            numberOfTicks = 1;

        // maxNumbOfTicks is how many sample labels fit the width, never below 1.
        int maxNumbOfTicks = (int)(this.visibleRange.width / (sampleWidth * this.tickTextRatio));
        if (maxNumbOfTicks < 1)
            maxNumbOfTicks = 1;

        if (numberOfTicks > maxNumbOfTicks * this.tickTextRatio) {
            if (this.isPrice) {
                int[] gridSequence;
                double overflowMultiplier;
                // For steps of 5 and above, this test is true when the step starts with 5 and
                // false when it is a power of ten. The multipliers then keep the step at 1 or 5
                // times a power of ten: 50 uses 2, 10, 20 and so on, and 100 uses 5, 10, 50 and so
                // on.
                if ((int) (Math.log10((increments / 5))) == (int) (Math.log10(increments))) {
                    gridSequence = new int[]{2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000};
                    overflowMultiplier = 1E9;
                } else {
                    gridSequence = new int[]{5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000};
                    overflowMultiplier = 5E9;
                }

                int multiplierIndex = -1;
                for (int n = 0; n < gridSequence.length; n++) {
                    // The first multiplier g whose integer quotient (numberOfTicks − g ×
                    // maxNumbOfTicks) / g is at most 1 is used: with 12 ticks, a limit of 3 and a
                    // step of 100, g = 5 gives (12 − 15) / 5 = 0, so the step becomes 500. With no
                    // match, the step is multiplied by overflowMultiplier.
                    if (Math.round((numberOfTicks - (gridSequence[n] * maxNumbOfTicks))
                            / gridSequence[n]) <= 1) {
                        multiplierIndex = n;
                        break;
                    }
                }
                if (multiplierIndex != -1)
                    increments *= gridSequence[multiplierIndex];
                else
                    increments = overflowMultiplier * increments;
            } else {
                //Select minimum increment as multiple of 10
                double ratio = maxNumbOfTicks != 0 ? numberOfTicks / maxNumbOfTicks : 1;
                // The leading digit of the integer ratio times its power of ten becomes the
                // multiplier: 250 ticks against a limit of 10 gives a ratio of 25 and a multiplier
                // of 20.
                double exponent = (int) (Math.log10(ratio));
                increments *= (int) ((int) (ratio / Math.pow(10, exponent)) * Math.pow(10, exponent));
            }
        }

        // The first candidate is a whole multiple of the step near minValue, and values at or
        // below minValue are skipped. With minValue 930 and a step of 100, 980 / 100 truncates to
        // 9, giving 900, which is passed over for 1000.
        double vstart = minValue + (increments / 2);
        double tick = (int) Math.floor((int) (vstart / increments) * increments);
        int ticksCount = 0;

        while (true) {
            double xPos;

            if (tick <= minValue) {
                tick = tick + increments;
                continue;
            }

            // The loop ends at the first tick at or past maxValue, or at the first whose x reaches
            // the right edge; xPos is computed only when the tick is below maxValue.
            if (tick >= maxValue || (xPos = valueToX(tick)) >= this.visibleRange.right) {
                // 没有绘制任何刻度时，在 2/3 和 1/3 处补画
                if (ticksCount == 0) {
                    // Fallback labels sit at two-thirds and one-third of the range.
                    String strNom = getPriceTickText(minValue + (maxValue - minValue) * 2 / 3);
                    double labelX = valueToX((minValue + (maxValue - minValue) * 2 / 3));
                    final float k = paint.getFontSpacing();
                    paint.setColor(textStyle.fontColor);
                    textStyle.applyTo(paint);
                    double width = paint.measureText(strNom);
                    width = Math.ceil(width);

                    // Fallback labels are drawn like regular ones, centered one font line below
                    // the bottom with a full-height gridline.
                    CanvasUtils.drawText(canvas, strNom, (float) (labelX), (float) this.visibleRange.bottom + k, paint, Paint.Align.CENTER);
                    gridlineStyle.applyTo(paint);
                    canvas.drawLine((float) labelX, (float) this.visibleRange.top, (float) labelX, (float) this.visibleRange.bottom, paint);
                    gridlineStyle.restore(paint);

                    strNom = getPriceTickText(minValue + (maxValue - minValue) / 3);
                    labelX = valueToX((minValue + (maxValue - minValue) / 3));
                    paint.setColor(textStyle.fontColor);
                    textStyle.applyTo(paint);
                    width = paint.measureText(strNom);
                    width = Math.ceil(width);

                    CanvasUtils.drawText(canvas, strNom, (float) (labelX), (float) this.visibleRange.bottom + k, paint, Paint.Align.CENTER);
                    gridlineStyle.applyTo(paint);
                    canvas.drawLine((float) labelX, (float) this.visibleRange.top, (float) labelX, (float) this.visibleRange.bottom, paint);
                    gridlineStyle.restore(paint);
                }

                break;
            }
            String strNom = getPriceTickText(tick);
            textStyle.applyTo(paint);
            double w = paint.measureText(strNom);
            w = Math.ceil(w);
            // A label with either half outside the area is skipped, but the tick still
            // advances so the loop keeps moving.
            if (xPos + (int)w / 2 > this.visibleRange.right || xPos - (int)w / 2 < this.visibleRange.left) {
                tick = tick + increments;
                continue;
            }

            w = paint.measureText(strNom);
            w = Math.ceil(w);
            final float k = paint.getFontSpacing();
            // Each label is centered on its tick one font line below the area's bottom, and its
            // gridline spans the area's full height.
            CanvasUtils.drawText(canvas, strNom, (float) (xPos), (float) this.visibleRange.bottom + k, paint, Paint.Align.CENTER);
            gridlineStyle.applyTo(paint);
            canvas.drawLine((float) xPos, (float) this.visibleRange.top, (float) xPos, (float) this.visibleRange.bottom, paint);
            gridlineStyle.restore(paint);

            tick = tick + increments;
            // Only drawn labels count, so if every tick is skipped for width, the fallback labels
            // still appear.
            ticksCount++;
        }
    }
}
