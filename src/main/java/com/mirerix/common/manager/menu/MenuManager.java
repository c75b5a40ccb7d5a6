/*
 * Loads the menu table into a map of items keyed by view ID and reloads it when the wizard
 * finishes a resource download. The constructor loads it once; onCreate registers the download
 * listener and onRelease removes it, so the two calls must be paired. loadMenu prefers the
 * downloaded tab/axis.menu under the wizard's resource path and falls back to the copy bundled in
 * assets.
 */
package com.mirerix.common.manager.menu;

import android.content.Context;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.wizard.KwWizard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目錄管理
 */
public class MenuManager implements IMyAppManager {

    public Context gContext;
    
    private HashMap<Integer, MenuItem> gMenuItemMap;
    
    /**
     * Per-file progress callbacks are ignored; only onComplete acts, reloading the menu so newly
     * downloaded data updates the entries.
     */
    private KwWizard.IResourceDownloadListener m_ResourceListener = new KwWizard.IResourceDownloadListener()
    {
        @Override
        public void onFile(String fullpath, int idx, int all)
        {
        }

        @Override
        public void onComplete()
        {
            loadMenu();
        }
    };
        
    /**
     * Constructor
     */
    public MenuManager() {
        super();
        init();
    }
    
    private void init() {
        gContext = BaseMyApp.getInstance();
        gMenuItemMap = new HashMap<Integer, MenuItem>();
        
        loadMenu();
    }
    
    public MenuItem getMenuItem(int viewID) {
        return gMenuItemMap.get(viewID);
    }
    
    public HashMap<Integer, MenuItem> getMenuItemMap() {
        return gMenuItemMap;
    }

    public void loadMenu() {
        InputStream is = null;
        
        // The downloaded file is used only when it exists and is readable; otherwise the asset at
        // the same relative path is opened.
        String fullpath = BaseMyApp.getInstance().getWizard().getResourceFullPath() + "/tab/axis.menu";
        File f = new File(fullpath);
        if (f.exists() && f.canRead()) {
            try
            {
                is = new FileInputStream(fullpath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                is = gContext.getAssets().open("tab/axis.menu");
            } catch (IOException e) {
                e.printStackTrace();
            }            
        }
        
        try {
            // The whole file is read into one buffer sized from available() and then split into
            // lines on '\n'.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            
            ArrayList<String> contentarr = new ArrayList<String>();
            ArrayList<String> tagarr = new ArrayList<String>();
            
            int linecount = CommonLib.parsingCharByteArray(buffer, contentarr, '\n');
            for (int i = 0; i < linecount; i++) {
                // The first line is the header, whose tab-separated names become the column tags
                // for every later line; blank lines are skipped.
                if (i == 0) {
                    CommonLib.parsingCharString(contentarr.get(i), tagarr, "\t");
                } else {
                    if (contentarr.get(i).trim().equals("")) {
                        // skip
                    } else {
                        MenuItem item = MenuItem.parsingwithTag(contentarr.get(i), tagarr);
                        // Items are put into the existing map without clearing it, so on reload a
                        // view ID seen again is replaced and one missing from the new file stays;
                        // within one file, a later line with the same view ID wins.
                        gMenuItemMap.put(item.getViewID(), item);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        BaseMyApp.getInstance().getWizard().addResourceDownloadListener(m_ResourceListener);
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onRelease() {
        BaseMyApp.getInstance().getWizard().removeResourceDownloadListener(m_ResourceListener);
    }
    
    public void setMenuItemMap(HashMap<Integer, MenuItem> menuItemMap) {
        gMenuItemMap = menuItemMap;
    }
    
}
