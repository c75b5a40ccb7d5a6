/*
 * Draws a quadrant grid over the bars between two anchors. The highest high and lowest low in that
 * span set five evenly spaced horizontal lines, and two full-height vertical lines mark the anchor
 * bars. drawGraph requires exactly two anchor entries and appends each line's outline to m_pPath.
 * In edit mode it also draws round handles and keeps their outlines for isEditTouch, which maps a
 * touch on either handle to m_nEditIndex 0 or 1.
 */
package com.quarinex.axis.chartsolution.chart.estimate.time;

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

public class EstimateQuadrantLine extends EstimateBase {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateQuadrantLine(AxChartNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    public void drawGraph(Canvas canvas) {
        int size = m_pEstimateData.m_arrData.size();
        if(size != 2) {
            return;
        }

        super.drawGraph(canvas);

        canvas.save();
        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);

        int lFrom = Math.min(dataFrom.index, dataTo.index);
        int lTo = Math.max(dataFrom.index, dataTo.index);

        // Index 1 of a unit's data is read as the high and index 2 as the low, and both start from
        // the leftmost anchor bar.
        double dHigh = m_pChartData.getChartDataFormat().getUnitData()[lFrom].m_arrData[1];
        double dLow = m_pChartData.getChartDataFormat().getUnitData()[lFrom].m_arrData[2];

        // The upper bound is inclusive, so the lTo bar is scanned too unless it lies past the last
        // bar. Anchors on the same bar use only the lFrom bar.
        for(int i = lFrom+1; i<=lTo && i<m_pChartData.getChartDataFormat().getUnitData().length; i++) {
            dHigh = Math.max(dHigh, m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[1]);
            dLow = Math.min(dLow, m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[2]);
        }

        ChartPoint arrPoint[] = new ChartPoint[2];
        arrPoint[0] = new ChartPoint();
        // x uses each anchor's own index rather than lFrom or lTo, so the first handle stays at
        // the first anchor's bar even when that bar is the right one. Its y is the low, and the
        // second handle's y is the high.
        arrPoint[0].x = getMidPosX(dataFrom.index);
        arrPoint[0].y = getConvertPosition(dLow);
        arrPoint[1] = new ChartPoint();
        arrPoint[1].x = getMidPosX(dataTo.index);
        arrPoint[1].y = getConvertPosition(dHigh);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();

        // five horizontal lines splitting the low-high range into quarters
        double dGap = (dHigh - dLow) / 4.0;
        ChartPoint arrLinePoint[];
        for(int i = 0; i<5; i++) {
            double dY = dLow + (i * dGap);
            dY = getConvertPosition(dY);

            arrLinePoint = new ChartPoint[2];
            arrLinePoint[0] = new ChartPoint();
            // Each horizontal line spans only from the first anchor's x to the second's.
            arrLinePoint[0].x = arrPoint[0].x;
            arrLinePoint[0].y = dY;
            arrLinePoint[1] = new ChartPoint();
            arrLinePoint[1].x = arrPoint[1].x;
            arrLinePoint[1].y = dY;

            DrawingUtil.drawPath(canvas, m_pRect, arrLinePoint, path, m_paint);
            // Adding a point 10 pixels below the end and closing the path gives the outline a thin
            // area instead of a bare line.
            path.lineTo((float) arrLinePoint[1].x, (float) arrLinePoint[1].y + 10);
            path.close();

            m_pPath.addPath(path);
            path.reset();
        }

        // The vertical lines run the full height of m_pRect at each anchor's x, whatever the price
        // range.
        for(int i = 0; i<arrPoint.length; i++) {
            arrLinePoint = new ChartPoint[2];
            arrLinePoint[0] = new ChartPoint();
            arrLinePoint[0].x = arrPoint[i].x;
            arrLinePoint[0].y = m_pRect.top;
            arrLinePoint[1] = new ChartPoint();
            arrLinePoint[1].x = arrPoint[i].x;
            arrLinePoint[1].y = m_pRect.bottom;

            DrawingUtil.drawPath(canvas, m_pRect, arrLinePoint, path, m_paint);
            path.lineTo((float) arrLinePoint[1].x, (float) arrLinePoint[1].y + 10);
            path.close();

            m_pPath.addPath(path);
            path.reset();
        }

        // Handles are drawn filled, and then the paint's previous style is put back.
        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[0], 10, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[1], 10, m_editPath2, m_paint);

            m_paint.setStyle(style);
        }

        // The paint changes are undone before the canvas state saved at the start is restored.
        line.restore(m_paint);
        canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region clip) {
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
        return 81;
    }
}
