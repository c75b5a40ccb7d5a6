/*
 * Supplies key-value text for a ChartInfoBoardView, either for a touched chart point or for the
 * most recent tick.
 */
package com.mirerix.common.control.kwdailychart.view;

import android.graphics.PointF;

import java.util.HashMap;

public interface IChartInfoBoardViewDataSource {
	public abstract HashMap<String,String> infoView(ChartInfoBoardView infoView, PointF touchedPoint);
	public abstract HashMap<String,String> lastTickInfoForInfoView(ChartInfoBoardView infoView);
}
