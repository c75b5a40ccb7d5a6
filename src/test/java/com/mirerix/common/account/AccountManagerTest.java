/*
 * Each test builds MainActivity so that BaseMyApp hands out the app's AccountManager. It then
 * feeds parsing a tab-separated reply whose first piece is the header and checks the result with
 * findAccount and the display list. The three records differ only in the letter after the
 * seven-digit number, and the test expects the X record to be dropped.
 */
package com.mirerix.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account lists from the login reply (Big5 records under a header line) and the account look-up of push filters. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
	private static final String HEADER = "9A95";
	private static final String PERSONAL = "9A95 -1234567P      王小明";
	private static final String CORPORATE = "9A95 -7654321C      大同公司";
	private static final String OTHER = "9A95 -5555555X      測試";

	private AccountManager accounts;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		accounts = BaseMyApp.getInstance().getAccountManager();
	}

	@Test
	public void onlyPersonalAndCorporateAccountsAreKept() {
		// The third argument is the customer list. It is empty here, so corporate accounts are not
		// limited. The corporate record is then found under ACCNE as well, and the ACCNS display
		// list holds two names, with the corporate name at index 0.
		accounts.parsing(AccountManager.ACCOUNT_TYPE.ACCNS, HEADER + "\t" + PERSONAL + "\t" + CORPORATE + "\t" + OTHER, "");

		assertTrue(accounts.findAccount("1234567", "ACCNS"));
		assertTrue(accounts.findAccount("7654321", "ACCNE"));
		assertFalse(accounts.findAccount("5555555", "ACCNS"));
		// This reply fills nothing for ACCNF, so a kept number is still not found under that type.
		assertFalse(accounts.findAccount("1234567", "ACCNF"));

		LuaArray display = (LuaArray) accounts.lu_getDisplayAccountswithType("ACCNS");
		assertEquals(2, display.lu_size());
		assertEquals("大同公司", display.lu_get(0));
	}

	@Test
	public void aCustomerListLimitsTheCorporateAccountsOfTheAuthorisedTypes() {
		String data = HEADER + "\t" + PERSONAL + "\t" + CORPORATE;
		// The customer list is numbers each ended by ';'. With only 9999999 listed, corporate
		// 7654321 is left out of ACCNAS while personal 1234567 stays. Parsing again with 7654321
		// listed brings it back, so each call applies the list it is given.
		accounts.parsing(AccountManager.ACCOUNT_TYPE.ACCNAS, data, "9999999;");
		assertTrue(accounts.findAccount("1234567", "ACCNAS"));
		assertFalse(accounts.findAccount("7654321", "ACCNAS"));

		accounts.parsing(AccountManager.ACCOUNT_TYPE.ACCNAS, data, "7654321;");
		assertTrue(accounts.findAccount("7654321", "ACCNAS"));
	}
}
