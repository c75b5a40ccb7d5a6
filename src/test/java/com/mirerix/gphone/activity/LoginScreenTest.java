package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import axis.form.define.AxisForm;
import axis.form.objects.axCheck;

import com.mirerix.activity.BaseMyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 3: the login screen's fields reach AccountManager through its script. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void loginButtonHandsTypedIdAndPasswordToLuaLogin() throws Exception {
		MainActivity activity = StartApp.launch();
		Map<String, AxisForm> objects = StartApp.engine().getFormObjects();

		List<View> edits = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), EditText.class, edits);
		EditText id = null, pwd = null;
		for (View v : edits) {
			EditText e = (EditText) v;
			if ((e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD)
				pwd = e;
			else
				id = e;
		}
		assertNotNull("ID field", id);
		assertNotNull("password field", pwd);
		id.setText("A123456789");
		pwd.setText("secret1");

		// tap the "save ID" check, then the login button
		View check = find(objects, "KWPXS80M.ChkSave").getView();
		tap(check);
		assertEquals(true, ((axCheck) find(objects, "KWPXS80M.ChkSave")).lu_getchecked());
		Button login = (Button) find(objects, "KWPXS80M.BtnLogin").getView();
		login.performClick();
		StartApp.idle();

		assertEquals("A123456789", BaseMyApp.getInstance().getAccountManager().getLoginID());
		assertEquals("secret1", BaseMyApp.getInstance().getAccountManager().getPwd());
		assertEquals("true", BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("Login", "LastID_Enable", "", false));
	}

	private static AxisForm find(Map<String, AxisForm> objects, String formDotName) {
		for (Map.Entry<String, AxisForm> e : objects.entrySet())
			if (e.getKey().endsWith(" " + formDotName))
				return e.getValue();
		throw new AssertionError("no object " + formDotName + " in " + objects.keySet());
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, out);
	}
}
