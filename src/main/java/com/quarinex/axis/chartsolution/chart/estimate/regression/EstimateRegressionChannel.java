package com.quarinex.axis.chartsolution.chart.estimate.regression;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

/**
 * Draws a least-squares line through the close prices between two anchor bars. It also draws two
 * parallel lines, above and below, offset by the largest distance of any close from that line.
 */
public class EstimateRegressionChannel extends EstimateBase {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateRegressionChannel(AxChartNode node, Paint paint) {
        super(node, paint);
        // The second anchor starts as the edit target. isEditTouch sets this to 0 or 1 on a handle
        // hit.
        m_nEditIndex = 1;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        int size = m_pEstimateData.m_arrData.size();
        // Needs exactly two anchors. Otherwise nothing is drawn, not even the base drawing.
        if(size != 2) {
            return;
        }

        super.drawGraph(canvas);

        // Cleared every frame so handles from an earlier frame are not hit-tested once edit mode
        // is off.
        m_editPath1.reset();
        m_editPath2.reset();

        canvas.save();
        canvas.clipRect(m_pRect.convertRect());

        EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);

        // Anchors may be placed in either order. The fit and both line ends run from the lower to
        // the higher bar index.
        int lFrom = Math.min(dataFrom.index, dataTo.index);
        int lTo = Math.max(dataFrom.index, dataTo.index);

        double dXSigma2=0;
        double dXYSigma=0;
        double dXSigma=0;
        double dYSigma=0;
        // Bars are counted inclusively: anchors at 10 and 14 give lDiff 5, and j runs 1 to 5.
        int lDiff= lTo - lFrom + 1;
        if(lDiff == 0) {
            canvas.restore();
            return;
        }

        // least-squares fit of the close prices against bar position (1..lDiff)
        for(int i = lFrom; i <= lTo; i++) {
            double dClose = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3];
            int j = i - lFrom + 1;
            dXSigma2 = dXSigma2 + (j * j);
            dXSigma = dXSigma + j;
            dYSigma = dYSigma + dClose;
            dXYSigma += (j * dClose);
        }
        double dSlobe;
        // With both anchors on the same bar (lDiff 1), numerator and denominator are both 0, so
        // this branch also keeps that case from dividing zero by zero.
        if(dXYSigma*lDiff-dXSigma*dYSigma == 0) {
            dSlobe=1;
        } else {
            // For closes 10, 12, 14 at j = 1..3: (76*3 - 6*36) / (3*14 - 6*6) = 12 / 6 = 2.
            dSlobe = (dXYSigma*lDiff-dXSigma*dYSigma) / (lDiff*dXSigma2-dXSigma*dXSigma);
        }
        // Same example: 36/3 - 2*6/3 = 8, so the line runs from 10 at j=1 to 14 at j=3.
        double dbyvalue = dYSigma/lDiff - dSlobe*dXSigma/lDiff;

        ChartPoint arrPoint[] = new ChartPoint[2];
        arrPoint[0] = new ChartPoint();
        arrPoint[0].x = getMidPosX(lFrom);
        arrPoint[0].y = getConvertPosition(dSlobe*1.00+dbyvalue);
        arrPoint[1] = new ChartPoint();
        arrPoint[1].x = getMidPosX(lTo);
        arrPoint[1].y = getConvertPosition(dSlobe*lDiff+dbyvalue);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, arrPoint, path, m_paint);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        // set replaces the previous frame's shape and the two channel lines are added to it
        // afterwards, so this must come first.
        m_pPath.set(path);
        path.reset();

        // channel width is the largest distance of a close from the regression line
        double dfDelta;
        double dfMax = 0;
        for(int i = lFrom; i <= lTo; i++) {
            double dClose = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3];
            int j = i - lFrom + 1;
            double dYEnd = j * dSlobe + dbyvalue;
            dfDelta = Math.abs(dYEnd - dClose);
            // For closes 10, 13, 14 the fit is 10.33, 12.33, 14.33, with deviations 0.33, 0.67 and
            // 0.33, so dfMax is 0.67. If every close lies on the line, the channel collapses onto
            // it.
            dfMax = Math.max(dfMax, dfDelta);
        }

        arrPoint[0] = new ChartPoint();
        arrPoint[0].x = getMidPosX(lFrom);
        arrPoint[0].y = getConvertPosition(dbyvalue + (dSlobe*1.00) + dfMax);
        arrPoint[1] = new ChartPoint();
        arrPoint[1].x = getMidPosX(lTo);
        arrPoint[1].y = getConvertPosition(dbyvalue + (dSlobe*lDiff) + dfMax);

        DrawingUtil.drawPath(canvas, m_pRect, arrPoint, path, m_paint);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        m_pPath.addPath(path);
        path.reset();

        arrPoint[0] = new ChartPoint();
        arrPoint[0].x = getMidPosX(lFrom);
        arrPoint[0].y = getConvertPosition(dbyvalue + (dSlobe*1.00) - dfMax);
        arrPoint[1] = new ChartPoint();
        arrPoint[1].x = getMidPosX(lTo);
        arrPoint[1].y = getConvertPosition(dbyvalue + (dSlobe*lDiff) - dfMax);

        DrawingUtil.drawPath(canvas, m_pRect, arrPoint, path, m_paint);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);

        m_pPath.addPath(path);
        path.reset();

        if(m_bEditMode) {
            // The style is saved and put back so the filled handles do not change how later lines
            // are drawn.
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            // arrPoint was overwritten by the channel lines, so the handle positions are
            // recomputed on the regression line itself.
            arrPoint[0] = new ChartPoint();
            arrPoint[0].x = getMidPosX(lFrom);
            arrPoint[0].y = getConvertPosition(dSlobe*1.00+dbyvalue);
            arrPoint[1] = new ChartPoint();
            arrPoint[1].x = getMidPosX(lTo);
            arrPoint[1].y = getConvertPosition(dSlobe*lDiff+dbyvalue);

            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[0], 10, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[1], 10, m_editPath2, m_paint);

            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region clip) {
        boolean bRet = true;

        Region rgn = new Region();
        // Handle shapes are clipped to the chart rectangle, so parts outside it cannot be hit.
        rgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        if(clip.quickReject(rgn) == true || clip.op(rgn, Region.Op.INTERSECT) == false) {
            rgn.setPath(m_editPath2, new Region(m_pRect.convertRect()));
            if(clip.quickReject(rgn) == true || clip.op(rgn, Region.Op.INTERSECT) == false) {
                bRet = false;
            } else {
                m_nEditIndex = 1;
            }
        } else {
            m_nEditIndex = 0;
        }

        return bRet;
    }

    @Override
    public int getEstimateID() {
        return 111;
    }
}
