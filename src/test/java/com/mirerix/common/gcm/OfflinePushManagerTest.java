package com.mirerix.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivityStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline-push registration: the push token is fetched only with the phone-state permission and kept for this app version. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushManagerTest {

	@Test
	public void tokenIsFetchedOnceThePermissionIsGrantedAndKept() {
		MainActivityStartTest.start();
		Application app = RuntimeEnvironment.getApplication();
		OfflinePushManager push = BaseMyApp.getInstance().getOfflinePushManager();

		push.regToHTS();
		assertEquals("", push.getRegistrationId(app)[1]);

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		push.regToHTS();
		shadowOf(Looper.getMainLooper()).idle(); // the token task's listener runs on the main thread
		String token = push.getRegistrationId(app)[1];
		assertTrue(token.contains(":"));
		assertEquals(token, BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave("registration_id", "", false));
	}
}
