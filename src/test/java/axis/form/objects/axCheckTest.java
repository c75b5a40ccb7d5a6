/*
 * Drives an axCheck through Robolectric. It builds the control from layout properties and
 * registers a listener that records each message's what value and sender. It then sends a
 * touch-down and touch-up pair to the control's view. Finally it checks that the checked state
 * flipped and that exactly one event reached the listener.
 */
package axis.form.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A built-in object reaches its form only through OnObjectEvent: a tap toggles the check and reports 101. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class axCheckTest {

	@Test
	public void tapTogglesAndReportsClickToTheForm() {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_name = "chkSave";
		prop.m_data = "Save";
		prop.m_properties = 0x4; // initially checked
		prop.m_rect = new Rect(0, 0, 200, 60);
		axCheck chk = new axCheck(RuntimeEnvironment.getApplication(), prop, new Rect(0, 0, 200, 60));
		final ArrayList<Object[]> events = new ArrayList<Object[]>();
		// Only OnObject matters here; the other listener methods return null, 0 or false, so any
		// call to them gives the control nothing to act on.
		chk.setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
			public Object getObject(String name) { return null; }
			public Message OnObject(Message msg, Object self) { events.add(new Object[] { msg.what, self }); return null; }
			public int createView(Rect r, ViewGroup parent) { return 0; }
			public void closeView(int viewKey, ViewGroup parent) { }
			public boolean getWait() { return false; }
			public boolean attachForm(int viewKey, String form) { return false; }
		});
		// The state read from the properties is checked before any touch, so the false after the
		// tap proves a toggle rather than a default value.
		assertTrue(chk.lu_getchecked());
		assertEquals("Save", chk.lu_gettext());
		assertEquals("chkSave", chk.getName());

		View v = chk.getView();
		// No window lays the view out here, so it is done by hand; the touch point (50, 30) must
		// fall inside these bounds for the tap to reach the control.
		v.layout(0, 0, 200, 60);
		long t = SystemClock.uptimeMillis();
		// Both events share one down time and one point and sit 50 ms apart, so together they form
		// one short tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 30, 0));

		assertFalse(chk.lu_getchecked());
		// Exactly one event is expected, so a second report for the same tap would fail here.
		assertEquals(1, events.size());
		assertEquals(101, events.get(0)[0]);
		assertSame(chk, events.get(0)[1]);
	}
}
