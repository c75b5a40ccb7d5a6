/*
 * Represents one menu entry as a map from column tag to text value, built from a tab-separated
 * line by parsingwithTag. The view ID is parsed once into a field and alone defines equality and
 * the hash code. Map names are ';'-separated lists indexed by the TypeMode column, and a per-view
 * value saved in the setup manager can override the chosen name. The static helpers then read
 * single characters of that name as device, market, function and size codes.
 */
package com.mirerix.common.manager.menu;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItem {

    /**
     * Column tags used as keys of the item map; they must match the header names on the first line
     * of the menu file.
     */
    public final static String MENU_ADD_HISTORY = "AddHistory";
    
    public final static String MENU_ADD_CATEGORY = "Category";
    
    public final static String MENU_ADD_MENUSEQ = "MenuSeq";
    
    public final static String MENU_ALL_MAPNAME = "AllMapName";
    
    public final static String MENU_ALL_ORIENT_MAPNAME = "AllOrientMapName";

    public final static String MENU_BUTTON_TITLE = "ButtonTitle";
    
    public final static String MENU_TITLE = "Title";
    
    public final static String MENU_TYPE_MODE = "TypeMode";
    
    public final static String MENU_VIEW_ID = "ViewID";
    
    public final static String MENU_PANELBAR_ICONS = "PanelBarIcons";
    
    public final static String MENU_SETUP_MAPNAME = "SetupMapName";
    
    /**
     * Each type code is one character at a fixed index of the map name: 2 for device, 3 for
     * market, 4 for function and 7 for size, so "ABCDEFGH" gives "C", "D", "E" and "H". Only the
     * size helper checks the length; the others need the name to reach their index, and null gives
     * an empty string.
     */
    public static String getDeviceType(String mapName) {
        if (mapName != null)
            return String.valueOf(mapName.charAt(2));
        else
            return "";
    }
    
    public static String getMapFuncType(String mapName) {
        if (mapName != null)
            return String.valueOf(mapName.charAt(4));
        else
            return "";
    }

    public static String getMapMarketType(String mapName) {
        if (mapName != null)
            return String.valueOf(mapName.charAt(3));
        else
            return "";
    }
    
    public static String getMapSizeType(String mapName) {
        if (mapName != null && mapName.length() >= 8)
            return String.valueOf(mapName.charAt(7));
        else
            return "";
    }
    
    /**
     * Pairs the i-th tab-separated value with the i-th header tag, so tagarr needs at least as
     * many entries as the line has fields; a repeated tag keeps the later value. The ViewID column
     * must be present and hold an integer, since it is trimmed and parsed with Integer.valueOf.
     */
    public static MenuItem parsingwithTag(String data, ArrayList<String> tagarr) {
        MenuItem item = new MenuItem();
        
        ArrayList<String> dataarr = new ArrayList<String>();
        int length = CommonLib.parsingCharString(data, dataarr, "\t");
        
        for (int i = 0; i < length; i++) {
            item.getItemMap().put(tagarr.get(i), dataarr.get(i));
        }
        
        String temp = item.getItemMap().get(MENU_VIEW_ID);
        temp = temp.trim();
        item.setViewID(Integer.valueOf(temp));
        
        return item;
    }
    
    private HashMap<String, String> gItemMap;
    
    private int gViewID;

    public MenuItem() {
        gItemMap = new HashMap<String, String>();
    }
    
    /**
     * Two items are equal when their view IDs match, whatever their other columns hold; hashCode
     * returns the same ID, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        
        if(o instanceof MenuItem) {
            MenuItem compitem = (MenuItem) o;
            if (compitem.getViewID() == getViewID())
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getViewID();
    }

    /**
     * 由Setup取得的 mapname取得Device類型
     * 
     * @return
     */
    public String getDeviceType() {
        return getDeviceType(getMapNamewithType(getTypeMode()));
    }
    
    public HashMap<String, String> getItemMap() {
        return gItemMap;
    }
    
    /**
     * Unlike direct map access, a missing key gives an empty string instead of null.
     */
    public String getItemValue(String key) {
        String tmp = gItemMap.get(key);
        if (tmp == null)
            return "";
        else
            return tmp;
    }
    
    /**
     * 由Setup取得的 mapname取得其功能類型
     * 
     * @return
     */
    public String getMapFuncType() {
        return getMapFuncType(getMapNamewithType(getTypeMode()));
    }

    /**
     * Reads the ViewID column afresh from the map instead of the gViewID field, with 0 as the
     * fallback passed, so it can differ from getViewID after setItemMap or setViewID.
     */
    public int getMapID() {
        String id = getItemValue(MENU_VIEW_ID);
        return ComStrLib.stringToInt(id, 0);
    }

    /**
     * 由Setup取得的 mapname取得其市場類型
     * 
     * @return
     */
    public String getMapMarketType() {
        return getMapMarketType(getMapNamewithType(getTypeMode()));
    }
    
    /**
     * 由TYPE來取得MapName
     * 
     * @param typemode
     * @return
     */
    public String getMapNamewithType(int typemode) {
        if(gItemMap == null) {
            return "";
        }
        
        // AllMapName must be present; with "A;B;C", typemode 1 picks "B", while 3 or -1 falls back
        // to "A".
        String[] maparr = gItemMap.get(MENU_ALL_MAPNAME).split(";");
        String mapname = "";
        
        if (typemode < maparr.length && typemode >= 0)
            mapname = maparr[typemode];
        else
            mapname = maparr[0];
        
        // A non-empty value saved in setup under "<ViewID>_Mapname", for example "12_Mapname",
        // overrides the name picked from the list; the lookup is skipped when the app or its setup
        // manager is not available.
        String key = gItemMap.get(MENU_VIEW_ID)+"_Mapname";
        if(BaseMyApp.getInstance() != null && BaseMyApp.getInstance().getSetupManager() != null) {
            String rval = BaseMyApp.getInstance().getSetupManager().lu_getStringForKeywithDefaultwithSave(key, "", false);
            if(!rval.equalsIgnoreCase("")) {
                mapname = rval;
            }
        }
        return mapname;
    }
    
    /**
     * 由Setup取得的 mapname取得其尺寸類型
     * 
     * @return
     */
    public String getMapSizeType() {
        return getMapSizeType(getMapNamewithType(getTypeMode()));
    }

    /**
     * Uses the same index choice as getMapNamewithType, but on the AllOrientMapName column and
     * without the setup override.
     */
    public String getOrientMapNamewithType(int typemode) {
        String[] maparr = gItemMap.get(MENU_ALL_ORIENT_MAPNAME).split(";");
        String mapname = "";
        
        if (typemode < maparr.length && typemode >= 0)
            mapname = maparr[typemode];
        else
            mapname = maparr[0];
            
        return mapname;
    }
    
    public int getTypeMode() {
        String typemode = gItemMap.get(MENU_TYPE_MODE);
        return ComStrLib.stringToInt(typemode, 0);
    }

    public int getViewID() {
        return gViewID;
    }
    
    /**
     * An orientation map name of exactly "N" marks an item with no orientation view.
     */
    public boolean hasOrientView() {
        String map = getOrientMapNamewithType(getTypeMode());
        if (map.equals("N"))
            return false;
        else
            return true;
    }
    
    /**
     * Only the exact value "Y" counts; a missing column or any other text, including lowercase
     * "y", gives false.
     */
    public boolean isAddHistory() {
        String addhistory = gItemMap.get(MENU_ADD_HISTORY);
        if (addhistory == null)
            return false;
        else {
            if (addhistory.equals("Y"))
                return true;
            else
                return false;
        }
    }
    
    public void setItemMap(HashMap<String, String> map) {
        gItemMap = map;
    }

    public void setViewID(int viewID) {
        gViewID = viewID;
    }
    
}
