/*
 * Manages the app's layered key/value configuration and the on-device copies of bundled asset
 * files. The constructor copies the "tab" asset folder into the app data directory, seeds the
 * resource info file, and parses System.xml and Resource.xml into lists of ConfigMap entries.
 * Profile entries are parsed only when a resource download completes. Reads check the setup
 * manager's saved store under "Category_Key" first, then the parsed lists, then a default;
 * Set*ConfigValue writes go to that store. Listeners added through addListener get arrays of
 * changed key names, sent on onCreate and after each account completion; onCreate and onRelease
 * add and remove the wizard and account listeners as a pair.
 */
package com.mirerix.common.manager.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Base64;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.SaveKey;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.storage.KwStorage;
import com.mirerix.common.wizard.KwWizard;
import com.mirerix.common.xml.xml_config;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ConfigManager implements IMyAppManager {
	public static final String TAG = "ConfigManager";
	
	public final String CONFIG_SYSTEM = "System.xml";
	public final String CONFIG_RESOURCE = "Resource.xml";
	public final String CONFIG_PROFILE_DEFAULT = "Profile_Default.xml";
	public final String RSC_SRC = "mrscinfo.dat";
	public final String RSC_DOWN = "infoRSC";
	public final String RSC_nomedia = ".nomedia";
	public final String SrcFolder = "tab";
	/**
	 * Separator placed between category and key to form the setup-manager key, e.g. "Login" + "_"
	 * + "LastID" gives "Login_LastID".
	 */
	private String		 SMKeymid    = "_";
	
	/**
	 * Each constant carries the key name used in the XML and the saved store; notifyAllConfig
	 * sends all twelve names to listeners at once.
	 */
	public enum KEY_CONFIG {
		KEY_LIGHT_SCREEN("LightScreen"),
		KEY_ROTATION("AutoRotation"),
		KEY_LASTID_ENABLE("LastID_Enable"),
		KEY_LASTID("LastID"),
		KEY_ACCTDEF_S("AcctDef_S"),
		KEY_ACCTDEF_F("AcctDef_F"),
		KEY_RTS_ENABLE("RTS_Enable"),
		KEY_NOTICE_OFFLINE_PUSH_ORPT("Notice_Offline_Push_Orpt"),
		KEY_NOTICE_OFFLINE_PUSH_DRPT("Notice_Offline_Push_Drpt"),
		KEY_NOTICE_OFFLINE_PUSH_BULL("Notice_Offline_Push_Bull"),
		KEY_NOTICE_OFFLINE_PUSH_SELECT("Notice_Offline_Push_Select"),
		KEY_NOTICE_OFFLINE_FIRST_REGISTER("Notice_Offline_First_Register");
		
		private String m_keyName = "";
		
		KEY_CONFIG(String name) {
			m_keyName = name;
		}
		
		public String getKey() {
			return m_keyName;
		}
	}
	
	public Context context;	
	//System.xml
	public List<xml_config.ConfigMap>  _System = null;
	//Resource.xml
	public List<xml_config.ConfigMap>  _Resource = null;
	//Profile.xml
	public List<xml_config.ConfigMap>  _Profile = null;
	
	//需要重啟政策
	public boolean				   SystemConfigUpdate = false;
	public boolean				   ProfileConfigUpdate = false;
	
	public String				   CurrentUser = "";
	
	/**
	 * The tab folder under dataDir is copied with overwrite true on every construction, while the
	 * XML is later read from the wizard's resource path. _Profile is not loaded here, so
	 * GetProfileConfigValue returns the caller's default (after the saved store) until a resource
	 * download completes.
	 */
	public ConfigManager(Context context){
		this.context = context;
		CopyAssets(context, this.SrcFolder, context.getApplicationInfo().dataDir, true); //Copy tab folder to data dir
		initRSC();
		LoadSystemConfig();
		LoadResourceConfig();
	}
	
	/**
	 * Three cases: external "<package>/charttab" exists and the resource copy does not, so the
	 * external folder is copied in; neither exists, so the bundled assets are used; the resource
	 * copy already exists, so nothing happens.
	 */
	private void restoreChartTab(){
		
		String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String folder = "/" + BaseMyApp.instance().getPackageName() + "/charttab/";
		String extFullPath = externalPath + folder;
		String insFullPath = BaseMyApp.instance().getWizard().getResourceFullPath() + "/charttab/";
		File extDir = new File(extFullPath);
		File insDir = new File(insFullPath);
		if( extDir.exists() && !insDir.exists() )
		{
			//將外部儲存的 charttab 複製到資源路徑
			copyDirectory(extDir, insDir);
		}else if(!insDir.exists()){
			chartAsset();
		}
	}
	
	/**
	 * Lists the "charttab" asset folder and copies each entry as a single file without
	 * overwriting. mkdir creates only the last folder level, so the resource path must already
	 * exist. recoverChartFiles then applies versioned replacements on top.
	 */
	private void chartAsset(){
		String Source = "charttab";
		String copyfilepath = BaseMyApp.instance().getWizard().getResourceFullPath() + "/charttab/";
		String[] files= null;
		AssetManager assetManager = context.getAssets();
		try {
			files = assetManager.list(Source);
			KwLog.e("Configmanager", this, String.valueOf(files.length));
		}catch(IOException e){
			KwLog.e("tag", this, e.getMessage());
		}
		
		File dir = new File(copyfilepath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		int filesLen = files.length;
		for (int i = 0; i < filesLen; i++) {
			String srcFilePath = files[i];
			String distFilePath = copyfilepath+srcFilePath;
			copyFile(context, Source +"/" +srcFilePath, distFilePath, false);
		}
		recoverChartFiles();
	}
	
	
	/**
	 * For each RECOVER_FILE, the bundled version is compared with the version saved under the file
	 * name (default -1). Only a higher bundled version acts: R overwrites, C copies only when
	 * missing, D deletes. The new version is then saved so the action runs once, e.g. saved "2"
	 * and bundled 3 acts and stores "3", and the next run skips it since 3 > 3 is false.
	 */
	private void recoverChartFiles(){
		String Source = "charttab";
		String fullPath = BaseMyApp.instance().getWizard().getResourceFullPath()+ "/" + ChartInfoDefine.appPrefixTab+"/";
		File dir =new File(fullPath);
		if(dir.exists()){
			for(ChartInfoDefine.RECOVER_FILE recover_file: ChartInfoDefine.RECOVER_FILE.values()){
				String fileName = recover_file.getFileName();
				String versionStr = BaseMyApp.instance().getSetupManager().getStringForKeywithDefaultwithSave(fileName, "-1",true);
				int dbVersion = ComStrLib.stringToInt(versionStr, -1);
				int version = recover_file.getVersion();
				ChartInfoDefine.RECOVER_TYPE type = recover_file.getType();
				if(fileName!=null && type != null && version > dbVersion){
					if(type.equals(ChartInfoDefine.RECOVER_TYPE.R)){ //版本比較舊就會更新
						copyFile(context, Source +"/" +fileName, fullPath+fileName, true);
					}else if(type.equals(ChartInfoDefine.RECOVER_TYPE.C)){ //有檔案就不更新
						copyFile(context, Source +"/" +fileName, fullPath+fileName, false);
					}else if(type.equals(ChartInfoDefine.RECOVER_TYPE.D)){//直接刪檔
						deleteFile(context, Source +"/" +fileName, fullPath+fileName);
					}
					BaseMyApp.instance().getSetupManager().setKeywithStringwithSave(fileName, version+"", true);
				}
			}
		}
	}
	
	/**
	 * Builds a LuaArray of every KEY_CONFIG name. Nothing is delivered when no listener is
	 * registered, because lu_NotifyConfigChange checks for that.
	 */
	private void notifyAllConfig() {
		LuaArray arr = new LuaArray();
		for (KEY_CONFIG keyCfg : KEY_CONFIG.values()) {
			arr.lu_add(keyCfg.getKey());
		}
		this.lu_NotifyConfigChange(arr);
	}
	
	/**
	 * Records the key in KwStorage, then writes the value as UTF-8 text to "<resource
	 * path>/APP_ENV_<key>", creating the folder first. FileOutputStream truncates, so key "PROD"
	 * with value "x" leaves a file holding only "x". IO errors are printed and not rethrown.
	 */
	private void setConnectSetting(String key, String value) {
		KwStorage.getInstance().put("APP_ENV", key, "APP_ENV");
		
		String folderName = BaseMyApp.instance().getWizard().getResourceFullPath();
		File folder = new File(folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		File file = new File(folderName+"/APP_ENV_"+key);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(folderName+"/APP_ENV_"+key);
			OutputStreamWriter sw = new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter bw = new BufferedWriter(sw);
			bw.write(value);
			bw.flush();
			bw.close();
			sw.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Held in a field so onRelease removes the same instance that onCreate added. On completion it
	 * re-sends every config key name.
	 */
	private IAccountListener tIAccountListener = new IAccountListener() {
		
		@Override
		public void onComplete() {
			KwLog.d(TAG, this, "IAccountListener onComplete: userID="+BaseMyApp.instance().getAccountManager().getLoginID());
			notifyAllConfig();
		}
	};
	
	/**
	 * Broadcasts right after registering so listeners that are already attached receive an initial
	 * full key list.
	 */
	@Override
	public void onCreate() {
		BaseMyApp.instance().getWizard().addResourceDownloadListener(m_ResourceListener);	
		BaseMyApp.instance().getAccountManager().addAccountListener(tIAccountListener);
		notifyAllConfig();
		
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onRelease() {
		BaseMyApp.instance().getWizard().removeResourceDownloadListener(m_ResourceListener);	
		BaseMyApp.instance().getAccountManager().removeAccountListener(tIAccountListener);
	}
	
	/**
	 * The target is copyfilepath + "/" + Source. With overwrite false, an existing target ends the
	 * call. Only the root asset whose name equals Source exactly is copied. Overwrite true only
	 * skips this folder check, because copyFileOrDir copies each file with overwrite false, so
	 * existing files stay and only missing ones are added.
	 */
	public void CopyAssets(Context context, String Source, String copyfilepath, boolean overwrite) {
		String fullcopyfilepath = copyfilepath + "/" + Source;
		File downPath = new File(fullcopyfilepath);
		if (overwrite) {
		} else {
			if (downPath.exists() == true)
				return;
		}
		
		String[] files=null;
		AssetManager assetManager = context.getAssets();
		try {
			files = assetManager.list("");
		}catch(IOException e){
		}
		
		int filesLen = files.length;
		for (int i = 0; i < filesLen; i++) {
			String srcFilePath = files[i];
			if(srcFilePath.compareTo(Source)==0)
				copyFileOrDir(context, srcFilePath, fullcopyfilepath);
		}
	}

	/**
	 * Only the third argument decides what is removed; context and the asset name are not read.
	 */
	public void deleteFile(Context context, String fileFullName, String copyfilepath) {
		File file =new File(copyfilepath);		
		if (file.exists()) {
			file.delete();
		}
	}
	
	
	/**
	 * Streams the asset fileFullName to copyfilepath in 1024-byte chunks. Without overwrite, an
	 * existing target stops the copy. The target's parent folder must exist. Failures are logged,
	 * not thrown, so callers cannot tell whether the copy happened.
	 */
	public void copyFile(Context context, String fileFullName, String copyfilepath, boolean overwrite) {
		File file =new File(copyfilepath);		
		if (overwrite) {
		} else {
			if(file.exists() == true)	
				return;
		}		
		AssetManager assetManager = context.getAssets();
		try {
		
	        InputStream in = assetManager.open(fileFullName);  
	        OutputStream out = null;
	        try {
	        out = new FileOutputStream(copyfilepath);
	        byte[] buffer = new byte[1024];  
	        int read;  
	        while ((read = in.read(buffer)) != -1) {  
	          out.write(buffer, 0, read);  
	        }  
	        // Each stream is nulled after closing so the finally block does not close it again on
	        // the normal path.
	        in.close();
	        in = null;
	        out.flush();
	        out.close();
	        out = null;
	        } finally {
	        	// On failure mid-copy this closes whatever is still open; the nested finally still
	        	// closes out even if in.close() throws.
	        	try { if (in != null) in.close(); } finally { if (out != null) out.close(); }
	        }
        
		}catch(Exception e){
			KwLog.e("tdg", this, e.getMessage());
		}
		
	}
	
	/**
	 * Recursive copy that mirrors folders with mkdir and copies files in 1024-byte chunks,
	 * creating missing parents for files. Exceptions are printed per file, so one failing file
	 * does not stop its siblings.
	 */
	public void copyDirectory(File sourceLocation , File targetLocation)
    {
        if (sourceLocation.isDirectory())
        {
            if (!targetLocation.exists())
            {
                targetLocation.mkdir();
            }
            
            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++)
            {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        }
        else
        {
        	File parentDir = targetLocation.getParentFile();
        	if(parentDir!=null && !parentDir.exists()){
        		parentDir.mkdirs();
        	}
        	
            InputStream in;
			try {
				in = new FileInputStream(sourceLocation);
			
	            OutputStream out = new FileOutputStream(targetLocation);
	            
	            // Copy the bits from input stream to output stream
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = in.read(buf)) > 0)
	            {
	                out.write(buf, 0, len);
	            }
	            in.close();
	            out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
        }
    }
	
	/**
	 * File-to-file counterpart of copyFile, with the same overwrite rule and logged failures.
	 */
	public void copy(String in_filePath, String copyfilepath, boolean overwrite) {
		File in_sourcePath =new File(in_filePath);		
		File targetPath =new File(copyfilepath);		

		if (overwrite) {
		} else {
			if(targetPath.exists() == true)	
				return;
		}		
		
		try {
		
	        InputStream in = new FileInputStream(in_sourcePath);
	        OutputStream out = null;
	        try {
	        out = new FileOutputStream(targetPath);
	        byte[] buffer = new byte[1024];  
	        int read;  
	        while ((read = in.read(buffer)) > 0) {  
	          out.write(buffer, 0, read);  
	        }  
	        in.close();
	        in = null;
	        out.close();
	        out = null;
	        } finally {
	        	try { if (in != null) in.close(); } finally { if (out != null) out.close(); }
	        }
		}catch(Exception e){
			KwLog.e("tdg", this, e.getMessage());
		}
	}
	
	/**
	 * An asset path that lists zero children is treated as a file; otherwise a folder is made and
	 * each child is handled recursively. Example: "tab" lists "System.xml", which recurses to
	 * ("tab/System.xml", dest + "/System.xml"); that lists nothing, so copyFile copies it. An
	 * empty asset folder also lists nothing, reaches copyFile, and its failed open is logged.
	 */
	public void copyFileOrDir(Context context, String fileFullName, String copyfilepath) {
		String[] files=null;
		AssetManager assetManager = context.getAssets();
		try {
			files = assetManager.list(fileFullName);
			if (files.length == 0) {
				copyFile(context, fileFullName, copyfilepath, false);
			}else{ 
				File dir = new File(copyfilepath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				int filesLen = files.length;
				for (int i = 0; i < filesLen; i++) {
					copyFileOrDir(context, fileFullName +"/"+files[i], copyfilepath+"/"+files[i]);
				}
			}
		}catch(IOException e){
			KwLog.e("tdg", this, "I/O Exception:"+e);
		}
	}


	
	/**
	 * Read under category "Login". Text that does not parse falls back to the same default as a
	 * missing value.
	 */
	public boolean isNeedRotation() {		
		return ComStrLib.stringToBoolean(lu_GetSystemConfigValue("Login", "AutoRotation", "true",false), true);
	}

	
	public boolean isScreenLightON() {
		return ComStrLib.stringToBoolean(lu_GetSystemConfigValue("Login", "LightScreen", "false",false), false);
	}
	
	public boolean isRTSEnable(){
		return ComStrLib.stringToBoolean(lu_GetSystemConfigValue("Login", KEY_CONFIG.KEY_RTS_ENABLE.getKey(), "true",false), true);
	}
	
	/**
	 * 199 is used both when the value is missing and when it is not a number.
	 */
	public int lu_getRTSBLinkColor(){
		return ComStrLib.stringToInt(GetSystemConfigValue("Color", "BLinkColor", "199", false),199);
	}
	
	/**
	 * The key is the decimal char codes of the Base64-decoded LastID followed by
	 * SaveKey.TID_System_Enable, e.g. LastID "AB" gives "6566" plus the suffix. An empty LastID
	 * gives the suffix alone. An unset flag yields "0".
	 */
	public String lu_getTID(){
		String lastID = GetSystemConfigValue("Login", KEY_CONFIG.KEY_LASTID.getKey(), "", true);
		StringBuilder sb = new StringBuilder();
		char chars[] = lastID.toCharArray();
		for(char c : chars){
			sb.append((int)c);
		}
		String TIDEnable = sb.append(SaveKey.TID_System_Enable).toString();
		return GetSystemConfigValue("Login",TIDEnable, "0", false);
	}
	
	/**
	 * Must build the key exactly as lu_getTID does, or the stored flag would not be found again.
	 */
	public void lu_setTID(String data){
		String lastID = GetSystemConfigValue("Login", KEY_CONFIG.KEY_LASTID.getKey(), "", true);
		StringBuilder sb = new StringBuilder();
		char chars[] = lastID.toCharArray();
		for(char c : chars){
			sb.append((int)c);
		}
		String TIDEnable = sb.append(SaveKey.TID_System_Enable).toString();
		SetSystemConfigValue("Login",TIDEnable, data, false);
	}
	
	public void SaveAllConfig() {
	}
	
	/**
	 * Tries "<resource path>/tab/System.xml" first. The bundled asset "tab/System.xml" is used
	 * when that file is missing or parsing left _System null. If both fail, _System keeps whatever
	 * it held before.
	 */
	public void LoadSystemConfig() {
		String sdpath = GetSDCardPath(CONFIG_SYSTEM);
		boolean exist = false;
		File path = new File(sdpath);
		if (path.exists()) {
			try {
				InputStream inputStream = new FileInputStream(sdpath);
				_System = xml_config.XML_GetMap(inputStream, "System");
				inputStream.close();
				inputStream = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_System != null) {
				KwLog.d(TAG, this, "_System:load from resource");
				exist = true;
			}
		}
		if (exist == false) {
			AssetManager assetManager = context.getAssets();
			try {
				InputStream inputStream = assetManager.open("tab/" + CONFIG_SYSTEM);
				_System = xml_config.XML_GetMap(inputStream, "System");
				inputStream.close();
				inputStream = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_System == null) {
				return;
			} else {
				exist = true;
				KwLog.d(TAG, this, "_System:load from asset");
			}
		}
	}
	
	/**
	 * Reads from a single source: the downloaded file if present, otherwise the bundled asset.
	 * Each parsed entry is then logged.
	 */
	public void LoadResourceConfig() {
		String path = BaseMyApp.instance().getWizard().getResourceFullPath()+"/tab/"+CONFIG_RESOURCE;
		KwLog.d(TAG, this, "LoadResourceConfig: Path="+path);
		
		
		File f = new File(path);
		try {
			InputStream inputStream;
			if (!f.exists()) {
				KwLog.d(TAG, this, "LoadResourceConfig: Path not found, Reading Assets");
				inputStream = BaseMyApp.instance().getAssets().open("tab/"+CONFIG_RESOURCE);
			} else {
				inputStream = new FileInputStream(path);	
			}
			_Resource = xml_config.XML_GetMap(inputStream, "Resource");
			inputStream.close();
			
			inputStream = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (_Resource != null) {
			for(xml_config.ConfigMap config : _Resource) {
				if(config!=null){
				KwLog.d(TAG, this, "_Resource: Category="+config.Category+", Key="+config.Key+", Value="+config.Value);
				}
			}
		}
		
	}
	
	/**
	 * Same two-step fallback as LoadSystemConfig, for Profile_Default.xml into _Profile.
	 */
	public void LoadProfileConfig() {
		String sdpath = GetSDCardPath(CONFIG_PROFILE_DEFAULT);
		boolean exist = false;
		File path = new File(sdpath);
		if (path.exists()) {
			try {
				InputStream inputStream = new FileInputStream(sdpath);
				_Profile = xml_config.XML_GetMap(inputStream, "Profile");
				inputStream.close();
				inputStream = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_Profile != null) {
				KwLog.d(TAG, this, "_Profile:load from resource");
				exist = true;
			}
		}
		if (exist == false){
			AssetManager assetManager = context.getAssets();
			try {
				InputStream inputStream = assetManager.open("tab/" + CONFIG_PROFILE_DEFAULT);
				_Profile = xml_config.XML_GetMap(inputStream, "Profile");
				inputStream.close();
				inputStream = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_Profile == null){
				return;
			}else {
				exist = true;
				KwLog.d(TAG, this, "_System:load from asset");
			}
		}		
	}
	
	/**
	 * Builds "<resource path>/tab/<filename>", e.g. ".../tab/System.xml".
	 */
	public String GetSDCardPath(String filename) {
		return BaseMyApp.instance().getWizard().getResourceFullPath()+"/"+SrcFolder+"/"+filename;
	}
	
	//Key轉值Decode
	public String Decode(String _Key) {
		// Decoded bytes become text through the platform default charset.
		return new String(Base64.decode(_Key, Base64.DEFAULT));
	}

	//值轉Key encode
	public String Encode(String _Key) {
		// With the DEFAULT flag the output wraps long input and ends with a newline; Decode
		// accepts both.
		return Base64.encodeToString(_Key.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Lookup order: saved store, then _Resource, then _System, then the default. A saved empty
	 * string counts as absent. On a full miss, the default (Base64-encoded when IsEncrypt) is
	 * appended to _System in memory only. A later call for the same key then returns that first
	 * default, e.g. a first call with "true" makes a later call with "false" return "true". A null
	 * _System returns the default without caching it.
	 */
	public String GetSystemConfigValue(String Category,	String Key, String DefaultValue, boolean IsEncrypt) {
		String SMKey = Category + SMKeymid + Key;
		String CFValue = BaseMyApp.instance().getSetupManager().getStringForKeywithDefaultwithSave(SMKey, "", true);
		if (CFValue.equalsIgnoreCase("") == false)
			return ((IsEncrypt) ? Decode(CFValue) : CFValue);
		
		if (_Resource != null) {
			for (xml_config.ConfigMap config : _Resource) {
				// Category and key must match exactly, including case. Resource entries win over
				// System entries with the same pair.
				if ((config.Category.compareTo(Category) == 0)	&& (config.Key.compareTo(Key) == 0))
					return ((IsEncrypt) ? Decode(config.Value): config.Value);
			}
		}

		if (_System == null)
			return DefaultValue;

		for (xml_config.ConfigMap config : _System) {
			if ((config.Category.compareTo(Category) == 0)
					&& (config.Key.compareTo(Key) == 0))
				return ((IsEncrypt) ? Decode(config.Value)  : config.Value);
		}
		
		String newvalue = (IsEncrypt) ? Encode(DefaultValue) :DefaultValue;
		xml_config.ConfigMap newcm = new xml_config.ConfigMap(Category, Key, newvalue);
		_System.add(newcm);
		return DefaultValue;
	}
	
	/**
	 * Same scheme as GetSystemConfigValue, but it reads the saved store with flag false, has no
	 * Resource layer, and caches misses in _Profile.
	 */
	public String GetProfileConfigValue(String Category, String Key, String DefaultValue, boolean IsEncrypt) {
		String SMKey = Category + SMKeymid + Key;
		String CFValue = BaseMyApp.instance().getSetupManager().getStringForKeywithDefaultwithSave(SMKey, "", false);
		if (CFValue.equalsIgnoreCase("") == false)
			return ((IsEncrypt) ? Decode(CFValue) : CFValue);

		if (_Profile == null)
			return DefaultValue;

		for (xml_config.ConfigMap config : _Profile) {
			if ((config.Category.compareTo(Category) == 0) && (config.Key.compareTo(Key) == 0))
				return ((IsEncrypt) ? Decode(config.Value) : config.Value);
		}
		
		String newvalue = (IsEncrypt) ? Encode(DefaultValue) : DefaultValue;
		xml_config.ConfigMap newcm = new xml_config.ConfigMap(Category, Key, newvalue);
		_Profile.add(newcm);
		return DefaultValue;
	}
	
	/**
	 * Copies asset mrscinfo.dat to "<resource path>/infoRSC" only when that file is absent.
	 * lu_clearResource deletes it so the next construction copies it again.
	 */
	public void initRSC(){	//只在第一次複製
		String targetPath = BaseMyApp.instance().getWizard().getResourceFullPath()+"/"+RSC_DOWN;
		File rsc = new File(targetPath);
		if(rsc.exists()) return;
		
		copyFile(context, RSC_SRC, targetPath, false);
	}
	
	/**
	 * When the marker is absent, downloaded resource folders are cleared first. The marker is then
	 * written as one zero byte, so the clear runs once until the marker is removed.
	 */
	public void initnomedia(){	//只在第一次建立
		String targetPath = BaseMyApp.instance().getWizard().getResourceFullPath()+"/"+RSC_nomedia;
		File rsc = new File(targetPath);
		if(rsc.exists()) return;
		lu_clearResource();
		try {
			FileOutputStream outStream = new FileOutputStream(rsc);
			outStream.write(0);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	//更新ResourceListener
	private KwWizard.IResourceDownloadListener m_ResourceListener = new KwWizard.IResourceDownloadListener() {
		
		@Override
		public void onFile(String fileName, int progress, int total){
		}
		
		// Reloads all three configs before restoreChartTab and the palette, so the Theme lookup sees the
		// newly downloaded files.
		@Override
		public void onComplete() {
			KwLog.d(TAG, this, "m_ResourceListener: onComplete");
			//Load系統檔案
			LoadSystemConfig();
			LoadResourceConfig();
			LoadProfileConfig();
			restoreChartTab();
			
			//讀Config參數設定裝置間餘色
			String color = GetSystemConfigValue("Display", "Theme", "Black", false);
			KwWizard.Config config = new KwWizard.Config();
			BaseMyApp.instance().getWizard().loadPalette(config.paletteFileName, color);
		}
	};
	
	
	/**
	 * Writes only to the saved store, with flag true. The parsed lists are untouched, but reads
	 * check the store first, so the new value wins. Listeners are not notified here.
	 */
	public void SetSystemConfigValue(String Category, String Key, String Value, boolean IsEncrypt) {
		String SMKey = Category + SMKeymid + Key;
		String SMValue = (IsEncrypt) ? Encode(Value) : Value;
		BaseMyApp.instance().getSetupManager().setKeywithStringwithSave(SMKey, SMValue, true);
	}
	
	/**
	 * Uses flag false, matching GetProfileConfigValue, so the value is found by the profile read
	 * and not by the system one.
	 */
	public void SetProfileConfigValue(String Category, String Key, String Value, boolean IsEncrypt) {
		String SMKey = Category + SMKeymid + Key;
		String SMValue = (IsEncrypt) ? Encode(Value) : Value;
		BaseMyApp.instance().getSetupManager().setKeywithStringwithSave(SMKey, SMValue, false);
	}
	
	/**
	 * Created lazily by addListener; while null, notifications do nothing.
	 */
	private ArrayList<IConfigManagerListener> m_Listeners = null;
	
	public interface IConfigManagerListener {
		public void onChangeConfig(ConfigManager manager, LuaArray keyArr);
	}
	
	/**
	 * Null is ignored but duplicates are kept, so a listener added twice is called twice per
	 * notification.
	 */
	public void addListener(IConfigManagerListener l) {
		if (m_Listeners == null) {
			m_Listeners = new ArrayList<ConfigManager.IConfigManagerListener>();
		}
		if(l!=null){
			m_Listeners.add(l);
		}
	}
	
	/**
	 * Removes one occurrence of the listener.
	 */
	public void removeListener(IConfigManagerListener l) {
		if (m_Listeners != null) {
			m_Listeners.remove(l);
		}
	}
	
	
	//----------------------------For Lua--------------------------------
	public String lu_GetSystemConfigValue(String Category, String Key, final String DefaultValue, boolean IsEncrypt) {
		
		// The widget category, matched ignoring case, bypasses the config lists. It uses key
		// "<WIDGET_SETTING>_<Key>", and IsEncrypt is passed as the store flag rather than
		// selecting Base64.
		if(Category.equalsIgnoreCase(SaveKey.WIDGET_SETTING)){
			String widgetKey = String.format("%s_%s", SaveKey.WIDGET_SETTING, Key);
			return  BaseMyApp.instance().getSetupManager().getStringForKeywithDefaultwithSave(widgetKey, DefaultValue, IsEncrypt);
		}else{
			return GetSystemConfigValue(Category, Key, DefaultValue, IsEncrypt);
		}
	}
	
	public String lu_GetProfileConfigValue(String Category, String Key, final String DefaultValue, boolean IsEncrypt) {
		return GetProfileConfigValue(Category, Key, DefaultValue, IsEncrypt);
	}
	
	/**
	 * Objects that are not a LuaArray, empty arrays, and a missing listener list are ignored.
	 * Otherwise listeners are called synchronously in the order they were added.
	 */
	public void lu_NotifyConfigChange(Object data) {
		if ((data instanceof LuaArray) == false)
			return;
		if (data == null)
			return;
		final LuaArray arrays = (LuaArray)data;
		if ((m_Listeners != null) && (arrays.lu_size() > 0)) {
			KwLog.d(TAG, this, "lu_NotifyConfigChange arrays.lu_size() > 0");
			for (IConfigManagerListener l : m_Listeners) {
				l.onChangeConfig(this, arrays);
			}
		}
	}
	
	public void lu_SetSystemConfigValue(String Category, String Key, String Value, boolean IsEncrypt) {
		// Categories are matched ignoring case. APP_ENV goes to a file, the widget category stores
		// the value and then refreshes the widget, and anything else goes to SetSystemConfigValue.
		if(Category.equalsIgnoreCase("APP_ENV")){
			setConnectSetting(Key, Value);
		}else if(Category.equalsIgnoreCase(SaveKey.WIDGET_SETTING)){
			String widgetKey = String.format("%s_%s", SaveKey.WIDGET_SETTING, Key);
			BaseMyApp.instance().getSetupManager().setKeywithStringwithSave(widgetKey, Value, IsEncrypt);
			BaseMyApp.instance().getActivityField().updateWidget();
		}else{
			SetSystemConfigValue(Category, Key, Value, IsEncrypt);
		}
	}
	
	public void lu_SetProfileConfigValue(String Category, String Key, String Value, boolean IsEncrypt) {
		SetProfileConfigValue(Category, Key, Value, IsEncrypt);
	}
	
	public void lu_SetProfileConfigUser(String User) {
	}
	
	//更新快照工具
	public void lu_clearChart(){
		// deleteFolder removes only the direct files, then chartAsset copies the bundled files
		// back. recoverChartFiles still acts only on versions above the saved ones.
		File chartspace = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/charttab");
		if(chartspace.isDirectory()){
			deleteFolder(chartspace);
		}
		chartAsset();
	}
	
	//更新快照工具，刪除檔名含 key 的檔案
	public void lu_clearChartSpec(String key){
		 // Removes direct children whose names contain key, matched case-sensitively.
		 File chartspace = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/charttab"); 
		 if(chartspace.isDirectory()){ //判断是文件,还是目录
			 String[] children = chartspace.list();
			 if ( children == null || children.length <= 0 ){ 
				 return; 	
			 }
			 for (int i = 0; i < children.length; i++) {
				 if(children[i].contains(key)){
					 new File(chartspace, children[i]).delete();
				 }   
			 }  
		 }
	}
	
	//版本更新準則
	public void lu_clearResource(){
		// Empties images, form, trlayout and tab, and deletes infoRSC, so initRSC restores it on
		// the next construction.
		File images = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/images");
		if(images.isDirectory()){
			deleteFolder(images);
		}
		
		File form = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/form");
		if(form.isDirectory()){
			deleteFolder(form);
		}
		
		File trlayout = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/trlayout");
		if(trlayout.isDirectory()){
			deleteFolder(trlayout);
		}
		
		File tab = new File(BaseMyApp.instance().getWizard().getResourceFullPath()+"/tab");
		if(tab.isDirectory()){
			deleteFolder(tab);
		}
		
		
		String targetPath = BaseMyApp.instance().getWizard().getResourceFullPath()+"/"+RSC_DOWN;
		File rsc = new File(targetPath);
		if(rsc.exists()) 
			rsc.delete();
		
	}
	
	/**
	 * Calls File.delete on each direct child. The folder itself remains, and a child folder that
	 * still has contents is not removed, since delete fails on a non-empty folder.
	 */
	public void deleteFolder(File folder) { 
         String[] children = folder.list(); 
        //如果目录为空
        if ( children == null || children.length <= 0 ){ 
            return; 
        	}
        //删除目录下的文件
         for (int i = 0; i < children.length; i++) { 
             new File(folder, children[i]).delete();   
         }  
     }
	
}
