/*
 * Bundles helper operations behind one control that draws nothing (free and addControls are
 * empty). Its lu_ methods take and return LuaArray, LuaMap and plain strings, and reach the app
 * through the BaseMyApp singleton's activities and managers. They cover navigation and dialogs,
 * symbol history and per-login string lists, price-wheel lists and one-tick price steps built on
 * PriceUnit, AES encryption, MD5 and SHA-256 digests, lookups in tab-separated tables, and
 * on-screen view geometry. No fields are kept, so calls can come in any order. The one pairing is
 * lu_getEnc, which can only read what lu_setEnc stored under the same field name for the same
 * login ID.
 */
package axis.form.customs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.fmProperties;
import axis.core.view.axForm;
import axis.form.define.AxisForm;

import com.galsaro.securities.R;
import com.galsaro.securities.fbcode;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaConnectManager;
import com.mirerix.common.lua.LuaLogin;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.lua.LuaViewManager;
import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.unit.PriceUnit;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.storage.KwStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Inherits its context, layout properties and screen-size scaling from KwControl and adds no state
 * of its own, so every result comes from the arguments or from BaseMyApp.
 */
public class KwUtility extends KwControl{
    /**
     * Passes everything to KwControl, which the scaling helpers lu_getRealWidth and
     * lu_getRealHeight rely on.
     */
    public KwUtility(Context context, fmProperties.foLayoutProperties vp, Rect nScreenSize) {
        super(context, vp, nScreenSize);
    }
    /**
     * Nothing is allocated by this control, so there is nothing to release.
     */
    @Override
    public void free() {


    }
    /**
     * No child views are added, so the control takes no visible space in the layout.
     */
    @Override
    public void addControls(FrameLayout layout){

    }
    /**
     * Finishes whichever activity is current, which need not be the main one.
     */
    public void lu_appFinish()
    {
        BaseMyApp.getInstance().getCurrentActivity().finish();
    }

    /**
     * Only asks the main activity to show an alert with this title and message; no code here
     * finishes an activity.
     */
    public void lu_appFinishwithTitleandMessage(String title, String message)
    {
        BaseMyApp.getInstance().getMainActivity().showAlert(title, message);
    }

    /**
     * Fires this control's click handler with an empty argument and itself as the source.
     */
    public void lu_clickToSend()
    {
        triggerOnClick("",this);
    }

    public void lu_doBack()
    {
         BaseMyApp.getInstance().getCurrentActivity().goBack();
    }

    /**
     * Converts a LuaArray to a native list before clearing; null or any other type passes null to
     * ClearHistory, whose effect is decided by the code manager.
     */
    public void lu_clearHistory(String market, Object conArray)
    {
        if(conArray != null && conArray instanceof LuaArray)
        {
            ArrayList<String> al  = ((LuaArray)conArray).toNativeArray();
            BaseMyApp.getInstance().getCodeManager().ClearHistory(market,al);
        }else{
            BaseMyApp.getInstance().getCodeManager().ClearHistory(market,null);
        }

        // Runs after the clear so that the "updateHistory" procedure sees the new history; -1 and
        // "" are the arguments it is given.
        triggerRunProc2("updateHistory",-1,"");
    }

    public void lu_setLastHistoryByMarketwithSymbwithName(String market, String sympID, String sympName)
    {
        BaseMyApp.getInstance().getCodeManager().setLastHistory(new SymbUnit(market,sympID,sympName));
    }

    /**
     * Never returns null: with no stored history it returns a SymbUnit whose market, code and name
     * are all empty, so the caller can read fields without a check.
     */
    public Object lu_getLastHistory(String market)
    {
        Object retObj = BaseMyApp.getInstance().getCodeManager().getLastHistory(market);
        if(retObj == null)
            retObj = new SymbUnit("","","");
        return retObj;
    }

    /**
     * Returns false and leaves storage untouched unless conArray is a LuaArray. Values are stored
     * together with the current login ID, so each login keeps its own list under the same key
     * name.
     */
    public boolean lu_setArray(String keyname, Object conArray) {
        boolean ret = false;
        if (conArray != null && conArray instanceof LuaArray) {
            ArrayList<String> al = ((LuaArray) conArray).toNativeArray();
            String loginID = BaseMyApp.getInstance().getAccountManager().getLoginID();
            ret = KwStorage.getInstance().put(keyname, al, loginID);
        }

        return ret;
    }

    /**
     * Always returns a LuaArray, which is empty when nothing is stored for this key under the
     * current login ID.
     */
    public Object lu_getArray(String keyname) {
        ArrayList<String> al = null;
        String loginID = BaseMyApp.getInstance().getAccountManager().getLoginID();
        al = KwStorage.getInstance().getArray(keyname, loginID);
        LuaArray array = new LuaArray();
        if (al != null) {
            for (String item : al)
                array.lu_add(item);
        }
        return array;
    }
    public int lu_getRealWidth(int pixel)
    {
        return getRealWidth(pixel);
    }
    public int lu_getRealHeight(int pixel)
    {
        return getRealHeight (pixel);
    }

    public Object lu_getConnectManager()
    {
        return LuaConnectManager.getInstance();
    }
    /**
     * Copies each key of a LuaMap into a JSONObject, walking the key list from last to first, and
     * returns its text, for example {"a":"1"}. Null, a non-LuaMap value or a JSONException gives
     * "".
     */
    public String lu_getJson(Object obj)
    {
        String strRet = "";

        if( obj != null && obj instanceof LuaMap)
        {
            JSONObject jObject;
            jObject = new JSONObject();
            try{
                LuaArray laKeys = ((LuaMap)obj).lu_getKeys();
                for (int i = laKeys.lu_size() - 1; i >= 0; i--) {
                    String strKey = laKeys.lu_get(i);
                    jObject.put(strKey, ((LuaMap)obj).lu_get(strKey));
                }
                strRet = jObject.toString();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return strRet;
    }

    /**
     * Hands the script a new empty container each time; nothing is shared between calls.
     */
    public Object lu_getLuaArray(){
        return new LuaArray();
    }

    public Object lu_getLuaMap(){
        return new LuaMap();
    }

    public void lu_labelObject(Object obj) {
    }

    /**
     * Returns the shared LuaViewManager instance rather than a new object.
     */
    public Object lu_getViewManager() {
        return LuaViewManager.getInstance();
    }

    /**
     * Fixed at false; the layout code in this class never switches to an auto layout.
     */
    public boolean lu_isAutolayout() {
        return false;
    }

    public void lu_startspeech(String prompt) {
        BaseMyApp.getInstance().getCurrentActivity().startSpeech(prompt);

    }

    public void lu_openSmall(String windowName) {


    }
    public void lu_textinput(String prompt, String record) {
        BaseMyApp.getInstance().getCurrentActivity().textInput(prompt, record);

    }
    /**
     * Shows a dialog that can't be dismissed by back or outside taps. Only the positive button
     * opens strURL with ACTION_VIEW from the main activity; the negative button just closes it.
     * strURL is final so the listener can capture it.
     */
    public void lu_setBrowserView (final String strURL, String title, String message)
    {
        AlertDialog.Builder builder =    new AlertDialog.Builder(BaseMyApp.getInstance().getMainActivity())
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                        BaseMyApp.getInstance().getMainActivity().startActivity(myIntent);
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.show();
    }
    public void lu_screenRotationEnable(boolean enable) {
        BaseMyApp.getInstance().updateOrientLock(enable);
    }
    /**
     * Encrypts plaintext with AES-256/CBC and saves the Base64 result in the setup manager under
     * fieldname. The save flag is false. The key is the field name's UTF-8 bytes over a 32-byte
     * buffer of 0x20 (space), so "pw" gives 'p','w' and 30 spaces. The IV is the login ID over 16
     * such bytes. A field name longer than 32 bytes makes the copy throw; the catch prints the
     * stack trace and nothing is stored.
     */
    public void lu_setEnc(String plaintext, String fieldname) {
        try {
            byte[] keyBytes = new byte[32];   // the length must be 16,24,32 for AES encrpytion
            Arrays.fill(keyBytes, (byte) 0x20);
            byte[] temp = fieldname.getBytes("UTF-8");
            System.arraycopy(temp, 0, keyBytes, 0, temp.length);

            // input seed + loginid
            byte[] ivtBytes = new byte[16];
            Arrays.fill(ivtBytes, (byte) 0x20);
            String loginID = BaseMyApp.getInstance().getAccountManager().lu_getLoginID();
            temp = loginID.getBytes("UTF-8");
            System.arraycopy(temp, 0, ivtBytes, 0, loginID.length());

            // A null buffer means EncryptAES failed, in which case any earlier stored value is
            // left as it was.
            byte[] buf = EncryptAES(ivtBytes, new SecretKeySpec(keyBytes, "AES"), plaintext.getBytes("UTF-8"));
            if (buf != null) {
                // Base64.DEFAULT may insert line breaks; lu_getEnc decodes with the same flag, so
                // the stored text round-trips.
                String retString =  Base64.encodeToString( buf, Base64.DEFAULT);
                BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(fieldname,retString,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reverses lu_setEnc. It rebuilds the same space-padded key from fieldname and the IV from the
     * current login ID, decodes the stored Base64 and decrypts it. The stored text reads back
     * correctly only under the same field name and login ID. A missing value or a failed decrypt
     * gives "". Only UnsupportedEncodingException is caught here, so other exceptions, such as
     * from the copies or Base64.decode, reach the caller.
     */
    public String lu_getEnc(String fieldname) {
        String retString = "";
        String s = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(fieldname,"",false);
        if(s.equalsIgnoreCase(""))
            return "";
        try {
            byte[] keyBytes = new byte[32];   // the length must be 16,24,32 for AES encrpytion
            Arrays.fill(keyBytes, (byte) 0x20);
            byte[] temp = fieldname.getBytes("UTF-8");
            System.arraycopy(temp, 0, keyBytes, 0, temp.length);

            // input seed + loginid
            byte[] ivtBytes = new byte[16];
            Arrays.fill(ivtBytes, (byte) 0x20);
            String loginID = BaseMyApp.getInstance().getAccountManager().lu_getLoginID();
            temp = loginID.getBytes("UTF-8");
            System.arraycopy(temp, 0, ivtBytes, 0, loginID.length());
            byte[] buf = DecryptAES(ivtBytes, new SecretKeySpec(keyBytes, "AES"), Base64.decode(s.getBytes("UTF-8"),Base64.DEFAULT));
            if (buf != null) {
                retString = new String(buf,"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retString;
    }
    /**
     * Runs AES in CBC mode with PKCS5 padding, so output length is the input length rounded up to
     * the next 16 bytes (5 bytes give 16, 16 give 32). Any exception, such as a bad key or IV
     * length, is swallowed and reported as null.
     */
    private static byte[] EncryptAES(byte[] iv, SecretKey secretKey, byte[] input) {
        byte[] buf = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec (iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            buf = cipher.doFinal(input);
        } catch (Exception e) {
            buf = null;
        }
        return buf;
    }
    /**
     * Mirror of EncryptAES. A wrong key length, an input that is not a multiple of 16 bytes or a
     * padding failure all come back as null instead of an exception.
     */
    private static byte[] DecryptAES(byte[] iv, SecretKey secretKey, byte[] input) {
        byte[] buf = null;
        try {
            IvParameterSpec ivSpec = new IvParameterSpec (iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            buf = cipher.doFinal(input);
        } catch (Exception e) {
            buf = null;
        }
        return buf;
    }

    /**
     * Passes a fixed argument to the current activity's getDimension and truncates the float
     * result to an int.
     */
    public int lu_getBackListHeight()
    {
        return (int)BaseMyApp.getInstance().getCurrentActivity().getDimension (249);

    }

    public int lu_getMenuHeight()
    {
        return (int)BaseMyApp.getInstance().getCurrentActivity().getDimension (432);
    }
    public String lu_getOSType() {

        return "A";
    }
    /**
     * Reports the platform API level as a decimal string, not the release name.
     */
    public String lu_getOSVersion() {
        return String.valueOf( Build.VERSION.SDK_INT);
    }
    /**
     * Returns the installed package's versionName, or "" when the package manager can't find this
     * package's info.
     */
    public String lu_getVersionName() {
        PackageManager manager = BaseMyApp.getInstance().getPackageManager();
        String PackageName = BaseMyApp.getInstance().getPackageName();

        PackageInfo info;
        try {
            info = manager.getPackageInfo(PackageName, 0);
            String versionName = info.versionName;
            return versionName;

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
    /**
     * Builds the price list for a picker wheel from a PriceUnit made directly from diff. It needs
     * low, high and even prices to be non-empty. When high is at least 9999.95 and low at most
     * 0.01, the range is replaced by 70% to 130% of even, so even 100 gives 70 to 130. Each entry
     * is "price<TAB>colour index", listed in the reverse of getPriceSeriesFrom's order. An
     * unparsable price is caught and yields an empty list.
     */
    public Object lu_getWheelPricefromtowithPricewithDecimalwithdiff(String lowPrice,
                                                                     String highPrice, String evenPrice, String decimal, String diff) {
        KwLog.d("dev..", this, "@lu_getWheelPricefromtowithPricewithDecimalwithdiff "
                + ",lowest:" + lowPrice
                + ",highest:" + highPrice
                + ",even:" + evenPrice
                + ",decimalPlaces:" + decimal );

        ArrayList<String> prices = new ArrayList<String>();
        if (!lowPrice.equals("") && !highPrice.equals("") && !evenPrice.equals("")) {
            try {
                PriceUnit priceUnit = new PriceUnit(diff);
                double highest = Double.valueOf(highPrice);
                double lowest = Double.valueOf(lowPrice);
                double even = Double.valueOf(evenPrice);

                // 跳動範圍
                if (highest >= 9999.95d && lowest <= 0.01d) {
                    highest = (even * 1.3d);
                    lowest = (even * 0.7d);
                }

                ArrayList<Double> al_series = priceUnit.getPriceSeriesFrom(lowest, highest, even);
                for (int i = al_series.size() - 1; i >= 0; i--) {
                    // decimal is spliced into the format pattern, so "2" makes "%.2f" and 12.3
                    // prints as "12.30"; a non-numeric decimal makes String.format throw.
                    String str = String.format("%." + decimal + "f", al_series.get(i));
                    int point = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
                    // Checks run in order with a 0.00001 tolerance. Matching lowest is down,
                    // matching highest or above even is up, below even is down, and anything left,
                    // in practice even itself, stays equal. With even 100, 100.5 is up and 99.5 is
                    // down.
                    if (Math.abs(al_series.get(i) - lowest) < 0.00001) {
                        point = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
                    } else if (Math.abs(highest - al_series.get(i)) < 0.00001 || al_series.get(i) - even > 0.00001) {
                        point = AppEnv.UP_COLOR_INDEX_FOR_PALETTE;
                    } else if (even - al_series.get(i) > 0.00001) {
                        point = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
                    }
                    prices.add(str + "\t" + point);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return new LuaArray(prices);

        } else if (!evenPrice.equals("")) {
            int point = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
            String s = evenPrice;
            if (!decimal.equals("")) {
                s = String.format("%." + decimal + "f", Double.valueOf(evenPrice));
            }
            prices.add(s+"\t"+point);
        }

        return new LuaArray(prices);
    }
    /**
     * Uses the UTF-8 bytes of keyString and ivString directly, so they must be 16, 24 or 32 bytes
     * and exactly 16 bytes. Any other size makes the cipher throw, and "" is returned. The
     * plaintext is encoded with the platform default charset, and the output is single-line Base64
     * (NO_WRAP).
     */
    public String lu_encStringAesBase(String plaintext, String keyString, String ivString) {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec( ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            return Base64.encodeToString( cipher.doFinal( plaintext.getBytes() ), Base64.NO_WRAP );

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Returns price unchanged when it is an exact multiple of tick. Otherwise it rebuilds it as
     * CommonLib.mathDoubleDiv(price, tick, 0) multiplied back by tick. Because % works on doubles,
     * near-multiples can still take that path: 0.3 % 0.1 is about 0.09999999999999998, not 0.
     */
    private double getPriceInTick(double price, double tick) {
        if ((price % tick) != 0) {
            double _t = CommonLib.mathDoubleDiv(price, tick, 0);
            _t = CommonLib.mathDoubleMul(_t, tick);
            return _t;
        } else {
            return price;
        }
    }
    /**
     * Same wheel list as lu_getWheelPricefromtowithPricewithDecimalwithdiff, but the PriceUnit
     * comes from the market manager for code. When the market or the code's price unit is unknown,
     * the result is an empty LuaArray even if all three prices are given.
     */
    public Object lu_getWheelPricesinMarketfromtowithEvenPricewithDecimalPlaces(String code,String market,String lowPrice,String highPrice,
                                                                                String evenPrice,String decimal) {
        KwLog.d("dev..", this, "@lu_getWheelPricesinMarketfromtowithEvenPricewithDecimalPlaces"
                + " code:" + code
                + ",code.length():" + code.length()
                + ",lowest:" + lowPrice
                + ",highest:" + highPrice
                + ",even:" + evenPrice
                + ",market:" + market
                + ",decimalPlaces:" + decimal );

        ArrayList<String> prices = new ArrayList<String>();
        if (!lowPrice.equals("") && !highPrice.equals("") && !evenPrice.equals("")) {
            try {
                MarketManager mmgr = BaseMyApp.getInstance().getCodeManager()
                        .getMarketManager(market);
                PriceUnit priceUnit = null;
                if (mmgr != null) {
                    priceUnit = mmgr.getPriceUnit(code);
                }
                if (priceUnit != null) {
                    double highest = Double.valueOf(highPrice);
                    double lowest = Double.valueOf(lowPrice);
                    double even = Double.valueOf(evenPrice);

                    // 跳動範圍
                    if (highest >= 9999.95d && lowest <= 0.01d) {
                        highest = (even * 1.3d);
                        lowest = (even * 0.7d);
                    }

                    ArrayList<Double> al_series = priceUnit.getPriceSeriesFrom(
                            lowest, highest, even);
                    for (int i = al_series.size() - 1; i >= 0; i--) {
                        String str = String.format("%." + decimal + "f", al_series.get(i));
                        int point = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
                        // Colour rules match the other wheel method: lowest is down, highest or
                        // above even is up, below even is down, else equal, all within 0.00001.
                        if (Math.abs(al_series.get(i) - lowest) < 0.00001) {
                            point = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
                        } else if (Math.abs(highest - al_series.get(i)) < 0.00001 || al_series.get(i) - even > 0.00001) {
                            point = AppEnv.UP_COLOR_INDEX_FOR_PALETTE;
                        } else if (even - al_series.get(i) > 0.00001) {
                            point = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
                        }
                        prices.add(str + "\t" + point);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return new LuaArray(prices);

        } else if (!evenPrice.equals("")) {
            int point = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
            String s = evenPrice;
            if (!decimal.equals("")) {
                s = String.format("%." + decimal + "f", Double.valueOf(evenPrice));
            }
            prices.add(s+"\t"+point);
        }

        return new LuaArray(prices);
    }

    /**
     * Places a call to strURL only if CALL_PHONE is already granted. Without it, only a notice
     * taken from the permission_phone_close string is shown, and its button does nothing; no
     * permission request is made. strURL_ is a final copy so the listener can capture it.
     */
    public void lu_setPhoneCall (String strURL, String title, String message)
    {
        final String strURL_=strURL;
        AlertDialog.Builder builder;

        // checkSelfPermission is checked on the activity field's context, while the dialogs are
        // built on the main activity.
        if (BaseMyApp.getInstance().getActivityField().getContext().checkSelfPermission(Manifest.permission.CALL_PHONE)  !=  PackageManager.PERMISSION_GRANTED) {
            Activity activity = BaseMyApp.getInstance().getCurrentActivity();
            MyR.getMyR().getString();
            String closedMessage = activity.getString(R.string.permission_phone_close);
            builder =    new AlertDialog.Builder(BaseMyApp.getInstance().getMainActivity())
                    .setTitle(title)
                    .setMessage(closedMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

        }else{
            builder =    new AlertDialog.Builder(BaseMyApp.getInstance().getMainActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            // ACTION_CALL dials at once, with no dialer screen, so this confirm
                            // dialog is the user's only chance to cancel.
                            intent.setData(Uri.parse("tel:"+ strURL_));
                            BaseMyApp.getInstance().getMainActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

        }
        builder.show();


    }

    /**
     * Launches PackageName through its launch intent when it is installed. Otherwise it opens the
     * market details page for that package id. Neither path shows anything first.
     */
    public void lu_startApp(String AppName,String PackageName,String param)
    {
        if(isAppInstalled(PackageName))
        {
            Intent LaunchIntent = BaseMyApp.getInstance().getPackageManager().getLaunchIntentForPackage(PackageName);
            BaseMyApp.getInstance().getMainActivity().startActivity(LaunchIntent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName ));
            BaseMyApp.getInstance().getMainActivity().startActivity(intent);

        }

    }

    /**
     * Treats any successful getPackageInfo lookup as installed; only NameNotFoundException maps to
     * false.
     */
    private boolean isAppInstalled(String packageName) {

        PackageManager pm = BaseMyApp.getInstance().getPackageManager();

        boolean installed = false;

        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            installed = true;

        } catch (PackageManager.NameNotFoundException e) {

            installed = false;

        }

        return installed;

    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern, using "yyyyMMdd" (eight
     * digits) when the pattern is empty. An invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException.
     */
    public String lu_getToday(String format) {

        String strDate = "";
        if ( format.equalsIgnoreCase("")){
            format="yyyyMMdd";
        }
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        strDate = sdf.format(calendar.getTime());
        return strDate;
    }

    public Object lu_getOfflinePushManager() {
        return BaseMyApp.getInstance().getOfflinePushManager();
    }

    public Object lu_getCAManager() {
        return BaseMyApp.getInstance().getCAManager();
    }

    public Object lu_getSetupManager() {
        return BaseMyApp.getInstance().getSetupManager();
    }

    /**
     * Returns fbcode's encryption of the current login ID; the same call on any other text is
     * lu_getEncrypt.
     */
    public String lu_getEncryptID() {
        return fbcode.encrypt(BaseMyApp.getInstance().getAccountManager().lu_getLoginID());
    }

    public String lu_getEncrypt(String strType) {
        return fbcode.encrypt(strType);
    }

    /**
     * Uses form URL encoding in UTF-8, so spaces become '+': "a b&c" becomes "a+b%26c". On an
     * encoding error the result stays "".
     */
    public String lu_getUrlencode(String message) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Looks up a description by numeric key in mkinfodesc.dat. A copy under the resource path's
     * tab folder takes priority over the bundled asset of the same name. The whole stream is read
     * in one go by its available() size and decoded as Big5. Records are split on '|' and fields
     * on tab. The first field is parsed as the key, and the second field of the first match is
     * returned, so "3<TAB>Foo|" with key 3 gives "Foo". No match gives "".
     */
    public String lu_getSelectDescription(int key) {

        String retString = "";
        LuaArray retArray = new LuaArray();

        String filename = "mkinfodesc.dat";
        String fileName = BaseMyApp.getInstance().getWizard().getResourceFullPath() + "/tab/" + filename;
        InputStream is = null;

        File file = new File(fileName);
        if (!file.exists()) {
            try {
                is = BaseMyApp.getInstance().getApplicationContext().getAssets().open("tab/" + filename);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                is = new FileInputStream(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer, "Big5");

            // '|' is a regex metacharacter, so it must be escaped to split on the literal
            // character.
            String[] firstArray = text.split("\\|");
            // text file是對照表，所以data區只會有一個
            for (int i = 0; i < firstArray.length; i++) {
                if (!firstArray[i].trim().equals("")) {
                    String[] secondArray = firstArray[i].trim().split("\t");
                    if (secondArray.length > 1) {
                        if (!secondArray[0].equalsIgnoreCase("")) {
                            // A non-numeric first field throws NumberFormatException, which this
                            // method does not catch.
                            if (key == Integer.parseInt(secondArray[0])) {
                                retString = secondArray[1];
                                break;
                            }
                        }
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retString;
    }


    /**
     * Reads mkinfo.dat the same way, preferring the downloaded copy to the asset. Every record
     * whose second field equals key adds "group<TAB>first<TAB>fourth<TAB>fifth field". The last
     * element is the position, among those matches, of the last one whose group equals groupID.
     * Matches with groups 5, 7, 5 and groupID 7 give point 1, so the array ends with "1". With no
     * match, the array is just "0".
     */
    public Object lu_getSelectPoint(int key,int groupID) {

        int index = 0;
        LuaArray retArray = new LuaArray();
        String filename = "mkinfo.dat";
        String fileName = BaseMyApp.getInstance().getWizard().getResourceFullPath() + "/tab/" + filename;
        InputStream is = null;

        File file = new File(fileName);
        if (!file.exists()) {
            try {
                is = BaseMyApp.getInstance().getApplicationContext().getAssets().open("tab/" + filename);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                is = new FileInputStream(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        int point = 0;
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer, "Big5");

            String[] firstArray = text.split("\\|");
            for (int i = 0; i < firstArray.length; i++) {
                if (!firstArray[i].trim().equals("")) {
                    // Unlike lu_getSelectDescription, the record is split without trimming, so
                    // leading whitespace stays in the first field.
                    String[] secondArray = firstArray[i].split("\t");
                    if (secondArray.length > 3) {
                        if (!secondArray[0].equalsIgnoreCase("")) {
                            if (key == Integer.parseInt(secondArray[1])) {
                                if (Integer.parseInt(secondArray[2]) == groupID)
                                    point = index;
                                retArray.lu_add(secondArray[2] + "\t" + secondArray[0] + "\t" + secondArray[3] + "\t" + secondArray[4]);
                                index++;
                            }
                        }
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        retArray.lu_add( String.valueOf(point));
        return retArray;
    }

    /**
     * Returns the 16-byte MD5 of the UTF-8 text as single-line Base64, which is always 24
     * characters, or "" if hashing fails.
     */
    public String lu_getMD5base(String strPlain)
    {
        String strRet = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(strPlain.getBytes("UTF-8"));
            strRet = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strRet;

    }

    /**
     * Returns the MD5 as 32 lowercase hex digits. Bytes below 0x10 get a leading zero, so 0x0a
     * prints as "0a" rather than "a" and the length stays fixed.
     */
    public String lu_getMD5(String strPlain)
    {
        String strRet = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(strPlain.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                int value = hash[i] & 0xFF;
                if (value < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(value));
            }

            strRet = hexString.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strRet;

    }
    /**
     * The key is the first keyLength bytes of SHA-256(pw) and the IV the first ivLength bytes of
     * SHA-256(ivString). Since the digest is 32 bytes, a length above 32 returns "" without an
     * exception. The cipher also needs keyLength of 16, 24 or 32 and ivLength of 16; other values
     * throw, which is caught and gives "".
     */
    public String  lu_encStringAes(String strPlain,String pw,int keyLength,String ivString,int ivLength) {
        try {
            String retStr = "";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(pw.getBytes("UTF-8"));

            if(hash.length >= keyLength)
            {
                byte[] key = java.util.Arrays.copyOf(hash, keyLength);
                // digest() resets the MessageDigest, so reusing it here hashes ivString alone and
                // not pw followed by ivString.
                hash = digest.digest(ivString.getBytes("UTF-8"));
                if(hash.length >= ivLength)
                {
                    byte[] initVector = java.util.Arrays.copyOf(hash, ivLength);
                    IvParameterSpec iv = new IvParameterSpec(initVector);
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] encrypted = cipher.doFinal(strPlain.getBytes());
                    retStr    = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                }
            }

            return retStr;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Encrypts with AES/CBC/PKCS5 using the raw UTF-8 bytes of key and initial_vector, which must
     * be 16, 24 or 32 bytes and 16 bytes. It returns single-line Base64, or "" on any exception.
     */
    public String lu_encStringDesBase(String data,String key,String initial_vector) {
        try {
            byte[] keyByte = key.getBytes("UTF-8");
            byte[] iv = initial_vector.getBytes("UTF-8");

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

            if (encrypted != null) {
                return Base64.encodeToString( encrypted,Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return "";
    }
    /**
     * Same AES/CBC encryption as lu_encStringDesBase, but the ciphertext is returned as hex text
     * from CommonLib.ConvertByteToHexa instead of Base64.
     */
    public String lu_encStringDes(String data,String key,String initial_vector) {
        try {
            byte[] keyByte = key.getBytes("UTF-8");
            byte[] iv = initial_vector.getBytes("UTF-8");

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(keyByte, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

            if (encrypted != null) {
                return CommonLib.ConvertByteToHexa(encrypted,0,encrypted.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return "";
    }

    /**
     * Returns a LuaMap of strings giving the on-screen rectangle of an AxisForm's or axForm's
     * view. Any other object or null gives an empty map. Only top and bottom have the status-bar
     * height taken off. A view at (10, 200), 100 by 50, with a 60-pixel bar gives left 10, right
     * 110, top 140, bottom 190, width 100 and height 50.
     */
    public Object lu_getAbsCoordfromControl(Object ov)
    {
        HashMap<String,String> dic = new HashMap<String,String>();

        // The status bar height is read from the platform's "status_bar_height" dimension; when
        // that resource is not found, the offset is 0.
        int resourceId = m_Context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = m_Context.getResources()
                    .getDimensionPixelSize(resourceId);
        }

        if( ov != null)
        {
            View v = null;
            if(ov instanceof AxisForm) {
                v = ((AxisForm)ov).getView();
            }else if(ov instanceof axForm) {
                v = ((axForm) ov).getView();
            }

            if(v != null){
                int[] location = new int[2];
                // getLocationOnScreen includes the status bar, which is why it is subtracted from
                // the vertical values below.
                v.getLocationOnScreen(location);
                Rect r = new Rect(location[0],location[1],location[0]+v.getWidth(),location[1]+v.getHeight());
                dic.put("width", String.valueOf(r.width()));
                dic.put("height", String.valueOf(r.height()));
                dic.put("top", String.valueOf(r.top-statusBarHeight));
                dic.put("bottom", String.valueOf(r.bottom-statusBarHeight));
                dic.put("left", String.valueOf(r.left));
                dic.put("right", String.valueOf(r.right));
            }
        }
        return new LuaMap(dic);
    }

    public int lu_canAuthenticate() {
        return BaseMyApp.getInstance().getCurrentActivity().canAuthenticate();
    }
    public Object lu_getLogin() {
        return LuaLogin.getInstance();
    }
    public Object lu_getPortfolioManager() {
        return BaseMyApp.getInstance().getPortfolioManager();
    }
    public Object lu_getConfigManager() {
        return BaseMyApp.getInstance().getConfigManager();
    }
    public Object lu_getMarketManager(String symb) {
        return BaseMyApp.getInstance().getCodeManager().getMarketManager(symb);
    }
    public Object lu_getAccountManager() {
        return BaseMyApp.getInstance().getAccountManager();
    }
    public Object lu_getRecogManager() {
        return BaseMyApp.getInstance().getRecognitionManager();
    }
    /**
     * Maps market "E" (any case) to "S" before the lookup. Each entry is "code<TAB>name" in the
     * order the code manager's history list holds them.
     */
    public Object lu_getHistoryList(String market){
        if(market.equalsIgnoreCase("E"))
            market = "S";
        LinkedList<SymbUnit> al_symb = BaseMyApp.getInstance().getCodeManager().getHistoryList(new String[] { market });
        LuaArray dl_baseInfo = new LuaArray();
        for (int i = 0; i < al_symb.size(); i++) {
            dl_baseInfo.lu_add(al_symb.get(i).getCode()+"\t"+al_symb.get(i).getName());
        }
        return dl_baseInfo;
    }

    /**
     * Moves basePrice one tick up (type "Up") or down (any other type), within optional bounds,
     * and formats it with decim places. Empty basePrice is returned at once. Without a PriceUnit
     * the input comes back unformatted. Bounds that are "" or "nil" are ignored. Going up from
     * "10.05" with a 0.05 tick and highest "10.08" gives "10.08", since 10.10 is past the limit.
     */
    public String lu_getPricebySymbolinMarketfromtowithTargetPricewithDecimalPlaceswithAspect(String symb, String marketType,
                                                                                               String lowest, String highest, String basePrice, String decim, String type){
        KwLog.d("dev..", this, "@lu_getPricebySymbolinMarketfromtowithTargetPricewithDecimalPlaceswithAspect "
                + " symbol:" + symb
                + " market:" + marketType
                + " lowest:" + lowest
                + " highest:" + highest
                + " target:" + basePrice
                + " decimalPlaces:" + decim
                + " aspect:" + type );

        MarketManager mmgr = BaseMyApp.getInstance().getCodeManager()
                .getMarketManager(marketType);
        // A market code with no manager gives a null PriceUnit rather than an exception, which
        // leads to the unformatted return below.
        PriceUnit p = mmgr != null ? mmgr.getPriceUnit(symb) : null;

        if(basePrice.equals(""))
            return basePrice;

        if (p != null) {
            double base = Double.valueOf(basePrice);

            boolean isBound = false;
            if (type.equals("Up")) {
                // Tick size can depend on price level, so the up step asks getUnitAdd and the down
                // step asks getUnitSub. Both are based on the unsnapped base.
                double tick = p.getUnitAdd(base);
                base = getPriceInTick(base, tick);
                // Bound checks use the original basePrice, not the snapped value, so rounding onto
                // the tick grid never decides whether a limit is hit.
                if (!highest.equals("") && !highest.equals("nil")
                        && Double.valueOf(basePrice) + tick > Double.valueOf(highest)) {
                    base = Double.valueOf(highest);
                    isBound = true;
                }
                // Going up from below the lower bound lands on the bound itself: base 10 with tick
                // 0.05 and lowest 12 gives 12 and not 10.05.
                if (!isBound)
                    if (!lowest.equals("") && !lowest.equals("nil")
                            && Double.valueOf(basePrice) + tick <= Double.valueOf(lowest))
                        base = Double.valueOf(lowest);
                    else
                        base = base + tick;
                basePrice = String.format("%." + decim + "f", base);
            } else {
                double tick = p.getUnitSub(base);
                base = getPriceInTick(base, tick);
                // Mirror of the up case: stepping below lowest clamps to lowest, and stepping down
                // from above highest lands on highest.
                if (!lowest.equals("") && !lowest.equals("nil")
                        && Double.valueOf(basePrice) - tick < Double.valueOf(lowest)) {
                    base = Double.valueOf(lowest);
                    isBound = true;
                }
                if (!isBound)
                    if (!highest.equals("") && !highest.equals("nil")
                            && Double.valueOf(basePrice) - tick >= Double.valueOf(highest))
                        base = Double.valueOf(highest);
                    else
                        base = base - tick;
                basePrice = String.format("%." + decim + "f", base);
            }
        }
        KwLog.d("dev..", this, "return price:" + basePrice);
        return basePrice;
    }

    /**
     * Returns lowercase hex for the SHA-256 digest bytes from startPos up to but not including
     * endPos, two digits per byte. So 0 and 4 give 8 hex characters. The digest is 32 bytes, so a
     * startPos or endPos past 32 returns "". startPos not below endPos returns "" because the loop
     * never runs.
     */
    public String lu_getSHA256(String strText,int startPos,int endPos)
    {

        StringBuffer sb = new StringBuffer();
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strText.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            if(endPos > digest.length)
                return "";

            if(startPos > digest.length)
                return "";

            String tmpString;
            for (int i=startPos; i < endPos; i++) {
                tmpString = Integer.toHexString(0xFF & digest[i]);
                // Pads single-digit hex with a leading zero so that each byte always takes two
                // characters.
                if (tmpString.length() == 1) sb.append('0');
                sb.append(tmpString);
            }

        } catch (NoSuchAlgorithmException nsae) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";

        }

        return sb.toString();

    }
}
