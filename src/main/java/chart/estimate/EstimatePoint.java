/*
 * One placed point: its unit index (-1 until set), its value, and the unit's date and time, which
 * updateIndex uses to find the index again in another series.
 */
package chart.estimate;

import app.chart.Chart;

public class EstimatePoint {
    public int index=-1;
    public String label;
    public String description;
    public double value;
    public EstimatePoint() {
    }
    public void updateIndex(Chart dataProvider)
    {
        int length=dataProvider.getSeries().getUnits().length;
        for(int i=0;i<length;i++)
        {
            String label=dataProvider.getSeries().getUnits()[i].date;
            // The first unit with the same date wins, and, unless description is null, also the
            // same time; with no match the index stays as it was.
            if(this.label.equals(label)) {
                if (this.description == null||(this.description!=null&&this.description.equals(dataProvider.getSeries().getUnits()[i].time))) {
                    this.index = i;
                    break;
                }
            }
        }
    }

}
