/*
 * Draws a value series as vertical bars measured from its axis's baseline, and supplies that
 * series's axis range and legend entry. A series is a map whose "data" list holds one row per
 * slot, with the value as a string at position 0. Its "section" and "yAxis" strings pick the
 * ChartPane and the ValueAxis inside it, and colours are "r,g,b" strings. computeRange widens the
 * shared axis min and max, and drawSeries maps values through chart.valueToY, so ranges should be
 * computed before drawing. Only rows from chart.visibleStart up to chart.visibleEnd or the end of
 * the data are drawn or measured, and null rows are skipped as gaps.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galsaro.securities.custom.chart.FbChart;

import java.util.ArrayList;
import java.util.HashMap;

public class BarRenderer implements SeriesRenderer
{
    /**
     * Adds one legend entry with text "label:value" and the series colour, and only when a slot is
     * selected (selectedIndex not -1), the index is inside the data and that row is not null. The
     * value is parsed to a float before formatting, so "12" is shown as "12.0".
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
        String yAxis = (String)series.get("yAxis");
        String sectionIndex = (String)series.get("section");
        String label = (String)series.get("label");
        ValueAxis axis = chart.sections.get(Integer.parseInt(sectionIndex)).axes.get(Integer.parseInt(yAxis));
        int red = Integer.parseInt(color.split(",")[0]);
        int green = Integer.parseInt(color.split(",")[1]);
        int blue = Integer.parseInt(color.split(",")[2]);
        if (chart.selectedIndex != -1) {
            if (chart.selectedIndex < data.size()) {
                if (data.get(chart.selectedIndex) != null) {
                    float value = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(0));
                    HashMap<String, String> legend = new HashMap<String, String>();
                    legend.put("text", String.format("%s:%s", label, value));
                    legend.put("color", color);
                    outLegend.add(legend);
                }
            }
        }
    }

    /**
     * Widens the axis range to cover the baseline and every non-null visible value. A fresh axis
     * is first collapsed onto the baseline. An axis that another series has already set keeps that
     * range and is only widened.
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
        // An optional "decimal" string overwrites the axis decimal count, so the last series on
        // the axis to set it wins.
        if (series.get("decimal") != null) {
            axis.decimal = Integer.parseInt((String)series.get("decimal"));
        }
        float maxV = 0;
        float minV = 0;
        maxV = axis.baseline;
        // Min and max are seeded from the baseline unless another series has already
        // set this axis since clearUpdated.
        if (!axis.updated) {
            axis.max = maxV;
            axis.min = maxV;
            axis.updated = true;
        }
        // Even on an axis that is already set, the baseline pulls the range. With baseline 0 and
        // an earlier range of 5 to 9, min becomes 0.
        if (maxV > axis.max) {
            axis.max = maxV;
        }
        if (maxV < axis.min) {
            axis.min = maxV;
        }
        // The range covers the values and the baseline.
        for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
            // Stops when the visible window runs past the data. With visibleEnd 100 and 80 rows,
            // the last row read is 79.
            if (i == data.size()) {
                break;
            }
            if (data.get(i) != null) {
                maxV = Float.parseFloat((String)((ArrayList)data.get(i)).get(0));
                if (maxV > axis.max) {
                    axis.max = maxV;
                }
                if (maxV < axis.min) {
                    axis.min = maxV;
                }
            }
        }
    }

    /**
     * Fills one rectangle for each non-null visible row, spanning from the baseline's y to the
     * value's y. It picks the negative or positive colour by comparing the value with the
     * baseline, and the selected variant for the selected slot. A dark vertical line through the
     * selected slot is drawn first, so the bars paint over it. All four colour entries must be
     * "r,g,b" strings, or parsing throws before anything is drawn.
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
        ChartPane section = chart.sections.get(sectionIndex);
        ValueAxis axis = section.axes.get(yAxis);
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
        // Nothing is drawn while the pane has no bounds.
        if (section.bounds == null) {
            return;
        }
        if (chart.selectedIndex != -1) {
            if (chart.selectedIndex < data.size()) {
                if (data.get(chart.selectedIndex) != null) {
                    float value = Float.parseFloat((String)((ArrayList)data.get(chart.selectedIndex)).get(0));
                    paint.setColor(Color.rgb(51, 51, 51));
                    // This x is the centre of the selected slot. With bounds.left 0, textWidth 40,
                    // barWidth 10, visibleStart 20 and selectedIndex 23, x is 0 + 40 + 30 + 5 =
                    // 75.
                    float x = section.bounds.left + section.textWidth + ((chart.selectedIndex - chart.visibleStart) * chart.barWidth) + chart.barWidth / 2;
                    canvas.drawLine(x, section.bounds.top + section.labelOffset, x, section.bounds.top + section.bounds.height(), paint);
                    paint.setColor(Color.rgb(red, green, blue));
                }
            }
        }
        float x = 0;
        float y = 0;
        float value = 0;
        for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
            if (i == data.size()) {
                break;
            }
            if (data.get(i) == null) {
                continue;
            }
            value = Float.parseFloat((String)((ArrayList)data.get(i)).get(0));
            x = section.bounds.left + section.textWidth + ((i - chart.visibleStart) * chart.barWidth);
            y = chart.valueToY(value, sectionIndex, yAxis);
            // The baseline's y depends only on the axis, so it is the same for every row.
            float zero = chart.valueToY(axis.baseline, sectionIndex, yAxis);
            Rect rect = null;
            // A value equal to the baseline takes the positive colours and gives a zero-height
            // rectangle.
            if (value < axis.baseline) {
                if (i == chart.selectedIndex) {
                    paint.setColor(Color.rgb(nsred, nsgreen, nsblue));
                }
                else {
                    paint.setColor(Color.rgb(nred, ngreen, nblue));
                }
                // Below the baseline, the baseline's y is the top edge and the value's y is the
                // bottom edge. Both sides are inset by chart.scale: with barWidth 10 and scale 1,
                // the bar spans x+1 to x+9.
                rect = new Rect((int)(x + chart.scale), (int)zero, (int)(x + chart.scale + chart.barWidth - chart.scale * 2), (int)y);
            }
            else {
                if (i == chart.selectedIndex) {
                    paint.setColor(Color.rgb(sred, sgreen, sblue));
                }
                else {
                    paint.setColor(Color.rgb(red, green, blue));
                }
                // Above the baseline the roles flip: the value's y is the top edge and the
                // baseline's y is the bottom edge.
                rect = new Rect((int)(x + chart.scale), (int)y, (int)(x + chart.scale + chart.barWidth - chart.scale * 2), (int)zero);
            }

            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Bars add no category labels.
     */
    @Override
    public void drawLabels(Canvas canvas, FbChart chart, HashMap<String, Object> series, int currentIndex) {
    }
}
