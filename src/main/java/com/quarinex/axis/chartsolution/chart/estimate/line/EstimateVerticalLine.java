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
 * 수직선 - 데이터 좌표의 인덱스 위치에 세로 라인을 그린다.
 */
public class EstimateVerticalLine extends EstimateBase {
    
    /**
     * Handle outline at the vertical middle of the line.
     */
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public EstimateVerticalLine(AxChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // Only the second point's index is used, so the edit index is fixed at 1.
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
            
            // The second point's price is ignored. The line always spans the chart rect from top
            // to bottom.
            EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);
            
            ChartPoint[] arrDrawPts = new ChartPoint[2];
            arrDrawPts[0] = new ChartPoint();
            arrDrawPts[0].x = getMidPosX(dataTo.index);
            arrDrawPts[0].y = m_pRect.top;
            arrDrawPts[1] = new ChartPoint();
            arrDrawPts[1].x = getMidPosX(dataTo.index);
            arrDrawPts[1].y = m_pRect.bottom;
            
            ChartLine line = m_pEstimateData.line;
            line.setPaint(m_paint);
            
            Path path = new Path();
            DrawingUtil.drawPath(canvas, m_pRect, arrDrawPts, path, m_paint);
            
            m_pPath.set(path);
            // The offset is along x, across the vertical line. For example, a bottom end at (150,
            // 400) adds (160, 400).
            m_pPath.lineTo((float)arrDrawPts[1].x+10.f, (float)arrDrawPts[1].y);
            m_pPath.close();
            
            path.reset();
            
            if( m_bEditMode ) {
                Style style = m_paint.getStyle();
                m_paint.setStyle(Style.FILL);
                    
                ChartPoint centerPt = new ChartPoint();
                centerPt.x = getMidPosX(dataTo.index);
                // The handle is centered vertically in the rect. For example, top 20 and bottom
                // 420 give y 220.
                centerPt.y = ( (m_pRect.top + m_pRect.bottom) / 2.0 );
                
                DrawingUtil.drawCircle(canvas, m_pRect, centerPt, 10.0, m_editPath1, m_paint);
                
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
        itRgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        // op(INTERSECT) writes the intersection into the caller's clip and is true only when it is
        // not empty.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public int getEstimateID() {
        return 21;
    }
}
