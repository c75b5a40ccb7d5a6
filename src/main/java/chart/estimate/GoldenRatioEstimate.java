/*
 * Draws a two-point estimate. Once exactly two points exist, it derives seven more in golden-ratio
 * steps and draws all nine as one polyline clipped to the visible range. That outline is copied
 * into areaPath. Handles for the two placed points go into firstPath and secondPath, which hitTest
 * reads to set selectedPointIndex; it starts at 1, and pointCount stays 2.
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

public class GoldenRatioEstimate extends EstimateDrawing{

    public Path firstPath=new Path();
    public Path secondPath=new Path();
    public GoldenRatioEstimate(ChartNode node, Paint paint)
    {
        super(node,paint);
        // Until a hit test picks a handle, movePoint moves the second point.
        this.selectedPointIndex=1;
    }

    @Override
    public int getType()
    {
        return 100;
    }

    @Override
    public void draw(Canvas canvas) {
        int count=model.points.size();
        if(count!=2) return;
        super.draw(canvas);
        firstPath.reset();
        secondPath.reset();
        canvas.save();
        canvas.clipRect(visibleRange.toRect());
        EstimatePoint[]estimatePoints=new EstimatePoint[2];
        for(int i=0;i<count;i++)
            estimatePoints[i]=model.points.get(i);
        ChartLine style=model.lineStyle;
        style.apply(paint2);
        Point[] points=new Point[9];
        points[0]=new Point();
        points[0].x=getXAt(estimatePoints[0].index);
        points[0].y=valueToY(estimatePoints[0].value);
        points[1]=new Point();
        points[1].x=getXAt(estimatePoints[1].index);
        points[1].y=valueToY(estimatePoints[1].value);
        // the remaining points follow from the two placed ones in golden-ratio steps
        double diffX =(points[1].x-points[0].x);
        double diffY =-1*(points[1].y-points[0].y);
        final double r1=0.382;
        final double r2=1.618;
        points[2]=new Point();
        points[2].x=points[1].x+ diffX *r1;
        points[2].y=points[1].y+ diffY *r1;
        points[3]=new Point();
        points[3].x=points[2].x+ diffX *r2;
        points[3].y=points[2].y- diffY *r2;
        diffX =(points[3].x-points[2].x);
        diffY =-1*(points[3].y-points[2].y);
        points[4]=new Point();
        points[4].x=points[3].x+ diffX *r1;
        points[4].y=points[3].y+ diffY *r1;
        diffX =1* (points[1].x-points[0].x);
        diffY =-1*(points[1].y-points[0].y);
        points[5]=new Point();
        points[5].x=points[4].x+ diffX;
        points[5].y=points[4].y-diffY;
        diffX =(points[3].x-points[2].x);
        diffY =-1*(points[3].y-points[2].y);
        points[6]=new Point();
        points[6].x=(points[5].x+ diffX);
        points[6].y=(points[5].y+ diffY);
        points[7]=new Point();
        points[7].x=points[6].x+ diffX *r1;
        points[7].y=points[6].y-diffY*r1;

        points[8]=new Point();
        points[8].y=points[0].y;
        // p8 continues from p7 parallel to the p5-to-p6 leg until it reaches p0's height, which in
        // the example gives (847.2,100). With diffY zero that leg is level and never reaches it,
        // so p7's x is kept.
        points[8].x=diffY==0?points[7].x:points[7].x+diffX*(points[8].y-points[7].y)/diffY;

        // A local path shadows the field; its outline is copied into areaPath and the local is
        // then cleared.
        Path areaPath=new Path();
        CanvasUtils.drawLine(canvas,visibleRange,points,areaPath,paint2);
        this.areaPath.set(areaPath);
        areaPath.reset();

        if(showHandles)
        {
            Paint.Style previousStyle=paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            CanvasUtils.drawHandle(canvas,visibleRange,points[0],pointRadius,firstPath,paint2);
            CanvasUtils.drawHandle(canvas,visibleRange,points[1],pointRadius,secondPath,paint2);
            paint2.setStyle(previousStyle);
        }

        style.restore(paint2);
        canvas.restore();
    }

    @Override
    public boolean hitTest(Region region) 
    {
        // Unlike ChannelEstimate.hitTest, the intersection stays in handleRegion, and the passed
        // region is not changed.
        Region handleRegion=new Region();
        handleRegion.setPath(firstPath,new Region(visibleRange.toRect()));
        if(!region.quickReject(handleRegion)&&handleRegion.op(region,Region.Op.INTERSECT))
        {
            this.selectedPointIndex=0;
            return true;
        }
        handleRegion.setPath(secondPath,new Region(visibleRange.toRect()));
        if(!region.quickReject(handleRegion)&&handleRegion.op(region,Region.Op.INTERSECT))
        {
            this.selectedPointIndex=1;
            return true;
        }
        return false;
    }
}
