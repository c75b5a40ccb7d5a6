/*
 * Serves as the app-wide base that keeps one static instance, a tag-keyed map of managers built by
 * the subclass, the wizard, a progress dialog and the screen-rotation state. initialize must run
 * first with the activity. It binds the activity and dialog, reads the environment, builds the
 * wizard, creates every manager and calls its onCreate, migrates preferences for the last login,
 * loads the palette and layout, calls setupFeatures, and registers the app as a listener.
 * pauseManagers, resumeManagers and releaseAll forward lifecycle steps to each manager. The
 * orientation listener, requestOrientation and scheduleRotationReset share the rotating,
 * lock-count and cursor flags to gate automatic rotation.
 */
package com.mirerix.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.OrientationEventListener;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.form.customs.KwConditionOrder;

import com.galsaro.securities.RecognitionManager;
import com.mirerix.common.KwLog;
import com.mirerix.common.ProcessDialog;
import com.mirerix.common.account.AccountManager;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwconditionorder.BaseConditionOrder;
import com.mirerix.common.control.kwconditionorder.FBConditionOrder;
import com.mirerix.common.control.kworder.BaseOrder;
import com.mirerix.common.control.kworder.FBOrder;
import com.mirerix.common.control.kworder.IBaseOrder;
import com.mirerix.common.gcm.BaseGcmParserContext;
import com.mirerix.common.gcm.OfflinePushManager;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.ca.CAManager;
import com.mirerix.common.manager.code.CodeManager;
import com.mirerix.common.manager.code.StockManager;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.manager.download.IFileParser;
import com.mirerix.common.manager.menu.MenuManager;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.manager.view.IViewAction;
import com.mirerix.common.manager.view.ViewManager;
import com.mirerix.common.portfolio.PortfolioManager;
import com.mirerix.common.struct.BaseParseManager;
import com.mirerix.common.wizard.KwWizard;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing these listener interfaces lets the app receive config changes and account, notice
 * and push-info callbacks once initialize registers it.
 */
public abstract class BaseMyApp extends Application implements ConfigManager.IConfigManagerListener, 
    IAccountListener, KwWizard.IPushInfoListener, KwWizard.INoticeListener
{
      
    /**
     * Built in initialize, so getWizard returns null before that; releaseAll deallocates it but
     * keeps the reference.
     */
    public KwWizard wizard = null;
    /**
     * Created in initialize; shows processDialog on the main thread and dismisses it on hide,
     * tracking cursorShowing.
     */
    public KwWizard.ICursorListener cursorListener = null;
    public ProcessDialog processDialog = null;
    /**
     * Set true by the cursor listener's onShow only on the main looper and false by onHide; while
     * true, automatic rotation is refused.
     */
    public boolean cursorShowing = false;
    /**
     * Mirrors the config rotation setting and is updated only in onChangeConfig; it stays false
     * until that key changes.
     */
    public boolean needRotation = false;
    /**
     * Nesting count from updateOrientLock; automatic rotation happens only while it is zero.
     */
    public int orientLockCount = 0;
    /**
     * True from the moment a requested rotation starts on the UI thread until the delayed reset
     * clears it; requestOrientation ignores requests while it is true.
     */
    public boolean rotating = false;
    public Timer rotateTimer = null;
    /**
     * Environment name from readAppEnv, empty unless its marker file exists.
     */
    public String appEnv = "";

       
    /**
     * Assigned in the constructor, so it refers to the most recently constructed instance.
     */
    public static BaseMyApp instance;
    public BaseActivity activity = null;
       
    /**
     * Each constant's name() is the key its manager is stored under in managers.
     */
    public enum BASE_MANAGERS {MENU, VIEW, CODE, CONFIG, ACCOUNT, CONNECT, PORTFOLIO, SETUP, CA, RECOG, PARSE, NOTICEREPORT, OFFLINEPUSH};
    
    /**
     * Replaced by createManagers in initialize and set to null by releaseAll, after which
     * getManager returns null and the lifecycle loops do nothing.
     */
    public HashMap<String, IMyAppManager> managers = new HashMap<String, IMyAppManager>();

       
    public BaseMyApp() {
        instance = this;
    }
   
    public static BaseMyApp getInstance() {
        return instance;
    }

    public static BaseMyApp instance() { return instance; }
   
    /**
     * The returned map should key managers by BASE_MANAGERS names so the typed getters find them;
     * a null map is tolerated.
     */
    public abstract HashMap<String, IMyAppManager> createManagers();      
    /**
     * Called by initialize after managers, palette and layout are ready and before the listeners
     * are registered.
     */
    public abstract void setupFeatures();

    
    /**
     * These getters cast whatever is stored under the tag, returning null when absent and throwing
     * ClassCastException if another type was stored; the CA manager is the exception, coming from
     * its own singleton.
     */
    public OfflinePushManager getOfflinePushManager() {
        return (OfflinePushManager) getManager(BASE_MANAGERS.OFFLINEPUSH.name());
    }

    public CAManager getCAManager() {
        return CAManager.getInstance();
    }

    public BaseGcmParserContext getGcmParserContext() {
        return (BaseGcmParserContext) getManager(BASE_MANAGERS.NOTICEREPORT.name());
    }

    public AccountManager getAccountManager() {return (AccountManager) getManager(BASE_MANAGERS.ACCOUNT.name());}
    /**
     * Default factories wrap orders in the FB variants; subclasses can override them.
     */
    public BaseOrder createOrder(IBaseOrder order) { return new FBOrder(order);}
    public BaseConditionOrder createConditionOrder(KwConditionOrder order) { return new FBConditionOrder(order);}
    public BaseActivity getCurrentActivity() { return getActivityField();}
    public ConfigManager getConfigManager() { return (ConfigManager) getManager(BASE_MANAGERS.CONFIG.name());}
    public ViewManager getViewManager() { return (ViewManager) getManager(BASE_MANAGERS.VIEW.name());}
    public ConnectManager getConnectManager() { return (ConnectManager) getManager(BASE_MANAGERS.CONNECT.name());}
    public MenuManager getMenuManager() { return (MenuManager) getManager(BASE_MANAGERS.MENU.name());}
    public PortfolioManager getPortfolioManager() { return (PortfolioManager) getManager(BASE_MANAGERS.PORTFOLIO.name()); }
    public BaseParseManager getParseManager() { return (BaseParseManager) getManager(BASE_MANAGERS.PARSE.name());}
    public CodeManager getCodeManager() { return (CodeManager) getManager(BASE_MANAGERS.CODE.name());}
    public SetupManager getSetupManager() { return (SetupManager) getManager(BASE_MANAGERS.SETUP.name());}
    public RecognitionManager getRecognitionManager() { return (RecognitionManager) getManager(BASE_MANAGERS.RECOG.name());}

    public KwWizard getWizard() {return wizard;}

    // Names other parts use for the members above
    public ViewManager getDialogManager() { return getViewManager(); }
    public KwWizard getResourceInfo() { return getWizard(); }
    public void onInvalidInput() {}

    /**
     * Order matters: setActivity comes first because readAppEnv, deleteExternalFile, the wizard
     * and migrateSharedPrefs use the activity, and managers must exist before the config reads
     * below.
     */
    public void initialize(BaseActivity activity) {
        
        setActivity(activity); 
        
        KwWizard.Config config = new KwWizard.Config();
        String paletteTheme = "";
        
        appEnv = readAppEnv();
        
        // Removes tab/methodTable.json from the external files directory before the wizard is
        // built; any failure is printed and ignored.
        deleteExternalFile("/tab/methodTable.json");
        wizard = new KwWizard(getActivityField(), config);
        getWizard().setWizardLayout(0);
        
        cursorListener = new KwWizard.ICursorListener() {
            
            @Override
            public void onShow() {
                
                // Stays as this message when called off the main looper, in which case nothing but
                // the log happens.
                String log = "@onShow not in MainLooper";
                //make sure cursor show in main looper !!!
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    cursorShowing = true;
                    // cursorShowing is already set, so returning here without a dialog or with one
                    // already showing still blocks rotation.
                    if (processDialog == null || processDialog.isShowing()) {
                        return;
                    }
                    processDialog.show();
                    log = "@onShow...";
                }
                
                KwLog.d("Process", this , log);
                
            }
            
            @Override
            public void onHide() {
                
                if (processDialog != null) {
                    processDialog.dismiss();
                    KwLog.d("Process", this , "@onHide...");
                } 
                
                // Cleared on any thread, unlike onShow.
                cursorShowing = false;
            }
        };
        
        // Creation runs in HashMap key order, which is unspecified, so no manager's onCreate may
        // depend on another's having run.
        managers = createManagers();
        
        if (managers != null) {
            for (String tag : managers.keySet()) {
                 managers.get(tag).onCreate();
            }
        }
        
        // The last login ID from system config; only a non-empty value triggers preference
        // migration.
        String account = getInstance().getConfigManager().GetSystemConfigValue("Login", 
                "LastID","", true);
        
        if (CommonLib.isRealString(account)) {
            migrateSharedPrefs(account);
        }
        
        // The theme falls back to "Black" when not configured.
        paletteTheme = getInstance().getConfigManager().GetSystemConfigValue("Display",
                "Theme", "Black", false);
        
        wizard.loadPalette(config.paletteFileName, paletteTheme);
          
        
        axImageManager.setHomePath(wizard.getResourceFolder());
        
        AxisLayout.initializeLayout(getActivityField(), 640, 1096);
        AxisFont.getInstance().setFontSizeOption(1);
            
        setupFeatures();
        
        getConfigManager().addListener(this);
            
        getAccountManager().addAccountListener(this);
            
        getWizard().addNoticeListener(this);
     
        getWizard().addPushInfoListener(this);
     
        // No orientation listener is installed without an activity.
        if (this.activity != null) {
            this.activity.setOrientationListener(  
                    new OrientationEventListener(this.activity, SensorManager.SENSOR_DELAY_UI) { 
                    
                        @Override
                        public void onOrientationChanged(int orientation) {
                            
                            if (getActivity(BaseMyApp.this) == null)
                                return;
                            
                            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                                if (getActivity(BaseMyApp.this) == null) {
                                    return;
                                }
                            }
                     
                            
                            // Respects the system auto-rotate setting: any value other than 1
                            // stops here.
                            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1)   return;
                            
                            boolean isLandscape = getActivity(BaseMyApp.this).isLandscape();
                            
                            // Turning to landscape also needs canRotate and a portrait screen;
                            // turning back to portrait skips canRotate, so it is still allowed
                            // when needRotation is false or the menu mode is on.
                            if (BaseActivity.isLandscapeAngle(orientation) && canRotate() && !isLandscape && !isCursorShowing(BaseMyApp.this) && getOrientLockCount(BaseMyApp.this) == 0) {
                                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, IViewAction.ACTION.CHANGEMAP);
                            } else if (BaseActivity.isPortraitAngle(orientation) && isLandscape && !isCursorShowing(BaseMyApp.this) && getOrientLockCount(BaseMyApp.this) == 0) {
                                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, IViewAction.ACTION.REFRESH);
                            } 
                    }
                } );
            }
        }
    
    public boolean hasCursorShowing() { return cursorShowing;}

    /**
     * Copies the preferences file named by the ID into one named by its Base64 form, then deletes
     * the old XML; for example, "abc" maps to "YWJj" plus the newline that Base64.DEFAULT appends.
     */
    public void migrateSharedPrefs(String kwtAppId) {
        
        // The parent of the files directory is the app data directory that holds shared_prefs.
        String legacyPrefsPackage = getActivityField().getFilesDir().getParent();
        File legacySharedPrefsDir = new File(legacyPrefsPackage + "/shared_prefs");
        
        File legacySharedPrefs = new File(legacySharedPrefsDir.getPath() + "/" + kwtAppId + ".xml");
        
        // Nothing to migrate, or it was already migrated and deleted.
        if (!legacySharedPrefs.exists()) {
            return;
        }
        
        String encodedKwtAppId = Base64.encodeToString(kwtAppId.getBytes(), Base64.DEFAULT);
        SharedPreferences legacySharedPreferences = getActivityField().getSharedPreferences(kwtAppId, Context.MODE_PRIVATE);
        SharedPreferences.Editor newSharedPreferencesEditor = getActivityField().getSharedPreferences(encodedKwtAppId, Context.MODE_PRIVATE).edit();
        
        for (Map.Entry<String,?> entry : legacySharedPreferences.getAll().entrySet()) {
            // The exact value class picks the put method; values of any other type, such as string
            // sets, are not copied.
            if (entry.getValue().getClass().equals(Boolean.class)) {
                newSharedPreferencesEditor.putBoolean(entry.getKey(), (Boolean)entry.getValue());
            } else if (entry.getValue().getClass().equals(Float.class)) {
                newSharedPreferencesEditor.putFloat(entry.getKey(), (Float)entry.getValue());
            } else if (entry.getValue().getClass().equals(Integer.class)) {
                newSharedPreferencesEditor.putInt(entry.getKey(), (Integer)entry.getValue());
            } else if (entry.getValue().getClass().equals(Long.class)) {
                newSharedPreferencesEditor.putLong(entry.getKey(), (Long)entry.getValue());
            } else if (entry.getValue().getClass().equals(String.class)) {
                newSharedPreferencesEditor.putString(entry.getKey(), (String)entry.getValue());
            }
        }
        
        // commit writes synchronously before the legacy XML is deleted.
        newSharedPreferencesEditor.commit();
        legacySharedPrefs.delete();
    }

   
    public void pauseManagers() { 
        
        if (managers != null) {
           for (String tag : managers.keySet()) {
                managers.get(tag).onPause();
           }
        }
    }  
   
    /**
     * Afterwards every manager getter returns null; the dialog is cleared so the next setActivity
     * builds one for the new activity.
     */
    public void releaseAll() { 
        
        if (managers != null) {
            for (String tag : managers.keySet()) {
                 managers.get(tag).onRelease();
            }
            
            managers.clear();
            managers = null;
        }
    
        if (wizard != null) {
            wizard.dealloc();
        }

        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
        
        activity = null;
    }
   
    public void resumeManagers() { 
        
        if (managers != null) {
           for (String tag : managers.keySet()) {
                managers.get(tag).onResume();
           }
        }
    }
    
    /**
     * The dialog is created only once, bound to the first activity given, and later activities
     * reuse it until releaseAll clears it.
     */
    public void setActivity(BaseActivity act) {
        
        activity = act;
    
        if (processDialog == null) {
            processDialog = new ProcessDialog(activity);
        }
    }
    
    //unlock = false to lock, unlock = true to unlock
    public void updateOrientLock(boolean unlock) {
        
        // Two locks give 2 and one unlock gives 1; an unlock at 0 would give -1 and is clamped
        // back to 0.
        orientLockCount = unlock ? (orientLockCount - 1) : (orientLockCount + 1);
        
        if (orientLockCount < 0)
            orientLockCount = 0;
    }
   
   
    /**
     * Ignored without an activity or while rotating; the before-orient hook runs on the caller's
     * thread, and the flag, the action stored in ViewManager.m_OrientAction and the orientation
     * request all run on the UI thread.
     */
    public void requestOrientation(final int orientation, final IViewAction.ACTION action) {
            
    
        if (activity != null && !rotating){
                
            triggerBeforeOrient();

            // should be running on UI thread
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                
                    setRotating(BaseMyApp.this, true);
                
                    ViewManager.m_OrientAction = action;
                
                    getActivity(BaseMyApp.this).setRequestedOrientation(orientation);
                }
            });
        }
                
    }
    
    /**
     * With false, any pending reset is cancelled and a new one clears rotating and fires the
     * after-orient hook 500 ms later on the timer's thread, so two calls 200 ms apart reset only
     * once, 500 ms after the second; with true, rotating is set at once.
     */
    public void scheduleRotationReset(boolean val) {
        
        if (!val) {
            if (rotateTimer != null) {
                rotateTimer.cancel();
                rotateTimer = null;
            }
        
            rotateTimer = new Timer("rotating");
            rotateTimer.schedule(new TimerTask() {
                
                @Override
                public void run(){
                    
                    setRotating(BaseMyApp.this, false);
                    triggerAfterOrient();
                }
                }
            , 500L );
        } else {
            if (val) {
                rotating = val;
            }
        }
    }
    
    
    /**
     * All four must hold: no cursor showing, an orient view present, rotation enabled in config,
     * and the view manager not in menu mode.
     */
    public boolean canRotate() { 
        
        boolean needHideShowMap = getInstance().getViewManager().IsMemuMode();
        return (!cursorShowing && getViewManager().hasOrientView() && needRotation && !needHideShowMap);
    }
    
    /**
     * Each asset under tab with a parser from the code manager is parsed with 'A' from the
     * wizard's read of the file, and files without a parser are skipped; any exception is printed
     * and stops the remaining steps.
     */
    public final void loadTabFiles() {
        
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
           
            String[] inputNames = getInstance().getAssets().list("tab");

            for (String inputName : inputNames) {
                 IFileParser parser;
                 parser = getInstance().getCodeManager().getParser(inputName);
                 if (parser != null) {
                    
                     parser.parse('A', getInstance().getWizard().readFile("tab", inputName));
                 }
            }
            
            getInstance().getCodeManager().loadPriceUnit();
    
            StockManager globalMgr = (StockManager)getCodeManager().getMarketManager("S");
            globalMgr.isEGMCode("0001");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void deleteExternalFile(String path) {
        
        try{
            
            // Fails into the catch when there is no activity or no external files directory.
            String root = getInstance().activity.getBaseContext().getExternalFilesDir(null).getPath();
            
            File file = new File(root +"/"+ path);
            if(file.exists()){
                file.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A second put under the same tag replaces the earlier manager.
     */
    public void addManager(String tag, IMyAppManager manager) {
        managers.put(tag, manager);
    }
    
    /**
     * Walks only the keys that changed, refreshing the rotation flag and switching RTS on the
     * wizard; a null manager or key list is ignored.
     */
    @Override
    public void onChangeConfig(ConfigManager manager, LuaArray key) {
        
        ConfigManager configManager;
        
        if (manager == null || key == null)
            return;

        configManager = manager;
        for (int idx = 0; idx < key.lu_size(); idx++) {
            String tmpKey = key.lu_get(idx);
           
            if (tmpKey.equals(ConfigManager.KEY_CONFIG.KEY_ROTATION.getKey())) {
                needRotation = configManager.isNeedRotation();
            }
            
            if (tmpKey.equals(ConfigManager.KEY_CONFIG.KEY_RTS_ENABLE.getKey())) {
                getInstance().getWizard().switchRTS(configManager.isRTSEnable());
            }
        }
    }

    @Override
    public void onComplete() {
        // Account completion triggers removal of expired code data.
        getCodeManager().removeExpiredData();

    }

    
    /**
     * Hooks are run by name through the view manager with an empty argument.
     */
    public void triggerAfterOrient() {
        getInstance().getViewManager().triggerRunProc("dec_AfterOrient", "");
    }
    
    public void triggerBeforeOrient() {
        getInstance().getViewManager().triggerRunProc("dec_BeforeOrient", "");
    }
    
    public IMyAppManager getManager(String tag) {
        if (managers != null) { 
           return managers.get(tag);
        } else {
           return null;
        }
    }
    
    public BaseActivity getActivityField() {
        return activity;
    }
    
    /**
     * The stored APP_ENV value counts only if a marker file named APP_ENV_ plus that value exists
     * in the external files directory; for example, a stored "X" needs APP_ENV_X. It uses the
     * activity, so it must run after setActivity.
     */
    public final String readAppEnv() {
        
        String result = "";
        SharedPreferences sp2=getInstance().getApplicationContext().getSharedPreferences( "APP_ENV" , Context.MODE_PRIVATE);
        
        if (sp2 != null) {
            String appEnv = sp2.getString("APP_ENV", "");
            String root = activity.getBaseContext().getExternalFilesDir(null).getPath();
            File file = new File(root +"/APP_ENV_" + appEnv);
            if (file.exists()){
                result = appEnv;
            }else {
                result = "";
            }
        }
        return result;
    }
    
    public BaseActivity getMainActivity() { return getActivityField();}

    /**
     * These static accessors give the anonymous listeners and tasks above direct access to the
     * instance fields.
     */
    public static boolean isCursorShowing(BaseMyApp app) {
        return app.cursorShowing;
    }

    public static boolean setCursorShowing(BaseMyApp app, boolean cursorShowing) {
        app.cursorShowing = cursorShowing;
        return cursorShowing;
    }

    public static ProcessDialog getProcessDialog(BaseMyApp app) {
        return app.processDialog;
    }

    public static BaseActivity getActivity(BaseMyApp app) {
        return app.activity;
    }

    public static int getOrientLockCount(BaseMyApp app) {
        return app.orientLockCount;
    }

    public static boolean setRotating(BaseMyApp app, boolean rotating) {
        app.rotating = rotating;
        return rotating;
    }
}
