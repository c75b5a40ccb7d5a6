/*
 * Holds what is saved for one drawing: its type id, ordered points and line style, which save
 * writes to a config node as estimate_data, estimate_line and estimate_id.
 */
package chart.estimate;

import java.util.ArrayList;

import chart.geometry.ChartLine;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

public class EstimateModel {
    public int id;
    public ArrayList<EstimatePoint> points;
    public ChartLine lineStyle;

    public EstimateModel() {
        points=new ArrayList<EstimatePoint>();
        lineStyle=new ChartLine();
    }
    public EstimateModel(EstimateModel model)
    {
        // A new list holding the same EstimatePoint objects, so changing a point through either
        // model changes both.
        this.points=new ArrayList<EstimatePoint>(model.points);
        this.id=model.id;
        this.lineStyle=new ChartLine(model.lineStyle);
    }


    public void clear()
    {
        this.points.clear();
    }

    public void save(ChartNode config)
    {
        config.putAttribute("estimate_data",this.points);
        config.putAttribute("estimate_line", ChartJsonStore.getInstance().lineStyleToMap(this.lineStyle));
        config.putAttribute("estimate_id",id);
    }

}
