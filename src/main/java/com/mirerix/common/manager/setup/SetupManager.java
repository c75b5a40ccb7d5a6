/*
 * Persists strings, string arrays and string maps through KwStorage under a chosen save file, and
 * exposes lu_ wrappers that convert to and from LuaArray and LuaMap. The save file is the global
 * file, a per-login file built from the Base64 login ID plus an optional "_appEnv" suffix, or the
 * package name for two device keys. It also keeps the bottom menu-bar setup. menuBarItems holds
 * one list of view IDs per profile, read from the "ButtomBar"/"MenuItemN" system config.
 * MenuItemList wraps every menu-manager item, sorted by MenuSeq, with a 1-based position per
 * profile. onCreate must load the bar lists before rebuilding positions, and setting a new ID list
 * re-positions and saves it back to config.
 */
package com.mirerix.common.manager.setup;

import android.util.Base64;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.menu.MenuItem;
import com.mirerix.common.storage.KwStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupManager implements IMyAppManager {

	/**
	 * Pairs a menu item with its key in the menu manager's map. The Position array is sized from
	 * menuBarProfiles when the object is built, so a later change to that count leaves existing
	 * arrays at the old length.
	 */
	public class MenuItemCls
	{
		public Integer iViewId;
		public MenuItem mItem;
		public int Position[] ;	// array of profile position. 0 means not in
								// this prof
		public MenuItemCls(Integer iViewId, MenuItem item) {
			super();
			this.iViewId = iViewId;
			this.mItem = item;
			// init data
			Position = new int[menuBarProfiles];
			Arrays.fill(Position, 0);
		}
	}

	/**
	 * Compares the MenuSeq values as strings, so "10" sorts before "9" unless the values share a
	 * width. Arguments that are not MenuItemCls throw ClassCastException.
	 */
	public class ComparatorMenuSeq implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {

			MenuItemCls p1 = (MenuItemCls) lhs;
			MenuItemCls p2 = (MenuItemCls) rhs;

			return p1.mItem.getItemValue("MenuSeq").compareTo(
					p2.mItem.getItemValue("MenuSeq"));
		}
	}

	/**
	 * Save-file name used for global data, and also the fallback when there is no usable login ID.
	 */
	public final static String GlobalFile = "GlobalFile";
	// maximum profiles
	public int menuBarProfiles = 1;
	/**
	 * Returned to Lua by lu_getMenuBarItemMaximum; nothing in this class reads it otherwise.
	 */
	public int menuBarItemMaximun = 5;
	// item functions
	public List<ArrayList<String>> menuBarItems = new ArrayList<ArrayList<String>>();
	/**
	 * The profile index that every lu_ menu-bar method works on.
	 */
	public int                     menuBarItemDefaultIdx = 0;
	
    /**
     * Rebuilt from scratch by ResetAllMenuBarItemsOrder and kept in MenuSeq order after that.
     */
    public ArrayList<MenuItemCls>  MenuItemList = new ArrayList<MenuItemCls>();
    
	/**
	 * With group true, or with no real login ID, the result is GlobalFile. Otherwise it is the
	 * login ID in Base64 with DEFAULT flags, which ends the text with a newline. A non-empty
	 * appEnv is then appended after "_". Example: login "ab" with appEnv "dev" gives "YWI=\n_dev".
	 */
	private String getSaveFile(boolean group) {
		String saveFile = GlobalFile;
		if(group==false){
			String lID = BaseMyApp.getInstance().getAccountManager().getLoginID();
			if (CommonLib.isRealString(lID)) {
				saveFile = Base64.encodeToString(lID.getBytes(),Base64.DEFAULT);
				String appenv = BaseMyApp.getInstance().appEnv;
				if (!appenv.equalsIgnoreCase(""))
					saveFile = saveFile + "_" + appenv;

			}
		}
		return saveFile;
	}

    /**
     * Matched case-insensitively, so "OpenUDID" also counts as a package key.
     */
    private boolean isPackageFile(String key){
    	if(key.equalsIgnoreCase("registration_id")||key.equalsIgnoreCase("openudid")){
    		return true;
    	}
    	return false;
    }

	/**
	 * Uses KwStorage's default file, with no per-login or global file chosen.
	 */
	public ArrayList<String> getArrayForKey(String key) {
	        return KwStorage.getInstance().getArray(key);
    }
    
    public ArrayList<String> getArrayForKeywithSave(String key,boolean isGlobal) {
        String saveFile = getSaveFile(isGlobal);
        return KwStorage.getInstance().getArray(key, saveFile);
    }

    public LuaArray getLuaArrayForKeywithSave(String key,boolean isGlobal) {
        String saveFile = getSaveFile(isGlobal);
        return new LuaArray(KwStorage.getInstance().getArray(key, saveFile));
    }

    public LuaMap getLuaMapForKeywithSave(String key,boolean isGlobal) {
        String saveFile = getSaveFile(isGlobal);
        return new LuaMap(KwStorage.getInstance().getMap(key, saveFile));
    }

    //save map
    public void setKeywithMap(String key,HashMap<String, String> map){
        KwStorage.getInstance().put(key, map);
    }
    public void setKeywithMapwithSave(String key,HashMap<String, String> map,boolean isGlobal){
        String saveFile = getSaveFile(isGlobal);
    	KwStorage.getInstance().put(key, map,saveFile);
    }

    public HashMap<String, String> getMapForKey(String key) {
    	return KwStorage.getInstance().getMap(key);
    }
    
    public HashMap<String, String> getMapForKeywithSave(String key,boolean isGlobal) {
    	String saveFile = getSaveFile(isGlobal);
        return KwStorage.getInstance().getMap(key ,saveFile);
    }
    
    //save array
    public void setKeywithArray(String key,ArrayList<String> array){
        KwStorage.getInstance().put(key, array);
    }
    public void setKeywithArraywithSave(String key,ArrayList<String> array,boolean isGlobal){
        String saveFile = getSaveFile(isGlobal);
    	KwStorage.getInstance().put(key, array,saveFile);
    }
    
    //save string
    public void setKeywithString(String key,String value){
        KwStorage.getInstance().put(key, value);
    }
    public void setKeywithStringwithSave(String key,String value,boolean isGlobal){
        String saveFile = getSaveFile(isGlobal);
    	KwStorage.getInstance().put(key, value,saveFile);
    }
    
    /**
     * Builds the same per-account name as getSaveFile, but for the given account and without the
     * isRealString check. accn must be non-null, or getBytes throws.
     */
    public String getStringForKeywithAccn(String key,String defValue,String accn) {
        String saveFile = GlobalFile;
        String lID = Base64.encodeToString(accn.getBytes(),Base64.DEFAULT);
        String appenv = BaseMyApp.getInstance().appEnv;
        if (!appenv.equalsIgnoreCase(""))
            lID = lID + "_" + appenv;
        saveFile = lID;

    	return KwStorage.getInstance()
                .getString(key, saveFile, defValue);
    }
    
    public String getStringForKeywithDefaultwithSave(String key,String defValue,boolean isGlobal) {
    	String saveFile = GlobalFile;
    	// The two package keys always live in the package-name file, whatever isGlobal says.
    	if(isPackageFile(key)){
    		saveFile = BaseMyApp.getInstance().getBaseContext().getPackageName();
    	}else{
    		saveFile = getSaveFile(isGlobal);
    	}
    	
    	return KwStorage.getInstance()
    			.getString(key, saveFile, defValue);
    }
    
    public String getStringForKeywithDefault(String key,String defValue) {
    	return KwStorage.getInstance()
    			.getString(key, defValue);
    }
    
    /***************************************/
    /*************Lua API*******************/
    /***************************************/
    
    //array
    public Object lu_getArrayForKeywithSave(String key,boolean isGlobal){
        return new LuaArray(getArrayForKeywithSave(key, isGlobal));
    }
    /**
     * Logs when storage has no array for the key, then wraps the result anyway; the storage lookup
     * runs twice.
     */
    public Object lu_getArrayForKey(String key){
    	if(null == getArrayForKey(key))
    		KwLog.e("Richar...", this, "@lu_getArrayForKey getArrayForKey(key) == null key:"+key);
        return new LuaArray(getArrayForKey(key));
    }
    
    
    //map
    public Object lu_getMapForKey(String key){
    	return new LuaMap(getMapForKey(key));
    }
    public Object lu_getMapForKeywithSave(String key,boolean isGlobal){
        return new LuaMap(getMapForKeywithSave(key, isGlobal));
    }
    
    //string
    public String lu_getStringForKeywithDefaultwithSave(String key,String defValue,boolean isGlobal){
    	return getStringForKeywithDefaultwithSave(key, defValue, isGlobal);
    }
    public String lu_getStringForKeywithDefault(String key,String defValue){
    	return getStringForKeywithDefault(key, defValue);
    }
    
    public void lu_setKeywithString(String key,String value){
        setKeywithString(key, value);
    }
    public void lu_setKeywithStringwithSave(String key,String value,boolean isGlobal){
        setKeywithStringwithSave(key, value,isGlobal);
    }
    
    //array
    public void lu_setKeywithArraywithSave(String key,Object value,boolean isGlobal){
        // Values that are not a LuaArray are ignored, so nothing is written for them.
        if(value instanceof LuaArray){
            setKeywithArraywithSave(key, ((LuaArray) value).toNativeArray(), isGlobal);
        }
    }
    public void lu_setKeywithArray(String key,Object value){
    	KwLog.d("Richar...", this, "@lu_setKeywithArray key:"+key);
        if(value instanceof LuaArray){
            setKeywithArray(key, ((LuaArray) value).toNativeArray());
        }
    }
    
    //map
    public void lu_setKeywithMap(String key,Object value){
        if(value instanceof LuaMap){
            setKeywithMap(key, ((LuaMap)value).toNativeMap());
        }
    }
    
    /**
     * Unlike lu_setKeywithMap, this has no type check; value must be non-null.
     */
    public void lu_setKeywithMapwithSave(String key,LuaMap value,boolean isGlobal){
    	setKeywithMapwithSave(key, value.toNativeMap(),isGlobal);
    }

	/**
	 * Returns the default profile's view IDs exactly as stored, including the fixed first ID.
	 */
	public Object lu_getMenuBarItemMapIDList()
	{
		int menuBarItemIdx = menuBarItemDefaultIdx;

		LuaArray MenuIdList = new LuaArray( menuBarItems.get(menuBarItemIdx) );
		return MenuIdList;
	}

	/**
	 * Walks the bar in order and, for each item, reads the value stored under the map-name key for
	 * that item's own type mode.
	 */
	public Object lu_getMenuBarItemMapNameList()
	{
		int menuBarItemIdx = menuBarItemDefaultIdx;

		// Load Menu items
		ArrayList<MenuItem> listMenu = queryMenuBarItem(menuBarItemIdx);

		LuaArray MenuNameTab = new LuaArray();
		for (MenuItem menuItem : listMenu) 
		{
			// get mapped name for the item's type mode
			String name = menuItem.getItemValue(menuItem.getMapNamewithType(menuItem.getTypeMode()));
			// put into
			MenuNameTab.lu_add(name);
		}

		return MenuNameTab;
	}

	public Object lu_getMenuBarItemMapTitleList()
	{
		int menuBarItemIdx = menuBarItemDefaultIdx;

		// Load Menu items
		ArrayList<MenuItem> listMenu = queryMenuBarItem(menuBarItemIdx);

		LuaArray MenuTitleTab = new LuaArray();
		for (MenuItem menuItem : listMenu) 
		{
			// get title
			String title = menuItem.getItemValue("Title");
			// put into
			MenuTitleTab.lu_add(title);
		}

		return MenuTitleTab;
	}

	/**
	 * Turns each literal backslash-n in ButtonTitle into a real line break, so "A\nB" as typed in
	 * config shows on two lines.
	 */
	public Object lu_getMenuBarItemMapShowTitleList()
	{
		int menuBarItemIdx = menuBarItemDefaultIdx;

		// Load Menu items
		ArrayList<MenuItem> listMenu = queryMenuBarItem(menuBarItemIdx);

		LuaArray MenuTitleTab = new LuaArray();
		for (MenuItem menuItem : listMenu) 
		{
			// get title
			String title = menuItem.getItemValue("ButtonTitle").replace("\\n", "\n");
			// put into
			MenuTitleTab.lu_add(title);
		}
		return MenuTitleTab;
	}

    //set order[]
    public void lu_setMenuBarItemMapIDList(Object value)
    {
		int menuBarItemIdx = menuBarItemDefaultIdx;

		LuaArray input = (LuaArray) value;
		String.format("Set Menu IDs:%s, %s, %s, %s", input.lu_get(0), input.lu_get(1), input.lu_get(2), input.lu_get(3) );


        // The stored list always starts with "50000", followed by the Lua entries. Example: input
        // ["01300","03000"] is saved as "50000,01300,03000". The list is replaced first, then
        // positions are recomputed, then the list is written to config.
        ArrayList<String> MenuIdTab = new ArrayList<String>();

		// fixed first menu id
        MenuIdTab.add("50000");
		// append the selected menu ids
        for(int i=0; i< input.lu_size(); i++)
        {
            MenuIdTab.add(input.lu_get(i));
        }

		// set to menu tab
		menuBarItems.set(menuBarItemIdx, MenuIdTab);

		// re-order new settings
		ResetMenuBarItemOrder(menuBarItemIdx);
		// save to config
		SaveMenuBarItems(menuBarItemIdx);

    }

	// get menu item
	public ArrayList<MenuItem> queryMenuBarItem(int menuBarItemIdx)
	{
		// Load Menu items
        ArrayList<MenuItem> listMenu = new ArrayList<MenuItem>();
        ArrayList<String> listViewID = menuBarItems.get(menuBarItemDefaultIdx);

        // Keeps bar order and takes the first item whose ViewID matches. IDs with no matching item
        // are skipped, so the result can be shorter than the bar list.
        for(String strViewID : listViewID) {
            for(MenuItemCls m : MenuItemList) {
                if(m.mItem.getItemValue("ViewID").compareTo(strViewID)==0) {
                    listMenu.add(m.mItem);
                    break;
                }
            }
        }

		return listMenu;
	}


	/**
	 * Appends one list per profile, so calling it twice leaves duplicate profile lists at the end.
	 * A missing or empty config value falls back to the built-in five-ID default.
	 */
	public void LoadMenuBarItems()
	{
		for( int i = 0; i<menuBarProfiles; i++ ) {
			String cfgname = "MenuItem" + i;
			String defaultMenu = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue(
					"ButtomBar", cfgname, "50000,60000,01300,03000,01000", false);
			if(defaultMenu.length() == 0) defaultMenu = "50000,60000,01300,03000,01000";
			String[] arrViewIds = defaultMenu.split(",");

			menuBarItems.add(new ArrayList<String>());
			for( String viewid : arrViewIds )
				menuBarItems.get(i).add(viewid);
		}
	}
	/**
	 * Needs LoadMenuBarItems to have run first: with no bar lists, every position stays 0.
	 */
	public void ResetAllMenuBarItemsOrder()
	{
		MenuItemList.clear();
		
		for( Map.Entry<Integer,MenuItem> e2 : BaseMyApp.getInstance().getMenuManager().getMenuItemMap().entrySet() ) {
            MenuItemCls p = new MenuItemCls( e2.getKey(), e2.getValue() );
            MenuItemList.add( p );
        }

		// initally sort list
		ComparatorMenuSeq cms = new ComparatorMenuSeq();
		Collections.sort(MenuItemList, cms);

		// re-order all menus
		for( int i=0; i<menuBarItems.size(); i++ )
			ResetMenuBarItemOrder(i);

		return;
	}

	/**
	 * Positions are 1-based in bar order, and 0 means the item is not in this profile. Unmatched
	 * IDs use up no number. Example: bar ["50000","99999","01300"], with "99999" unknown, gives
	 * 50000 position 1 and 01300 position 2. An index past the last profile returns without
	 * changes.
	 */
	public void ResetMenuBarItemOrder(int menuBarItemIdx)
	{
		
		if( menuBarItemIdx>=menuBarItems.size() ) return;
		
		for(MenuItemCls m: MenuItemList)
			m.Position[menuBarItemIdx]=0;

		int order=1;
		// save seq
		for(String viewId: menuBarItems.get(menuBarItemIdx))
		{
			for(MenuItemCls m: MenuItemList)
			{
				// set seq
				if(m.mItem.getItemValue("ViewID").compareTo(viewId)==0)
				{
					m.Position[menuBarItemIdx]=order;
					order++;
					break;
				}
			}
		}
		return;
	}
	/**
	 * Joins the IDs with commas and no trailing comma, e.g. ["50000","01300"] gives "50000,01300".
	 * It writes under the same section and key that LoadMenuBarItems reads.
	 */
	public void SaveMenuBarItems(int menuBarItemIdx)
	{
		if( menuBarItemIdx>=menuBarItems.size() ) return;

		String cfgname = "MenuItem" + menuBarItemIdx;
		String strValues="";
		for( int i=0; i<menuBarItems.get(menuBarItemIdx).size(); i++ ) {
			strValues += menuBarItems.get(menuBarItemIdx).get(i);
			if( i!=menuBarItems.get(menuBarItemIdx).size()-1 )
				strValues += ",";
		}

		BaseMyApp.getInstance().getConfigManager().SetSystemConfigValue("ButtomBar", cfgname, strValues, false);
	}
	/**
	 * Lists every item whose Category equals the argument exactly. Each row is a tab-led string
	 * "\tTitle\tViewID\tflag", where flag is 1 if the item is in the default bar. Example:
	 * "\tNews\t01300\t1".
	 */
	public Object lu_getFunctionListInCategory( String viewId ) {
		int menuBarItemIdx = menuBarItemDefaultIdx;
		ArrayList<String> AllMenuIds = new ArrayList<String>();
		// search menu in viewId category ( 10000, 20000, .... )
		// all menu will be put to lua array
		for(MenuItemCls m: MenuItemList) {
			if (m.mItem.getItemValue("Category").compareTo(viewId) ==0) {
				String param = String.format("\t%s\t%s\t%d",
						m.mItem.getItemValue("Title"), m.mItem.getItemValue("ViewID"),
						(m.Position[menuBarItemIdx] > 0) ? 1 : 0);
				AllMenuIds.add(param);
			}
		}

		LuaArray OutArray = new LuaArray(AllMenuIds);
		return OutArray;

	}
	public Object lu_getFunctionListMapNameInCategory(String viewId){
		//  函數列對應名稱
		int menuBarItemIdx = menuBarItemDefaultIdx;
		ArrayList<String> AllMenuName = new ArrayList<String>();
		String typestr = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_MAP_TYPE,"",true);
		// A missing or empty map type means 0. A non-numeric stored value makes parseInt throw
		// NumberFormatException.
		int typeint = (typestr != null && !typestr.isEmpty()) ? Integer.parseInt(typestr) : 0;
		// search menu in viewId category ( 10000, 20000, .... )
		// all menu will be put to lua array
		for (MenuItemCls m : MenuItemList) {
			if (m.mItem.getItemValue("Category").compareTo(viewId) == 0) {
				String mapShowName = m.mItem.getMapNamewithType(typeint);
				String param = String.format("\t%s\t%s\t%d",
						m.mItem.getItemValue("Title"),mapShowName,
						(m.Position[menuBarItemIdx] > 0) ? 1 : 0);
				AllMenuName.add(param);
			}
		}
		LuaArray OutArray = new LuaArray(AllMenuName);
		return OutArray;
	}
    /**
     * Splits value with expression used as a regex, then deals the pieces to the keys in turn.
     * Example: "a,b,c,d,e" with "," and keys [K1,K2] stores K1=[a,c,e] and K2=[b,d]. A key that
     * gets no piece keeps a null slot, and lu_setKeywithArray ignores it, so that key's stored
     * array is left as it was. The last loop only reads the arrays back for logging.
     */
    public void lu_stringToArraywithExpressionwithKeys(String value,String expression,Object keys){
        if(keys instanceof LuaArray){
            int keySize = ((LuaArray) keys).lu_size();
            KwLog.i("Richar...",this,"size:"+keySize);

            if (keySize == 0) {
                return;
            }
            
            String[] msgs = value.split(expression);
            
            int k=0;
            LuaArray[] newArrays = new LuaArray[keySize];

            // distribute the split values over the keys in turn
            for(int j=0;j<msgs.length;j++){
            	if(k>=keySize){
            		k=0;
            	}
            	String msg = msgs[j];
            	
            	if(newArrays[k] == null){
            		newArrays[k] = new LuaArray();
            	}
            	
            	newArrays[k].lu_add(msg);
            	k++;
            }
            
            for(int i=0;i<((LuaArray) keys).lu_size();i++){
            	lu_setKeywithArray(((LuaArray) keys).lu_get(i), newArrays[i]);
            }
            
            for(int i=0;i<((LuaArray) keys).lu_size();i++){
            	LuaArray array = (LuaArray) lu_getArrayForKey(((LuaArray) keys).lu_get(i));
            	for(int j=0;j<array.lu_size();j++){
            		KwLog.i("Richar...", this, "Key:"+((LuaArray) keys).lu_get(i)+",Msg:"+array.lu_get(j));
            	}
            }
            
        }
    }
	/**
	 * Indexes 1 to 3 map to fixed keys, and any other index leaves the key empty. The per-login
	 * value is returned, and the default is the key text itself.
	 */
	public String lu_getMenuTypeNameAtIndex(int index){
		    String keyindex = "";
			switch(index){
			case 1:{ 
				keyindex = "快捷鍵1";
				break;
			}
			case 2:{
				keyindex = "快捷鍵2";
				break;
			}
			case 3:{
				keyindex = "快捷鍵3";
				break;
			}
			default:
				break;
			}
			String defTypeName = keyindex;
			String typeName = getStringForKeywithDefaultwithSave(keyindex,defTypeName,false);	
			return typeName;	
	}
	/**
	 * Uses the same index-to-key mapping as lu_getMenuTypeNameAtIndex and writes to the per-login
	 * file.
	 */
	public void lu_setMenuTypeNameAtIndex(String name,int index){
		String keyindex = "";
		switch(index){
		case 1:{ 
			keyindex = "快捷鍵1";
			break;
		}
		case 2:{
			keyindex = "快捷鍵2";
			break;
		}
		case 3:{
			keyindex = "快捷鍵3";
			break;
		}
		default:
			break;
		}
		KwLog.d("SetupManager", this, "setMenuTypeName:" + name);
		setKeywithStringwithSave(keyindex,name,false);
	}
	public int lu_getMenuBarItemMaximum(){
		return menuBarItemMaximun;
	}

	/**
	 * Reverses lu_stringToArraywithExpressionwithKeys by interleaving the arrays stored for the
	 * keys, putting expression before every value. Example: K1=[a,c] and K2=[b,d] with "," give
	 * ",a,b,c,d", note the leading separator. The row count comes from the first key, so every
	 * later key needs at least that many entries.
	 */
	public String lu_keysToStringwithExpression(Object keys,String expression){
		String rstvalue = "";
		if(keys instanceof LuaArray){
			LuaArray array = (LuaArray)keys;
			if(array!=null && array.lu_size()>0){
				int keycount = array.lu_size();
				LuaArray [] arrays = new LuaArray[keycount];
				for(int i=0;i<keycount;i++){
					String key = array.lu_get(i);
					LuaArray luaarray = (LuaArray)lu_getArrayForKey(key);
					arrays[i] = luaarray;
				}
				LuaArray first = arrays[0];
				int count = first.lu_size();
				// interleave the values of all keys, each prefixed by the expression
				for(int i=0;i<count;i++){
					for(int j=0;j<arrays.length;j++){
						LuaArray tmp = arrays[j];
						String str = tmp.lu_get(i);
						rstvalue = rstvalue + expression + str;
					}
				}
			}	
		}
		return rstvalue;
	}

    /**
     * The order matters: bar lists must exist before positions are assigned from them.
     */
    @Override
    public void onCreate() {
        LoadMenuBarItems();
        ResetAllMenuBarItemsOrder();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRelease() {

    }
}
