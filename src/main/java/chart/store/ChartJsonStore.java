package chart.store;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import app.chart.SeriesStyle;
import app.chart.display.ThemeManager;
import chart.storage.ChartFileEntry;
import chart.geometry.Bounds;
import chart.geometry.ChartLine;
import chart.geometry.TextStyle;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartJsonStore {
    /**
     * Charset used both to decode loaded files and to encode written ones.
     */
    public static final String encoding = "UTF-8";

    /**
     * Created on the first getInstance call; ChartNode.collectByKind reaches the converters
     * through it as well.
     */
    public static ChartJsonStore mChartJsonStore = null;
    /**
     * Null until setContext is called. The asset fallback dereferences it, and the density and
     * JSON converters cast it to Activity, so those paths need an Activity here.
     */
    public Context mContext;

    public ChartJsonStore(){
    }

    /**
     * Returns the same instance on every later call; the Context is not set here.
     */
    public static ChartJsonStore getInstance(){
        if(mChartJsonStore == null) mChartJsonStore = new ChartJsonStore();
        return mChartJsonStore;
    }

    public void setContext(Context context){
        mContext = context;
    }

    // Reads the saved file; falls back to the bundled asset and stores a copy of it.
    public HashMap<String, Object> loadMap(String fileName){
        try {
            InputStream input = new FileInputStream
                    (
                    ChartInfoDefine.chartTabFullPath + fileName
                    );

            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            String strData = new String(buffer, encoding);
            JSONObject jsonObject = new JSONObject(strData);
            return jsonObjectToMap( jsonObject );
        } catch (Exception e1) {
            try {
                AssetManager assetManager = mContext.getResources().getAssets();
                InputStream input = assetManager.open(ChartInfoDefine.chartTabAssetPath + fileName);

                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();
                String strData = new String(buffer, encoding);
                JSONObject jsonObject = new JSONObject(strData);
                HashMap<String, Object> hMap = jsonObjectToMap( jsonObject );
                // The map is returned even if this write fails, because saveJsonMap reports
                // failure only through its ignored return value.
                saveJsonMap(hMap, fileName);
                return hMap;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    // Reads the saved file; falls back to the bundled asset and stores a copy of it.
    public ArrayList<Object> loadList(String fileName){
        try {
            InputStream input = new FileInputStream
                    (
                    ChartInfoDefine.chartTabFullPath + fileName
                    );

            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            String strData = new String(buffer, encoding);
            JSONArray jsonArray = new JSONArray(strData);
            return jsonArrayToList(jsonArray);
        } catch (Exception e1) {
            try {
                AssetManager assetManager = mContext.getResources().getAssets();
                InputStream input = assetManager.open(ChartInfoDefine.chartTabAssetPath + fileName);

                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();
                String strData = new String(buffer, encoding);
                JSONArray jsonArray = new JSONArray(strData);
                ArrayList<Object> pList = jsonArrayToList(jsonArray);
                saveJsonList(pList, fileName);
                return pList;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Expects a list of lists of maps, as read from JSON such as [[{..},{..}],[{..}]]. Each inner
     * map becomes a SeriesStyle through mapToIndicator, and both nesting levels and their order
     * are kept. An element that is not a list raises ClassCastException.
     */
    public ArrayList<ArrayList<SeriesStyle>> toIndicatorLists(ArrayList<Object> pList){
        ArrayList<ArrayList<SeriesStyle>> indicatorLists = new ArrayList<ArrayList<SeriesStyle>>();

        for(int i = 0; i < pList.size(); i++){
            ArrayList<SeriesStyle> indicatorList = new ArrayList<SeriesStyle>();
            ArrayList<HashMap<String, Object>> hDataList = (ArrayList<HashMap<String, Object>>)pList.get(i);
            for(int j = 0; j < hDataList.size(); j++){
                SeriesStyle indicator = mapToIndicator(hDataList.get(j));
                indicatorList.add(indicator);
            }
            indicatorLists.add(indicatorList);
        }

        return indicatorLists;
    }

    /**
     * Inverse of toIndicatorLists: builds the same two-level nesting out of plain maps, so
     * mapToJson and toJsonArray can serialise it.
     */
    public ArrayList<Object> fromIndicatorLists(ArrayList<ArrayList<SeriesStyle>> pList){
        ArrayList<Object> indicatorLists = new ArrayList<Object>();

        for(int i = 0; i < pList.size(); i++){
            ArrayList<Object> indicatorList = new ArrayList<Object>();
            ArrayList<SeriesStyle> hDataList = pList.get(i);
            for(int j = 0; j < hDataList.size(); j++){
                indicatorList.add(indicatorToMap(hDataList.get(j)));
            }
            indicatorLists.add(indicatorList);
        }

        return indicatorLists;
    }

    /**
     * The keys are the field names: "code", "codeName", "realTimePeriod" and "chartKind".
     * mapToIndicator reads the same keys, so both must change together.
     */
    public HashMap<String, Object> indicatorToMap(SeriesStyle indicator){
        HashMap<String, Object> hMap = new HashMap<String, Object>();
        hMap.put("code", indicator.code);
        hMap.put("codeName", indicator.codeName);
        hMap.put("realTimePeriod", indicator.realTimePeriod);
        hMap.put("chartKind", indicator.chartKind);

        return hMap;
    }

    /**
     * Stores the font size divided by display density, so 36 pixels at density 3.0 is written as
     * 12.0 and mapToTextStyle multiplies it back. The colour is written as unprefixed lowercase
     * hex, e.g. 0xFF336699 becomes "ff336699".
     */
    public HashMap<String, Object> textStyleToMap(TextStyle textStyle){
        HashMap<String, Object> hMap = new HashMap<String, Object>();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        hMap.put("fontSize", textStyle.fontSize/metrics.density );
        hMap.put("fontColor", String.format("%x", textStyle.fontColor) );

        return hMap;
    }

    /**
     * The colour uses the same hex form as textStyleToMap. The width is stored unscaled, unlike
     * the font size. The "dashOption" key is left out when dashPattern is null, so mapToLineStyle
     * leaves the pattern unset on reload.
     */
    public HashMap<String, Object> lineStyleToMap(ChartLine lineStyle){
        HashMap<String, Object> hMap = new HashMap<String, Object>();
        hMap.put("color", String.format("%x", lineStyle.color));
        hMap.put("width", lineStyle.width);

        if(lineStyle.dashPattern!=null){
            ArrayList<Float> dashOptions = new ArrayList<Float>();
            for(int i = 0; i<lineStyle.dashPattern.length; i++){
                dashOptions.add(lineStyle.dashPattern[i]);
            }

            hMap.put("dashOption", dashOptions);
        }


        return hMap;
    }

    /**
     * Serialises siblings in order; nodeToMap calls back into this method for each node's own
     * children, so the whole subtree is covered.
     */
    public ArrayList<Object> nodesToList(ArrayList<ChartNode> chartNodeList){
        ArrayList<Object> dataList = new ArrayList<Object>();
        for(int i = 0; i < chartNodeList.size(); i++){
            HashMap<String, Object> hMap = nodeToMap(chartNodeList.get(i));
            dataList.add(hMap);
        }

        return dataList;
    }

    /**
     * Copies every attribute, then stores the children under an array key chosen by
     * engine_object_kind. When that attribute is missing or holds an unlisted value, for example
     * 40, the children are not written at all.
     */
    public HashMap<String, Object> nodeToMap(ChartNode node){
        HashMap<String, Object> hMap = new HashMap<String, Object>();

        // Stays empty unless a recognised kind is seen, and an empty key means the children are
        // skipped below.
        String strKey = "";
        HashMap<String, Object> hAttrs = node.getAttributes();
        Set<String> keysets = hAttrs.keySet();
        for (String key : keysets)
        {
            hMap.put(key, hAttrs.get(key));

            // the object kind decides under which key the children are stored
            if(key.equals("engine_object_kind")){
                // The kind must be stored as a Number; any other type throws ClassCastException
                // here.
                if(((Number)hAttrs.get(key)).intValue()==0)
                    strKey = "chartview_array";
                else if(((Number)hAttrs.get(key)).intValue()==10)
                    strKey = "view_manager_array";
                else if(((Number)hAttrs.get(key)).intValue()==20)
                    strKey = "chart_region_array";
                else if(((Number)hAttrs.get(key)).intValue()==30)
                    strKey = "indicator_array";
                else if(((Number)hAttrs.get(key)).intValue()==31)
                    strKey = "indicator_list_array";
                else if(((Number)hAttrs.get(key)).intValue()==41)
                    strKey = "estimate_list_array";
                else if(((Number)hAttrs.get(key)).intValue()==51)
                    strKey = "assistance_list_array";
            }
        }

        if(node.hasChildren() && !strKey.equals("")){
            ArrayList<ChartNode> chartNodeList = node.getChildren();
            ArrayList<Object> dataList = nodesToList(chartNodeList);
            hMap.put(strKey, dataList);
        }



        return hMap;
    }

    /**
     * Writes the four Bounds fields under the keys that mapToRect reads back.
     */
    public HashMap<String, Object> rectToMap(Bounds rect){
        HashMap<String, Object> hMap = new HashMap<String, Object>();
        hMap.put("left", rect.left);
        hMap.put("top", rect.top);
        hMap.put("width", rect.width);
        hMap.put("height", rect.height);

        return hMap;
    }

    /**
     * Any numeric JSON type is accepted through Number. A missing realTimePeriod or chartKind
     * throws NullPointerException, while a missing code or codeName just stays null.
     */
    public SeriesStyle mapToIndicator(HashMap<String, Object> hMap){
        SeriesStyle indicator = new SeriesStyle();
        indicator.code = (String) hMap.get("code");
        indicator.codeName = (String) hMap.get("codeName");
        indicator.realTimePeriod = ((Number) hMap.get("realTimePeriod")).intValue();
        indicator.chartKind = ((Number) hMap.get("chartKind")).intValue();

        return indicator;
    }

    /**
     * A null map gives null. Otherwise this inverts textStyleToMap: 12.0 at density 3.0 becomes
     * 36.0. A missing fontSize throws NullPointerException.
     */
    public TextStyle mapToTextStyle(HashMap<String, Object> hMap){
        if(hMap==null) return null;

        TextStyle textStyle = new TextStyle();
        Number fontSize = (Number)hMap.get("fontSize");

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        textStyle.fontSize = fontSize.doubleValue() * metrics.density;

        // The stored hex string is handed to ThemeManager.resolveInt with an empty second argument
        // to obtain the int colour.
        textStyle.fontColor = ThemeManager.getInstance().resolveInt((String) hMap.get("fontColor"),"");

        return textStyle;
    }

    public ChartLine mapToLineStyle(HashMap<String, Object> hMap){
        if(hMap== null) return null;

        ChartLine lineStyle = new ChartLine();

        lineStyle.color = ThemeManager.getInstance().resolveInt((String)hMap.get("color"),"");
        // A missing width throws NullPointerException, because the value is unboxed through
        // Number.
        lineStyle.width = ((Number)hMap.get("width")).floatValue();

        // Each entry must be a Number; when the key is absent, dashPattern keeps whatever
        // ChartLine's constructor gave it.
        ArrayList<Object> dataList = (ArrayList<Object>)hMap.get("dashOption");
        if(dataList!=null){
            float[] pt = new float[dataList.size()];
            for(int i = 0; i < dataList.size(); i++){
                pt[i] = ((Number)dataList.get(i)).floatValue();
            }
            lineStyle.dashPattern = pt;
        }



        return lineStyle;
    }

    /**
     * Each element must be a map. Parent links of the returned nodes are set later, when mapToNode
     * passes this list to setChildren.
     */
    public ArrayList<ChartNode> toChartNodes(ArrayList<Object> pList){
        ArrayList<ChartNode> chartNodeList = new ArrayList<ChartNode>();

        for(int i = 0; i < pList.size(); i++){
            HashMap<String, Object> hDataList = (HashMap<String, Object>)pList.get(i);
            ChartNode node = mapToNode(hDataList);
            chartNodeList.add(node);
        }

        return chartNodeList;
    }

    /**
     * Lists stored under the six array keys become children; every other entry becomes an
     * attribute, including a non-list value under one of those keys. "indicator_array", which
     * nodeToMap writes for kind 30, is not among these keys, so it is read back as an ordinary
     * attribute holding a list. If several array keys occur, each setChildren call replaces the
     * previous children, so only one list survives.
     */
    public ChartNode mapToNode(HashMap<String, Object> hMap){
        ChartNode chartNode = new ChartNode();

        String[] keys;
        keys = hMap.keySet().toArray(new String[hMap.keySet().size()]);

        for(int i = 0; i < keys.length; i++){
            if((keys[i].equals("chartview_array") ||
                keys[i].equals("view_manager_array") ||
                keys[i].equals("chart_region_array") ||
                keys[i].equals("indicator_list_array") ||
                keys[i].equals("estimate_list_array") ||
                keys[i].equals("assistance_list_array") ) &&
                    (hMap.get(keys[i]) instanceof ArrayList) ){
                ArrayList<Object> pList = (ArrayList<Object>)hMap.get(keys[i]);
                ArrayList<ChartNode> pChildList = toChartNodes(pList);
                chartNode.setChildren(pChildList);
            }else{
                chartNode.putAttribute(keys[i], hMap.get(keys[i]));
            }
        }

        return chartNode;
    }

    /**
     * Converts each map, in order, with mapToSaveItem.
     */
    public ArrayList<ChartFileEntry> toSaveItems(ArrayList<Object> pList){
        ArrayList<ChartFileEntry> saveItems = new ArrayList<ChartFileEntry>();

        for(int i = 0; i < pList.size(); i++){
            HashMap<String, Object> hDataList = (HashMap<String, Object>)pList.get(i);
            ChartFileEntry indicatorList = mapToSaveItem(hDataList);
            saveItems.add(indicatorList);
        }

        return saveItems;
    }

    /**
     * Inverse of toSaveItems; each entry passes through saveItemToMap.
     */
    public ArrayList<Object> saveItemsToList(ArrayList<ChartFileEntry> saveItems){
        ArrayList<Object> pList = new ArrayList<Object>();

        for(int i = 0; i < saveItems.size(); i++){
            ChartFileEntry saveItem = saveItems.get(i);
            HashMap<String, Object> saveItemMap = saveItemToMap(saveItem);
            pList.add(saveItemMap);
        }

        return pList;
    }

    /**
     * Reads the keys that saveItemToMap writes. "pArray" must be present and be a list of lists,
     * because toIndicatorLists iterates it directly; a missing one throws NullPointerException.
     */
    public ChartFileEntry mapToSaveItem(HashMap<String, Object> hMap){
        ChartFileEntry saveItem = new ChartFileEntry();
        saveItem.key = (String) hMap.get("fileName");
        saveItem.value = (String) hMap.get("fileDescription");
        saveItem.date = (String) hMap.get("savedDate");
        saveItem.data = toIndicatorLists((ArrayList<Object>)hMap.get("pArray"));

        return saveItem;
    }

    /**
     * Uses the same four keys as mapToSaveItem, so the two must change together.
     */
    public HashMap<String, Object> saveItemToMap(ChartFileEntry saveItem){
        HashMap<String, Object> hSaveItemMap = new HashMap<String, Object>();
        hSaveItemMap.put("fileName", saveItem.key);
        hSaveItemMap.put("fileDescription", saveItem.value);
        hSaveItemMap.put("savedDate", saveItem.date);
        hSaveItemMap.put("pArray", fromIndicatorLists(saveItem.data));

        return hSaveItemMap;
    }

    /**
     * Each of the four keys must hold a Number; a missing one throws NullPointerException.
     */
    public Bounds mapToRect(HashMap<String, Object> hMap){
        Number left = (Number)hMap.get("left");
        Number top = (Number)hMap.get("top");
        Number width = (Number)hMap.get("width");
        Number height = (Number)hMap.get("height");
        return new Bounds(left.doubleValue(), top.doubleValue(), width.doubleValue(), height.doubleValue());
    }

    /**
     * Returns false when mapToJson throws as well, for example when mContext is not an Activity.
     */
    public boolean saveJsonMap(HashMap<String, Object> hMap, String fileName){
        try {
            JSONObject json = mapToJson(hMap);
            // Any exception, including one during the write, returns false.
            writeFile(json.toString(), fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as saveJsonMap, but for a top-level JSON array.
     */
    public boolean saveJsonList(ArrayList<Object> pList, String fileName){
        try {
            JSONArray jsonArray = toJsonArray(pList);
            writeFile(jsonArray.toString(), fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates resourceRoot/chartTabFolder when it is missing, then opens chartTabFullPath plus
     * fileName. The result of mkdirs is not checked, so a failure shows up as the IOException from
     * opening the stream.
     */
    private void writeFile(String strData, String fileName) throws IOException {
        File file = new File(ChartInfoDefine.resourceRoot, ChartInfoDefine.chartTabFolder);
        if (!file.exists()) {
            file.mkdirs();
        }

        // An existing file is truncated and replaced.
        try (FileOutputStream fileStream = new FileOutputStream(ChartInfoDefine.chartTabFullPath + fileName);
             OutputStreamWriter writer = new OutputStreamWriter(fileStream, encoding);
             BufferedWriter bufWriter = new BufferedWriter(writer)) {
            // try-with-resources closes the writers in reverse order after this flush, and an
            // IOException propagates to the save methods.
            bufWriter.write(strData);
            bufWriter.flush();
        }
    }

    // Builds a tree from the default node, overlaid by daoNode and then mainNode attributes.
    public ChartNode mergeNodes(ChartNode mainNode, ChartNode daoNode){
        // The default tree is loaded on every call. If that load fails, loadMap returns null and
        // mapToNode throws NullPointerException, so this method needs the default file or asset to
        // be readable.
        ChartNode defaultNode = mapToNode(loadMap(String.format("%s.%s", ChartInfoDefine.defaultChartNodeKey, ChartInfoDefine.tabFileExtension)));

        ChartNode rootNode = new ChartNode();
        // The root takes defaultNode's own attribute map without copying it, so the two puts below
        // write into it. That map is freshly parsed on each call, so no other node holds it.
        rootNode.setAttributes( defaultNode.getAttributes() );
        rootNode.putAllAttributes( daoNode.getAttributes() );
        rootNode.putAllAttributes( mainNode.getAttributes() );

        // One tab is built per child of mainNode; extra children of daoNode are dropped. With
        // three main children and two dao children, tabs 0 and 1 take dao's child lists, and tab 2
        // takes the children of the default's first child.
        for(int i = 0; i < mainNode.getChildCount(); i++){
            ChartNode tabNode = new ChartNode();
            ArrayList<ChartNode> childNodes;
            if(i < daoNode.getChildCount()){
                tabNode.setAttributes(new HashMap<String, Object>(defaultNode.getChild(0).getAttributes()));
                tabNode.putAllAttributes(new HashMap<String, Object>(daoNode.getChild(i).getAttributes()));
                tabNode.putAllAttributes(new HashMap<String, Object>(mainNode.getChild(i).getAttributes()));
                // Only the list is copied, and the nodes stay shared. setChildren then sets each
                // node's parent to tabNode, so daoNode's grandchildren now point at the merged
                // tab.
                childNodes = new ArrayList<ChartNode>(daoNode.getChild(i).getChildren());
            }else{
                tabNode.setAttributes(new HashMap<String, Object>(defaultNode.getChild(0).getAttributes()));
                tabNode.putAllAttributes(new HashMap<String, Object>(mainNode.getChild(i).getAttributes()));
                // The default template's grandchildren are shared and reparented the same way.
                childNodes = new ArrayList<ChartNode>(defaultNode.getChild(0).getChildren());
            }

            tabNode.setChildren(childNodes);

            rootNode.addChild(tabNode);
        }

        return rootNode;
    }

    /**
     * Recurses into values that are HashMap or ArrayList, and passes any other Map or List type to
     * put as it is. A key whose put throws, such as a non-finite double, is skipped silently, so
     * the result can have fewer keys than the map.
     */
    public JSONObject mapToJson(HashMap<String, Object> hMap){
        JSONObject json = new JSONObject();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        for (String key : hMap.keySet()) {
            try {
                if(hMap.get(key) instanceof HashMap)
                    json.put(key, mapToJson((HashMap)hMap.get(key)));
                else if(hMap.get(key) instanceof ArrayList)
                    json.put(key, toJsonArray((ArrayList)hMap.get(key)));
                else
                    json.put(key, hMap.get(key));
            }catch (Exception e){
            }
        }

        return json;
    }

    /**
     * Uses the same type dispatch as mapToJson, but without a per-element catch.
     */
    public JSONArray toJsonArray(ArrayList<Object> pList){
        JSONArray jsonArray = new JSONArray();

        for(int i = 0; i < pList.size(); i++){
            if(pList.get(i) instanceof HashMap)
                jsonArray.put(mapToJson((HashMap<String, Object>)pList.get(i)));
            else if(pList.get(i) instanceof ArrayList)
                jsonArray.put(toJsonArray((ArrayList<Object>)pList.get(i)));
            else
                jsonArray.put(pList.get(i));
        }

        return jsonArray;
    }

    /**
     * JSONObject elements become HashMaps and JSONArray elements become ArrayLists; strings,
     * numbers, booleans and JSONObject.NULL are added as they are. An element whose read throws is
     * skipped, so the list can be shorter than the array.
     */
    public ArrayList<Object> jsonArrayToList(JSONArray jsonArray){
        ArrayList<Object> pList = new ArrayList<Object>();

        for(int i = 0; i < jsonArray.length(); i++){
            try {
                if(jsonArray.get(i) instanceof JSONObject)
                    pList.add(jsonObjectToMap((JSONObject) jsonArray.get(i)));
                else if(jsonArray.get(i) instanceof JSONArray)
                    pList.add(jsonArrayToList((JSONArray) jsonArray.get(i)));
                else
                    pList.add(jsonArray.get(i));
            }catch (Exception e){
            }
        }

        return pList;
    }

    /**
     * Uses the same dispatch as jsonArrayToList. Key order is lost, because the result is a
     * HashMap.
     */
    public HashMap<String, Object> jsonObjectToMap(JSONObject json){
        HashMap<String, Object> hMap = new HashMap<String, Object>();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            try {
                if (json.get(key) instanceof JSONObject)
                    hMap.put(key, jsonObjectToMap((JSONObject) json.get(key)));
                else if (json.get(key) instanceof JSONArray)
                    hMap.put(key, jsonArrayToList((JSONArray) json.get(key)));
                else
                    hMap.put(key, json.get(key));
            }catch (Exception e){
            }
        }

        return hMap;
    }

    /**
     * Removes only the saved copy, so the next loadMap or loadList for this name falls back to the
     * asset and writes it out again.
     */
    public void deleteFile(String fileName){
        File file = new File(ChartInfoDefine.chartTabFullPath + fileName);
        if(file.exists()){
            file.delete();
        }
    }
}
