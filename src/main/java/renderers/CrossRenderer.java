/*
 * Draws a line between two chart points plus four fan lines from the first point. Two end at the
 * second point's x, at one third and two thirds of the vertical gap measured up from the lower
 * point on screen. Two end at the second point's y, at one third and two thirds of the horizontal
 * gap measured back from the rightmost x. Each end goes through clipSegment before drawing,
 * outlines are added to areaPath, and the handle outlines stored in startPath and endPath serve
 * hitTest.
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
import chart.geometry.ChartLine;
import chart.geometry.Point;

public class CrossRenderer extends EstimateDrawing {

    public Path startPath = new Path();
    public Path endPath = new Path();

    public CrossRenderer(ChartNode chartNode, Paint paint) {
        super(chartNode, paint);
    }

    @Override
    public void draw(Canvas mainCanvas) {
        // With any other number of points nothing is drawn and the handle paths keep their earlier
        // contents.
        if (model.points.size() != 2) {
            return;
        }

        super.draw(mainCanvas);

        mainCanvas.save();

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

        // Runs the path to 10 units below the second point and closes it, so areaPath gets a
        // closed outline instead of an open stroke.
        tempPath.lineTo((float) drawPoints[1].x, (float) drawPoints[1].y + 10);
        tempPath.close();

        areaPath.addPath(tempPath);

        // clean
        tempPath.reset();

        savedLine.save(paint2);
        Point[] linePoints = new Point[2];

        // fractions of the span
        double[] fibLevels = {0.333, 0.666};

        // determine max delta
        double maxDelta = Math.abs(drawPoints[1].y - drawPoints[0].y);

        // determine starting point
        double horizontalOrigin = Math.max(drawPoints[0].y, drawPoints[1].y);

        // span lines
        for (int i = 0; i < 2; i++) {
            linePoints[0] = drawPoints[0];
            linePoints[1] = new Point();
            linePoints[1].x = drawPoints[1].x;
            // Points (0,200) and (90,50) give maxDelta 150 and origin 200, so the targets are y
            // 150.05 and 100.1 at x 90.
            linePoints[1].y = horizontalOrigin - fibLevels[i] * maxDelta;
            // clip the line from user's point
            linePoints[1] = clipSegment(linePoints[0], linePoints[1]);

            // manual line drawing
            CanvasUtils.drawLine(mainCanvas, visibleRange, linePoints, tempPath, paint2);

            // As with the main line, the closing tail runs to 10 units below the second point
            // before the path is closed.
            tempPath.lineTo((float) drawPoints[1].x, (float) drawPoints[1].y + 10);
            tempPath.close();

            areaPath.addPath(tempPath);

            // clean
            tempPath.reset();
        }

        // determine max delta
        maxDelta = Math.abs(drawPoints[1].x - drawPoints[0].x);

        // determine starting point
        double verticalOrigin = Math.max(drawPoints[0].x, drawPoints[1].x);

        // span lines
        for (int i = 0; i < 2; i++) {
            linePoints[0] = drawPoints[0];
            linePoints[1] = new Point();
            // With the same points, maxDelta is 90 and the origin is 90, so the targets are x
            // 60.03 and 30.06 at y 50.
            linePoints[1].x = verticalOrigin - fibLevels[i] * maxDelta;
            linePoints[1].y = drawPoints[1].y;
            // clip the line from user's point
            linePoints[1] = clipSegment(linePoints[0], linePoints[1]);

            // manual line drawing
            CanvasUtils.drawLine(mainCanvas, visibleRange, linePoints, tempPath, paint2);

            tempPath.lineTo((float) drawPoints[1].x, (float) drawPoints[1].y + 10);
            tempPath.close();

            areaPath.addPath(tempPath);

            // clean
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
        return EstimateNames.SPEED_RESISTANCE_LINE_ID;
    }
}
