/*
 * Keeps the chart's drawings in two places: a list of finished ones and at most one drawing still
 * being placed. Each is built by a factory that maps a numeric kind ID to a drawing class, binds
 * it to a chart node and gives it the current view state. The owner pushes view state through the
 * setters: value range, plot rectangles, visible index window, viewing count and indicator data.
 * Each setter forwards its value to every drawing. setChartNode rebuilds the list from a saved
 * node tree, and getEstimateSaveChartNode writes the list back as child nodes. Touch points arrive
 * through addPointwithIndexwithAddwithMultipleMode, which grows the in-progress drawing and moves
 * a copy into the list once it is complete; receiveChartData must run before any drawing is
 * created, because the factory reads the stored data list.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowDown;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowLeft;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowRight;
import com.quarinex.axis.chartsolution.chart.estimate.arrow.EstimateArrowUp;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciArc;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciFan;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciFan2;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciRetracement;
import com.quarinex.axis.chartsolution.chart.estimate.fibonacci.EstimateFibonacciTimeZone;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateCircle;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateRectangle;
import com.quarinex.axis.chartsolution.chart.estimate.figure.EstimateTriangle;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannAngle;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannLine;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannLowerFan;
import com.quarinex.axis.chartsolution.chart.estimate.gann.EstimateGannUpperFan;
import com.quarinex.axis.chartsolution.chart.estimate.interval.EstimateEqualInterval;
import com.quarinex.axis.chartsolution.chart.estimate.interval.EstimateInterval;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateCrossLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateExtendLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateHorizonLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateLine;
import com.quarinex.axis.chartsolution.chart.estimate.line.EstimateVerticalLine;
import com.quarinex.axis.chartsolution.chart.estimate.regression.EstimateRegressionChannel;
import com.quarinex.axis.chartsolution.chart.estimate.regression.EstimateRegressionLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateQuadrantLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateSpeedResistanceArc;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateSpeedResistanceLine;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateTrizoneLevel;
import com.quarinex.axis.chartsolution.chart.estimate.time.EstimateTrizoneLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class EstimateList {
    private ArrayList<EstimateBase> m_arrEstimate;          // Estimate 배열
    private EstimateBase    m_pEstimateBase;                // 작성 중인 추세선 객체
    private Paint           m_paint;                        // Paint 객체
    private ChartRect       m_pRect;                        // Rect Instance
    private Context m_pContext;                             // Context

    private AxChartDataList m_pChartDataList;               // 차트 데이터 정보

    /**
     * Static, so the selected drawing kind is shared by every EstimateList instance; it is set by
     * setEstimateModewithEstimateKind and read each time a new drawing is started.
     */
    private static int      m_nEsitmateID;                  // 추세선 ID Data

    private int             m_iBaseSIndex = 0;              // Chart Base SIndex Data
    private int             m_iBaseEIndex = 0;              // Chart Base EIndex Data
    private int             m_iViewingCount = 0;            // 차트 표시 개수

    /**
     * These start inverted, with max far below min, until setMaxMin supplies the real range;
     * drawings created before that call receive these starting values.
     */
    private double          m_dMax = -100000000000000000000.0;
    private double          m_dMin = 100000000000000000000.0;

    private AxIndicatorData m_pIndicatorData;               // 지표에 사용하는 데이터

    private AxChartNode     m_pNode;                        // Root Node 객체
    /**
     * Template node given to drawings that are not bound to a saved child (factory index -1);
     * setChartNode replaces it with a root child whose estimate_index is missing or -1.
     */
    private AxChartNode     m_pNodeEmpty;


    /**
     * The template node and an empty indicator data object exist from construction, so the factory
     * can run before setChartNode or setIndicatorData; the chart data list does not, so
     * receiveChartData must be called before any drawing is made.
     */
    public EstimateList(Context pContext, Paint paint) {
        m_paint = paint;
        m_pContext = pContext;
        m_arrEstimate = new ArrayList<EstimateBase>();
        m_pRect = new ChartRect();
        m_pNodeEmpty = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 40, "");
        m_pIndicatorData = new AxIndicatorData();
    }

    public int size() {
        return m_arrEstimate.size();
    }

    public EstimateBase get(int iIndex) {
        return m_arrEstimate.get(iIndex);
    }

    /**
     * The setters below follow one pattern: store the value for drawings that getEstimateBase
     * makes later, then push it to the in-progress drawing and to each finished one.
     */
    public void setMaxMin(double dMax, double dMin) {
        m_dMax = dMax;
        m_dMin = dMin;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.setMax(dMax);
            m_pEstimateBase.setMin(dMin);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setMax(dMax);
            m_arrEstimate.get(i).setMin(dMin);
        }
    }

    public void setRectRegion(ChartRect pRect) {
        m_pRect = pRect;
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setRectRegion(pRect);
        }
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setRectRegion(pRect);
        }
    }

    /**
     * Unlike the other setters, this one does not keep the total rectangle, so drawings built
     * later by getEstimateBase never receive it from this class.
     */
    public void setRectTotal(ChartRect pRect) {
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setRectTotal(pRect);
        }
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setRectTotal(pRect);
        }
    }

    public ChartRect getRectRegion() {
        return m_pRect;
    }

    public void setBaseSIndex(int iSIndex) {
        m_iBaseSIndex = iSIndex;
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setBaseSIndex(iSIndex);
        }
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setBaseSIndex(m_iBaseSIndex);
        }
    }

    public int getBaseSIndex(){
        return m_iBaseSIndex;
    }

    public void setBaseEIndex(int iEIndex) {
        m_iBaseEIndex = iEIndex;
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setBaseEIndex(iEIndex);
        }
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setBaseEIndex(m_iBaseEIndex);
        }
    }

    public int getBaseEIndex() {
        return m_iBaseEIndex;
    }

    public void setViewingCount(int iViewingCount) {
        m_iViewingCount = iViewingCount;
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setViewingCount(iViewingCount);
        }
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setViewingCount(m_iViewingCount);
        }
    }


    /**
     * Marks the root as not initial, then picks the template node; the last child without a usable
     * estimate_index wins. Example: with children whose estimate_index is 0, 1 and -1, the third
     * child becomes the template. If no child qualifies, the current template is appended, so the
     * tree always carries one.
     */
    public void setChartNode(AxChartNode pNode) {
        pNode.setInit(false);
        m_pNode = pNode;

        boolean bInit = false;
        for (int i = 0; i < m_pNode.getChildCount(); i++) {
            if (m_pNode.getChildNode(i).getAttribute("estimate_index") == null || ((Number)m_pNode.getChildNode(i).getAttribute("estimate_index")).intValue() == -1) {
                m_pNodeEmpty = m_pNode.getChildNode(i);
                bInit = true;
            }
        }

        if (!bInit) {
            m_pNode.addChildNode(m_pNodeEmpty);
        }

        // Rebuilds the finished list from scratch; only children that carry estimate_id become
        // drawings, so the template child is skipped unless it has one.
        m_arrEstimate.clear();
        for (int i = 0; i < pNode.getChildCount(); i++) {
            AxChartNode pNodeEstimate = pNode.getChildNode(i);

            if (pNodeEstimate.getAttribute("estimate_id") != null) {
                int nID = (int)pNodeEstimate.getAttribute("estimate_id");
                // estimate_index records list order only; each drawing is bound to its own child
                // through its child position i.
                EstimateBase estimateBase = getEstimateBase(nID, i);
                m_arrEstimate.add(estimateBase);
            }
        }
    }

    /**
     * Child i of the new root is paired with finished drawing i, so list order must match child
     * order. Only children that ChartGFunction.isAxChartNodeChange reports as changed are pushed
     * to their drawing, while the in-progress drawing is handed the root itself.
     */
    public void updateNode(AxChartNode pNode) {
        pNode.setChange(false);
        m_pNode = pNode;

        if (m_pEstimateBase != null) {
            m_pEstimateBase.updateNode(pNode);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            AxChartNode pNodeD = pNode.getChildNode(i);
            boolean isChange = ChartGFunction.isAxChartNodeChange(pNodeD);
            if (isChange) {
                m_arrEstimate.get(i).updateNode(pNodeD);
            }
        }
    }

    /**
     * Each drawing chooses its own series: the base flag and data index from its current chart
     * data select the matching series in the new list.
     */
    public void receiveChartData(AxChartDataList pCandleData) {
        m_pChartDataList = pCandleData;
        if (m_pEstimateBase != null) {
            AxChartData pChartData = m_pEstimateBase.getChartData();
            int iIndex = pChartData.getDataIndex();
            boolean bBase = pChartData.isBaseData();
            m_pEstimateBase.receiveChartData(pCandleData.getChartData(bBase, iIndex));
        }

        for (EstimateBase e : m_arrEstimate) {
            AxChartData pChartData = e.getChartData();
            int iIndex = pChartData.getDataIndex();
            boolean bBase = pChartData.isBaseData();

            e.receiveChartData(pCandleData.getChartData(bBase, iIndex));
        }
    }

    /*! Draw the chart. */
    public void drawGraph(Canvas g) {
        // Finished drawings are painted first and the in-progress one last, so the drawing being
        // placed appears on top.
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).drawGraph(g);
        }

        if (m_pEstimateBase != null) {
            m_pEstimateBase.drawGraph(g);
        }
    }

    /**
     * Feeds one touch point. With isNeedMultiplePoint, the point fills the next free slot, and
     * only when bAdd is set. Otherwise, iIndex 0 starts a new drawing, a later index with bAdd
     * false passes the point to that slot, and bAdd true finishes the drawing. Returns true when a
     * multi-point drawing restarts at its first point, or when a single-mode drawing is finished.
     */
    public boolean addPointwithIndexwithAddwithMultipleMode(ChartPoint pPoint, int iIndex, boolean bAdd, boolean isNeedMultiplePoint) {
        boolean bEndTrace = false;
        if (isNeedMultiplePoint) {
            if (bAdd) {
                // 멀티포인트 추세선: 필요한 점 개수가 모이면 목록에 추가
                if (m_pEstimateBase == null) {
                    m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                    
                    if (m_pEstimateBase  == null)
                        return bEndTrace;
                }

                // iPos is the number of points already held, which is also the slot the new point
                // fills.
                int iPos = m_pEstimateBase.getEstimateData().m_arrData.size();
                // With no points yet, a fresh drawing of the selected kind replaces the
                // in-progress one, and the call reports true.
                if (iPos == 0) {
                    m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                    
                    if (m_pEstimateBase  == null)
                        return bEndTrace;

                    bEndTrace = true;
                }

                boolean bEnd = false;
                // Example: a kind needing 3 points stores points at iPos 0 and 1, and the call
                // with iPos 2 fills the last slot and finishes; a kind needing 1 point finishes on
                // its first call.
                if (iPos == m_pEstimateBase.getNeedPointCount() - 1)
                    bEnd = true;

                if (!bEnd) {
                    m_pEstimateBase.addPointwithIndex(pPoint, iPos);
                } else {
                    m_pEstimateBase.addPointwithIndex(pPoint, iPos);
                    // The finished drawing is a new instance bound to the template node, given
                    // EstimateData built from the in-progress data; the in-progress slot is then
                    // cleared, so the next point starts a new drawing.
                    EstimateBase pEstimateNew = getEstimateBase(m_pEstimateBase.getEstimateID(), -1);

                    // install estimate
                    EstimateData pData = new EstimateData(m_pEstimateBase.getEstimateData());
                    pEstimateNew.setEstimateData(pData);
                    m_arrEstimate.add(pEstimateNew);

                    m_pEstimateBase = null;
                }
            }
        } else {
            // Single mode: index 0 always discards any in-progress drawing and starts one of the
            // selected kind; an unknown kind leaves nothing in progress and returns false.
            if (iIndex == 0) {
                m_pEstimateBase = getEstimateBase(m_nEsitmateID, -1);
                
                if (m_pEstimateBase  == null)
                    return bEndTrace;
                
                m_pEstimateBase.addPointwithIndex(pPoint, iIndex);
            } else {
                // A later index with nothing in progress is ignored. With bAdd, the drawing is
                // committed as in multi-point mode and pPoint is not stored; without bAdd, pPoint
                // is handed to addPointwithIndex at iIndex.
                if (m_pEstimateBase != null) {
                    if (bAdd) {
                        EstimateBase pEstimateNew = getEstimateBase(m_pEstimateBase.getEstimateID(), -1);

                        // install estimate
                        EstimateData pData = new EstimateData(m_pEstimateBase.getEstimateData());
                        pEstimateNew.setEstimateData(pData);
                        m_arrEstimate.add(pEstimateNew);
                        m_pEstimateBase = null;
                    } else {
                        m_pEstimateBase.addPointwithIndex(pPoint, iIndex);
                    }
                    bEndTrace = bAdd;
                }
            }
        }

        return bEndTrace;
    }

    /**
     * Sets the kind used for the next drawing that is started; because the field is static, the
     * change applies to every instance.
     */
    public void setEstimateModewithEstimateKind(int iSelectedObjectIndex, int iEstimateID) {
        m_nEsitmateID = iEstimateID;
    }

    /**
     * Factory that maps a kind ID to its drawing class; any other ID returns null, so callers must
     * check the result. iIndex -1 binds the drawing to the template node, and any other value
     * binds it to that child of the root, which requires setChartNode first. Example: ID 61 with
     * iIndex 2 yields an EstimateFibonacciFan on child 2; the arrow kinds also receive the
     * Context.
     */
    private EstimateBase getEstimateBase(int nEstimateID, int iIndex) {
        EstimateBase pEstimate = null;

        AxChartNode pNode = m_pNodeEmpty;

        if (iIndex != -1) {
            pNode = m_pNode.getChildNode(iIndex);
        }

        if (nEstimateID == 10) {
            pEstimate = new EstimateLine(pNode, m_paint);
        } else if (nEstimateID == 20) {
            pEstimate = new EstimateHorizonLine(pNode, m_paint);
        } else if (nEstimateID == 21) {
            pEstimate = new EstimateVerticalLine(pNode, m_paint);
        } else if (nEstimateID == 22) {
            pEstimate = new EstimateCrossLine(pNode, m_paint);
        } else if (nEstimateID == 30) {
            pEstimate = new EstimateCircle(pNode, m_paint);
        } else if (nEstimateID == 31) {
            pEstimate = new EstimateRectangle(pNode, m_paint);
        } else if (nEstimateID == 32) {
            pEstimate = new EstimateTriangle(pNode, m_paint);
        } else if (nEstimateID == 11) {
            pEstimate = new EstimateExtendLine(pNode, m_paint);
        } else if (nEstimateID == 42) {
            pEstimate = new EstimateArrowRight(m_pContext, pNode, m_paint);
        } else if (nEstimateID == 43) {
            pEstimate = new EstimateArrowLeft(m_pContext, pNode, m_paint);
        } else if (nEstimateID == 40) {
            pEstimate = new EstimateArrowUp(m_pContext, pNode, m_paint);
        } else if (nEstimateID == 41) {
            pEstimate = new EstimateArrowDown(m_pContext, pNode, m_paint);
        } else if (nEstimateID == 50) {
            pEstimate = new EstimateInterval(pNode, m_paint);
        } else if (nEstimateID == 51) {
            pEstimate = new EstimateEqualInterval(pNode, m_paint);
        } else if (nEstimateID == 60) {
            pEstimate = new EstimateFibonacciTimeZone(pNode, m_paint);
        } else if (nEstimateID == 61) {
            pEstimate = new EstimateFibonacciFan(pNode, m_paint);
        } else if (nEstimateID == 62) {
            pEstimate = new EstimateFibonacciFan2(pNode, m_paint);
        } else if (nEstimateID == 63) {
            pEstimate = new EstimateFibonacciArc(pNode, m_paint);
        } else if (nEstimateID == 64) {
            pEstimate = new EstimateFibonacciRetracement(pNode, m_paint);
        } else if (nEstimateID == 70) {
            pEstimate = new EstimateGannUpperFan(pNode, m_paint);
        } else if (nEstimateID == 71) {
            pEstimate = new EstimateGannLowerFan(pNode, m_paint);
        } else if (nEstimateID == 72) {
            pEstimate = new EstimateGannLine(pNode, m_paint);
        } else if (nEstimateID == 80) {
            pEstimate = new EstimateTrizoneLine(pNode, m_paint);
        } else if (nEstimateID == 81) {
            pEstimate = new EstimateQuadrantLine(pNode, m_paint);
        } else if (nEstimateID == 82) {
            pEstimate = new EstimateSpeedResistanceLine(pNode, m_paint);
        } else if (nEstimateID == 83) {
            pEstimate = new EstimateSpeedResistanceArc(pNode, m_paint);
        } else if (nEstimateID == 84) {
            pEstimate = new EstimateTrizoneLevel(pNode, m_paint);
        } else if (nEstimateID == 90) {
            pEstimate = new EstimateAndrewsPichfork(pNode, m_paint);
        } else if (nEstimateID == 100) {
            pEstimate = new EstimateElliotWave(pNode, m_paint);
        } else if (nEstimateID == 73) {
            pEstimate = new EstimateGannAngle(pNode, m_paint);
        }  else if (nEstimateID == 110) {
            pEstimate = new EstimateRegressionLine(pNode, m_paint);
        }  else if (nEstimateID == 111) {
            pEstimate = new EstimateRegressionChannel(pNode, m_paint);
        } else {
            return null;
        }

        // New drawings inherit the stored view state, so they match existing drawings without
        // waiting for the next setter call; the total rectangle is not among these values.
        pEstimate.setBaseEIndex(m_iBaseEIndex);
        pEstimate.setBaseSIndex(m_iBaseSIndex);
        pEstimate.setRectRegion(m_pRect);
        pEstimate.setViewingCount(m_iViewingCount);
        pEstimate.setMax(m_dMax);
        pEstimate.setMin(m_dMin);

        // The drawing's own chart data decides which series it reads from the stored list; this
        // step reads m_pChartDataList, so receiveChartData must have run.
        AxChartData pChartData = pEstimate.getChartData();
        int iIndexTime = pChartData.getDataIndex();
        boolean bBase = pChartData.isBaseData();
        pEstimate.receiveChartData(m_pChartDataList.getChartData(bBase, iIndexTime));
        pEstimate.setIndicatorData(m_pIndicatorData);

        return pEstimate;
    }

    /**
     * Index 0 acts as an undo: it drops the drawing being placed if there is one, otherwise the
     * most recent finished drawing, and does nothing on an empty list. Any other index clears
     * everything.
     */
    public void removeEstimateLine(int iIndex) {
        if (iIndex == 0) {
            if (m_pEstimateBase != null) {
                m_pEstimateBase = null;
            } else {
                int iPos = m_arrEstimate.size();
                if (iPos > 0) {
                    m_arrEstimate.remove(iPos - 1);
                }
            }
        } else {
            m_pEstimateBase = null;
            m_arrEstimate.clear();
        }
    }

    /**
     * Returns nothing. Each finished drawing's save node is stamped with its list position as
     * estimate_index and appended to the root, giving setChartNode the IDs and order to rebuild
     * from; existing children are left in place.
     */
    public void getEstimateSaveChartNode() {
        for (int i = 0; i < m_arrEstimate.size(); i++) {
            AxChartNode pNode = m_arrEstimate.get(i).getEstimateSaveChartNode();
            pNode.putAttributewithData("estimate_index", i);
            m_pNode.addChildNode(pNode);
        }
    }

    /**
     * The new object is stored after forwarding, so drawings made later by getEstimateBase share
     * the same indicator data.
     */
    public void setIndicatorData(AxIndicatorData pIndicatorData) {
        if (m_pEstimateBase != null) {
            m_pEstimateBase.setIndicatorData(pIndicatorData);
        }

        for (int i = 0; i < m_arrEstimate.size(); i++) {
            m_arrEstimate.get(i).setIndicatorData(pIndicatorData);
        }

        m_pIndicatorData = pIndicatorData;
    }
}
