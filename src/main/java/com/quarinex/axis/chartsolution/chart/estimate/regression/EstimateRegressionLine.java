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
 * Draws the least-squares line through the close prices between two anchor bars, with a drag
 * handle at each end.
 */
public class EstimateRegressionLine extends EstimateBase {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateRegressionLine(AxChartNode node, Paint paint) {
        super(node, paint);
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

        m_editPath1.reset();
        m_editPath2.reset();

        canvas.save();
        canvas.clipRect(m_pRect.convertRect());

        EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);

        // Sorted so the sums run upward whatever order the anchors were placed in.
        int lFrom = Math.min(dataFrom.index, dataTo.index);
        int lTo = Math.max(dataFrom.index, dataTo.index);

        double dXSigma2=0;
        double dXYSigma=0;
        double dXSigma=0;
        double dYSigma=0;
        double dbyvalue = 0;
        // Inclusive count: anchors at 3 and 5 give lDiff 3 and j = 1, 2, 3.
        int lDiff= lTo - lFrom + 1;
        double dSlobe=0;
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

        // For lDiff 1 the numerator and denominator are both 0, and this branch avoids dividing
        // zero by zero.
        if((dXYSigma*lDiff) - (dXSigma*dYSigma) == 0) {
            dSlobe=1.00;
        } else {
            // For closes 10, 12, 14: (76*3 - 6*36) / (3*14 - 36) = 2.
            dSlobe = ((dXYSigma*lDiff)-(dXSigma*dYSigma)) / ((lDiff*dXSigma2)-(dXSigma*dXSigma));
        }
        // Same example: 12 - 2*2 = 8, giving 10 at lFrom and 14 at lTo.
        dbyvalue = dYSigma/lDiff - dSlobe*dXSigma/lDiff;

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

        // Replaces the previous frame's shape, including the extra 10-pixel segment appended
        // above.
        m_pPath.set(path);
        path.reset();

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            // Handles sit on the fitted line ends at lFrom and lTo, not at the anchor prices.
            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[0], 10, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[1], 10, m_editPath2, m_paint);

            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region clip) {
        // Checks handle 0 first, so a touch over both selects 0. clip.op leaves clip set to the
        // intersection.
        boolean bRet = true;

        Region rgn = new Region();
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
        return 110;
    }
}
