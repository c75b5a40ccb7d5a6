/*
 * Checks fingerprint login from end to end on a device that reports a secure keyguard, one
 * enrolled fingerprint and biometric support, with the key store installed before each test.
 * enabled() logs in with the ID saved, taps the fingerprint switch on the first page after login
 * and passes the biometric prompt; the config then holds TID "1" and the password encrypted under
 * the "TID_SERVICE" key, which stored() decrypts with the IV kept beside it. The tests then
 * restart the app, change the password, switch off or fail the scan and check the TID value, the
 * stored password and the prompts; the last test drives FingerprintAuth on its own.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.auth.FingerprintAuth;

import axis.form.objects.axCheck;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.config.ConfigManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import shadows.keystore.AndroidKeyStoreStandIn;

/** Fingerprint login: enable, use at the login screen, update after a password change, disable; FingerprintAuth's scan. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	@Before
	public void deviceWithAFingerprintAndAKeyStore() throws Exception {
		// Installed first, so the "AndroidKeyStore" provider exists before any app code or
		// stored() asks for it.
		AndroidKeyStoreStandIn.install();
		android.app.Application context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		// Hardware and one enrolled fingerprint, together with the secure keyguard above, give the
		// app a device on which it can offer fingerprint login.
		ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(FingerprintManager.class));
		fingerprint.setIsHardwareDetected(true);
		fingerprint.setDefaultFingerprints(1);
		((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
	}

	private static ConfigManager config() {
		return BaseMyApp.getInstance().getConfigManager();
	}

	/** The user taps the fingerprint login switch of the first page after login (99970). */
	private static void tapFingerprintSwitch() throws Exception {
		View check = find("KWPXS70M.ChkTID").getView();
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms apart, at x 10 and half the view's height, go through
		// the view's own touch handling as a finger's tap would.
		check.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, check.getHeight() / 2, 0));
		check.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, check.getHeight() / 2, 0));
		// Idling lets the switch's reaction, such as showing the prompt, run before the caller
		// checks anything.
		StartApp.idle();
	}

	/** The password Login/encryption holds, decrypted with the store's key. */
	private static String stored() throws Exception {
		KeyStore store = KeyStore.getInstance("AndroidKeyStore");
		// A KeyStore has to be loaded before getKey can be used; null means no input stream or
		// password.
		store.load(null);
		Key key = store.getKey("TID_SERVICE", null);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		// The IV and the ciphertext are both kept as Base64 in the Login section, so the key alone
		// cannot decrypt the stored password.
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(config().GetSystemConfigValue("Login", "encryptionIv", "", false), Base64.DEFAULT)));
		// The decrypted bytes are read as UTF-8, so a stored "1234" comes back as "1234".
		return new String(c.doFinal(Base64.decode(config().GetSystemConfigValue("Login", "encryption", "", false), Base64.DEFAULT)), "UTF-8");
	}

	/** Logs in with "remember my ID" ticked, then turns fingerprint login on (Login/TID_System as shipped). */
	private static MainActivity enabled() throws Exception {
		MainActivity activity = StartApp.launch();
		((axCheck) find("KWPXS80M.ChkSave")).lu_setchecked(true);
		// The login has to complete, and the first page after login has to appear, before the
		// switch exists to be tapped.
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.ChkTID"), "the first screen after login");

		tapFingerprintSwitch();
		// Passing the prompt is what lets the app encrypt and store the password.
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		StartApp.idle();
		// TID "1" is the value that marks fingerprint login as on; the password typed at login is
		// the one stored.
		assertEquals("1", config().lu_getTID());
		assertEquals("1234", stored());
		return activity;
	}

	@Test
	public void fingerprintTickedOnTheFirstPageLogsInAtTheNextStart() throws Exception {
		MainActivity activity = enabled();
		// the user leaves through the exit dialog and starts the app again
		activity.onBackPressed();
		// The positive button of the exit dialog confirms leaving the app.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.idle();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Process Killer"))
				t.stop(); // it polls until the system takes the process, which no test run does
		StartApp.server.stop(); // the engine closed its sessions itself
		// A new launch after the server has stopped, which starts a fresh session for the next
		// login.
		StartApp.launch();
		// The ID comes back in the field because "remember my ID" was ticked before the first
		// login.
		assertEquals("A123456789", ((EditText) find("KWPXS80M.EditID").getView()).getText().toString());

		// the start's prompt, then dec_SpecialLogin with the decrypted password
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		// The plhorpts line shows that the login triggered by the fingerprint reached the server,
		// with no password typed.
		waitFor(() -> StartApp.server.log().contains("Q plhorpts"), "a fingerprint login");
		waitFor(() -> has("KWPSQ00M.LblTitle"), "the quote page a later login lands on");
	}

	@Test
	public void newPasswordIsStoredAgainAndSwitchingOffForgetsIt() throws Exception {
		MainActivity activity = enabled();
		// The account gets the new password first; updateFingerprintPassword then asks for the
		// fingerprint again before storing it.
		BaseMyApp.getInstance().getAccountManager().lu_setLoginPassword("5678");
		activity.updateFingerprintPassword("5678");
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		StartApp.idle();
		assertEquals("5678", stored());

		// A second tap switches the function off: TID becomes "2" and the encrypted password is
		// emptied.
		tapFingerprintSwitch();
		assertEquals("2", config().lu_getTID());
		assertEquals("", config().GetSystemConfigValue("Login", "encryption", "", false));
	}

	@Test
	public void aPasswordChangeAfterSwitchingOffLeavesItOff() throws Exception {
		MainActivity activity = enabled();
		tapFingerprintSwitch();
		// Resetting clears the prompt left from enabling, so a null current prompt below proves
		// that the password change opened none.
		ShadowBiometricPrompt.reset();
		BaseMyApp.getInstance().getAccountManager().lu_setLoginPassword("5678");
		activity.updateFingerprintPassword("5678");
		StartApp.idle();
		assertNull(ShadowBiometricPrompt.getCurrentPrompt());
		assertEquals("2", config().lu_getTID());
	}

	@Test
	public void failedScanKeepsTheFingerprintOff() throws Exception {
		MainActivity activity = StartApp.launch();
		((axCheck) find("KWPXS80M.ChkSave")).lu_setchecked(true);
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.ChkTID"), "the first screen after login");
		tapFingerprintSwitch();
		ShadowBiometricPrompt.failCurrentSessionOnce();	// a finger that doesn't match: the app's own text
		StartApp.idle();
		// A failed match shows the app's own message in an alert.
		assertEquals("指紋驗證失敗，請改用密碼登入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Ending the session with an error leaves the switch to decide on a prompt that never
		// succeeded.
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, "no sensor");
		StartApp.idle();
		// Only "1" means on, so any other value passes.
		assertNotEquals("1", config().lu_getTID());
	}

	@Test
	public void fingerprintAuthListensFromItsFirstStartAndShowsARejectedFinger() throws Exception {
		MainActivity activity = MainActivityStartTest.start();
		// The fingerprint feature is declared before FingerprintAuth is built and starts
		// listening.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		FingerprintAuth auth = new FingerprintAuth();

		// The fingerprint manager reports a failed match right after listening starts, without any
		// further setup.
		auth.startListening();
		((ShadowFingerprintManager) Shadow.extract(activity.getSystemService(FingerprintManager.class))).authenticationFails();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The rejected finger shows "error" as the dialog's message.
		assertEquals("error", shadowOf(dialog).getMessage().toString());
		// on the screen's window: without its token a device refuses to show the dialog
		assertNotNull(dialog.getWindow().getAttributes().token);
	}
}
