/*
 * Holds five setting maps, one per view kind, each loaded through ChartJsonStore from its own
 * file. majorKey -1 selects the base files; any other key selects two-digit-numbered files, which
 * are copied from the base files when missing. Readers pick a map by view kind code. Every writer
 * updates one map in memory and saves that whole map to the file named by the majorKey it
 * receives. The item methods reach one level deeper: indicator entries may hold an
 * "indicator_array" of sub-entries matched by "indicator_name", and assistance entries are maps
 * keyed by id.
 */
package chart.storage;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import chart.store.ChartJsonStore;

import java.util.ArrayList;
import java.util.HashMap;

//차트 자체 설정정보를 갖는 클래스
public class ObjectTable
{
	/**
	 * Map for view kind 0; the next four fields serve kinds 10, 20, 30 and 50, in that order.
	 */
	private HashMap<String, Object> m_hashChartView;
	private HashMap<String, Object> m_hashViewManager;
	private HashMap<String, Object> m_hashChartRegion;
	private HashMap<String, Object> m_hashIndicator;
	private HashMap<String, Object> m_hashAssistance;
	
	public ObjectTable(int majorKey)
	{
		String strDefaultChartViewFileName = String.format("%s.%s", ChartInfoDefine.innerChartViewKey, ChartInfoDefine.tabFileExtension);
		String strDefaultViewManagerFileName = String.format("%s.%s", ChartInfoDefine.innerViewManagerKey, ChartInfoDefine.tabFileExtension);
		String strDefaultChartRegionFileName = String.format("%s.%s", ChartInfoDefine.innerChartRegionKey, ChartInfoDefine.tabFileExtension);
		String strDefaultIndicatorFileName = String.format("%s.%s", ChartInfoDefine.innerIndicatorKey, ChartInfoDefine.tabFileExtension);
		String strDefaultAssistanceFileName = String.format("%s.%s", ChartInfoDefine.innerAssistanceKey, ChartInfoDefine.tabFileExtension);
		
		if (majorKey == -1)
		{
			m_hashChartView = ChartJsonStore.getInstance().loadMap(strDefaultChartViewFileName);
			m_hashViewManager = ChartJsonStore.getInstance().loadMap(strDefaultViewManagerFileName);
			m_hashChartRegion = ChartJsonStore.getInstance().loadMap(strDefaultChartRegionFileName);
			m_hashIndicator = ChartJsonStore.getInstance().loadMap(strDefaultIndicatorFileName);
			m_hashAssistance = ChartJsonStore.getInstance().loadMap(strDefaultAssistanceFileName);
		}

		else
		{
			// For majorKey 7, each name becomes the key constant, then "07", a dot and the
			// extension.
			String strChartViewFileName = String.format("%s%02d.%s", ChartInfoDefine.innerChartViewKey, majorKey, ChartInfoDefine.tabFileExtension);
			String strViewManagerFileName = String.format("%s%02d.%s", ChartInfoDefine.innerViewManagerKey, majorKey, ChartInfoDefine.tabFileExtension);
			String strChartRegionFileName = String.format("%s%02d.%s", ChartInfoDefine.innerChartRegionKey, majorKey, ChartInfoDefine.tabFileExtension);
			String strIndicatorFileName = String.format("%s%02d.%s", ChartInfoDefine.innerIndicatorKey, majorKey, ChartInfoDefine.tabFileExtension);
			String strAssistanceFileName = String.format("%s%02d.%s", ChartInfoDefine.innerAssistanceKey, majorKey, ChartInfoDefine.tabFileExtension);
			
			// Each of the five blocks below follows the same pattern. The keyed file is read once
			// to test for it; then either the base map is loaded and saved under the keyed name,
			// or the keyed file is read a second time.
			if (ChartJsonStore.getInstance().loadMap(strChartViewFileName) == null)
			{
				m_hashChartView = ChartJsonStore.getInstance().loadMap(strDefaultChartViewFileName);
				ChartJsonStore.getInstance().saveJsonMap(m_hashChartView, strChartViewFileName);
			}
			
			else
			{
				m_hashChartView = ChartJsonStore.getInstance().loadMap(strChartViewFileName);
			}
			
			if (ChartJsonStore.getInstance().loadMap(strViewManagerFileName) == null)
			{
				m_hashViewManager = ChartJsonStore.getInstance().loadMap(strDefaultViewManagerFileName);
				ChartJsonStore.getInstance().saveJsonMap(m_hashViewManager, strViewManagerFileName);
			}
			
			else
			{
				m_hashViewManager = ChartJsonStore.getInstance().loadMap(strViewManagerFileName);
			}
			
			if (ChartJsonStore.getInstance().loadMap(strChartRegionFileName) == null)
			{
				m_hashChartRegion = ChartJsonStore.getInstance().loadMap(strDefaultChartRegionFileName);
				ChartJsonStore.getInstance().saveJsonMap(m_hashChartRegion, strChartRegionFileName);
			}
			
			else
			{
				m_hashChartRegion = ChartJsonStore.getInstance().loadMap(strChartRegionFileName);
			}
			
			if (ChartJsonStore.getInstance().loadMap(strIndicatorFileName) == null)
			{
				m_hashIndicator = ChartJsonStore.getInstance().loadMap(strDefaultIndicatorFileName);
				ChartJsonStore.getInstance().saveJsonMap(m_hashIndicator, strIndicatorFileName);
			}
			
			else
			{
				m_hashIndicator = ChartJsonStore.getInstance().loadMap(strIndicatorFileName);
			}
			
			if (ChartJsonStore.getInstance().loadMap(strAssistanceFileName) == null)
			{
				m_hashAssistance = ChartJsonStore.getInstance().loadMap(strDefaultAssistanceFileName);
				ChartJsonStore.getInstance().saveJsonMap(m_hashAssistance, strAssistanceFileName);
			}
			
			else
			{
				m_hashAssistance = ChartJsonStore.getInstance().loadMap(strAssistanceFileName);
			}
		}
	}
	

	// viewKind: 0 = chart view, 10 = view manager, 20 = chart region, 30 = indicator, 50 = assistance
	public HashMap<String, Object> getObjects(int viewKind)
	{
		// Codes other than 0, 10, 20, 30 and 50 give null.
		return viewKind == 0 ? m_hashChartView : viewKind == 10 ? m_hashViewManager : viewKind == 20 ? m_hashChartRegion : viewKind == 30 ? m_hashIndicator : viewKind == 50 ? m_hashAssistance : null;
	}

	public void put(int majorKey, int viewKind, String strKey, Object obj)
	{
		String strChartViewFileName = String.format("%s.%s", ChartInfoDefine.innerChartViewKey, ChartInfoDefine.tabFileExtension);
		String strViewManagerFileName = String.format("%s.%s", ChartInfoDefine.innerViewManagerKey, ChartInfoDefine.tabFileExtension);
		String strChartRegionFileName = String.format("%s.%s", ChartInfoDefine.innerChartRegionKey, ChartInfoDefine.tabFileExtension);
		String strIndicatorFileName = String.format("%s.%s", ChartInfoDefine.innerIndicatorKey, ChartInfoDefine.tabFileExtension);
		String strAssistanceFileName = String.format("%s.%s", ChartInfoDefine.innerAssistanceKey, ChartInfoDefine.tabFileExtension);
		
		// The keyed names are rebuilt from this call's majorKey. It must match the key the maps
		// were loaded with for the same files to be overwritten.
		if (majorKey != -1)
		{
			strChartViewFileName = String.format("%s%02d.%s", ChartInfoDefine.innerChartViewKey, majorKey, ChartInfoDefine.tabFileExtension);
			strViewManagerFileName = String.format("%s%02d.%s", ChartInfoDefine.innerViewManagerKey, majorKey, ChartInfoDefine.tabFileExtension);
			strChartRegionFileName = String.format("%s%02d.%s", ChartInfoDefine.innerChartRegionKey, majorKey, ChartInfoDefine.tabFileExtension);
			strIndicatorFileName = String.format("%s%02d.%s", ChartInfoDefine.innerIndicatorKey, majorKey, ChartInfoDefine.tabFileExtension);
			strAssistanceFileName = String.format("%s%02d.%s", ChartInfoDefine.innerAssistanceKey, majorKey, ChartInfoDefine.tabFileExtension);
		}
		
		// An unknown viewKind changes nothing and saves nothing.
		if (viewKind == 0)
		{
			m_hashChartView.put(strKey, obj);
			ChartJsonStore.getInstance().saveJsonMap(m_hashChartView, strChartViewFileName);
		}

		else if (viewKind == 10)
		{
			m_hashViewManager.put(strKey, obj);
			ChartJsonStore.getInstance().saveJsonMap(m_hashViewManager, strViewManagerFileName);
		}

		else if (viewKind == 20)
		{
			m_hashChartRegion.put(strKey, obj);
			ChartJsonStore.getInstance().saveJsonMap(m_hashChartRegion, strChartRegionFileName);
		}

		else if (viewKind == 30)
		{
			m_hashIndicator.put(strKey, obj);
			ChartJsonStore.getInstance().saveJsonMap(m_hashIndicator, strIndicatorFileName);
		}
		
		else if (viewKind == 50)
		{
			m_hashAssistance.put(strKey, obj);
			ChartJsonStore.getInstance().saveJsonMap(m_hashAssistance, strAssistanceFileName);			
		}
	}
	
	public Object getValue(int viewKind, String strKey)
	{
		// An unknown viewKind returns null without touching any map.
		return viewKind == 0 ? m_hashChartView.get(strKey) : viewKind == 10 ? m_hashViewManager.get(strKey) : viewKind == 20 ? m_hashChartRegion.get(strKey) : viewKind == 30 ? m_hashIndicator.get(strKey) : viewKind == 50 ? m_hashAssistance.get(strKey) : null;
	}	
	
	public void setItem(int majorKey, String strId, String strSubId, String strKey, Object obj)
	{
		String strIndicatorFileName = String.format("%s.%s", ChartInfoDefine.innerIndicatorKey, ChartInfoDefine.tabFileExtension);
		
		if (majorKey != -1)
		{
			strIndicatorFileName = String.format("%s%02d.%s", ChartInfoDefine.innerIndicatorKey, majorKey, ChartInfoDefine.tabFileExtension);
		}

		// strId must name an existing indicator entry, because the cast result is dereferenced
		// without a null check; the entry's "indicator_array" may be absent.
		ArrayList<Object> arrIndi = (ArrayList<Object>)((HashMap<String, Object>)m_hashIndicator.get(strId)).get("indicator_array");					
		
		// With no sub-entry list, or an empty one, the value is stored on the entry itself.
		if (arrIndi == null || arrIndi.size() == 0)
		{
			((HashMap<String, Object>)m_hashIndicator.get(strId)).put(strKey, obj);
		}
		
		else
		{
			// A key already present on the entry takes precedence: it is overwritten there and the
			// sub-entries are left alone.
			if (((HashMap<String, Object>)m_hashIndicator.get(strId)).get(strKey) == null)
			{
				HashMap<String, Object> hashIndi = null;
				int nPos = -1;
				
				for (int i = 0; i < arrIndi.size(); i++)
				{
					HashMap<String, Object> tempHash = (HashMap<String, Object>)arrIndi.get(i);

					// Only the first sub-entry whose "indicator_name" equals strSubId is used. A
					// null strSubId never matches, because equals is called on the stored name.
					if (tempHash != null && tempHash.get("indicator_name") != null && tempHash.get("indicator_name").equals(strSubId))
					{
						nPos = i;
						hashIndi = tempHash;

						break;
					}
				}
				
				if (hashIndi != null && nPos != -1)
				{
					hashIndi.put(strKey, obj);
					
					// hashIndi is the list element itself, so the put above has already changed
					// it; set and put store the same objects again.
					arrIndi.set(nPos, hashIndi);
					((HashMap<String, Object>)m_hashIndicator.get(strId)).put("indicator_array", arrIndi);
				}

				else
				{
					// When no sub-entry matches, nothing is changed and the file is not rewritten.
					return;
				}
			}
			
			else
			{
				((HashMap<String, Object>)m_hashIndicator.get(strId)).put(strKey, obj);
			}
		}
		
		// The whole indicator map is saved, not only the changed entry.
		ChartJsonStore.getInstance().saveJsonMap(m_hashIndicator, strIndicatorFileName);			
	}

	/**
	 * Reads through indicatorValue, so both method names give the same result.
	 */
	public Object getItem(String strId, String strSubId, String strKey)
	{
		return indicatorValue(strId, strSubId, strKey);
	}

	public Object indicatorValue(String strId, String strSubId, String strKey)
	{
		Object value = null;
		
		// Uses the same lookup order as setItem: the entry-level key first, then the sub-entry
		// named strSubId. An empty list still falls through to the entry-level key, so values that
		// setItem stored on the entry are found.
		ArrayList<Object> arrIndi = (ArrayList<Object>)((HashMap<String, Object>)m_hashIndicator.get(strId)).get("indicator_array");
		
		if (arrIndi == null)
		{
			value = ((HashMap<String, Object>)m_hashIndicator.get(strId)).get(strKey);
		}
		
		else
		{
			if (((HashMap<String, Object>)m_hashIndicator.get(strId)).get(strKey) == null)
			{
				HashMap<String, Object> hashIndi = null;
				int nPos = -1;
				
				for (int i = 0; i < arrIndi.size(); i++)
				{
					HashMap<String, Object> tempHash = (HashMap<String, Object>)arrIndi.get(i);

					if (tempHash != null && tempHash.get("indicator_name") != null && tempHash.get("indicator_name").equals(strSubId))
					{
						nPos = i;
						hashIndi = tempHash;

						break;
					}
				}
				
				// A strSubId naming no sub-entry returns null, even if other sub-entries hold
				// strKey.
				if (hashIndi == null || nPos == -1)
				{
					return null;
				}
	
				else
				{
					value = hashIndi.get(strKey);
				}
			}
			
			else
			{
				value = ((HashMap<String, Object>)m_hashIndicator.get(strId)).get(strKey);
			}
		}
		
		return value;
	}
	
	public void setItem(int majorKey, String strId, String strKey, Object obj)
	{
		String strAssistanceFileName = String.format("%s.%s", ChartInfoDefine.innerAssistanceKey, ChartInfoDefine.tabFileExtension);
		
		if (majorKey != -1)
		{
			strAssistanceFileName = String.format("%s%02d.%s", ChartInfoDefine.innerAssistanceKey, majorKey, ChartInfoDefine.tabFileExtension);
		}

		// A null obj leaves the entry unchanged, yet the assistance map is still saved. A non-null
		// obj requires strId to name an existing assistance entry.
		if (obj != null)
		{
			((HashMap<String, Object>)m_hashAssistance.get(strId)).put(strKey, obj);
		}
		
		ChartJsonStore.getInstance().saveJsonMap(m_hashAssistance, strAssistanceFileName);			
	}

	public Object getItem(String strId, String strKey)
	{
		Object obj = null;
		
		// Unlike the indicator getters, a missing assistance entry gives null instead of failing.
		HashMap<String, Object> hashAssistance = (HashMap<String, Object>)m_hashAssistance.get(strId);
		
		if (hashAssistance == null)
		{
			return obj;
		}
		
		else
		{
			obj = hashAssistance.get(strKey);
		}
		
		return obj;
	}
}
