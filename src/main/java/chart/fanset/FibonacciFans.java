/*
 * Draws a regression channel: a least-squares line through the close values between two anchor
 * bars, plus two parallel lines shifted up and down by the largest distance of any close from it.
 * draw requires exactly two anchors and writes each line's outline into areaPath in turn. When
 * showHandles is set it places handles at the ends of the middle line. hitTest matches a touch
 * against those handle outlines, so it reflects only the most recent draw.
 */
package chart.fanset;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


public class FibonacciFans extends EstimateDrawing {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public FibonacciFans(ChartNode node, Paint paint) {
        super(node, paint);
        selectedPointIndex = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        int size = model.points.size();
        if(size != 2) {
            return;
        }

        super.draw(canvas);

        m_editPath1.reset();
        m_editPath2.reset();

        canvas.save();
        canvas.clipRect(visibleRange.toRect());

        EstimatePoint dataFrom = model.points.get(0);
        EstimatePoint dataTo = model.points.get(1);

        // Taking min and max lets the anchors be dragged past each other without reversing the
        // fit.
        int lFrom = Math.min(dataFrom.index, dataTo.index);
        int lTo = Math.max(dataFrom.index, dataTo.index);

        double dXSigma2=0;
        double dXYSigma=0;
        double dXSigma=0;
        double dYSigma=0;
        int lDiff= lTo - lFrom + 1;
        if(lDiff == 0) {
            canvas.restore();
            return;
        }

        // least-squares fit of the close prices against bar position (1..lDiff)
        for(int i = lFrom; i <= lTo; i++) {
            double dClose = dataSet.getSeries().getUnits()[i].values[3];
            int j = i - lFrom + 1;
            dXSigma2 = dXSigma2 + (j * j);
            dXSigma = dXSigma + j;
            dYSigma = dYSigma + dClose;
            dXYSigma += (j * dClose);
        }
        double dSlobe;
        // With a single bar the numerator is zero, as is the denominator, so the slope falls back
        // to 0 and the line is flat at that close.
        if(dXYSigma*lDiff-dXSigma*dYSigma == 0) {
            dSlobe=0;
        } else {
            dSlobe = (dXYSigma*lDiff-dXSigma*dYSigma) / (lDiff*dXSigma2-dXSigma*dXSigma);
        }
        // The intercept is mean close minus slope times mean position; the fitted value for bar
        // position j is j times the slope plus this intercept.
        double dbyvalue = dYSigma/lDiff - dSlobe*dXSigma/lDiff;

        Point arrPoint[] = new Point[2];
        arrPoint[0] = new Point();
        arrPoint[0].x = getXAt(lFrom);
        arrPoint[0].y = valueToY(dSlobe*1.00+dbyvalue);
        arrPoint[1] = new Point();
        arrPoint[1].x = getXAt(lTo);
        arrPoint[1].y = valueToY(dSlobe*lDiff+dbyvalue);

        ChartLine line = model.lineStyle;
        line.save(paint2);

        Path path = new Path();
        CanvasUtils.drawLine(canvas, visibleRange, arrPoint, path, paint2);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        // set replaces whatever the previous frame left in areaPath. The two band lines below are
        // appended with addPath, so this call must come first.
        areaPath.set(path);
        path.reset();

        // channel width is the largest distance of a close from the regression line
        double dfDelta;
        double dfMax = 0;
        // Example: closes 10, 13 and 14 fit a slope of 2 and an intercept of 8.33, giving fitted
        // values 10.33, 12.33 and 14.33. The deviations are 0.33, 0.67 and 0.33, so dfMax is 0.67.
        for(int i = lFrom; i <= lTo; i++) {
            double dClose = dataSet.getSeries().getUnits()[i].values[3];
            int j = i - lFrom + 1;
            // j must be the same position used in the fit, or dYEnd would not be this bar's fitted
            // value.
            double dYEnd = j * dSlobe + dbyvalue;
            dfDelta = Math.abs(dYEnd - dClose);
            dfMax = Math.max(dfMax, dfDelta);
        }

        arrPoint[0] = new Point();
        arrPoint[0].x = getXAt(lFrom);
        // Upper band: the regression ends raised by dfMax in price, which in the example above
        // runs from 11 to 15.
        arrPoint[0].y = valueToY(dbyvalue + (dSlobe*1.00) + dfMax);
        arrPoint[1] = new Point();
        arrPoint[1].x = getXAt(lTo);
        arrPoint[1].y = valueToY(dbyvalue + (dSlobe*lDiff) + dfMax);

        CanvasUtils.drawLine(canvas, visibleRange, arrPoint, path, paint2);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        areaPath.addPath(path);
        path.reset();

        arrPoint[0] = new Point();
        arrPoint[0].x = getXAt(lFrom);
        // Lower band: the same ends lowered by dfMax, which in the example runs from 9.67 to
        // 13.67.
        arrPoint[0].y = valueToY(dbyvalue + (dSlobe*1.00) - dfMax);
        arrPoint[1] = new Point();
        arrPoint[1].x = getXAt(lTo);
        arrPoint[1].y = valueToY(dbyvalue + (dSlobe*lDiff) - dfMax);

        CanvasUtils.drawLine(canvas, visibleRange, arrPoint, path, paint2);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        areaPath.addPath(path);
        path.reset();

        if(showHandles) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);

            // arrPoint now holds the lower band, so the regression ends are recomputed to put the
            // handles on the middle line.
            arrPoint[0] = new Point();
            arrPoint[0].x = getXAt(lFrom);
            arrPoint[0].y = valueToY(dSlobe*1.00+dbyvalue);
            arrPoint[1] = new Point();
            arrPoint[1].x = getXAt(lTo);
            arrPoint[1].y = valueToY(dSlobe*lDiff+dbyvalue);

            CanvasUtils.drawHandle(canvas, visibleRange, arrPoint[0], 10, m_editPath1, paint2);
            CanvasUtils.drawHandle(canvas, visibleRange, arrPoint[1], 10, m_editPath2, paint2);

            paint2.setStyle(style);
        }

        line.restore(paint2);
        canvas.restore();
    }

    @Override
    public boolean hitTest(Region clip) {
        boolean bRet = true;

        Region rgn = new Region();
        rgn.setPath(m_editPath1, new Region(visibleRange.toRect()));
        if(clip.quickReject(rgn) == true || new Region(clip).op(rgn, Region.Op.INTERSECT) == false) {
            rgn.setPath(m_editPath2, new Region(visibleRange.toRect()));
            if(clip.quickReject(rgn) == true || clip.op(rgn, Region.Op.INTERSECT) == false) {
                bRet = false;
            } else {
                selectedPointIndex = 1;
            }
        } else {
            clip.op(rgn, Region.Op.INTERSECT);
            selectedPointIndex = 0;
        }

        return bRet;
    }

    @Override
    public int getType() {
        return 111;
    }
}
