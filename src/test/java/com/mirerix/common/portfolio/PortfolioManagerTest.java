/*
 * Each test builds MainActivity and sets a login ID. It then fires PortfolioManager's own account
 * listener, which seeds a demo fold. After a symbol is added, the folds in memory are cleared and
 * getROM reloads them, which shows what was saved for that user.
 */
package com.mirerix.common.portfolio;

import static org.junit.Assert.assertEquals;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.account.IAccountListener;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Watch lists: seeded on the first login and kept per user as one Big5 record. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioManagerTest {
	private PortfolioManager portfolio;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		portfolio = BaseMyApp.getInstance().getPortfolioManager();
		BaseMyApp.getInstance().getAccountManager().setLoginID("A123456789");
	}

	/** What the account manager does when the login's account data is in. */
	private void loginComplete() {
		// Only the listener class nested in PortfolioManager is fired, so other managers' login
		// handling does not run.
		for (IAccountListener listener : BaseMyApp.getInstance().getAccountManager().m_AccountListeners)
			if (listener.getClass().getEnclosingClass() == PortfolioManager.class)
				listener.onComplete();
	}

	@Test
	public void firstLoginSeedsTheDemoListWhichIsSavedAsOneRecord() {
		loginComplete();
		assertEquals("示範自選0", ((LuaArray) portfolio.lu_getFoldNameList()).lu_get(0));
		assertEquals("5201", ((LuaArray) portfolio.lu_getSymbCodeList(0)).lu_get(0));

		// The spaces around the code are trimmed, so 2330 is stored.
		portfolio.lu_addSymbwithMarketatFold(" 2330 ", "S", 0);
		// Clearing the folds before getROM means the fold name and both codes must come back from
		// storage.
		portfolio.getFoldList().clear();
		portfolio.getROM();

		LuaArray codes = (LuaArray) portfolio.lu_getSymbCodeList(0);
		assertEquals(2, codes.lu_size());
		assertEquals("2330", codes.lu_get(1));
		assertEquals("示範自選0", ((LuaArray) portfolio.lu_getFoldNameList()).lu_get(0));
	}
}
