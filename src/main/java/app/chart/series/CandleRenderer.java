/*
 * Draws price candles, where each non-null row holds open, close, high and low as strings at
 * positions 0 to 3. computeRange widens the shared axis to the visible highs and lows. drawSeries
 * paints a body between open and close and a wick from high to low. drawLabels prints the selected
 * slot's category text at the pane's bottom. Colour follows direction: a close below the open uses
 * the negative colour, and any other row uses the positive colour, each with a selected variant.
 * The range, drawing and label passes read only rows from chart.visibleStart up to
 * chart.visibleEnd or the end of the data, and they skip null rows.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galsaro.securities.custom.chart.FbChart;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields, so every call works only from the chart and the series map passed in.
 */
public class CandleRenderer implements  SeriesRenderer
{
    /**
     * Adds one legend entry for the selected row: its close to two decimals after a fixed prefix.
     * The entry is coloured by direction: the series colour when close is above open, the negative
     * colour when below, and grey "150,150,150" when they are equal. Nothing is added when no slot
     * is selected, the index is past the data, or the row is null.
     */
    @Override
    public void fillLegend(FbChart chart, ArrayList<HashMap<String, String>> outLegend, HashMap<String, Object> series) {
        if (series.get("data") == null) {
            return;
        }
        if (((ArrayList)series.get("data")).size() == 0) {
            return;
        }
        ArrayList data = (ArrayList)series.get("data");
        String color = (String)series.get("color");
        String negativeColor = (String)series.get("negativeColor");
        int red = Integer.parseInt(color.split(",")[0]);
        int green = Integer.parseInt(color.split(",")[1]);
        int blue = Integer.parseInt(color.split(",")[2]);
        int nred   = Integer.parseInt(negativeColor.split(",")[0]);
        int ngreen = Integer.parseInt(negativeColor.split(",")[1]);
        int nblue  = Integer.parseInt(negativeColor.split(",")[2]);
        if (chart.selectedIndex != -1) {
            if (chart.selectedIndex < data.size()) {
                if (data.get(chart.selectedIndex) != null) {
                    float highV     = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(2));
                    float lowV      = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(3));
                    float openV     = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(0));
                    float closeV    = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(1));
                    HashMap<String, String> legend = new HashMap<String, String>();
                    // With a close of 12.5 the text ends in "12.50". No locale is given, so the
                    // default locale's decimal separator applies.
                    legend.put("text", String.format("收:%.2f", closeV));
                    if (closeV > openV) {
                        legend.put("color", color);
                    }
                    else if (closeV < openV) {
                        // Reassigning color changes only this local variable; the series map keeps
                        // its own value.
                        color = negativeColor;
                        legend.put("color", color);
                    }
                    else {
                        color = String.format("%d,", 150);
                        color += String.format("%d,", 150);
                        color += String.format("%d", 150);
                        legend.put("color", color);
                    }
                    outLegend.add(legend);
                }
            }
        }
    }

    /**
     * Widens the axis to the highest high and the lowest low among visible non-null rows. There is
     * no baseline here: an axis not yet updated since clearUpdated is reseeded from the first such
     * row, and otherwise it is only widened.
     */
    @Override
    public void computeRange(FbChart chart, HashMap<String, Object> series) {
        if (series.get("data") == null) {
            return;
        }
        if (((ArrayList)series.get("data")).size() == 0) {
            return;
        }
        ArrayList data = (ArrayList)series.get("data");
        String yAxis = (String)series.get("yAxis");
        String sectionIndex = (String)series.get("section");
        ValueAxis axis = chart.sections.get(Integer.parseInt(sectionIndex)).axes.get(Integer.parseInt(yAxis));
        // The "decimal" setting is applied before any range work, so it takes effect even when no
        // row is visible.
        if (series.get("decimal") != null) {
            axis.decimal = Integer.parseInt((String)series.get("decimal"));
        }
        float maxV = 0;
        float minV = 0;
        // Null rows are gaps, so the first non-null visible row seeds the range. With none, the
        // axis is left as it is.
        int first = chart.visibleStart;
        // Skips leading null rows and stops at the window end or the data end, whichever comes
        // first. With visibleStart 10, rows 10 and 11 null and row 12 present, first is 12.
        while (first < chart.visibleEnd && first < data.size() && data.get(first) == null) {
            first++;
        }
        if (first >= chart.visibleEnd || first >= data.size()) {
            return;
        }
        maxV = Float.parseFloat((String)((ArrayList)data.get(first)).get(2));
        minV = Float.parseFloat((String)((ArrayList)data.get(first)).get(3));
        if (!axis.updated) {
            axis.max = maxV;
            axis.min = minV;
            axis.updated = true;
        }
        // A high only raises max and a low only lowers min. On a fresh axis, rows with high/low
        // 12/9 and 15/11 give a range of 9 to 15.
        for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
            if (i == data.size()) {
                break;
            }
            if (data.get(i) != null) {
                maxV = Float.parseFloat((String)((ArrayList)data.get(i)).get(2));
                minV = Float.parseFloat((String)((ArrayList)data.get(i)).get(3));
                if (maxV > axis.max) {
                    axis.max = maxV;
                }
                if (minV < axis.min) {
                    axis.min = minV;
                }
            }
        }
    }

    /**
     * Draws each visible non-null row as a candle: a filled body between the open and close y,
     * plus a line from high to low through the slot centre. A row with equal open and close
     * becomes a horizontal line across the slot instead, with no wick. A grey vertical line
     * through the selected slot is drawn just before that candle, so the candle covers it. All
     * four colour entries must be "r,g,b" strings.
     */
    @Override
    public void drawSeries(Canvas canvas, FbChart chart, HashMap<String, Object> series) {
        ArrayList data = (ArrayList)series.get("data");
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }
        int yAxis = Integer.parseInt((String)series.get("yAxis"));
        int sectionIndex = Integer.parseInt((String)series.get("section"));
        String color = (String)series.get("color");
        String negativeColor = (String)series.get("negativeColor");
        String selectedColor = (String)series.get("selectedColor");
        String negativeSelectedColor = (String)series.get("negativeSelectedColor");

        int red = Integer.parseInt(color.split(",")[0]);
        int green = Integer.parseInt(color.split(",")[1]);
        int blue = Integer.parseInt(color.split(",")[2]);
        int nred = Integer.parseInt(negativeColor.split(",")[0]);
        int ngreen = Integer.parseInt(negativeColor.split(",")[1]);
        int nblue = Integer.parseInt(negativeColor.split(",")[2]);
        int sred = Integer.parseInt(selectedColor.split(",")[0]);
        int sgreen = Integer.parseInt(selectedColor.split(",")[1]);
        int sblue = Integer.parseInt(selectedColor.split(",")[2]);
        int nsred = Integer.parseInt(negativeSelectedColor.split(",")[0]);
        int nsgreen = Integer.parseInt(negativeSelectedColor.split(",")[1]);
        int nsblue = Integer.parseInt(negativeSelectedColor.split(",")[2]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        ChartPane section = chart.sections.get(sectionIndex);
        float x = 0;
        float openY = 0;
        float closeY = 0;
        float highY = 0;
        float lowY = 0;
        float openV = 0;
        float closeV = 0;
        float highV = 0;
        float lowV = 0;
        // Slots are counted from the first visible row, so that row sits at the left edge of the
        // plot area, just right of the label column.
        int startIndex = chart.visibleStart;
        float barWidth = chart.barWidth;
        float scale = chart.scale;
        for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
            if (i == data.size()) {
                break;
            }
            if (data.get(i) == null) {
                continue;
            }
            highV = Float.parseFloat((String)((ArrayList)data.get(i)).get(2));
            lowV  = Float.parseFloat((String)((ArrayList)data.get(i)).get(3));
            openV = Float.parseFloat((String)((ArrayList)data.get(i)).get(0));
            closeV = Float.parseFloat((String)((ArrayList)data.get(i)).get(1));

            // Positions are truncated to whole pixels
            x = (int) (section.bounds.left + section.textWidth + ((i - startIndex) * barWidth));
            // This is the start of the next slot, used for the flat-candle line. With bounds.left
            // 0, textWidth 40, barWidth 10 and i three past the start, x is 70 and nextX is 80.
            float nextX = (int) (section.bounds.left + section.textWidth + ((i + 1 - startIndex) * barWidth));
            // The y values are truncated as well, so body edges and wicks land on whole pixels.
            openY = (int) chart.valueToY(openV, sectionIndex, yAxis);
            closeY = (int) chart.valueToY(closeV, sectionIndex, yAxis);
            highY = (int) chart.valueToY(highV, sectionIndex, yAxis);
            lowY = (int) chart.valueToY(lowV, sectionIndex, yAxis);
            // The selection line is drawn only while the loop is on the selected row. When the
            // selection is scrolled out of the window, no line appears.
            if (i == chart.selectedIndex) {
                if (chart.selectedIndex < data.size()) {
                    if (data.get(chart.selectedIndex) != null) {
                        paint.setColor(Color.rgb(150, 150, 150));
                        canvas.drawLine(x + (chart.barWidth / 2), section.bounds.top + section.labelOffset, x + (chart.barWidth / 2), section.bounds.top + section.bounds.height(), paint);
                    }
                }
            }
            // Equal open and close share the positive colours with rising candles. Only a close
            // below the open uses the negative colours.
            if (closeV == openV) {
                if (i == chart.selectedIndex) {
                    paint.setColor(Color.rgb(sred, sgreen, sblue));
                }
                else {
                    paint.setColor(Color.rgb(red, green, blue));
                }
            }
            else if (closeV < openV) {
                if (i == chart.selectedIndex) {
                    paint.setColor(Color.rgb(nsred, nsgreen, nsblue));
                }
                else {
                    paint.setColor(Color.rgb(nred, ngreen, nblue));
                }
            }
            else {
                if (i == chart.selectedIndex) {
                    paint.setColor(Color.rgb(sred, sgreen, sblue));
                }
                else {
                    paint.setColor(Color.rgb(red, green, blue));
                }
            }
            if (closeV == openV) {
                // A flat candle is a horizontal line inset by scale at both ends. With x 70, nextX
                // 80 and scale 1, it runs from 71 to 79.
                canvas.drawLine(x + scale, openY, nextX - scale, openY, paint);
            }
            else {
                Rect dotRect;
                // For a falling candle the open's y is the top argument; for a rising one the
                // close's y is. This keeps top above bottom when higher prices map to smaller y.
                if (closeV < openV) {
                    dotRect = new Rect((int)(x + scale), (int)openY, (int)(x + scale + barWidth - (2.0f * scale)), (int) closeY);
                }
                else {
                    dotRect = new Rect((int)(x + scale), (int)closeY, (int)(x + scale + barWidth - (2.0f * scale)), (int) openY);
                }
                canvas.drawRect(dotRect, paint);
                // The wick is drawn after the body in the same colour, at x plus half a bar, the
                // same centre as the selection line.
                canvas.drawLine(x + (chart.barWidth / 2), highY, x + (chart.barWidth / 2), lowY, paint);
            }
        }
    }

    /**
     * Draws the selected row's category label near the bottom of the pane, and only for series
     * whose "type" is "candle". currentIndex is used as the text size. The label comes from the
     * "category" list at selectedIndex, so that list must reach the selected index.
     */
    @Override
    public void drawLabels(Canvas canvas, FbChart chart, HashMap<String, Object> series, int currentIndex) {
        ArrayList data = (ArrayList)series.get("data");
        String type = (String)series.get("type");
        String name = (String)series.get("name");
        int sectionIndex = Integer.parseInt((String)series.get("section"));
        ArrayList labels = (ArrayList)series.get("category");
        ChartPane section = chart.sections.get(sectionIndex);
        float x = 0;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        if (type.equals("candle")) {
            // Because only the visible window is walked, no label is drawn when the selection is
            // out of view.
            for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
                if (i == data.size()) {
                    break;
                }
                if (data.get(i) == null) {
                    continue;
                }
                x = section.bounds.left + section.textWidth + ((i - chart.visibleStart) * chart.barWidth);
                if (i == chart.selectedIndex) {
                    if (chart.selectedIndex < data.size()) {
                        if (data.get(chart.selectedIndex) != null) {
                            paint.setColor(Color.rgb(120, 120, 120));
                            int tagX = (int) (x + (chart.barWidth / 2));
                            int tagY = 0;

                            String data2 = (String) labels.get(chart.selectedIndex);

                            Rect rect = new Rect();
                            paint.setTextSize(currentIndex);
                            paint.getTextBounds(data2, 0, data2.length(), rect);
                            int width = rect.width();
                            int heigth = rect.height();

                            // drawText places the text by its baseline. Starting one text height
                            // above the pane's bottom edge, plus the 1 added below, sets the text
                            // just above that edge.
                            tagY = section.bounds.top + section.bounds.height() - heigth;
                            // Flip the label to the left side when it would overflow the pane
                            if (tagX + width > section.bounds.width() + section.bounds.left) {
                                // Shifting left by the text width plus 4 makes the text, after the
                                // +2 added when drawing, end about 2 pixels left of the slot
                                // centre. With a centre of 300, width 50 and right edge 320, tagX
                                // becomes 246 and the text starts at 248.
                                tagX = tagX - width - 4;
                            }

                            canvas.drawText(data2, tagX + 2, tagY + 1, paint);
                        }
                    }
                }
            }
        }
    }

}
