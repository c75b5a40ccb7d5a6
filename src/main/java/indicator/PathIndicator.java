/*
 * Draws the band between the two precede columns that ChangeIndicator.resetState stores in this
 * indicator. draw turns each column into screen points, lines the two lists up by x, and strokes
 * one segment per bar from the precede1 point to the precede2 point, coloured by which is lower.
 * The visible range is widened or shifted by the forward offset, and the hidden count is always
 * zero.
 */
package indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.display.AppUtils;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.constants.IndicatorCodes;

public class PathIndicator extends BaseIndicator
{
    public int offset, mode;

    public PathIndicator(ChartNode node, Paint paint, int dataIndex, int arrayIndex, int mode) {
        super(node, paint, dataIndex, arrayIndex);

        jisuType = true;
        // Any non-positive mode becomes -1, which selects the visible bound that setCount and
        // setFirstIndex shift by offset.
        if(mode > 0)
            this.mode = mode;
        else
            this.mode = -1;
        readParams();
    }

    @Override
    public void initPaint() { }

    @Override
    public void resetState() { }

    @Override
    public void draw(Canvas canvas) {
        // super.draw is called before the drawEnabled check, so it runs even when this band is
        // off.
        super.draw(canvas);
        if (!drawEnabled) return;
        if (indicatorData.getValues() == null) return;
        double[] values; int dataLength, start, len;

        ////////////////// precede1-precede2 //////////////////////////////
        values = indicatorData.getColumn(0);
        if (values == null) return;
        dataLength = values.length;
        if (dataLength == 0) return;
        // The points span from the index firstValidIndex returns up to the smaller of endIndex and
        // the column length: with start 5, endIndex 40 and 60 values, len is 35.
        start = firstValidIndex(values);
        if (start >= Math.min(endIndex, dataLength)) return;
        len = Math.min(endIndex, dataLength) - start;

        Point[] precede1Points = new Point[len];
        for (int i = 0; i < len; i++) precede1Points[i] = new Point(-1E20, -1E20);

        for (int i = 0; i < len; i++) {
            precede1Points[i].x = getXAt(i + start);
            precede1Points[i].y = valueToY(values[i + start]);
        }

        values = indicatorData.getColumn(1);
        dataLength = values.length;
        start = firstValidIndex(values);
        if (start >= Math.min(endIndex, dataLength)) return;
        len = Math.min(endIndex, dataLength) - start;

        Point[] precede2Points = new Point[len];
        for (int i = 0; i < len; i++) precede2Points[i] = new Point(-1E20, -1E20);

        for (int i = 0; i < len; i++) {
            precede2Points[i].x = getXAt(i + start);
            precede2Points[i].y = valueToY(values[i + start]);
        }

        // The two series can start at different bars, so idx finds the precede1 point with the
        // same x as the first precede2 point, or is negative when precede2 starts earlier.
        // It stays 0 if none matches.
        int idx = 0;
        for (int i = 0; i < precede1Points.length; i++) {
            if (precede1Points[i].x == precede2Points[0].x) {
                idx = i;
                break;
            }
        }
        for (int i = 0; idx == 0 && i < precede2Points.length; i++) {
            if (precede2Points[i].x == precede1Points[0].x) {
                idx = -i;
                break;
            }
        }

        Path path = new Path();
        int oldColor = paint.getColor();

        for (int i = 0; i < precede2Points.length; i++) {

            // cnt is the precede1 point at the same x as precede2 point i. With idx -3, the first
            // three precede2 points have no partner and are skipped, and the loop stops once cnt
            // passes the end of precede1Points.
            int cnt = idx + i;
            if (cnt < 0) continue;
            if(precede1Points.length <= cnt) break;

            int newColor = AppUtils.parseColor(colors.get(0));
            path.moveTo((float) precede1Points[cnt].x, (float) precede1Points[cnt].y);
            // Because the control point equals the start point, quadTo traces a straight segment
            // to the precede2 point.
            path.quadTo((float) precede1Points[cnt].x, (float) precede1Points[cnt].y,
                    (float) precede2Points[i].x, (float) precede2Points[i].y);

            // Screen y grows downward, so colour 1 marks bars where precede1 is drawn below
            // precede2.
            if (precede1Points[cnt].y > precede2Points[i].y) {
                newColor = AppUtils.parseColor(colors.get(1));
            }

            paint.setColor(newColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            // Each segment is also added to indicatorPath. path is reset afterwards so the next
            // segment is drawn alone in its own colour, and the shared paint gets oldColor back at
            // the end.
            indicatorPath.addPath(path);

            path.reset();
        }

        paint.setColor(oldColor);
    }

    @Override
    public int  getTypeId() { return IndicatorCodes.ILMOK_INTERSECTION_CODE; }

    @Override
    public void readParams() {
        offset = params.get(3).intValue();
        initPaint();
    }

    @Override
    public void setCount(int maxCount) {
       // With no positive mode, the count grows by offset, so 100 bars with offset 26 give 126,
       // which reaches the projected values.
       if(mode > 0) super.setCount(maxCount);
       else count = maxCount + offset;
    }

    @Override
    public void setFirstIndex(int start) {
       // With a positive mode, the first index moves back by offset, floored at 0: start 10 with
       // offset 26 gives 0.
       if(mode > 0) firstIndex = Math.max(start - offset, 0);
       else super.setFirstIndex(start);
    }

    @Override
    public void setHiddenCount(int start) { hiddenCount = 0; }

}
