/*
 * Installs a PhoneViewAction as the app view manager's action on creation, but only when both a
 * current activity and a wizard exist.
 */
package com.mirerix.common.manager.view;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.wizard.KwWizard;

public class FBViewManager extends ViewManager
{
	@Override
	public void onCreate()
	{
		BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
		KwWizard pager = BaseMyApp.getInstance().getWizard();
		if (activity != null && pager != null)
		{
			BaseMyApp.getInstance().getViewManager().setViewAction(new PhoneViewAction());
		}
	}
}
