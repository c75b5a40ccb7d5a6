/*
 * Turns each row of indicatorData's four values into a Candle whose openY, highY, lowY and closeY
 * come from values 0 to 3, and passes it to CanvasUtils.drawCandle in a color picked per row. When
 * the data set interval is 366, it instead strokes one line through value 0 of each visible row.
 * The constructor looks up the data names, then readParams names four series parameters and fills
 * colorIndexes, and resetState reloads units and refills it. draw reads colorIndexes by row index,
 * so the array must be computed from the same values. Each path drawn ends up in indicatorPath.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import chart.indicator.CandlestickIndicator;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;
import chart.geometry.Bounds;
import chart.geometry.Candle;
import chart.geometry.Point;
import chart.storage.ChartStorage;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class ColorLineIndicator extends CandlestickIndicator {
    /**
     * One entry per row of indicatorData values, each 0 to 3, used as an index into this.colors.
     * It is null after computeColorIndexes when the values are null or the interval is 366.
     */
    public int[] colorIndexes;

    public ColorLineIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        // The type id is rounded down to a multiple of ten (30 stays 30) and used as the key for
        // the data names. The override runs here, inside the constructor.
        int groupId = getTypeId() - getTypeId() % 10;
        // dataTexts must hold at least four names, because initPaint reads entries 0 to 3, and it
        // has to be set before readParams runs two lines below.
        dataTexts = (ArrayList)ChartSettings.getInstance().getNestedValue(
                boardTexts, new String[] {String.valueOf(groupId), "DataText"});

        jisuType = true;

        // readParams both names the parameters and builds colorIndexes from whatever values
        // indicatorData holds at this point.
        readParams();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> baseParams = new ArrayList<SeriesParameter>();

        SeriesParameter param0 = new SeriesParameter();
        param0.name = dataTexts.get(0);
        baseParams.add(param0);

        SeriesParameter param1 = new SeriesParameter();
        param1.name = dataTexts.get(1);
        baseParams.add(param1);

        SeriesParameter param2 = new SeriesParameter();
        param2.name = dataTexts.get(2);
        baseParams.add(param2);

        SeriesParameter param3 = new SeriesParameter();
        param3.name = dataTexts.get(3);
        baseParams.add(param3);

        indicatorData.setParameters(baseParams);
    }

    @Override
    public void resetState() {
        // pull very latest units
        UnitData[] units = dataSet.getSeries().getUnits();
        // Null or empty units clear the data and return before computeColorIndexes, so
        // colorIndexes is not rebuilt on these paths.
        if (units == null) {
            indicatorData.loadFromUnits(null);
            return;
        }
        if (units.length == 0) {
            indicatorData.loadFromUnits(null);
            return;
        }

        indicatorData.loadFromUnits(units);

        // The array is rebuilt after loading so its length matches the new row count, because draw
        // indexes it with the same row numbers.
        computeColorIndexes();
    }

    @Override
    public void draw(Canvas c) {
        final int type = dataSet.getInterval();
        // Interval 366 goes to the line drawing, which needs no colorIndexes; computeColorIndexes
        // leaves that array null for this interval.
        if (type == 366) {
            drawStrokedLine(c);
            return;
        }

        // reset buffer
        indicatorPath.reset();

        // check indicator visible
        drawEnabled = (Boolean)config.getAttribute("indicator_visible");
        if (!drawEnabled) {
            return;
        }

        // get raw values
        double[][] rawValues = indicatorData.getValues();
        if (rawValues == null) {
            return;
        }

        if (rawValues.length == 0) {
            return;
        }

        // pick up to find first visible data index
        Bounds r = visibleRange;
        int startIndex = findStartIndex(indicatorData);
        // The end of the visible run is the smaller of count and the row count. For example, with
        // count 50, 40 rows and startIndex 40 there is nothing to draw.
        if (startIndex >= Math.min(count, rawValues.length)) {
            return;
        }

        int[] colors = new int[this.colors.size()];
        for (int i = 0; i < this.colors.size(); i++) {
            int color = AppUtils.parseColor(this.colors.get(i));
            colors[i] = color;
        }

        // Covers rows startIndex through min(count, rows) - 1. Each row gets its own Path, which
        // is then appended to indicatorPath, so after the loop indicatorPath holds every candle of
        // this pass.
        for (int i = 0; i < Math.min(count, rawValues.length) - startIndex; i++) {
            // pick out raw values
            int idx = startIndex + i;
            double[] values = rawValues[idx];

            Path path = new Path();

            final Candle candle = new Candle();
            candle.x = getXAt(idx);
            candle.openY = valueToY(values[0]);
            candle.highY = valueToY(values[1]);
            candle.lowY = valueToY(values[2]);
            candle.closeY = valueToY(values[3]);
            candle.width = (int)getBarWidth(idx);

            int colorIndex = colorIndexes[idx];

            // colorIndex can be as high as 3, so this.colors needs at least four entries once any
            // row maps to index 3.
            paint.setColor(AppUtils.parseColor(this.colors.get(colorIndex)));

            // draw bar
            CanvasUtils.drawCandle(c, r, candle, path, paint);

            // add path into buffer
            indicatorPath.addPath(path);
        }
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_BAR_CODE;
    }

    @Override
    public String getLabel() {
        String label = (String)config.getAttribute("indicator_label");
        // The literal text "null" is treated like a missing or empty label, and all three cases
        // fall back to the data set's code name.
        if (label == null || label.equals("null") || label.length() == 0) {
            label = dataSet.getCodeName();
        }

        return label;
    }

    @Override
    public void readParams() {
        // initPaint runs before computeColorIndexes; the second step depends only on indicatorData
        // values, config and the interval, not on the parameters.
        abstractTick = false;
        initPaint();
        computeColorIndexes();
    }

    public final void drawStrokedLine(Canvas c) {
        indicatorPath.reset();
        drawEnabled = (Boolean)config.getAttribute("indicator_visible");
        if (!drawEnabled) {
            return;
        }

        double[][] rawValues = indicatorData.getValues();
        if (rawValues == null) {
            return;
        }
        if (rawValues.length == 0) {
            return;
        }

        // pick up to find first visible data index
        Bounds r = visibleRange;
        int startIndex = findStartIndex(indicatorData);
        if (startIndex >= Math.min(count, rawValues.length)) {
            return;
        }

        ChartStorage storage = ChartStorage.getInstance();

        // main line settings
        ChartNode lineChartNode = storage.loadObjects(-1, 30, "MAIN_LINE");

        // Each call to beginLineDraw that is reached here is matched by the endLineDraw at the end
        // of the method; the early returns above come before either call.
        beginLineDraw(lineChartNode);

        // One point per visible row. For example, startIndex 10, count 50 and 60 rows give 40
        // points. The second loop covers the same length, so every -1e20 placeholder is
        // overwritten.
        Point[] points = new Point[Math.min(count, rawValues.length) - startIndex];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(-1e20, -1e20);
        }

        for (int i = 0; i < points.length; i++) {
            // pick out raw values
            int idx = startIndex + i;
            double[] values = rawValues[idx];

            points[i].x = getXAt(idx);
            // Only value 0 of each row feeds the line.
            points[i].y = valueToY(values[0]);
        }

        // new path object and stroke it
        Path path = new Path();

        // draw with custom line width
        Paint.Style alterStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        int alterColor = paint.getColor();
        float alterWidth = paint.getStrokeWidth();

        float lineWidth = ((Number)lineChartNode.getAttribute("indicator_line_width")).floatValue();
        paint.setStrokeWidth(lineWidth);

        // The color is the first entry of the list that ThemeManager.mergeValues builds from the
        // node's indicator_color and indicator_custom_color attributes.
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(
                (ArrayList<String>)lineChartNode.getAttribute("indicator_color"),
                (ArrayList<String>)lineChartNode.getAttribute("indicator_custom_color"));
        int color = AppUtils.parseColor(colors.get(0));
        paint.setColor(color);

        CanvasUtils.drawLine(c, r, points, path, paint);

        paint.setStrokeWidth(alterWidth);
        paint.setColor(alterColor);
        paint.setStyle(alterStyle);

        // Android's Path.set copies the contents of path, so the reset two lines below leaves
        // indicatorPath intact.
        indicatorPath.set(path);

        path.reset();

        endLineDraw();
    }

    public final void computeColorIndexes() {
        // Cleared first, so both early returns leave the field null rather than an array sized for
        // older data.
        colorIndexes = null;


        if (indicatorData.getValues() == null) {
            return;
        }


        final int type = dataSet.getInterval();
        if (type == 366) {
            return;
        }

        int option = 0;
        if (config.getAttribute("indicator_option") != null) {
            option = ((Number)config.getAttribute("indicator_option")).intValue();
        }

        // The ones digit is the fill option and the rest is the render option. For example, option
        // 12 gives fillOption 2 and renderOption 10.
        int fillOption = option % 10;
        int renderOption = option - fillOption;

        // compute color array
        colorIndexes = new int[indicatorData.getValues().length];

        // first date color
        double[] firstValues = indicatorData.getValues()[0];
        // Row 0 has no previous close. It gets 0 when value 0 is at or below value 3, and 3 only
        // when value 0 is above value 3.
        colorIndexes[0] = 0;
        if (firstValues[0] < firstValues[3]) {
            colorIndexes[0] = 0;

        } else if (firstValues[0] > firstValues[3]) {
            colorIndexes[0] = 3;
        }

        double  prevClose = firstValues[3];


        for (int i = 1; i < indicatorData.getValues().length; i++) {
            double[] values = indicatorData.getValues()[i];

            double close = values[3];

            // Rising row (value 0 below value 3). With renderOption 10 the row's value 0 is
            // compared with the previous close; otherwise its close is. For example, prevClose 10
            // and row (9, _, _, 12): render 0 gives 12 > 10, so 0, and render 10 gives 9 > 10
            // false, so 1.
            if (values[0] < values[3]) {
                if (renderOption == 10) {
                    colorIndexes[i] = values[0] > prevClose ? 0 : 1;

                } else {
                    colorIndexes[i] = close > prevClose ? 0 : 1;
                }

            } else if (values[0] > values[3]) {
                // Falling row. It gets 3 when the compared value is below the previous close and 2
                // otherwise, mirroring indexes 0 and 1 of the rising case.
                if (renderOption == 10) {
                    colorIndexes[i] = values[0] < prevClose ? 3 : 2;

                } else {
                    colorIndexes[i] = close < prevClose ? 3 : 2;
                }

            } else {
                // Flat row (value 0 equals value 3). Fill options 1 and 2 force index 0 or 3; any
                // other ones digit uses the comparison below.
                if (fillOption == 1) {
                    colorIndexes[i] = 0;

                } else if (fillOption == 2) {
                    colorIndexes[i] = 3;

                } else {
                    // unchanged value keeps a rising color if the previous bar had one
                    if (renderOption == 10) {
                        // Above the previous close gives 0. Exactly equal gives 0 only if the
                        // previous row's index was 0 or 1. Anything else gives 3. For example,
                        // prevClose 10, flat row at 10, previous index 1, so the result is 0.
                        colorIndexes[i] = values[0] > prevClose
                                || !(values[0] < prevClose) && colorIndexes[i - 1] < 2 ? 0 : 3;

                    } else {
                        colorIndexes[i] = close > prevClose
                                || !(close < prevClose) && colorIndexes[i - 1] < 2 ? 0 : 3;
                    }
                }
            }

            // prevClose is always this row's close, even when renderOption 10 compares value 0
            // instead.
            prevClose = close;
        }
    }
}
