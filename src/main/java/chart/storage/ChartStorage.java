/*
 * Keeps one shared store of chart object tables and indicator settings per data source, and moves
 * chart node trees between memory and named files through ChartJsonStore. Tables are keyed by the
 * source number as text, with "-1" made up front and other sources added on first use. Saved
 * charts are tracked in one list file per chart id, holding ChartFileEntry records. A separate
 * register file lists those list file names one per line, so a name can be checked against every
 * chart. Auto saves use a path built from a period code and a chart name; forced saves use one
 * built from the current date and time.
 */
package chart.storage;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import app.chart.SeriesStyle;
import app.chart.display.AppUtils;
import chart.constants.IndicatorCodes;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

public class ChartStorage
{
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_AUTO = 1;
	public static final int SOURCE_FORCED = 2;
	public static final int SOURCE_ALL = 3;
	
	/**
	 * Passed for the ids when addChartFile builds a forced path, which does not use them.
	 */
	public static final int NOT_FOUND = -1;
	
	/**
	 * Path kinds for buildStoragePath; any other kind yields an empty path.
	 */
	public static final int STORAGE_AUTO = 1;
	public static final int STORAGE_FORCED = 2;
	
	/**
	 * Made by the first getInstance call and reused after.
	 */
	public static ChartStorage instance = null;

	public AxChartChannel chartChannel;
	
	/**
	 * Keyed by source number: settingsByKind with %d, objectsByKind with %02d. Source 5 is "5" in
	 * one and "05" in the other, while -1 is "-1" in both because it already fills a width of two.
	 */
	public HashMap<String, StyleSettings> stylesByKind;
	public HashMap<String, DataTable> dataByKind;
	public HashMap<String, ObjectTable> objectsByKind;
	public HashMap<String, IndicatorSettings> settingsByKind;
	
	/**
	 * Seeds the "-1" source in all four maps, which loadObjects, loadStorageObject and setValue
	 * read for the default source without creating it.
	 */
	public ChartStorage()
	{
		stylesByKind = new HashMap<String, StyleSettings>();
		dataByKind = new HashMap<String, DataTable>();
		objectsByKind = new HashMap<String, ObjectTable>();
		settingsByKind = new HashMap<String, IndicatorSettings>();
		
		stylesByKind.put(String.format("%d", -1), new StyleSettings(-1));
		
		dataByKind.put(String.format("%d", -1), new DataTable(-1));
		objectsByKind.put(String.format("%d", -1), new ObjectTable(-1));
		settingsByKind.put(String.format("%d", -1), new IndicatorSettings(-1));
	}
	
	/**
	 * Creates the shared store lazily; every caller then shares the same maps.
	 */
	public static ChartStorage getInstance()
	{
		if(instance == null)
		{
			instance = new ChartStorage();
		}
		return instance;
	}
	// 설정이 "1"인 속성 값을 노드 트리 전체에 채운다
	public void fillValues(ChartNode node, ObjectTable obTable, IndicatorSettings settings)
	{
		// Each attribute key is mapped by AppUtils.viewTypeCode to a kind. Kind 30 reads an
		// indicator value using the node's indicator_name and the name of its base code; every
		// other kind reads the table value for that kind and key.
		for (String key : node.getAttributes().keySet())
		{
			int kind = AppUtils.viewTypeCode(key);
			if(kind == 30)
			{
				// A key with no setting, or any setting other than "1", keeps the value already in
				// the node.
				if(settings.getSetting(key) != null && settings.getSetting(key).equals("1"))
				{
					String indicatorName = (String)node.getAttribute("indicator_name");
					
					String code = IndicatorCodes.getInstance().getName(IndicatorCodes.getInstance().getBaseCode(indicatorName));
					node.putAttribute(key, obTable.indicatorValue(code, indicatorName, key));
				}
			}
			else
			{
				if(settings.getSetting(key) != null && settings.getSetting(key).equals("1"))
				{
					node.putAttribute(key, obTable.getValue(kind, key));
				}
			}
		}
		
		if (node.getChildCount() == 0)
		{
			return;
		}
		// Children are filled the same way, so one call covers the whole subtree with the same
		// table and settings.
		for (int i = 0; i < node.getChildCount(); i++)
		{
			fillValues(node.getChild(i), obTable, settings);
		}
	}
	
	/**
	 * Deletes the named file through ChartJsonStore; used here for list files that end up empty.
	 */
	public void removeStorage(String filePath)
	{
		ChartJsonStore.getInstance().deleteFile(filePath);
	}
	
	/**
	 * Uses the %d key; returns null if that source has no settings yet.
	 */
	public IndicatorSettings getIndicatorSettings(int dataSource){
		return settingsByKind.get(String.format("%d", dataSource));
	}
	
	/**
	 * Uses the %02d key, so source 7 is looked up as "07"; returns null if that source has no
	 * table yet.
	 */
	public ObjectTable getObjectTable(int dataKind){
		return objectsByKind.get(String.format("%02d", dataKind));
	}
	
	// 종류별 객체 속성을 노드로 가져온다
	public ChartNode loadObjects(int dataKind, int kind, String key)
	{
		ChartNode obj = new ChartNode();
		// The kind names the node's child array when the tree is saved (ChartJsonStore.nodeToMap).
		obj.putAttribute("engine_object_kind", kind);
		// Source -1 reads the table seeded by the constructor; any other source gets its table
		// under the %02d key, made empty on first use. Kinds 0, 10 and 20 copy every object of
		// that kind as attributes, and 30 and 50 take the map stored under key. Kind 40 only marks
		// estimate_index as -1, and other kinds leave just the kind attribute.
		if(dataKind == -1)
		{
			if (kind == 0 ||
				kind == 10 ||
				kind == 20)
			{
				ObjectTable obj_table = objectsByKind.get(String.format("%d", -1));
				
				for (String k : obj_table.getObjects(kind).keySet())
				{
					obj.putAttribute(k,obj_table.getObjects(kind).get(k));
				}
			}
			else if(kind == 30)
			{
				ObjectTable obj_table = objectsByKind.get(String.format("%d", -1));
				
				Iterator<String> keys = obj_table.getObjects(kind).keySet().iterator();
				while (keys.hasNext())
				{
					String k = keys.next();
					// key must not be null for kinds 30 and 50; map keys are unique, so at most
					// one entry matches.
					if(key.equals(k))
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> attrs = (HashMap<String, Object>) obj_table.getObjects(kind).get(k);
						// The stored map takes the place of the node's attributes, dropping the
						// kind put above, which is why it is put again before returning.
						obj.setAttributes(attrs);
					}
				}
			}
			else if(kind == 40)
			{
				obj.putAttribute("estimate_index", -1);
			}
			else if(kind == 50)
			{
				ObjectTable obj_table = objectsByKind.get(String.format("%d", -1));
				HashMap<String, Object> objects = obj_table.getObjects(kind);
				
				Iterator<String> keys = objects.keySet().iterator();
				
				while (keys.hasNext())
				{
					String k = keys.next();
					if(key.equals(k))
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> attrs = (HashMap<String, Object>) objects.get(k);
						// Here the stored attributes are added to the node's own, whereas the
						// other kind 50 branch replaces them.
						obj.putAllAttributes(attrs);
					}
				}
			}
		}
		else
		{
			if (kind == 0 ||
				kind == 10 ||
				kind == 20)
			{
				ObjectTable obj_table = null;
				// Created and stored when missing, so later calls and setValue see the same table.
				if(objectsByKind.get(String.format("%02d",dataKind)) == null)
				{
					obj_table = new ObjectTable(dataKind);
					objectsByKind.put(String.format("%02d",dataKind), obj_table);
				}
				else
				{
					obj_table = objectsByKind.get(String.format("%02d",dataKind));
				}
				
				for (String k : obj_table.getObjects(kind).keySet())
				{
					obj.putAttribute(k,obj_table.getObjects(kind).get(k));
				}
			}
			else if(kind == 30)
			{
				ObjectTable obj_table = null;
				if(objectsByKind.get(String.format("%02d",dataKind)) == null)
				{
					obj_table = new ObjectTable(dataKind);
					objectsByKind.put(String.format("%02d",dataKind), obj_table);
				}
				else
				{
					obj_table = objectsByKind.get(String.format("%02d",dataKind));
				}
				
				Iterator<String> keys = obj_table.getObjects(kind).keySet().iterator();
				while (keys.hasNext())
				{
					String k = keys.next();
					if(key.equals(k))
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> attrs = (HashMap<String, Object>) obj_table.getObjects(kind).get(k);
						obj.setAttributes(attrs);
					}
				}
			}
			else if(kind == 40)
			{
				obj.putAttribute("estimate_index", -1);
			}
			else if(kind == 50)
			{
				ObjectTable obj_table = null;
				if(objectsByKind.get(String.format("%02d",dataKind)) == null)
				{
					obj_table = new ObjectTable(dataKind);
					objectsByKind.put(String.format("%02d",dataKind), obj_table);
				}
				else
				{
					obj_table = objectsByKind.get(String.format("%02d",dataKind));
				}
				
				HashMap<String, Object> objects = obj_table.getObjects(kind);
				
				Iterator<String> keys = objects.keySet().iterator();
				
				while (keys.hasNext())
				{
					String k = keys.next();
					if(key.equals(k))
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> attrs = (HashMap<String, Object>) objects.get(k);
						obj.setAttributes(attrs);
					}
				}
			}
		}
		// Puts the kind back after setAttributes may have replaced the map it was first put into.
		obj.putAttribute("engine_object_kind", kind);
		return obj;
	}
	
	/**
	 * The list file name joins the total key, the chart id and the extension; a list that loadList
	 * returns as null counts as 0.
	 */
	public int countChartFiles(int chartId)
	{
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		ArrayList<Object> chartList = ChartJsonStore.getInstance().loadList(fileName);
		return chartList == null ? 0 : chartList.size();
	}
	
	/**
	 * Never returns null: a missing list gives an empty one, so callers can add to it and write it
	 * back.
	 */
	public ArrayList<ChartFileEntry> getChartFiles(int chartId)
	{
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		ArrayList<Object> chartList = ChartJsonStore.getInstance().loadList(fileName);
		ArrayList<ChartFileEntry> chartFiles = null;
		if(chartList == null)
		{
			chartFiles = new ArrayList<ChartFileEntry>();
		}
		else
		{
			chartFiles = ChartJsonStore.getInstance().toSaveItems(chartList);
		}
		return chartFiles;
	}
	
	/**
	 * Checks the name against every entry of every list named in the register, not only one
	 * chart's, so a save name stays unique across charts.
	 */
	public boolean hasRegisteredName(String saveName)
	{
		String fileContent = "";
		try 
		{
			FileInputStream fis = new FileInputStream(ChartInfoDefine.chartTabFullPath + ChartInfoDefine.savedFileListKey + "." + ChartInfoDefine.tabFileExtension);
			byte[] fileData = new byte[fis.available()];
			fis.read(fileData);
			fis.close();
			// Read as MS949 to match how registerName writes the file.
			fileContent = new String(fileData, "MS949");
		} 
		catch (Exception e)
		{
			// A missing or unreadable register is replaced with an empty file, creating the folder
			// first; the search then runs on the empty content.
			try 
			{
				File file = new File(ChartInfoDefine.resourceRoot, ChartInfoDefine.chartTabFolder);
				if (!file.exists())
				{
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(ChartInfoDefine.chartTabFullPath + ChartInfoDefine.savedFileListKey + "." + ChartInfoDefine.tabFileExtension);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write("");
				bw.flush();
				bw.close();
				osw.close();
				fos.close();
			} 
			catch (Exception ex) {}
		} 
		// Each line names a list file; the trailing newline that registerName adds leaves no empty
		// last element, as "a\nb\n" splits into "a" and "b".
		String[] lines = fileContent.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			ArrayList<Object> chartList = ChartJsonStore.getInstance().loadList(lines[i]);
			ArrayList<ChartFileEntry> chartFiles = null;
			if(chartList == null)
			{
				chartFiles = new ArrayList<ChartFileEntry>();
			}
			else
			{
				chartFiles = ChartJsonStore.getInstance().toSaveItems(chartList);
			}
			for(int x = 0;x < chartFiles.size();x++)
			{
				// Compares against each entry's key, which addChartFile sets to the save name.
				if(saveName.equals(chartFiles.get(x).key))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns null when the chart has no saved entries; otherwise location must lie in 0 to
	 * count-1, or the list lookup throws. The entry key names the file the node tree is read from.
	 */
	public ChartNode loadChartAt(int location, int chartId)
	{
		int count = countChartFiles(chartId);
		if(count < 1)
		{
			return null;
		}
		ChartFileEntry chartEntry = getChartFiles(chartId).get(location);
		HashMap<String, Object> map = ChartJsonStore.getInstance().loadMap(chartEntry.key);
		return ChartJsonStore.getInstance().mapToNode(map);
	}
	
	/**
	 * Reads the auto-save file for period code key and name tag; window does not affect the path.
	 * If none exists it is first seeded from the default chart node file, and the tree is then
	 * filled from the "-1" tables and settings.
	 */
	public ChartNode loadStorageObject(int window, int key, int tag)
	{
		HashMap<String, Object> map = ChartJsonStore.getInstance().loadMap(buildStoragePath(STORAGE_AUTO, window, key, tag));
		if(map == null)
		{
			String content = String.format("%s.%s", ChartInfoDefine.defaultChartNodeKey, ChartInfoDefine.tabFileExtension);
			map = ChartJsonStore.getInstance().loadMap(content);
			ChartJsonStore.getInstance().saveJsonMap(map, buildStoragePath(STORAGE_AUTO, window, key, tag));
		}
		// Read back from the auto path in both cases, so a newly seeded file is returned as it was
		// written.
		map = ChartJsonStore.getInstance().loadMap(buildStoragePath(STORAGE_AUTO, window, key, tag));
		ChartNode node = ChartJsonStore.getInstance().mapToNode(map);
		fillValues(node, objectsByKind.get(String.format("%d", -1)), settingsByKind.get(String.format("%d", -1)));
		return node;
	}
	
	/**
	 * Same load-or-seed steps as loadStorageObject for any file name, but without filling values
	 * from the tables.
	 */
	public ChartNode loadStorageByName(String strKey)
	{
		HashMap<String, Object> map = ChartJsonStore.getInstance().loadMap(strKey);
		if(map == null)
		{
			String content = String.format("%s.%s", ChartInfoDefine.defaultChartNodeKey, ChartInfoDefine.tabFileExtension);
			map = ChartJsonStore.getInstance().loadMap(content);
			ChartJsonStore.getInstance().saveJsonMap(map, strKey);
		}
		map = ChartJsonStore.getInstance().loadMap(strKey);
		return ChartJsonStore.getInstance().mapToNode(map);
	}
	
	/**
	 * Merges node into the tree stored under strKey and returns the result without saving it.
	 */
	public ChartNode mergeStorage(String strKey, ChartNode node)
	{
		HashMap<String, Object> map = ChartJsonStore.getInstance().loadMap(strKey);
		ChartNode data = ChartJsonStore.getInstance().mapToNode(map);
		data = ChartJsonStore.getInstance().mergeNodes(data, node);
		return data;
	}
	
	/**
	 * For STORAGE_AUTO the path ends in the chart name and a period word picked from chart_kind.
	 * Name 12 with code 362 gives "<app>_storage_auto_12_week.<ext>", and an unlisted code leaves
	 * the word empty, as "<app>_storage_auto_12_.<ext>". wnd_id takes no part in the path.
	 */
	public String buildStoragePath(int kind, int wnd_id, int chart_kind, int chart_name)
	{
		if(kind == STORAGE_AUTO)
		{
			String dataType = "";
			if(chart_kind == 1){
				dataType = "minute";	
			}
			else if(chart_kind == 361){
				dataType = "day";
			}
			else if(chart_kind == 362){
				dataType = "week";
			}
			else if(chart_kind == 363){
				dataType = "month";
			}
			else if(chart_kind == 366){
				dataType = "tick";
			}
			return String.format("%s_storage_auto_%s%d_%s.%s",ChartInfoDefine.appName, "", chart_name, dataType, ChartInfoDefine.tabFileExtension);
		}
		else if(kind == STORAGE_FORCED)
		{
			// Forced paths depend only on today's date and the current time, never on the ids.
			return String.format("%s_storage_forced_%s_%s.%s",ChartInfoDefine.appName, AppUtils.todayDate(), AppUtils.currentTimeString(),ChartInfoDefine.tabFileExtension);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Replaces the entry at location with strKey, name and today's date, keeping its series data.
	 * It writes the list, then moves the chart file from the old key to strKey.
	 */
	public boolean updateChartFile(int chartId, int location, String strKey, String name)
	{
		ArrayList<ChartFileEntry> chartFiles = getChartFiles(chartId);
		ChartFileEntry chartFile = chartFiles.get(location);
		
		Calendar cal = Calendar.getInstance();
		String dateStr = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
		ChartFileEntry newEntry = new ChartFileEntry();
		newEntry.key = strKey;
		newEntry.value = name;
		newEntry.date = dateStr;
		newEntry.data = chartFile.data;
		
		chartFiles.remove(location);
		chartFiles.add(location, newEntry);
		
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		ArrayList<Object> rawJsonList = ChartJsonStore.getInstance().saveItemsToList(chartFiles);
		ChartJsonStore.getInstance().saveJsonList(rawJsonList, fileName);
		
		// The tree is read before the old file is deleted, so its content survives even when
		// strKey equals the old key.
		HashMap<String, Object> map = ChartJsonStore.getInstance().loadMap(chartFile.key);
		ChartNode chartNode = ChartJsonStore.getInstance().mapToNode(map);
		
		ChartJsonStore.getInstance().deleteFile(chartFile.key);
		
		map = ChartJsonStore.getInstance().nodeToMap(chartNode);
		// Only this final save decides the result; the list has already been written by then.
		return ChartJsonStore.getInstance().saveJsonMap(map, strKey);	
	}
	
	/**
	 * Writes an empty list and then deletes the list file, so the chart ends with no list at all.
	 * The chart files its entries named, and its register line, are left as they were.
	 */
	public void clearChartFiles(int chartId)
	{
		ArrayList<ChartFileEntry> chartFiles = new ArrayList<ChartFileEntry>();
		chartFiles.clear();
		
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		ArrayList<Object> rawJsonList = ChartJsonStore.getInstance().saveItemsToList(chartFiles);
		ChartJsonStore.getInstance().saveJsonList(rawJsonList, fileName);
		removeStorage(fileName);
	}
	
	public void removeChartFile(int location, int chartId)
	{
		ArrayList<ChartFileEntry> chartFiles = getChartFiles(chartId);
		// A location at or past the end is ignored, and the list is rewritten unchanged.
		if(location < chartFiles.size())
		{
			chartFiles.remove(location);
		}
		
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		ArrayList<Object> jsonStr = ChartJsonStore.getInstance().saveItemsToList(chartFiles);
		ChartJsonStore.getInstance().saveJsonList(jsonStr, fileName);
		
		int size = chartFiles.size();
		
		// An emptied list file is deleted rather than kept; the removed entry's chart file stays
		// on disk.
		if(size == 0)
		{
			removeStorage(fileName);
		}
	}
	
	/**
	 * Writes the tree to the auto path for chart_kind and chart_name; wnd_id plays no part.
	 */
	public boolean saveToStorage(ChartNode node, int wnd_id, int chart_kind, int chart_name)
	{
		HashMap<String, Object> map = ChartJsonStore.getInstance().nodeToMap(node);
		boolean success = ChartJsonStore.getInstance().saveJsonMap(map, buildStoragePath(STORAGE_AUTO, wnd_id, chart_kind, chart_name));
		return success;
	}
	
	/**
	 * Saves node under saveName, or under a forced date-time path when saveName is null or empty,
	 * and appends its entry to the chart's list. Returns false without writing anything if the
	 * name is already in any registered list.
	 */
	public boolean addChartFile(ChartNode node, int chartId, String saveName, String key, ArrayList<ArrayList<SeriesStyle>> data)
	{
		String strFileName = buildStoragePath(STORAGE_FORCED, NOT_FOUND, NOT_FOUND, NOT_FOUND);
		if(saveName == null || saveName.equals(""))
		{
			saveName = strFileName;
		}
		
		if(hasRegisteredName(saveName))
		{
			return false;
		}
		
		String fileName = String.format("%s%d.%s", ChartInfoDefine.savedFileInfoTotalKey, chartId, ChartInfoDefine.tabFileExtension);
		// The register stores the list file name, so hasRegisteredName can find this chart's
		// list later.
		registerName(fileName);
		
		Calendar cal = Calendar.getInstance();
		String dateStr = new SimpleDateFormat("yyyy.MM.dd").format(cal.getTime());
		// value holds the key argument and data the series styles; the date has the form
		// yyyy.MM.dd.
		ChartFileEntry newEntry = new ChartFileEntry();
		newEntry.key = saveName;
		newEntry.value = key;
		newEntry.date = dateStr;
		newEntry.data = data;

		ArrayList<ChartFileEntry> chartFiles = getChartFiles(chartId);
		chartFiles.add(newEntry);
		
		ArrayList<Object> rawJsonList = ChartJsonStore.getInstance().saveItemsToList(chartFiles);
		ChartJsonStore.getInstance().saveJsonList(rawJsonList, fileName);
		
		HashMap<String, Object> map = ChartJsonStore.getInstance().nodeToMap(node);	
		// The node tree goes to a file named by the save name, the same key the entry records.
		return ChartJsonStore.getInstance().saveJsonMap(map, saveName);
	}

	public boolean saveToName(ChartNode node, String strKey)
	{
		HashMap<String, Object> map = ChartJsonStore.getInstance().nodeToMap(node);
		boolean success = ChartJsonStore.getInstance().saveJsonMap(map, strKey);
		return success;
	}
	
	/**
	 * Appends saveName as a new line of the register unless a line equals it exactly, rewriting
	 * the whole file in MS949. A register that cannot be read is first made empty. If that fails,
	 * or the final write fails, the method returns with no sign of it.
	 */
	public void registerName(String saveName)
	{
		String fileContent = "";
		try 
		{
			FileInputStream fis = new FileInputStream(ChartInfoDefine.chartTabFullPath + ChartInfoDefine.savedFileListKey + "." + ChartInfoDefine.tabFileExtension);
			byte[] fileData = new byte[fis.available()];
			fis.read(fileData);
			fis.close();
			fileContent = new String(fileData, "MS949");
		} 
		catch (Exception e)
		{
			try 
			{
				File file = new File(ChartInfoDefine.resourceRoot, ChartInfoDefine.chartTabFolder);
				if (!file.exists())
				{
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(ChartInfoDefine.chartTabFullPath + ChartInfoDefine.savedFileListKey + "." + ChartInfoDefine.tabFileExtension);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write("");
				bw.flush();
				bw.close();
				osw.close();
				fos.close();
			} 
			catch (Exception ex) 
			{
				return;
			}
		} 
		String[] lines = fileContent.split("\n");
		for (int i = 0; i < lines.length; i++)
		{
			if (saveName.equals(lines[i]))
			{
				return;
			}
		}
		// Content "a\n" with saveName "b" becomes "a\nb\n", so every name ends with a newline.
		fileContent = String.valueOf(fileContent) + saveName + "\n";
		try
		{
			FileOutputStream fos = new FileOutputStream(ChartInfoDefine.chartTabFullPath + ChartInfoDefine.savedFileListKey + "." + ChartInfoDefine.tabFileExtension);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(fileContent);
			bw.flush();
			bw.close();
			osw.close();
			fos.close();
		} 
		catch (Exception ex) 
		{
			return;
		}
	}
	
	public void setValue(int dataSource, String viewType, Object value)
	{
		IndicatorSettings settings = getIndicatorSettings(dataSource);
		ObjectTable objectTable = getObjectTable(dataSource);
		// Only "-1" is made up front; another source's tables are made on first use, as loadObjects does.
		if(settings == null)
		{
			settings = new IndicatorSettings(dataSource);
			settingsByKind.put(String.format("%d", dataSource), settings);
		}
		if(objectTable == null)
		{
			objectTable = new ObjectTable(dataSource);
			objectsByKind.put(String.format("%02d", dataSource), objectTable);
		}
		
		// The value is stored only while the view type's setting is "1", otherwise it is dropped;
		// its table slot uses the code from AppUtils.viewTypeCode.
		if(settings.getSetting(viewType) != null && settings.getSetting(viewType).equals("1"))
		{
			objectTable.put(dataSource, AppUtils.viewTypeCode(viewType), viewType, value);
		}
	}
}
