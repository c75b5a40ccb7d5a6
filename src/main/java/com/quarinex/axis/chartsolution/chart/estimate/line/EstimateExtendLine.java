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
 * 연장선 - 2개의 데이터 좌표를 이용해 연장선을 그린다.
 */
public class EstimateExtendLine extends EstimateBase {
    
    /**
     * Handle outline for the first point (edit index 0).
     */
    private Path m_editPath1 = new Path();
    /**
     * Handle outline for the second point (edit index 1).
     */
    private Path m_editPath2 = new Path();
    
    /**
     * 생성자
     */
    public EstimateExtendLine(AxChartNode chartNode, Paint paint) {
        super( chartNode, paint );
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void drawGraph(Canvas canvas) {
        
        int nCount = m_pEstimateData.m_arrData.size();
        
        // Anything other than exactly two points draws nothing and leaves both handle paths
        // unchanged.
        if( nCount == 2 ) {
            super.drawGraph(canvas);
            
            m_editPath1.reset();
            m_editPath2.reset();
            
            EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
            EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);
            
            ChartPoint[] arrPoints = new ChartPoint[2];
            arrPoints[0] = new ChartPoint();
            arrPoints[0].x = getMidPosX(dataFrom.index);
            arrPoints[0].y = getConvertPosition(dataFrom.price);
            arrPoints[1] = new ChartPoint();
            arrPoints[1].x = getMidPosX(dataTo.index);
            arrPoints[1].y = getConvertPosition(dataTo.price);
            
            // The line runs from the first point to the point getExtendPoint returns, not to the
            // second point.
            ChartPoint point = getExtendPoint(arrPoints[0], arrPoints[1]);
            ChartPoint[] arrDrawPts = new ChartPoint[2];
            arrDrawPts[0] = arrPoints[0];
            arrDrawPts[1] = point;
            
            ChartLine line = m_pEstimateData.line;
            line.setPaint(m_paint);
            
            Path path = new Path();
            DrawingUtil.drawPath(canvas, m_pRect, arrDrawPts, path, m_paint);
            
            m_pPath.set(path);
            // The extra vertex uses the second point, not the extended end. For example, a second
            // point at (200, 50) adds (200, 60).
            m_pPath.lineTo((float)arrPoints[1].x, (float)arrPoints[1].y+10.f);
            m_pPath.close();
            
            path.reset();
            
            if( m_bEditMode ) {
                Style style = m_paint.getStyle();
                m_paint.setStyle(Style.FILL);
                
                // The handles sit on the two stored points, not on the extended end.
                DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[0], 10.f, m_editPath1, m_paint);
                DrawingUtil.drawCircle(canvas, m_pRect, arrPoints[1], 10.f, m_editPath2, m_paint);
                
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
        // The first handle is tested first, so where the two overlap, index 0 wins. If nothing is
        // hit, m_nEditIndex keeps its earlier value.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
            m_nEditIndex = 0;
        }
        else {
            itRgn.setPath(m_editPath2, new Region(m_pRect.convertRect()));
            if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
                ret = true;
                m_nEditIndex = 1;
            }
        }
        
        return ret;
    }
    
    @Override
    public int getEstimateID() {
        return 11;
    }
}
