package com.mirerix.common.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivityStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Config look-up order: stored setting, then the config files (tab/System.xml), then the default. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	@Test
	public void storedValueWinsOverFileAndFirstDefaultIsKept() {
		MainActivityStartTest.start();
		ConfigManager config = BaseMyApp.getInstance().getConfigManager();

		assertEquals("Black", config.GetSystemConfigValue("Display", "Theme", "White", false));
		config.SetSystemConfigValue("Display", "Theme", "Red", false);
		assertEquals("Red", config.GetSystemConfigValue("Display", "Theme", "White", false));

		// a key no file has: the default is remembered, a later default does not replace it
		assertEquals("A", config.GetSystemConfigValue("Display", "NoSuchKey", "A", false));
		assertEquals("A", config.GetSystemConfigValue("Display", "NoSuchKey", "B", false));
		// encrypted values are kept Base64-encoded and come back decoded
		config.SetSystemConfigValue("Login", "LastID", "A123456789", true);
		assertEquals("A123456789", config.GetSystemConfigValue("Login", "LastID", "", true));
	}

	@Test
	public void anOnOffSettingThatIsNeitherTrueNorFalseReadsAsItsDefault() {
		MainActivityStartTest.start();
		ConfigManager config = BaseMyApp.getInstance().getConfigManager();

		config.SetSystemConfigValue("Login", "AutoRotation", "on", false);
		assertTrue(config.isNeedRotation());
		config.SetSystemConfigValue("Login", "AutoRotation", "FALSE", false);
		assertFalse(config.isNeedRotation());
	}
}
