/*
 * Draws a crosshair through the second stored point: a vertical line over the full visible height
 * at its x and a horizontal line over the full visible width at its y. Both lines are collected
 * into areaPath, and a single filled handle can be drawn where they cross. The outline of that
 * handle, m_editPath1, is what hitTest checks, so a touch on the lines themselves does not count.
 * The first stored point is never read, so selectedPointIndex is fixed at 1.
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
 * 십자 가이드 - 2개의 데이터 좌표를 이용해 십자 라인을 그린다.
 */
public class FibonacciMaze extends EstimateDrawing {
    
    private Path m_editPath1 = new Path();
    
    /**
     * 생성자
     */
    public FibonacciMaze(ChartNode chartNode, Paint paint) {
        super( chartNode, paint );
        
        // Only points.get(1) is drawn, so edits always target index 1.
        selectedPointIndex = 1;
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        
        // Draws only with exactly two points. With any other count, areaPath and m_editPath1 keep
        // whatever the last draw left.
        if( model.points.size() == 2 ) {
            super.draw(canvas);
            
            m_editPath1.reset();
            
            EstimatePoint dataTo = model.points.get(1);
            
            // 세로 라인 그리기.
            Point[] arrVerticalPoints = new Point[2];
            arrVerticalPoints[0] = new Point();
            arrVerticalPoints[0].x = getXAt(dataTo.index);
            // The vertical ends are the visible range's top and bottom, not data values, so the
            // line always spans the full visible height.
            arrVerticalPoints[0].y = visibleRange.top;
            arrVerticalPoints[1] = new Point();
            arrVerticalPoints[1].x = getXAt(dataTo.index);
            arrVerticalPoints[1].y = visibleRange.bottom;
            
            ChartLine line = model.lineStyle;
            line.save(paint2);
            
            Path path = new Path();
            CanvasUtils.drawLine(canvas, visibleRange, arrVerticalPoints, path, paint2);
            
            areaPath.set(path);
            // This corner lies 10 px below the vertical line's bottom end. The vertical contour
            // gets no close call of its own.
            areaPath.lineTo((float)arrVerticalPoints[1].x, (float)arrVerticalPoints[1].y+10.f);
            
            // Resetting the path lets the same Path object collect the horizontal line next.
            // areaPath has already copied the vertical line with set.
            path.reset();
            
            // 가로 라인 그리기.
            Point[] arrHorizonPoints = new Point[2];
            arrHorizonPoints[0] = new Point();
            arrHorizonPoints[0].x = visibleRange.left;
            arrHorizonPoints[0].y = valueToY(dataTo.value);
            arrHorizonPoints[1] = new Point();
            arrHorizonPoints[1].x = visibleRange.right;
            arrHorizonPoints[1].y = valueToY(dataTo.value);
            
            CanvasUtils.drawLine(canvas, visibleRange, arrHorizonPoints, path, paint2);
            
            // addPath appends the horizontal line to the vertical one already in areaPath. The
            // lineTo that follows then adds a corner 10 px below the horizontal line's right end.
            areaPath.addPath(path);
            areaPath.lineTo((float)arrHorizonPoints[1].x, (float)arrHorizonPoints[1].y+10.f);
            areaPath.close();
            
            path.reset();

            if( showHandles ) {
                
                Style style = paint2.getStyle();
                paint2.setStyle(Style.FILL);
                
                Point point = new Point();
                point.x = getXAt(dataTo.index);
                // The handle sits at the crossing point, the second point's own pixel position, so
                // dragging it moves both lines.
                point.y = valueToY(dataTo.value);
                
                CanvasUtils.drawHandle(canvas, visibleRange, point, 10.0d, m_editPath1, paint2);
                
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
        // A hit returns true and leaves selectedPointIndex at 1.
        if( !clip.quickReject(itRgn) && clip.op(itRgn, Region.Op.INTERSECT) ) ret = true;
        
        return ret;
    }
    
    @Override
    public int getType() {
        return 22;
    }
}
