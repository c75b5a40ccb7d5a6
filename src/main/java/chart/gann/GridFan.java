/*
 * Draws a lattice of 45-degree diagonal lines that fill the visible range. One family of lines
 * rises to the right and the other falls to the right, and both are spaced by the pixel distance
 * between the two anchor points. draw also fills m_editPath1 and m_editPath2 with the handle
 * shapes at the two anchors' x positions. hitTest reads only those paths, so it can match a handle
 * only after a draw has run.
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
 * Gann 각도
 *
 */
public class GridFan extends EstimateDrawing {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public GridFan(ChartNode node, Paint paint) {
        super(node, paint);
    }

    // 그리기
    @Override
    public void draw(Canvas canvas) {
        int nSize = model.points.size();
        if ( nSize == 2 ) {
            super.draw(canvas);

            m_editPath1.reset();
            m_editPath2.reset();

            canvas.save();
            canvas.clipRect(visibleRange.toRect());

            EstimatePoint dataFrom = model.points.get(0);
            EstimatePoint dataTo = model.points.get(1);

            // Anchors on the same index give no spacing. The early return still undoes the
            // canvas.save above.
            int nGap = Math.abs(dataFrom.index - dataTo.index);
            if (nGap == 0) {
                canvas.restore();
                return;
            }
            int nStartPos = Math.min(dataFrom.index, dataTo.index);
            // Moves the earlier anchor's index back to its first repeat at or above zero. For
            // example, anchors at 23 and 30 give gap 7 and start 2, so the lattice lines up with
            // 2, 9, 16, 23 and 30.
            nStartPos %= nGap;

            ChartLine line = model.lineStyle;

            // Applies the drawing's line style to paint2. Every exit after this point must call
            // line.restore before canvas.restore.
            line.save(paint2);


            Point pInitPoint;
            Point pExtendPointA;
            double dPosX;

            // x 거리
            int nDistanceX = Math.abs((int)(this.getXAt(dataTo.index) - this.getXAt(dataFrom.index)));
            // Anchors less than one pixel apart give a zero step, which would never end the loops.
            if (nDistanceX == 0) {
                line.restore(paint2);
                canvas.restore();
                return;
            }

            // 위쪽방향으로 시작 위치 찾기
            pInitPoint = new Point(
                    this.getXAt(nStartPos),
                    this.valueToY(dataFrom.value)
            );
            // A step of (+1, -1) moves right and up on screen, because y grows downward. The
            // result is where that diagonal through the start point meets the boundary.
            pExtendPointA = this.clipSegment(
                    pInitPoint,
                    new Point(pInitPoint.x + 1.0, pInitPoint.y - 1.0)
            );

            // Reduces the boundary x to the smallest offset that keeps the same phase. For
            // example, x 250 with a step of 70 starts at 40, so no line to the left is skipped.
            dPosX = pExtendPointA.x % (double)nDistanceX;

            Path path = new Path();

            // 상단 각도 선 그리기
            while (true) {
                Point[] arrGannPoint = new Point[2];
                arrGannPoint[0] = new Point();
                arrGannPoint[0].x = dPosX;
                arrGannPoint[0].y = visibleRange.top;

                // Each line of the first family starts on the top edge and runs down-left to the
                // boundary.
                arrGannPoint[1] = this.clipSegment(
                        arrGannPoint[0],
                        new Point(arrGannPoint[0].x - 1.0, arrGannPoint[0].y + 1.0)
                );
                // A line that starts past the right edge can still cross the view on its way
                // down-left. The loop ends only once the far end also lies beyond bottom plus
                // width.
                if ((dPosX > visibleRange.right) && (arrGannPoint[1].y > visibleRange.bottom + visibleRange.width)) {
                    // 하단각도로 전환
                    break;
                }


                // path is only scratch space, so it is cleared after each line.
                CanvasUtils.drawLine(canvas, visibleRange, arrGannPoint, path, paint2);
                path.reset();
                dPosX += nDistanceX;
            }

            // The second family is anchored the same way but runs down-right with a step of (+1,
            // +1).
            pExtendPointA = this.clipSegment(
                    pInitPoint,
                    new Point(pInitPoint.x + 1.0, pInitPoint.y + 1.0)
            );


            dPosX = pExtendPointA.x % (double)nDistanceX;

            // 하단 각도 선 그리기
            while (true) {
                Point[] arrGannPoint = new Point[2];
                arrGannPoint[0] = new Point();
                arrGannPoint[0].x = dPosX;
                arrGannPoint[0].y = visibleRange.bottom;

                arrGannPoint[1] = this.clipSegment(
                        arrGannPoint[0],
                        new Point(arrGannPoint[0].x - 1.0, arrGannPoint[0].y - 1.0)
                );

                // This mirrors the first loop's exit: the line starts at the bottom edge and runs
                // up-left, so the end must lie above top minus width.
                if (dPosX > visibleRange.right && arrGannPoint[1].y < visibleRange.top - visibleRange.width) {
                    break;
                }

                CanvasUtils.drawLine(canvas, visibleRange, arrGannPoint, path, paint2);
                path.reset();

                dPosX += nDistanceX;
            }

            // draw Edit Point
            if( showHandles ) {
                Paint.Style style = paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
                Point pt = new Point();
                pt.x = getXAt(dataFrom.index);
                // Handles sit at mid-height, whatever the anchors' values, because only their x
                // positions set the lattice.
                pt.y = (visibleRange.top + visibleRange.bottom) / 2.0;
                CanvasUtils.drawHandle(canvas, visibleRange, pt, 10.0, m_editPath1, paint2);
                pt.x = getXAt(dataTo.index);
                pt.y = (visibleRange.top + visibleRange.bottom) / 2.0;
                CanvasUtils.drawHandle(canvas, visibleRange, pt, 10.0, m_editPath2, paint2);
                paint2.setStyle(style);
            }

            line.restore(paint2);
            canvas.restore();

        }
    }

    // 편집 점을 터치 했을때
    @Override
    public boolean hitTest(Region rgn) {
        // if return true edit mode on
        Region rgnEdit = new Region();
        rgnEdit.setPath(m_editPath1, new Region(visibleRange.toRect()));
        // The test intersects a copy, so rgn stays whole for the second handle. The first handle
        // wins when both overlap.
        if( !(rgn.quickReject(rgnEdit)) && new Region(rgn).op(rgnEdit, Region.Op.INTERSECT) ) {
            selectedPointIndex = 0;
            return true;
        }
        rgnEdit.setPath(m_editPath2, new Region(visibleRange.toRect()));
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) ) {
            selectedPointIndex = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 73;
    }
}
