package com.mirerix.gphone.activity;

import com.mirerix.common.AdjustTime;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.lua.LuaViewManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Test helper (h8): before a test, clears the statics that outlive a test but not an app run (KwDialog's
 * alert, LuaViewManager's view manager, AdjustTime's instance and the activity it registered with); after
 * it, stops the stub server the test started.
 */
public class H8AppRule extends ExternalResource {

	@Override
	protected void before() throws Exception {
		clear(KwDialog.class, "m_SingletonDialog");
		clear(LuaViewManager.class, "m_luaVM");
		clear(AdjustTime.class, "m_Adjust");
	}

	@Override
	protected void after() {
		try {
			StartApp.stopServer();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clear(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
