/*
 * Draws a straight segment between the two stored data points, converted to pixels, and can add a
 * filled handle at each end. Each draw rebuilds three shared paths: areaPath, which is the segment
 * widened into a thin triangle, and m_editPath1 and m_editPath2, which outline the two handles.
 * hitTest later intersects a touch region with those handle outlines and records the end that was
 * hit in selectedPointIndex, so it only sees what the latest draw produced.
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
 * 추세선 - 2개의 데이터 좌표를 이용해 추세선을 그린다.
 */
public class AccelerationFan extends EstimateDrawing {
    
    /**
     * Holds the outline of the handle around the first point. After a draw with showHandles off it
     * stays empty, so hitTest cannot match it.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();
    
    /**
     * 생성자
     */
    public AccelerationFan(ChartNode chartNode, Paint paint) {
        super( chartNode, paint );
    }
    
    /**
     * 그래프를 그린다.
     */
    @Override
    public void draw(Canvas canvas) {
        
        // Drawing requires exactly two points. Other counts leave both handle paths and areaPath as
        // they were.
        if( model.points.size() == 2 ) {
            super.draw(canvas);

            // This is paired with canvas.restore at the end of the block, so the canvas goes back
            // to its saved state when drawing ends.
            canvas.save();
            
            m_editPath1.reset();
            m_editPath2.reset();
            
            EstimatePoint dataFrom = model.points.get(0);
            EstimatePoint dataTo = model.points.get(1);
            
            Point[] arrDrawPts = new Point[2];
            arrDrawPts[0] = new Point();
            arrDrawPts[0].x = getXAt(dataFrom.index);
            arrDrawPts[0].y = valueToY(dataFrom.value);
            arrDrawPts[1] = new Point();
            arrDrawPts[1].x = getXAt(dataTo.index);
            arrDrawPts[1].y = valueToY(dataTo.value);
            
            ChartLine line = model.lineStyle;
            line.save(paint2);
            
            Path path = new Path();
            CanvasUtils.drawLine(canvas, visibleRange, arrDrawPts, path, paint2);
            
            // The closing corner sits 10 px below the second end. For a segment from (100, 50) to
            // (200, 80) that corner is (200, 90), which makes areaPath a thin triangle rather than
            // a line with no width.
            areaPath.set(path);
            areaPath.lineTo((float)arrDrawPts[1].x, (float)arrDrawPts[1].y+10.f);
            areaPath.close();
            
            path.reset();
            
            if( showHandles ) {
                // The current style is kept and put back after the handles, so paint2 is not left
                // in FILL for later line drawing.
                Style style = paint2.getStyle();
                paint2.setStyle(Style.FILL);
                
                CanvasUtils.drawHandle(canvas, visibleRange, arrDrawPts[0], 10.f, m_editPath1, paint2);
                CanvasUtils.drawHandle(canvas, visibleRange, arrDrawPts[1], 10.f, m_editPath2, paint2);
                
                paint2.setStyle(style);
            }
            
            line.restore(paint2);

            canvas.restore();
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
        // The handle region is clipped to the visible rectangle, cast to whole pixels by toRect,
        // so no handle part outside it can be hit. quickReject is the cheap check, and op with
        // INTERSECT is the exact one, true when the overlap is not empty.
        itRgn.setPath(m_editPath1, new Region(visibleRange.toRect()));
        // The first handle is checked first, so index 0 wins on overlap. A miss leaves
        // selectedPointIndex unchanged.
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
        return 10;
    }
}
