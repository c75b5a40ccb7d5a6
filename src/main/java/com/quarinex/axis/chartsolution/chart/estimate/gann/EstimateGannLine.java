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
 * Gann 1선 클래스
 *
 */
public class EstimateGannLine extends EstimateBase {
    private Path m_editPath1 = new Path();

    public EstimateGannLine(AxChartNode node, Paint paint) {
        super(node, paint);
        // Only the second point has a handle, and isEditTouch never changes this index.
        m_nEditIndex = 1;
    }

    // 그리기
    @Override
    public void drawGraph(Canvas canvas) {
        if ( m_pEstimateData.m_arrData.size() == 2 ) {
            super.drawGraph(canvas);

            m_editPath1.reset();
            // This method reads only the second point.
            EstimateDataFormat dataTo = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);

            ChartLine line = m_pEstimateData.line;

            line.setPaint(m_paint);

            // Gann_Line
            Path path = new Path();

            ChartPoint pToPoint = new ChartPoint();
            pToPoint.x = getMidPosX(dataTo.index);
            pToPoint.y = getConvertPosition(dataTo.price);

            ChartPoint[] arrGannPoint = new ChartPoint[2];
            arrGannPoint[0] = pToPoint;
            // The offset (+1, -1) gives a 45 degree line up-right from the point, as y grows
            // downward.
            arrGannPoint[1] = this.getExtendPoint(
                    pToPoint,
                    new ChartPoint(pToPoint.x + 1.0, pToPoint.y - 1.0)
            );

            DrawingUtil.drawPath(canvas, m_pRect, arrGannPoint, path, m_paint);
            // This is appended after drawing, so the 10 px drop reaches only m_pPath, not the
            // canvas.
            path.lineTo((float)arrGannPoint[1].x, (float)arrGannPoint[1].y + 10);
            m_pPath.addPath(path);
            path.reset();

            // draw Edit Point
            if( m_bEditMode ) {
                Paint.Style style = m_paint.getStyle();
                m_paint.setStyle(Paint.Style.FILL);
                DrawingUtil.drawCircle(canvas, m_pRect, pToPoint, 10.0, m_editPath1, m_paint);
                m_paint.setStyle(style);
            }
            line.restore(m_paint);
        }
    }

    // 편집 점을 터치 했을때
    @Override
    public boolean isEditTouch(Region rgn) {
        // if return true edit mode on
        Region rgnEdit = new Region();
        rgnEdit.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        // A hit returns true without touching m_nEditIndex, which stays 1.
        if( !(rgn.quickReject(rgnEdit)) && rgn.op(rgnEdit, Region.Op.INTERSECT) )
            return true;
        return false;
    }

    @Override
    public int getEstimateID() {
        // Fixed type code for this figure; each figure class returns its own.
        return 72;
    }
}
