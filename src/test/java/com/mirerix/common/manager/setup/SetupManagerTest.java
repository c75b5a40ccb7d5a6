/*
 * Each test builds MainActivity and switches the login ID on AccountManager. It stores values
 * through SetupManager with the global flag false or true, then reads them back for the current
 * login, for a named account and globally.
 */
package com.mirerix.common.manager.setup;

import static org.junit.Assert.assertEquals;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Setup keys: kept per login ID unless global, and readable for another account by its ID. */
@RunWith(RobolectricTestRunner.class)
public class SetupManagerTest {
	private SetupManager setup;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		setup = BaseMyApp.getInstance().getSetupManager();
	}

	@Test
	public void userKeysFollowTheLoginIdAndGlobalKeysDoNot() {
		BaseMyApp.getInstance().getAccountManager().setLoginID("A123456789");
		// The last argument picks global (true) or per-user (false) storage, so these two writes
		// do not overwrite each other.
		setup.setKeywithStringwithSave("Theme", "White", false);
		setup.setKeywithStringwithSave("Theme", "Black", true);

		assertEquals("White", setup.getStringForKeywithDefaultwithSave("Theme", "", false));
		assertEquals("White", setup.getStringForKeywithAccn("Theme", "", "A123456789"));
		assertEquals("Black", setup.getStringForKeywithDefaultwithSave("Theme", "", true));

		BaseMyApp.getInstance().getAccountManager().setLoginID("B987654321");
		// After the login switch the per-user read misses and returns the default, while reading
		// by the first ID still finds White.
		assertEquals("none", setup.getStringForKeywithDefaultwithSave("Theme", "none", false));
		assertEquals("White", setup.getStringForKeywithAccn("Theme", "", "A123456789"));
	}

}
