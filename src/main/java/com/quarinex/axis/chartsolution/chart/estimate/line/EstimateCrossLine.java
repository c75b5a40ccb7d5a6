package com.quarinex.axis.chartsolution.chart.estimate.line;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * 십자 가이드 - 2개의 데이터 좌표를 이용해 십자 라인을 그린다.
 */
public class EstimateCrossLine extends EstimateBase {
    
    /**
     * Outline of the handle circle at the cross point. It is rebuilt on every two-point draw, and
     * isEditTouch tests against it.
     */
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public EstimateCrossLine(AxChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // Only the second data point is drawn or moved, so the edit index is fixed at 1, and
        // isEditTouch never changes it.
        m_nEditIndex = 1;
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void drawGraph(Canvas canvas) {
        
        // Draws only with exactly two points. With any other count, m_pPath and m_editPath1 keep
        // whatever the last draw left.
        if( m_pEstimateData.m_arrData.size() == 2 ) {
            super.drawGraph(canvas);
            
            m_editPath1.reset();
            
            // The cross uses only the second point. The first point's index and price are ignored.
            EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);
            
            // 세로 라인 그리기.
            ChartPoint[] arrVerticalPoints = new ChartPoint[2];
            arrVerticalPoints[0] = new ChartPoint();
            arrVerticalPoints[0].x = getMidPosX(dataTo.index);
            arrVerticalPoints[0].y = m_pRect.top;
            arrVerticalPoints[1] = new ChartPoint();
            arrVerticalPoints[1].x = getMidPosX(dataTo.index);
            arrVerticalPoints[1].y = m_pRect.bottom;
            
            ChartLine line = m_pEstimateData.line;
            line.setPaint(m_paint);
            
            Path path = new Path();
            DrawingUtil.drawPath(canvas, m_pRect, arrVerticalPoints, path, m_paint);
            
            // set() replaces the previous frame's outline. The vertical line then gets an extra
            // vertex 10 px below its bottom end.
            m_pPath.set(path);
            m_pPath.lineTo((float)arrVerticalPoints[1].x, (float)arrVerticalPoints[1].y+10.f);
            
            // The same Path is reused for the horizontal line.
            path.reset();
            
            // 가로 라인 그리기.
            ChartPoint[] arrHorizonPoints = new ChartPoint[2];
            arrHorizonPoints[0] = new ChartPoint();
            arrHorizonPoints[0].x = m_pRect.left;
            arrHorizonPoints[0].y = getConvertPosition(dataTo.price);
            arrHorizonPoints[1] = new ChartPoint();
            arrHorizonPoints[1].x = m_pRect.right;
            arrHorizonPoints[1].y = getConvertPosition(dataTo.price);
            
            DrawingUtil.drawPath(canvas, m_pRect, arrHorizonPoints, path, m_paint);
            
            // addPath keeps the vertical contour and appends the horizontal one. close() then
            // affects only the last contour.
            m_pPath.addPath(path);
            m_pPath.lineTo((float)arrHorizonPoints[1].x, (float)arrHorizonPoints[1].y+10.f);
            m_pPath.close();
            
            path.reset();

            if( m_bEditMode ) {
                
                // The paint is shared. Its style is switched to FILL for the handle and put back
                // afterwards, so later strokes are not filled.
                Style style = m_paint.getStyle();
                m_paint.setStyle(Style.FILL);
                
                ChartPoint point = new ChartPoint();
                point.x = getMidPosX(dataTo.index);
                point.y = getConvertPosition(dataTo.price);
                
                // The handle has a radius of 10 and sits where the two lines cross. drawCircle
                // also records it into m_editPath1.
                DrawingUtil.drawCircle(canvas, m_pRect, point, 10.0d, m_editPath1, m_paint);
                
                m_paint.setStyle(style);
            }
            
            line.restore(m_paint);
        }
    }
    
    /**
     * 편집 영역 Touch 여부 체크.
     */
    @Override
    public boolean isEditTouch(Region clip) {
        
        boolean ret = false;
        Region itRgn;
        
        itRgn = new Region();
        // The region is clipped to the chart rect, so any part of the handle outside it cannot be
        // hit. An empty handle path gives an empty region.
        itRgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        // op(INTERSECT) overwrites the caller's clip with the intersection and returns true only
        // if it is not empty.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) ret = true;
        
        return ret;
    }
    
    @Override
    public int getEstimateID() {
        // Each estimate class returns its own ID (10, 11, 20, 21 and 22 in this package).
        return 22;
    }
}
