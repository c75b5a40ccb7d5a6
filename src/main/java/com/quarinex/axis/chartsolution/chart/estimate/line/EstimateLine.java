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
 * 추세선 - 2개의 데이터 좌표를 이용해 추세선을 그린다.
 */
public class EstimateLine extends EstimateBase {
    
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
    public EstimateLine(AxChartNode chartNode, Paint paint) {
        super( chartNode, paint );
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void drawGraph(Canvas canvas) {
        
        // Drawing requires exactly two points. Other counts leave both handle paths and m_pPath as
        // they were.
        if( m_pEstimateData.m_arrData.size() == 2 ) {
            super.drawGraph(canvas);

            // Any clip or matrix change made while drawing is undone by the matching restore. Keep
            // the two calls paired.
            canvas.save();
            
            m_editPath1.reset();
            m_editPath2.reset();
            
            EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
            EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);
            
            ChartPoint[] arrDrawPts = new ChartPoint[2];
            arrDrawPts[0] = new ChartPoint();
            arrDrawPts[0].x = getMidPosX(dataFrom.index);
            arrDrawPts[0].y = getConvertPosition(dataFrom.price);
            arrDrawPts[1] = new ChartPoint();
            arrDrawPts[1].x = getMidPosX(dataTo.index);
            arrDrawPts[1].y = getConvertPosition(dataTo.price);
            
            ChartLine line = m_pEstimateData.line;
            line.setPaint(m_paint);
            
            Path path = new Path();
            DrawingUtil.drawPath(canvas, m_pRect, arrDrawPts, path, m_paint);
            
            m_pPath.set(path);
            // The extra vertex is 10 px below the second point. For example, (120, 80) adds (120,
            // 90).
            m_pPath.lineTo((float)arrDrawPts[1].x, (float)arrDrawPts[1].y+10.f);
            m_pPath.close();
            
            path.reset();
            
            if( m_bEditMode ) {
                Style style = m_paint.getStyle();
                m_paint.setStyle(Style.FILL);
                
                // Both handles are drawn only in edit mode. Outside edit mode their paths stay
                // empty after the resets, so isEditTouch returns false.
                DrawingUtil.drawCircle(canvas, m_pRect, arrDrawPts[0], 10.f, m_editPath1, m_paint);
                DrawingUtil.drawCircle(canvas, m_pRect, arrDrawPts[1], 10.f, m_editPath2, m_paint);
                
                m_paint.setStyle(style);
            }
            
            line.restore(m_paint);

            canvas.restore();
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
        // The first handle is checked first, so index 0 wins on overlap. A miss leaves
        // m_nEditIndex unchanged.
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
        return 10;
    }
}
