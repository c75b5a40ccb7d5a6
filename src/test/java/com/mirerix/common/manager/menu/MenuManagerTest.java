/*
 * Each test builds MainActivity, which loads the menu, then reads items by map ID. A MenuItem can
 * also be built from one tab-separated row whose fields follow a given tag list. A map name is
 * picked by type mode from a ';' list, and a name saved in SetupManager under "<view ID>_Mapname"
 * replaces it.
 */
package com.mirerix.common.manager.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyAppEnv;
import com.mirerix.gphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The menu (tab/axis.menu) loaded at start, and how a menu row picks its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {
	private MenuManager menu;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		menu = BaseMyApp.getInstance().getMenuManager();
	}

	@Test
	public void startLoadsTheLoginAndHomeScreensFromTheMenu() {
		MenuItem login = menu.getMenuItem(MyAppEnv.LOGIN_MAP);
		assertNotNull(login);
		// The type mode indexes the ';'-separated map names.
		assertEquals(login.getItemValue(MenuItem.MENU_ALL_MAPNAME).split(";")[login.getTypeMode()],
				login.getMapNamewithType(login.getTypeMode()));
		assertNotNull(menu.getMenuItem(MyAppEnv.HOME_MAP));
	}

	@Test
	public void typeModePicksTheMapNameAndASavedMapNameWins() {
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList(MenuItem.MENU_VIEW_ID,
				MenuItem.MENU_ALL_MAPNAME, MenuItem.MENU_ALL_ORIENT_MAPNAME, MenuItem.MENU_TYPE_MODE));
		// The fields are view ID 01320, two map names, the orient names "N;KWPFO20L" and type mode
		// 1.
		MenuItem item = MenuItem.parsingwithTag("01320\tKWPSO20M;KWPFO20M\tN;KWPFO20L\t1", tags);

		assertEquals(1320, item.getViewID());
		// Mode 1 picks the second name, KWPFO20M, and the market type reads F.
		assertEquals("KWPFO20M", item.getMapNamewithType(item.getTypeMode()));
		// Mode 7 is past the two names and falls back to the first one.
		assertEquals("KWPSO20M", item.getMapNamewithType(7));
		assertEquals("F", item.getMapMarketType());
		// An orient list that holds a name besides N has an orient view, while a plain N does not.
		assertTrue(item.hasOrientView());
		assertFalse(MenuItem.parsingwithTag("01321\tA\tN\t0", tags).hasOrientView());

		// A value saved under "01320_Mapname" wins over the row's names for any mode.
		BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave("01320_Mapname", "KWPSO30M", false);
		assertEquals("KWPSO30M", item.getMapNamewithType(1));
	}
}
