/*
 * Turns the close column into alternating rising and falling columns of fixed-size boxes, and
 * draws them as stacks of X marks and ovals. resetState gets the box size from niceStep and starts
 * a new column only after a move of spacingFactor boxes against the current one. It loads each
 * column into indicatorData as a {from, to} row. When the closes span less than 10, it hands over
 * to computeScaledSegments, which runs the same walk on closes times ten and then divides step
 * back by ten so draw and getLabel work in price units. updateRange widens the vertical range to
 * cover every column end.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;
import chart.geometry.Bounds;
import chart.indicator.BaseIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class SegmentedRangeChart extends BaseIndicator{

    /**
     * Number of boxes a close must move against the current column to reverse it; readParams
     * overwrites it from params[0].
     */
    public int spacingFactor = 3;
    /**
     * Box height in price units; resetState resets it to 0 and niceStep chooses it.
     */
    public float step = 0.0f;

    public final int rangeMode = 1;
    public final int noneIndex = -1;
    public final int zeroIndex = 0;
    /**
     * Set only when resetState hands over to computeScaledSegments; draw and niceStep then scale
     * values by ten.
     */
    public boolean scaled = false;
    /**
     * With autoStep false, step stays at the 0 that resetState sets, and the series comes out
     * empty.
     */
    public boolean autoStep = true;

    /**
     * Filled only by computeScaledSegments, with rows still in ×10 units, which draw divides back
     * when scaled.
     */
    public ArrayList<UnitData> segments;

    public SegmentedRangeChart(ChartNode node, Paint paint, int dataIndex, int arrayIndex){

        super(node, paint, dataIndex, arrayIndex);

        // The settings key is getTypeId() with its last digit dropped, so 100 reads key "100".
        // dataTexts must be read before initFromConfig builds the legend from it.
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        labelTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "LabelText"});

        segments = new ArrayList<>();

        drawEnabled = true;

        readParams();
    }

    @Override
    public void initPaint(){

        // Needs dataTexts to hold at least two names, one for each series parameter.
        ArrayList<SeriesParameter> parameters = new ArrayList<>();

        SeriesParameter parameter = new SeriesParameter();
        parameter.name = dataTexts.get(0);
        parameters.add(parameter);

        parameter = new SeriesParameter();
        parameter.name = dataTexts.get(1);
        parameters.add(parameter);

        indicatorData.setParameters(parameters);
    }

    @Override
    public void resetState() {

        // Both are cleared so values from an earlier scaled run do not carry into this one.
        step = 0.0f;
        scaled = false;

        UnitData[] units = dataSet.getSeries().getUnits();
        // This local list hides the field, so the unscaled path leaves the field segments
        // untouched.
        ArrayList<UnitData> segments = new ArrayList<>();

        if (units == null) return;
        int frameSize = units.length;
        if (frameSize <= 0) {
            indicatorData.loadFromUnits(null);
            return;
        }

        double[] closes = dataSet.getSeries().getColumn(3);
        int start = firstValidIndex(closes);

        // At least two bars from start are needed for any move.
        if (start > frameSize - 2) {
            indicatorData.loadFromUnits(null);
            return;
        }

        // maxValue and minValue now hold the highest and lowest close from start; niceStep below
        // reads them, so this call must come first.
        computeDataRange(start);
        double rangeMax = this.maxValue;
        double range = rangeMax - this.minValue;
        // small ranges are computed on values scaled up by 10
        if (range < 10){
            scaled = true;
            computeScaledSegments();
            return;
        }

        if (this.autoStep) {
            // step was just reset to 0, so with autoStep it is always recomputed from the last
            // close, and outside the scaled path a step below 1 is raised to 1.
            if (this.step <= 0 || this.step >= range / 10)
                this.step = niceStep(units[frameSize-1].values[3]);

            if (!scaled){
                if (this.step < 1) this.step = 1;
            }
        }

        // a trend reverses only after moving this far against it
        float reversal = this.spacingFactor * this.step;
        // Lowering minValue by one reversal leaves room below the data; since range is at least 10
        // here, the check below stops the walk only when step is not positive.
        this.minValue -= reversal;

        if (this.step <= 0 || rangeMax - this.minValue <= reversal) {
            this.indicatorData.loadFromUnits(null);
            return;
        }

        // Records column starts: each reversal appends the finished column's end and the new
        // column's start one step beyond it, so segmentTracker[trackerIndex - 1] is always the
        // current column's start; two entries per bar cover every possible reversal.
        double[] segmentTracker = new double[frameSize * 2];

        double localEndValue = closes[start];
        segmentTracker[0] = closes[start];

        // localEndValue is the extreme close of the current column (highest while rising, lowest
        // while falling), endValue is the column's far end, and trendType is 0 before the first
        // move, 1 while rising and -1 while falling.
        double endValue = localEndValue;
        int trackerIndex = 1;
        int trendType = 0;

        float stepCount;

        String segmentTime = "";
        String segmentDate = "";

        for (int i = start + 1; i < frameSize; i++) {

            double currentCloseValue = closes[i];
            // compareValues gives 1 when the close rose above localEndValue, -1 when it fell below
            // it and 0 when it is equal.
            int status = compareValues(localEndValue, currentCloseValue);

            if (status == 0) continue;

            if (status == 1) {

                if (trendType != -1) {

                    if ((trendType == 0 || trendType == 1) && currentCloseValue > localEndValue) {

                        if (trendType == 0) {
                            segmentDate = dataSet.getSeries().getUnits()[i].date;
                            segmentTime = dataSet.getSeries().getUnits()[i].time;
                        }

                        // The ratio is not truncated, so endValue becomes close + step, or exactly
                        // close when the distance is a whole number of steps. Example: start 100,
                        // step 1 and close 102.5 give 3.5 steps and endValue 103.5, while close
                        // 103 gives 103.
                        stepCount = (float) ((currentCloseValue - segmentTracker[trackerIndex - 1]) / this.step);
                        if ((float) ((currentCloseValue - segmentTracker[trackerIndex - 1]) % this.step) > 0) stepCount += 1;
                        endValue = segmentTracker[trackerIndex - 1] + this.step * stepCount;

                        localEndValue = currentCloseValue;
                        trendType = 1;
                    }

                } else if (currentCloseValue - localEndValue >= reversal) {

                    // Example: with step 1 and spacingFactor 3, a low of 95 left endValue at 94,
                    // so a close of 98 emits the falling column and starts a rising one at 95 that
                    // ends at 98.
                    segments.add(createSegment(segmentDate, segmentTime, segmentTracker[trackerIndex - 1], endValue));

                    segmentTime = units[i].time;
                    segmentDate = units[i].date;

                    segmentTracker[trackerIndex] = endValue;
                    trackerIndex++;
                    segmentTracker[trackerIndex] = endValue + this.step;
                    trackerIndex++;

                    stepCount = (float) ((currentCloseValue - endValue) / this.step);
                    if ((float) ((currentCloseValue - endValue) % this.step) > 0) stepCount += 1;
                    endValue += (this.step * stepCount);

                    localEndValue = currentCloseValue;
                    trendType = 1;
                }
            } else {

                if (trendType == 1) {
                    // A rising column reverses only when a close falls at least one reversal below
                    // its highest close; smaller dips are ignored and localEndValue keeps the
                    // high.
                    if (localEndValue - currentCloseValue >= reversal) {

                        segments.add(createSegment(segmentDate, segmentTime, segmentTracker[trackerIndex - 1], endValue));

                        segmentTime = dataSet.getSeries().getUnits()[i].time;
                        segmentDate = dataSet.getSeries().getUnits()[i].date;

                        segmentTracker[trackerIndex] = endValue;
                        trackerIndex++;
                        segmentTracker[trackerIndex] = endValue - this.step;
                        trackerIndex++;

                        // The float ratio cancels the distance, so endValue always becomes close -
                        // step.
                        endValue -= (this.step * ((float) ((endValue - currentCloseValue) / this.step) + 1));

                        localEndValue = currentCloseValue;
                        trendType = -1;
                    }
                } else if (currentCloseValue < localEndValue) {

                    if (trendType == 0) {
                        segmentDate = dataSet.getSeries().getUnits()[i].date;
                        segmentTime = dataSet.getSeries().getUnits()[i].time;
                    }

                    // The same arithmetic, measured from the column start, also sets endValue to
                    // close - step.
                    endValue = segmentTracker[trackerIndex - 1] - this.step * ((float) ((segmentTracker[trackerIndex - 1] - currentCloseValue) / this.step) + 1);

                    localEndValue = currentCloseValue;
                    trendType = -1;
                }
            }

        }

        // The last column, still open, is always added, so a run with no move still yields one row
        // from the first close to itself.
        segments.add(createSegment(segmentDate, segmentTime, segmentTracker[trackerIndex - 1], endValue));

        this.indicatorData.loadFromUnits(segments.toArray(new UnitData[0]));

        listener.onRangeChanged(0, segments.size(), segments.size());
    }

    @Override
    public void updateRange(){

        // Runs after the inherited range, so each column's higher and lower ends can only widen
        // it.
        super.updateRange();

        double[][] values = indicatorData.getValues();
        if (values==null) return;

        double upper, lower;

        for(int i=0; i<values.length; i++){
            upper = Math.max(values[i][0], values[i][1]);
            lower = Math.min(values[i][0], values[i][1]);
            maxValue = Math.max(maxValue, upper);
            minValue = Math.min(minValue, lower);
        }
    }

    @Override
    public void draw(Canvas canvas){

        super.draw(canvas);

        if (!drawEnabled) return;

        Bounds segment;
        double[][] values;
        Path path;
        // Scaled rows come from the field segments in ×10 units and are divided back; step was
        // already divided by ten, so box counts match.
        if(scaled) {
            values = new double[segments.size()][];
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).values != null) {
                    values[i] = new double[segments.get(i).values.length];
                    for (int j = 0; j < segments.get(i).values.length; j++) {
                        values[i][j] = segments.get(i).values[j] / 10;
                    }
                } else {
                    values[i] = segments.get(i).values;
                }
            }
        }else{
            values = indicatorData.getValues();
        }

        if(values == null) return;

        // This count hides the inherited field; columns are spread evenly over visibleRange
        // instead of using bar positions.
        int count = values.length;
        if(count==0) return;

        int[] colors = new int[2];
        colors[0] = AppUtils.parseColor(this.colors.get(0));
        colors[1] = AppUtils.parseColor(this.colors.get(1));

        int color;
        double top, bottom, middle, left, height;
        double width;
        double x1;
        double y1, y2;

        int reps;

        int defaultColor = paint.getColor();
        float defaultStroke = paint.getStrokeWidth();
        Paint.Style defaultStyle = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);

        for(int i=0; i<count; i++){

            width = getBarWidth(i);
            // Example: a visible width of 400 with 8 columns puts column 2 at left + 100; adding
            // and then subtracting half the bar width leaves left at that point.
            x1 = visibleRange.left + visibleRange.width * i / count;
            middle = width / 2;
            x1 += middle;

            y1 = values[i][0];
            y2 = values[i][1];

            // A row whose from value is above its to value is a falling column and takes
            // colors[1]; rising or flat rows take colors[0].
            color = (y1 > y2) ? colors[1] : colors[0];

            // The box count is truncated, so a part box at the end is not drawn, and a flat row
            // draws none.
            reps = (int)(Math.abs(y1 - y2)/step);

            paint.setColor(color);

            for(int j=0; j<reps; j++){

                // Boxes are stacked upward from the lower end, one step each.
                top = valueToY(Math.min(y1, y2) + j * step);
                bottom = valueToY(Math.min(y1, y2) + (j+1) * step);
                height = top - bottom;
                path = new Path();

                left = x1 - middle;

                segment = new Bounds(left, bottom, width, height);
                // colors[0] boxes are drawn as stroked X marks 2 px wide, and the others as filled
                // ovals.
                if(color == colors[0]){
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.0f);
                    CanvasUtils.drawX(canvas, segment, path, paint);
                }else{
                    paint.setStyle(Paint.Style.FILL);
                    CanvasUtils.drawOval(canvas, visibleRange, segment, path, paint);
                }
                indicatorPath.addPath(path);
            }
        }

        // The shared paint is restored so later drawing sees its original style, colour and
        // stroke.
        paint.setStyle(defaultStyle);
        paint.setColor(defaultColor);
        paint.setStrokeWidth(defaultStroke);
    }

    @Override
    public int getTypeId(){
        return IndicatorCodes.MAIN_PNF_CODE;
    }

    @Override
    public String getLabel() {

        // Shows spacingFactor as an integer and step in the value format, which is in price units
        // even after a scaled run.
        String stepDescription = String.format(getValueFormat(), step);
        return String.format(
                " %s : %d, %s : %s",
                labelTexts.get(0),
                spacingFactor,
                labelTexts.get(1),
                stepDescription
        );
    }

    @Override
    public void readParams(){

        // params[0] must exist; its value is truncated to an int.
        this.spacingFactor = params.get(0).intValue();

        abstractTick = false;
        initPaint();
    }

    /**
     * Rows hold only {from, to}; draw reads the direction from their order.
     */
    public final UnitData createSegment(String date, String time, double from, double to){

        UnitData segment = new UnitData();
        segment.values = new double[]{from, to};
        segment.date = date;
        segment.time = time;
        return segment;
    }

    /**
     * Reads column 3 of the units directly, so inside computeScaledSegments the results stay
     * unscaled.
     */
    public final void computeDataRange(int start){

        UnitData[] dataUnits = dataSet.getSeries().getUnits();
        int frameSize = dataUnits.length;

        maxValue = -1e20;
        minValue = 1e20;

        for(int k=start; k<frameSize; k++){
            maxValue = Math.max(maxValue, dataUnits[k].values[3]);  // current range
            minValue = Math.min(minValue, dataUnits[k].values[3]);
        }
    }

    public final void computeScaledSegments(){

        // The field is rebuilt on each call because draw reads it.
        segments.clear();

        this.step = 0.0f;

        UnitData[] units = dataSet.getSeries().getUnits();
        ArrayList<UnitData> scaledSegments = new ArrayList<>();

        if (units == null) return;
        int frameSize = units.length;
        if (frameSize <= 0) {
            indicatorData.loadFromUnits(null);
            return;
        }

        double[] closes = dataSet.getSeries().getColumn(3);
        int start = firstValidIndex(closes);

        if (start > frameSize - 2) {
            indicatorData.loadFromUnits(null);
            return;
        }

        //scale up data range starting from beginning
        for(int k=0; k<closes.length; k++) closes[k] *= 10;

        // The walk below reads the ×10 closes, while maxValue and minValue come from the units
        // unscaled, hence the *10 on the next lines.
        computeDataRange(start);

        double scaledMax = this.maxValue*10;
        double range = scaledMax - this.minValue*10;

        // After scaling, a range below 10 means the closes span less than 1, and no columns are
        // made.
        if (range < 10){
            this.indicatorData.loadFromUnits(null);
            return;
        }

        // Unlike the unscaled path, step is not raised to 1, so niceStep may return 0 here, and
        // the check below then leaves the series empty.
        if (this.autoStep && (this.step <= 0 || this.step >= range / 10))
            this.step = niceStep(units[frameSize-1].values[3]*10);

        float reversal = this.spacingFactor * this.step;
        // reversal is in ×10 units while minValue is not, so it is divided by ten before the
        // minimum is lowered.
        this.minValue -= reversal / 10;
        double scaledMin = this.minValue * 10;

        if (this.step <= 0 || scaledMax - scaledMin <= reversal) {
            this.indicatorData.loadFromUnits(null);
            return;
        }

        double[] segmentTracker = new double[frameSize * 2];

        double localEndValue = closes[start];
        segmentTracker[0] = closes[start];

        double endValue = localEndValue;
        int trackerIndex = 1;
        int trendType = 0;

        float stepCount;

        String segmentTime = "";
        String segmentDate = "";

        for (int i = start + 1; i < frameSize; i++) {

            double currentCloseValue = closes[i];
            int status = compareValues(localEndValue, currentCloseValue);

            if (status == 0) continue;

            if (status == 1) {

                if (trendType != -1) {

                    if ((trendType == 0 || trendType == 1) && currentCloseValue > localEndValue) {

                        if (trendType == 0){
                            segmentTime = dataSet.getSeries().getUnits()[i].time;
                            segmentDate = dataSet.getSeries().getUnits()[i].date;
                        }

                        // Gives the same endValue as the unscaled walk: close + step, or close on
                        // an exact multiple.
                        stepCount = (float) ((currentCloseValue - segmentTracker[trackerIndex-1]) / this.step);
                        if ((float) ((currentCloseValue - segmentTracker[trackerIndex-1]) % this.step) > 0)
                            endValue = segmentTracker[trackerIndex-1] + this.step*(stepCount + 1);
                        else endValue = segmentTracker[trackerIndex-1] + this.step*stepCount;

                        localEndValue = currentCloseValue;
                        trendType = 1;
                    }

                } else if (currentCloseValue - localEndValue >= reversal){

                    // Each column is kept twice, ×10 in segments for draw and divided by ten in
                    // scaledSegments for indicatorData.
                    scaledSegments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1]/10, endValue/10));
                    segments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1], endValue));

                    segmentTime = units[i].time;
                    segmentDate = units[i].date;

                    segmentTracker[trackerIndex] = endValue;
                    trackerIndex++;
                    segmentTracker[trackerIndex] = endValue + this.step;
                    trackerIndex++;

                    stepCount = (float) ((currentCloseValue - endValue) / this.step);
                    if ((float) ((currentCloseValue - endValue) % this.step) > 0) stepCount += 1;
                    endValue += (this.step*stepCount);

                    localEndValue = currentCloseValue;
                    trendType = 1;
                }
            } else {

                if (trendType == 1){
                    if (localEndValue-currentCloseValue >= reversal) {

                        scaledSegments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1]/10, endValue/10));
                        segments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1], endValue));

                        segmentTime = dataSet.getSeries().getUnits()[i].time;
                        segmentDate = dataSet.getSeries().getUnits()[i].date;

                        segmentTracker[trackerIndex] = endValue;
                        trackerIndex++;
                        segmentTracker[trackerIndex] = endValue - this.step;
                        trackerIndex++;

                        endValue -= (this.step * ((float) ((endValue-currentCloseValue)/this.step)+1));

                        localEndValue = currentCloseValue;
                        trendType = -1;
                    }
                } else if (currentCloseValue < localEndValue) {

                    if (trendType == 0){
                        segmentTime = dataSet.getSeries().getUnits()[i].time;
                        segmentDate = dataSet.getSeries().getUnits()[i].date;
                    }

                    endValue = segmentTracker[trackerIndex-1] - this.step * ((float) ((segmentTracker[trackerIndex-1] - currentCloseValue)/this.step) + 1);

                    localEndValue = currentCloseValue;
                    trendType = -1;
                }
            }

        }

        segments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1], endValue));
        scaledSegments.add(createSegment(segmentDate, segmentTime,segmentTracker[trackerIndex-1]/10, endValue/10));

        this.indicatorData.loadFromUnits(scaledSegments.toArray(new UnitData[0]));

        listener.onRangeChanged(0, segments.size(), segments.size());

        // Dividing last puts step in price units for draw and getLabel.
        this.step /= 10;
    }

    public final int compareValues(double a, double b){

        if (a > b) return -1;
        else if(a < b) return 1;
        else return 0;
    }

    public final float niceStep(double price){

        // The starting box size rises with the price band; for example, a price of 180 falls under
        // 250 and starts at 5.
        float step = 0.0f;

        if (price < 50) {
            step = 1;
        } else if (price < 100) {
            step = 2;
        } else if (price < 250) {
            step = 5;
        } else if (price < 500) {
            step = 10;
        } else if (price < 1000) {
            step = 20;
        } else if (price < 2500) {
            step = 50;
        } else if (price < 5000) {
            step = 100;
        } else if (price < 10000) {
            step = 200;
        } else if (price < 25000) {
            step = 500;
        } else if (price < 50000) {
            step = 1000;
        } else if (price < 100000) {
            step = 2000;
        } else if (price < 250000) {
            step = 5000;
        } else if (price < 500000) {
            step = 10000;
        } else if (price < 1000000) {
            step = 20000;
        } else if (price < 2500000) {
            step = 50000;
        } else if (price < 5000000) {
            step = 100000;
        } else if (price < 10000000) {
            step = 200000;
        } else if (price < 25000000) {
            step = 500000;
        } else if (price < 50000000) {
            step = 1000000;
        } else if (price < 100000000) {
            step = 2000000;
        } else if (price < 250000000) {
            step = 5000000;
        } else {
            step = 10000000;
        }

        // upper holds the larger extreme and lower the smaller one.
        double upper = (scaled) ? this.maxValue * 10 : this.maxValue;
        double lower = (scaled) ? this.minValue * 10 : this.minValue;

        // The step is then tuned to the span between the extremes, which must already be set in
        // maxValue and minValue.
        int stepCount = (int)((upper - lower) / step);

        // When the span is under one base step, step becomes the span over 50, truncated, which is
        // 0 for spans under 50.
        if (stepCount == 0) {
            stepCount = (int)((upper - lower) / 50);
            step = stepCount;
        } else {

            // Example: base 5 and a span of 40 give 8 steps, so step becomes 5 / 5 = 1; from 20 to
            // 100 steps it stays as it is.
            if (stepCount < 5){
                step /= 10;
            } else if (stepCount < 10){
                step /= 5;
            }else if(stepCount < 20){
                step /= 2;
            }else if(stepCount > 100){
                // Example: 120 steps give (1.2 + 0.5) * 2 = 3.4, truncated to 3, so a base of 5
                // becomes 15.
                float multiplier = (float)((int)(((stepCount/100.0) + 0.5)*2));
                step *= multiplier;
            }
        }

        return step;
    }
}
