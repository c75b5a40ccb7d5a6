/*
 * Holds one value axis's range and display settings. Range passes seed min and max while updated
 * is false, set updated, and from then on only widen the range. A series's "decimal" entry
 * overwrites decimal.
 */
package app.chart.series;

import android.graphics.Rect;

public class ValueAxis
{
    public boolean updated;
    public float min, max, offset;
    public float baseline;
    public boolean inverted;
    public boolean hidden;
    public int sectionIndex;
    public int stepSize;
    public Rect bounds;
    public float textSize;
    public int decimal;
    public ValueAxis() {
        this.updated = false;
        this.min = 0;
        this.max = 0;
        this.offset = 0;
        this.baseline = 0;
        this.inverted = false;
        this.hidden = false;
        this.sectionIndex = 0;
        this.stepSize = 1;
        this.textSize = 15;
        this.decimal = 2;
        reset();
    }

    /**
     * Restores the defaults and clears updated, so the next range pass reseeds the axis.
     */
    public final void reset() {
        this.updated = false;
        this.min = 0;
        this.max = 0;
        this.offset = 0;
        this.baseline = 0;
        this.hidden = false;
        this.inverted = false;
        this.textSize = 15;
        this.stepSize = 1;
        this.sectionIndex = 0;
        this.decimal = 2;
    }
}
