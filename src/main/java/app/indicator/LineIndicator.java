/*
 * Shows the source units unchanged as two lines, taken from columns 1 and 2, with the band between
 * them filled. resetState copies the units into indicatorData, and updateRange widens the axis
 * from the same two columns. draw plots the visible rows up to the first missing column 0 value.
 * It strokes each line through CanvasUtils.drawLine and then fills a polygon built from both
 * lines. The four series names come from the settings texts for this type id.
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
import app.chart.display.CanvasUtils;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.constants.IndicatorCodes;

public class LineIndicator extends BaseIndicator {
    public LineIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex) {
        super(node, paint, dataIndex, arrayIndex);
        // The settings key is the type id rounded down to a multiple of ten, so type id 50 reads
        // key "50".
        this.dataTexts = (ArrayList) ChartSettings.getInstance().getNestedValue(this.boardTexts, new String[]{String.valueOf(this.getTypeId() - this.getTypeId() % 10), "DataText"});
        // readParams only calls initPaint, which reads dataTexts entries 0 to 3, so the lookup
        // above must come first and hold at least four entries.
        this.readParams();
    }

    @Override
    public void initPaint() {
        // Four series, named by dataTexts entries 0 to 3 in order.
        ArrayList<SeriesParameter> st = new ArrayList<>();
        SeriesParameter stt = new SeriesParameter();
        stt.name = this.dataTexts.get(0);
        st.add(stt);
        stt = new SeriesParameter();
        stt.name = this.dataTexts.get(1);
        st.add(stt);
        stt = new SeriesParameter();
        stt.name = this.dataTexts.get(2);
        st.add(stt);
        stt = new SeriesParameter();
        stt.name = this.dataTexts.get(3);
        st.add(stt);
        this.indicatorData.setParameters(st);
    }

    @Override
    public void resetState() {
        UnitData[] data = this.dataSet.getSeries().getUnits();
        // Cleared before the checks, so a null or empty source leaves no stale rows.
        this.indicatorData.loadFromUnits(null);
        if (data == null) {
            return;
        }

        if (data.length == 0) {
            return;
        }

        // The source units are used as they are; no values are derived.
        this.indicatorData.loadFromUnits(data);
    }

    @Override
    public void updateRange() {
        super.updateRange();
        double[][] data = this.indicatorData.getValues();

        // Only visible rows count: column 1 raises maxValue and column 2 lowers minValue, and each
        // is skipped when missing. Rows 30/20 and 35/-1.0E20 give max 35 and min 20 on top of
        // super's range.
        for(int row = this.startIndex; row < this.endIndex; ++row) {
            double high = data[row][1];
            double low = data[row][2];
            if (high != -1.0E20D) {
                this.maxValue = Math.max(this.maxValue, high);
            }
            if (low != -1.0E20D) {
                this.minValue = Math.min(this.minValue, low);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, even when one of the checks below returns early.
        super.draw(canvas);
        double[][] data = this.indicatorData.getValues();
        if (data == null) {
            return;
        }

        int length = this.indicatorData.rowCount();
        if (length == 0) {
            return;
        }

        // For a data set interval of 366, only super.draw's output appears.
        if (this.dataSet.getInterval() == 366) {
            return;
        }

        int start = this.findStartIndex(this.indicatorData);
        if (start >= Math.min(this.count, length)) {
            return;
        }

        int i = Math.min(this.count, length);

        // stop at the first missing value
        int end;
        for(end = start; end < i && data[end][0] != -1.0E20D; ++end) {
        }

        // Since end never passes i, pointCount is end - start. With start 2, 10 visible rows and
        // column 0 missing at row 6, pointCount is 4.
        int pointCount = Math.min(Math.min(this.count, length), end) - start;
        if (pointCount == 0) {
            return;
        }

        Point[] points = new Point[pointCount];

        for(int j = 0; j < pointCount; ++j) {
            // Upper line: column 1 of each drawn row, placed with getXAt and valueToY.
            points[j] = new Point(this.getXAt(j + start), this.valueToY(data[j + start][1]));
        }

        Path path = new Path();
        path.moveTo((float)points[0].x, (float)points[0].y);

        for(i = 0; i < pointCount; ++i) {
            path.lineTo((float)points[i].x, (float)points[i].x);
        }

        // Both lines use the configured indicator_line_width and colors[0].
        float lineWidth = ((Number)this.config.getAttribute("indicator_line_width")).floatValue();
        this.paint.setStrokeWidth(((Number)this.config.getAttribute("indicator_line_width")).floatValue());
        this.paint.setStyle(Paint.Style.STROKE);
        int c = AppUtils.parseColor(this.colors.get(0));
        this.paint.setColor(c);
        this.beginLineDraw();
        this.paint.setStrokeWidth(lineWidth);
        // indicatorPath is handed to drawLine here and reset further down before the band is built
        // in it.
        CanvasUtils.drawLine(canvas, this.visibleRange, points, this.indicatorPath, this.paint);
        Point[] lowPoints = new Point[pointCount];

        for(i = 0; i < pointCount; ++i) {
            // Lower line: column 2 of the same rows, so both arrays hold pointCount entries and
            // share x positions.
            lowPoints[i] = new Point(this.getXAt(i + start), this.valueToY(data[i + start][2]));
        }

        path = new Path();
        path.moveTo((float)lowPoints[0].x, (float)lowPoints[0].y);

        for(i = 0; i < pointCount; ++i) {
            path.lineTo((float)lowPoints[i].x, (float)lowPoints[i].x);
        }

        this.paint.setStyle(Paint.Style.STROKE);
        this.beginLineDraw();
        this.paint.setStrokeWidth(((Number)this.config.getAttribute("indicator_line_width")).floatValue());
        CanvasUtils.drawLine(canvas, this.visibleRange, lowPoints, this.indicatorPath, this.paint);
        this.endLineDraw();
        // band between the high line and the low line
        this.indicatorPath.reset();
        this.indicatorPath.moveTo((float)points[0].x, (float)points[0].y);

        for(i = 0; i < pointCount; ++i) {
            this.indicatorPath.lineTo((float)points[i].x, (float)points[i].y);
        }

        // Walking the lower points backwards closes the outline into one polygon, forward along
        // the upper line and back along the lower one.
        for(i = pointCount - 1; i >= 0; --i) {
            this.indicatorPath.lineTo((float)lowPoints[i].x, (float)lowPoints[i].y);
        }

        // The fill uses colors[1] with FILL style, and the paint keeps both after draw returns.
        c = AppUtils.parseColor(this.colors.get(1));
        this.paint.setColor(c);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.indicatorPath, this.paint);
    }

    @Override
    public int getTypeId() {
        return IndicatorCodes.MAIN_FLOW_CODE;
    }

    @Override
    public String getLabel() {
        // indicator_label is used unless it is null, the literal text "null", or empty; otherwise
        // the data set's code name is shown.
        String label = (String)this.config.getAttribute("indicator_label");
        if (label != null && !label.equals("null") && label.length() != 0) {
            return label;
        } else {
            label = this.dataSet.getCodeName();
            return label;
        }
    }

    @Override
    public void readParams() {
        this.initPaint();
    }
}
