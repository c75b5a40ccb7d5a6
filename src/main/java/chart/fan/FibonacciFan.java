/*
 * Draws a vertical line through the whole visible range at the pixel x of the second stored point,
 * and can add one filled handle at the line's vertical middle. draw rebuilds areaPath and the
 * handle outline m_editPath1, and hitTest reads that outline. The first stored point is never
 * read, so the constructor fixes selectedPointIndex at 1 and hitTest never changes it.
 */
package chart.fan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


/**
 * 수직선 - 데이터 좌표의 인덱스 위치에 세로 라인을 그린다.
 */
public class FibonacciFan extends EstimateDrawing {
    
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public FibonacciFan(ChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // draw reads only points.get(1), so that is the point any edit must move.
        selectedPointIndex = 1;
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        
        int nCount = model.points.size();
        
        // Drawing requires exactly two points. Otherwise areaPath and m_editPath1 keep their
        // previous contents.
        if( nCount == 2 ) {
            super.draw(canvas);
            
            m_editPath1.reset();
            
            EstimatePoint dataTo = model.points.get(1);
            
            Point[] arrDrawPts = new Point[2];
            arrDrawPts[0] = new Point();
            arrDrawPts[0].x = getXAt(dataTo.index);
            // The ends come from visibleRange and not from data values, so the line always spans
            // the full visible height whatever the point's value.
            arrDrawPts[0].y = visibleRange.top;
            arrDrawPts[1] = new Point();
            arrDrawPts[1].x = getXAt(dataTo.index);
            arrDrawPts[1].y = visibleRange.bottom;
            
            ChartLine line = model.lineStyle;
            line.save(paint2);
            
            Path path = new Path();
            CanvasUtils.drawLine(canvas, visibleRange, arrDrawPts, path, paint2);
            
            areaPath.set(path);
            // The extra corner is 10 px to the right of the bottom end, because a corner straight
            // below would add no width to a vertical line. With x = 150 and bottom = 400, the
            // corner is (160, 400).
            areaPath.lineTo((float)arrDrawPts[1].x+10.f, (float)arrDrawPts[1].y);
            areaPath.close();
            
            path.reset();
            
            if( showHandles ) {
                Style style = paint2.getStyle();
                paint2.setStyle(Style.FILL);
                    
                Point centerPt = new Point();
                centerPt.x = getXAt(dataTo.index);
                // The handle sits halfway down the visible range. For top 20 and bottom 420 that
                // gives y = 220, whatever the point's value.
                centerPt.y = ( (visibleRange.top + visibleRange.bottom) / 2.0 );
                
                CanvasUtils.drawHandle(canvas, visibleRange, centerPt, 10.0, m_editPath1, paint2);
                
                paint2.setStyle(style);
            }
            
            line.restore(paint2);
        }
    }
    
    /**
     * 편집 영역 Touch 여부 체크.
     */
    @Override
    public boolean hitTest(Region clip) {

        boolean ret = false;
        Region itRgn;
        
        itRgn = new Region();
        itRgn.setPath(m_editPath1, new Region(visibleRange.toRect()));
        // A hit only returns true. selectedPointIndex keeps the 1 set in the constructor.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public int getType() {
        return 21;
    }
}
