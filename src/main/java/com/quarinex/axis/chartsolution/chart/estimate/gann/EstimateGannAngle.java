package com.quarinex.axis.chartsolution.chart.estimate.gann;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Gann 각도
 *
 */
public class EstimateGannAngle extends EstimateBase {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateGannAngle(AxChartNode node, Paint paint) {
        super(node, paint);
    }

    // 그리기
    @Override
    public void drawGraph(Canvas canvas) {
        int nSize = m_pEstimateData.m_arrData.size();
        // Draws nothing, not even the base part, unless exactly two points are set.
        if ( nSize == 2 ) {
            super.drawGraph(canvas);

            m_editPath1.reset();
            m_editPath2.reset();

            // This clip covers both the lines and the handles, so every exit after it must call
            // canvas.restore.
            canvas.save();
            canvas.clipRect(m_pRect.convertRect());

            EstimateDataFormat dataFrom = (EstimateDataFormat)m_pEstimateData.m_arrData.get(0);
            EstimateDataFormat dataTo = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);

            int nGap = Math.abs(dataFrom.index - dataTo.index);
            // Both points are in the same column. Returning here avoids the modulo by zero below
            // and a zero pixel step that would never end the loops.
            if (nGap == 0) {
                canvas.restore();
                return;
            }
            // Earliest index on the anchors' step grid. For example, indices 23 and 30 give gap 7
            // and start 23 % 7 = 2, so lines fall at 2, 9, 16, 23 and 30.
            int nStartPos = Math.min(dataFrom.index, dataTo.index);
            nStartPos %= nGap;

            ChartLine line = m_pEstimateData.line;

            line.setPaint(m_paint);


            ChartPoint pInitPoint;
            ChartPoint pExtendPointA;
            double dPosX;

            // x 거리
            int nDistanceX = Math.abs((int)(this.getMidPosX(dataTo.index) - this.getMidPosX(dataFrom.index)));

            // 위쪽방향으로 시작 위치 찾기
            pInitPoint = new ChartPoint(
                    this.getMidPosX(nStartPos),
                    this.getConvertPosition(dataFrom.price)
            );
            // The offset (+1, -1) points up-right at 45 degrees in pixels, since y grows downward.
            pExtendPointA = this.getExtendPoint(
                    pInitPoint,
                    new ChartPoint(pInitPoint.x + 1.0, pInitPoint.y - 1.0)
            );

            // Reduces the first x by whole steps so the lines repeat every nDistanceX pixels. For
            // example, x 530 with step 70 gives 40.
            dPosX = pExtendPointA.x % (double)nDistanceX;

            Path path = new Path();

            // 상단 각도 선 그리기
            while (true) {
                ChartPoint[] arrGannPoint = new ChartPoint[2];
                arrGannPoint[0] = new ChartPoint();
                arrGannPoint[0].x = dPosX;
                arrGannPoint[0].y = m_pRect.top;

                // Each upper line starts on the top edge at dPosX and runs down-left.
                arrGannPoint[1] = this.getExtendPoint(
                        arrGannPoint[0],
                        new ChartPoint(arrGannPoint[0].x - 1.0, arrGannPoint[0].y + 1.0)
                );
                // Both conditions must hold. A line starting right of the area can still cross it
                // going down-left, so the loop stops only once that line's far end is below the
                // bottom by more than the width.
                if ((dPosX > m_pRect.right) && (arrGannPoint[1].y > m_pRect.bottom + m_pRect.width)) {
                    // 하단각도로 전환
                    break;
                }


                DrawingUtil.drawPath(canvas, m_pRect, arrGannPoint, path, m_paint);
                path.reset();
                dPosX += nDistanceX;
            }

            // The lower set mirrors the upper one: the offset is (+1, +1), and each line starts on
            // the bottom edge and runs up-left.
            pExtendPointA = this.getExtendPoint(
                    pInitPoint,
                    new ChartPoint(pInitPoint.x + 1.0, pInitPoint.y + 1.0)
            );


            dPosX = pExtendPointA.x % (double)nDistanceX;

            // 하단 각도 선 그리기
            while (true) {
                ChartPoint[] arrGannPoint = new ChartPoint[2];
                arrGannPoint[0] = new ChartPoint();
                arrGannPoint[0].x = dPosX;
                arrGannPoint[0].y = m_pRect.bottom;

                arrGannPoint[1] = this.getExtendPoint(
                        arrGannPoint[0],
                        new ChartPoint(arrGannPoint[0].x - 1.0, arrGannPoint[0].y - 1.0)
                );

                if (dPosX > m_pRect.right && arrGannPoint[1].y < m_pRect.top - m_pRect.width) {
                    break;
                }

                DrawingUtil.drawPath(canvas, m_pRect, arrGannPoint, path, m_paint);
                path.reset();

                dPosX += nDistanceX;
            }

            // draw Edit Point
            if( m_bEditMode ) {
                Paint.Style style = m_paint.getStyle();
                m_paint.setStyle(Paint.Style.FILL);
                ChartPoint pt = new ChartPoint();
                pt.x = getMidPosX(dataFrom.index);
                // Handles sit at mid-height at each anchor's x. Line placement uses the point
                // indices and only the first point's price.
                pt.y = (m_pRect.top + m_pRect.bottom) / 2.0;
                DrawingUtil.drawCircle(canvas, m_pRect, pt, 10.0, m_editPath1, m_paint);
                pt.x = getMidPosX(dataTo.index);
                pt.y = (m_pRect.top + m_pRect.bottom) / 2.0;
                DrawingUtil.drawCircle(canvas, m_pRect, pt, 10.0, m_editPath2, m_paint);
                m_paint.setStyle(style);
            }

            // line.restore runs before canvas.restore, pairing with setPaint and save.
            line.restore(m_paint);
            canvas.restore();

        }
    }

    // 편집 점을 터치 했을때
    @Override
    public boolean isEditTouch(Region rgn) {
        // if return true edit mode on
        Region rgnEdit = new Region();
        rgnEdit.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) ) {
            m_nEditIndex = 0;
            return true;
        }
        rgnEdit.setPath(m_editPath2, new Region(m_pRect.convertRect()));
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) ) {
            m_nEditIndex = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getEstimateID() {
        // Fixed type code for this figure; each figure class returns its own.
        return 73;
    }
}
