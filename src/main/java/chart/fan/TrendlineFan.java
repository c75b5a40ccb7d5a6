/*
 * Draws a line that starts at the first stored point and ends at the point clipSegment returns for
 * the first and second pixel points. Filled handles can be drawn on both stored points. Each draw
 * rebuilds areaPath and the two handle outlines, and hitTest tests the outlines in order and
 * records which one was touched in selectedPointIndex. Which handle can be dragged therefore
 * depends on the most recent draw.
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
 * 연장선 - 2개의 데이터 좌표를 이용해 연장선을 그린다.
 */
public class TrendlineFan extends EstimateDrawing {
    
    /**
     * Outline of the handle on the first stored point. A draw with showHandles off leaves it
     * empty, so that handle cannot be hit.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();
    
    /**
     * 생성자
     */
    public TrendlineFan(ChartNode chartNode, Paint paint) {
        super( chartNode, paint );
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        
        int nCount = model.points.size();
        
        // Any count other than two draws nothing, and every path keeps whatever the last draw left
        // in it.
        if( nCount == 2 ) {
            super.draw(canvas);
            
            m_editPath1.reset();
            m_editPath2.reset();
            
            EstimatePoint dataFrom = model.points.get(0);
            EstimatePoint dataTo = model.points.get(1);
            
            Point[] arrPoints = new Point[2];
            arrPoints[0] = new Point();
            arrPoints[0].x = getXAt(dataFrom.index);
            arrPoints[0].y = valueToY(dataFrom.value);
            arrPoints[1] = new Point();
            arrPoints[1].x = getXAt(dataTo.index);
            arrPoints[1].y = valueToY(dataTo.value);
            
            // The drawn line ends at clipSegment's result rather than at the second stored point.
            // That point is kept in arrPoints[1] for the handle and for the area corner.
            Point point = clipSegment(arrPoints[0], arrPoints[1]);
            Point[] arrDrawPts = new Point[2];
            arrDrawPts[0] = arrPoints[0];
            arrDrawPts[1] = point;
            
            ChartLine line = model.lineStyle;
            line.save(paint2);
            
            Path path = new Path();
            CanvasUtils.drawLine(canvas, visibleRange, arrDrawPts, path, paint2);
            
            areaPath.set(path);
            // The extra corner uses the stored second point, not the clipped end: a second point
            // at (200, 80) gives a corner at (200, 90).
            areaPath.lineTo((float)arrPoints[1].x, (float)arrPoints[1].y+10.f);
            areaPath.close();
            
            path.reset();
            
            if( showHandles ) {
                Style style = paint2.getStyle();
                paint2.setStyle(Style.FILL);
                
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[0], 10.f, m_editPath1, paint2);
                // Both handles go on the stored points, so dragging moves the data points and not
                // the drawn end of the line.
                CanvasUtils.drawHandle(canvas, visibleRange, arrPoints[1], 10.f, m_editPath2, paint2);
                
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
        // The first handle is tested first, so where the two overlap, index 0 wins. If nothing is
        // hit, selectedPointIndex keeps its earlier value.
        if( !clip.quickReject(itRgn) && new Region(clip).op(itRgn, Region.Op.INTERSECT) ) {
            ret = true;
            selectedPointIndex = 0;
        }
        else {
            itRgn.setPath(m_editPath2, new Region(visibleRange.toRect()));
            if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) {
                ret = true;
                selectedPointIndex = 1;
            }
        }
        
        return ret;
    }
    
    @Override
    public int getType() {
        // The type code is fixed at 11 and differs from every other drawing in this package.
        return 11;
    }
}
