/*
 * Declares how a layout swaps its main view, optionally with a change type.
 */
package com.mirerix.common.screen;

import com.mirerix.common.manager.menu.MenuItem;

public interface IScreenLayout {

	void changeMainView(MenuItem menuInfo);
	void changeMainViewWithType(MenuItem menuInfo, int changeType);
}
