/*
 * Runs the certificate flow end to end against the stub server, using StartApp and LoginTest's
 * helpers. A user without a certificate is refused at login, applies on the apply page and has the
 * issued certificate imported. The next login, an order and web-page signatures then carry
 * signatures that the server's certificate store verifies, while a wrong PIN stops the order. A
 * second test renews a certificate flagged as about to expire from the check after login.
 * latestMessage reads the text of the alert that is showing.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;

import axis.form.customs.FbText;
import axis.services.auth.AxisCertify;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.ca.CAManager;
import com.mirerix.common.manager.setup.SetupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/** Apply for a certificate from the app's pages, import what the server issues, sign with it. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
	private static final String ID = "B223456789";	// the stub server's user without a certificate

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void userWithoutCertificateAppliesAtLoginThenLogsOnAndSignsWithIt() throws Exception {
		MainActivity activity = StartApp.launch();
		// tapped marks when this login was started. Later logins wait until 5500 ms have passed
		// since the most recent one.
		long tapped = System.currentTimeMillis();
		logIn(activity, ID, "1234");

		// cihogkgc answers 40: the login stops and offers the apply page
		waitFor(() -> latestMessage().equals("登入失敗，請先申請憑證申請"), "the offer to apply");
		// On this refusal alert, the negative button is the one that leads to the apply page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> has("KWPXS17C.BtnApply"), "the apply page");
		// The apply page opens with the refused ID already filled in.
		assertEquals(ID, text("KWPXS17C.EditID"));
		// the server issues only to the user with the login password
		((FbText) find("KWPXS17C.EditPwd")).lu_settext("9999");
		find("KWPXS17C.BtnApply").getView().performClick();
		waitFor(() -> "密碼錯誤，請重新輸入".equals(text("KWPXS17C.LblState")), "the refusal");
		((FbText) find("KWPXS17C.EditPwd")).lu_settext("1234");
		find("KWPXS17C.BtnApply").getView().performClick();
		waitFor(() -> text("KWPXS17C.LblState").startsWith("憑證已匯入"), "the imported certificate");

		// issued returns the certificate the stub issued to this ID. Its serial in upper-case hex
		// is what the state label shows.
		X509Certificate cert = StartApp.server.certificates.issued(ID);
		String serial = cert.getSerialNumber().toString(16).toUpperCase();
		assertEquals("憑證已匯入 " + ID + " 序號 " + serial + "，請重新登入", text("KWPXS17C.LblState"));
		SetupManager setup = BaseMyApp.getInstance().getSetupManager();
		// The imported key set is saved per account under KEY_CA_KEYSET and begins with "TWKS1:".
		assertTrue(setup.getStringForKeywithAccn(SaveKey.KEY_CA_KEYSET, "", ID).startsWith("TWKS1:"));
		find("KWPXS17C.BtnClose").getView().performClick();

		// the next login carries the signature of the ID, which the server checks against what it issued
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		tapped = System.currentTimeMillis();
		logIn(activity, ID, "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		// The server logs a signed logon with the serial of the certificate it verified. The whole
		// log is the failure message.
		assertTrue(StartApp.server.log().toString(), StartApp.server.log().contains("L " + ID + " signed " + serial));

		// orders (cafg Y, stat 3): the state allows them and the engine sends the record with the signature
		CAManager ca = BaseMyApp.getInstance().getCAManager();
		// An empty string from isCACanOder means orders are allowed.
		assertEquals("", ca.isCACanOder());
		byte[] order = "POHOODER 0001 2330 B 1000".getBytes();
		List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
		// Captures every pohooder record the engine sends. A CopyOnWriteArrayList lets this thread
		// read the list while the server's handler adds to it.
		StartApp.server.handle("pohooder", (s, b) -> { sent.add(b); return null; });
		BaseMyApp.getInstance().getViewManager().sendTR("pohooder", order, order.length, 3, 0, null);
		waitFor(() -> !sent.isEmpty(), "the signed order");
		// The sent record starts with the order bytes unchanged. The bytes after them are the
		// signature, verified against the issued certificate.
		assertArrayEquals(order, Arrays.copyOf(sent.get(0), order.length));
		assertTrue(StartApp.server.certificates.verify(ID, order, Arrays.copyOfRange(sent.get(0), order.length, sent.get(0).length)));
		// web pages: FBWebCtrl / FBPostOut doSign (PKCS#1), KwWebCtrl eDDA (PKCS#7 with the data and the certificate)
		LuaMap web = (LuaMap) ca.lu_getSignByteData("page data", ID);
		assertTrue(StartApp.server.certificates.verify(ID, web.lu_get("casno"), "page data".getBytes(), web.lu_get("signed")));
		Vector<String> p7 = new Vector<String>();
		assertEquals("", ca.getSignP7ByteData("page data".getBytes(), p7, ID));
		// ISO-8859-1 maps each byte to exactly one char, so contains can search the decoded DER
		// for the data and the certificate's encoding as byte runs.
		String der = new String(Base64.decode(p7.get(0), Base64.DEFAULT), StandardCharsets.ISO_8859_1);
		assertTrue(der.contains("page data") && der.contains(new String(cert.getEncoded(), StandardCharsets.ISO_8859_1)));

		// a wrong PIN: the order is refused with the library's error and not sent, a reconnect logs on
		// unsigned and the server refuses it
		setup.setKeywithStringwithSave(SaveKey.KEY_CA_PWD, "Wrong123", false);
		List<String> notified = new ArrayList<String>();
		// Every code AxisCertify notifies is added to the list.
		AxisCertify.getInstance().addCheckCertifyListener(notified::add);
		BaseMyApp.getInstance().getViewManager().sendTR("pohooder", order, order.length, 3, 0, null);
		// The refusal is already recorded when sendTR returns: exactly one notification, the text
		// CAManager gives for error 0x7003.
		assertEquals(Arrays.asList(ca.CAErrorCode(0x7003)), notified);
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		// Dropping the connection makes the app reconnect, and that logon goes out unsigned.
		StartApp.server.dropClients();
		waitFor(() -> StartApp.server.log().contains("L " + ID + " unsigned"), "the unsigned logon refused");
		// The refused order never reached the server: only the first order is in the list.
		assertEquals(1, sent.size());
	}

	@Test
	public void certificateAboutToExpireIsRenewedFromTheCheckAfterLogin() throws Exception {
		MainActivity activity = StartApp.launch();
		// Set on the stub user before the login, so the server's answer to this login carries the
		// state.
		StartApp.server.user("A123456789").caState = "31";
		// Marks the first-launch setup as already done before the login.
		BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(SaveKey.CONNECT_FIRST_LAUNCH, "false", true);
		logIn(activity, "A123456789", "1234");

		// the login goes on (31 still allows it); CAManager.checkCA offers the apply page
		waitFor(() -> latestMessage().equals("憑證即將過期"), "the certificate check after login");
		// Here the positive button opens the apply page, unlike the refusal at login, which used
		// the negative one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> has("KWPXS10F.BtnApply"), "the apply page");
		assertEquals("帳號 A123456789", text("KWPXS10F.LblID"));
		find("KWPXS10F.BtnApply").getView().performClick();
		waitFor(() -> text("KWPXS10F.LblState").startsWith("憑證已匯入"), "the imported certificate");

		X509Certificate cert = StartApp.server.certificates.issued("A123456789");
		assertTrue(text("KWPXS10F.LblState"), text("KWPXS10F.LblState").startsWith(
				"憑證已匯入 A123456789 序號 " + cert.getSerialNumber().toString(16).toUpperCase() + " 到期 "));
		// Issuing a certificate resets the stub user's state to "0".
		assertEquals("0", StartApp.server.user("A123456789").caState);
		String keySet = BaseMyApp.getInstance().getSetupManager().getStringForKeywithAccn(SaveKey.KEY_CA_KEYSET, "", "A123456789");
		// The stored key set now ends with the new certificate in unwrapped Base64, so the renewal
		// replaced the stored certificate.
		assertTrue(keySet.endsWith(":" + Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP)));
	}

	private static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no alert exists or the latest one has been dismissed, so a poll never
		// matches a closed dialog's text.
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}
}
