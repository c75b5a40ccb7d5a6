/*
 * Logs in through LoginTest.loggedIn, then checks the RecognitionManager's shipped keyword
 * mappings and the user rules it writes to a per-user file. The After method stops the shared stub
 * server so the next test can start its own.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaro.securities.RecognitionManager;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Voice keywords after login: the shipped rules, spoken digits, and the user's own file. */
@RunWith(RobolectricTestRunner.class)
public class VoiceKeywordsTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void keywordsMapToPagesAndTheUsersOwnRulesGoToAFileMadeAtLogin() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		RecognitionManager recog = BaseMyApp.getInstance().getRecognitionManager();
		// The user rule file is named after the login ID and must already exist right after login,
		// before any rule has been added.
		File user = new File(RuntimeEnvironment.getApplication().getFilesDir(), "A123456789_RecogUser_F");
		assertTrue(user.exists());

		// Each mapping is a LuaArray: the first item is the page ID, a rule with a pattern adds
		// the extracted code as the second item, and an unknown phrase gives an empty array.
		assertEquals("50000", ((LuaArray) recog.lu_GetDefaultMapping("打開行情")).lu_get(0));
		// a rule with a pattern: spoken digits are turned into the code
		LuaArray quote = (LuaArray) recog.lu_GetDefaultMapping("報價二三三零");
		assertEquals("01000", quote.lu_get(0));
		assertEquals("2330", quote.lu_get(1));
		assertEquals(0, ((LuaArray) recog.lu_GetDefaultMapping("天氣")).lu_size());

		// One single rule both rewrites later phrases (台積 inside 買台積電 becomes 2330) and writes one
		// line of the form phrase;code to the user file.
		recog.lu_setUserSingle("台積", "2330");
		assertEquals("買2330電", recog.lu_UserTrans("買台積電"));
		assertEquals("台積;2330\n", new String(Files.readAllBytes(user.toPath()), "UTF-8"));
	}
}
