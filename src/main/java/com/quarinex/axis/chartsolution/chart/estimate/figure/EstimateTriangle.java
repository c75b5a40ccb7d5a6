package com.quarinex.axis.chartsolution.chart.estimate.figure;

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
 * 직각 삼각형 클래스
 *
 */
public class EstimateTriangle extends EstimateBase {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateTriangle(AxChartNode node, Paint paint) {
        super(node, paint);
    }

    // 그리기
    @Override
    public void drawGraph(Canvas canvas) {
        // Draws nothing, not even the base part, unless exactly two points are set.
        if ( m_pEstimateData.m_arrData.size() == 2 ) {
            super.drawGraph(canvas);

            // Cleared on every draw and refilled only in edit mode, so outside edit mode
            // isEditTouch finds no handle.
            m_editPath1.reset();
            m_editPath2.reset();

            EstimateDataFormat dataFrom = (EstimateDataFormat)m_pEstimateData.m_arrData.get(0);
            EstimateDataFormat dataTo = (EstimateDataFormat)m_pEstimateData.m_arrData.get(1);
            ChartPoint[] arrPoints = new ChartPoint[2];
            arrPoints[0] = new ChartPoint();
            arrPoints[0].x = getMidPosX(dataFrom.index);
            arrPoints[0].y = getConvertPosition(dataFrom.price);
            arrPoints[1] = new ChartPoint();
            arrPoints[1].x = getMidPosX(dataTo.index);
            arrPoints[1].y = getConvertPosition(dataTo.price);

            ChartLine line = m_pEstimateData.line;

            line.setPaint(m_paint);
            // 면 그리기
            Path path = new Path();
            // Every quadTo uses its segment's start as the control point, so each piece is a
            // straight line. The right angle sits at (p1.x, p0.y). For p0=(0,100) and p1=(50,20),
            // the corners are (0,100), (50,20) and (50,100).
            path.moveTo((float)arrPoints[0].x, (float)arrPoints[0].y);
            path.quadTo((float)arrPoints[0].x, (float)arrPoints[0].y,
                    (float)arrPoints[1].x, (float)arrPoints[1].y);
            path.quadTo((float)arrPoints[1].x, (float)arrPoints[1].y,
                    (float)arrPoints[1].x, (float)arrPoints[0].y);
            path.quadTo((float)arrPoints[1].x, (float)arrPoints[0].y,
                    (float)arrPoints[0].x, (float)arrPoints[0].y);
            // The clip keeps the triangle inside the chart area. It is restored before the handles
            // are drawn.
            canvas.save();
            canvas.clipRect(m_pRect.convertRect());
            canvas.drawPath(path, m_paint);
            // Path.set copies the contents, so m_pPath keeps the outline after the reset below.
            m_pPath.set(path);
            path.reset();
            canvas.restore();


            // draw Edit Point
            if( m_bEditMode ) {
                // Handles are drawn filled. The old style is restored so the triangle keeps its
                // own style.
                Paint.Style style = m_paint.getStyle();
                m_paint.setStyle(Paint.Style.FILL);
                DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[0], 10.0, m_editPath1, m_paint);
                DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[1], 10.0, m_editPath2, m_paint);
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
        // Handle 0 is tested first and wins where both handles overlap. rgn.op stores the
        // intersection back into rgn.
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
        return 32;
    }
}
