package push;

import app.chart.CategoryNode;
import app.chart.Chart;

/** Receives chart-data replies and real-time pushes for the chart (QuoteManager implements it). */
public interface PushListener {
	void onData(int trCode, byte[] data, Chart chart);

	void onUpdate(int type, Object value, Object extra);

	void onNotify(int type, Object value, Object extra);

	void onPush(Object pushList, CategoryNode node);
}
