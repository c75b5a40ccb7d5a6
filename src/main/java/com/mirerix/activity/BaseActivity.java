/*
 * Hosts the app's single full-screen activity shell. It builds a root frame, sizes a scaled layout
 * from the window, hands the frame to the wizard and view manager, and passes lifecycle, back-key,
 * configuration and permission events to BaseMyApp and its managers. Intents from notifications,
 * home-screen widgets and URI links are routed to views once the account listener reports a login;
 * until then they wait in pendingIntent. Fingerprint or biometric login keeps the account password
 * encrypted under an Android keystore key in the config manager, and the TID flag plus the shared
 * cipher field link setup, prompt and decryption. Shutdown saves state once, releases the managers
 * and starts a thread that kills the process after it leaves the foreground.
 */
package com.mirerix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;

import biometric.BiometricCallback;
import biometric.BiometricDialog;

import com.galsaro.securities.WidgetProvider;
import com.galsaro.securities.WidgetProvider44;
import com.mirerix.common.AdjustTime;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyAppEnv;
import com.mirerix.common.MyR;
import com.mirerix.common.SaveKey;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.gcm.BaseGcmParserContext;
import com.mirerix.common.gcm.GcmCommon;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.manager.view.ViewManager;
import com.mirerix.common.notification.KwNotification;
import com.mirerix.common.wizard.KwWizard;

import fingerprint.FingerprintHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import lifecycle.LifecycleHelper;

import app.chart.display.ScreenScaler;

import signal.IndicatorSettings;

/**
 * Subclasses supply isScaledLayout, handleResult and createLifecycleHelper, and everything else is
 * shared. As a ConfigManager listener it picks up changes to the screen-light, fingerprint and
 * screenshot keys at once through onChangeConfig.
 */
public abstract class BaseActivity extends Activity implements ConfigManager.IConfigManagerListener {
    /**
     * Set to this activity in onCreate and nulled at the end of shutdownApp. updateWidgets, the
     * BiometricManager checks and killProcess read it, so they must run between those two points.
     */
    public Context appContext;
    /**
     * Window height divided by 1096, computed in onCreate and again in onAttachedToWindow when
     * isScaledLayout is true. Otherwise it stays 1.0.
     */
    public float heightScale;
    /**
     * Window width divided by 640 under the same conditions. For example, a 1080-pixel-wide window
     * gives 1.6875, so scaleWidth(100) returns 168.75.
     */
    public float widthScale;
    /**
     * Root FrameLayout that fills the window. It is created in onCreate and handed to the wizard
     * in onAttachedToWindow, which builds the main screen inside it.
     */
    public ViewGroup contentLayout;
    /**
     * Usable window area in pixels, anchored at 0,0. onCreate subtracts the status bar height, and
     * onAttachedToWindow adds it back on devices with a display cutout.
     */
    public Rect windowRect;
    /**
     * Only one listener is held. setOrientationListener disables the previous one, and onPause,
     * saveState and shutdownApp also disable it.
     */
    public OrientationEventListener orientationListener;
    /**
     * Request code for speech recognition. onActivityResult matches on it to route the recognized
     * text.
     */
    public final int voiceRequestCode;
    public final int secondaryRequestCode;
    /**
     * Mirrors whether setKeepScreenOn last added or cleared FLAG_KEEP_SCREEN_ON on the window.
     */
    public boolean keepScreenOn;
    public PowerManager.WakeLock wakeLock;
    public LifecycleHelper lifecycleHelper;
    public boolean initialized;
    public Timer timer;
    public boolean resumed;
    /**
     * Set when shutdownApp finishes. shutdownApp and saveState both return early once it is true,
     * so teardown runs a single time even though finish() later leads onDestroy to call
     * shutdownApp again.
     */
    public boolean destroyed;
    /**
     * Password recovered by fingerprint login, or set through setLoginPassword; empty means none.
     * After a login completes, accountListener compares it with the account password to decide
     * whether the stored ciphertext must be renewed.
     */
    public String savedPassword;
    /**
     * Name of the script procedure that receives recognized speech text. Each new voice request
     * overwrites it.
     */
    public String pendingVoiceProc;
    /**
     * Intent that arrived before login. accountListener replays it through
     * handleNotificationIntent after login and then clears it, so only the latest parked intent
     * survives.
     */
    public Intent pendingIntent;
    /**
     * Set true by accountListener.onComplete. It gates every routing branch in
     * handleNotificationIntent except type "B" push messages.
     */
    public boolean loggedIn;
    public boolean loginViewShown;
    /**
     * Kept so shutdownApp can remove viewLoginListener from the same wizard it was added to in
     * onCreate.
     */
    public KwWizard wizard;
    public String pendingText;
    public String pendingLabel;
    public int fingerprintRequestCode;
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult.
     */
    public int permissionRequestCode;
    /**
     * Cipher shared between the step that prepares it and the authentication callbacks. For login
     * it is in DECRYPT_MODE with the stored IV; for setup and update it is in ENCRYPT_MODE with a
     * fresh key. The callbacks call doFinal on it, so it must be initialised before a prompt is
     * shown.
     */
    public Cipher cipher;
    /**
     * Modes passed to authenticateFingerprint and FingerprintFragment.setMode. MODE_SETUP and
     * MODE_UPDATE encrypt the current password; MODE_LOGIN decrypts the stored one.
     */
    public static final int MODE_SETUP = 301;
    public static final int MODE_LOGIN = 302;
    public static final int MODE_UPDATE = 303;

    /**
     * Static accessors used by the anonymous listeners at the end of the class. Each setter
     * returns the value it stored.
     */
    public static String getSavedPassword(BaseActivity activity) {
        return activity.savedPassword;
    }

    public static String setSavedPassword(BaseActivity activity, String value) {
        activity.savedPassword = value;
        return value;
    }

    public static Intent getPendingIntent(BaseActivity activity) {
        return activity.pendingIntent;
    }

    public static Intent setPendingIntent(BaseActivity activity, Intent value) {
        activity.pendingIntent = value;
        return value;
    }

    public static boolean setLoggedIn(BaseActivity activity, boolean value) {
        activity.loggedIn = value;
        return value;
    }

    public static boolean setLoginViewShown(BaseActivity activity, boolean value) {
        activity.loginViewShown = value;
        return value;
    }

    /**
     * The defaults make savedPassword, pendingVoiceProc and the pending texts empty strings rather
     * than null, so the equals calls made on them start from a non-null value. The real setup
     * happens in onCreate.
     */
    public BaseActivity() {
        super();
        this.appContext = null;
        this.heightScale = 1.0F;
        this.widthScale = 1.0F;
        this.contentLayout = null;
        this.windowRect = null;
        this.orientationListener = null;
        this.voiceRequestCode = 100;
        this.secondaryRequestCode = 200;
        this.keepScreenOn = false;
        this.wakeLock = null;
        this.lifecycleHelper = null;
        this.initialized = false;
        this.timer = null;
        this.resumed = false;
        this.destroyed = false;
        this.savedPassword = "";
        this.pendingVoiceProc = "";
        this.pendingIntent = null;
        this.loggedIn = false;
        this.loginViewShown = false;
        this.wizard = null;
        this.pendingText = "";
        this.pendingLabel = "";
        this.fingerprintRequestCode = 1001;
        this.permissionRequestCode = 1002;
        this.cipher = null;
    }

    /**
     * Returning true makes onCreate and onAttachedToWindow compute widthScale and heightScale and
     * initialise AxisLayout from the window size. Returning false leaves both scales at 1.0.
     */
    public abstract boolean isScaledLayout();

    public float getWidthScale() {
        return this.widthScale;
    }

    public boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Tests an orientation-sensor angle in degrees against the inclusive ranges 170..180, 0..10
     * and 350..370. For example, 175 and 355 return true, while 90 and 185 return false.
     */
    public static boolean isPortraitAngle(int angle) {
        return angle >= 170 && angle <= 180 || angle >= 0 && angle <= 10 || angle >= 350 && angle <= 370;
    }

    /**
     * Accepts angles within 10 degrees of 90 or 270, inclusive: 85 and 275 return true, 45 returns
     * false. Angles outside both the portrait and the landscape ranges, such as 30, match neither
     * test.
     */
    public static boolean isLandscapeAngle(int angle) {
        return angle >= 80 && angle <= 100 || angle >= 260 && angle <= 280;
    }

    /**
     * True only when TID is "1", savedPassword is non-empty, and it still equals the account
     * manager's current password. A missing config manager gives false.
     */
    public boolean isSavedPasswordMatching() {
        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
        if (config != null && config.lu_getTID().equals("1")) {
            String currentPassword = BaseMyApp.getInstance().getAccountManager().getPwd();
            if (!this.savedPassword.equals("") && this.savedPassword.equals(currentPassword)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Back handling in priority order. An open menu is closed first. Nothing happens while a
     * cursor is showing or the view manager is waiting. Otherwise the view manager tries doBack,
     * and only when that returns false does the lifecycle helper get the back press. onBackPressed
     * repeats this chain after its web-view check.
     */
    public void handleBackKey() {
        ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
        if (viewManager != null && viewManager.IsMemuMode()) {
            viewManager.lu_closeMenu();
        } else if (!BaseMyApp.getInstance().hasCursorShowing()) {
            if (viewManager != null) {
                if (!viewManager.getWait()) {
                    if (!viewManager.doBack() && this.lifecycleHelper != null) {
                        this.lifecycleHelper.onBackPressed();
                    }

                }
            }
        }
    }

    /**
     * Non-cancelable, so the user must pick one of the two buttons. The negative button opens view
     * KWPXS17C as a dialog sized in scaled pixels; the positive button finishes the activity and
     * shuts the app down.
     */
    public void showCertificateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("申請憑證", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog rect is 640 by 1096 multiplied by the main activity's scales. With
                // widthScale 1.6875 and heightScale 2.0 it spans 0,0 to 1080,2192 pixels.
                Rect rect = new Rect();
                float widthScale = BaseMyApp.getInstance().getMainActivity().getWidthScale();
                float heightScale = BaseMyApp.getInstance().getMainActivity().getHeightScale();
                rect.left = 0;
                rect.right = (int) (640.0F * widthScale);
                rect.top = 0;
                rect.bottom = (int) (1096.0F * heightScale);
                BaseMyApp.getInstance().getViewManager().createDialog(rect, "KWPXS17C");
            }
        });
        builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finish() comes before shutdownApp. The later onDestroy call to shutdownApp finds
                // destroyed already set and returns at once.
                BaseActivity.this.finish();
                BaseActivity.this.shutdownApp();
            }
        });
        builder.show();
    }

    /**
     * Two-button confirmation. The negative button only closes the dialog; the positive one
     * finishes the activity and tears the app down. The confirm and alert aliases below both route
     * here.
     */
    public void showExitDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.finish();
                BaseActivity.this.shutdownApp();
            }
        });
        builder.show();
    }

    /**
     * Subclasses receive result codes and text here. handleTimeout forwards to it unchanged.
     */
    public abstract void handleResult(int code, String result);

    // Names the callers (connect states, screens, controls, scripts) use for the members above
    public void handleTimeout(int code, String result) { this.handleResult(code, result); }
    /**
     * exitApp and logout both end the whole app through shutdownApp, whereas reset further down
     * only clears the login state.
     */
    public void exitApp() { this.shutdownApp(); }
    public void logout() { this.shutdownApp(); }
    public void showConfirmDialog(String title, String message) { this.showExitDialog(title, message); }
    public void showAlert(String title, String message) { this.showExitDialog(title, message); }
    public void updateWidget() { this.updateWidgets(); }
    public void notifyDataChanged() { this.updateWidgets(); }
    public void goBack() { this.handleBackKey(); }
    public void startSpeech(String proc) { this.startVoiceInput(proc); }
    public void textInput(String proc, String name) { this.startVoiceInputAlt(proc, name); }
    /**
     * getDimension and scaleByHeight scale by heightScale, while scaleSize scales by widthScale.
     */
    public float getDimension(int height) { return this.scaleHeight(height); }
    public int canAuthenticate() { return this.getFingerprintStatus(); }
    public Context getContext() { return this; }
    public float getWidthRatio() { return this.getWidthScale(); }
    public float getHeightRatio() { return this.getHeightScale(); }
    public float scaleByWidth(int width) { return this.scaleWidth(width); }
    public float scaleByHeight(int height) { return this.scaleHeight(height); }
    public float scaleSize(int size) { return this.scaleWidth(size); }
    /**
     * Always reports true; no manager object is returned.
     */
    public boolean getPortfolioManager() { return true; }
    /**
     * Setting savedPassword here feeds the comparison in accountListener and
     * isSavedPasswordMatching. reset also drops the logged-in flag, so later intents wait in
     * pendingIntent again.
     */
    public void setLoginPassword(String password) { this.savedPassword = password; }
    public void resetLoginInput() { this.savedPassword = ""; }
    public void reset() { this.loggedIn = false; this.savedPassword = ""; }

    /**
     * Handles the query part of a deep-link URI, and only the first key=value pair counts. For
     * "page=quote&x=1" the key is "page" and the value "quote"; both go to GetSystemConfigValue,
     * whose answer is read as a view number. Nothing happens when the query is null, has no '=',
     * maps to an empty string, or the login view is current.
     */
    public final void handleUriQuery(String query) {
        if (query == null) {
            return;
        }
        String[] kvs = query.split("&");
        if (kvs != null && kvs.length > 0) {
            String kv = kvs[0];
            String[] keyValue = kv.split("=");
            if (keyValue != null && keyValue.length > 1) {
                ConfigManager config = BaseMyApp.getInstance().getConfigManager();
                if (config != null) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    String viewNo = config.GetSystemConfigValue(key, value, "", false);
                    if (!viewNo.equals("") && BaseMyApp.getInstance().getViewManager() != null) {
                        ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
                        if (viewManager.lu_getCurrentViewID() != MyAppEnv.LOGIN_MAP) {
                            SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
                            if (setupManager != null) {
                                // The whole raw query is stored under the key, including any pairs
                                // after the first.
                                setupManager.setKeywithString(key, query);
                            }

                            // A view number that is not numeric makes parseInt throw
                            // NumberFormatException out of this method. When the target view is
                            // already current, it is not reloaded; FBAction_fromout runs in it
                            // instead.
                            int numericViewNo = Integer.parseInt(viewNo);
                            int currentViewId = viewManager.lu_getCurrentViewID();
                            if (numericViewNo == currentViewId) {
                                viewManager.triggerRunProc("FBAction_fromout", "");
                            } else {
                                viewManager.changeMainView(numericViewNo);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches a launch or new intent. Notification clicks also clear the stored notification
     * counter, widget item clicks go straight through, and any intent with a URI scheme is handled
     * as a deep link. An intent with both extras and a scheme passes both checks.
     */
    public final void handleIntent(Intent intent) {
        if (intent.getExtras() != null) {
            String action = intent.getAction();
            if (action != null && action.equals("Notification_Receive_FB")) {
                GcmCommon.clearPrefNotificationNumber();
                this.handleNotificationIntent(intent);
            } else if (action != null && action.equalsIgnoreCase("com.galsaro.securities.WidgetProvider44.EXTRA_ITEM") || action != null && action.equalsIgnoreCase("com.galsaro.securities.WidgetProvider.EXTRA_ITEM")) {
                this.handleNotificationIntent(intent);
            }
        }

        if (intent.getScheme() != null) {
            this.handleNotificationIntent(intent);
        }

        // Replaces the activity's intent with an empty one, so later getIntent() calls on this
        // instance return it and the handled intent is not processed again from there.
        this.setIntent(new Intent());
    }

    /**
     * Tears the app down once; destroyed guards against the second call that comes from onDestroy
     * after finish(). State is saved first, while saveState still sees destroyed as false, and
     * then listeners and managers are released. killProcess runs before appContext is nulled
     * because it needs the context, and its thread ends the process later.
     */
    public void shutdownApp() {
        if (!this.destroyed) {
            if (this.wizard != null) {
                this.wizard.removeViewLoginListener(this.viewLoginListener);
            }

            this.saveState();
            if (this.orientationListener != null) {
                this.orientationListener.disable();
                this.orientationListener = null;
            }

            BaseMyApp.getInstance().cursorListener.onHide();
            BaseMyApp.getInstance().getConfigManager().removeListener(this);
            AdjustTime.getInstance().release();
            this.contentLayout = null;
            this.windowRect = null;
            if (this.lifecycleHelper != null) {
                this.lifecycleHelper.onDestroy();
            }

            BaseMyApp.getInstance().releaseAll();
            this.killProcess(this.appContext);
            this.destroyed = true;
            this.appContext = null;
        }
    }

    /**
     * Starts fingerprint login only when all of these hold: TID_System is "true" (its default),
     * the last-ID option is "true", a last ID is stored, TID is "1", and getFingerprintStatus
     * reports 1. Setup sets TID to "1" after saving the encrypted password. onAttachedToWindow
     * calls this right after showing the login view.
     */
    public void autoLoginIfEnabled() {
        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
        if (config != null) {
            String autoLoginEnabled = config.GetSystemConfigValue("Login", SaveKey.TID_System, "true", false);
            if (autoLoginEnabled.equals("true")) {
                String passwordEnabled = config.GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(), "false", false);
                String lastId = config.GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID.getKey(), "", true);
                if (!lastId.equals("")) {
                    String encryptionEnabled = config.lu_getTID();
                    if (passwordEnabled.equals("true") && encryptionEnabled.equals("1") && this.getFingerprintStatus() == 1) {
                        this.prepareDecryption(lastId);
                    }

                }
            }
        }
    }

    /**
     * Prepares fingerprint login. On Android 10 and later, authenticateFingerprint builds its own
     * decryption cipher. On Android 6 to 9 the cipher is built here with the stored IV, because
     * the fingerprint-dialog branch of authenticateFingerprint wraps this.cipher as it finds it.
     * Below Android 6 nothing happens.
     */
    public void prepareDecryption(String lastId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.authenticateFingerprint(MODE_LOGIN);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            ConfigManager config = BaseMyApp.getInstance().getConfigManager();
            if (config == null) {
                return;
            }

            String encryptionIv = config.GetSystemConfigValue("Login", "encryptionIv", "", false);
            byte[] ivBytes = Base64.decode(encryptionIv, Base64.DEFAULT);

            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // The key is read from the Android keystore under SaveKey.TID_SERVICE, the alias
                // createFingerprintKey writes.
                SecretKey key = (SecretKey) keyStore.getKey(SaveKey.TID_SERVICE, null);
                this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                this.cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
                this.authenticateFingerprint(MODE_LOGIN);
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableKeyException | NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                this.disableFingerprintLogin();
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setMessage(MyR.getMyR().getString().fingerprint_error);
                builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Launches the platform speech recognizer for free-form zh_TW input, with mode as the request
     * code. If no recognizer activity exists, the exception is swallowed and no result ever
     * arrives.
     */
    public final void startVoiceRecognition(int mode) {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", "zh_TW");

        try {
            this.startActivityForResult(intent, mode);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Only one voice request is tracked at a time. A new call overwrites pendingVoiceProc even if
     * an earlier result has not arrived yet.
     */
    public void startVoiceInput(String proc) {
        this.pendingVoiceProc = proc;
        this.startVoiceRecognition(this.voiceRequestCode);
    }

    public void startVoiceInputAlt(String proc, String name) {
        this.pendingVoiceProc = proc;
        this.startVoiceRecognition(this.voiceRequestCode);
    }

    /**
     * The window flag and keepScreenOn change together. onResume sets the flag from the config,
     * and onPause clears it.
     */
    public final void setKeepScreenOn(boolean keep) {
        if (keep) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.keepScreenOn = true;
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.keepScreenOn = false;
        }

    }

    /**
     * Asks both home-screen widget providers to redraw by broadcasting APPWIDGET_UPDATE with the
     * ids currently placed for each. appContext must be non-null, so this only works between
     * onCreate and shutdownApp.
     */
    public void updateWidgets() {
        // AppWidgetProvider.onReceive calls onUpdate only for the widget ids the broadcast carries
        AppWidgetManager widgets = AppWidgetManager.getInstance(this);
        Intent widgetUpdate = new Intent(this, WidgetProvider.class);
        widgetUpdate.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgets.getAppWidgetIds(new ComponentName(this, WidgetProvider.class)));
        this.appContext.sendBroadcast(widgetUpdate);
        Intent wideWidgetUpdate = new Intent(this, WidgetProvider44.class);
        wideWidgetUpdate.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        wideWidgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgets.getAppWidgetIds(new ComponentName(this, WidgetProvider44.class)));
        this.appContext.sendBroadcast(wideWidgetUpdate);
    }

    /**
     * Offers to turn on fingerprint login when the device can authenticate, TID_System and the
     * last-ID option are "true", and TID is "0". The three buttons enable it, disable it (TID
     * becomes "2"), or leave TID at "0".
     */
    public void showFingerprintSetupPrompt() {
        if (this.getFingerprintStatus() != 0) {
            ConfigManager config = BaseMyApp.getInstance().getConfigManager();
            if (config != null) {
                String autoLoginEnabled = config.GetSystemConfigValue("Login", SaveKey.TID_System, "true", false);
                if (autoLoginEnabled.equals("true")) {
                    String passwordEnabled = config.GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(), "false", false);
                    String encryptionEnabled = config.lu_getTID();
                    if (passwordEnabled.equals("true") && encryptionEnabled.equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setTitle(MyR.getMyR().getString().fingerprint_title);
                        builder.setMessage(MyR.getMyR().getString().fingerprint_setting);
                        builder.setNegativeButton("啟用", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                BaseActivity.this.enableFingerprintLogin();
                            }
                        });
                        builder.setPositiveButton("不啟用", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                BaseActivity.this.disableFingerprintLogin();
                            }
                        });
                        builder.setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                }
            }
        }
    }

    /**
     * Turns fingerprint login off by setting TID to "2" and blanking the stored ciphertext and IV.
     * Since "2" is neither "0" nor "1", neither the setup prompt nor auto-login fires afterwards.
     * Failure paths in the setup, update and login code call it.
     */
    public void disableFingerprintLogin() {
        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
        if (config != null) {
            config.lu_setTID("2");
            config.SetSystemConfigValue("Login", "encryption", "", false);
            config.SetSystemConfigValue("Login", "encryptionIv", "", false);
        }
    }

    /**
     * Needs a non-empty account password, so it runs after login, and a usable sensor. With
     * biometric support (Android 10+) the prompt flow encrypts, stores and sets TID on success.
     * Otherwise savePasswordEncrypted tries first, and TID becomes "1" here only when it returns
     * true. An empty password or status 0 does nothing.
     */
    public void enableFingerprintLogin() {
        String password = BaseMyApp.getInstance().getAccountManager().getPwd();
        if (!password.equals("")) {
            if (this.getFingerprintStatus() == 1) {
                if (this.getBiometricStatus() == 1) {
                    this.authenticateFingerprint(MODE_SETUP);
                } else if (this.savePasswordEncrypted(MODE_SETUP)) {
                    ConfigManager config = BaseMyApp.getInstance().getConfigManager();
                    if (config != null) {
                        config.lu_setTID("1");
                    }
                }

            }
        }
    }

    /**
     * Re-encrypts a changed password while TID is "1": through the prompt on Android 10+, and
     * through savePasswordEncrypted otherwise. accountListener calls it when the password
     * recovered by fingerprint differs from the account's current one.
     */
    public void updateFingerprintPassword(String password) {
        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
        if (config != null) {
            String autoLoginEnabled = config.GetSystemConfigValue("Login", SaveKey.TID_System, "true", false);
            if (autoLoginEnabled.equals("true")) {
                String passwordEnabled = config.GetSystemConfigValue("Login", ConfigManager.KEY_CONFIG.KEY_LASTID_ENABLE.getKey(), "false", false);
                String encryptionEnabled = config.lu_getTID();
                if (passwordEnabled.equals("true") && encryptionEnabled.equals("1")) {
                    if (this.getBiometricStatus() == 1) {
                        this.authenticateFingerprint(MODE_UPDATE);
                    } else {
                        this.savePasswordEncrypted(MODE_UPDATE);
                    }

                }
            }
        }
    }

    /**
     * Returns 1 when fingerprint or biometric authentication can be used and 0 otherwise; a secure
     * lock screen is required first. On Android 9+ FingerprintHelper is asked, then
     * BiometricManager on Android 10+. On Android 6 to 8 the platform FingerprintManager must have
     * enrolled prints. A SecurityException from a check counts as unavailable.
     */
    @SuppressLint({"NewApi"})
    public int getFingerprintStatus() {
        int canUseFingerprint = 0;
        boolean deviceSecure;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            deviceSecure = ((KeyguardManager) this.getSystemService("keyguard")).isKeyguardSecure();
            if (deviceSecure) {
                FingerprintHelper fingerprint = FingerprintHelper.getInstance(this);
                if (fingerprint != null) {
                    try {
                        if (fingerprint.isAvailable()) {
                            return 1;
                        }
                    } catch (SecurityException e) {
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (BiometricManager.from(this.appContext).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                        return 1;
                    }

                    return canUseFingerprint;
                }
            }

            return 0;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceSecure = ((KeyguardManager) this.getSystemService("keyguard")).isKeyguardSecure();
                if (deviceSecure) {
                    FingerprintManager mFingerprintManager = (FingerprintManager) this.getSystemService("fingerprint");
                    if (mFingerprintManager != null) {
                        try {
                            if (mFingerprintManager.hasEnrolledFingerprints()) {
                                return 1;
                            }
                        } catch (SecurityException e) {
                        }
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Same test as the Android 9+ branch of getFingerprintStatus, but limited to Android 10 and
     * later. On Android 9 it returns 0, so authenticateFingerprint falls back to the
     * fingerprint-dialog path there.
     */
    @SuppressLint({"NewApi"})
    public int getBiometricStatus() {
        int canUseFingerprint = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean deviceSecure = ((KeyguardManager) this.getSystemService("keyguard")).isKeyguardSecure();
            if (deviceSecure) {
                FingerprintHelper fingerprint = FingerprintHelper.getInstance(this);
                if (fingerprint != null) {
                    try {
                        if (fingerprint.isAvailable()) {
                            return 1;
                        }
                    } catch (SecurityException e) {
                    }
                }

                if (BiometricManager.from(this.appContext).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    return 1;
                }

                return canUseFingerprint;
            }
        }

        return 0;
    }

    /**
     * Generates an AES key for CBC with PKCS7 padding in the Android keystore under
     * SaveKey.TID_SERVICE. With requireAuthentication set, the key can only be used after the user
     * authenticates. Generating under an existing alias replaces the old key, so setup and update
     * always store a new ciphertext and IV afterwards. On failure it disables fingerprint login,
     * shows a not-supported dialog and returns null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final SecretKey createFingerprintKey(boolean requireAuthentication) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        } else {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                KeyGenParameterSpec.Builder builder = null;
                if (requireAuthentication) {
                    builder = (new KeyGenParameterSpec.Builder(SaveKey.TID_SERVICE, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)).setBlockModes(new String[]{"CBC"}).setUserAuthenticationRequired(true).setEncryptionPaddings(new String[]{"PKCS7Padding"});
                } else {
                    builder = (new KeyGenParameterSpec.Builder(SaveKey.TID_SERVICE, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)).setBlockModes(new String[]{"CBC"}).setEncryptionPaddings(new String[]{"PKCS7Padding"});
                }

                keyGenerator.init(builder.build());
                return keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
                this.disableFingerprintLogin();
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setMessage(MyR.getMyR().getString().fingerprint_face_notsupport);
                builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                return null;
            }
        }
    }

    public Context getAppContext() {
        return this.appContext;
    }

    /**
     * Shows a prompt bound to this.cipher. On success it decrypts the stored password
     * (MODE_LOGIN), or encrypts and stores the current one (MODE_SETUP, MODE_UPDATE). Android 10+
     * devices with biometric support use BiometricDialog and build the cipher here. Other devices
     * from Android 6 use FingerprintFragment with FingerprintHelper and the caller's cipher. Below
     * Android 6 it returns at once.
     */
    public void authenticateFingerprint(final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && this.getBiometricStatus() == 1) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                try {
                    if (requestCode == MODE_LOGIN) {
                        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
                        if (config != null) {
                            String encryptionIv = config.GetSystemConfigValue("Login", "encryptionIv", "", false);
                            // Without a stored IV there is nothing to decrypt, so fingerprint
                            // login is turned off instead of prompting.
                            if (encryptionIv.equalsIgnoreCase("")) {
                                this.disableFingerprintLogin();
                                return;
                            }

                            byte[] ivBytes = Base64.decode(encryptionIv, Base64.DEFAULT);
                            SecretKey key = (SecretKey) keyStore.getKey(SaveKey.TID_SERVICE, null);
                            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                            this.cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
                        }
                    } else {
                        // Setup and update generate a fresh auth-bound key. Initialising in
                        // ENCRYPT_MODE without an IV lets the provider pick a random one, which
                        // onSuccess reads with getIV and stores beside the ciphertext.
                        SecretKey key = this.createFingerprintKey(true);
                        if (key == null) {
                            return;
                        }

                        this.cipher.init(Cipher.ENCRYPT_MODE, key);
                    }
                } catch (InvalidKeyException | UnrecoverableKeyException | InvalidAlgorithmParameterException e) {
                    // A key the keystore rejects during login disables fingerprint login and shows
                    // the error dialog. During setup or update it disables fingerprint login and
                    // only logs the error.
                    if (requestCode == MODE_LOGIN) {
                        this.disableFingerprintLogin();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage(MyR.getMyR().getString().fingerprint_error);
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                        return;
                    }
                    this.disableFingerprintLogin();
                    e.printStackTrace();
                    return;
                }


                BiometricDialog.Builder builder1 = (new BiometricDialog.Builder(this.appContext)).setTitle(this.getString(MyR.getMyR().getString().fingerprint_title)).setDescription(this.getString(MyR.getMyR().getString().fingerprint_description)).setSubtitle(this.getString(MyR.getMyR().getString().fingerprint_biometric_hint)).setNegativeButtonText(this.getString(MyR.getMyR().getString().no));
                final BiometricDialog promptDialog = builder1.build();
                // The CryptoObject ties the cipher to this authentication, so doFinal in onSuccess
                // works only after the user has passed the prompt.
                promptDialog.authenticate(new BiometricPrompt.CryptoObject(this.cipher), new BiometricCallback() {
                    public void onSuccess() {
                        // For login, an empty result from decryptSavedPassword counts as failure.
                        // Otherwise the password is kept in savedPassword and the dec_SpecialLogin
                        // procedure runs with it.
                        if (requestCode == MODE_LOGIN) {
                            String password = BaseActivity.this.decryptSavedPassword();
                            if (!password.equals("")) {
                                BaseActivity.setSavedPassword(BaseActivity.this, password);
                                BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_SpecialLogin", password);
                            } else {
                                BaseActivity.this.disableFingerprintLogin();
                                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                                builder.setMessage(MyR.getMyR().getString().fingerprint_error);
                                builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();
                            }
                        } else if (requestCode == MODE_SETUP || requestCode == MODE_UPDATE) {
                            // The IV generated at init must be stored with the ciphertext, because
                            // login rebuilds the decryption cipher from it. TID becomes "1" only
                            // after both values are saved.
                            byte[] iv = BaseActivity.this.cipher.getIV();
                            String password = BaseMyApp.getInstance().getAccountManager().getPwd();

                            try {
                                byte[] encrypted = BaseActivity.this.cipher.doFinal(password.getBytes("UTF-8"));
                                String base64Encrypted = Base64.encodeToString(encrypted, Base64.DEFAULT);
                                ConfigManager config = BaseMyApp.getInstance().getConfigManager();
                                config.SetSystemConfigValue("Login", "encryption", base64Encrypted, false);
                                config.SetSystemConfigValue("Login", "encryptionIv", Base64.encodeToString(iv, Base64.DEFAULT), false);
                                config.lu_setTID("1");
                            } catch (UnsupportedEncodingException | BadPaddingException e) {
                                BaseActivity.this.disableFingerprintLogin();
                                e.printStackTrace();
                            } catch (IllegalBlockSizeException bse) {
                                BaseActivity.this.disableFingerprintLogin();
                                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                                builder.setMessage(MyR.getMyR().getString().fingerprint_face_notsupport);
                                builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.show();
                                bse.printStackTrace();
                            }
                        }

                    }

                    // In the failure and cancel callbacks below, setup and update are switched off
                    // so no half-written state stays enabled. During login the stored ciphertext
                    // is kept, so a later launch can try again.
                    public void onFailed(String errorString) {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage(errorString);
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                    // Help messages are not shown.
                    public void onHelp(int helpIndex, CharSequence helpMessage) {
                    }

                    // Code and message are joined without a separator: code 7 with "Too many
                    // attempts" gives "AuthenticationError:7Too many attempts".
                    public void onError(int errorId, CharSequence errorMessage) {
                        promptDialog.dismiss();
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage("AuthenticationError:" + errorId + errorMessage);
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                    public void onNotEnrolled() {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage("Fingerprint Not Enrolled");
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                    public void onPermissionDenied() {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage("Biometric PERMISSION Not Granted");
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                    public void onNotSupported() {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                        builder.setMessage("Biometric Hardware Not Supported");
                        builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }

                    // Cancel, dismissal and lockout show no dialog; they only switch off setup and
                    // update.
                    public void onCancel() {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                    }

                    public void onDismissed() {
                        promptDialog.dismiss();
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                    }

                    public void onLockout() {
                        if (requestCode != MODE_LOGIN) {
                            BaseActivity.this.disableFingerprintLogin();
                        }

                    }
                });
            } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchPaddingException | CertificateException | IOException e) {
                // Keystore or cipher-provider failures disable fingerprint login in every mode,
                // including login.
                this.disableFingerprintLogin();
                e.printStackTrace();
            }
        } else {
            // Fallback path. this.cipher is wrapped as it stands, so prepareDecryption (for login)
            // or savePasswordEncrypted (for setup and update) must already have initialised it.
            FingerprintHelper.CipherCrypto cipherCrypto = new FingerprintHelper.CipherCrypto(this.cipher);
            final FingerprintFragment authenticationDialog = FingerprintFragment.newInstance();
            // The same IndicatorSettings object goes to the fragment and to authenticate, so the
            // fragment's cancel button calls cancel() on the object this authentication was
            // started with.
            IndicatorSettings callback = new IndicatorSettings();
            authenticationDialog.setCallback(callback);
            FingerprintHelper.getInstance(this.appContext).authenticate(cipherCrypto, 0, callback, new FingerprintHelper.AuthCallback() {
                public void onSuccess(FingerprintHelper.AuthResult result) {
                    if (requestCode == MODE_LOGIN) {
                        String password = BaseActivity.this.decryptSavedPassword();
                        if (!password.equals("")) {
                            BaseActivity.setSavedPassword(BaseActivity.this, password);
                            BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_SpecialLogin", password);
                        } else {
                            BaseActivity.this.disableFingerprintLogin();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                            builder.setMessage(MyR.getMyR().getString().fingerprint_error);
                            builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                        }
                    } else if (requestCode == MODE_SETUP || requestCode == MODE_UPDATE) {
                        byte[] iv = BaseActivity.this.cipher.getIV();
                        String password = BaseMyApp.getInstance().getAccountManager().getPwd();

                        try {
                            byte[] encrypted = BaseActivity.this.cipher.doFinal(password.getBytes("UTF-8"));
                            String base64Encrypted = Base64.encodeToString(encrypted, Base64.DEFAULT);
                            ConfigManager config = BaseMyApp.getInstance().getConfigManager();
                            config.SetSystemConfigValue("Login", "encryption", base64Encrypted, false);
                            config.SetSystemConfigValue("Login", "encryptionIv", Base64.encodeToString(iv, Base64.DEFAULT), false);
                            config.lu_setTID("1");
                        } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e) {
                            BaseActivity.this.disableFingerprintLogin();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                            builder.setMessage(MyR.getMyR().getString().fingerprint_error);
                            builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                            e.printStackTrace();
                        }
                    }

                    // Dismissing with state loss allowed keeps a callback that arrives after the
                    // activity saved its state from throwing.
                    authenticationDialog.dismissAllowingStateLoss();
                }

                public void onError(int code, CharSequence reason) {
                    authenticationDialog.dismissAllowingStateLoss();
                    if (requestCode != MODE_LOGIN) {
                        BaseActivity.this.disableFingerprintLogin();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    builder.setMessage(reason);
                    builder.setNegativeButton(MyR.getMyR().getString().yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }, null);
            // The mode is set before show so onCreateView picks the matching description text.
            authenticationDialog.setMode(requestCode);

            authenticationDialog.show(this.getFragmentManager(), "AuthenticationScreen");
        }

    }

    /**
     * Encrypts the current account password without a prompt and stores it as Base64 in the
     * config. On Android 6+ a new auth-bound AES key and a random IV are used, and both ciphertext
     * and IV are stored. Below that, an RSA key pair "credentials", valid one year from creation,
     * is made once and its public key encrypts. Returns true only when the ciphertext was written.
     */
    public final boolean savePasswordEncrypted(int requestCode) {
        String password = BaseMyApp.getInstance().getAccountManager().getPwd();
        if (password.equals("")) {
            return false;
        } else {
            ConfigManager config = BaseMyApp.getInstance().getConfigManager();
            if (config == null) {
                return false;
            } else {
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    byte[] encrypted;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SecretKey key = this.createFingerprintKey(true);
                        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                        this.cipher.init(Cipher.ENCRYPT_MODE, key);

                        byte[] iv = this.cipher.getIV();
                        encrypted = this.cipher.doFinal(password.getBytes("UTF-8"));
                        config.SetSystemConfigValue("Login", "encryption", Base64.encodeToString(encrypted, Base64.DEFAULT), false);
                        config.SetSystemConfigValue("Login", "encryptionIv", Base64.encodeToString(iv, Base64.DEFAULT), false);
                        return true;
                    } else {
                        if (!keyStore.containsAlias("credentials")) {
                            Calendar start = Calendar.getInstance();
                            Calendar end = Calendar.getInstance();
                            end.add(Calendar.YEAR, 1);
                            KeyPairGeneratorSpec spec = (new KeyPairGeneratorSpec.Builder(this)).setAlias("credentials").setSubject(new X500Principal("CN=Sample Name, O=Android Authority")).setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                            generator.initialize(spec);
                            generator.generateKeyPair();
                        }

                        // Below Android 6 no IV is stored; decryptSavedPassword reads this
                        // ciphertext back with the matching private key.
                        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("credentials", null);
                        RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                        ByteArrayOutputStream passwordBytes = new ByteArrayOutputStream();
                        CipherOutputStream output = new CipherOutputStream(passwordBytes, cipher);
                        output.write(password.getBytes("UTF-8"));
                        output.close();
                        encrypted = passwordBytes.toByteArray();
                        config.SetSystemConfigValue("Login", "encryption", Base64.encodeToString(encrypted, Base64.DEFAULT), false);
                        return true;
                    }
                } catch (KeyStoreException | IllegalBlockSizeException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | UnsupportedEncodingException e) {
                    this.authenticateFingerprint(requestCode);
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                    return false;
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                    return false;
                } catch (UnrecoverableEntryException e) {
                    e.printStackTrace();
                    return false;
                } catch (CertificateException e) {
                    e.printStackTrace();
                    return false;
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }

                return false;
            }
        }
    }

    /**
     * Returns the stored password in plain text, or "" on any failure, which callers treat as a
     * failed login. On Android 6+ it relies on this.cipher being in DECRYPT_MODE with the stored
     * IV and authorised by the prompt. Below that it decrypts with the RSA private key under
     * "credentials".
     */
    public String decryptSavedPassword() {
        ConfigManager config = BaseMyApp.getInstance().getConfigManager();
        if (config != null) {
            String encrypted = config.GetSystemConfigValue("Login", "encryption", "", false);
            String encryptionIv = config.GetSystemConfigValue("Login", "encryptionIv", "", false);
            byte[] ivBytes = Base64.decode(encryptionIv, Base64.DEFAULT);
            byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);

            try {
                byte[] raw;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    raw = this.cipher.doFinal(encryptedBytes);
                    return new String(raw, "UTF-8");
                } else {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("credentials", null);
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                    cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
                    CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedBytes), cipher);
                    ArrayList values = new ArrayList();

                    int nextByte;
                    // CipherInputStream yields the plaintext byte by byte. The bytes are
                    // collected, then copied into an array for UTF-8 decoding.
                    while ((nextByte = cipherInputStream.read()) != -1) {
                        values.add((byte) nextByte);
                    }

                    raw = new byte[values.size()];

                    for (int i = 0; i < raw.length; ++i) {
                        raw[i] = (Byte) values.get(i);
                    }

                    return new String(raw, 0, raw.length, "UTF-8");
                }

            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | InvalidKeyException | NoSuchPaddingException | NoSuchProviderException | UnrecoverableEntryException | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Handles only the voice request code. The first recognition result, the recognizer's top
     * match, goes to the procedure saved in pendingVoiceProc. A cancelled request or null data
     * does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.voiceRequestCode) {
            ArrayList<String> textMatchList;
            if (resultCode == RESULT_OK && data != null) {
                textMatchList = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                BaseMyApp.getInstance().getViewManager().triggerRunProc(0, this.pendingVoiceProc, textMatchList.get(0));
            }

        }
    }

    /**
     * Runs once the window is attached and insets are known. On Android 9+ with a display cutout,
     * the status bar height is added back to windowRect and the scales are recomputed. For
     * example, 1080x2200 plus an 80-pixel bar gives 1080x2280, heightScale about 2.08 and
     * widthScale 1.6875. Only afterwards are the wizard, the login view and auto-login started, so
     * they see the final size.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = this.getDisplayCutout();
            if (cutout != null) {
                List<Rect> cutoutArea = cutout.getBoundingRects();
                int bottomSafeInset = cutout.getSafeInsetBottom();
                int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int newTop = this.getResources().getDimensionPixelSize(resourceId);
                if (newTop != 0) {
                    this.windowRect = new Rect(0, 0, this.windowRect.width(), this.windowRect.height() + newTop);
                    if (this.isScaledLayout()) {
                        this.heightScale = (float) this.windowRect.height() / 1096.0F;
                        this.widthScale = (float) this.windowRect.width() / 640.0F;
                        AxisLayout.initializeLayout(this.windowRect.width(), this.windowRect.height(), 640, 1096);
                        AxisFont.getInstance().setFontSizeOption(1);
                        AxisEnvironments.noStatusBarSize = true;
                    }
                }

            }
        }
        BaseMyApp.getInstance().getWizard().createMainWizard(this.contentLayout, this.windowRect, "SC_PhoneMain");
        BaseMyApp.getInstance().getViewManager().changeMainView(MyAppEnv.LOGIN_MAP);
        KwWizard wizard = BaseMyApp.getInstance().getWizard();
        BaseMyApp.getInstance().getMainActivity().autoLoginIfEnabled();
        if (wizard != null) {
            // Listeners such as viewLoginListener learn here that the login view is now showing.
            wizard.notifyViewLoginListener();
        }

    }

    /**
     * GoBack/WebView holds view ids separated by ';'. For "12;34" with view 34 current, the
     * procedure named in GoBack/webViewDoBack runs and normal back handling is skipped. Otherwise
     * the same chain as handleBackKey follows. An entry that is not a number makes parseInt throw.
     */
    public void onBackPressed() {
        ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
        ConfigManager configManager = BaseMyApp.getInstance().getConfigManager();
        String webViewId = configManager.GetSystemConfigValue("GoBack", "WebView", "", false);
        if (!webViewId.equalsIgnoreCase("")) {
            String[] viewIds = webViewId.split(";");
            for (String viewNo : viewIds) {
                if (!viewNo.equalsIgnoreCase("")) {
                    int currentViewId = viewManager.lu_getCurrentViewID();
                    if (Integer.parseInt(viewNo) == currentViewId) {
                        String goBackView = configManager.GetSystemConfigValue("GoBack", "webViewDoBack", "", false);
                        viewManager.triggerRunProc(goBackView, "");
                        return;
                    }
                }
            }
        }

        if (viewManager != null && viewManager.IsMemuMode()) {
            viewManager.lu_closeMenu();
        } else if (!BaseMyApp.getInstance().hasCursorShowing() && viewManager != null) {
            if (!viewManager.getWait()) {
                if (!viewManager.doBack() && this.lifecycleHelper != null) {
                    this.lifecycleHelper.onBackPressed();
                }

            }
        }
    }

    /**
     * Reacts to each changed key name. The screen-light key reapplies keep-screen-on,
     * TID_System_Enable enables or disables fingerprint login from TID, and SCREENCUT toggles
     * FLAG_SECURE. SCREENCUT "true" clears the flag so screenshots and recordings are allowed,
     * "false" sets it, and any other value leaves the window unchanged.
     */
    public void onChangeConfig(ConfigManager sender, LuaArray keyName) {
        if (sender != null && keyName != null) {
            for (int i = 0; i < keyName.lu_size(); ++i) {
                if (keyName.lu_get(i).equals(ConfigManager.KEY_CONFIG.KEY_LIGHT_SCREEN.getKey())) {
                    this.setKeepScreenOn(sender.isScreenLightON());
                }

                if (keyName.lu_get(i).equals(SaveKey.TID_System_Enable)) {
                    String enableTID = sender.lu_getTID();
                    if (enableTID.equals("1")) {
                        this.enableFingerprintLogin();
                    } else {
                        this.disableFingerprintLogin();
                    }
                }

                if (keyName.lu_get(i).equals("SCREENCUT")) {
                    String enableSCREENCUT = sender.GetSystemConfigValue("Login", "SCREENCUT", "false", false);
                    if (enableSCREENCUT.equalsIgnoreCase("true")) {
                        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else if (enableSCREENCUT.equalsIgnoreCase("false")) {
                        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }

        }
    }

    /**
     * Reinitialises AxisLayout for the new orientation (640x1096 in portrait, 1136x640 in
     * landscape) and schedules a rotation reset. ScreenScaler is refreshed only in portrait. The
     * view manager is told first and super is called last.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BaseMyApp.getInstance().getViewManager().changeOrientation(newConfig);
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                AxisLayout.initializeLayout((Activity) this, 640, 1096);
                AxisFont.getInstance().setFontSizeOption(1);
                BaseMyApp.getInstance().scheduleRotationReset(false);
                if (ScreenScaler.getInstance() != null) {
                    ScreenScaler.refreshGlobal(this.appContext);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                AxisLayout.initializeLayout((Activity) this, 1136, 640);
                AxisFont.getInstance().setFontSizeOption(1);
                BaseMyApp.getInstance().scheduleRotationReset(false);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters. Permissions are requested first, the root frame and windowRect are set before
     * BaseMyApp.initialize, and BaseMyApp's managers are read only after that call. windowRect is
     * the visible frame minus the status bar: a 1080x2280 frame with an 80-pixel bar gives
     * 1080x2200, so widthScale is 1.6875 and heightScale about 2.007.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestPermissions();
        this.appContext = this;
        this.contentLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.contentLayout.setLayoutParams(layoutParams);
        this.setContentView(this.contentLayout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Rect rect = new Rect();
        Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        this.windowRect = new Rect(0, 0, rect.width(), rect.height() - statusBarHeight);
        BaseMyApp.getInstance().initialize(this);
        if (this.isScaledLayout()) {
            this.heightScale = (float) this.windowRect.height() / 1096.0F;
            this.widthScale = (float) this.windowRect.width() / 640.0F;
            AxisLayout.initializeLayout(this.windowRect.width(), this.windowRect.height(), 640, 1096);
            AxisFont.getInstance().setFontSizeOption(1);
        }

        // Registering as a config listener routes later key changes to onChangeConfig; shutdownApp
        // removes the registration.
        BaseMyApp.getInstance().getConfigManager().addListener(this);
        this.lifecycleHelper = this.createLifecycleHelper();
        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.onCreate();
        }

        // accountListener is what sets loggedIn and replays parked intents, so it must be
        // registered before any login can complete.
        BaseMyApp.getInstance().getAccountManager().addAccountListener(this.accountListener);
        this.wizard = BaseMyApp.getInstance().getWizard();
        if (this.wizard != null) {
            this.wizard.addViewLoginListener(this.viewLoginListener);
        }

        // Intents relaunched from history are not handled again
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            this.handleIntent(this.getIntent());
        }

        // Screenshots are blocked by default. FLAG_SECURE is set when there is no config manager
        // or when SCREENCUT is "false", its default. onChangeConfig can change it later.
        ConfigManager configManager = BaseMyApp.getInstance().getConfigManager();
        String enableSCREENCUT;
        if (configManager == null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            enableSCREENCUT = configManager.GetSystemConfigValue("Login", "SCREENCUT", "false", false);
            if (enableSCREENCUT.equalsIgnoreCase("false")) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

    }

    /**
     * shutdownApp runs before super.onDestroy. After an earlier explicit shutdown it returns at
     * once.
     */
    public void onDestroy() {
        this.shutdownApp();
        super.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Calls dec_Pause with "Y", stops orientation updates, drops keep-screen-on and pauses the
     * managers before super.onPause. onResume undoes these steps.
     */
    public void onPause() {
        if (BaseMyApp.getInstance().getViewManager() != null) {
            BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_Pause", "Y");
        }

        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }

        if (BaseMyApp.getInstance().getConfigManager() != null) {
            this.setKeepScreenOn(false);
        }

        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.onPause();
        }

        BaseMyApp.getInstance().pauseManagers();
        super.onPause();
    }

    /**
     * The map starts with all three permissions marked granted and is then overwritten with the
     * returned results, so permissions missing from the result, or an empty result, count as
     * granted. If neither storage nor phone state is denied, granted storage leads to initnomedia
     * and initRSC. If either is denied, a dialog lists each denied permission and its button ends
     * the app. A CALL_PHONE denial alone shows nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            String storageKey = "android.permission.WRITE_EXTERNAL_STORAGE";
            String readPhoneKey = "android.permission.READ_PHONE_STATE";
            String callPhoneKey = "android.permission.CALL_PHONE";
            Map<String, Integer> perms = new HashMap();
            perms.put(storageKey, PackageManager.PERMISSION_GRANTED);
            perms.put(readPhoneKey, PackageManager.PERMISSION_GRANTED);
            perms.put(callPhoneKey, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; ++i) {
                    perms.put(permissions[i], grantResults[i]);
                }
            }

            if (perms.get(storageKey) != PackageManager.PERMISSION_DENIED && perms.get(readPhoneKey) != PackageManager.PERMISSION_DENIED) {
                if (perms.get(storageKey) == PackageManager.PERMISSION_GRANTED) {
                    ConfigManager configManager = BaseMyApp.getInstance().getConfigManager();
                    if (configManager != null) {
                        configManager.initnomedia();
                        configManager.initRSC();
                    }
                }
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                if (perms.get(storageKey) == PackageManager.PERMISSION_DENIED) {
                    stringBuilder.append(BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().permission_storage_close));
                }

                if (perms.get(readPhoneKey) == PackageManager.PERMISSION_DENIED) {
                    stringBuilder.append(BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().permission_phone_close));
                }

                if (perms.get(callPhoneKey) == PackageManager.PERMISSION_DENIED) {
                    stringBuilder.append(BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().permission_call_phone));
                }

                String title = BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().app_name);
                String btnMessage = BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().leave_ok);
                (new KwDialog(KwDialog.TYPE.UNSINGLETON)).createDialog(stringBuilder.toString(), title, btnMessage, (String) null, new KwDialog.OnClick() {
                    public void onPositive() {
                        BaseMyApp.getInstance().getMainActivity().finish();
                        BaseMyApp.getInstance().getMainActivity().shutdownApp();
                    }

                    public void onNegative() {
                    }
                });
            }
        }

    }

    /**
     * Reapplies keep-screen-on from the config. It retries the connection only when it is neither
     * connected nor in its first connect, then resumes the managers before super.onResume.
     */
    public void onResume() {
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }

        ConfigManager configManager = BaseMyApp.getInstance().getConfigManager();
        if (configManager != null) {
            boolean screenLightOn = configManager.isScreenLightON();
            this.setKeepScreenOn(screenLightOn);
        }

        this.resumed = true;
        if (this.lifecycleHelper != null) {
            this.lifecycleHelper.onResume();
        }

        boolean connectStatus = BaseMyApp.getInstance().getConnectManager().getConnected();
        boolean firstConnectStatus = BaseMyApp.getInstance().getConnectManager().getFirstConnect();
        if (!connectStatus && !firstConnectStatus) {
            BaseMyApp.getInstance().getConnectManager().onRetryConnect();
        }

        BaseMyApp.getInstance().resumeManagers();
        super.onResume();
    }

    /**
     * Broadcasts OLA_ON_SERVICE_001 with one text extra each time the activity starts.
     */
    public void onStart() {
        Intent NFP_Intent = new Intent("OLA_ON_SERVICE_001");
        NFP_Intent.putExtra("STR_PARAM1", "廣播訊息");
        this.sendBroadcast(NFP_Intent);
        super.onStart();
    }

    /**
     * Config and lifecycle state are saved on every stop, not only on shutdown.
     */
    public void onStop() {
        KwLog.e("Dana...", this, "@onStop()...");
        this.saveState();
        super.onStop();
    }

    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    /**
     * Multiplies by the current heightScale: with 2.0, scaleHeight(50) is 100.0.
     */
    public float scaleHeight(int height) {
        return this.heightScale * (float) height;
    }

    public float scaleWidth(int width) {
        return this.widthScale * (float) width;
    }

    public Rect getWindowRect() {
        return this.windowRect;
    }


    /**
     * Once logged in, routes a notification, widget or deep-link intent; otherwise parks it in
     * pendingIntent for accountListener to replay after login. URI intents go to handleUriQuery,
     * widget intents open the view number in widget_map unless the login view is current, and push
     * messages go to the GCM parser. Type "B" push messages show their content at once and are
     * never parked.
     */
    public void handleNotificationIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null && intent.getScheme() == null) {
            return;
        }

        String action = intent.getAction();
        if (intent.getScheme() != null) {
            Uri data = intent.getData();
            // When logged out, a URI intent leaves this chain and is parked at the end.
            if (this.loggedIn) {
                this.handleUriQuery(data.getQuery());
                return;
            }
        } else if (action != null && action.equalsIgnoreCase("com.galsaro.securities.WidgetProvider44.EXTRA_ITEM")) {
            if (this.loggedIn) {
                String widgetMap = extras.getString("widget_map");
                if (BaseMyApp.getInstance().getViewManager() != null && widgetMap != null) {
                    ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
                    if (viewManager.lu_getCurrentViewID() != MyAppEnv.LOGIN_MAP) {
                        viewManager.changeMainView(Integer.parseInt(widgetMap));
                        return;
                    }
                }

                // Logged in, but with no view manager, no widget_map or the login view current:
                // the click is dropped, not parked.
                return;
            }
        } else if (action != null && action.equalsIgnoreCase("com.galsaro.securities.WidgetProvider.EXTRA_ITEM")) {
            if (this.loggedIn) {
                String widgetMap = extras.getString("widget_map");
                if (BaseMyApp.getInstance().getViewManager() != null && widgetMap != null) {
                    // This widget also passes a symbol and market. After the view switch, they are
                    // stored as one-element arrays, with item index "0", under the Other_KWPSQ00M
                    // keys.
                    String symbol = extras.getString("symb");
                    String market = extras.getString("market");
                    ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
                    if (viewManager.lu_getCurrentViewID() != MyAppEnv.LOGIN_MAP) {
                        viewManager.changeMainView(Integer.parseInt(widgetMap));
                        SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
                        if (setupManager != null) {
                            LuaArray symbols = new LuaArray();
                            symbols.lu_add(symbol);
                            LuaArray markets = new LuaArray();
                            markets.lu_add(market);
                            setupManager.lu_setKeywithString("Other_KWPSQ00M_ITEM", "0");
                            setupManager.lu_setKeywithArray("Other_KWPSQ00M_SYMBOL", symbols);
                            setupManager.lu_setKeywithArray("Other_KWPSQ00M_MARKET", markets);
                        }

                        return;
                    }
                }

                return;
            }
        } else {
            String msgType = "";
            String content = "";
            // Scans every extra for the content text and the message type; a missing key leaves
            // its value at "".
            for (String key : extras.keySet()) {
                if (key.equals(KwNotification.NotificationType.Content.name())) {
                    content = extras.getString(key);
                    continue;
                }

                if (key.equals(BaseGcmParserContext.PUSH_MSGTYPE)) {
                    msgType = extras.getString(key);
                    continue;
                }

                if (key.equals(BaseGcmParserContext.PUSH_MSGID)) {
                    extras.getString(key);
                }
            }

            // Type "B" messages are shown directly as an information board dialog
            if (msgType.equals("B")) {
                KwLog.e("GCM", this, "receiveNotificationIntent InfomationBoard");
                Resources resources = BaseMyApp.getInstance().getCurrentActivity().getAppContext().getResources();
                CharSequence appName = resources.getText(MyR.getMyR().getString().app_name);
                new KwDialog(KwDialog.TYPE.UNSINGLETON).createDialog(content, "" + appName, "關閉", null, null);
                return;
            }

            if (this.loggedIn) {
                KwLog.e("GCM", this, "receiveNotificationIntent already login");
                BaseMyApp.getInstance().getGcmParserContext().NotificationClickToGo(extras);
                return;
            }

            KwLog.e("GCM", this, "receiveNotificationIntent non login");
        }

        // Kept until login completes
        this.pendingIntent = intent;
    }

    /**
     * Below Android 2.2, restartPackage is used. Otherwise a background thread polls the running
     * processes. While this process is more important than IMPORTANCE_BACKGROUND, it yields and
     * polls again; once it reaches background importance, killBackgroundProcesses is called for
     * the package. The outer loop repeats the poll until the process ends.
     */
    public final void killProcess(final Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                ((ActivityManager) context.getSystemService("activity")).restartPackage(this.getPackageName());
            } else {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        ActivityManager am = (ActivityManager) context.getSystemService("activity");
                        String myProcess = BaseActivity.this.getApplicationInfo().processName;

                        // Poll until this process drops to the background, then kill it
                        while (true) {
                            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                            Iterator iterator = procInfos.iterator();

                            while (iterator.hasNext()) {
                                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                                if (info.processName.equals(myProcess)) {
                                    if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                        am.killBackgroundProcesses(BaseActivity.this.getPackageName());
                                        break;
                                    }
                                    Thread.yield();
                                    break;
                                }
                            }
                        }
                    }
                }, "Process Killer");
                thread.start();
            }
        }
    }

    /**
     * Returns null below Android 9 or before the decor view has insets, which is why
     * onAttachedToWindow reads it rather than onCreate.
     */
    public final DisplayCutout getDisplayCutout() {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = this.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                cutout = insets.getDisplayCutout();
            }
        }

        return cutout;
    }

    public float getHeightScale() {
        return this.heightScale;
    }

    /**
     * Requests only the permissions not yet granted, in one batch with permissionRequestCode.
     * Nothing is requested when all three are held.
     */
    public final void requestPermissions() {
        int readPhone = this.checkSelfPermission("android.permission.READ_PHONE_STATE");
        int writeStorage = this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        int callPhone = this.checkSelfPermission("android.permission.CALL_PHONE");
        List<String> permissions = new ArrayList();
        if (readPhone != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.READ_PHONE_STATE");
        }

        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.CALL_PHONE");
        }

        if (!permissions.isEmpty()) {
            this.requestPermissions(permissions.toArray(new String[permissions.size()]), this.permissionRequestCode);
        }

    }

    /**
     * Does nothing after shutdown. Otherwise it stops orientation updates, calls SaveAllConfig and
     * lets the lifecycle helper save.
     */
    public final void saveState() {
        if (!this.destroyed) {
            if (this.orientationListener != null) {
                this.orientationListener.disable();
            }

            BaseMyApp.getInstance().getConfigManager().SaveAllConfig();
            if (this.lifecycleHelper != null) {
                this.lifecycleHelper.onSave();
            }

        }
    }

    /**
     * Returns the window size as a rect at 0,0: from the current window metrics on Android 11+,
     * and from the visible display frame before that. Only right and bottom are copied, so a frame
     * from 0,63 to 1080,2280 becomes 0,0 to 1080,2280.
     */
    public Rect getScreenBounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = ((WindowManager) this.appContext.getSystemService("window")).getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            return new Rect(0, 0, bounds.right, bounds.bottom);
        } else {
            Rect rect = new Rect();
            Window window = this.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            Rect bounds = new Rect(0, 0, rect.right, rect.bottom);
            return bounds;
        }
    }

    public OrientationEventListener getOrientationListener() {
        return this.orientationListener;
    }

    /**
     * The new listener must be non-null because it is enabled at once. The previous one is
     * disabled first, so only one listener delivers angles.
     */
    public void setOrientationListener(OrientationEventListener listener) {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }

        this.orientationListener = listener;
        listener.enable();
    }

    /**
     * May return null; every use of lifecycleHelper in this class checks for null first.
     */
    public abstract LifecycleHelper createLifecycleHelper();

    /**
     * Runs after an account login completes. A fingerprint-recovered password that differs from
     * the current one is re-encrypted, the logged-in flag is set, and a parked intent is replayed
     * and cleared. loggedIn must be set before the replay, or handleNotificationIntent would park
     * the intent again.
     */
    public IAccountListener accountListener = new IAccountListener() {
        public void onComplete() {
            String password = BaseMyApp.getInstance().getAccountManager().getPwd();
            String savedPassword = BaseActivity.getSavedPassword(BaseActivity.this);
            if (!savedPassword.equals("") && !savedPassword.equals(password)) {
                BaseActivity.this.updateFingerprintPassword(password);
            }

            BaseActivity.setLoggedIn(BaseActivity.this, true);
            if (BaseActivity.getPendingIntent(BaseActivity.this) != null) {
                BaseActivity.this.handleNotificationIntent(BaseActivity.getPendingIntent(BaseActivity.this));
                BaseActivity.setPendingIntent(BaseActivity.this, (Intent)null);
            }

        }
    };
    /**
     * Records that the login view has been shown. It is added to the wizard in onCreate and
     * removed in shutdownApp.
     */
    public KwWizard.IViewLoginListener viewLoginListener = new KwWizard.IViewLoginListener() {
        public void onView() {
            BaseActivity.setLoginViewShown(BaseActivity.this, true);
        }
    };

    /**
     * Prompt dialog for the non-biometric path. It shows only text and a cancel button; the
     * authentication itself runs in FingerprintHelper, and cancel reaches it through authCallback.
     */
    public static class FingerprintFragment extends DialogFragment {
        public View containerView;
        public TextView descriptionText;
        public TextView secondaryText;
        public IndicatorSettings authCallback;
        public Button cancelButton;
        public int mode;
        public BaseActivity activity;

        public FingerprintFragment() {
            super();
        }

        public static IndicatorSettings getAuthCallback(FingerprintFragment fragment) {
            return fragment.authCallback;
        }

        public static IndicatorSettings setAuthCallback(FingerprintFragment fragment, IndicatorSettings callback) {
            fragment.authCallback = callback;
            return callback;
        }

        public static FingerprintFragment newInstance() {
            return new FingerprintFragment();
        }

        public void setCallback(IndicatorSettings callback) {
            this.authCallback = callback;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void onAttach(Activity activity) {
            super.onAttach(activity);
            this.activity = (BaseActivity) activity;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The instance is retained across configuration changes, so mode and authCallback
            // survive a rotation while authentication continues.
            this.setRetainInstance(true);
            this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                dialog.setTitle(this.getString(MyR.getMyR().getString().app_name));
            }

            View view = inflater.inflate(MyR.getMyR().getLayout().fingerprint_dialog_container, container, false);
            this.descriptionText = (TextView) view.findViewById(MyR.getMyR().getID().fingerprint_description);
            this.cancelButton = (Button) view.findViewById(MyR.getMyR().getID().cancel_button);
            // Cancelling calls cancel() and then clears the reference, so cancel() runs at most
            // once per dialog.
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (FingerprintFragment.this.authCallback != null) {
                        FingerprintFragment.this.authCallback.cancel();
                        FingerprintFragment.this.authCallback = null;
                    }

                    FingerprintFragment.this.dismissAllowingStateLoss();
                }
            });
            // MODE_UPDATE and MODE_LOGIN replace the description text; MODE_SETUP keeps the
            // layout's own text.
            if (this.descriptionText != null) {
                if (this.mode == MODE_UPDATE) {
                    this.descriptionText.setText(MyR.getMyR().getString().fingerprint_update);
                } else {
                    if (this.mode != MODE_LOGIN) {
                        return view;
                    }

                    this.descriptionText.setText(MyR.getMyR().getString().fingerprint_description);
                }
            }

            return view;
        }

        public void onPause() {
            super.onPause();
        }

        public void onResume() {
            super.onResume();
        }

        /**
         * Adds the dialog with a plain commit. If the fragment manager refuses because state was
         * already saved, the IllegalStateException is swallowed and no dialog appears.
         */
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commit();
            } catch (IllegalStateException e) {
            }

        }
    }
}
