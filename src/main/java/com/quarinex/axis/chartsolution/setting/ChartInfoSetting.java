package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;

import java.util.HashMap;

//사용자 편의설정 파일 핸들 클래스
public class ChartInfoSetting
{
	private HashMap<String, Object> m_hashInfo;
	
	/**
	 * majorKey -1 reads the shared file. Any other key reads its own file with a two-digit suffix,
	 * e.g. majorKey 3 gives INFOSETTING_FILE_NAME followed by "03".
	 */
	public ChartInfoSetting(int majorKey)
	{
		String strDefaultFileName = String.format("%s.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, ChartInfoDefine.FILE_EXTENSION);
		
		if (majorKey == -1)
		{
			m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash(strDefaultFileName);
		}

		else
		{
			String strFileName = String.format("%s%02d.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, majorKey, ChartInfoDefine.FILE_EXTENSION);

			// A per-key file that fails to load is seeded from the default file and written out,
			// so the next load finds it.
			if (AxChartJsonParser.getInstance().loadFileToHash(strFileName) == null)
			{
				m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash(strDefaultFileName);
				
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName(m_hashInfo, strFileName);
			}
			
			else
			{
				m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash(strFileName);
			}
		}
	}

	/**
	 * Returns the live map. Changes made through it are not saved until the next set call.
	 */
	public HashMap<String, Object> getHash()
	{
		return m_hashInfo;
	}

	/**
	 * majorKey must match the constructor's so the right file is overwritten. The whole map is
	 * saved on every call.
	 */
	public void setChartInfoSettingwithKeywithFlag(int majorKey, String strKey, Object obj)
	{
		String strFileName = String.format("%s.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, ChartInfoDefine.FILE_EXTENSION);
		
		if (majorKey != -1)
		{
			strFileName = String.format("%s%02d.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, majorKey, ChartInfoDefine.FILE_EXTENSION);
		}
		
		m_hashInfo.put(strKey, obj);
		AxChartJsonParser.getInstance().saveHashtoFilewithFileName(m_hashInfo, strFileName);
	}
	
	public Object getChartInfoSetting(String strKey)
	{
		return m_hashInfo.get(strKey);
	}
}
