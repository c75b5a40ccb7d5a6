/*
 * Draws a rectangle whose opposite corners are the two anchor points, clipped to the chart area,
 * plus a filled handle at each anchor when handles are shown. draw converts the stored points to
 * pixels, styles paint2 from the model's line style, keeps the rectangle outline in areaPath and
 * rebuilds both handle paths. hitTest then turns those paths into regions to choose which anchor
 * to edit.
 */
package chart.retrace;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


/**
 * 사각형 클래스
 *
 */
public class GannFastRetraceLines extends EstimateDrawing {
    /**
     * Outline of the first anchor's handle. Only draw fills it, and only while showHandles is set;
     * hitTest builds its region from it.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public GannFastRetraceLines(ChartNode node, Paint paint) {
        super(node, paint);
    }

    // 그리기
    @Override
    public void draw(Canvas canvas) {
        // Exactly two points are required; otherwise nothing is drawn.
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
            // The first anchor becomes left/top and the second right/bottom, each truncated to
            // int. If the second anchor lies above or left of the first, the Rect is inverted.
            Bounds rect = new Bounds(new Rect((int)arrPoints[0].x, (int)arrPoints[0].y,
                    (int)arrPoints[1].x, (int)arrPoints[1].y));

            ChartLine line = model.lineStyle;

            // save applies the line style to paint2; the matching restore clears only the dash
            // effect.
            line.save(paint2);
            // 면 그리기
            Path path = new Path();
            // The clip keeps the rectangle inside the chart area. It is restored before the
            // handles are drawn, and those calls get visibleRange passed in directly.
            canvas.save();
            canvas.clipRect(visibleRange.toRect());
            CanvasUtils.drawRect(canvas, rect, path, paint2);
            // Path.set copies the contents, so areaPath keeps the outline after the reset below.
            areaPath.set(path);
            path.reset();
            canvas.restore();


            // draw Edit Point
            if( showHandles ) {
                // The current style is kept so paint2 returns to it after the handles are filled.
                Paint.Style style = paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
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
        // A first-handle hit is tested on a copy of rgn; only on a hit is rgn narrowed to the
        // handle area and index 0 selected.
        if( !(rgn.quickReject(rgnEdit)) && new Region(rgn).op(rgnEdit, Region.Op.INTERSECT) ) {
            rgn.op(rgnEdit, Region.Op.INTERSECT);
            selectedPointIndex = 0;
            return true;
        }
        rgnEdit.setPath(m_editPath2, new Region(visibleRange.toRect()));
        // This test calls op on rgn directly, so rgn is left holding its intersection with the
        // second handle.
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) ) {
            selectedPointIndex = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        // Type code reported for this drawing kind.
        return 31;
    }

}
