/*
 * Lazily created singleton over two documents loaded through ChartJsonStore.loadMap. The first is
 * a settings document whose GeneralSetting, ChartSetting, IndicatorSetting and SaveList sections
 * are cached in fields; the second is a board document kept whole. ChartJsonStore's Context must
 * be set before the first getInstance call, because loading may read assets and parse JSON. The
 * value getters read one key from a cached section, and getNestedValue follows a key path through
 * nested maps.
 */
package chart.store;

import java.util.HashMap;

public class ChartSettings {
    public static ChartSettings mChartSettings = null;

    public final String settingFileName = "quarinex_chartsetting_text.json";
    public final String boardFileName = "quarinex_chartboard_text.json";
    
    public HashMap<String, Object> settingRoot = null;
    public HashMap<String, Object> boardRoot = null;
    
    public HashMap<String, Object> generalSetting = null;
    public HashMap<String, Object> chartSetting = null;
    public HashMap<String, Object> indicatorSetting = null;

    public HashMap<String, Object> saveList = null;

    public ChartSettings(){
        settingRoot = new HashMap<String, Object>();
        // loadMap returns null when both the file and the asset fail; the section getters below
        // then throw NullPointerException from this constructor.
        settingRoot = ChartJsonStore.getInstance().loadMap(settingFileName);

        boardRoot = new HashMap<String, Object>();
        boardRoot = ChartJsonStore.getInstance().loadMap(boardFileName);

        generalSetting = new HashMap<String, Object>();
        // These fields hold the section maps from inside settingRoot, so edits within a section
        // show through both. A new section map put into settingRoot does not update them.
        generalSetting = getGeneralSetting();

        chartSetting = new HashMap<String, Object>();
        chartSetting = getChartSetting();

        indicatorSetting = new HashMap<String, Object>();
        indicatorSetting = getIndicatorSetting();

        saveList = new HashMap<String, Object>();
        saveList = getSaveList();

    }

    public static ChartSettings getInstance(){
        if(mChartSettings==null) mChartSettings  = new ChartSettings();
        return mChartSettings;
    }

    public HashMap<String, Object> getGeneralSetting(){
        HashMap<String, Object> root = settingRoot;
        HashMap<String, Object> general;
        general = (HashMap<String, Object>)root.get("GeneralSetting");

        return general;
    }



    public HashMap<String, Object> getChartSetting(){
        HashMap<String, Object> root = settingRoot;
        HashMap<String, Object> chart;
        chart = (HashMap<String, Object>)root.get("ChartSetting");

        return chart;
    }

    public HashMap<String, Object> getIndicatorSetting(){
        HashMap<String, Object> root = settingRoot;
        HashMap<String, Object> indicator;
        indicator = (HashMap<String, Object>)root.get("IndicatorSetting");
        return indicator;
    }

    public String getTitle(){
        HashMap<String, Object> root = settingRoot;
        // String.valueOf turns a missing Title into the text "null" rather than returning null.
        return String.valueOf(root.get("Title"));
    }

    public HashMap<String, Object> getSaveList(){
        HashMap<String, Object> root = settingRoot;
        HashMap<String, Object> saveList;
        saveList = (HashMap<String, Object>)root.get("SaveList");
        return saveList;
    }

    public HashMap<String, Object>  getBoardRoot(){
        return boardRoot;
    }

    public Object getChartSettingValue(String type){
        // Gives null for a missing key, but throws when the ChartSetting section was absent and
        // this field is null.
        return chartSetting.get(type);
    }

    public Object getIndicatorValue(String type){
        return indicatorSetting.get(type);
    }

    public Object getSaveValue(String type){
        return saveList.get(type);
    }

    public Object getGeneralValue(String type){
        return generalSetting.get(type);
    }

    /**
     * Needs at least one key. For example, keys ("ChartSetting", "x", "y") read
     * map.get("ChartSetting"), then recurse with ("x", "y"). Any missing level returns null, and
     * an intermediate value that is not a HashMap throws ClassCastException.
     */
    public Object getNestedValue(HashMap<String, Object> map, String... keys){
        if(map==null) return null;

        if(keys.length == 1) {
            return map.get(keys[0]);
        }else{
            //String[]퍼뜨리기
            String[] nextPassKey = new String[keys.length - 1];
            for(int i = 0; i < nextPassKey.length; i++){
                nextPassKey[i] = keys[i+1];
            }

            return getNestedValue((HashMap<String, Object>)map.get(keys[0]), nextPassKey );
        }
    }
}
