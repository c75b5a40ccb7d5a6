/*
 * Draws a frame over the highest high and lowest low of the bars between two points' indices.
 * Three horizontal lines, at one third, one half and two thirds of that range, run between the
 * points' x positions, and a vertical line at each x spans the whole visibleRange; optional
 * handles mark the points. The first point is placed at the range low and the second at the range
 * high. Outlines are added to areaPath, and hitTest checks the handle outlines stored in startPath
 * and endPath during the latest draw.
 */
package renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.display.CanvasUtils;
import chart.constants.EstimateNames;
import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.ChartLine;
import chart.geometry.Point;

public class SpacedBracketRenderer extends EstimateDrawing {

    public Path startPath = new Path();
    public Path endPath = new Path();

    public SpacedBracketRenderer(ChartNode chartNode, Paint paint) {
        super(chartNode, paint);
    }

    @Override
    public void draw(Canvas mainCanvas) {
        if (model.points.size() != 2) {
            // With any other number of points nothing is drawn and the handle paths keep their
            // earlier contents.
            return;
        }

        super.draw(mainCanvas);

        mainCanvas.save();

        startPath.reset();
        endPath.reset();

        EstimatePoint startPoint = model.points.get(0);
        EstimatePoint endPoint = model.points.get(1);

        // sieve the range and get the max high and min low
        int startPointIndex = Math.min(startPoint.index, endPoint.index);
        int endPointIndex = Math.max(startPoint.index, endPoint.index);

        double rangeHigh = dataSet.getSeries().getUnits()[startPointIndex].values[1];
        double rangeLow = dataSet.getSeries().getUnits()[startPointIndex].values[2];
        // The bar at the higher index is included in the scan unless it lies past the last bar; with
        // equal indices only the one bar counts. prices[1] feeds the high and prices[2] the low.
        for (int i = startPointIndex + 1; i <= endPointIndex && i < dataSet.getSeries().getUnits().length; i++) {
            rangeHigh = Math.max(rangeHigh, dataSet.getSeries().getUnits()[i].values[1]);
            rangeLow = Math.min(rangeLow, dataSet.getSeries().getUnits()[i].values[2]);
        }

        // guide locations
        Point[] drawPoints = new Point[2];

        drawPoints[0] = new Point();
        drawPoints[0].x = getXAt(startPoint.index);
        drawPoints[0].y = valueToY(rangeLow);
        drawPoints[1] = new Point();
        drawPoints[1].x = getXAt(endPoint.index);
        drawPoints[1].y = valueToY(rangeHigh);

        // prepare
        ChartLine savedLine = model.lineStyle;
        savedLine.save(paint2);
        Path tempPath = new Path();

        // Zero when every bar in the span has the same high and low, in which case all three lines
        // fall on one y.
        double rangeHeight = rangeHigh - rangeLow;

        // draw the horizontal lines
        for (int i = 2; i < 5; i++) {
            Point[] linePoints = new Point[2];

            linePoints[0] = new Point();
            linePoints[0].x = drawPoints[0].x;
            // Levels step by a sixth of the range starting at the second step: with low 100 and
            // high 160, i = 2 to 4 gives 120, 130 and 140.
            linePoints[0].y = valueToY(rangeLow + i * (rangeHeight / 6));
            linePoints[1] = new Point();
            linePoints[1].x = drawPoints[1].x;
            linePoints[1].y = linePoints[0].y;

            CanvasUtils.drawLine(mainCanvas, visibleRange, linePoints, tempPath, paint2);

            // Runs the path to 10 units below the line's end and closes it, so areaPath gets a
            // closed outline instead of an open stroke.
            tempPath.lineTo((float) linePoints[1].x, (float) linePoints[1].y + 10);
            tempPath.close();

            areaPath.addPath(tempPath);

            tempPath.reset();
        }

        // draw the vertical lines
        for (int i = 0; i < 2; i++) {
            Point[] linePoints = new Point[2];

            linePoints[0] = new Point();
            linePoints[0].x = drawPoints[i].x;
            // Vertical guides span the whole drawing visibleRange, not only the price range.
            linePoints[0].y = visibleRange.top;
            linePoints[1] = new Point();
            linePoints[1].x = drawPoints[i].x;
            linePoints[1].y = visibleRange.bottom;

            CanvasUtils.drawLine(mainCanvas, visibleRange, linePoints, tempPath, paint2);

            tempPath.lineTo((float) linePoints[1].x, (float) linePoints[1].y + 10);
            tempPath.close();

            areaPath.addPath(tempPath);

            tempPath.reset();
        }

        if (showHandles) {
            // temp swap style
            Paint.Style savedStyle = paint2.getStyle();
            // Handles are drawn as filled shapes; the previous style is put back afterwards so
            // that later strokes with paint2 are unaffected.
            paint2.setStyle(Paint.Style.FILL);

            // draw the end points
            CanvasUtils.drawHandle(mainCanvas, visibleRange, drawPoints[0], 10.0, startPath, paint2);
            CanvasUtils.drawHandle(mainCanvas, visibleRange, drawPoints[1], 10.0, endPath, paint2);

            // restore style
            paint2.setStyle(savedStyle);
        }

        savedLine.restore(paint2);

        // restore
        mainCanvas.restore();
    }

    @Override
    public boolean hitTest(Region region) {
        Region pathRegion = new Region();

        pathRegion.setPath(startPath, new Region(visibleRange.toRect()));
        // The first test intersects a copy, so region is still unchanged for the second test; if
        // both handles overlap it, the start handle is chosen.
        if (!region.quickReject(pathRegion) && new Region(region).op(pathRegion, Region.Op.INTERSECT)) {
            selectedPointIndex = 0;
            return true;
        }

        pathRegion.setPath(endPath, new Region(visibleRange.toRect()));
        if (!region.quickReject(pathRegion) && region.op(pathRegion, Region.Op.INTERSECT)) {
            selectedPointIndex = 1;
            return true;
        }

        return false;
    }

    @Override
    public int getType() {
        return EstimateNames.TRIZON_LEVEL_ID;
    }
}
