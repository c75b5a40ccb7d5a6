/*
 * Draws a series as straight segments joining the centres of adjacent visible slots, plus a dot on
 * the selected point, and adds a legend entry for the selection. Rows hold the value as a string
 * at position 0. An empty string, like a null row, leaves a gap in the line. computeRange leaves
 * the axis untouched, so this series never widens its axis.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galsaro.securities.custom.chart.FbChart;

import java.util.ArrayList;
import java.util.HashMap;

public class LineRenderer implements SeriesRenderer
{
    /**
     * Adds "label:value" for the selected row, using the raw string, so "12" stays "12". Nothing
     * is added without a selection, past the data, or for a null row.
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
                    String value = (String)((ArrayList)data.get(chart.selectedIndex)).get(0);
                    HashMap<String, String> legend = new HashMap<String, String>();
                    legend.put("text", String.format("%s:%s", label, value));
                    legend.put("color", color);
                    outLegend.add(legend);
                }
            }
        }
    }

    @Override
    public void computeRange(FbChart chart, HashMap<String, Object> series) {
    }

    /**
     * Draws the selection dot first, then one segment for each pair of adjacent rows i and i+1
     * that are both non-null, non-empty and inside the visible window. All segments use the series
     * colour.
     */
    @Override
    public void drawSeries(Canvas canvas, FbChart chart, HashMap<String, Object> series) {
        if (series.get("data") == null) {
            return;
        }
        if (((ArrayList)series.get("data")).size() == 0) {
            return;
        }
        ArrayList data = (ArrayList)series.get("data");
        int yAxis = Integer.parseInt((String)series.get("yAxis"));
        int sectionIndex = Integer.parseInt((String)series.get("section"));
        String color = (String)series.get("color");
        ValueAxis axis = chart.sections.get(sectionIndex).axes.get(yAxis);
        int red = Integer.parseInt(color.split(",")[0]);
        int green = Integer.parseInt(color.split(",")[1]);
        int blue = Integer.parseInt(color.split(",")[2]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        ChartPane section = chart.sections.get(sectionIndex);
        if (section.bounds == null) {
            return;
        }
        if (chart.selectedIndex != -1) {
            if (chart.selectedIndex < data.size()) {
                if (data.get(chart.selectedIndex) != null){
                    String value = (String)((ArrayList)data.get(chart.selectedIndex)).get(0);
                    // An empty value marks a missing point, so no dot is drawn for it.
                    if(!value.equalsIgnoreCase("")){
                        float x = section.bounds.left + section.textWidth + ((chart.selectedIndex - chart.visibleStart) * chart.barWidth) + chart.barWidth / 2;
                        float y = chart.valueToY(Float.parseFloat(value), sectionIndex, yAxis);

                        paint.setColor(Color.rgb(red, green, blue));
                        // The dot radius is 2 scaled by display density, so on a density-3 screen
                        // it is 6 pixels.
                        canvas.drawCircle(x,y, 2 * chart.getResources().getDisplayMetrics().density, paint);
                    }
                }
            }
        }
        String value = null, nextValue = null;
        float x = 0, y = 0, nextX = 0, nextY = 0;
        for (int i = chart.visibleStart; i < chart.visibleEnd; i++) {
            // The last row has no following row to join, so the loop stops there. With 50 rows,
            // the final segment joins rows 48 and 49.
            if (i == data.size() - 1) {
                break;
            }
            // The i >= visibleEnd - 1 test skips the last visible row, so no segment runs past the
            // window's right edge.
            if (data.get(i) == null || i >= chart.visibleEnd - 1 || data.get(i + 1) == null) {
                continue;
            }
            value = (String)((ArrayList)data.get(i)).get(0);
            if (value.equalsIgnoreCase("")) {
                continue;
            }
            nextValue = (String)((ArrayList)data.get(i + 1)).get(0);
            if (nextValue.equalsIgnoreCase("")) {
                continue;
            }
            // Both ends sit at slot centres, one barWidth apart.
            x = section.bounds.left + section.textWidth + ((i - chart.visibleStart) * chart.barWidth) + chart.barWidth / 2;
            y = chart.valueToY(Float.parseFloat(value), sectionIndex, yAxis);
            paint.setColor(Color.rgb(red, green, blue));
            nextX = section.bounds.left + section.textWidth + ((i + 1 - chart.visibleStart) * chart.barWidth) + chart.barWidth / 2;
            nextY = chart.valueToY(Float.parseFloat(nextValue), sectionIndex, yAxis);
            canvas.drawLine(x, y, nextX, nextY, paint);
        }
    }

    @Override
    public void drawLabels(Canvas canvas, FbChart chart, HashMap<String, Object> series, int currentIndex) {
    }
}
