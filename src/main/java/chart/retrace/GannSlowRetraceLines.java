/*
 * Fills a right triangle whose hypotenuse joins the two anchor points. Its vertical leg runs at
 * the second point's x, and its horizontal leg runs at the first point's y. The outline is copied
 * into areaPath, and handles at both anchors go into m_editPath1 and m_editPath2. hitTest then
 * reads those handle paths to choose which anchor is selected.
 */
package chart.retrace;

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


/**
 * 직각 삼각형 클래스
 *
 */
public class GannSlowRetraceLines extends EstimateDrawing {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public GannSlowRetraceLines(ChartNode node, Paint paint) {
        super(node, paint);
    }

    // 그리기
    @Override
    public void draw(Canvas canvas) {
        if ( model.points.size() == 2 ) {
            super.draw(canvas);

            m_editPath1.reset();
            m_editPath2.reset();

            EstimatePoint dataFrom = model.points.get(0);
            EstimatePoint dataTo = model.points.get(1);
            Point[] arrPoints = new Point[2];
            arrPoints[0] = new Point();
            arrPoints[0].x = getXAt(dataFrom.index);
            arrPoints[0].y = valueToY(dataFrom.value);
            arrPoints[1] = new Point();
            arrPoints[1].x = getXAt(dataTo.index);
            arrPoints[1].y = valueToY(dataTo.value);

            ChartLine line = model.lineStyle;

            line.save(paint2);
            // 면 그리기
            Path path = new Path();
            path.moveTo((float)arrPoints[0].x, (float)arrPoints[0].y);
            // Each quadTo has its control point at its own starting point, so every segment is
            // straight. For example, (10,50) and (60,20) trace (10,50) to (60,20), then to
            // (60,50), then back to (10,50).
            path.quadTo((float)arrPoints[0].x, (float)arrPoints[0].y,
                    (float)arrPoints[1].x, (float)arrPoints[1].y);
            path.quadTo((float)arrPoints[1].x, (float)arrPoints[1].y,
                    (float)arrPoints[1].x, (float)arrPoints[0].y);
            path.quadTo((float)arrPoints[1].x, (float)arrPoints[0].y,
                    (float)arrPoints[0].x, (float)arrPoints[0].y);
            canvas.save();
            // The clip covers only the triangle; it is removed before the handles are drawn, and
            // drawHandle is given visibleRange instead.
            canvas.clipRect(visibleRange.toRect());
            canvas.drawPath(path, paint2);
            // Path.set copies the contents, so areaPath keeps the outline after the reset below.
            areaPath.set(path);
            path.reset();
            canvas.restore();


            // draw Edit Point
            if( showHandles ) {
                Paint.Style style = paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
                // The handles reuse the anchor points, so they sit exactly on the triangle's two
                // acute corners.
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[0], 10.0, m_editPath1, paint2);
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[1], 10.0, m_editPath2, paint2);
                paint2.setStyle(style);
            }

            line.restore(paint2);

        }
    }

    // 편집 점을 터치 했을때
    @Override
    public boolean hitTest(Region rgn) {
        // if return true edit mode on
        Region rgnEdit = new Region();
        rgnEdit.setPath(m_editPath1, new Region(visibleRange.toRect()));
        // The first check runs on a copy, and only a confirmed hit goes on to the next line.
        if( !(rgn.quickReject(rgnEdit)) && new Region(rgn).op(rgnEdit, Region.Op.INTERSECT) ) {
            // After a hit on the first handle, the caller's rgn is left as its overlap with that
            // handle.
            rgn.op(rgnEdit, Region.Op.INTERSECT);
            selectedPointIndex = 0;
            return true;
        }
        rgnEdit.setPath(m_editPath2, new Region(visibleRange.toRect()));
        // The second handle is tested only when the first one misses, and it selects model point
        // 1.
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) ) {
            selectedPointIndex = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 32;
    }
}
