package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import axis.form.customs.FbText;
import axis.services.auth.AxisCertify;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.ca.CAManager;
import com.mirerix.common.manager.setup.SetupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 15: apply for a certificate from the app's pages, import what the server issues, sign with it. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
	private static final String ID = "B223456789";	// the stub server's user without a certificate

	@Before
	public void noDialogLeftFromAnEarlierTest() throws Exception {
		new LoginTest().noDialogLeftFromAnEarlierTest();
	}

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void userWithoutCertificateAppliesAtLoginThenLogsOnAndSignsWithIt() throws Exception {
		MainActivity activity = StartApp.launch();
		long tapped = System.currentTimeMillis();
		logIn(activity, ID, "1234");

		// cihogkgc answers 40: the login stops and offers the apply page
		waitFor(() -> latestMessage().equals("登入失敗，請先申請憑證申請"), "the offer to apply");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> has("KWPXS17C.BtnApply"), "the apply page");
		assertEquals(ID, text("KWPXS17C.EditID"));
		((FbText) find("KWPXS17C.EditPwd")).lu_settext("1234");
		find("KWPXS17C.BtnApply").getView().performClick();
		waitFor(() -> text("KWPXS17C.LblState").startsWith("憑證已匯入"), "the imported certificate");

		X509Certificate cert = StartApp.server.certificates.issued(ID);
		String serial = cert.getSerialNumber().toString(16).toUpperCase();
		assertEquals("憑證已匯入 " + ID + " 序號 " + serial + "，請重新登入", text("KWPXS17C.LblState"));
		SetupManager setup = BaseMyApp.getInstance().getSetupManager();
		assertTrue(setup.getStringForKeywithAccn(SaveKey.KEY_CA_KEYSET, "", ID).startsWith("TWKS1:"));
		find("KWPXS17C.BtnClose").getView().performClick();

		// the next login carries the signature of the ID, which the server checks against what it issued
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		tapped = System.currentTimeMillis();
		logIn(activity, ID, "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		assertTrue(StartApp.server.log().toString(), StartApp.server.log().contains("L " + ID + " signed " + serial));

		// orders (cafg Y): the state allows them and the engine's signature verifies on the server
		CAManager ca = BaseMyApp.getInstance().getCAManager();
		assertEquals("", ca.isCACanOder());
		byte[] order = "POHOODER 0001 2330 B 1000".getBytes();
		byte[] sign = new byte[8192];
		int n = AxisCertify.getInstance().certify(order, sign, sign.length);
		assertTrue(StartApp.server.certificates.verify(ID, order, Arrays.copyOf(sign, n)));
		// web pages (FBWebCtrl / FBPostOut doSign)
		LuaMap web = (LuaMap) ca.lu_getSignByteData("page data", ID);
		assertTrue(StartApp.server.certificates.verify(ID, web.lu_get("casno"), "page data".getBytes(), web.lu_get("signed")));

		// a wrong PIN: the order is refused with the library's error, a reconnect logs on unsigned and is refused
		setup.setKeywithStringwithSave(SaveKey.KEY_CA_PWD, "Wrong123", false);
		List<String> notified = new ArrayList<String>();
		AxisCertify.getInstance().addCheckCertifyListener(notified::add);
		assertEquals(-1, AxisCertify.getInstance().certify(order, sign, sign.length));
		assertEquals(Arrays.asList(ca.CAErrorCode(0x7003)), notified);
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		StartApp.server.dropClients();
		waitFor(() -> StartApp.server.log().contains("L " + ID + " unsigned"), "the unsigned logon refused");
	}

	private static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}
}
