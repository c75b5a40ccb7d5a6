/*
 * Loads two JSON text files once through the AxChartJsonParser singleton and serves their content
 * as nested maps. The constructor caches four named sections of the settings file. The getters
 * ending in withKey read those cached sections, while the other getters read the loaded maps on
 * each call. Instances come from the lazily created singleton.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import java.util.HashMap;

public class AxChartText
{
	private final String CHARTSETTING_TEXT_FILE_NAME = "quarinex_chartsetting_text.json";
	private final String CHARTINFO_TEXT_FILE_NAME = "quarinex_chartboard_text.json";

    private static AxChartText	singleton = null;

	private HashMap<String, Object> strSettingView = null;
	private HashMap<String, Object> strInfoBoard = null;
	private HashMap<String, Object> generalSettingHash = null;
	private HashMap<String, Object> chartSettingHash = null;
	private HashMap<String, Object> indiSettingHash = null;
	private HashMap<String, Object> saveListHash = null;

	
	public AxChartText()
	{
 		strSettingView = new HashMap<String, Object>();
		// Each new HashMap above is replaced at once by the loaded map. The settings map must be
		// set before the section getters below run, since they read it.
		strSettingView = AxChartJsonParser.getInstance().loadFileToHash(CHARTSETTING_TEXT_FILE_NAME);
		
		strInfoBoard = new HashMap<String, Object>();
		strInfoBoard = AxChartJsonParser.getInstance().loadFileToHash(CHARTINFO_TEXT_FILE_NAME);
		
		generalSettingHash = new HashMap<String, Object>();
		generalSettingHash = getGeneralSettingHash();

		chartSettingHash = new HashMap<String, Object>();
		chartSettingHash = getChartSettingHash();

		indiSettingHash = new HashMap<String, Object>();
		indiSettingHash = getSubIndiSettingHash();

		saveListHash = new HashMap<String, Object>();
		saveListHash = getSaveListHash();
	}

    /**
     * 싱글톤 인스턴스를 반환한다.
     */
    static public AxChartText getInstance()
    {
        // Created on the first call; later calls return the same instance with the files already
        // loaded.
        if(singleton == null)
            singleton = new AxChartText();
        
        return singleton;
    }

	
	public String getMainTitle()
	{
		// String.valueOf turns a missing title into the text "null" rather than returning null.
		return String.valueOf(strSettingView.get("Title"));
	}
	
	public HashMap<String, Object> getInfoBoardHash()
	{
		return strInfoBoard;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getGeneralSettingHash()
	{
		HashMap<String, Object> tempHash = new HashMap<String, Object>();

		// Returns the section map itself, or null if the file has no such key; the three getters
		// below work the same way.
		tempHash = (HashMap<String, Object>)strSettingView.get("GeneralSetting");

		return tempHash;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getChartSettingHash()
	{
		HashMap<String, Object> tempHash = new HashMap<String, Object>();

		tempHash = (HashMap<String, Object>)strSettingView.get("ChartSetting");

		return tempHash;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getSubIndiSettingHash()
	{
		HashMap<String, Object> tempHash = new HashMap<String, Object>();

		tempHash = (HashMap<String, Object>)strSettingView.get("IndicatorSetting");

		return tempHash;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getSaveListHash()
	{
		HashMap<String, Object> tempHash = new HashMap<String, Object>();

		tempHash = (HashMap<String, Object>)strSettingView.get("SaveList");

		return tempHash;
	}

	public Object getGeneralSettingHashwithKey(String strKey)
	{
		// Needs the section to have been present when the constructor ran; otherwise the cached
		// map is null.
		return generalSettingHash.get(strKey);
	}

	@SuppressWarnings("unchecked")
	public Object getChildNode(HashMap<String, Object> hash, String[] strKey)
	{
		if(hash == null)
			return null;
		
		// Follows strKey as a path of map keys. For {"a":{"b":5}} and {"a","b"}, the first call
		// strips "a" and the second returns 5. A missing level yields null through the hash ==
		// null check, and strKey must hold at least one key.
		if(strKey.length == 1)
		{
			return hash.get(strKey[0]);
		}
		else
		{
			String[] cutKey = new String[strKey.length - 1];

			for(int i = 0; i < cutKey.length; i++ )
			{
				cutKey[i] = strKey[i+1];
			}
			
			return getChildNode((HashMap<String, Object>)hash.get(strKey[0]), cutKey);
		}
	}

	public Object getChartSettingHashwithKey(String strKey)
	{
		return chartSettingHash.get(strKey);
	}

	public Object getSubIndiSettingHashwithKey(String strKey)
	{
		return indiSettingHash.get(strKey);
	}

	public Object getSaveListHashwithKey(String strKey)
	{
		return saveListHash.get(strKey);
	}
}
