package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;
import android.widget.EditText;

import axis.form.objects.axCheck;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.config.ConfigManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import shadows.keystore.AndroidKeyStoreStandIn;

/** Issue 8: fingerprint login: enable, use at the login screen, update after a password change, disable. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	@Before
	public void deviceWithAFingerprintAndAKeyStore() throws Exception {
		AndroidKeyStoreStandIn.install();
		android.app.Application context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(FingerprintManager.class));
		fingerprint.setIsHardwareDetected(true);
		fingerprint.setDefaultFingerprints(1);
		((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
	}

	private static ConfigManager config() {
		return BaseMyApp.getInstance().getConfigManager();
	}

	/** What a settings script does: store the switch, then tell the listeners. */
	private static void fingerprintSwitch(String tid) {
		config().lu_setTID(tid);
		LuaArray changed = new LuaArray();
		changed.lu_add("TID_System_Enable");
		config().lu_NotifyConfigChange(changed);
	}

	/** The password Login/encryption holds, decrypted with the store's key. */
	private static String stored() throws Exception {
		KeyStore store = KeyStore.getInstance("AndroidKeyStore");
		store.load(null);
		Key key = store.getKey("TID_SERVICE", null);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(config().GetSystemConfigValue("Login", "encryptionIv", "", false), Base64.DEFAULT)));
		return new String(c.doFinal(Base64.decode(config().GetSystemConfigValue("Login", "encryption", "", false), Base64.DEFAULT)), "UTF-8");
	}

	/** Logs in with "remember my ID" ticked and Login/TID_System on, then turns fingerprint login on. */
	private static MainActivity enabled() throws Exception {
		MainActivity activity = StartApp.launch();
		config().SetSystemConfigValue("Login", "TID_System", "true", false);
		((axCheck) find("KWPXS80M.ChkSave")).lu_setchecked(true);
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");

		fingerprintSwitch("1");
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		StartApp.idle();
		assertEquals("1", config().lu_getTID());
		assertEquals("1234", stored());
		return activity;
	}

	@Test
	public void enabledFingerprintLogsInFromTheLoginScreen() throws Exception {
		MainActivity activity = enabled();
		Thread.sleep(5500); // one connect per 5 s (ConnectManager's ActionLock)
		BaseMyApp.getInstance().getViewManager().changeMainView(99980);
		waitFor(() -> has("KWPXS80M.EditID"), "the login screen");
		assertEquals("A123456789", ((EditText) find("KWPXS80M.EditID").getView()).getText().toString());

		// as at the start (onAttachedToWindow): the prompt, then dec_SpecialLogin with the decrypted password
		activity.autoLoginIfEnabled();
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		waitFor(() -> StartApp.server.log().stream().filter("Q plhorpts"::equals).count() == 2, "a fingerprint login");
	}

	@Test
	public void newPasswordIsStoredAgainAndSwitchingOffForgetsIt() throws Exception {
		MainActivity activity = enabled();
		BaseMyApp.getInstance().getAccountManager().lu_setLoginPassword("5678");
		activity.updateFingerprintPassword("5678");
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		StartApp.idle();
		assertEquals("5678", stored());

		fingerprintSwitch("0");
		assertEquals("2", config().lu_getTID());
		assertEquals("", config().GetSystemConfigValue("Login", "encryption", "", false));
	}

	@Test
	public void failedScanKeepsTheFingerprintOff() throws Exception {
		MainActivity activity = StartApp.launch();
		config().SetSystemConfigValue("Login", "TID_System", "true", false);
		((axCheck) find("KWPXS80M.ChkSave")).lu_setchecked(true);
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		fingerprintSwitch("1");
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, "no sensor");
		StartApp.idle();
		assertNotEquals("1", config().lu_getTID());
	}
}
