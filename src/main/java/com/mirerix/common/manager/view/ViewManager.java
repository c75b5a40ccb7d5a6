/*
 * Tracks which menu page is shown, which layout is on top (the portrait main layout or the
 * landscape orient layout) and a stack of visited pages. Page changes go to the IViewAction, and
 * dialogs, events, queries and procs go to the top KwLayout. A forward page change first pushes
 * the current menu item onto HistoryView when that item asks for history. backMainView sets
 * m_IsBack so its change skips that push. jumpToViewwithindex pops a saved entry, writes its saved
 * keys back into SetupManager and returns to that page. The lu_ methods wrap the same operations,
 * and page changes through lu_changeMainView are gated by an ActionLock.
 */
package com.mirerix.common.manager.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Message;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.ActionLock;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.menu.MenuItem;
import com.mirerix.common.manager.setup.SetupManager;
import com.mirerix.common.screen.KwLayout;
import com.mirerix.common.wizard.KwWizard;


import java.util.Map;

public abstract class ViewManager implements IMyAppManager, ActionLock.IActionLock {

	/**
	 * Set by backMainView so the next changeMainView skips the history push. It is cleared only
	 * after m_ViewAction has handled a change, so with no view action it stays true.
	 */
	public boolean m_IsBack = false;
	public KwLayout m_topLayout;
	public KwLayout m_mainLayout;
	public KwLayout m_orientLayout;
	/**
	 * Static, so it is shared by every ViewManager, and each orientation change resets it to
	 * REFRESH.
	 */
	public static IViewAction.ACTION m_OrientAction = IViewAction.ACTION.REFRESH;

	public String m_currentMapName = "";
	public int m_currentMapID = 0;

	public IViewAction m_ViewAction = null;
	private boolean m_isOriented = false;
	/**
	 * Created lazily on the first lu_changeMainView call and reused after that.
	 */
	private ActionLock m_ActionLock = null; // 切換頁面快速保護
	public HistoryView m_historyView = new HistoryView();
	public CycleSymbol m_cycleSymbol = new CycleSymbol();

	/**
	 * Rebuilds the top layout's main view from the menu item of m_currentMapID, and does nothing
	 * if either the item or the layout is missing.
	 */
	private void reloadMainView() {
		MenuItem Item = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		if (Item != null) {
			if (getTopLayout() != null) {
				getTopLayout().changeMainView(Item);
			}
		}
	}

	public boolean IsMemuMode() {
		if (m_ViewAction != null) {
			return m_ViewAction.isMemuMode();
		}
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onResume() {

	}

	public void backMainView(int tagViewID) {
		m_IsBack = true;
		changeMainView(tagViewID);
	}

	/**
	 * The current page is pushed before the switch, so the SaveHistoryViewData proc runs on the
	 * old main view while the new history entry already exists. For example, going from page 5 to
	 * page 8 pushes page 5's item and then asks the view action to show page 8.
	 */
	public void changeMainView(int tagViewID) {
		MenuItem CurMenu = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		if (CurMenu != null && CurMenu.isAddHistory() && !m_IsBack) {
			HistoryViewData LastHistoryViewData = new HistoryViewData(CurMenu);
			m_historyView.push(LastHistoryViewData);
			triggerRunProc("SaveHistoryViewData", "");
		}
		if (m_ViewAction != null) {
			m_ViewAction.changeMainView(tagViewID);
			m_IsBack = false;
		}
	}

	/**
	 * The rotateevent broadcast always goes out first. Portrait swaps in the main layout, and
	 * landscape swaps in the orient layout and builds the orient wizard. Any other orientation
	 * value leaves the layout and the flag unchanged.
	 */
	public void changeOrientation(Configuration newConfig) {
		BaseMyApp.getInstance().getCurrentActivity().sendBroadcast(new Intent("rotateevent"));
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			KwLog.i("Morgan...", this, "ORIENTATION_PORTRAIT...");
			setTopLayout(m_mainLayout);
			m_isOriented = false;
			BaseMyApp.getInstance().getWizard().resetMainWizard();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			KwLog.i("Morgan...", this, "ORIENTATION_LANDSCAPE...");
			setTopLayout(m_orientLayout);
			m_isOriented = true;
			BaseMyApp.getInstance().getWizard().createOrientWizard();
		}
		m_OrientAction = IViewAction.ACTION.REFRESH;
	}

	public void changeTypeView(int type) {
		if (m_ViewAction != null) {
			MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
			m_ViewAction.changeMainViewWithType(CurItem, type);
			m_IsBack = false;
		}
	}

	public int createDialog(Rect params, String viewName) {
		return getTopLayout().createDialog(params, viewName);
	}

	public boolean doBack() {
		if (m_ViewAction != null) {
			return m_ViewAction.doBack();
		}
		return false;
	}

	/**
	 * Callback for the ActionLock created in lu_changeMainView, which hands back the Integer page
	 * id. Payloads of any other type are ignored.
	 */
	@Override
	public void dolockAction(Object object) {
		if (object == null) {
			return;
		}
		if (object instanceof Integer) {
			changeMainView((Integer) object);
		}
	}

	public String getCurrentMapName() {
		return m_currentMapName;
	}

	public MenuItem getCurrentMenu() {
		return BaseMyApp.getInstance().getMenuManager().getMenuItem(m_currentMapID);
	}

	public CycleSymbol getCycleSymbol() {
		return m_cycleSymbol;
	}

	public HistoryView getHistoryView() {
		return m_historyView;
	}

	public KwLayout getTopLayout() {
		return m_topLayout;
	}

	public boolean getWait() {
		return getTopLayout().getWait();
	}

	/**
	 * When getPortfolioManager is true, the answer comes from the current menu item. Otherwise
	 * every page counts as having an orient view.
	 */
	public boolean hasOrientView() {
		if (BaseMyApp.getInstance().getCurrentActivity().getPortfolioManager() == true) {
			MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(m_currentMapID);
			return CurItem.hasOrientView();
		} else {
			return true;
		}
	}

	public boolean isOriented() {
		return m_isOriented;
	}

	/**
	 * Saved LuaArray keys are restored first and then string keys, and backMainView is used so the
	 * page being returned to is not pushed again. If there is no SetupManager, the entry has still
	 * been popped, but nothing is restored and the view stays where it is.
	 */
	public void jumpToViewwithindex(int index) {
		if (m_historyView != null) {
			HistoryViewData LastHistoryViewData = m_historyView.popwithindex(index);
			if (LastHistoryViewData != null && LastHistoryViewData.getMenuItem() != null) {
				SetupManager setup = BaseMyApp.getInstance().getSetupManager();
				if (setup != null) {
					for (Map.Entry<String, LuaArray> entry : LastHistoryViewData.getLuaArrayHashMap().entrySet()) {
						setup.lu_setKeywithArray(entry.getKey(), entry.getValue());
					}

					for (Map.Entry<String, String> entry : LastHistoryViewData.getStringHashMap().entrySet()) {
						setup.lu_setKeywithString(entry.getKey(), entry.getValue());
					}
					backMainView(LastHistoryViewData.getMenuItem().getViewID());
				}
			}
		}

	}

	/**
	 * Attaches the value to the most recent history entry. It is dropped if the value is not a
	 * LuaArray or if there is no entry yet.
	 */
	public void lu_addHistoryViewDataByKeywithLuaArray(String key, Object value) {
		if (key != null && value != null && value instanceof LuaArray) {
			{
				if (m_historyView != null) {
					HistoryViewData LastHistoryViewData = m_historyView.getLastHistoryViewData();
					if (LastHistoryViewData != null) {
						LastHistoryViewData.getLuaArrayHashMap().put(key, (LuaArray) value);
					}
				}
			}
		}
	}

	public void lu_addHistoryViewDataByKeywithString(String key, String value) {
		if (key != null && value != null) {
			{
				if (m_historyView != null) {
					HistoryViewData LastHistoryViewData = m_historyView.getLastHistoryViewData();
					if (LastHistoryViewData != null) {
						LastHistoryViewData.getStringHashMap().put(key, value);
					}
				}
			}
		}
	}

	/**
	 * Wraps the id so that ActionLock, constructed with 600 and this, decides when dolockAction
	 * performs the change.
	 */
	public void lu_changeMainView(int tagID) {
		if (m_ActionLock == null) {
			m_ActionLock = new ActionLock(600, this);
		}
		m_ActionLock.lockAction(new Integer(tagID));
	}

	public void lu_changeTypeView(int type) {
		changeTypeView(type);
	}

	public void lu_closeCustomDialog() {
		getTopLayout().closeDialog();
	}

	public void lu_closeMenu() {
		if (m_ViewAction != null) {
			m_ViewAction.closeMenu();
		}
	}

	public String lu_getCurrentFuncType() {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		return CurItem.getMapFuncType();
	}

	public String lu_getCurrentMapName() {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		return CurItem.getMapNamewithType(CurItem.getTypeMode());
	}

	public String lu_getCurrentMarketType() {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		return CurItem.getMapMarketType();
	}

	public String lu_getCurrentSetting() {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		return CurItem.getItemValue("SetupMapName");
	}

	public int lu_getCurrentViewID() {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(this.m_currentMapID);
		return CurItem.getMapID();
	}

	public Object lu_getCycleSymbol() {
		return getCycleSymbol();
	}

	public Object lu_getHistoryView() {
		return getHistoryView();
	}

	/**
	 * Returns an empty LuaArray instead of null when there is no history object.
	 */
	public LuaArray lu_getHistoryViewItem(String key) {
		if (m_historyView != null) {
			return m_historyView.getHistoryViewItem(key);
		}
		return new LuaArray();
	}

	/**
	 * Looks up any page by id, not just the current one, and returns an empty string when the id
	 * is unknown.
	 */
	public String lu_getMapName(int tagPageID, int type) {
		MenuItem CurItem = BaseMyApp.getInstance().getMenuManager().getMenuItem(tagPageID);
		if (CurItem != null) {
			return CurItem.getMapNamewithType(type);
		}
		return "";
	}

	public int lu_getViewID(int ViewIndex) {
		return getTopLayout().getViewUnit(ViewIndex).ViewKey;
	}

	public void lu_openMenu() {
		if (m_ViewAction != null) {
			m_ViewAction.openMenu();
		}
	}

	public void lu_refresh() {
		getTopLayout().refresh();
	}

	public void lu_reloadMainView() {
		reloadMainView();
	}

	public void onOriented(IViewAction.ACTION action) {
		if (m_ViewAction != null) {
			m_ViewAction.onOriented(action);
		}
	}

	public void sendEvent(Message msg) {
		getTopLayout().sendEvent(msg);
	}

	public void sendTR(String trCode, byte[] params, final int startIndex, int fetchCount, final int totalCount, KwWizard.IQueryListener listener) {
		getTopLayout().sendTR(trCode, params, startIndex, fetchCount, totalCount, listener);
	}

	public void setCurrentMapName(String sMapName) {
		m_currentMapName = sMapName;
	}

	/**
	 * Updates only the id. m_currentMapName is set separately through setCurrentMapName.
	 */
	public void setCurrentMenu(int viewID) {
		m_currentMapID = viewID;
	}

	/**
	 * Setting either layout also makes it the top layout, so whichever setter ran last stays
	 * active until changeOrientation swaps layouts.
	 */
	public void setMainLayout(KwLayout mainLayout) {
		m_mainLayout = mainLayout;
		setTopLayout(m_mainLayout);
	}

	public void setOrientLayout(KwLayout orientLayout) {
		m_orientLayout = orientLayout;
		setTopLayout(m_orientLayout);
	}

	public void setTopLayout(KwLayout layout) {
		m_topLayout = layout;
	}

	public void setViewAction(IViewAction action) {
		m_ViewAction = action;
	}

	/**
	 * Maps a view index to its ViewKey before running the proc. A NullPointerException is
	 * swallowed, so a missing layout or view unit turns the call into a no-op.
	 */
	public void triggerRunProc(int ViewIndex, String procName, String Argument) {
		try {
			int tagViewID = getTopLayout().getViewUnit(ViewIndex).ViewKey;
			getTopLayout().triggerRunProc(tagViewID, procName, Argument);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Targets whichever view is the top layout's main view. The debug log runs only if the proc
	 * call does not throw a NullPointerException.
	 */
	public void triggerRunProc(String procName, String Argument) {
		try {
			KwLayout curLayout = getTopLayout();
			int CurViewIndex = curLayout.getMainViewIndex();
			int tagViewID = curLayout.getViewUnit(CurViewIndex).ViewKey;
			getTopLayout().triggerRunProc(tagViewID, procName, Argument);
			KwLog.d("Morgan...", this, "@triggerRunProc procName:" + procName + "," + "args:" + Argument);
		} catch (NullPointerException e) {

		}

	}

}
