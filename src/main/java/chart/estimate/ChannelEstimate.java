/*
 * Draws a channel estimate once three points are placed: one line through each point, each
 * extended both ways to the edges of the visible range, and each traced as a thin closed band into
 * the inherited areaPath. With fewer points, draw shows only handles for the points placed so far.
 * When handles are shown, draw also fills firstPath, secondPath and thirdPath. hitTest reads those
 * paths, so it can only find handles laid out by an earlier draw. The index it selects tells
 * EstimateDrawing.movePoint which point a drag moves.
 */
package chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.display.CanvasUtils;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.store.ChartNode;

public class ChannelEstimate extends EstimateDrawing
{
    public Path firstPath=new Path();
    public Path secondPath=new Path();
    public Path thirdPath=new Path();

    public ChannelEstimate(ChartNode node, Paint paint)
    {
        super(node,paint);
        // Three points make a complete channel: EstimateManager.handleTouch compares the number of
        // placed points with getPointCount to know when the last one arrives.
        this.pointCount=3;
    }

    @Override
    public int getType(){return 90;}

    @Override
    public void draw(Canvas canvas)
    {
        int count=model.points.size();
        ChartLine style=model.lineStyle;
        style.apply(paint2);
        if(count==3)
        {
            // super.draw must run first: it clears areaPath, which the loop below then refills
            // with one band per line.
            super.draw(canvas);
            canvas.save();
            firstPath.reset();
            secondPath.reset();
            thirdPath.reset();
            style.apply(paint2);
            Path path=new Path();
            EstimatePoint[] estimatePoints=new EstimatePoint[3];
            for(int i=0;i<count;i++)
                estimatePoints[i]=model.points.get(i);
            Point[] points=new Point[3];
            points[0]=new Point();
            points[0].x=getXAt(estimatePoints[0].index);
            points[0].y=valueToY(estimatePoints[0].value);
            points[1]=new Point();
            points[1].x=getXAt(estimatePoints[1].index);
            points[1].y=valueToY(estimatePoints[1].value);
            points[2]=new Point();
            points[2].x=getXAt(estimatePoints[2].index);
            points[2].y=valueToY(estimatePoints[2].value);
            // the lines run parallel to the one from the first point to the midpoint of the other two
            Point mid=new Point((points[1].x+points[2].x)/2,(points[1].y+points[2].y)/2);
            // dx is the horizontal run from the first point to the midpoint, and slope is negated
            // because screen y grows downward. Example: first point (0,0) and midpoint (10,20)
            // give dx 10 and slope -2.
            double dx=mid.x-points[0].x;
            double slope=-1*(mid.y-points[0].y)/dx;
            for(int i=0;i<3;i++)
            {
                // src and dst lie one step from the point in opposite directions along the
                // channel; with slope -2 they are (x+1,y+2) and (x-1,y-2). A dx of 0 would make
                // slope infinite or NaN, so a vertical step is used instead.
                Point src=dx==0?new Point(points[i].x,points[i].y-1):new Point(points[i].x+1,points[i].y-slope);
                Point dst=dx==0?new Point(points[i].x,points[i].y+1):new Point(points[i].x-1,points[i].y+slope);
                // clipSegment carries each direction out to the visible range's edges, so the
                // drawn line crosses the whole view through the point.
                Point[] endpointsArray=new Point[]{clipSegment(points[i],src),clipSegment(points[i],dst)};
                CanvasUtils.drawLine(canvas,visibleRange,endpointsArray,path,paint2);
                // The segment is traced back shifted pointRadius pixels to the right and then
                // closed, giving a band that is added to areaPath; path is reset so the next line
                // starts empty.
                path.lineTo((float)endpointsArray[1].x+pointRadius,(float)endpointsArray[1].y);
                path.lineTo((float)endpointsArray[0].x+pointRadius,(float)endpointsArray[0].y);
                path.close();
                areaPath.addPath(path);
                path.reset();
            }

            if(showHandles)
            {
                // Handles are filled, then the paint's previous style is put back so the lines of
                // later drawings are still stroked.
                Paint.Style previousStyle=paint2.getStyle();
                paint2.setStyle(Paint.Style.FILL);
                CanvasUtils.drawHandle(canvas,visibleRange,points[0],pointRadius,firstPath,paint2);
                CanvasUtils.drawHandle(canvas,visibleRange,points[1],pointRadius,secondPath,paint2);
                CanvasUtils.drawHandle(canvas,visibleRange,points[2],pointRadius,thirdPath,paint2);
                paint2.setStyle(previousStyle);
            }
            style.restore(paint2);
            canvas.restore();
        }
        else
        {
            // not all points placed yet: only draw their handles
            Paint.Style style1=paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            for(int i=0;i<count;i++)
            {
                EstimatePoint point=model.points.get(i);
                Point minPt=new Point();
                minPt.x=getXAt(point.index);
                minPt.y=valueToY(point.value);
                CanvasUtils.drawHandle(canvas,visibleRange,minPt,pointRadius,firstPath,paint2);
            }
            style.restore(paint2);
            paint2.setStyle(style1);
        }
    }

    /**
     * Handles are tried in order and the first hit sets selectedPointIndex, which movePoint uses.
     * On a hit the intersection is written back into region.
     */
    @Override
    public boolean hitTest(Region region)
    {
        Region handleRegion=new Region();
        Region hit=new Region();
        // Each handle path becomes a region clipped to the visible range. quickReject skips the
        // intersection when the bounds cannot meet, and op returns true only when the intersection
        // is non-empty.
        handleRegion.setPath(firstPath,new Region(visibleRange.toRect()));
        if(!region.quickReject(handleRegion)&&hit.op(region,handleRegion,Region.Op.INTERSECT))
        {
            region.set(hit);
            this.selectedPointIndex=0;
            return true;
        }
        handleRegion.setPath(secondPath,new Region(visibleRange.toRect()));
        if(!region.quickReject(handleRegion)&&hit.op(region,handleRegion,Region.Op.INTERSECT))
        {
            region.set(hit);
            this.selectedPointIndex=1;
            return true;
        }
        handleRegion.setPath(thirdPath,new Region(visibleRange.toRect()));
        if(!region.quickReject(handleRegion)&&hit.op(region,handleRegion,Region.Op.INTERSECT))
        {
            region.set(hit);
            this.selectedPointIndex=2;
            return true;
        }
        // With no hit, selectedPointIndex and the passed region stay as they were.
        return false;
    }
}
