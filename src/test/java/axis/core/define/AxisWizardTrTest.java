/*
 * Runs AxisWizard against a local TradeServer stub whose ECHOTR handler sends back the body with
 * "re:" in front. It checks where a TR reply lands: in a form control's setData, nowhere once that
 * form was replaced, or in a custom screen's onStream. setUp writes a one-control PROBE form,
 * builds the wizard on an activity and creates a view. It then opens the connection and waits for
 * the first wizard event, what 1 with arg2 1, before any test sends. Replies reach the probes
 * through the main looper, so await idles it while polling.
 */
package axis.core.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.custom.ProbeScreen;
import axis.form.customs.ProbeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.TradeServer;

/** Screen TRs: a control's 146 reply reaches its setData (not once its form is closed), a screen's reaches onStream, both with the request key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AxisWizardTrTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TradeServer server;
	private AxisWizard wizard;
	/**
	 * Keeps a copy of each event made with Message.obtain so that the test can read it after the
	 * listener has returned.
	 */
	private final List<Message> events = new ArrayList<Message>();
	private int view;

	@Before
	public void setUp() throws Exception {
		server = new TradeServer(null).start(0);
		// The handler decodes the body as ASCII and returns "re:" plus it, so "abc" comes back as
		// "re:abc".
		server.handle("ECHOTR", (session, body) -> ("re:" + new String(body, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII));

		File forms = tmp.newFolder("res", "form");
		Files.write(new File(forms, "PROBE").toPath(), "ProbeControl\tProbe\t0,0,100,100\n".getBytes(StandardCharsets.UTF_8));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		wizard = new AxisWizard();
		wizard.setOnWizardEventListener(msg -> events.add(Message.obtain(msg)));
		wizard.navigateAxis(2, 16, forms.getParent(), 0, 0);
		wizard.createWizard(root, new Rect(0, 0, 640, 1096));
		view = wizard.createView(new Rect(0, 0, 640, 1096));

		// Opens the connection to the stub on the port it reports; the reply tests below need this
		// open first.
		wizard.navigateAxis(1, 5, "127.0.0.1", server.getPort(), 0);
		await(() -> !events.isEmpty());
		assertEquals(1, events.get(0).what);
		assertEquals(1, events.get(0).arg2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 300 times at 50 ms each, about 15 seconds, and idles the main looper every round
	 * so that replies posted there get handled; it fails with "timed out" if the condition never
	 * holds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void controlTrReplyGoesToItsSetData() throws Exception {
		assertTrue(wizard.attachForm(view, "PROBE", 2));
		ProbeControl probe = (ProbeControl) wizard.getFormObjects().get(view + " PROBE.Probe");
		byte[] body = "abc".getBytes(StandardCharsets.US_ASCII);
		// The request key 7 comes back to setData as ukey, so probe.key shows which request the
		// reply belongs to.
		probe.requestTR2(0, 7, "ECHOTR", body, 4);
		await(() -> probe.reply != null);
		assertEquals(7, probe.key);
		assertEquals("re:abc", probe.reply);
	}

	@Test
	public void aReplyThatComesAfterItsFormWasReplacedIsDropped() throws Exception {
		assertTrue(wizard.attachForm(view, "PROBE", 2));
		ProbeControl closed = (ProbeControl) wizard.getFormObjects().get(view + " PROBE.Probe");
		closed.requestTR2(0, 7, "ECHOTR", "abc".getBytes(StandardCharsets.US_ASCII), 4);
		// Attaching the same form again frees the first form's objects, so closed now belongs to
		// no live form.
		assertTrue(wizard.attachForm(view, "PROBE", 2));	// the page changed: the first form's objects are freed
		ProbeControl live = (ProbeControl) wizard.getFormObjects().get(view + " PROBE.Probe");
		live.requestTR2(0, 8, "ECHOTR", "def".getBytes(StandardCharsets.US_ASCII), 4);
		await(() -> live.reply != null);	// the replies come in order: the first one came before
		assertEquals("re:def", live.reply);
		// The reply to key 7 was dropped, so closed never recorded it.
		assertEquals(null, closed.reply);
	}

	@Test
	public void screenTrReplyGoesToOnStreamWithTheKeyAsUnit() throws Exception {
		// The name ProbeScreen makes the wizard build axis.custom.ProbeScreen, whose constructor
		// stores the instance in ProbeScreen.last.
		assertTrue(wizard.attachForm(view, "ProbeScreen", 2));
		ProbeScreen screen = ProbeScreen.last;
		Message m = new Message();
		m.what = 146;
		AxisEvents.evArgs a = new AxisEvents.evArgs();
		a.m_countObj = 7;
		// Of these values, the test checks only that 9 comes back as stream.unit and that the body
		// "xy" is echoed to onStream.
		a.m_obj = new Object[] { null, 9, "ECHOTR", "xy".getBytes(StandardCharsets.US_ASCII), 2, 4, 0 };
		m.obj = a;
		// Sends the 146 request message straight to the screen's m_custom handler, with no form
		// control involved.
		screen.m_custom.OnMessage(m);
		final ProbeScreen s = screen;
		await(() -> s.reply != null);
		assertEquals(9, s.stream.unit);
		assertEquals("re:xy", s.reply);
	}
}
