/*
 * Holds one pane's layout: its value axes, its series maps, its screen bounds and the width kept
 * for axis labels. Renderers find a pane by a series's "section" index and an axis in it by
 * "yAxis", so the order in which axes are added sets those indices.
 */
package app.chart.series;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartPane
{
    public int index;
    public ArrayList<ValueAxis> axes;
    public ArrayList<HashMap<String, Object>> series;
    public Rect bounds;
    public float textWidth;
    public float paddingX;
    public float labelOffset;
    public float paddingY;
    public boolean visible;
    public boolean locked;
    public boolean reversed;
    public ArrayList<String> labels;
    /**
     * bounds starts null, and the bar and line renderers draw nothing until it is set.
     */
    public ChartPane(int textSize) {
        // Width of "00000" at this text size is used as the label column width
        Paint testPaint = new Paint();
        Rect bounds = new Rect();
        testPaint.setTypeface(Typeface.DEFAULT);
        testPaint.setTextSize(textSize);

        testPaint.getTextBounds("00000", 0, 5, bounds);
        int height = bounds.height();
        int width  = bounds.width();

        this.visible = true;
        this.locked = false;
        this.reversed = false;
        this.index = 0;
        this.textWidth = width;
        this.paddingX = 0;
        this.labelOffset = 0;
        this.paddingY = 0;
        this.labels = null;

        this.series = new ArrayList<HashMap<String, Object>>();
        this.axes = new ArrayList<ValueAxis>();
    }
    public void addAxis(int sectionIndex) {
        ValueAxis axis = new ValueAxis();
        axis.sectionIndex = sectionIndex;
        this.axes.add(axis);
    }
    /**
     * Removing an axis shifts every later axis down one index, which changes what "yAxis" values
     * point to.
     */
    public void removeAxis(int axisIndex) {
        this.axes.remove(axisIndex);
    }
    public void clear() {
        this.axes.clear();
    }

    public void resize(int w, int h) {
    }
    /**
     * Marks each axis stale so the next range pass reseeds it instead of widening the old range.
     */
    public void clearUpdated() {
        for(int i = 0; i < this.axes.size(); i++){
            ValueAxis axis = this.axes.get(i);
            axis.updated = false;
        }
    }
    /**
     * Steps index through the series list and wraps to 0 after the last one. With three series, 2
     * goes back to 0; with none, index stays 0.
     */
    public void nextPage() {
        if (this.index < series.size() - 1) {
            this.index += 1;
        }
        else {
            this.index = 0;
        }
        clearUpdated();
    }
}
