/*
 * Drives phone views through the app's ViewManager and its top SC_PhoneMain layout, forwarding
 * menu calls only while the view manager is not oriented. When landscape meets a view without a
 * landscape layout, it defers the work. It saves the target id or names the action, requests
 * portrait, and lets onOriented finish. Going back pops HistoryView, restores the saved settings
 * and shows that view.
 */
package com.mirerix.common.manager.view;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import axis.custom.SC_PhoneMain;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.SaveKey;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.menu.MenuItem;
import com.mirerix.common.manager.setup.SetupManager;

import java.util.Map;

public class PhoneViewAction implements IViewAction {

	// menu ids with a market of their own; used to force a reload when the market differs
	public enum SPECIALID {
		S(1000), I(2100), F(3500), O(4100);
		public int m_id = 0;

		private SPECIALID(int id) {
			this.m_id = id;
		}
	}

	@Override
	public void openMenu() {
		if (!BaseMyApp.getInstance().getViewManager().isOriented()) {
			ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
			if (viewManager != null) {
				if (viewManager.getTopLayout() instanceof SC_PhoneMain) {
					SC_PhoneMain topPhoneMain = (SC_PhoneMain) viewManager.getTopLayout();
					topPhoneMain.openMenu();
				}
			}
		}
	}

	@Override
	public void closeMenu() {
		if (!BaseMyApp.getInstance().getViewManager().isOriented()) {
			ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
			if (viewManager != null) {
				if (viewManager.getTopLayout() instanceof SC_PhoneMain && viewManager.IsMemuMode()) {
					SC_PhoneMain topPhoneMain = (SC_PhoneMain) viewManager.getTopLayout();
					topPhoneMain.closeMenu();
				}
			}
		}
	}

	@Override
	public void changeMainView(int id) {

		boolean bResult = true;
		// This reads the activity's landscape state, not the view manager's isOriented flag used
		// by the other methods.
		boolean bOriented = BaseMyApp.getInstance().getCurrentActivity().isLandscape();
		ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
		MenuItem nNewItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(id);
		SetupManager settingManager = BaseMyApp.getInstance().getSetupManager();
		if (viewManager != null) {
			// a view without a landscape layout: remember the id and change it after rotating
			if (bOriented && !(nNewItem.hasOrientView())) {
				// The key is CHANGEMAP_ID; onOriented reads it after rotation and resets it to
				// "0".
				String strCurID = ACTION.CHANGEMAP.name() + "_ID";
				String strID = id + "";
				settingManager.setKeywithString(strCurID, strID);
				bResult = false;
				KwLog.i("ViewTrace", this, "@changeMainView ACTION.CHANGEMAP");
				BaseMyApp.getInstance().requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ACTION.CHANGEMAP);
			}
			if (bResult) {
				// An empty or non-numeric saved map type falls back to type 0; e.g. "2" selects
				// type 2, "x" selects 0.
				String strMapType = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(SaveKey.KEY_MAP_TYPE, "", true);
				String strMapName = nNewItem.getMapNamewithType(!strMapType.equalsIgnoreCase("") && TextUtils.isDigitsOnly(strMapType) ? Integer
						.parseInt(strMapType) : 0);
				// Rebuild only when nothing is current, the item or its map name differs, or
				// isSpecialCase reports a market mismatch; otherwise only the tab-index step below
				// runs.
				if (viewManager.getCurrentMenu() == null || !viewManager.getCurrentMenu().equals(nNewItem)
						|| !strMapName.equalsIgnoreCase(viewManager.getCurrentMapName()) || isSpecialCase(id)) {
					
					viewManager.getTopLayout().changeMainView(nNewItem);
					// keep the current map name
					viewManager.setCurrentMapName(strMapName);
					KwLog.i("ViewTrace", this, "@changeMainView newID:" + nNewItem.getMapID());
					// keep the current menu
					viewManager.setCurrentMenu(id);
					KwLog.i("ViewTrace", this, "@changeMainView curID:" + viewManager.getCurrentMenu().getMapID());
				}

				// A pending tab index is used once: it is read, cleared to "", and copied to
				// TAB_MAP_INDEX if it was non-empty.
				String strTabIndex = "";
				if (settingManager != null) {
					strTabIndex = settingManager.getStringForKeywithDefaultwithSave(SaveKey.KEY_TABINDEX, "", false);
					settingManager.setKeywithStringwithSave(SaveKey.KEY_TABINDEX, "", false);
				}
				if (!strTabIndex.equals("")) {
					settingManager.setKeywithStringwithSave("TAB_MAP_INDEX", strTabIndex, false);
				}
			}
		}
	}

	@Override
	public void changeMainViewWithType(MenuItem item, int style) {
		if (!BaseMyApp.getInstance().getViewManager().isOriented()) {
			ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
			if (item == null) {
				return;
			}
			if (viewManager != null) {
				viewManager.getTopLayout().changeMainViewWithType(item, style);
			}
		}
	}

	@Override
	public boolean isMemuMode() {
		if (!BaseMyApp.getInstance().getViewManager().isOriented()) {
			ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
			if (viewManager != null) {
				if (viewManager.getTopLayout() instanceof SC_PhoneMain) {
					SC_PhoneMain topPhoneMain = (SC_PhoneMain) viewManager.getTopLayout();
					return topPhoneMain.IsMemuMode();
				}
			}
		}
		return false;
	}

	@Override
	public boolean doBack() {
		// In portrait the stack is popped at once; in landscape the top entry decides between
		// going back now and rotating first.
		boolean bOriented = BaseMyApp.getInstance().getViewManager().isOriented();
		ViewManager viewManger = BaseMyApp.getInstance().getViewManager();
		if (viewManger == null || viewManger.getHistoryView() == null) {
			return false;
		}
		if (!bOriented) {
			return backView();
		}
		KwLog.i("ViewTrace", this, "@ nextViewHasOrientView():" + viewManger.getHistoryView().backViewHasOrientView());
		if (viewManger.getHistoryView().hastBackView()) {
			if (viewManger.getHistoryView().backViewHasOrientView()) {
				return backView();
			} else {
				// Reports the back as handled; it completes when onOriented receives BACK.
				BaseMyApp.getInstance().requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ACTION.BACK);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onOriented(ACTION action) {
		if (action.equals(ACTION.BACK)) {
			backView();
		} else if(action.equals(ACTION.CHANGEMAP)) {
			String strID = "";
			int id = 0;
			SetupManager settingManager = BaseMyApp.getInstance().getSetupManager();
			if (settingManager != null) {
				// A missing id reads as "0", and resetting the key means a later CHANGEMAP with no
				// saved id redraws the current menu.
				strID = settingManager.getStringForKeywithDefault(ACTION.CHANGEMAP.name() + "_ID", "0");
				id = ComStrLib.stringToInt(strID, 0);
				settingManager.setKeywithString(ACTION.CHANGEMAP.name() + "_ID", "0");
			}
			KwLog.i("ViewTrace", this, "@onOriented viewID:" + id);
			ViewManager viewManager = BaseMyApp.getInstance().getViewManager();
			if (id > 0) {
				viewManager.changeMainView(id);
			}else
			{
				viewManager.getTopLayout().changeMainView(BaseMyApp.getInstance().getViewManager().getCurrentMenu());
			}
		}
		// Every action ends by setting the pending orientation action back to REFRESH.
		ViewManager.m_OrientAction = ACTION.REFRESH;
	}

	private boolean backView() {
		boolean bResult = false;
		ViewManager viewManger = BaseMyApp.getInstance().getViewManager();
		if (viewManger == null || viewManger.getHistoryView() == null) {
			return bResult;
		} else {
			HistoryViewData viewData = viewManger.getHistoryView().pop();
			if (viewData != null && viewData.getMenuItem() != null) {
				SetupManager setupManager = BaseMyApp.getInstance().getSetupManager();
				if (setupManager != null) {
					// Saved values go into the setup manager before backMainView runs; a null
					// setup manager skips the restore but still goes back.
					for (Map.Entry<String, LuaArray> item : viewData.getLuaArrayHashMap().entrySet()) {
						setupManager.lu_setKeywithArray(item.getKey(), item.getValue());
					}
					for (Map.Entry<String, String> item : viewData.getStringHashMap().entrySet()) {
						setupManager.lu_setKeywithString(item.getKey(), item.getValue());
					}
				}
				KwLog.i("ViewTrace", this, "@backView isOriented:" + BaseMyApp.getInstance().getViewManager().isOriented());
				viewManger.backMainView(viewData.getMenuItem().getViewID());
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * True only when id matches a SPECIALID and the last market, trimmed, differs from that
	 * constant's name; e.g. id 2100 with market "I" is false, with "S" true. Other ids give false.
	 */
	private boolean isSpecialCase(int id) {
		boolean bSpecial = false;
		SPECIALID[] SpecialIDs = SPECIALID.values();
		for (SPECIALID aSPECIALID : SpecialIDs) {
			if (aSPECIALID.m_id == id) {
				String strLastMarket = BaseMyApp.getInstance().getCodeManager().getLastMarket();
				String strID = aSPECIALID.name();
				if (!strLastMarket.trim().equals(strID.trim())) {
					bSpecial = true;
				}
				break;
			}
		}
		return bSpecial;
	}

}
