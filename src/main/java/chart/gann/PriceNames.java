/*
 * Draws nine rays that start at the second anchor point and fan down-right, with one ray for each
 * slope ratio. Each ray is also appended to the inherited areaPath. A single handle at that same
 * point is recorded in m_editPath1, and hitTest reports whether a touch region overlaps it. The
 * first anchor point is never read while drawing.
 */
package chart.gann;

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
 * Gann 아래 부채꼴 클래스
 *
 */
public class PriceNames extends EstimateDrawing {
    private Path m_editPath1 = new Path();

    public PriceNames(ChartNode node, Paint paint) {
        super(node, paint);
        // Only the second point has a handle, so it is preselected for editing.
        selectedPointIndex = 1;
    }

    // 그리기
    @Override
    public void draw(Canvas canvas) {
        if ( model.points.size() == 2 ) {
            super.draw(canvas);

            m_editPath1.reset();

            EstimatePoint dataTo = model.points.get(1);

            ChartLine line = model.lineStyle;

            line.save(paint2);

            // Gann_Line
            Path path = new Path();

            Point pToPoint = new Point();
            pToPoint.x = getXAt(dataTo.index);
            pToPoint.y = valueToY(dataTo.value);

            // Gann 비율
            // 1 : 8
            // 1 : 4
            // 1 : 3
            // 1 : 2
            // 1 : 1
            // 2 : 1
            // 3 : 1
            // 4 : 1
            // 8 : 1

            double[] arrGannRatio = new double[9];
            // Each ratio is the y change per pixel of x. For example, 2 moves from (x, y) toward
            // (x+1, y+2), which is steeper than 1/8 toward (x+1, y+0.125).
            arrGannRatio[0] = (double)1/8;
            arrGannRatio[1] = (double)1/4;
            arrGannRatio[2] = 0.333;
            arrGannRatio[3] = (double)1/2;
            arrGannRatio[4] = (double)1/1;
            arrGannRatio[5] = (double)2/1;
            arrGannRatio[6] = (double)3/1;
            arrGannRatio[7] = (double)4/1;
            arrGannRatio[8] = (double)8/1;


            for (int idx = 0; idx < arrGannRatio.length; idx++) {
                Point[] arrGannPoint = new Point[2];
                // Every ray shares the same start object, which is read here but never changed.
                arrGannPoint[0] = pToPoint;
                arrGannPoint[1] = this.clipSegment(
                        pToPoint,
                        new Point(pToPoint.x + 1.0, pToPoint.y + arrGannRatio[idx])
                );

                // drawLine draws from the path buffer, which then still holds the ray and receives
                // the extra segment below.
                CanvasUtils.drawLine(canvas, visibleRange, arrGannPoint, path, paint2);
                // This is appended after drawing, so the 10 px drop reaches only areaPath, not the
                // canvas.
                path.lineTo((float)arrGannPoint[1].x, (float)arrGannPoint[1].y + 10);
                // areaPath keeps adding rays for each draw and is not cleared in this method.
                areaPath.addPath(path);
                path.reset();
            }
            // draw Edit Point
            if( showHandles ) {
                Paint.Style style = paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
                CanvasUtils.drawHandle(canvas, visibleRange, pToPoint, 10.0, m_editPath1, paint2);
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
        // Converts the handle outline into a region, clipped to the visible rectangle, so that it
        // can be intersected with the touch.
        rgnEdit.setPath(m_editPath1, new Region(visibleRange.toRect()));
        // A hit returns true without changing selectedPointIndex, which stays 1.
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) )
            return true;
        return false;
    }

    @Override
    public int getType() {
        return 71;
    }
}
