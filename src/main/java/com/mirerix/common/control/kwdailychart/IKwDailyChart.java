package com.mirerix.common.control.kwdailychart;

import axis.common.AxisPush;

import java.util.ArrayList;

/**
 * Symbols come paired with a market id everywhere except deleteAssistSymbol. That method takes the
 * symbol alone, so an assist symbol is identified by its string only.
 */
public interface IKwDailyChart {
	// 현재 보여지는 symbol, market에 해당하지 않는 데이터 온경우
	public boolean addCommodityWithData(byte[] _data);

	public void requestRTS();

	// dailyChart를 새로 띄운다. - 기존 보여준것은 소멸된다.
	public void loadChartWithSymbolInMarket(String _symbol, String _marketId);

	public void addAssistSymbol(String symbol, String market);

	public void deleteAssistSymbol(String symbol);

	// 전체 NumberOfSegment
	public void setNumberOfSegment(int segment);

	public void setChartBackgroundGradient(boolean isGradient);

	public void setChartRegionOverlaped(boolean isOverlaped);

	public void chartRefresh();

	public void showInformationBoard(boolean flag, boolean isInitialLoading);

	public void alert(String message, ArrayList<AxisPush> alertQueue);

}
