/*
 * Draws a line between two chart points and two half-circle arcs centred on the second point, with
 * radii of one third and two thirds of the distance between the points, plus optional handles at
 * both ends. Each outline is also added to areaPath. The handle outlines stored in startPath and
 * endPath during the latest draw are what hitTest checks.
 */
package renderers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;
import chart.constants.EstimateNames;
import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.Point;

public class ArrowRenderer extends EstimateDrawing {

    public Path startPath = new Path();
    public Path endPath = new Path();

    public ArrowRenderer(ChartNode chartNode, Paint paint) {
        super(chartNode, paint);
    }

    @Override
    public void draw(Canvas mainCanvas) {
        // With any other number of points nothing is drawn, not even the base drawing, and the
        // handle paths keep their earlier contents.
        if (model.points.size() != 2) {
            return;
        }

        super.draw(mainCanvas);

        mainCanvas.save();

        // Arcs can reach past the chart area, so drawing is clipped to the visibleRange; the restore at
        // the end removes the clip.
        mainCanvas.clipRect(visibleRange.toRect());

        startPath.reset();
        endPath.reset();

        EstimatePoint startPoint = model.points.get(0);
        EstimatePoint endPoint = model.points.get(1);

        // guide locations
        Point[] drawPoints = new Point[2];
        drawPoints[0] = new Point();
        drawPoints[0].x = getXAt(startPoint.index);
        drawPoints[0].y = valueToY(startPoint.value);
        drawPoints[1] = new Point();
        drawPoints[1].x = getXAt(endPoint.index);
        drawPoints[1].y = valueToY(endPoint.value);

        // prepare
        ChartLine savedLine = model.lineStyle;
        savedLine.save(paint2);
        paint2.setColor(ThemeManager.getInstance().resolveInt("LINE", ""));
        Path tempPath = new Path();

        // manual line drawing
        CanvasUtils.drawLine(mainCanvas, visibleRange, drawPoints, tempPath, paint2);

        // Runs the path from the line's end to 10 units below the second point and closes it, so
        // areaPath gets a closed outline instead of an open stroke.
        tempPath.lineTo((float) drawPoints[1].x, (float) drawPoints[1].y + 10);
        tempPath.close();

        areaPath.addPath(tempPath);

        // clean
        tempPath.reset();

        // arrows
        savedLine.save(paint2);

        double[] fibLevels = {0.333, 0.666};

        // Straight-line distance between the two screen points; for (0,0) and (30,40) it is 50,
        // giving arc radii of 16.65 and 33.3.
        double arcRadius = Math.pow(
            Math.pow(drawPoints[0].x - drawPoints[1].x, 2) + Math.pow(drawPoints[0].y - drawPoints[1].y, 2), 0.5);

        // Starting at angle 0, the sign picks which half circle is drawn: -180 when the start
        // value is at or above the end value, 180 otherwise.
        float sweepArc = startPoint.value >= endPoint.value ? -180 : 180;
        for (int i = 0; i < 2; i++) {
            double tempArcRadius = fibLevels[i] * arcRadius;

            // The bounds corner is the second point minus the radius on both axes, with size twice
            // the radius; radius 16.65 around (30,40) gives corner (13.35, 23.35) and size 33.3.
            Bounds arcBounds = new Bounds(drawPoints[1].x - tempArcRadius, drawPoints[1].y - tempArcRadius, tempArcRadius * 2, tempArcRadius * 2);

            CanvasUtils.drawArc(mainCanvas, arcBounds, 0, sweepArc, paint2, tempPath);

            areaPath.addPath(tempPath);

            tempPath.reset();
        }

        if (showHandles) {
            // temp swap style
            Paint.Style savedStyle = paint2.getStyle();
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
        return EstimateNames.SPEED_RESISTANCE_ARC_ID;
    }
}
