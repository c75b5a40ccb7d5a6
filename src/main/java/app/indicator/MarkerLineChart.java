/*
 * Builds a series of fixed-height bricks from the close column and draws them as rectangles.
 * resetState walks the closes from the first valid one and adds one brick for each whole brick
 * size the close moves past the current brick top or bottom. It loads the bricks into
 * indicatorData, where columns 0 and 1 are a brick's ends and column 2 is its direction. draw
 * reads those rows back and uses the direction as an index into the colour and fill-flag lists.
 * The brick size is 2% of the range from computeDataRange unless autoSegment is off. The
 * constructor must read dataTexts before readParams, since initPaint names the two series from it.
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
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

public class MarkerLineChart extends ColumnIndicator {

    /**
     * Height of every brick in price units; resetState overwrites it when autoSegment is true.
     */
    public double segmentSize;

    /**
     * When false, resetState keeps whatever segmentSize was set instead of deriving it from the
     * data range.
     */
    public boolean autoSegment = true;

    public MarkerLineChart(ChartNode node, Paint paint, int dataIndex, int arrayIndex){

        super(node, paint, dataIndex, arrayIndex);

        // Reads key "120", which is getTypeId() with its last digit dropped.
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        labelTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "LabelText"});

        drawEnabled = true;

        readParams();
    }

    @Override
    public void initPaint(){

        // Needs dataTexts to hold at least two names; one series parameter is made for each name.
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
    public void resetState(){

        // Cleared first so every early return below leaves no old bricks in place.
        indicatorData.loadFromUnits(null);

        UnitData[] units = dataSet.getSeries().getUnits();
        if (units == null) return;

        ArrayList<UnitData> segments = new ArrayList<>();

        int frameSize = units.length;
        if (frameSize <= 0) return;

        double[] closes = dataSet.getSeries().getColumn(3);
        int start = firstValidIndex(closes);

        // At least two bars from start are needed, one to seed the brick and one to move it.
        if (start > frameSize - 2) return;

        computeDataRange(start);

        if(autoSegment) segmentSize = computeSegmentSize();

        // A size of 0, from a flat range or from autoSegment off with no size set, leaves the
        // series empty.
        if (this.segmentSize == 0) return;

        // brickTop and brickBottom are the ends of the last brick; they start equal at the first
        // close, so the first brick in either direction grows from that price.
        double brickTop=0, brickBottom=0, move;
        boolean isUp;
        int steps;
        for(int i=start; i<frameSize; i++){

            double[] values = dataSet.getSeries().getUnits()[i].values;
            double close = values[3];
            // A close of -1e20 ends the scan, and no later bar is read.
            if(close == -1e20) break;
            if(i==start){
                brickTop = values[3];
                brickBottom = brickTop;
                continue;
            }

            move = close - brickTop;
            double fall = brickBottom - close;

            if(move > 0){
                isUp = true;
            }else{
                // A close between brickBottom and brickTop makes no brick.
                if (!(fall > 0)) continue;
                move = fall;
                isUp = false;
            }

            double size = segmentSize;
            // Example: brickTop 100, size 0.4 and close 101.0 give move 1.0 and steps 2, since the
            // 0.2 left over is truncated.
            steps = (int)(move/size);
            // an exact multiple upwards leaves its last brick out
            if (isUp && move % size == 0) steps--;

            if(steps == 0) continue;

            for (int counter=0; counter<steps; counter++){

                String time = units[i].time;
                String date = units[i].date;

                if (isUp){

                    // An up brick stores {top + size, top, 0}, and the old top becomes the new
                    // bottom.
                    segments.add(createSegment(date, time, brickTop + segmentSize, brickTop, 0));

                    double next = brickTop + segmentSize;
                    brickBottom = brickTop;
                    brickTop = next;

                } else {

                    // A down brick stores {bottom - size, bottom, 1}, so its first value is the
                    // lower end; all bricks made from one bar share that bar's date and time.
                    segments.add(createSegment(date, time, brickBottom - segmentSize, brickBottom, 1));

                    double next = brickBottom - segmentSize;
                    brickTop = brickBottom;
                    brickBottom = next;
                }
            }
        }

        this.indicatorData.loadFromUnits(segments.toArray(new UnitData[0]));

        listener.onRangeChanged(0, segments.size(), segments.size());
    }

    @Override
    public void draw(Canvas canvas){

        super.draw(canvas);

        if (!drawEnabled) return;

        Path path;
        double[][] values = indicatorData.getValues();

        if(values == null) return;
        if (values.length == 0) return;

        // Rows before findStartIndex and rows at or past count are not drawn.
        int seriesStart = findStartIndex(indicatorData);
        if (seriesStart >= Math.min(count, values.length)) return;

        int columns = values[seriesStart].length;
        int color;
        double x, top, bottom, half;
        double width, left;
        int paintStyle;
        Bounds marker;
        boolean isSolid = false;

        int defaultColor = paint.getColor();
        Paint.Style defaultStyle = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);

        // Fill flags are indexed like colours; a missing list means every brick is solid, and a
        // short one is padded with true so each colour has a flag.
        ArrayList<Boolean> fillFlags = (ArrayList<Boolean>)config.getAttribute("indicator_color_fill_option");
        if(fillFlags==null){
            fillFlags = new ArrayList<>();
            for(int i=0; i < colors.size(); i++){
                fillFlags.add(true);
            }
        }else{
            int len = colors.size() - fillFlags.size();
            if(len > 0){
                for(int i=0; i<len; i++){
                    fillFlags.add(true);
                }
            }
        }

        for(int i = 0; i < Math.min(count, values.length) - seriesStart; i++){
            path = new Path();
            x = (int)getXAt(i+seriesStart);
            top = valueToY(values[i+seriesStart][0]);
            bottom = valueToY(0);
            // With a single column, the rectangle runs from the value down to 0.
            if(columns != 1) bottom = valueToY(values[i+seriesStart][1]);
            // Column 2 is the direction set by createSegment and selects both the fill flag and
            // the colour.
            isSolid = fillFlags.get((int)values[i+seriesStart][2]);

            color = AppUtils.parseColor(colors.get((int) values[i + seriesStart][2]));
            paintStyle = (isSolid) ? Paint.Style.FILL.ordinal() : Paint.Style.STROKE.ordinal();

            paint.setColor(color);
            paint.setStyle(paintStyle == Paint.Style.FILL.ordinal() ? Paint.Style.FILL : Paint.Style.STROKE);

            width = (int) getBarWidth(i+seriesStart);
            half = width / 2.0d;
            left = x - half;

            // The rectangle is centred on x with the bar width; its height is the pixel distance
            // between the brick's two ends.
            marker = new Bounds(left, top, width, bottom - top);
            CanvasUtils.drawRect(canvas, marker, path, paint);

            indicatorPath.addPath(path);
        }

        // The shared paint is restored so later drawing sees its original colour and style.
        paint.setStyle(defaultStyle);
        paint.setColor(defaultColor);
    }

    @Override
    public int getTypeId(){
        return IndicatorCodes.MAIN_RENKO_CODE;
    }

    @Override
    public String getLabel(){


        // The label is the first label text followed by the brick size in the value format.
        String rangeDescription = String.format(getValueFormat(), this.segmentSize);
        return String.format(
                "%s : %s",
                labelTexts.get(0),
                rangeDescription
        );
    }

    @Override
    public void readParams(){
        abstractTick = false;
        initPaint();
    }

    /**
     * values[2] holds the direction passed as paintStyle, 0 for up and 1 for down, which draw
     * reads as a colour index.
     */
    public final UnitData createSegment(String date, String time, double from, double to, int paintStyle){

        UnitData segment = new UnitData();
        segment.values = new double[]{from, to, paintStyle};
        segment.date = date;
        segment.time = time;
        return segment;
    }

    /**
     * Sets the inherited maxValue to the largest column 1 value and minValue to the smallest
     * column 2 value over the bars from start.
     */
    public final void computeDataRange(int start){

        UnitData[] dataUnits = dataSet.getSeries().getUnits();
        int frameSize = dataUnits.length;

        maxValue = -1e20;
        minValue = 1e20;

        for(int k=start; k<frameSize; k++){
            maxValue = Math.max(maxValue, dataUnits[k].values[1]);  // current range
            minValue = Math.min(minValue, dataUnits[k].values[2]);
        }
    }

    /**
     * Example: a max of 110 and a min of 90 give a range of 20 and a brick of 0.4; a flat series
     * gives 0.
     */
    public final double computeSegmentSize(){

        double range = this.maxValue - this.minValue;

        return range * 0.02;
    }
}
