/*
 * Draws a channel between two chart anchors. It finds the highest values[1] and lowest values[2]
 * over the bars the anchors span, then draws four horizontal lines that split that range into
 * thirds between the anchors' x positions, plus a full-height vertical line at each anchor. Every
 * stroke is also added to areaPath. When showHandles is set, handle shapes at the two corner
 * points go into two paths that hitTest checks to choose the selected anchor, so draw must run
 * before hitTest.
 */
package chart.channel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


public class UptrendChannel extends EstimateDrawing {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public UptrendChannel(ChartNode pNode, Paint paint)
    {
        super(pNode, paint);
    }

    public int getType()
    {
        return 80;
    }

    @Override
    public void draw(Canvas canvas)
    {
        int nCount = model.points.size();

        // Any count other than two returns before the handle paths are reset, so they keep
        // whatever the last drawing left in them.
        if(nCount != 2)
        {
            return ;
        }

        super.draw(canvas);
        canvas.save();

        // The handle paths are rebuilt on each draw and filled only in the showHandles branch, so
        // with handles off they stay empty and hitTest returns false.
        m_editPath1.reset();
        m_editPath2.reset();

        EstimatePoint ptFrom, ptTo;

        ptFrom = model.points.get(0);
        ptTo = model.points.get(1);

        // Anchor order does not change the range. Bars from the earlier index up to and
        // including the later one, but not past the last bar, are scanned. The earlier index must
        // be valid in getUnitData(), or the array access throws.
        int nIndexFrom = Math.min(ptFrom.index, ptTo.index);
        int nIndexTo = Math.max(ptFrom.index, ptTo.index);

        double h = dataSet.getSeries().getUnits()[nIndexFrom].values[1];
        double l = dataSet.getSeries().getUnits()[nIndexFrom].values[2];

        // The scan starts from the earlier bar's values and widens them. For example, values[1] of
        // 120, 130, 125 and values[2] of 100, 105, 110 give h=130 and l=100.
        for(int i=nIndexFrom + 1; i<=nIndexTo && i<dataSet.getSeries().getUnits().length; i++)
        {
            double dH, dL;
            dH = dataSet.getSeries().getUnits()[i].values[1];
            dL = dataSet.getSeries().getUnits()[i].values[2];

            h = Math.max(h, dH);
            l = Math.min(l, dL);
        }

        // The first anchor's x is paired with the low and the second anchor's x with the high,
        // whatever their index order.
        Point []pt = new Point[2];
        pt[0] = new Point();
        pt[0].x = getXAt(ptFrom.index);
        pt[0].y = valueToY(l);

        pt[1] = new Point();
        pt[1].x = getXAt(ptTo.index);
        pt[1].y = valueToY(h);


        ChartLine line = model.lineStyle;
        // The model's line style is applied to paint2 here and undone by restore at the end.
        line.save(paint2);

        Path path = new Path();

        // With h=130 and l=100, level is 10 and the lines fall at 100, 110, 120 and 130, so i=3
        // lands exactly on h.
        double level = (h - l) / 3.0;

        for(int i=0; i<4; i++)
        {
            double d = i * level + l;
            d = valueToY(d);

            Point []points = new Point[2];
            points[0] = new Point();
            points[0].x = pt[0].x;
            points[0].y = d;

            points[1] = new Point();
            points[1].x = pt[1].x;
            points[1].y = d;

            CanvasUtils.drawLine(canvas, visibleRange, points, path, paint2);

            // Closing through a point 10 px lower turns each stroke into a closed shape before it
            // joins areaPath.
            path.lineTo((float)points[1].x, (float)points[1].y + 10);
            path.close();
            areaPath.addPath(path);
            path.reset();
        }

        // Vertical lines span the full height of visibleRange at each anchor's x.
        for(int i=0; i<pt.length; i++)
        {
            Point []points = new Point[2];
            points[0] = new Point();
            points[0].x = pt[i].x;
            points[0].y = visibleRange.top;

            points[1] = new Point();
            points[1].x = pt[i].x;
            points[1].y = visibleRange.bottom;

            CanvasUtils.drawLine(canvas, visibleRange, points, path, paint2);

            path.lineTo((float)points[1].x, (float)points[1].y + 10);
            path.close();
            areaPath.addPath(path);
            path.reset();
        }

        if(showHandles) {
            Paint.Style style = paint2.getStyle();

            // Handles are drawn filled, then the caller's stroke style is put back.
            paint2.setStyle(Paint.Style.FILL);
            CanvasUtils.drawHandle(canvas, visibleRange, pt[0], 10, m_editPath1, paint2);
            CanvasUtils.drawHandle(canvas, visibleRange, pt[1], 10, m_editPath2, paint2);

            paint2.setStyle(style);
        }

        line.restore(paint2);
        canvas.restore();

    }

    @Override
    public boolean hitTest(Region clip) {
        Region rt = new Region();

        // Handle 0 is tested on a copy of clip, so clip is narrowed only on a hit. Because it is
        // checked first, it wins when both handles overlap.
        rt.setPath(m_editPath1, new Region(visibleRange.toRect()));

        if (!clip.quickReject(rt)) {
            if (new Region(clip).op(rt, Region.Op.INTERSECT)) {
                clip.op(rt, Region.Op.INTERSECT);
                selectedPointIndex = 0;
                return true;
            }
        }

        rt.setPath(m_editPath2, new Region(visibleRange.toRect()));

        if (!clip.quickReject(rt)) {
            if (clip.op(rt, Region.Op.INTERSECT)) {
                selectedPointIndex = 1;
                return true;
            }
        }

        return false;
    }
}
