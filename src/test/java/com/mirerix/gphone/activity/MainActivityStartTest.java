/*
 * Starts the main activity under Robolectric with NoticeService already bound, then checks that
 * the application singleton is the app's own type, points at that activity, holds its wizard and
 * managers, and that the content layout received children. The start() helper is reused by other
 * test classes that need a running activity.
 */
package com.mirerix.gphone.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirerix.activity.BaseMyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** MyApp + MainActivity start (create, start, resume, attach to the window). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	/** Starts MainActivity as Android would; NoticeService is bound with its own binder. */
	public static MainActivity start() {
		ServiceController<NoticeService> notice = Robolectric.buildService(NoticeService.class);
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), NoticeService.class).setAction("com.mirerix.gphone.activity.NoticeService.WizardAdd");
		// Registered before setup() so that a bindService call with an equal intent receives this
		// service's binder; the action must match the one the activity binds with.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), notice.get().onBind(bind));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		notice.create();
		// Runs tasks posted to the main looper by setup and by the service's creation before the
		// activity is handed back.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void appStartsWithManagersAndMainScreen() {
		MainActivity activity = start();

		BaseMyApp app = BaseMyApp.getInstance();
		assertTrue(app instanceof MyApp);
		assertSame(activity, app.getCurrentActivity());
		assertNotNull(app.getWizard());
		assertNotNull(app.getConfigManager());
		assertNotNull(app.getConnectManager());
		assertNotNull(app.getViewManager());
		// onAttachedToWindow built the main screen (SC_PhoneMain) in the content layout
		assertTrue(activity.getContentLayout().getChildCount() > 0);
	}
}
