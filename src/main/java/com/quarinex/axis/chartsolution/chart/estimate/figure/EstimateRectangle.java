package com.quarinex.axis.chartsolution.chart.estimate.figure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * 사각형 클래스
 *
 */
public class EstimateRectangle extends EstimateBase {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateRectangle(AxChartNode node, Paint paint) {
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
            // The two anchors are opposite corners of the rectangle. The int casts drop fractional
            // pixels.
            ChartRect rect = new ChartRect(new Rect((int)arrPoints[0].x, (int)arrPoints[0].y,
                    (int)arrPoints[1].x, (int)arrPoints[1].y));

            ChartLine line = m_pEstimateData.line;

            line.setPaint(m_paint);
            // 면 그리기
            Path path = new Path();
            // The clip keeps the rectangle inside the chart area. It is restored before the
            // handles are drawn, and those calls get m_pRect passed in directly.
            canvas.save();
            canvas.clipRect(m_pRect.convertRect());
            DrawingUtil.drawRect(canvas, rect, path, m_paint);
            // Path.set copies the contents, so m_pPath keeps the outline after the reset below.
            m_pPath.set(path);
            path.reset();
            canvas.restore();


            // draw Edit Point
            if( m_bEditMode ) {
                // Handles are drawn filled. The old style is restored so the rectangle keeps its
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
        return 31;
    }

}
