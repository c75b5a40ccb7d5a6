package com.mirerix.common.wizard;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import axis.core.define.piAxisWizard;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.gphone.activity.MainActivityStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** TR replies and timeouts from the engine reach the sender by query key, once. */
@RunWith(RobolectricTestRunner.class)
public class KwWizardTest {

	@Test
	public void replyIsDeliveredOnceAndEmptyReplyKeepsWaitingForTimeout() throws Exception {
		MainActivityStartTest.start();
		KwWizard wizard = BaseMyApp.getInstance().getWizard();
		final List<String> heard = new ArrayList<String>();
		KwWizard.IQueryListener listener = new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] buff, int size) {
				heard.add("reply " + size);
			}

			@Override
			public void onTimeOut(int key) {
				heard.add("timeout " + key);
			}
		};

		int key = nextKey(wizard);
		wizard.sendTR("pibohtbt", "FB".getBytes(), 2, 4, 0, listener);
		engine(wizard, 16, 3, key);     // reply of 3 bytes
		engine(wizard, 16, 3, key);     // a second reply finds the slot empty
		engine(wizard, 22, key, 0);     // and so does a timeout
		assertEquals("[reply 3]", heard.toString());

		key = nextKey(wizard);
		wizard.sendTR("pibohtbt", "FB".getBytes(), 2, 4, 0, listener);
		engine(wizard, 16, 0, key);     // empty reply: still waiting
		engine(wizard, 22, key, 0);
		assertEquals("[reply 3, timeout " + key + "]", heard.toString());
	}

	private static int nextKey(KwWizard wizard) throws Exception {
		Field f = KwWizard.class.getDeclaredField("m_QueryNewKey");
		f.setAccessible(true);
		return f.getInt(wizard);
	}

	/** A message as the engine posts it to KwWizard's listener. */
	private static void engine(KwWizard wizard, int what, int arg1, int arg2) throws Exception {
		Field f = KwWizard.class.getDeclaredField("m_OnWizardListener");
		f.setAccessible(true);
		Message msg = Message.obtain(null, what, arg1, arg2, new byte[] {1, 2, 3});
		((piAxisWizard.OnWizardEventListener) f.get(wizard)).OnWizard(msg);
	}
}
