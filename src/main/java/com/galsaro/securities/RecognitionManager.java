/*
 * Maps recognized speech text to app values using three semicolon-separated tables. A default rule
 * list and a character substitution table are each read from external storage, with a bundled
 * asset as fallback, and a per-user keyword table is kept in app-private storage. The substitution
 * table feeds findvalue, which retries a rule's regex on substituted text when the raw text fails,
 * so loadSpecial must have run before rules with patterns are matched. The public lu_ methods
 * return results as LuaArray or strings and let callers read, add and remove user entries, each
 * change rewriting the user file. A wizard download listener reloads all three tables when a
 * download completes, and an account listener reloads the user table after login, since the user
 * file name depends on the login ID.
 */
package com.galsaro.securities;

import android.content.Context;
import android.os.Environment;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.wizard.KwWizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecognitionManager implements IMyAppManager
{
	/**
	 * Base names of the three tables; the first two are looked up under tab/ on external storage
	 * and in the assets, and the user one forms part of the private file name.
	 */
	public final String RECOG_SYSTEM = "RecogDefault";
	public final String RECOG_SPECIAL = "SpecialTransfer";
	public final String RECOG_USER = "RecogUser";
	
	public static final String TAG = "RecognitionManager";
	
    /** 
     * 一般語音辨識 mapping
     */
    public static class MappingRule
    {
         /**
          * Substring that selects the rule in lu_GetDefaultMapping; value is put first in the
          * result.
          */
         public String keyword;
         public String value;
         /**
          * Regexes matched against the recognized text; null when the table line had too few
          * fields, and a null firstPattern makes the rule return only its value.
          */
         public String firstPattern,secondPattern;
         
         public MappingRule(String keyword,String value)
         {
        	 this.keyword = keyword;
        	 this.value = value;
         }
         
         public MappingRule(String keyword,String value,String firstPattern)
         {
        	 this.keyword = keyword;
        	 this.value = value;
        	 this.firstPattern = firstPattern;        	 
         }
         
         public MappingRule(String keyword,String value,String firstPattern,String secondPattern)
         {
        	 this.keyword = keyword;
        	 this.value = value;
        	 this.firstPattern = firstPattern;
        	 this.secondPattern = secondPattern;
         }
    }
    
    /**
     * Each stays null until its load method runs, and each load replaces the whole collection.
     */
    public ArrayList<MappingRule> mDefaultMapping = null;
    public HashMap<String,String> mSpecialTrans = null;
    public HashMap<String,String> mUserMapping = null;
    
    
    /**
     * 取得User Mapping 檔簭
     */
    private String getUserFileName(){    	
    	// Builds loginId_RecogUser, with _appEnv appended when appEnv is not empty; stays null
    	// when CommonLib.isRealString rejects the login ID, and loadUser only writes a new file
    	// when the name is not null.
    	String fileName=null;
    	String loginId = BaseMyApp.getInstance().getAccountManager().getLoginID();
		if(CommonLib.isRealString(loginId)){
			if(!BaseMyApp.getInstance().appEnv.equalsIgnoreCase("")){
		    	fileName = loginId + "_" + RECOG_USER +"_"+BaseMyApp.getInstance().appEnv;
			}else{
				fileName = loginId + "_" + RECOG_USER;
			}    				
		}		
		return fileName;    	
    }
  
    /**
     * Mapping File: Keyword ;Value Rule
     */
    public void loadDefault()
    {
    	// A new list is made first, so rules from an earlier load are dropped.
    	mDefaultMapping = new ArrayList<MappingRule>();    	
    	String sdcard_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
    	final String strFilePath = sdcard_dir + "/" + BaseMyApp.getInstance().getWizard().getRootPath() + "/tab/" + RECOG_SYSTEM;
    	InputStream is = null;
    	// A copy on external storage under the wizard root path takes precedence; only when it is
    	// absent is the asset packaged with the app opened.
    	File fs = new File(strFilePath);
    	if( !fs.exists() )
    	{
    		try {
				is = BaseMyApp.getInstance().getApplicationContext().getAssets().open("tab/" + RECOG_SYSTEM);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	else
    	{
	    	try {
				is = new FileInputStream(strFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	try 
    	{
    		byte [] buffer;
    		try {
    			// The buffer is sized from available() and filled with one read; the finally
    			// closes the stream even when reading throws.
    			buffer = new byte[is.available()];
    			is.read(buffer);
    		} finally {
    			is.close();
    		}
    		String contents = "";
    		ArrayList<String>linelist = new ArrayList<String>();
    		// Splits the raw bytes on '\n' into linelist and returns how many lines it produced;
    		// blank lines are skipped below.
    		int iLines = CommonLib.parsingCharByteArray(buffer, linelist, '\n');
    		for(int i=0;i<iLines;i++)
    		{	    			
    			if(!linelist.get(i).trim().equals(""))
    			{
    				contents = new String(linelist.get(i).getBytes("UTF-8"),"UTF-8");
	    			MappingRule re = null;		        			
	    			String[] strlist = contents.split(";");
	    			
	    			// Field count decides the rule: under two is dropped, two or three give
	    			// keyword and value, four add the third field as firstPattern, five add the
	    			// fourth as secondPattern, and six or more are dropped. split drops trailing
	    			// empty fields, so 'k;v;;' counts as two.
	    			if (strlist.length < 2)
	    			{ //no value, skipped
	    			}
	    			else if (strlist.length < 4)
	    			{ //keyword,value
	    				re = new MappingRule(strlist[0], strlist[1]);
	    			}
	    			else if (strlist.length < 5)
	    			{ //keyword,value,pattern
	    				re = new MappingRule(strlist[0], strlist[1],strlist[2]);
	    			}
	    			else if (strlist.length < 6)
	    			{ //keyword,value,pattern1,pattern2
	    				re = new MappingRule(strlist[0], strlist[1],strlist[2],strlist[3]);
	    			}
	    			if (re != null) mDefaultMapping.add(re);
    			}
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	}      
    }
    
    public void loadSpecial()
    {
		// Maps the first field of each line to the second and ignores any further fields; a later
		// line with the same key replaces the earlier one.
		mSpecialTrans = new HashMap<String,String>();
		String sdcard_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		final String strFilePath = sdcard_dir + "/" + BaseMyApp.getInstance().getWizard().getRootPath() + "/tab/" + RECOG_SPECIAL;
		InputStream is = null;
		File fs = new File(strFilePath);
		if( !fs.exists() )
		{
			try {
				is = BaseMyApp.getInstance().getApplicationContext().getAssets().open("tab/" + RECOG_SPECIAL);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				is = new FileInputStream(strFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		try {
			byte [] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String contents = "";
			ArrayList<String>linelist = new ArrayList<String>();
			int iLines = CommonLib.parsingCharByteArray(buffer, linelist, '\n');
			for(int i=0;i<iLines;i++)
			{	    			
				if(!linelist.get(i).trim().equals(""))
				{
					contents = new String(linelist.get(i).getBytes("UTF-8"),"UTF-8");
					String[] strlist = contents.split(";");
					// Lines with a single field are skipped.
					if (strlist.length > 1)
						mSpecialTrans.put(strlist[0], strlist[1]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	    	
    }

	/**
	 * 轉換中文諧音為數字
	 */
	private String lu_chineseToNumber(String in)
	{
		// Runs the substitution table over the input, then tries the patterns from most to least
		// specific and rewrites the first match, keeping the text around it; input that no pattern
		// matches is returned as given, without the substitution.
		int iValue = 0;
		String inValue = specialTrans(in);
		
		// Example: 'a3百2十5b' gives groups a,3,百,2,十,5,b and returns 'a325b'. Each pattern needs at
		// least one \w character on both sides, and \w+ is greedy, so in 'a13百5b' group 1 is 'a1'.
		Pattern p = Pattern.compile("(\\w+)(\\d)(百)(\\d)(十)(\\d)(\\w+)");
		Matcher m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 6)
		{
			iValue = Integer.parseInt(m.group(2))*100 +  Integer.parseInt(m.group(4))*10 + Integer.parseInt(m.group(6));
			return m.group(1)+String.valueOf(iValue)+m.group(7);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(百)(\\d)(十)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 5)
		{
			iValue = Integer.parseInt(m.group(2))*100 +  Integer.parseInt(m.group(4))*10;
			return m.group(1)+String.valueOf(iValue)+m.group(6);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(百)(\\d)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 4)
		{
			// With no tens sign the second digit still counts as tens, so 'a3百5b' becomes 'a350b'.
			iValue = Integer.parseInt(m.group(2))*100 +  Integer.parseInt(m.group(4))*10;
			return m.group(1)+String.valueOf(iValue)+m.group(5);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(百)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 3)
		{
			iValue = Integer.parseInt(m.group(2))*100;
			return m.group(1)+String.valueOf(iValue)+m.group(4);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(十)(\\d)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 4)
		{
			iValue = Integer.parseInt(m.group(2))*10 +  Integer.parseInt(m.group(4));
			return m.group(1)+String.valueOf(iValue)+m.group(5);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(十)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 3)
		{
			iValue = Integer.parseInt(m.group(2))*10;
			return m.group(1)+String.valueOf(iValue)+m.group(4);
		}
		
		p = Pattern.compile("(\\w+)(\\d)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 2)
		{
			// The digit is put back unchanged, so a match here returns the substituted text rather
			// than the raw input.
			iValue = Integer.parseInt(m.group(2)) ;
			return m.group(1)+String.valueOf(iValue)+m.group(3); 
		}
		
		p = Pattern.compile("(\\w+)(十)(\\w+)");
		m = p.matcher(inValue);
		if(m.find() && m.groupCount() > 2)
		{
			// A lone tens sign between word characters becomes 10, as in 'a十b' to 'a10b'.
			iValue = 10;
			return m.group(1) + String.valueOf(iValue) + m.group(3);
		}		
		return in;
	}
	    
    /** 中文諧音數值轉換 **/
    private String specialTrans(String inStr){
    	// Replaces each character by its mSpecialTrans entry, looked up as a one-character string,
    	// and keeps characters without one; keys longer than one character are therefore never
    	// used.
    	StringBuilder sb = new StringBuilder();
    	int len = inStr.length();
    	for(int i=0;i<len;i=i+1){
    		String rt = mSpecialTrans.get(inStr.substring(i, i+1));
    		if(rt != null){
    			sb.append(rt);
    		}else{
    			sb.append(inStr.substring(i, i+1));
    		}
    	}
    	return sb.toString();
    }  
    
    private void loadUser(){
    	String fileName = getUserFileName();
		try {
			// Opens the file in the app's private storage under the name from getUserFileName.
			FileInputStream fis = BaseMyApp.getInstance().getApplicationContext().openFileInput(fileName);
			InputStreamReader reader = new InputStreamReader(fis);
			// Reads the whole file as text in 32-character chunks using the default charset.
			char[] buffer = new char[32];
			int readCount;
			String  read = "";
			try {
				while((readCount =  reader.read(buffer)) > 0){
					read = read + String.copyValueOf(buffer, 0, readCount);
				}
			} finally {
 				reader.close();
			}
 			
 			// The map is replaced only after the file was read in full; lines become key and value
 			// from the first two ';' fields, and blank or single-field lines are dropped.
 			mUserMapping =  new HashMap<String,String>();
 			String[] records = read.split("\n");
 			for(int i = 0; i<records.length;i=i+1){
 				if(records[i].trim().equals(""))continue;
 				String[] keyValue =  records[i].split(";");
 				if(keyValue.length > 1){
 					mUserMapping.put(keyValue[0], keyValue[1]);
 				}
 			}
 			
		} catch (FileNotFoundException e) {
			// a user without a file of his own gets an empty one
			mUserMapping = new HashMap<String,String>();
			if (fileName != null) WriteUser();
		} catch (Exception e) {
			// Any other failure keeps whatever map was held before.
			e.printStackTrace();
		}
    }
    
    private void WriteUser(){
    	String userFileName = getUserFileName();
    	try {
			// MODE_PRIVATE overwrites the file, so the whole map is written each time, one
			// key;value line per entry in HashMap order; loadUser reads back only up to the second
			// ';' and splits on '\n', so keys and values must contain neither to survive a reload.
			FileOutputStream fos = BaseMyApp.getInstance().getApplicationContext().openFileOutput(userFileName, 
					Context.MODE_PRIVATE);
			OutputStreamWriter writer = new OutputStreamWriter(fos);
			for(HashMap.Entry<String, String> entry : mUserMapping.entrySet()){
				String key = entry.getKey();
				String value = entry.getValue();
				String line = key + ";"+ value+ "\n";
				writer.write(line);
			}
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private String findvalue(String inString,String pattern){
		// Returns the whole first match of the regex in the raw text, else in the text after
		// specialTrans, else an empty string; a pattern from the table that is not a valid regex
		// throws PatternSyntaxException here.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(inString);
		if(m.find()){
			return m.group(0);
		}else{
			m =  p.matcher(specialTrans(inString));
			if(m.find()){
				return m.group(0);
			}
		}

		return "";
    }
    
    public Object lu_GetDefaultMapping(String recogStr)
    {
    	LuaArray valueArray = new LuaArray();
    	if(mDefaultMapping != null && mDefaultMapping.size() > 0)
    	{
	        // Rules are tried in file order and the first keyword found as a substring wins; a
	        // rule whose firstPattern finds nothing is passed over for the next rule.
	        for (int i = 0; i < mDefaultMapping.size(); i++)
	        {
	           if (recogStr.contains(mDefaultMapping.get(i).keyword))
	           {
	        	   String patternValue = "";
	        	   if(mDefaultMapping.get(i).firstPattern != null){
	        		   patternValue = findvalue(recogStr,mDefaultMapping.get(i).firstPattern);
	        		   if(patternValue.equalsIgnoreCase(""))continue;
	        		   // Result layout is value, first match, then second match when that pattern
	        		   // exists and finds something; e.g. keyword 'buy', value 'B', pattern '\d+'
	        		   // on 'buy 100' returns ['B','100'].
	        		   valueArray.lu_add(mDefaultMapping.get(i).value);
	            	   valueArray.lu_add(patternValue);	            	   
	        	   
	        		   if( mDefaultMapping.get(i).secondPattern == null) return valueArray;
	            	   patternValue = findvalue(recogStr,mDefaultMapping.get(i).secondPattern);
	            	   if(patternValue.equalsIgnoreCase("") ) return valueArray;
	            	   valueArray.lu_add(patternValue);
	        	   }else{
	        		   // Without a pattern the result is just the rule's value.
	        		   patternValue = mDefaultMapping.get(i).value;
	        		   valueArray.lu_add(patternValue);
	        	   }
	        	   return valueArray;
	           }
	        }
    	}
        // Empty array when no rule matches or no rules are loaded.
        return valueArray;
    }
        
    public String lu_GetUserMapping(String srcString){
    	// Exact match on the whole string; returns an empty string when the key is absent or the
    	// map is empty.
    	if(mUserMapping != null && mUserMapping.size() >0){
    		if(mUserMapping.containsKey(srcString)){
    			return mUserMapping.get(srcString);
    		}
    	}
    	return "";
    }
    
    public String lu_UserTrans(String srcString){
    	if(mUserMapping != null && mUserMapping.size() >0){
    		// Only one key is applied: the first found in HashMap order that occurs in the text,
    		// with all its occurrences replaced; which key wins among several is not fixed by the
    		// map.
    		for(HashMap.Entry<String, String> entry : mUserMapping.entrySet()){
    			String key = entry.getKey();
    			if(srcString.contains(key)){
    				String value = entry.getValue();
    				srcString =  srcString.replace(key, value);
    				return srcString;
    			}
    		}
    	}
    	return srcString;
    }
    
    public Object lu_getUserRule(){
        LuaArray valueArray = new LuaArray();	
        if(mUserMapping != null){
			for(HashMap.Entry<String, String> entry : mUserMapping.entrySet()){
				String key = entry.getKey();
				String value = entry.getValue();
				// Each entry becomes one 'key<tab>value' string; the array is empty before the
				// user table is loaded.
				valueArray.lu_add(key+"\t"+value);
			}
        }
    	return valueArray;
    }
    
    public void lu_removeUserSingle(String keyword){
    	// Does nothing until the user table exists; otherwise removes the key and rewrites the
    	// file.
    	if(mUserMapping != null){
    		mUserMapping.remove(keyword);
    		WriteUser();
    	}
    }
    
    public void lu_setUserSingle(String keyword,String value){    	
    	// Creates the map if loadUser has not run yet; adding or replacing the entry is persisted
    	// at once by rewriting the whole file.
    	if(mUserMapping == null){
    		mUserMapping = new HashMap<String,String>();
    	}
    	mUserMapping.put(keyword, value);
    	WriteUser();
    }
    
    
    
    /**
     * Reloads all three tables once the wizard reports a finished resource download, so new files
     * under the root path take effect; per-file progress is ignored.
     */
    private KwWizard.IResourceDownloadListener m_ResourceListener = new KwWizard.IResourceDownloadListener()
	{				
		@Override
		public void onFile(String fileName, int downloaded, int total) 
		{			
		}
		
		@Override
		public void onComplete() 
		{
			/* reload resource */
			loadDefault();
			loadSpecial();
			loadUser();
		}
	};


	
	@Override
	public void onResume() 
	{
	}
	
	@Override
	public void onPause() 
	{
	}
	
	@Override
	public void onRelease() 
	{
		// Unregisters the download listener added in onCreate.
		BaseMyApp.getInstance().getWizard().removeResourceDownloadListener(m_ResourceListener);
	}

	@Override
	public void onCreate() 
	{		
		// Registers the download listener that onRelease removes.
		BaseMyApp.getInstance().getWizard().addResourceDownloadListener(m_ResourceListener);
		// the user's own file is known once the login names the user
		BaseMyApp.getInstance().getAccountManager().addAccountListener(new IAccountListener() {
			@Override
			public void onComplete() {
				// Reads the file named after the newly logged-in user, replacing the map held so
				// far.
				loadUser();
			}
		});
	}


}
