/*
 * Keeps toolbar setting arrays in a map keyed by the KEY_ constants, where a setter replaces the
 * array for a key and a getter reads it back.
 */
package chart.storage;

import java.util.HashMap;

//자체 툴바 설정정보를 갖는 클래스
public class DataTable
{
	public static final int KEY_CURRENT_PRICE = 0;
	public static final int KEY_UPPER_LOWER_BAR = 100;
	public static final int KEY_INFORMATION_BOARD = 200;
	public static final int KEY_PRICE_STANDARD_LINE = 300;
	public static final int KEY_EXPAND_REDUCTION = 400;
	public static final int KEY_LOG_CHART = 500;
	public static final int KEY_SHOW_MAXMIN = 600;	
	
	private final HashMap<Integer, Object[]> m_hashChartData = new HashMap<Integer, Object[]>();
	
	public DataTable(int majorKey)
	{
	}
	
	public void setChartOuterSettingKeywithData(int key, Object[] objData)
	{
		m_hashChartData.put(key, objData);
	}
	
	public Object[] getChartOuterSettingKey(int key)
	{
		// Returns null when the key was never set; the array is returned by reference, so changes
		// to it show in the table.
		return m_hashChartData.containsKey(key) ? m_hashChartData.get(key) : null;
	}
}
