/*
 * Fits a least-squares line to the close values between two anchor bars and draws it across that
 * span. draw needs exactly two anchors, computes the slope and intercept, and stores the line
 * outline in areaPath. It rebuilds both handle outlines on every call and keeps them in fields, so
 * hitTest matches a touch against the handles from the latest draw.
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


public class AllFan extends EstimateDrawing {

    /**
     * Outline of the left-end handle. It is filled only when showHandles is set; otherwise it
     * stays empty and hitTest cannot match it.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public AllFan(ChartNode node, Paint paint) {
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

        // Anchors may be placed in either order, so taking min and max keeps the fit running from
        // left to right.
        int lFrom = Math.min(dataFrom.index, dataTo.index);
        int lTo = Math.max(dataFrom.index, dataTo.index);

        double dXSigma2=0;
        double dXYSigma=0;
        double dXSigma=0;
        double dYSigma=0;
        double dbyvalue = 0;
        int lDiff= lTo - lFrom + 1;
        double dSlobe=0;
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

        // With a single bar the numerator is close minus close, which is zero, and so is the
        // denominator, 1 - 1. Testing the numerator first skips that division and gives a flat
        // line.
        if((dXYSigma*lDiff) - (dXSigma*dYSigma) == 0) {
            dSlobe=0.00;
        } else {
            dSlobe = ((dXYSigma*lDiff)-(dXSigma*dYSigma)) / ((lDiff*dXSigma2)-(dXSigma*dXSigma));
        }
        // Example: closes 10, 12 and 14 give Σx 6, Σx² 14, Σy 36 and Σxy 76, so the slope is (228
        // - 216) / (42 - 36) = 2 and the intercept is 12 - 2*2 = 8; the ends below sit at 10 and
        // 14.
        dbyvalue = dYSigma/lDiff - dSlobe*dXSigma/lDiff;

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
        // The extra segment to 10 pixels below the right end gives the outline some area before it
        // replaces areaPath.
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        areaPath.set(path);
        path.reset();

        // Handles are drawn filled, and the previous paint style is put back afterwards so the
        // line style's stroke is not lost.
        if(showHandles) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);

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
        return 110;
    }
}
