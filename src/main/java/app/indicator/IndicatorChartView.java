/*
 * Plots one point per data row, colours each point by how its row moved against the previous row,
 * and labels the horizontal axis with price ticks and grid lines. The constructor loads settings
 * text and then calls readParams, which reloads the data through resetState; resetState notifies
 * the listener and computes barColors. updateRange widens the inherited vertical range and
 * rebuilds minPrice and maxPrice from the visible rows. valueToX and drawPriceTicks read minPrice
 * and maxPrice, so updateRange must run before drawing for them to match the current view.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.indicator.BaseIndicator;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.geometry.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import chart.constants.IndicatorCodes;

/**
 * Rows of indicatorData are read by column: 0 is treated as the open, 3 as the price or close, 4
 * as the horizontal position, and 1 and 2 as the upper and lower vertical values.
 */
public class IndicatorChartView extends BaseIndicator {

    /**
     * One index into colors per row, from 0 to 3, filled by computeBarColors; while it is null,
     * draw paints nothing.
     */
    public int[] barColors;
    /**
     * Horizontal axis bounds taken from column 4 of the visible rows and then padded; maxPrice
     * left at -1e20 means no visible row was found.
     */
    public double minPrice;
    public double maxPrice;

    /**
     * readParams runs last, after dataTexts and barColors are set, because it loads the data and
     * computes the colours.
     */
    public IndicatorChartView(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);

        // The key is the data count rounded down to a multiple of ten: 700 - 700 % 10 gives "700".
        // The list must hold at least one name, because reloadData reads index 0.
        this.dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(this.boardTexts,
                new String[]{String.valueOf(this.getTypeId()-(this.getTypeId()%10)), "DataText"});

        this.barColors = null;

        this.readParams();
    }

    @Override
    public int getTypeId() {
        // The constructor also uses this constant, rounded down to a multiple of ten, as the
        // settings key for dataTexts.
        return IndicatorCodes.MAIN_VARIANCE_CODE;
    }

    @Override
    public void readParams() {

        // No option is cached here; computeBarColors reads indicator_option from config on every
        // reload.
        this.resetState();
    }

    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> parameters = new ArrayList<SeriesParameter>();

        SeriesParameter parameter = new SeriesParameter();
        // dataTexts must hold at least one entry; it names the single plotted series.
        parameter.name = this.dataTexts.get(0);
        parameters.add(parameter);

        this.indicatorData.setParameters(parameters);
    }

    @Override
    public void resetState() {
        // The stored data is cleared before the checks, so a null or empty series leaves no rows
        // rather than stale ones.
        UnitData[] unitData = dataSet.getSeries().getUnits();
        this.indicatorData.loadFromUnits(null);

        if (unitData == null) {
            return;
        }

        int dataCount = dataSet.getSeries().getUnits().length;
        if (dataCount == 0) {
            return;
        }
        this.indicatorData.loadFromUnits(unitData);

        // The listener is told that the whole series, rows 0 to dataCount, is the range, and this
        // happens before the colours are computed.
        this.listener.onRangeChanged(0, dataCount, dataCount);

        this.computeBarColors();
    }

    @Override
    public void updateRange() {
        super.updateRange();

        // The inherited vertical range is widened with column 1 as each visible row's upper value
        // and column 2 as its lower value; endIndex is exclusive.
        double[][] values = this.indicatorData.getValues();
        for (int i = this.startIndex; i < this.endIndex; i++) {
            double upper = values[i][1];
            double lower = values[i][2];
            this.maxValue = Math.max(this.maxValue, upper);
            this.minValue = Math.min(this.minValue, lower);
        }

        // The horizontal range is rebuilt from the same visible rows, so points and tick labels
        // follow scrolling.
        this.computePriceRange();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn without values, when the first row has no columns, when there are no
        // rows, or before colours exist.
        if (this.indicatorData.getValues() == null) { return; }
        if (this.indicatorData.getValues()[0].length < 1) { return; }
        int numBars = this.indicatorData.rowCount();
        if (numBars == 0 || this.barColors == null) { return; }

        Paint paint = this.paint;

        paint.setColor(AppUtils.parseColor(this.colors.get(0)));
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < numBars; i++) {
            // Each row becomes a point with x from column 4 through valueToX and y from column 3
            // through the inherited valueToY, drawn by drawHandle at size 3.0 against
            // visibleRange.
            double xOffset = this.valueToX(this.indicatorData.getValues()[i][4]);
            double yBase = this.valueToY(this.indicatorData.getValues()[i][3]);
            Point pointBase = new Point(xOffset, yBase);

            // barColors holds indices 0 to 3, so colors needs at least four entries.
            int colorIndex = this.barColors[i];
            paint.setColor(AppUtils.parseColor(this.colors.get(colorIndex)));
            paint.setStyle(Paint.Style.FILL);

            CanvasUtils.drawHandle(canvas, this.visibleRange, pointBase, 3.0, this.indicatorPath, paint);
        }
    }

    @Override
    public void drawLayer(Canvas canvas, int layer, boolean atTop) {
        super.drawLayer(canvas, layer, atTop);
        // Ticks are drawn after the base layer, so labels and grid lines land on top of it.
        this.drawPriceTicks(canvas);
    }

    // compute

    // colour index per bar, from its open and close and the previous close
    public final void computeBarColors() {
        // Cleared first, so a missing data set leaves no colours from an earlier load.
        this.barColors = null;
        if (this.indicatorData.getValues() == null) {
            return;
        }

        int indicatorOption = 0;
        Object optionSetting = config.getAttribute("indicator_option");
        if(optionSetting != null) {
            indicatorOption = ((Number)optionSetting).intValue();
        }
        // indicator_option packs two settings: the ones digit chooses how flat rows are coloured
        // and the rest chooses the reference. For example, 12 gives method 2 and reference 10.
        // Only reference 10 compares the open, rather than the close, with the previous close.
        int method = indicatorOption % 10;
        int reference = indicatorOption - method;

        this.barColors = new int[indicatorData.rowCount()];

        double[] values = indicatorData.getValues()[0];
        int colorIndex;

        // The first row's own open and close give a seed colour; the flat case inside the loop
        // reads it.
        if (values[0] < values[3]) {
            colorIndex = 0;

        } else if (values[0] > values[3]) {
            colorIndex = 3;

        } else {
            colorIndex = 0;
        }

        double pricePrevious = values[3];

        this.barColors[0] = colorIndex;

        // The loop starts again at row 0 and overwrites barColors[0], comparing that row with its
        // own close. Indices 0 and 1 are rising and 2 and 3 are falling; 1 and 2 mark a move
        // against the previous close. Example with reference 0 and previous close 100: open 98 and
        // close 101 give 0, and close 99.5 gives 1. With reference 10, open 98 <= 100 gives 1.
        for (int i = 0; i < this.indicatorData.rowCount(); i++)
        {
            values = this.indicatorData.getValues()[i];

            double price = values[3];
            double priceOpen = values[0];

            if (priceOpen < price) {

                if (reference == 10) {
                    colorIndex = (priceOpen <= pricePrevious ? 1 : 0);
                } else {
                    colorIndex = (price <= pricePrevious ? 1 : 0);
                }

            } else if (priceOpen > price) {
                if (reference == 10) {
                    colorIndex = (priceOpen >= pricePrevious ? 2 : 3);
                } else {
                    colorIndex = (price >= pricePrevious ? 2 : 3);
                }

            } else {
                // A flat row takes 0 for method 1 and 3 for method 2. Otherwise it takes 0 above
                // the previous close and 3 below it, and when equal it keeps the rising or falling
                // side of the row before.
                int flatColorIndex;

                if (method == 1) {
                    flatColorIndex = 0;
                } else if (method == 2) {
                    flatColorIndex = 3;
                } else {
                    double referencePrice = (reference == 10 ? priceOpen : price);
                    if (referencePrice > pricePrevious
                            || !(referencePrice < pricePrevious) && colorIndex < 2) {
                        flatColorIndex = 0;
                    } else {
                        flatColorIndex = 3;
                    }
                }

                colorIndex = flatColorIndex;
            }

            // Whatever the reference setting, the next row compares against this row's column 3.
            pricePrevious = price;
            this.barColors[i] = colorIndex;
        }
    }

    /**
     * The extremes start at sentinels, so an empty visible range leaves maxPrice at -1e20, which
     * valueToX and drawPriceTicks treat as no range.
     */
    public final void computePriceRange() {
        this.maxPrice = -1e20;
        this.minPrice = 1e20;

        double[][] values = this.indicatorData.getValues();
        for (int i = this.startIndex; i < this.endIndex; i++) {
            double price = values[i][4];
            this.maxPrice = Math.max(this.maxPrice, price);
            this.minPrice = Math.min(this.minPrice, price);
        }

        if (this.maxPrice == -1e20 || this.minPrice == 1e20) { return; }

        // Each end is padded by its own magnitude: min 100, max 200 and minPadding 0.1 give 90 and
        // 220.
        this.minPrice -= this.minPrice * this.minPadding;
        this.maxPrice += this.maxPrice * this.minPadding;
    }

    // coordinate conversion

    public final double valueToX(double value) {
        // The sentinel passes through unchanged, so callers can still recognise an unset value.
        if (value == -1e20) { return -1e20; }

        Bounds contentBounds = this.visibleRange;
        // The axis starts one fortieth of the width in and spans nineteen twentieths of it.
        // Example: left 0, width 400, range 90 to 220 and value 155 give 10 + 380 * 65 / 130 =
        // 200.
        float x = (float)(contentBounds.left + contentBounds.width / 40.0);
        float l = (float)(contentBounds.width * 19.0 / 20.0);

        // With a zero-width range the value is ignored: a range at 0 maps to the axis start, and
        // any other maps to its middle, left + width/2.
        if (this.maxPrice == this.minPrice) {
            if (this.maxPrice == 0) { return x; }
            x += l / 2.0f;

        } else {
            return x + (l * (value - this.minPrice) / (this.maxPrice - this.minPrice));
        }

        return x;
    }

    // draw

    public final void drawPriceTicks(Canvas canvas) {
        // No visible rows means there is no range, so no ticks are drawn.
        if (this.maxPrice == -1e20) { return; }

        ChartJsonStore configStore = ChartJsonStore.getInstance();
        // Font and grid styles come from the node three levels up; gridLineStyle is used whenever
        // textStyle is present.
        TextStyle textStyle=configStore.mapToTextStyle((HashMap<String, Object>)config.getParent().getParent().getParent().getAttribute("view_manager_bottom_tick_font"));
        ChartLine gridLineStyle=configStore.mapToLineStyle((HashMap<String, Object>)config.getParent().getParent().getParent().getAttribute("view_manager_time_grid_line"));
        // The width of a seven-digit label with separators stands in for label spacing until a
        // real label is measured.
        int maxLabelWidth = (int) Math.ceil(this.paint.measureText("9,999,999"));

        double tickStep = 1;

        // A single price gets one label and grid line at left + width/2, the same spot valueToX
        // gives for it.
        if (this.maxPrice == this.minPrice) {

            if (this.maxPrice == -1e20) { return; }

            double centerPrice = this.minPrice;
            String tickString = this.getPriceTickText(centerPrice);

            double xTickBase = this.visibleRange.left + this.visibleRange.width / 2.0;

            if(textStyle != null){
                int labelWidth = (int)Math.ceil(this.paint.measureText(tickString));

                this.paint.setColor(textStyle.fontColor);
                textStyle.apply(this.paint);
                float labelHeight = this.paint.getFontSpacing();

                CanvasUtils.drawText(
                        canvas, tickString,
                        (float)xTickBase,
                        (float)this.visibleRange.bottom + labelHeight, this.paint, Paint.Align.CENTER
                );

                //time grid lines
                gridLineStyle.apply(this.paint);
                canvas.drawLine((float)xTickBase, (float)this.visibleRange.top,
                        (float)xTickBase, (float)this.visibleRange.bottom, this.paint);
                gridLineStyle.reset(this.paint);
            }

            return;
        }

        // Price data steps by 0.1. Other data picks a step from the range, raised to a floor set
        // by the size of minPrice; for example, range 90 to 220 gives amplitude 130, step 10 and
        // floor 1, so the step stays 10.
        if (this.isPrice) {
            tickStep = 0.1;

        } else {
            double amplitude = this.maxPrice - this.minPrice;
            if (amplitude < 5) {
                tickStep = 1;

            } else if (amplitude < 50) {
                tickStep = 5;

            } else if (amplitude < 200) {
                tickStep = 10;

            } else if (amplitude < 500) {
                tickStep = 50;

            } else if (amplitude < 2000) {
                tickStep = 100;

            } else if (amplitude < 5000) {
                tickStep = 500;

            } else if (amplitude < 20000) {
                tickStep = 1000;

            } else if (amplitude < 50000) {
                tickStep = 5000;

            } else if (amplitude < 200000) {
                tickStep = 10000;

            } else if (amplitude < 500000) {
                tickStep = 50000;

            } else if (amplitude < 2e6) {
                tickStep = 100000;

            } else if (amplitude < 5e6) {
                tickStep = 500000;

            } else if (amplitude < 2e7) {
                tickStep = 1e6;

            } else if (amplitude < 5e7) {
                tickStep = 5e6;

            } else if (amplitude < 2e8) {
                tickStep = 1e7;

            } else if (amplitude < 5e8) {
                tickStep = 5e7;

            } else if (amplitude < 2e9) {
                tickStep = 1e8;

            } else {
                tickStep = 5e8;
            }

            double minTickStep = this.minPrice < 1000 ? 1 : (this.minPrice < 5000 ? 5 :
                    (this.minPrice < 10000 ? 10 : (this.minPrice < 50000 ? 50 :
                            (this.minPrice < 100000 ? 100 :
                                    (this.minPrice < 500000 ? 500 : (this.minPrice < 1e6 ? 1000 :
                                            (this.minPrice < 5e6 ? 5000 :
                                                    (this.minPrice < 1e7 ? 10000 : (this.minPrice < 5e7 ? 50000 :
                                                            (this.minPrice < 1e8 ? 100000 :
                                                                    (this.minPrice < 5e8 ? 500000 : 1e6)))))))))));

            tickStep = Math.max(minTickStep, tickStep);
        }

        // Range 130 with step 10 gives 13 ticks; a range no wider than one step counts as a single
        // tick.
        int tickCount = (int)Math.ceil(Math.abs(this.maxPrice - this.minPrice) / tickStep);

        if (this.maxPrice - this.minPrice <= tickStep) { tickCount = 1; }

        // This is how many estimated label widths, scaled by tickTextRatio, fit across the view,
        // and it is at least 1.
        int maxTickCount = (int)(this.visibleRange.width / (maxLabelWidth * this.tickTextRatio));
        if (maxTickCount < 1) { maxTickCount = 1; }

        int drawnTicks = 0;

        if (tickCount > maxTickCount * this.tickTextRatio) {

            if (this.isPrice) {

                // For step 0.1, log10 truncates to -1 both for 0.1 and for 0.02, so that step uses
                // the 2, 10, 20 table.
                int logTickStep = (int)Math.log10(tickStep);

                if ((int) Math.log10(tickStep / 5) == logTickStep) {
                    int[] decades = new int[]{2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000};
                    int index = -1;
                    // The first multiplier m with (tickCount - m * maxTickCount) / m, in integer
                    // division, at most 1 is used. With tickCount 50 and maxTickCount 4, m = 2
                    // gives 21 and m = 10 gives 1, so step 0.1 becomes 1.
                    for (int i = 0; i < 15; i++) {
                        int dif = (tickCount - decades[i] * maxTickCount) / decades[i];
                        if (Math.round(dif) <= 1) {
                            index = i;
                            break;
                        }
                    }
                    tickStep *= (index == -1 ? 1e9 : decades[index]);

                } else {
                    int[] decades = new int[]{5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000};
                    int index = -1;
                    for (int i = 0; i < 17; i++) {
                        int dif = (tickCount - decades[i] * maxTickCount) / decades[i];
                        if (Math.round(dif) <= 1) {
                            index = i;
                            break;
                        }
                    }
                    tickStep *= (index == -1 ? 5e9 : decades[index]);
                }

            } else {
                // The step is multiplied by the leading digit of tickCount / maxTickCount, kept at
                // its magnitude; 130 / 4 = 32 gives 30.
                int tickCountDifference = (maxTickCount != 0 ? (tickCount / maxTickCount) : 1);
                int power = (int)Math.log10((double)tickCountDifference);

                int truncatedValue = (int)(tickCountDifference / Math.pow(10, power));
                double differenceAlt = (int)(truncatedValue * Math.pow(10, power));
                tickStep *= differenceAlt;
            }
        }

        double offset = tickStep / 2;
        // This starts near minPrice rounded to a whole step: min 90 and step 10 give (90 + 5) / 10
        // truncated to 9, then 9 * 10 = 90.
        double alignedStartPrice = (int)((this.minPrice + offset) / tickStep);
        alignedStartPrice = (int)Math.floor(alignedStartPrice * tickStep);

        for (double price = alignedStartPrice; ;) {
            // Ticks at or below minPrice are skipped, so the example's first label is 100; the
            // loop ends at maxPrice or the right edge.
            if (price <= this.minPrice) { price += tickStep; continue; }
            if (price >= this.maxPrice) { break; }

            double xTickBase = this.valueToX(price);

            if (xTickBase >= this.visibleRange.right) { break; }

            double labelLeft = xTickBase - (maxLabelWidth / 2);

            // A tick whose label would cross either edge is skipped, but the price still advances.
            if (xTickBase + (maxLabelWidth / 2) > this.visibleRange.right || labelLeft < this.visibleRange.left) {
                price += tickStep;
                continue;
            }

            String tickString = this.getPriceTickText(price);

            if (textStyle != null) {
                // Later edge checks use the width of the last drawn label instead of the estimate.
                maxLabelWidth = (int) Math.ceil(this.paint.measureText(tickString));
                this.paint.setColor(textStyle.fontColor);
                textStyle.apply(this.paint);
                float labelHeight = this.paint.getFontSpacing();
                CanvasUtils.drawText(canvas, tickString,
                        (float)xTickBase, (float)this.visibleRange.bottom + labelHeight, this.paint, Paint.Align.CENTER);

                gridLineStyle.apply(this.paint);
                canvas.drawLine((float)xTickBase, (float)this.visibleRange.top, (float)xTickBase,
                        (float)this.visibleRange.bottom, this.paint);
                gridLineStyle.reset(this.paint);
            }

            drawnTicks++;
            price += tickStep;
        }

        // no tick could be placed: fall back to two labels
        if (drawnTicks == 0) {
            // The fallback labels sit at two thirds and one third of the range, each with a grid
            // line; range 90 to 220 gives 176.67 and 133.33.
            String upperLabel = this.getPriceTickText(this.minPrice + (this.maxPrice - this.minPrice) * 2.0 / 3.0);
            double upperPosition = this.valueToX(this.minPrice + (this.maxPrice - this.minPrice) * 2.0 / 3.0);
            if (textStyle != null) {
                Math.ceil(this.paint.measureText(upperLabel));
                this.paint.setColor(textStyle.fontColor);
                textStyle.apply(this.paint);
                float labelHeight = this.paint.getFontSpacing();
                float xLabel = (float)upperPosition;
                CanvasUtils.drawText(canvas, upperLabel,
                        xLabel, (float)this.visibleRange.bottom + labelHeight, this.paint, Paint.Align.CENTER);

                gridLineStyle.apply(this.paint);
                canvas.drawLine(xLabel, (float)this.visibleRange.top, xLabel,
                        (float)this.visibleRange.bottom, this.paint);
                gridLineStyle.reset(this.paint);
            }

            String lowerLabel = this.getPriceTickText(this.minPrice + (this.maxPrice - this.minPrice) / 3.0);
            double lowerPosition = this.valueToX(this.minPrice + (this.maxPrice - this.minPrice) / 3.0);
            if (textStyle != null) {
                Math.ceil(this.paint.measureText(lowerLabel));
                this.paint.setColor(textStyle.fontColor);
                textStyle.apply(this.paint);
                float labelHeight = this.paint.getFontSpacing();
                float xLabel = (float)lowerPosition;
                CanvasUtils.drawText(canvas, lowerLabel,
                        xLabel, (float)this.visibleRange.bottom + labelHeight, this.paint, Paint.Align.CENTER);

                gridLineStyle.apply(this.paint);
                canvas.drawLine(xLabel, (float)this.visibleRange.top, xLabel,
                        (float)this.visibleRange.bottom, this.paint);
                gridLineStyle.reset(this.paint);
            }
        }

    }

}
