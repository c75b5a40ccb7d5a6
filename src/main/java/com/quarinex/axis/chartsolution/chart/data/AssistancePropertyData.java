package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

/**
 * Style values for one assistance line. The fields are public and the lists start null.
 */
public class AssistancePropertyData {
    /**
     * 라인색
     */
    public ArrayList<String> color;
    /**
     * 기본 라인색
     */
    public ArrayList<String> colorDefault;
    /**
     * dash 옵션
     */
    public ArrayList<Double> dashOption;
    /**
     * 글자 크기
     */
    public double fontSize;
    /**
     * 라인의 두께
     */
    public double lineWidth;
    /**
     * Assistance 명칭
     */
    public String m_strLabel;
}
