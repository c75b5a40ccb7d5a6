/*
 * Holds per-indicator line options in a map keyed by nKey, with one setter and one getter that
 * pick a LineOptions field by the INDEX_SETTING_SAVE_KEY_ constants. The setter only edits an
 * entry that is already in the map, so one must exist for nKey before it is called.
 */
package chart.storage;

import app.chart.LineOptions;

import java.util.ArrayList;
import java.util.HashMap;

//지표 설정 정보를 갖는 클래스
public class StyleSettings
{
	public static final int INDEX_SETTING_SAVE_KEY_LABEL = 0;
	/**
	 * No case in the setter or the getter handles this key, so setting it does nothing and getting
	 * it returns null.
	 */
	public static final int INDEX_SETTING_SAVE_KEY_INDEX = 1;
	public static final int INDEX_SETTING_SAVE_KEY_WIDTH = 2;
	public static final int INDEX_SETTING_SAVE_KEY_COLOR = 3;
	public static final int INDEX_SETTING_SAVE_KEY_OPTION = 4;
	
	private final HashMap<Integer, LineOptions> m_hashChartData = new HashMap<Integer, LineOptions>();		
	
	public StyleSettings(int majorKey)
	{
	}

	private void putHashData(int nKey, LineOptions saveData)
	{
		m_hashChartData.put(nKey, saveData);
	}
	
	public void setChartIndexwithDataKeywithData(int nKey, int saveKey, Object objData)
	{
		LineOptions pChartSaveData = m_hashChartData.get(nKey);
		
		switch (saveKey)
		{
			case INDEX_SETTING_SAVE_KEY_LABEL:
			{
				pChartSaveData.label = (String)objData;
			}
			break;
			
			case INDEX_SETTING_SAVE_KEY_WIDTH:
			{
				pChartSaveData.width = (Float)objData;
			}
			break;
			
			case INDEX_SETTING_SAVE_KEY_COLOR:
			{
				// Copies the given list before the old one is cleared, and the clear also empties
				// any list a caller got earlier from the getter.
				ArrayList<String> newColors = new ArrayList<String>((ArrayList<String>)objData);
				pChartSaveData.colors.clear();
				pChartSaveData.colors = newColors;
			}
			break;
			
			case INDEX_SETTING_SAVE_KEY_OPTION:
			{
				pChartSaveData.optionIndex = (Integer)objData;
			}
			break;
			
			default:
			{
				
			}
			break;
		}
		
		// Puts back the same object that was already stored, so the only change is the field
		// edited above.
		m_hashChartData.put(nKey, pChartSaveData);
	}
	
	/**
	 * Returns null for an unknown nKey or for a saveKey that has no case.
	 */
	public Object getChartIndexwithDataKey(int nKey, int saveKey)
	{
		Object value = null;
		
		if (m_hashChartData.containsKey(nKey) == true)
		{
			switch (saveKey)
			{
				case INDEX_SETTING_SAVE_KEY_LABEL:
				{
					value = m_hashChartData.get(nKey).label;
				}
				break;
				
				case INDEX_SETTING_SAVE_KEY_WIDTH:
				{
					value = m_hashChartData.get(nKey).width;
				}	
				break;
				
				case INDEX_SETTING_SAVE_KEY_COLOR:
				{
					value = m_hashChartData.get(nKey).colors;
				}
				break;
				
				case INDEX_SETTING_SAVE_KEY_OPTION:
				{
					value = m_hashChartData.get(nKey).optionIndex;
				}
				break;	
				
				default:
				{
					
				}
				break;
			}
		}
		
		return value;
	}
}
