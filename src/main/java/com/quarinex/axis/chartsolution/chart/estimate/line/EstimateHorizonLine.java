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
 * 수평선 - 데이터 좌표의 가격 위치에 가로 라인을 그린다.
 */
public class EstimateHorizonLine extends EstimateBase {
    
    /**
     * Handle outline at the middle of the horizontal line.
     */
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public EstimateHorizonLine(AxChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // Only the second point's price is used, so the edit index is fixed at 1.
        m_nEditIndex = 1;
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void drawGraph(Canvas canvas) {
        
        int nCount = m_pEstimateData.m_arrData.size();
        
        // Drawing requires exactly two points. Otherwise m_pPath and m_editPath1 keep their
        // previous contents.
        if( nCount == 2 ) {
            super.drawGraph(canvas);
            
            m_editPath1.reset();
            
            // The second point's index is ignored. The line always spans the chart rect from left
            // to right.
            EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);
            
            ChartPoint[] arrDrawPts = new ChartPoint[2];
            arrDrawPts[0] = new ChartPoint();
            arrDrawPts[0].x = m_pRect.left;
            arrDrawPts[0].y = getConvertPosition(dataTo.price);
            arrDrawPts[1] = new ChartPoint();
            arrDrawPts[1].x = m_pRect.right;
            arrDrawPts[1].y = getConvertPosition(dataTo.price);
            
            ChartLine line = m_pEstimateData.line;
            line.setPaint(m_paint);
            
            Path path = new Path();
            DrawingUtil.drawPath(canvas, m_pRect, arrDrawPts, path, m_paint);
            
            m_pPath.set(path);
            // The extra vertex is 10 px below the right end, which is across the line's direction.
            m_pPath.lineTo((float)arrDrawPts[1].x, (float)arrDrawPts[1].y+10.f);
            m_pPath.close();
            
            path.reset();
            
            // Unlike the other lines, the paint is restored before the handle is drawn, so the
            // handle uses the restored paint with FILL applied.
            line.restore(m_paint);
            
            if( m_bEditMode ) {
                Style style = m_paint.getStyle();
                m_paint.setStyle(Style.FILL);
                
                ChartPoint centerPts = new ChartPoint();
                // The handle is centered horizontally in the rect. For example, left 0 and right
                // 400 give x 200.
                centerPts.x = ( (m_pRect.left+m_pRect.right) / 2.0 );
                centerPts.y = getConvertPosition(dataTo.price);
                
                DrawingUtil.drawCircle(canvas, m_pRect, centerPts, 10.0, m_editPath1, m_paint);
                
                m_paint.setStyle(style);
            }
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
        itRgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        // op(INTERSECT) replaces the caller's clip with the intersection, so the clip changes even
        // when the test fails.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
        }

        return ret;
    }
    
    @Override
    public int getEstimateID() {
        return 20;
    }
}
