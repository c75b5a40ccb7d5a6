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

/**
 * A candlestick indicator whose bars take their colours from colorIndexes. Market type 366 draws a
 * single stroked line instead.
 */
public class ColorLineIndicator extends CandlestickIndicator {
    public int[] colorIndexes;

    public ColorLineIndicator(ChartNode node, Paint paint, int width, int height) {
        super(node, paint, width, height);

        // The period is rounded down to a multiple of ten (30 stays 30) and used as the key for
        // the data names. The override runs here, inside the constructor.
        int period = getPeriod() - getPeriod() % 10;
        dataNames = (ArrayList)ChartSettings.getInstance().getNestedValue(
                indicatorRoot, new String[] {String.valueOf(period), "DataText"});

        initialized = true;

        // dataNames must be set first, because initPaint reads entries 0 to 3.
        refresh();
    }

    @Override
    public void initPaint() {
        // Needs at least four data names. The parameter order fixes value indexes 0 to 3, which
        // draw reads as open, high, low and close.
        ArrayList<SeriesParameter> baseParams = new ArrayList<SeriesParameter>();

        SeriesParameter param0 = new SeriesParameter();
        param0.name = dataNames.get(0);
        baseParams.add(param0);

        SeriesParameter param1 = new SeriesParameter();
        param1.name = dataNames.get(1);
        baseParams.add(param1);

        SeriesParameter param2 = new SeriesParameter();
        param2.name = dataNames.get(2);
        baseParams.add(param2);

        SeriesParameter param3 = new SeriesParameter();
        param3.name = dataNames.get(3);
        baseParams.add(param3);

        series.setParameters(baseParams);
    }

    @Override
    public void resetState() {
        // pull very latest units
        UnitData[] units = market.getInstance().getUnits();
        // For null or empty units the series is cleared and colorIndexes keeps its earlier
        // contents.
        if (units == null) {
            series.setUnits(null);
            return;
        }
        if (units.length == 0) {
            series.setUnits(null);
            return;
        }

        series.setUnits(units);

        // Rebuilt after new units so colorIndexes matches the length of the values.
        computeColorIndexes();
    }

    @Override
    public void draw(Canvas c) {
        final int type = market.getMarketType();
        // Type 366 goes to the line path before the visibility check below.
        if (type == 366) {
            drawStrokedLine(c);
            return;
        }

        // reset buffer
        pathBuffer.reset();

        // check indicator visible
        visible = (Boolean)config.getValue("indicator_visible");
        if (!visible) {
            return;
        }

        // get raw values
        double[][] rawValues = series.getValues();
        if (rawValues == null) {
            return;
        }

        if (rawValues.length == 0) {
            return;
        }

        // pick up to find first visible data index
        Bounds r = visibleRange;
        int startIndex = findStartIndex(series);
        // Bars run from startIndex up to min(count, values length) - 1. For example, count 50, 40
        // values and start 10 draw indexes 10 to 39.
        if (startIndex >= Math.min(count, rawValues.length)) {
            return;
        }

        int[] colors = new int[colorNames.size()];
        for (int i = 0; i < colorNames.size(); i++) {
            int color = AppUtils.parseColor(colorNames.get(i));
            colors[i] = color;
        }

        for (int i = 0; i < Math.min(count, rawValues.length) - startIndex; i++) {
            // pick out raw values
            int idx = startIndex + i;
            double[] values = rawValues[idx];

            Path path = new Path();

            final Candle candle = new Candle();
            candle.x = getXAt(idx);
            candle.open = valueToY(values[0]);
            candle.high = valueToY(values[1]);
            candle.low = valueToY(values[2]);
            candle.close = valueToY(values[3]);
            candle.width = (int)getBarWidth(idx);

            // colorIndexes is built from the same series values, so it covers every idx.
            int colorIndex = colorIndexes[idx];

            paint.setColor(AppUtils.parseColor(colorNames.get(colorIndex)));

            // draw bar
            CanvasUtils.drawCandle(c, r, candle, path, paint);

            // add path into buffer
            pathBuffer.addPath(path);
        }
    }

    @Override
    public int getPeriod() {
        return 30;
    }

    @Override
    public String getLabel() {
        String label = (String)config.getValue("indicator_label");
        if (label == null || label.equals("null") || label.length() == 0) {
            label = market.getName();
        }

        return label;
    }

    @Override
    public void refresh() {
        dirty = false;
        initPaint();
        computeColorIndexes();
    }

    public final void drawStrokedLine(Canvas c) {
        pathBuffer.reset();
        visible = (Boolean)config.getValue("indicator_visible");

        double[][] rawValues = series.getValues();
        if (rawValues == null) {
            return;
        }
        if (rawValues.length == 0) {
            return;
        }

        // pick up to find first visible data index
        Bounds r = visibleRange;
        int startIndex = findStartIndex(series);
        if (startIndex >= Math.min(count, rawValues.length)) {
            return;
        }

        ChartStorage storage = ChartStorage.getInstance();

        // main line settings
        ChartNode lineChartNode = storage.loadObjects(-1, 30, "MAIN_LINE");

        applyNodeSettings(lineChartNode);

        // One point per visible bar, placed at the open value values[0].
        Point[] points = new Point[Math.min(count, rawValues.length) - startIndex];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(-1e20, -1e20);
        }

        for (int i = 0; i < points.length; i++) {
            // pick out raw values
            int idx = startIndex + i;
            double[] values = rawValues[idx];

            points[i].x = getXAt(idx);
            points[i].y = valueToY(values[0]);
        }

        // new path object and stroke it
        Path path = new Path();

        // draw with custom line width
        Paint.Style alterStyle = paint.getStyle();
        // The paint's style, colour and width are saved here and restored after the line, so later
        // bar drawing sees the original paint.
        paint.setStyle(Paint.Style.STROKE);
        int alterColor = paint.getColor();
        float alterWidth = paint.getStrokeWidth();

        float lineWidth = ((Number)lineChartNode.getAttribute("indicator_line_width")).floatValue();
        paint.setStrokeWidth(lineWidth);

        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(
                (ArrayList<String>)lineChartNode.getAttribute("indicator_color"),
                (ArrayList<String>)lineChartNode.getAttribute("indicator_custom_color"));
        int color = AppUtils.parseColor(colors.get(0));
        paint.setColor(color);

        CanvasUtils.drawLine(c, r, points, path, paint);

        paint.setStrokeWidth(alterWidth);
        paint.setColor(alterColor);
        paint.setStyle(alterStyle);

        // set copies the path's contents, so resetting path afterwards leaves pathBuffer intact.
        pathBuffer.set(path);

        path.reset();

        finishDraw();
    }

    public final void computeColorIndexes() {
        colorIndexes = null;


        if (series.getValues() == null) {
            return;
        }


        final int type = market.getMarketType();
        if (type == 366) {
            return;
        }

        int option = 0;
        if (config.getValue("indicator_option") != null) {
            option = ((Number)config.getValue("indicator_option")).intValue();
        }

        // For example, option 12 gives fill option 2 and render option 10; option 3 gives 3 and 0.
        // A missing option counts as 0.
        int fillOption = option % 10;
        int renderOption = option - fillOption;

        // compute color array
        colorIndexes = new int[series.getValues().length];

        // first date color
        double[] firstValues = series.getValues()[0];
        // The first bar has no previous close. It gets 0 unless it opened above its close, which
        // gives 3.
        colorIndexes[0] = 0;
        if (firstValues[0] < firstValues[3]) {
            colorIndexes[0] = 0;

        } else if (firstValues[0] > firstValues[3]) {
            colorIndexes[0] = 3;
        }

        double  prevClose = firstValues[3];


        for (int i = 1; i < series.getValues().length; i++) {
            double[] values = series.getValues()[i];

            double close = values[3];

            // Rising bar: 0 when above the previous close, else 1. Render option 10 compares the
            // open rather than the close.
            if (values[0] < values[3]) {
                if (renderOption == 10) {
                    colorIndexes[i] = values[0] > prevClose ? 0 : 1;

                } else {
                    colorIndexes[i] = close > prevClose ? 0 : 1;
                }

            } else if (values[0] > values[3]) {
                // Falling bar: 3 when below the previous close, else 2.
                if (renderOption == 10) {
                    colorIndexes[i] = values[0] < prevClose ? 3 : 2;

                } else {
                    colorIndexes[i] = close < prevClose ? 3 : 2;
                }

            } else {
                // Flat bar: fill option 1 forces 0 and fill option 2 forces 3.
                if (fillOption == 1) {
                    colorIndexes[i] = 0;

                } else if (fillOption == 2) {
                    colorIndexes[i] = 3;

                } else {
                    // unchanged value keeps a rising color if the previous bar had one
                    if (renderOption == 10) {
                        colorIndexes[i] = values[0] > prevClose
                                || !(values[0] < prevClose) && colorIndexes[i - 1] < 2 ? 0 : 3;

                    } else {
                        colorIndexes[i] = close > prevClose
                                || !(close < prevClose) && colorIndexes[i - 1] < 2 ? 0 : 3;
                    }
                }
            }

            // The previous value is always the close, even under render option 10.
            prevClose = close;
        }
    }
}
