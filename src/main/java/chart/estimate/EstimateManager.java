/*
 * Owns one chart panel's estimate drawings: the finished ones in estimates, plus at most one
 * activeEstimate still being placed. handleTouch builds a drawing of pendingType point by point.
 * When it is finished, handleTouch stores a fresh instance made by createEstimate and given a copy
 * of the model. createEstimate maps a type id to a drawing class and pushes in the manager's
 * current view state: counts, visible range, value range, series and source data. The setters keep
 * that state for later drawings and forward each change to existing ones. load recreates drawings
 * from a chart node's children by estimate_id, and saveAll writes them back in list order.
 */
package chart.estimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.Chart;
import app.chart.DataMatrix;
import app.chart.SeriesCollection;
import app.chart.display.AppUtils;
import chart.arc.FibonacciFastRetraceArcs;
import chart.arc.FibonacciFastRetraceFans;
import chart.arc.GannFastRetraceArcs;
import chart.arc.GannFastRetraceFans;
import renderers.ArrowRenderer;
import renderers.BracketRenderer;
import renderers.CrossRenderer;
import renderers.SpacedBracketRenderer;
import chart.channel.UptrendChannel;
import chart.fan.AccelerationFan;
import chart.fan.FibonacciFan;
import chart.fan.FibonacciMaze;
import chart.fan.PercentageFan;
import chart.fan.TrendlineFan;
import chart.fanset.AllFan;
import chart.fanset.FibonacciFans;
import chart.gann.GannSquares;
import chart.gann.GridFan;
import chart.gann.PriceCount;
import chart.gann.PriceNames;
import chart.constants.RangeConstants;
import chart.geometry.Bounds;
import chart.geometry.Point;
import app.chart.ticks.BottomTickLayer;
import app.chart.ticks.ChangeRateLayer;
import chart.storage.ChartStorage;
import chart.retrace.FibonacciFastRetraceLines;
import chart.retrace.GannFastRetraceLines;
import chart.retrace.GannSlowRetraceLines;
import chart.store.ChartNode;
import chart.zone.FibonacciRetraceAngles;
import chart.zone.FibonacciTimeZones;
import chart.zone.FibonacciZones;
import chart.zone.GoldenRatioLines;
import chart.zone.SectorLines;

import java.util.ArrayList;

public class EstimateManager {
    public Paint paint;
    public ArrayList<EstimateDrawing> estimates;
    public Context context;
    /**
     * Static, so the type chosen with setPendingType applies to every manager.
     */
    public static int pendingType;
    public DataMatrix sourceData;
    public EstimateDrawing activeEstimate;
    public Bounds visibleRange;
    public SeriesCollection seriesCollection;
    public ChartNode chart;
    /**
     * Config node for every drawing created with configIndex -1; load swaps in the chart's child
     * that has no estimate_index or an index of -1.
     */
    public ChartNode emptyChart;
    public int endIndex=0;
    public int firstIndex=0;
    public int viewingCount=0;
    public double maxValue=RangeConstants.MIN_DOUBLE_LIMIT;
    public double minValue=RangeConstants.MAX_DOUBLE_LIMIT;

    public EstimateManager(Context context,Paint paint)
    {
        this.paint=paint;
        this.context=context;
        this.estimates=new ArrayList<EstimateDrawing>();
        this.visibleRange=new Bounds();
        // Until load runs, new drawings use this node from ChartStorage as their config.
        this.emptyChart=ChartStorage.getInstance().loadObjects(-1,40,"");
        this.sourceData=new DataMatrix();
    }

    public boolean handleTouch(Point point, int actionType, boolean mainChart, boolean rightButton)
    {

        // Click mode: each call on the main chart adds one point to the active drawing.
        if(rightButton)
        {
            if(!mainChart)
                return false;
            if(activeEstimate==null)
            {
                if((activeEstimate=createEstimate(pendingType,-1))==null)
                    return false;
            }
            final int pointsSize=activeEstimate.getModel().points.size();
            final boolean firstPoint=pointsSize==0;
            // An active drawing with no points is replaced by a fresh one, so every first click
            // starts a new drawing with the current view state.
            if(firstPoint)
            {

                if((activeEstimate=createEstimate(pendingType,-1))==null)
                    return false;
            }
            // full uses the count before the add, so it is true when this point is the last one;
            // for ChannelEstimate that is the call with two points already placed.
            boolean full=pointsSize==activeEstimate.getPointCount()-1;
            activeEstimate.addPoint(point,pointsSize);
            if(full)
            {
                // The stored drawing is a fresh instance with a copied model, whose new point list
                // shares the same EstimatePoint objects. Clearing activeEstimate lets the next
                // click start another drawing.
                EstimateDrawing modelBase=createEstimate(activeEstimate.getType(),-1);
                modelBase.setModel(new EstimateModel(activeEstimate.getModel()));
                estimates.add(modelBase);
                activeEstimate=null;
            }
            // True only for the first point of a drawing.
            return firstPoint;
        }
        else
        {
            // Drag mode: actionType 0 starts a new drawing with its first point at position 0.
            if(actionType==0)
            {
                activeEstimate=createEstimate(pendingType,-1);
                if(activeEstimate ==null)
                    return false;
                activeEstimate.addPoint(point,actionType);
            }
            else if(activeEstimate !=null)
            {
                // On the main chart the drawing is stored as it is, whatever its point count; the
                // method returns true only in this case.
                if(mainChart)
                {
                    EstimateDrawing modelBase=createEstimate(activeEstimate.getType(),-1);
                    modelBase.setModel(new EstimateModel(activeEstimate.getModel()));
                    estimates.add(modelBase);
                    activeEstimate=null;
                }
                else
                {
                    // actionType doubles as the point position: 1 appends or replaces the second
                    // point, so repeated events keep moving it.
                    activeEstimate.addPoint(point,actionType);
                }
                return mainChart;
            }
            return false;
        }
    }

    public void draw(Canvas canvas)
    {
        // Stored drawings are drawn first and the active one last, so it is painted over them.
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).draw(canvas);
        if(activeEstimate !=null)
            activeEstimate.draw(canvas);
    }

    public EstimateDrawing getEstimate(int index)
    {
        return this.estimates.get(index);
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public int getFirstIndex()
    {
        return firstIndex;
    }

    public final EstimateDrawing createEstimate(int hashIndex, int configIndex)
    {
        EstimateDrawing drawing=null;
        ChartNode config=this.emptyChart;
        // configIndex -1 uses emptyChart. Any other value binds the drawing to that child of the
        // loaded chart, so chart must first be set by load or refresh.
        if(configIndex!=-1)
        {
            config=chart.getChild(configIndex);
        }
        // An id not listed here returns null before any setter runs; handleTouch checks for this.
        if(hashIndex==10)
            drawing=new AccelerationFan(config,paint);
        else if(hashIndex==20)
            drawing=new PercentageFan(config,paint);
        else if(hashIndex==21)
            drawing=new FibonacciFan(config,paint);
        else if(hashIndex==22)
            drawing=new FibonacciMaze(config,paint);
        else if(hashIndex==30)
            drawing=new FibonacciFastRetraceLines(config,paint);
        else if(hashIndex==31)
            drawing=new GannFastRetraceLines(config,paint);
        else if(hashIndex==32)
            drawing=new GannSlowRetraceLines(config,paint);
        else if(hashIndex==11)
            drawing=new TrendlineFan(config,paint);
        else if(hashIndex==42)
            drawing=new FibonacciFastRetraceArcs(context,config,paint);
        else if(hashIndex==43)
            drawing=new FibonacciFastRetraceFans(context,config,paint);
        else if(hashIndex==40)
            drawing=new GannFastRetraceArcs(context,config,paint);
        else if(hashIndex==41)
            drawing=new GannFastRetraceFans(context,config,paint);
        else if(hashIndex==50)
            drawing=new ChangeRateLayer(config,paint);
        else if(hashIndex==51)
            drawing=new BottomTickLayer(config,paint);
        else if(hashIndex==60)
            drawing=new FibonacciRetraceAngles(config,paint);
        else if(hashIndex==61)
            drawing=new FibonacciZones(config,paint);
        else if(hashIndex==62)
            drawing=new SectorLines(config,paint);
        else if(hashIndex==63)
            drawing=new GoldenRatioLines(config,paint);
        else if(hashIndex==64)
            drawing=new FibonacciTimeZones(config,paint);
        else if(hashIndex==70)
            drawing=new GannSquares(config,paint);
        else if(hashIndex==71)
            drawing=new PriceNames(config,paint);
        else if(hashIndex==72)
            drawing=new PriceCount(config,paint);
        else if(hashIndex==80)
            drawing=new UptrendChannel(config,paint);
        else if(hashIndex==81)
            drawing=new BracketRenderer(config,paint);
        else if(hashIndex==82)
            drawing=new CrossRenderer(config,paint);
        else if(hashIndex==83)
            drawing=new ArrowRenderer(config,paint);
        else if(hashIndex==84)
            drawing=new SpacedBracketRenderer(config,paint);
        else if(hashIndex==90)
            drawing=new ChannelEstimate(config,paint);
        else if(hashIndex==100)
            drawing=new GoldenRatioEstimate(config,paint);
        else if(hashIndex==73)
            drawing=new GridFan(config,paint);
        else if(hashIndex==110)
            drawing=new AllFan(config,paint);
        else if(hashIndex==111)
            drawing=new FibonacciFans(config,paint);
        else return null;

        // New drawings take the manager's current view state so they line up with existing ones;
        // endIndex becomes the drawing's count.
        drawing.setCount(endIndex);
        drawing.setFirstIndex(firstIndex);
        drawing.setVisibleRange(visibleRange);
        drawing.setViewingCount(viewingCount);
        drawing.setMaxValue(maxValue);
        drawing.setMinValue(minValue);
        // The drawing's own initial data gives the data index and completeness used to pick its
        // series. A new panel loads its drawings before it has series; setSeries gives them theirs.
        final Chart dataSet=drawing.getData();
        int dataIndex=dataSet.getDataIndex();
        final boolean complete=dataSet.isComplete();
        if(seriesCollection!=null)
            drawing.setProvider(seriesCollection.getSeries(complete,dataIndex));
        drawing.setSourceData(sourceData);

        return drawing;

    }

    /**
     * estimate_index records list order for load. A drawing's node that the chart already holds
     * (a loaded drawing's, or one saved before) is moved to the end, not added a second time.
     */
    public void saveAll()
    {
        // After the loop, the drawing nodes sit at the end of chart in list order, each tagged
        // with its position; three drawings get estimate_index 0, 1 and 2. chart must have been
        // set by load or refresh.
        for(int i=0;i<estimates.size();i++)
        {
            ChartNode newChart=estimates.get(i).commitChart();
            newChart.putAttribute("estimate_index",i);
            chart.removeChild(newChart);
            chart.addChild(newChart);
        }
    }

    public Bounds getVisibleRange()
    {
        return this.visibleRange;
    }
    public void setSeries(SeriesCollection seriesCollection)
    {
        // Unlike createEstimate, this calls seriesCollection.getSeries whenever any drawing
        // exists, so the collection must not be null then.
        this.seriesCollection=seriesCollection;
        if(activeEstimate !=null)
        {
            final Chart dataSet=activeEstimate.getData();
            int dataIndex=dataSet.getDataIndex();
            final boolean complete=dataSet.isComplete();
            activeEstimate.setProvider(seriesCollection.getSeries(complete,dataIndex));
        }
        for(EstimateDrawing estimate:estimates)
        {
            final Chart dataSet=estimate.getData();
            int dataIndex=dataSet.getDataIndex();
            estimate.setProvider(seriesCollection.getSeries(dataSet.isComplete(),dataIndex));
        }
    }
    public void undo(int operationIndex)
    {
        // Mode 0 drops the drawing in progress or, if there is none, the last stored one. With
        // neither, nothing is removed. Any other mode clears everything.
        if(operationIndex==0)
        {
            if(activeEstimate !=null)
                activeEstimate =null;
            else {
               int index=estimates.size();
               if(index>0)
                   estimates.remove(index-1);
               }
        }
        else
        {
            activeEstimate =null;
            estimates.clear();
        }
    }

    public void setEndIndex(int endIndex)
    {
        // Like the other setters below, this keeps the value for drawings created later and pushes
        // it into the active and stored drawings.
        this.endIndex=endIndex;
        if(activeEstimate !=null)
            activeEstimate.setCount(endIndex);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setCount(endIndex);
    }


    public void setFirstIndex(int firstIndex)
    {
        this.firstIndex=firstIndex;
        if(activeEstimate !=null)
            activeEstimate.setFirstIndex(firstIndex);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setFirstIndex(firstIndex);
    }

    public void load(ChartNode config)
    {
        // The loaded node becomes chart, which saveAll writes into and createEstimate reads
        // children from.
        config.setVisible(false);
        this.chart=config;
        boolean isEmptyObjectLoaded=false;

        // The last child whose estimate_index is missing or -1 becomes emptyChart. If there is
        // none, the current emptyChart is added as a child.
        for(int i=0;i<chart.getChildCount();i++)
        {
            if(chart.getChild(i).getAttribute("estimate_index")==null||((Number)chart.getChild(i).getAttribute("estimate_index")).intValue()==-1) {
                this.emptyChart = chart.getChild(i);
                isEmptyObjectLoaded=true;
            }
        }
        if(!isEmptyObjectLoaded)
            this.chart.addChild(emptyChart);
        // Drawings are rebuilt in child order, not in estimate_index order.
        estimates.clear();
        for(int i=0;i<config.getChildCount();i++)
        {
            ChartNode chart1=config.getChild(i);
            int idx;

            // Only children with an "estimate_id" are recreated, each bound to its own child
            // through its child position i.
            if(chart1.getAttribute("estimate_index")!=null)
               idx=((Integer)chart1.getAttribute("estimate_index"));
            else
               idx=-1;
            if(chart1.getAttribute("estimate_id")!=null)
            {
                EstimateDrawing drawing=createEstimate((Integer)chart1.getAttribute("estimate_id"),i);
                estimates.add(drawing);
            }
        }
    }
    public void setPendingType(int gid, int tid)
    {
        // Only tid is kept, as the type id handleTouch uses for the next drawing.
        this.pendingType=tid;
    }
    public void setSourceData(DataMatrix df)
    {
        if(activeEstimate !=null)
            activeEstimate.setSourceData(df);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setSourceData(df);
        // Kept after forwarding, so createEstimate gives it to drawings created later.
        this.sourceData=df;
    }
    public void setRange(double max, double min)
    {
        this.maxValue=max;
        this.minValue=min;
        if(activeEstimate !=null)
        {
            activeEstimate.setMaxValue(max);
            activeEstimate.setMinValue(min);
        }
        for(int i=0;i<estimates.size();i++)
        {
            estimates.get(i).setMaxValue(max);
            estimates.get(i).setMinValue(min);
        }
    }

    public void setVisibleRange(Bounds visibleRange)
    {
        this.visibleRange=visibleRange;
        if(activeEstimate !=null)
            activeEstimate.setVisibleRange(visibleRange);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setVisibleRange(visibleRange);
    }

    /**
     * The full range is only forwarded, not kept, so drawings created later do not receive it.
     */
    public void setFullRange(Bounds fullRange)
    {
        if(activeEstimate !=null)
            activeEstimate.setFullRange(fullRange);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setFullRange(fullRange);

    }
    public void setViewingCount(int viewingCount)
    {
        this.viewingCount=viewingCount;
        if(activeEstimate !=null)
          activeEstimate.setViewingCount(viewingCount);
        for(int i=0;i<estimates.size();i++)
            estimates.get(i).setViewingCount(viewingCount);
    }

    public int size()
    {
        return estimates.size();
    }

    public void refresh(ChartNode config)
    {
        // Stored drawing i is paired with child i, so this relies on the list order matching the
        // child order. Only drawings whose child is selected in the tree are updated, while the
        // active drawing gets the whole config.
        config.setSelected(false);
        this.chart=config;
        if(activeEstimate !=null)
            activeEstimate.setConfigAndDisable(config);
        for(int i=0;i<estimates.size();i++)
        {
           ChartNode child= chart.getChild(i);
            if(AppUtils.selectedInTree(child))
                estimates.get(i).setConfigAndDisable(child);
        }

    }
}
