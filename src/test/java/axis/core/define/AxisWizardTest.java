/*
 * Builds a real AxisWizard on a Robolectric activity from a tab-separated form file with a
 * [script] section, then checks object creation, event dispatch to script functions, proc calls,
 * object lookup and closing. setUp does the same steps for every test: it writes the form,
 * initializes the layout at half the design size, points the wizard at the folder, creates a view
 * and attaches the form. Objects are stored in getFormObjects under keys of the form "<view key>
 * TESTFORM.<name>".
 */
package axis.core.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Message;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.form.customs.FbText;
import axis.form.define.AxisForm;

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
import java.util.Map;

/** The screen engine's rules: form files, object scaling, script handlers, procs and object lookup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AxisWizardTest {

	/**
	 * Gives each test a new folder, so form files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AxisWizard wizard;
	private FrameLayout root;
	private int key;

	@Before
	public void setUp() throws Exception {
		File forms = tmp.newFolder("res", "form");
		// The Ghost line names an unknown class, Nothing, and is expected to be left out; the bare
		// EditA:lu_settext line at the top of the script runs once after the objects are made.
		Files.write(new File(forms, "TESTFORM").toPath(), (
				"# test form\n"
				+ "FbText\tEditA\t0,0,320,100\tmax=10\n"
				+ "FbText\tEditB\t0,100,320,200\n"
				+ "Nothing\tGhost\t0,0,10,10\n"
				+ "[script]\n"
				+ "EditA:lu_settext(\"hello\")\n"
				+ "function EditA_OnClick() EditB:lu_settext(\"clicked \" .. EditA:lu_gettext()) end\n"
				+ "function EditA_OnChange() EditB:lu_settext(\"changed\") end\n"
				+ "function Join(a, b) EditB:lu_settext(a .. \"+\" .. b) end\n").getBytes(StandardCharsets.UTF_8));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
		// A 320x548 screen against the 640x1096 design halves every unit: EditB's 0,100,320,200
		// becomes width 160, height 50 and top margin 50, as asserted below.
		AxisLayout.initializeLayout(320, 548, 640, 1096);

		wizard = new AxisWizard();
		// Passes forms' parent, the res folder, because the TESTFORM file lies in its form
		// subfolder.
		wizard.navigateAxis(2, 16, forms.getParent(), 0, 0);
		Rect r = new Rect(0, 0, 320, 548);
		assertTrue(wizard.createWizard(root, r));
		key = wizard.createView(r);
		assertTrue(wizard.attachForm(key, "TESTFORM", 2));
	}

	private AxisForm object(String name) {
		// Builds the map key from the view key, the form name and the object name.
		return wizard.getFormObjects().get(key + " TESTFORM." + name);
	}

	@Test
	public void formObjectsAreMadeAtScaledRectsAndMissingClassesAreLeftOut() {
		Map<String, AxisForm> objects = wizard.getFormObjects();
		// Only EditA and EditB; Ghost's class does not exist.
		assertEquals(2, objects.size());
		FbText b = (FbText) object("EditB");
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.getView().getLayoutParams();
		assertEquals(160, lp.width);
		assertEquals(50, lp.height);
		assertEquals(50, lp.topMargin);
		// the script ran once after the objects were made
		assertEquals("hello", ((FbText) object("EditA")).lu_gettext());
	}

	@Test
	public void eventsCallTheScriptHandlerOfTheObject() {
		AxisForm a = object("EditA");
		FbText b = (FbText) object("EditB");
		Message click = new Message();
		// Event 101 runs EditA_OnClick, 103 runs EditA_OnChange and 102 has no EditA_ function, so
		// EditB keeps its text.
		click.what = 101;
		a.OnObjectEvent(click, a);
		assertEquals("clicked hello", b.lu_gettext());

		Message change = new Message();
		change.what = 103;
		a.OnObjectEvent(change, a);
		assertEquals("changed", b.lu_gettext());

		// a long click has no handler in the script: nothing happens
		Message longClick = new Message();
		longClick.what = 102;
		a.OnObjectEvent(longClick, a);
		assertEquals("changed", b.lu_gettext());
	}

	@Test
	public void procArgumentsAreSplitAtQuoteCommaQuote() {
		FbText a = (FbText) object("EditA");
		// The third argument "x","y" without its outer quotes is split at quote-comma-quote into x
		// and y, which Join joins with a plus sign; key -1 and the view's own key both reach this
		// form.
		a.performTrigger(-1, "Join", "x\",\"y");
		assertEquals("x+y", ((FbText) object("EditB")).lu_gettext());
		// a proc run through the view's key reaches the same form
		a.performTrigger(key, "Join", "1\",\"2");
		assertEquals("1+2", ((FbText) object("EditB")).lu_gettext());
	}

	@Test
	public void objectLookupReplacesTheNameInPlace() {
		FbText a = (FbText) object("EditA");
		assertSame(object("EditB"), a.getObject(key, "EditB"));
		// Ghost was never created, so the lookup gives null.
		assertNull(a.getObject(key, "Ghost"));
	}

	@Test
	public void closeViewFreesTheFormAndRemovesItsViews() {
		// Closing the view empties the object map and removes every child view from root.
		wizard.closeView(key);
		assertTrue(wizard.getFormObjects().isEmpty());
		assertEquals(0, root.getChildCount());
	}
}
