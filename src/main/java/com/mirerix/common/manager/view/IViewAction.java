/*
 * Declares view actions for menus, main-view changes and back handling, and onOriented, which
 * receives the ACTION that a requested rotation should finish.
 */
package com.mirerix.common.manager.view;

import com.mirerix.common.manager.menu.MenuItem;

public interface IViewAction {
	enum ACTION
	{
		REFRESH,
		CHANGEMAP,
		BACK
	}
	// abstract function
	public void openMenu();

	public void closeMenu();

	public void changeMainView(int id);

	public void changeMainViewWithType(MenuItem item, int style);

	public boolean isMemuMode();

	public boolean doBack();
	
	public void onOriented(ACTION action);
}
