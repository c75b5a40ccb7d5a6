/*
 * Reads and writes the chart engine's JSON settings files. It converts between org.json values and
 * nested HashMap/ArrayList trees, and between those trees and chart model objects such as
 * AxChartNode, ChartLine, ChartFont, ChartRect, AxChartDataProperty and SavedFileInfo. A load
 * tries the storage output folder first; if that fails for any reason, it reads the same name from
 * the bundled assets and writes a copy to storage, so the next load finds it there. The Context
 * set through setContext is used for asset access, and several methods cast it to an Activity to
 * read display metrics, so it must be set before those methods run.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.setting.SavedFileInfo;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AxChartJsonParser {

	/**
	 * Created on the first call to getInstance and reused by every later call, so the Context
	 * given to setContext is shared by all callers.
	 */
	private static AxChartJsonParser singleton = null;
	public static AxChartJsonParser getInstance() {	

        if(singleton == null) {	        	
            singleton = new AxChartJsonParser();
        }
        return singleton;		
    }		
	
	
	
	
	private static final String STRING_ENCODING = "UTF-8";

	/**
	 * Stays null until setContext runs. The asset fallback and every method that reads display
	 * metrics dereference it.
	 */
	private Context m_pContext;

	
	public void setContext(Context context)
	{
		m_pContext = context;
	}
	
	/**
	 * Returns the top-level JSON object of the named file as a nested map, or null when both the
	 * storage file and the asset fail. Any exception on the storage path sends control to the
	 * fallback: a missing file, an I/O error, or text that is not a JSON object. For example, on
	 * first run the storage file does not exist, so the asset is parsed and copied to storage, and
	 * the next call reads the copy.
	 */
	public HashMap<String, Object> loadFileToHash(String strFileName)
	{
		HashMap<String, Object> hash = null;
		
		try
		{
			InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);

			byte[] data = new byte[is.available()];

			is.read(data);
			is.close();

			String jsonString = new String(data, "UTF-8");

			JSONObject jsonObj = new JSONObject(jsonString);
			
			hash = convertJSONtoHash(jsonObj);
		}
		catch (Exception e)
		{
			// Fall back to the bundled asset and copy it to storage
			try
			{
				InputStream is = m_pContext.getResources().getAssets().open(ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + strFileName);
	
				byte[] data = new byte[is.available()];
	
				is.read(data);
				is.close();
	
				String jsonString = new String(data, "UTF-8");
	
				JSONObject jsonObj = new JSONObject(jsonString);
				
				hash = convertJSONtoHash(jsonObj);
				
				// The boolean result of the copy is not checked, so a failed write still returns
				// the map parsed from the asset.
				saveHashtoFilewithFileName(hash, strFileName);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}
		
		return hash;
	}
	
	/**
	 * Same two-step load as loadFileToHash, but the file's top-level value must be a JSON array. A
	 * storage file holding an object fails to parse here and falls back to the asset.
	 */
	public ArrayList<Object> loadFileToArray(String strFileName)
	{
		ArrayList<Object> array = null;
		
		try
		{
			InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);

			byte[] data = new byte[is.available()];

			is.read(data);
			is.close();

			String jsonString = new String(data, "UTF-8");

			JSONArray jsonArray = new JSONArray(jsonString);
			
			array = convertJSONtoArray(jsonArray);
		}
		catch (Exception e)
		{
			// Fall back to the bundled asset and copy it to storage
			try
			{
				InputStream is = m_pContext.getResources().getAssets().open(ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + strFileName);
	
				byte[] data = new byte[is.available()];
	
				is.read(data);
				is.close();
	
				String jsonString = new String(data, "UTF-8");
	
				JSONArray jsonArray = new JSONArray(jsonString);
				
				array = convertJSONtoArray(jsonArray);
				
				saveArraytoFilewithFileName(array, strFileName);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
		}
		
		return array;
	}
	
	
	/**
	 * Does nothing when the file is absent. The result of delete is not checked.
	 */
	public void deleteFile(String strFileName)
	{
		File file = new File(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
		
		if (file.exists())
		{
			file.delete();
		}
	}
	
	
	/**
	 * Recurses through the object: JSONObject values become HashMaps, JSONArray values become
	 * ArrayLists, and every other value is stored as org.json returned it (String, Number, Boolean
	 * or JSONObject.NULL). A key whose conversion throws is left out of the map without any
	 * report.
	 */
	public HashMap<String, Object> convertJSONtoHash(JSONObject json)
	{
		HashMap<String,Object> hash = new HashMap<String,Object>();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				

		Iterator<String> itr = json.keys();
		
		while(itr.hasNext())
		{
			String strKey = itr.next();
			
			try
			{
				if(json.get(strKey) instanceof JSONObject)
				{
					hash.put(strKey, convertJSONtoHash((JSONObject)json.get(strKey)));
				}
				else if(json.get(strKey) instanceof JSONArray)
				{
					hash.put(strKey, convertJSONtoArray((JSONArray)json.get(strKey)));
				}
				else
				{
					hash.put(strKey, json.get(strKey));
				}
			}
			catch (Exception e)
			{
				
				
			}
		}
		
		return hash;
	}
	
	/**
	 * Keeps the JSON index order. An element whose conversion throws is skipped, so the result can
	 * be shorter than the input and later elements move down by one index.
	 */
	public ArrayList<Object> convertJSONtoArray(JSONArray json)
	{
		ArrayList<Object> array  = new ArrayList<Object>();
		
		for(int i = 0 ; i < json.length() ; i++)
		{
			try
			{
				if(json.get(i) instanceof JSONObject)
				{
					array.add(convertJSONtoHash((JSONObject)json.get(i)));
				}
				else if(json.get(i) instanceof JSONArray)
				{
					array.add(convertJSONtoArray((JSONArray)json.get(i)));
				}
				else
				{
					array.add(json.get(i));
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		
		
		return array;
	}
	
	/**
	 * Returns true only when both the conversion and the write complete. Any existing file of that
	 * name is replaced.
	 */
	public boolean saveHashtoFilewithFileName(HashMap<String, Object> hash, String strFileName)
	{
		boolean result = false;
		
		try
		{
			JSONObject json = convertHashtoJSON(hash);
			
			writeFile(json.toString(), strFileName);
			
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			result = false;
		}
		
		return result;
	}
	
	/**
	 * Array counterpart of saveHashtoFilewithFileName, with the same true or false result rule.
	 */
	public boolean saveArraytoFilewithFileName(ArrayList<Object> array, String strFileName)
	{
		boolean result = false;
		
		try
		{
			JSONArray json = convertArraytoJSON(array);
			
			writeFile(json.toString(), strFileName);
			
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Creates the output folder when missing and writes the text as UTF-8. The file is closed also
	 * when the write throws.
	 */
	private void writeFile(String jsonString, String strFileName) throws IOException
	{
		File dir = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);
		
		if (!dir.exists())
		{				
			// The result of mkdirs is not checked. If the folder still does not exist, the
			// FileOutputStream constructor below throws and the save method reports false.
			dir.mkdirs();
		}
		
		// Opening a FileOutputStream truncates any existing file. The try-with-resources closes
		// the three writers in reverse order of opening.
		try (FileOutputStream fos = new FileOutputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
				OutputStreamWriter osw = new OutputStreamWriter(fos, STRING_ENCODING);
				BufferedWriter bw = new BufferedWriter(osw))
		{
			bw.write(jsonString);
			
			bw.flush();
		}
	}
	
	/**
	 * Inverse of convertJSONtoHash: HashMap values (including subclasses) recurse as objects and
	 * ArrayList values recurse as arrays. Under org.json rules, a null value removes the key
	 * rather than writing JSON null. A put that throws, for example on a non-finite number, drops
	 * only that key.
	 */
	public JSONObject convertHashtoJSON(HashMap<String, Object> hash)
	{
		JSONObject json = new JSONObject();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				

		Iterator<String> itr = hash.keySet().iterator();
		
		while(itr.hasNext())
		{
			String strKey = itr.next();
			
			try
			{
				if(hash.get(strKey) instanceof HashMap)
				{
					json.put(strKey, convertHashtoJSON((HashMap<String,Object>)hash.get(strKey)));
				}
				else if(hash.get(strKey) instanceof ArrayList)
				{
					json.put(strKey, convertArraytoJSON((ArrayList<Object>)hash.get(strKey)));
				}
				else
				{
					json.put(strKey, hash.get(strKey));
				}
			}
			catch (Exception e)
			{
				
				
			}
		}
		
		return json;
	}
	
	/**
	 * Unlike the map conversion, this loop has no try block, so an exception from an element
	 * propagates to the caller. Nested maps still catch their own per-key errors.
	 */
	public JSONArray convertArraytoJSON(ArrayList<Object> array)
	{
		JSONArray json  = new JSONArray();
		
		for(int i = 0 ; i < array.size() ; i++)
		{
			if(array.get(i) instanceof HashMap)
			{
				json.put(convertHashtoJSON((HashMap<String,Object>)array.get(i)));
			}
			else if(array.get(i) instanceof ArrayList)
			{
				json.put(convertArraytoJSON((ArrayList<Object>)array.get(i)));
			}
			else
			{
				json.put(array.get(i));
			}
		}
		
		
		
		return json;
	}
	
	
	/**
	 * Copies every attribute, and uses engine_object_kind to choose the key that will hold the
	 * children. Kinds 0, 10, 20, 30, 31, 41 and 51 map to the keys below. Kind 40, any other kind,
	 * or a missing kind leaves the key empty, and then the children are not written. The kind must
	 * be a Number, or the cast throws ClassCastException. Example: a node of kind 20 with two
	 * children gets "chart_region_array" holding two maps.
	 */
	public HashMap<String, Object> convertChartNodeToHash(AxChartNode node)
	{
		HashMap<String, Object> hashFinal = new HashMap<String, Object>();
		HashMap<String, Object> hashOrigin = node.getAttributes();
		String strArrayKey = "";
		
		Iterator<String> itr = hashOrigin.keySet().iterator();
		
		while(itr.hasNext())
		{
			String strKey = itr.next();
			
			hashFinal.put(strKey, hashOrigin.get(strKey));
			
			if(strKey.equals("engine_object_kind"))
			{
				if(((Number)hashOrigin.get(strKey)).intValue() == 0)
				{
					strArrayKey = "chartview_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 10)
				{
					strArrayKey = "view_manager_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 20)
				{
					strArrayKey = "chart_region_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 30)
				{
					strArrayKey = "indicator_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 31)
				{
					strArrayKey = "indicator_list_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 40)
				{
					// kind 40 has no child array key
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 41)
				{
					strArrayKey = "estimate_list_array";
				}
				else if(((Number)hashOrigin.get(strKey)).intValue() == 51)
				{
					strArrayKey = "assistance_list_array";
				}
			}
		}
		// Children are written only when the node has children and a child key was chosen.
		if(node.hasChildNodes() && !strArrayKey.equals(""))
		{
			hashFinal.put(strArrayKey, convertChartNodeArrayToArray(node.getChildNodes()));
		}
		
		return hashFinal;
	}
	/**
	 * Preserves child order. Each node's own children are converted recursively through
	 * convertChartNodeToHash.
	 */
	public ArrayList<Object> convertChartNodeArrayToArray(ArrayList<AxChartNode> arrayChartNode)
	{
		ArrayList<Object> array = new ArrayList<Object>();
		for(int i = 0 ; i < arrayChartNode.size() ; i++)
		{
			array.add(convertChartNodeToHash(arrayChartNode.get(i)));
		}
		
		return array;
	}
	/**
	 * Builds a merged node whose top-level attributes are applied in the order default, then
	 * nodeCurrent, then nodeCV. The number of children follows nodeCV. The default comes from the
	 * DEFAULT_CHARTNODE file through the storage-then-asset load, so that file must load and must
	 * have at least one child, which serves as the template for every child.
	 */
	public AxChartNode convertHashtoMultiChartNodewithCurrentChartNode(AxChartNode nodeCV, AxChartNode nodeCurrent)
	{

		AxChartNode nodeDefault = convertHashtoChartNode(loadFileToHash(String.format("%s.%s", ChartInfoDefine.DEFAULT_CHARTNODE, ChartInfoDefine.FILE_EXTENSION)));
		
		AxChartNode node = new AxChartNode();
		AxChartNode nodeChild;
		
		node.setAttributes(nodeDefault.getAttributes());
		
		node.putAttributes(nodeCurrent.getAttributes());
		node.putAttributes(nodeCV.getAttributes());
		
		for(int i = 0 ; i < nodeCV.getChildCount() ; i++)
		{
			nodeChild = new AxChartNode();
			// Example with nodeCV holding 3 children and nodeCurrent holding 2: children 0 and 1
			// layer the template, nodeCurrent's child and nodeCV's child, and keep nodeCurrent's
			// grandchildren. Child 2 gets only the template and nodeCV's attributes, plus the
			// template's grandchildren.
			if(i < nodeCurrent.getChildCount())
			{
				// Each source map and child list is wrapped in a new HashMap or ArrayList, so the
				// merged child does not share those container objects with the source nodes.
				nodeChild.setAttributes(new HashMap<String,Object>(nodeDefault.getChildNode(0).getAttributes()));
				nodeChild.putAttributes(new HashMap<String,Object>(nodeCurrent.getChildNode(i).getAttributes()));
				nodeChild.putAttributes(new HashMap<String,Object>(nodeCV.getChildNode(i).getAttributes()));
				nodeChild.setChildNodes(new ArrayList<AxChartNode>(nodeCurrent.getChildNode(i).getChildNodes()));
			}
			else
			{
				nodeChild.setAttributes(new HashMap<String,Object>(nodeDefault.getChildNode(0).getAttributes()));
				nodeChild.putAttributes(new HashMap<String,Object>(nodeCV.getChildNode(i).getAttributes()));
				nodeChild.setChildNodes(new ArrayList<AxChartNode>(nodeDefault.getChildNode(0).getChildNodes()));
			}
			node.addChildNode(nodeChild);
		}
			
		return node;
	}
	/**
	 * A recognized child-array key holding an ArrayList becomes the node's children. Every other
	 * key, and a recognized key whose value is not a list, is stored as an attribute through
	 * putAttributewithData.
	 */
	public AxChartNode convertHashtoChartNode(HashMap<String, Object> hash)
	{
		AxChartNode axChartNode = new AxChartNode();

		Iterator<String> itr = hash.keySet().iterator();
		
		while(itr.hasNext())
		{
			String strKey = itr.next();
			
			if((strKey.equals("chartview_array") || 
					strKey.equals("view_manager_array") || 
					strKey.equals("chart_region_array") ||
					strKey.equals("indicator_list_array") ||
					strKey.equals("estimate_list_array") ||
					strKey.equals("assistance_list_array")) &&
					hash.get(strKey) instanceof ArrayList)
			{
				axChartNode.setChildNodes(convertArraytoChartNodeArray((ArrayList<Object>)hash.get(strKey)));
			}
			else
			{
				axChartNode.putAttributewithData(strKey, hash.get(strKey));
			}
		}

		
		
		return axChartNode;
	}

	/**
	 * Every element must be a HashMap, or the cast throws ClassCastException. Order is preserved.
	 */
	public ArrayList<AxChartNode> convertArraytoChartNodeArray(ArrayList<Object> arr)
	{
		ArrayList<AxChartNode> arrChartNode = new ArrayList<AxChartNode>();
		
		for(int i = 0 ; i < arr.size() ; i++)
		{
			arrChartNode.add(convertHashtoChartNode((HashMap<String,Object>)arr.get(i)));
		}
		return arrChartNode;
	}
	
	
	/**
	 * A null map gives a null line. The color string is resolved through AxChartColorManager.
	 * "width" must be present, because unboxing a missing Number throws NullPointerException.
	 * "dashOption" is optional; for example, [4, 2] becomes the float array {4.0, 2.0}.
	 */
	public ChartLine convertHashtoChartLine(HashMap<String, Object> hash)
	{
		ChartLine cl = null;
		
		if(hash == null)
		{
			return cl;
		}
				
		cl = new ChartLine();
		
		cl.color = AxChartColorManager.sharedChartColorManager().getIntColor((String)hash.get("color"), "");
		Number width = (Number)hash.get("width");
		
		cl.width = (float)width.floatValue();
		
		ArrayList<Object> tempArr = (ArrayList<Object>)hash.get("dashOption");
		if(tempArr != null)
		{
			float temp[] = new float[tempArr.size()];
			for(int i = 0 ; i < tempArr.size() ; i++)
			{
				temp[i] = ((Number)tempArr.get(i)).floatValue();
			}
			cl.dashOption = temp;
		}
		
		return cl;
	}
	
	/**
	 * The color is written with %x as lowercase hex without leading zeros. For example, 255
	 * becomes "ff", and a negative int such as -1 becomes "ffffffff". "dashOption" is omitted when
	 * the array is null.
	 */
	public HashMap<String, Object> convertChartLinetoHash(ChartLine cl)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		hash.put("color", String.format("%x",cl.color));
		hash.put("width", cl.width);
		
		float temp[] = cl.dashOption;
		if(temp != null)
		{
			ArrayList<Object> tempArr = new ArrayList<Object>();
			for(int i = 0 ; i < temp.length ; i++)
			{
				tempArr.add(temp[i]);
			}
			hash.put("dashOption", tempArr);
		}
		
		return hash;
	}
	
	/**
	 * The file stores a density-independent size, and it is scaled to the screen here. For
	 * example, fontSize 12 at density 2.0 gives 24.0. A missing fontSize throws
	 * NullPointerException.
	 */
	public ChartFont convertHashtoChartFont(HashMap<String, Object> hash)
	{
		ChartFont cf = null;
		
		if(hash == null)
		{
			return cf;
		}
				
		cf = new ChartFont();
		
		Number fontSize = (Number)hash.get("fontSize");
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		cf.fontSize = (double)fontSize.doubleValue() * outMetrics.density;
		cf.fontColor = AxChartColorManager.sharedChartColorManager().getIntColor((String)hash.get("fontColor"), "");
		
		
		return cf;
	}
	/**
	 * Divides by the same density used when reading. For example, 24.0 at density 2.0 is saved as
	 * 12.0, so the file value round-trips unchanged on the same screen.
	 */
	public HashMap<String, Object> convertChartFonttoHash(ChartFont cf)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		hash.put("fontSize", cf.fontSize/outMetrics.density);
		hash.put("fontColor", String.format("%x",cf.fontColor));
		
		return hash;
	}
	
	/**
	 * All four keys are required, and a null map is not checked here as it is for lines and fonts.
	 * Each number is widened to double for the constructor.
	 */
	public ChartRect convertHashtoChartRect(HashMap<String, Object> hash)
	{
		Number left = (Number)hash.get("left");
		Number top = (Number)hash.get("top");
		Number width = (Number)hash.get("width");
		Number height = (Number)hash.get("height");
		
		ChartRect cr = new ChartRect((double)left.doubleValue(),(double)top.doubleValue(),(double)width.doubleValue(),(double)height.doubleValue());
		
		return cr;
	}
	public HashMap<String, Object> convertChartRecttoHash(ChartRect cr)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		hash.put("left", cr.left);
		hash.put("top", cr.top);
		hash.put("width", cr.width);
		hash.put("height", cr.height);
		
		return hash;
	}
	
	
	/**
	 * Writes the two strings and the two numeric fields under fixed keys that match
	 * convertHashtoChartDataProperty.
	 */
	public HashMap<String, Object> convertChartDataPropertytoHash(AxChartDataProperty info)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		hash.put("code", info.code);
		hash.put("codeName", info.codeName);
		
		Number num1 = (Number)info.realTimePeriod;
		hash.put("realTimePeriod", num1);
		
		Number num2 = (Number)info.chartKind;
		hash.put("chartKind", num2);
		
		return hash;
	}
	public AxChartDataProperty convertHashtoChartDataProperty(HashMap<String, Object> hash)
	{
		AxChartDataProperty info = new AxChartDataProperty();
		
		info.code = (String)hash.get("code");
		info.codeName = (String)hash.get("codeName");
		// intValue truncates any fractional value that was read, so 2.7 becomes 2.
		info.realTimePeriod = ((Number)hash.get("realTimePeriod")).intValue();
		info.chartKind = ((Number)hash.get("chartKind")).intValue();
		
		return info;
	}
	
	/**
	 * Keeps both index levels: outer list i, inner item j maps to array1[i][j] as a hash.
	 */
	public ArrayList<Object> convertChartDataPropertyDoubleArraytoArray(ArrayList<ArrayList<AxChartDataProperty>> infoArray1)
	{
		ArrayList<Object> array1 = new ArrayList<Object>();
		
		for( int i = 0 ; i < infoArray1.size() ; i++)
		{
			ArrayList<Object> array2 = new ArrayList<Object>();
			ArrayList<AxChartDataProperty> infoArray2 = infoArray1.get(i);
			for(int j = 0 ; j < infoArray2.size() ; j++)
			{
				array2.add(convertChartDataPropertytoHash(infoArray2.get(j)));
			}
			array1.add(array2);
		}
		
		return array1;
		
	}
	/**
	 * Each outer element must be an ArrayList and each inner element a HashMap, or the casts throw
	 * ClassCastException.
	 */
	public ArrayList<ArrayList<AxChartDataProperty>> convertArraytoChartDataPropertyDoubleArray(ArrayList<Object> array1)
	{

		ArrayList<ArrayList<AxChartDataProperty>> infoArray1 = new ArrayList<ArrayList<AxChartDataProperty>>();
		
		for( int i = 0 ; i < array1.size() ; i++)
		{
			ArrayList<AxChartDataProperty> infoArray2 = new ArrayList<AxChartDataProperty>();
			ArrayList<Object> array2 = (ArrayList<Object>)array1.get(i);
			for(int j = 0 ; j < array2.size() ; j++)
			{
				infoArray2.add(convertHashtoChartDataProperty((HashMap<String,Object>)array2.get(j)));
			}
			infoArray1.add(infoArray2);
		}
		
		
		
		return infoArray1;
	}
	
	/**
	 * pArray must be non-null, because it is iterated to build the nested "pArray" list.
	 */
	public HashMap<String, Object> convertSavedFileInfotoHash(SavedFileInfo pInfo)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		hash.put("fileName", pInfo.fileName);
		hash.put("fileDescription", pInfo.fileDescription);
		hash.put("savedDate", pInfo.savedDate);
		hash.put("pArray", convertChartDataPropertyDoubleArraytoArray(pInfo.pArray));
		
		return hash;
	}
	public SavedFileInfo convertHashtoSavedFileInfo(HashMap<String, Object> hash)
	{
		SavedFileInfo pInfo = new SavedFileInfo();
		
		pInfo.fileName = (String)hash.get("fileName");
		pInfo.fileDescription = (String)hash.get("fileDescription");
		pInfo.savedDate = (String)hash.get("savedDate");
		// A missing "pArray" key gives null here, and the nested conversion then throws
		// NullPointerException when it reads the size.
		pInfo.pArray = convertArraytoChartDataPropertyDoubleArray((ArrayList<Object>)hash.get("pArray"));
		return pInfo;
	}
	
	
	/**
	 * Maps each SavedFileInfo through convertSavedFileInfotoHash, preserving list order.
	 */
	public ArrayList<Object> convertSavedFileInfoArraytoArray(ArrayList<SavedFileInfo> infoArray)
	{
		ArrayList<Object> array = new ArrayList<Object>();
		
		for( int i = 0 ; i < infoArray.size() ; i++)
		{
			array.add(convertSavedFileInfotoHash(infoArray.get(i)));
		}
		
		return array;
	}
	/**
	 * Every element must be a HashMap in the layout written by convertSavedFileInfotoHash.
	 */
	public ArrayList<SavedFileInfo> convertArraytoSavedFileInfoArray(ArrayList<Object> array)
	{
		ArrayList<SavedFileInfo> infoArray = new ArrayList<SavedFileInfo>();
		
		for( int i = 0 ; i < array.size() ; i++)
		{
			infoArray.add(convertHashtoSavedFileInfo((HashMap<String,Object>)array.get(i)));
		}
		
		return infoArray;
	}
	
	
	
}
