/*
 * Base for estimate drawings: it keeps an EstimateModel of points, each stored as a unit index
 * plus a value, and converts between those points and screen pixels. addPoint, movePoint and
 * shiftPoints turn pixel input into indices and values, and copy the date and time of the matching
 * unit into each point. setProvider works the other way: it swaps the series and re-indexes the
 * points by those labels. Subclasses call draw first to reset the paths and reload the line style
 * before laying out their own geometry. Their hitTest sets selectedPointIndex for movePoint, and
 * commitChart writes the model into the config node.
 */
package chart.estimate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.display.SeriesMath;
import app.chart.display.ThemeManager;
import app.chart.Chart;
import app.chart.UnitData;
import chart.geometry.ChartLine;
import chart.geometry.Point;
import chart.indicator.IndicatorBase;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

import java.util.HashMap;

public abstract class EstimateDrawing extends IndicatorBase {
    public Path linePath;
    public Path areaPath;
    public Paint paint2;
    public EstimateModel model;
    public int selectedPointIndex;
    public final int labelColor;
    public final int handleSize=10;
    public final int pointRadius = 10;
    public boolean showHandles=false;
    /**
     * Number of points that completes a drawing in EstimateManager.handleTouch; ChannelEstimate
     * raises it to 3.
     */
    public int pointCount=2;
    public EstimateDrawing(ChartNode node, Paint paint)
    {
        super(node, paint);
        this.labelColor=ThemeManager.getInstance().resolveInt("estimate_label_color","");
        this.paint2=paint;
        areaPath=new Path();
        areaPath.setFillType(Path.FillType.WINDING);
        linePath=new Path();
        model=new EstimateModel();
        // The config's own estimate_line map is used when present; otherwise the parent's
        // chartview_estimate_line is used.
        ChartLine line=ChartJsonStore.getInstance().mapToLineStyle(config.getAttribute("estimate_line")==null?
                (HashMap)config.getParentAttribute("chartview_estimate_line"):(HashMap)config.getAttribute("estimate_line"));
        this.model.lineStyle= line;
        this.model.id=this.getType();
    }
    public void addPoint(Point point,int index)
    {
        EstimatePoint estimatePoint=new EstimatePoint();
        // The x pixel maps to a unit index. An index at or past the unit count, meaning a point to
        // the right of the last unit, gets no date or time label.
        estimatePoint.index=indexAt((float)point.x);
        if(estimatePoint.index<dataSet.getSeries().getUnits().length){
            UnitData unitData=dataSet.getSeries().getUnits()[estimatePoint.index];
            estimatePoint.label=unitData.date;
            estimatePoint.description=unitData.time==null?null:unitData.time;
        }
        else
        {
            estimatePoint.label=null;
            estimatePoint.description=null;
        }
        estimatePoint.value=yToValue(point.y);
        // index may be at most the current size: equal appends, smaller replaces. Example: with
        // one point, index 1 appends a second; with two points, index 1 replaces the second. A
        // larger index makes ArrayList.add throw.
        if(model.points.size()<=index)
            model.points.add(index,estimatePoint);
        else
            model.points.set(index,estimatePoint);
    }

    public void updateLabels()
    {
        for(int i=0;i<model.points.size();i++)
            model.points.get(i).updateIndex(dataSet);
    }

    public void drawOverlay(Canvas canvas)
    {

    }

    public void draw(Canvas canvas) {
        areaPath.reset();
        linePath.reset();
        // Unlike the constructor, the fallback style comes from the node four parents up. The
        // style is re-read on every draw, so a changed config shows without rebuilding the
        // drawing.
        ChartLine style = ChartJsonStore.getInstance().mapToLineStyle(config.getAttribute("estimate_line") == null ?
                (HashMap) config
                        .getParent()
                            .getParent()
                            .getParent()
                            .getParent()
                        .getAttribute("chartview_estimate_line") : (HashMap) config.getAttribute("estimate_line"));
        this.model.lineStyle = style;
        // A dashed line marks a drawing whose handles are showing.
        if (showHandles) {
            style.dashPattern = new float[]{4,4,4,4};
        }
        else style.dashPattern=null;
    }

    // moves the selected point by the given pixel offset
    public void movePoint(Point offset)
    {
        double xOffset = offset.x;
        double yOffset = offset.y;
        // Integer division turns the pixel offset into whole units and truncates toward zero, so a
        // drag shorter than one step moves nothing. Example: at 8 pixels per step, 20 pixels gives
        // 2 units.
        int indexOffset=((int)xOffset)/SeriesMath.stepsForBounds(this.visibleRange, count);
        int parameterLength = dataSet.getSeries().getUnits().length;
        int marginCenter=this.count-(this.firstIndex-this.viewingCount);
        EstimatePoint estimatePoint=model.points.get(this.selectedPointIndex);
        int i = estimatePoint.index;
        int target = i + indexOffset;
        // A negative target changes the offset to -i, so the index lands on 0. Example: i=3 and
        // offset -5 give target -2, then offset -3 and index 0. target is then set to viewingCount
        // for the upper check.
        if (target < 0) {
            indexOffset -= target;
            target = this.viewingCount;
        }
        int lastIndex = marginCenter + parameterLength - 1;
        // A target past lastIndex clamps the index to lastIndex: i=95, offset 10 and lastIndex 100
        // give 95+10-5=100. lastIndex can lie past the last unit by marginCenter, so points may
        // sit right of the data.
        estimatePoint.index = i + (target > lastIndex ? indexOffset + (lastIndex - target) : indexOffset);
        if(estimatePoint.index >= parameterLength||estimatePoint.index<0) {
            estimatePoint.label = null;
            estimatePoint.description = null;
        }
        else
        {
            estimatePoint.label=this.dataSet.getSeries().getUnits()[estimatePoint.index].date;
            estimatePoint.description=this.dataSet.getSeries().getUnits()[estimatePoint.index].time;
        }
        // The value is converted to pixels, moved by the y offset and converted back, so vertical
        // drags follow the current scale.
        estimatePoint.value=yToValue(valueToY(estimatePoint.value)+yOffset);
        model.points.set(this.selectedPointIndex,estimatePoint);
    }

    public EstimateModel getModel() {
        return model;
    }

    public abstract int getType();

    public ChartNode commitChart()
    {
        // Writes the points, style and type id into this drawing's config node and returns that
        // node for EstimateManager.saveAll to place in the chart.
        this.model.save(this.config);
        return this.config;
    }

    // projects the ray from a through b onto the edges of the visible range
    public Point clipSegment(Point a,Point b)
    {
        Point point=new Point();
        double x0=a.x,y0=a.y,x1=b.x,y1=b.y;
        // x moves to the edge the direction points to, and y does the same. If both moved, y is
        // recomputed on the line at that x, so the result can lie above or below the range.
        // Example: a=(0,0), b=(1,2) and right edge 100 give (100,200). If x0 equals x1, x stays
        // and y goes to the top or bottom edge.
        if(x0>x1) point.x=visibleRange.left;
        else if(x0<x1) point.x=visibleRange.right;
        else point.x=x0;
        if(y0>y1) point.y=visibleRange.top;
        else if(y0<y1) point.y=visibleRange.bottom;
        else point.y=y0;
        if(point.x!=x0&&point.y!=y0)point.y=(y1 - y0) * (point.x - x0) / (x1 - x0) + y0;
        return point;
    }

    public int getPointCount()
    {
        return pointCount;
    }

    public Path getFillPath() {
        return areaPath;
    }

    public abstract boolean hitTest(Region region);

    // moves all points by the given pixel offset; the index offset is first limited by every point
    public void shiftPoints(Point offset)
    {
        double xOffset = offset.x;
        double yOffset = offset.y;
        int indexOffset=((int)xOffset)/SeriesMath.stepsForBounds(this.visibleRange, count);
        int parameterLength = dataSet.getSeries().getUnits().length;
        int marginCenter=this.count-(this.firstIndex-this.viewingCount);
        // The first pass narrows the single shared offset point by point with the same clamps
        // movePoint uses. All points then move by the same number of units and keep their spacing,
        // instead of piling up at 0 or at the last index.
        for(int i=0;i<this.model.points.size();i++) {
            EstimatePoint point = this.model.points.get(i);
            int value = point.index + indexOffset;
            if (value < 0) {
                indexOffset -= value;
                value = this.viewingCount;
            }
            indexOffset = value > parameterLength + marginCenter - 1 ?
                    indexOffset + ((parameterLength + marginCenter - 1) - value) : indexOffset;
        }
        // The second pass applies the settled offset and refreshes each point's label, or clears
        // it outside the series.
        for(int i=0;i<this.model.points.size();i++){
            EstimatePoint point = this.model.points.get(i);
            int value = point.index + indexOffset;
            point.index = value;
            if(point.index >= parameterLength||point.index<0) {
                point.label=null;
                point.description = null;
            }
            else
            {
                point.label=this.dataSet.getSeries().getUnits()[point.index].date;
                point.description=this.dataSet.getSeries().getUnits()[point.index].time;
            }
            point.value=yToValue(valueToY(point.value)+yOffset);
            this.model.points.set(i,point);
        }

    }
    public void setProvider(Chart data)
    {
        // A series the collection does not hold yet (null) leaves the drawing's data as it is, as
        // BaseIndicator.setSeries does.
        if(data==null)
            return;
        this.dataSet = null;
        this.dataSet=data;
        // Points are re-indexed by their date and time labels, so they keep their place when the
        // new series holds different units.
        updateLabels();
    }
    public void setShowHandles(boolean showHandles)
    {
        this.showHandles=showHandles;
    }

    public void setModel(EstimateModel model)
    {
        this.model = model;
    }
}
