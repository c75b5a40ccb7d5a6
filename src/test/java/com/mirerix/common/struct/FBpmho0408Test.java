package com.mirerix.common.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivity;
import com.mirerix.gphone.activity.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

/** Server broadcast pmho0408: a notice addressed to this user's ID is shown; one for another ID is not. */
@RunWith(RobolectricTestRunner.class)
public class FBpmho0408Test {

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		BaseMyApp.getInstance().getAccountManager().setLoginID("A123456789");
	}

	/** otype 3 (by ID), idtype I, wtype 0, skip 0: a notice with a confirm button only. */
	private static String notice(String target, String text) {
		int len = text.getBytes(Charset.forName("Big5")).length;
		return String.format("3000%-8sI%-15s000%-14s%05d%s", "", target, "20261217000001", len, text);
	}

	@Test
	public void noticeForThisIdIsShown() {
		((MyApp) BaseMyApp.getInstance()).pushInfo(notice("B987654321", "別人的公告"));
		assertNull(ShadowDialog.getLatestDialog());

		((MyApp) BaseMyApp.getInstance()).pushInfo(notice("A123456789", "系統將於今晚維護"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系統將於今晚維護", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals("公告", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
	}
}
