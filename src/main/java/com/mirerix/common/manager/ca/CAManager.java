/*
 * Manages a device's certificate key, its CSR and the signing of order data, keeping one shared
 * twcalib instance for key creation and import, and using a fresh twcalib per signing call. Stored
 * settings hold the password, device ID and CA state, and the key set and password are also kept
 * per account. The lu_ methods are thin entry points, each delegating to one private worker. An
 * in-memory state (mCAState, set only by SetCAState) and a one-shot main ID (m_mainID, set by
 * lu_setOrderAccount and cleared by the byte-signing methods) decide whether signing runs or a
 * state message comes back. Signing returns a signature, a state description or a library error
 * text mapped by CAErrorCode.
 */
package com.mirerix.common.manager.ca;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Base64;

import axis.services.define.piAxisCertify;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.struct.StructManager;
import com.welnotix.crypto.twcalib;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;


public class CAManager implements piAxisCertify.OnCertifyEventListener, IMyAppManager{


    /**
     * Character pools for generatePswd. NUM has no '0', so a generated digit is always 1 to 9.
     */
    private static final String ALPHA_CAPS  = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String ALPHA       = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUM         = "123456789";
    private static final String SPL_CHARS   = "!@#$%^&*_=+-/";
	public enum mid {
		Size(4), context(3072);
		
		private int m_len;
		mid(int len) {
			m_len = len;
		}
		
		public int getLen(){
			return m_len;
		}
	};
	
	/**
	 * Declaration order matters: ordinal() is the StructManager field index, so casn is field 0
	 * (hex serial) and sgln is field 1 (signature length as decimal text).
	 */
	public enum signMid {
		casn(8), sgln(6);

		private int m_len = 0;
		signMid(int len) {
			m_len = len;
		}

		public int getLen(){
			return m_len;
		}
	};
	/**
	 * Shared instance that holds the CSR and key set made by MakeCSR. getSignCSR reads the CSR
	 * back from it, so both must run on this same object.
	 */
	private twcalib lib;
    /**
     * Singleton created lazily by getInstance. Its constructor loads the native library with the
     * current activity, so an activity must be available on the first call.
     */
    private static CAManager m_CA;
	/**
	 * Maps each account to its main ID. It stays null until setAccount receives at least two
	 * tab-separated entries.
	 */
	private HashMap<String, String> m_multiID = null ;
	/**
	 * Cache of the CA state code, set only by SetCAState. It starts as "" and is not loaded from
	 * storage, so it is empty until a caller sets it.
	 */
	private String mCAState = "";
	/**
	 * Main ID for the next order, set by lu_setOrderAccount. getSignByteData and getSignP7ByteData
	 * read it once and reset it to null.
	 */
	private String m_mainID;


    public static CAManager getInstance(){

        if (m_CA==null) {
        	m_CA = new CAManager();
        }

        return m_CA;
    }

	private CAManager(){
		lib = new twcalib();
		lib.loadLibrary(BaseMyApp.getInstance().getCurrentActivity());
	}

	private String GetCADeviceType(){
		String sCADeviceType = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_DeviceType, "", false);
		if (sCADeviceType.equalsIgnoreCase("")) {
			// 預設為GP
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_CA_DeviceType, "GP", false);
		}
		return sCADeviceType;
	}

	private String GetCAPwd(){
		// Reads the stored global password. On first use it generates one and saves it, so later
		// calls return the same value until GetNewCAPwd replaces it.
		String sPwd = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_PWD, "", false);
		if (sPwd.equalsIgnoreCase("")) {
			// With these arguments the result has 8 characters: 1 capital, 1 digit and 6 lowercase
			// letters.
			char[] pswd = generatePswd(8, 12, 1, 1, 0);
			sPwd = new String(pswd);
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_CA_PWD, sPwd, false);
		}
		return sPwd;
	}



	private String GetCAState(){
		// Throws NumberFormatException if the stored value is non-numeric. An empty value skips
		// the parse and is returned as is.
		String as = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_State, "", false);
		if (as.equalsIgnoreCase(""))
			return as;
		else
			return CAStateCode(Integer.parseInt(as));
	}
	
	private String GetIMEI(){
		
		// Without the permission it returns "" and stores nothing.
		int permission = BaseMyApp.getInstance().getActivityField().getContext().checkSelfPermission("android.permission.READ_PHONE_STATE");
        if(permission!=PackageManager.PERMISSION_GRANTED){
        	return "";
        }

		SetupManager sm = BaseMyApp.getInstance().getSetupManager();
		
		// This is a stored random ID, not a hardware identifier. It is a 36-character UUID
		// followed by the current milliseconds, created once and reused afterwards.
		String imei = sm.getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_DeviceID, "", false);
		
		if (imei.equalsIgnoreCase("")) {
			imei = UUID.randomUUID().toString()+System.currentTimeMillis();
			BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_CA_DeviceID, imei, false);
		}
		
		return imei;
	}

	private String GetNewCAPwd(){
		// Always overwrites the stored password. A key set protected by the previous password then
		// cannot be opened with the value GetCAPwd returns.
		char[] pswd = generatePswd(8, 12, 1, 1, 0);
		String sPwd = new String(pswd);
		BaseMyApp.getInstance().getSetupManager().setKeywithStringwithSave(SaveKey.KEY_CA_PWD, sPwd, false);
		return sPwd;
	}

	// 匯入傳進來的憑證
	private int ImportCert(String aCert, String aPwd, String aKeyData, int aKeySize){
		// An empty password falls back to the stored one, creating it if needed. The same fallback
		// applies in LoadRSAKey and MakeCSR.
		if (aPwd.equalsIgnoreCase(""))
			aPwd = GetCAPwd();
		
		int result = 0;
		result = lib.ImportCert(aCert.trim(), aPwd, aKeyData.trim(), 4096);
		
		return result;
	}

	private void InitCA(){

		// Must run before MakeCSR. MakeCSR with an empty password then picks up this fresh stored
		// password.
		GetNewCAPwd();
		GetCADeviceType();

	}



	private Object LoadRSAKey(String aKeySet, String aPwd){
		// Returns a LuaArray in both cases: eight entries on success (CN, SN, hex SN, not-before,
		// not-after, certificate, subject, issuer) and an empty array on failure. The library
		// error code is not passed back to the caller.
		ArrayList<String> list = new ArrayList<String>();

		if (aPwd.equalsIgnoreCase(""))
			aPwd = GetCAPwd();

		int result = lib.LoadRSAKey(aKeySet, aPwd);
		if (result == 0) {

			list.add(lib.getCN());
			list.add(lib.getSN());
			list.add(lib.getHexSN());
			list.add(lib.getFormattedNotbefore(99));
			list.add(lib.getFormattedNotafter(99));
			list.add(lib.getCert());
			list.add(lib.getSubject());
			list.add(lib.getIssuer());
		}

		return new LuaArray(list);

	}
	
	
	private int MakeCSR(int aKeyBits, String aPwd){
		if (aPwd.equalsIgnoreCase(""))
			aPwd = GetCAPwd();

		// Leaves the CSR and key set inside the shared lib, where getCSR and getKeySet read them.
		// A non-zero return is a library error code.
		int result = lib.makeCsr(aKeyBits, "CN=", aPwd);
		
		return result;
	}

	private String  SetCAState(String aNewCAState) {
		// Persists the state and updates the cache together. An empty string clears both and
		// returns ""; a non-numeric value is saved first and then throws on the parse.
		SetupManager setupManager = 	BaseMyApp.getInstance().getSetupManager();
		setupManager.setKeywithStringwithSave(SaveKey.KEY_CA_State, aNewCAState,false);
		mCAState = aNewCAState;
		String ret = "";
		if (!aNewCAState.equalsIgnoreCase(""))
			ret = CAStateCode(Integer.parseInt(aNewCAState));

		return ret;
	}


	/**
	 * Fills a zeroed char array: each required capital, digit and special character goes into a
	 * random empty slot, and every slot still '\0' becomes a lowercase letter. The length is
	 * minLen. noOfCAPS plus noOfDigits plus noOfSplChars must not exceed minLen, because
	 * getNextIndex loops until it finds a free slot.
	 */
	public static char[] generatePswd(int minLen, int maxLen,
									  int noOfCAPS, int noOfDigits,
									  int noOfSplChars) {
		Random rnd = new SecureRandom();
		int len = minLen;
		char[] pswd = new char[len];
		int index = 0;
		int i = 0;
		for (i = 0; i < noOfCAPS; i++)
		{
			index = getNextIndex(rnd,len,pswd);
			pswd[index] = ALPHA_CAPS.charAt(rnd.nextInt(ALPHA_CAPS.length()));
		}
		for (i = 0; i < noOfDigits; i++)
		{
			index = getNextIndex(rnd,len,pswd);
			pswd[index] = NUM.charAt(rnd.nextInt(NUM.length()));
		}
		for (i = 0; i < noOfSplChars; i++)
		{
			index = getNextIndex(rnd,len,pswd);
			pswd[index] = SPL_CHARS.charAt(rnd.nextInt(SPL_CHARS.length()));
		}
		// A new char[] starts as all '\0', so a zero slot means no required character was placed
		// there.
		for (i = 0; i < len; i++)
		{
			if( pswd[i]== 0 )
			{
				pswd[i] = ALPHA.charAt(rnd.nextInt(ALPHA.length()));
			}
		}
		return pswd;
	}


	// 取得一個尚未填入字元的位置
	private static int getNextIndex(Random rnd,int len,char[] pswd)
	{
		rnd.nextInt(len);
		int index=0;
		do
		{
			index = rnd.nextInt(len);
		} while( pswd[index] != 0 );
		return index;
	}

	/**
	 * Maps library error codes to text. 0x700C and 0x700D share the 0x7009 message. Any other code
	 * is appended in decimal, so 0x700E gives the unknown-error text followed by 28686.
	 */
	public String CAErrorCode(int aLevel) {
		String msg = "";

		switch (aLevel) {

		case 0x7001:
			msg = "指定金鑰長度錯誤(TWCA_ERROR_KEYLENGTH,7001)";
			break;
		case 0x7002:
			msg = "指定CN錯誤(TWCA_ERROR_CN,7002)";
			break;
		case 0x7003:
			msg = "指定PIN碼錯誤(TWCA_ERROR_PIN,7003)";
			break;
		case 0x7004:
			msg = "金鑰資料錯誤(TWCA_ERROR_KEYDATA,7004)";
			break;
		case 0x7005:
			msg = "憑證資料錯誤(TWCA_ERROR_CERTDATA,7005)";
			break;
		case 0x7006:
			msg = "簽章本文錯誤(TWCA_ERROR_PLAINTEXT,7006)";
			break;
		case 0x7007:
			msg = "加解密金鑰錯誤(TWCA_ERROR_KEY,7007)";
			break;
		case 0x7008:
			msg = "加解密金鑰長度錯誤(TWCA_ERROR_KEYSIZE,7008)";
			break;
		case 0x7009:
		case 0x700C:
		case 0x700D:
			msg = "加解密本文錯誤(TWCA_ERROR_PLAIN,7009)";
			break;
		case 0x700A:
			msg = "加解密本文長度錯誤(TWCA_ERROR_PLAINSIZE,700A)";
			break;
		case 0x700B:
			msg = "加解密密文錯誤(TWCA_ERROR_CIPHER,700B)";
			break;

		default:
			msg = "未知錯誤" + aLevel;
			break;

		}

		return msg;

	}

	/**
	 * Maps state codes to text. Code 12 and any unlisted code give "", which callers such as
	 * isCACanOder treat the same as "can order".
	 */
	public String CAStateCode(int aLevel) {
		String msg = "";

		switch (aLevel) {

		case 0:
			msg = "有效憑證";
			break;
		case 10:
			msg = "憑證申請成功,等待CA回傳憑證";
			break;
		case 11:
			msg = "申請發生錯誤";
			break;
		case 12:
			break;
		case 13:
			msg = "等待核准";
			break;
		case 20:
			msg = "憑證已撤銷";
			break;
		case 30:
			msg = "憑證已過期";
			break;
		case 31:
			msg = "憑證即將過期";
			break;
		case 40:
			msg = "未申請憑證";
			break;
		case 50:
			msg = "憑證暫禁";
			break;
		case 60:
			msg = "憑證已線上登記";
			break;
		case 61:
			msg = "憑證已臨櫃登記";
			break;
		case 62:
			msg = "憑證已取消登記";
			break;
		case 63:
			msg = "憑證登記過期";
			break;

		}

		return msg;

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onRelease() {

	}

	/**
	 * @param aCert
	 * @return        String 若 aCert 非正常憑證 return -1 , 否則return 憑證字串
	 */
	public String ParseX509Cert(String aCert){
		int ret = lib.ParseX509Cert(aCert);
		if (ret != 0) {
			return "-1";
		} else {
			return lib.getCert();
		}
	}

	@Override
	public void OnCertify(int i, Object o, int v1, int v2) {

	}

	public void checkCA() {
		SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
		String msg = "";
		// Reads the persisted state, not mCAState, so this dialog can differ from isCACanOder.
		// Valid (0) shows nothing. An empty state shows the code-40 message only when the login
		// account has no key set.
		String state = setupManager.getStringForKeywithDefaultwithSave(SaveKey.KEY_CA_State, "", false);
		if (!state.equalsIgnoreCase("")) {
			int caState = Integer.parseInt(state);
			// 有效憑證不需提示
			if (caState == 0) {
				return;
			}
			msg = CAStateCode(caState);
		} else if (getCAwithAccount(BaseMyApp.getInstance().getAccountManager().getLoginID()).equalsIgnoreCase("")) {
			msg = CAStateCode(40);
		} else {
			return;
		}

		Activity activity = BaseMyApp.getInstance().getCurrentActivity();
		MyR.getMyR().getString();
		String title = activity.getString(R.string.app_name);
		MyR.getMyR().getString();
		String applyText = activity.getString(R.string.caapply);
		MyR.getMyR().getString();
		String noText = activity.getString(R.string.no);

		new AlertDialog.Builder(BaseMyApp.getInstance().getMainActivity()).setTitle(title).setMessage(msg)
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
				.setPositiveButton(applyText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 依螢幕比例計算對話框大小
				Rect rect = new Rect();
				float widthRatio = BaseMyApp.getInstance().getMainActivity().getWidthRatio();
				float heightRatio = BaseMyApp.getInstance().getMainActivity().getHeightRatio();
				rect.left = 0;
				// The dialog size is a 640 by 1096 base scaled by the activity's ratios. For
				// example, ratios of 1.5 give right 960 and bottom 1644.
				rect.right = (int) (widthRatio * 640.0F);
				rect.top = 0;
				rect.bottom = (int) (heightRatio * 1096.0F);
				BaseMyApp.getInstance().getDialogManager().createDialog(rect, "KWPXS10F");
			}
		}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	private String getKeySet() {

		String keySet = "";
		if (lib != null){
			keySet = lib.getKeySet();
		}
		return keySet;
	}
	private String getCSR() {
		String retString = "";
		if(lib != null) {
			retString = lib.getCSR();
		}

		return retString;
	}

	public String lu_getKeySet() {
		return getKeySet();
	}
	public String lu_getCSR() {
		return getCSR();
	}

	/**
	 *
	 * @param aKeySet key set
	 */
	public String lu_getSignCSR(String aKeySet) {
		return getSignCSR(aKeySet);
	}

	/**
	 *
	 * @param aKeySet key set
	 * @return        String error: return -1, success: return Base64 format signature
	 */
	public String getSignCSR(String aKeySet) {

		String pwd = GetCAPwd();
		// Loads the key with the stored password and signs the last made CSR with it, returning the
		// string "-1" if either fails.
		int ret = lib.LoadRSAKey(aKeySet, pwd);
		if (ret != 0) {
			return "-1";
		}
		lib.getHexSN();
		ret = lib.pkcs1Sign(getCSR());
		if (ret != 0) {
			return "-1";
		}

		String ret_sign = lib.getSignature();

		// getBytes uses the platform default charset, and NO_WRAP keeps the Base64 output on one
		// line.
		ret_sign = Base64.encodeToString(ret_sign.getBytes(),      Base64.NO_WRAP);

		return ret_sign;
	}

	public String lu_IsCACanOder() {

		return isCACanOder();

	}

	/**
	 * @return		可下單回傳空字串，否則回傳憑證狀態說明
	 */
	public String isCACanOder(){
		KwLog.d("Alex...",this, "@isCACanOder mCAState:"+mCAState+",isOrderCheckCA():"+BaseMyApp.getInstance().getAccountManager().isOrderCheckCA());

		// When the account does not require a certificate check, ordering is always allowed.
		if(!BaseMyApp.getInstance().getAccountManager().isOrderCheckCA()){
			return "";
		}


		if(!mCAState.equals("0") && !mCAState.equals("31") ){

			// An unset state still allows ordering if a key set is stored for the main ID, or for
			// the login ID when no main ID is set.
			if(mCAState.equals("")){
				if(m_mainID != null &&
						!m_mainID.equalsIgnoreCase("")){
					if(!getCAwithAccount(m_mainID).equals("")){
						return "";
					}
				}else if(!getCAwithAccount(BaseMyApp.getInstance().getAccountManager().getLoginID()).equals("")){
					return "";
				}
			}

			// 預設為未申請憑證(40)
			int caid = ComStrLib.stringToInt(mCAState, 40);
			return CAStateCode(caid);
		}


		return "";
	}


	public int lu_MakeCSR(int aKeySize, String Pwd) {
		return MakeCSR(aKeySize, Pwd);
	}
	public int lu_ImportCert(String aCert, String aPwd, String aKeyData, int aKeyLength) {
		return ImportCert(aCert, aPwd, aKeyData, aKeyLength);
	}
	public void lu_InitCA() {
		 InitCA();
	}

	public void lu_InitCAbf(String accn) {

		BaseMyApp.getInstance().getAccountManager().setLoginID(accn);

	}



	public void lu_InitCAed() {
		BaseMyApp.getInstance().getAccountManager().setLoginID("");
	}

	/**
	 *
	 * @return        String 回傳 return DeviceID
	 */
	public String lu_InitDeviceID() {

		return UUID.randomUUID().toString()+System.currentTimeMillis();
	}
	public String lu_SetCAState(String aNewCAState) {
		return SetCAState(aNewCAState);

	}
	public Object lu_LoadRSAKey(String aKeySet, String aPwd) {
		return LoadRSAKey(aKeySet, aPwd);
	}

	/**
	 * Unlike lu_getSignByteData, this ignores both the order-check flag and mCAState, and signs
	 * with the named account's own key set and password. It returns null if the library fails to
	 * load. On success, "signed" holds the header followed by the signature, decoded as UTF-8.
	 */
	public HashMap<String, String> lu_getSignByteDataNoLogin(String source, String accn, String userPwd) {

		HashMap<String, String> rets= new HashMap<>();
		String code;
		String desc;
		String keySet = "";

		keySet = getCAwithAccount(accn);
		if(keySet.equalsIgnoreCase("")){
			desc = CAStateCode(40);
			code = "40";
			rets.put("code",	code);
			rets.put("desc", 	desc);
			rets.put("signed", 	"");
			return rets;
		}

		// A local instance keeps the shared lib's CSR and loaded key untouched.
		twcalib lib = new twcalib();
		int ret;
		ret = lib.loadLibrary(BaseMyApp.getInstance().getCurrentActivity());
		if(ret!=0){
			return null;
		}

		ret = lib.LoadRSAKey(keySet, BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_PWD, "", accn));
		if(ret!=0){
			desc = CAErrorCode(ret);
			rets.put("code", 	String.valueOf(ret));
			rets.put("desc", 	desc);
			return rets;
		}

		ret = lib.pkcs1Sign(source);
		if(ret!=0){
			desc = CAErrorCode(ret);
			rets.put("code", 	String.valueOf(ret));
			rets.put("desc", 	desc);
			return rets;
		}


		String ret_sn = lib.getHexSN();
		{
			String tmpSignature = lib.getSignature();
			StructManager mid = new StructManager(signMid.class);

			mid.setValue(signMid.casn.ordinal(), ret_sn);

			// The length is written as decimal text; for example, a 344-character signature stores
			// "344".
			mid.setValue(signMid.sgln.ordinal(), tmpSignature.length()+"");

			byte[] toWriteTo = mid.toNBytes();
			byte[] newToWriteTo = CommonLib.AppendBytes(toWriteTo, CommonLib.ConvertStringToBytes(tmpSignature));

			rets.put("signed", new String(newToWriteTo, StandardCharsets.UTF_8));
			rets.put("code", 		"0");
			rets.put("desc", 		"成功");
			rets.put("casno", 		ret_sn);

			return rets;
		}
	}
	public Object lu_getSignByteData(String source, String idno) {

		String code;
		String desc;
		HashMap<String, String> rets= new HashMap<>();

		// idno and tosign are echoed in every returned map. The null return on a library load
		// failure is the only exception.
		rets.put("idno", 	idno);
		rets.put("tosign",	source);


		if(!BaseMyApp.getInstance().getAccountManager().isOrderCheckCA()){
			// With checks off, the source comes back unsigned as "signed", with code 0.
			rets.put("signed", source);
			rets.put("code", 	"0");
			rets.put("desc", 	"");
			return new LuaMap(rets);
		}

		String keySet = "";


		String accn = BaseMyApp.getInstance().getAccountManager().getLoginID();
		keySet = getCAwithAccount(accn);
		if(keySet.equalsIgnoreCase("")){
			desc = CAStateCode(40);
			code = "40";
			rets.put("code", 	code);
			rets.put("desc", 	desc);
			return new LuaMap(rets);
		}

		// Any cached state other than 0, 31 or empty stops signing and returns that code and its
		// text. A non-numeric state throws on the parse.
		if(!mCAState.equalsIgnoreCase("0") && !mCAState.equalsIgnoreCase("31") && !mCAState.equalsIgnoreCase("0") && !mCAState.equalsIgnoreCase("")){
			desc = CAStateCode(Integer.parseInt(mCAState));
			code = mCAState;
			rets.put("code", 	code);
			rets.put("desc", 	desc);
			return new LuaMap(rets);
		}




		twcalib lib = new twcalib();
		int ret;
		ret = lib.loadLibrary(BaseMyApp.getInstance().getCurrentActivity());
		if(ret!=0){
			return null;
		}

		ret = lib.LoadRSAKey(keySet, BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_PWD, "", accn));
		if(ret!=0){
			desc = CAErrorCode(ret);
			rets.put("code", 	String.valueOf(ret));
			rets.put("desc", 	desc);
			return new LuaMap(rets);
		}

		ret = lib.pkcs1Sign(source);
		if(ret!=0){
			desc = CAErrorCode(ret);
			rets.put("code", 	String.valueOf(ret));
			rets.put("desc", 	desc);
			return new LuaMap(rets);
		}

		String ret_sn = lib.getHexSN();
		{
			String tmpSignature = lib.getSignature();
			// The signature is returned bare here, without the serial and length header used by
			// the NoLogin and byte variants.
			rets.put("signed", 		tmpSignature);
			rets.put("code", 		"0");
			rets.put("desc", 		"成功");
			rets.put("casno", 		ret_sn);


			return new LuaMap(rets);
		}
	}

	/**
	 * Expects tab-separated "mainID,account" pairs. For example, "A1,001\tA1,002" maps 001 and 002
	 * to A1 and migrates the prefs of A1 for each pair. A single entry leaves m_multiID as it was,
	 * and pairs without a comma are skipped.
	 */
	public void setAccount(String aString) {

		String[] accns = aString.split("\t");
		if(accns.length > 1) {
			m_multiID = new HashMap<String, String>();
			for(String account : accns){
				String[] kv = account.split(",");
				if(kv.length > 1) {
					m_multiID.put(kv[1], kv[0]);
					BaseMyApp.getInstance().migrateSharedPrefs(kv[0]);
				}
			}
		}

	}

	public String lu_CACanOderWithAccn(String aAccn) {
		// The m_mainID set here is also used by the next getSignByteData or getSignP7ByteData
		// call.
		lu_setOrderAccount(aAccn);

		if(!BaseMyApp.getInstance().getAccountManager().isOrderCheckCA())		//是否要檢查CA
			return "";

		// Only the login account gets the full state check. Any other main ID passes as soon as a
		// key set is stored for it.
		if(BaseMyApp.getInstance().getAccountManager().getLoginID().equalsIgnoreCase(m_mainID))
			return isCACanOder();
		else{
			if(!getCAwithAccount(m_mainID).equals("")){
				return "";
			}else{
				return CAStateCode(40);
			}
		}
	}

	public String lu_getIDWithAccn(String aAccn){

		// An exact match is tried first, then the first key that contains aAccn. HashMap order
		// decides which key is found first when several match.
		if(aAccn != null && m_multiID != null) {
			String mainID = m_multiID.get(aAccn);
			if(mainID != null)
				return mainID;
			else {
				for(String key : m_multiID.keySet()){
					if(key.contains(aAccn))
						return m_multiID.get(key);
				}
			}
		}

		return "";
	}

	public void lu_setOrderAccount(String aAccn){
		// Unlike lu_getIDWithAccn, the loop has no early return, so the last matching key in
		// iteration order wins. With no match, m_mainID keeps its previous value.
		if(aAccn != null && m_multiID != null) {
			String mainID = m_multiID.get(aAccn);
			if(mainID != null)
				m_mainID = mainID;
			else {
				for(String key : m_multiID.keySet()){
					if(key.contains(aAccn)) {
						m_mainID = m_multiID.get(key);
					}
				}
			}
		}
	}

	/**
	 * Key sets are stored per account. The "" result means none is stored, and callers report that
	 * case as state 40.
	 */
	public String getCAwithAccount(String aAccn){

		String ret = BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_KEYSET, "", aAccn);
		if(ret.equalsIgnoreCase("")) {
			return "";
		}
		else
		 	return ret;
	}

	/**
	 * Returns "" on success with the signed bytes appended to errMsg, a state or error text on
	 * refusal, or null if the library fails to load. With checks off, the input itself is appended
	 * unsigned.
	 */
	public String getSignByteData(byte[] input, Vector<byte[]> errMsg, String aAccn) {

		String resultDesc = "";
		if(!BaseMyApp.getInstance().getAccountManager().isOrderCheckCA()){
			errMsg.add(input);
			return resultDesc;
		}

		String accn = aAccn;
		// Reading and clearing the main ID together makes one lu_setOrderAccount call apply to a
		// single signing.
		if(m_mainID != null){
			accn = m_mainID;
			m_mainID = null;
		}

		String keySet = "";

		keySet = getCAwithAccount(accn);
		if(keySet.equalsIgnoreCase("")){
			return CAStateCode(40);

		}

		// Signing runs when the main ID replaced aAccn, or when the cached state is 0, 31 or
		// empty. Otherwise the cached state's text is returned, and a non-numeric state throws in
		// Integer.parseInt.
		if(!accn.equalsIgnoreCase(aAccn) || mCAState.equalsIgnoreCase("0") || mCAState.equalsIgnoreCase("31") || mCAState.equalsIgnoreCase("0") || mCAState.equalsIgnoreCase("")){
			twcalib lib = new twcalib();
			int ret;
			ret = lib.loadLibrary(BaseMyApp.getInstance().getCurrentActivity());
			if(ret!=0){
				return null;
			}

			ret = lib.LoadRSAKey(keySet, BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_PWD, "", accn));
			if(ret!=0){
				return CAErrorCode(ret);
			}

			ret = lib.PKCS1Sign(input);
			if(ret!=0){
				return CAErrorCode(ret);
			}

			String ret_sn = lib.getHexSN();
			{
				String tmpSignature = lib.getSignature();
				StructManager mid = new StructManager(signMid.class);

				mid.setValue(signMid.casn.ordinal(), ret_sn);

				mid.setValue(signMid.sgln.ordinal(), tmpSignature.length()+"");

				// The output is the StructManager header (hex serial and signature length)
				// followed by the signature bytes.
				byte[] toWriteTo = CommonLib.AppendBytes(mid.toNBytes(), CommonLib.ConvertStringToBytes(tmpSignature));

				errMsg.add(toWriteTo);

			}

			return resultDesc;
		}else{
			int ret_caCode = Integer.parseInt(mCAState);
			resultDesc = CAStateCode(ret_caCode);
			return resultDesc;
		}
	}

	/**
	 * Follows the same routing as getSignByteData, but produces a PKCS7 signature string, appended
	 * to errMsg only on success.
	 */
	public String getSignP7ByteData(byte[] input, Vector<String> errMsg, String aAccn) {

		String resultDesc = "";
		if(!BaseMyApp.getInstance().getAccountManager().isOrderCheckCA()){
			// Its callers (KwWebCtrl) pass UTF-16LE text, which goes back unsigned.
			errMsg.add(new String(input, StandardCharsets.UTF_16LE));
			return resultDesc;
		}

		String accn = aAccn;
		if(m_mainID != null){
			accn = m_mainID;
			m_mainID = null;
		}

		String keySet = "";
		String cass = "";

		keySet = getCAwithAccount(accn);
		if(keySet.equalsIgnoreCase("")){
			return CAStateCode(40);
		}

		if(!accn.equalsIgnoreCase(aAccn) || mCAState.equalsIgnoreCase("0") || mCAState.equalsIgnoreCase("31") || mCAState.equalsIgnoreCase("0") || mCAState.equalsIgnoreCase("")) {


			twcalib lib = new twcalib();
			int ret;
			ret = lib.loadLibrary(BaseMyApp.getInstance().getCurrentActivity());
			if (ret != 0) {
				return null;
			}

			ret = lib.LoadRSAKey(keySet, BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_PWD, "", accn));
			if (ret != 0) {
				return CAErrorCode(ret);
			}

			ret = lib.PKCS7Sign(input,     		0);
			if (ret != 0) {
				return CAErrorCode(ret);
			}

			cass = lib.getP7Signature();
		}else{
			int ret_caCode = Integer.parseInt(mCAState);
			return CAStateCode(ret_caCode);
		}

		errMsg.add(cass);


		return resultDesc;
	}

	public String getVersion() {
		twcalib lib = new twcalib();
		return 	lib.getVersion();
	}


}
