/*
 * Drives MainActivity under Robolectric through simulated sensor turns and checks which
 * orientation the activity requests and which form is attached. Each turn has two steps: an angle
 * is fed to the activity's orientation listener and the looper is idled, then the resource
 * qualifiers are switched and the configuration change is delivered, as the system does when it
 * actually rotates the screen. The first test makes the portrait and landscape round trip three
 * times on the message notice page. The second checks that no orientation is requested while
 * auto-rotate is off, or after login where no landscape form exists.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.mirerix.activity.BaseMyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Turning the phone shows the page's landscape map (SC_PhoneOrient), and back. */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	/** The sensor reports angle; when the app asks for an orientation, the system turns the screen. */
	private static void turn(MainActivity activity, int angle, String qualifier) throws Exception {
		// A call with a null qualifier only lets the app react and request an orientation; a later
		// call with a qualifier stands for the system carrying out that request.
		activity.getOrientationListener().onOrientationChanged(angle);
		StartApp.idle();
		if (qualifier != null) {
			// The qualifiers are set before onConfigurationChanged because the activity reads the
			// new orientation back from its resources' configuration.
			RuntimeEnvironment.setQualifiers(qualifier);
			activity.onConfigurationChanged(activity.getResources().getConfiguration());
		}
	}

	private static boolean shown(String formDotName) {
		try {
			// Any failure, including a form that cannot be found, counts as not shown, so waitFor
			// can keep polling for a form that appears later.
			return LoginTest.find(formDotName).getView().isAttachedToWindow();
		} catch (Throwable e) {
			return false;
		}
	}

	@Test
	public void pageWithALandscapeMapTurnsAndTurnsBack() throws Exception {
		// Auto-rotate is switched on first; the second test shows that no orientation is requested
		// while it is off.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		MainActivity activity = LoginTest.loggedIn();
		NavigationTest.slideMenuTap("訊息通知");
		waitFor(() -> shown("KWPXS09M.LblTitle"), "the message notice page");

		// Three round trips show that the turn can repeat, and the final assertion checks that the
		// landscape form's objects are released each time.
		for (int i = 0; i < 3; i++) {
			turn(activity, 90, null);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
			turn(activity, 90, "+land");
			waitFor(() -> shown("KWPXS09L.LblTitle"), "the landscape map");
			assertTrue(BaseMyApp.getInstance().getViewManager().isOriented());

			Thread.sleep(600); // the rotation lock clears 500 ms after a turn
			turn(activity, 0, null);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
			turn(activity, 0, "+port");
			// Both conditions are needed, because the portrait form can come back while the
			// landscape one is still attached.
			waitFor(() -> !shown("KWPXS09L.LblTitle") && shown("KWPXS09M.LblTitle"), "the portrait page again");
			assertTrue(shown("KWPXX40C.BtnMenu"));
			assertFalse(BaseMyApp.getInstance().getViewManager().isOriented());
			// This waits out the rotation lock again so the next iteration's first turn is not
			// ignored.
			Thread.sleep(600);
		}
		// turning back freed the landscape map's objects
		assertFalse(StartApp.describe(activity), StartApp.describe(activity).contains(" KWPXS09L."));
	}

	@Test
	public void pageWithoutALandscapeMapOrAutoRotateOffStaysUpright() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		turn(activity, 90, null); // system auto-rotate is off
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		// a configuration change still calls through to Android, which checks mCalled after it
		ReflectionHelpers.setField(activity, "mCalled", false);
		// mCalled is reset first, so the assertion proves this call reached the superclass even
		// though no orientation was requested.
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		assertTrue(ReflectionHelpers.<Boolean>getField(activity, "mCalled"));

		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		// The same 90-degree turn, now with auto-rotate on, still requests nothing, which leaves
		// the page's missing landscape form as the only cause.
		turn(activity, 90, null); // 99970 has no landscape map (N)
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}
}
