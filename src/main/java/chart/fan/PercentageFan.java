/*
 * Draws a horizontal line across the full visible width at the pixel y of the second stored
 * point's value, and can add one filled handle at the line's horizontal middle. draw rebuilds
 * areaPath and the handle outline m_editPath1, and hitTest checks only that handle outline. The
 * first stored point is never read, so selectedPointIndex stays at 1.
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
 * 수평선 - 데이터 좌표의 가격 위치에 가로 라인을 그린다.
 */
public class PercentageFan extends EstimateDrawing {
    
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public PercentageFan(ChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // draw uses only points.get(1), so index 1 is the point edits move.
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
            // Only the y comes from data. The x ends are the visible edges, so the line always
            // reaches from left to right.
            arrDrawPts[0].x = visibleRange.left;
            arrDrawPts[0].y = valueToY(dataTo.value);
            arrDrawPts[1] = new Point();
            arrDrawPts[1].x = visibleRange.right;
            arrDrawPts[1].y = valueToY(dataTo.value);
            
            ChartLine line = model.lineStyle;
            line.save(paint2);
            
            Path path = new Path();
            CanvasUtils.drawLine(canvas, visibleRange, arrDrawPts, path, paint2);
            
            areaPath.set(path);
            // A corner 10 px below the right end gives areaPath a thin triangle. With the right
            // edge at 600 and y = 120, that corner is (600, 130).
            areaPath.lineTo((float)arrDrawPts[1].x, (float)arrDrawPts[1].y+10.f);
            areaPath.close();
            
            path.reset();
            
            // Here the line style is restored before the handle is drawn, so the handle uses
            // paint2 as restored, with only its style switched to FILL.
            line.restore(paint2);
            
            if( showHandles ) {
                Style style = paint2.getStyle();
                paint2.setStyle(Style.FILL);
                
                Point centerPts = new Point();
                // The handle is centred on the visible width. For left 0 and right 600 it sits at
                // x = 300, whatever the point's index.
                centerPts.x = ( (visibleRange.left+visibleRange.right) / 2.0 );
                centerPts.y = valueToY(dataTo.value);
                
                CanvasUtils.drawHandle(canvas, visibleRange, centerPts, 10.0, m_editPath1, paint2);
                
                paint2.setStyle(style);
            }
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
        // A hit only returns true, and selectedPointIndex is not changed.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
        }

        return ret;
    }
    
    @Override
    public int getType() {
        return 20;
    }
}
