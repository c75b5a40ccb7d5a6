/*
 * Keeps one settings map read through ChartJsonStore and writes the whole map back after each
 * change. With majorKey -1 the base file is used. Any other key selects a per-key file, which on
 * first use is seeded from the base file and saved.
 */
package chart.storage;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import chart.store.ChartJsonStore;

import java.util.HashMap;

//사용자 편의설정 파일 핸들 클래스
public class IndicatorSettings
{
	private HashMap<String, Object> m_hashInfo;
	
	public IndicatorSettings(int majorKey)
	{
		String strDefaultFileName = String.format("%s.%s", ChartInfoDefine.infoSettingKey, ChartInfoDefine.tabFileExtension);
		
		if (majorKey == -1)
		{
			m_hashInfo = ChartJsonStore.getInstance().loadMap(strDefaultFileName);
		}

		else
		{
			// %02d pads the key to two digits, e.g. majorKey 3 inserts "03" between the setting
			// key and the extension.
			String strFileName = String.format("%s%02d.%s", ChartInfoDefine.infoSettingKey, majorKey, ChartInfoDefine.tabFileExtension);

			// The keyed file is loaded here only to test that it exists, and it is loaded again
			// below when present.
			if (ChartJsonStore.getInstance().loadMap(strFileName) == null)
			{
				m_hashInfo = ChartJsonStore.getInstance().loadMap(strDefaultFileName);
				
				ChartJsonStore.getInstance().saveJsonMap(m_hashInfo, strFileName);
			}
			
			else
			{
				m_hashInfo = ChartJsonStore.getInstance().loadMap(strFileName);
			}
		}
	}

	public HashMap<String, Object> getHash()
	{
		return m_hashInfo;
	}

	/**
	 * The file name comes from the majorKey passed here, not the one given to the constructor.
	 * Callers must pass the same key to write to the file the map was read from.
	 */
	public void setChartInfoSettingwithKeywithFlag(int majorKey, String strKey, Object obj)
	{
		String strFileName = String.format("%s.%s", ChartInfoDefine.infoSettingKey, ChartInfoDefine.tabFileExtension);
		
		if (majorKey != -1)
		{
			strFileName = String.format("%s%02d.%s", ChartInfoDefine.infoSettingKey, majorKey, ChartInfoDefine.tabFileExtension);
		}
		
		m_hashInfo.put(strKey, obj);
		ChartJsonStore.getInstance().saveJsonMap(m_hashInfo, strFileName);
	}
	
	public Object getSetting(String strKey)
	{
		return m_hashInfo.get(strKey);
	}
}
