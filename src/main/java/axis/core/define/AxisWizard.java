package axis.core.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.AxisStream;
import axis.common.fmProperties;
import axis.common.util.axFile;
import axis.core.view.axForm;
import axis.core.wizard.axWizard;
import axis.custom.define.AxisCustom;
import axis.form.define.AxisForm;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine as KwWizard holds it: network and setting commands go to NETWORK's {@link axWizard};
 * this class is the screen engine. It hosts views (a key per view), loads forms into them, runs
 * each form's Lua script and carries the controls' events.
 *
 * <h3>Views</h3>
 * createWizard / createLandscapeWizard give the root ViewGroup of the main and the landscape
 * layout; setWizardLayout(0|1) picks the root that createView(Rect) and createPopup add to.
 * attachForm(key, name): when {@code axis.custom.<name>} is an {@link AxisCustom} class (SC_PhoneMain,
 * SC_PhoneOrient) it is built with its (Context, Rect) constructor, its m_custom is set and its
 * getView() is added to the view; any other name is a form file. A screen and a control make
 * sub-views with createView(Rect, parent) (the parent is the view's container) and fill them with
 * attachForm (a parent that is no FrameLayout gets a FrameLayout filling it as the container). View keys start at 1.
 *
 * <h3>Form files</h3>
 * {@code form/<name>} under the resource folder (the path of navigateAxis(2,16,path); relative
 * to the external storage directory unless absolute), else {@code form/<name>} in the assets.
 * UTF-8 text. Lines starting with {@code #} and blank lines are skipped. Each object is one
 * tab-separated line:
 * <pre>
 * class	name	left,top,right,bottom	data	style
 * </pre>
 * class is a simple class name looked up in axis.form.customs, then axis.form.objects (and its grid); the
 * rectangle is in design units (640x1096, relative to the view) and is scaled by AxisLayout;
 * data becomes m_data; style is {@code field=value;field=value} setting other foLayoutProperties
 * fields by their name without "m_" (ints/longs may be 0x hex, e.g. {@code textColor=0xFFFFFFFF}).
 * Trailing columns may be left out. Each object is made with its (Context, foLayoutProperties,
 * Rect) constructor (a class that is a View, such as KwOutPut, with its (Context, Rect) constructor: it is
 * added at the scaled rect and is a script global, nothing more), gets the form as its OnObjectEventListener,
 * and its view is added to the view at the scaled rect (a view's own FrameLayout.LayoutParams keep their
 * size). An object whose
 * class is missing or fails is logged and left out.
 * A line {@code [script]} ends the objects; the rest of the file is the form's Lua script.
 *
 * <h3>Script</h3>
 * Each form has its own Lua globals (luaj). Every object is a global under its name; scripts call
 * its public methods, e.g. {@code EditID:lu_gettext()}. The chunk runs once, after the objects are
 * made. Events: 101 click calls {@code <object>_OnClick()}, 102 {@code <object>_OnLongClick()},
 * 103 {@code <object>_OnChange()}; 135 runs the global function of the proc name ({@code m_obj[1]})
 * in the form of the view {@code m_obj[0]} when that is a view key, else in the sender's form, with
 * the argument text ({@code m_obj[2]}) split at {@code ","} into string arguments (KwWizard joins
 * several so). Handlers
 * a script does not define are skipped; script errors are logged.
 *
 * <h3>Other events</h3>
 * 133 replaces msg.obj (an object name) with the object, looked up in the view of msg.arg1 or in
 * the sender's form. 134/146 send a TR ({@code m_obj[1]} key, [2] TR code, [3] bytes, [4] length,
 * [5] stat, [6] session for 146; session 0 for 134) through axWizard; the reply goes to the
 * control's setData(byte[], len, key), a timeout to timeout(key) (both dropped once its form is
 * closed). A screen's 146 (m_custom.OnMessage) replies to onStream(stream with unit = key, data, len). 151 encodes (arg1 0) / decodes (arg1 1)
 * msg.obj as Base64 of its Big5 bytes. 152 (end-to-end encryption) has no key exchange here and
 * returns the text unchanged. A screen's 136 replaces msg.obj (an account type) with that type's
 * account data of the login reply (axWizard.getAccountData). Pushes go to every screen's onPush and
 * every object's pushObject.
 */
public class AxisWizard implements piAxisWizard {

	private static final String TAG = "AxisWizard";
	private static final Charset BIG5 = Charset.forName("Big5");
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final axWizard net;
	private String m_root = "";
	private final ViewGroup[] m_parent = new ViewGroup[2];
	private int m_layout = 0;
	private int m_nextKey = 1;
	private int m_loading = 0;
	private final Map<Integer, Unit> m_units = new LinkedHashMap<Integer, Unit>();

	/** One view: its container, and what is loaded in it (a screen or a form). */
	private class Unit {
		int key;
		ViewGroup container;
		ViewGroup host;		// where the engine added container; null when the caller owns it
		int layout;			// the layout (0 main, 1 landscape) createView made it in
		Rect rect;
		AxisCustom custom;
		Form form;
	}

	public AxisWizard() {
		net = new axWizard();
		net.setOnPushListener(new axWizard.OnPush() {
			@Override
			public void onPush(String key, ArrayList<AxisPush> list, AxisPush last) {
				for (Unit u : new ArrayList<Unit>(m_units.values())) {
					if (u.custom != null)
						u.custom.onPush(key, list, last);
					if (u.form != null)
						for (AxisForm obj : u.form.objects.values())
							obj.pushObject(key, list, last);
				}
			}
		});
	}

	// ------------------------------------------------------------------ network (axWizard)

	/** A null listener is KwWizard.dealloc's last call (app shutdown): the sessions are closed too. */
	@Override
	public void setOnWizardEventListener(OnWizardEventListener listener) {
		net.setOnWizardEventListener(listener);
		if (listener == null)
			net.close();
	}

	@Override
	public void navigateAxis(int kind, int cmd, Object data, int len, int param) {
		if (kind == 2 && cmd == 16 && data instanceof String)
			m_root = (String) data;
		net.navigateAxis(kind, cmd, data, len, param);
	}

	@Override
	public void sendPacket(String trCode, int queryKey, byte[] buf, int len, int stat, int session) {
		net.sendPacket(trCode, queryKey, buf, len, stat, session, null);
	}

	// ------------------------------------------------------------------ views

	@Override
	public boolean createWizard(ViewGroup parent, Rect rect) {
		m_parent[0] = parent;
		return parent != null;
	}

	@Override
	public boolean deleteWizard() {
		closeUnitsOf(0);
		m_parent[0] = null;
		return true;
	}

	@Override
	public boolean createLandscapeWizard(ViewGroup parent, Rect rect) {
		m_parent[1] = parent;
		return parent != null;
	}

	@Override
	public boolean deleteLandscapeWizard() {
		closeUnitsOf(1);
		m_parent[1] = null;
		return true;
	}

	@Override
	public void setWizardLayout(int layout) {
		m_layout = (layout == 1) ? 1 : 0;
	}

	@Override
	public int createView(Rect rect) {
		ViewGroup parent = m_parent[m_layout];
		if (parent == null)
			return -1;
		FrameLayout container = new FrameLayout(parent.getContext());
		container.setLayoutParams(frameParams(rect));
		parent.addView(container);
		Unit u = newUnit(container, parent, rect);
		u.layout = m_layout;
		return u.key;
	}

	@Override
	public boolean attachForm(int viewKey, String formName, int mode) {
		Unit u = m_units.get(viewKey);
		return u != null && load(u, formName);
	}

	@Override
	public void closeView(int viewKey) {
		Unit u = m_units.remove(viewKey);
		if (u == null)
			return;
		clearUnit(u);
		if (u.host != null)
			u.host.removeView(u.container);
	}

	@Override
	public int createPopup(int type, int option, int modal, String formName, Rect rect) {
		int key = createView(rect);
		if (key < 0)
			return 0;
		Unit u = m_units.get(key);
		u.container.setClickable(modal == 1);	// a modal popup keeps touches from the views below
		load(u, formName);
		return key;
	}

	/**
	 * Closes every view of a layout: those the engine added to its root and the sub-views of their screens
	 * and forms; both layouts may share one root.
	 */
	private void closeUnitsOf(int layout) {
		for (Unit u : new ArrayList<Unit>(m_units.values()))
			if (u.layout == layout && m_units.containsKey(u.key))
				closeView(u.key);
	}

	private Unit newUnit(ViewGroup container, ViewGroup host, Rect rect) {
		Unit u = new Unit();
		u.key = m_nextKey++;
		u.container = container;
		u.host = host;
		u.rect = rect;
		m_units.put(u.key, u);
		return u;
	}

	private static FrameLayout.LayoutParams frameParams(Rect r) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(r.width(), r.height(), Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = r.left;
		lp.topMargin = r.top;
		return lp;
	}

	/** Frees what the view holds and removes its content. */
	private void clearUnit(Unit u) {
		if (u.custom != null) {
			AxisCustom c = u.custom;
			u.custom = null;
			c.free();
			View v = c.getView();
			if (v != null && v.getParent() == u.container)
				u.container.removeView(v);
		}
		if (u.form != null) {
			Form f = u.form;
			u.form = null;
			for (AxisForm obj : f.objects.values()) {
				View v = obj.getView();
				if (v != null && v.getParent() == u.container)
					u.container.removeView(v);
				obj.free();
			}
			for (View v : f.views.values())
				if (v.getParent() == u.container)
					u.container.removeView(v);
		}
	}

	/** Puts a screen class or a form file into the view; false if neither exists. */
	private boolean load(Unit u, String name) {
		m_loading++;
		try {
			clearUnit(u);
			Context ctx = u.container.getContext();
			Class<?> custom = findClass("axis.custom." + name);
			if (custom != null && AxisCustom.class.isAssignableFrom(custom)) {
				AxisCustom c = (AxisCustom) custom.getConstructor(Context.class, Rect.class).newInstance(ctx, u.rect);
				CustomHost h = new CustomHost(c);
				h.layout = u.layout;
				c.setOnCustomEventListener(h);
				u.custom = c;
				View v = c.getView();
				if (v != null)
					u.container.addView(v);
				return true;
			}
			String text = readForm(ctx, name);
			if (text == null) {
				Log.w(TAG, "form not found: " + name);
				return false;
			}
			u.form = new Form(u, name);
			u.form.build(ctx, text);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + name, e);
			return false;
		} finally {
			m_loading--;
		}
	}

	private String readForm(Context ctx, String name) {
		byte[] data = axFile.readFile(ctx, m_root, "form", name);
		return data == null ? null : new String(data, UTF8);
	}

	private static Class<?> findClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The objects of the loaded forms under "viewKey form.name", in load order (the start prints them). */
	public Map<String, AxisForm> getFormObjects() {
		Map<String, AxisForm> all = new LinkedHashMap<String, AxisForm>();
		for (Unit u : m_units.values())
			if (u.form != null)
				for (Map.Entry<String, AxisForm> e : u.form.objects.entrySet())
					all.put(u.key + " " + u.form.name + "." + e.getKey(), e.getValue());
		return all;
	}

	// ------------------------------------------------------------------ TRs

	/**
	 * Sends a TR whose reply goes to a control (setData/timeout) or a screen (onStream/timeout); a control's
	 * reply that comes after its form (owner) was closed, and so its objects freed, is dropped.
	 */
	private void sendTR(AxisEvents.evArgs a, int session, final Object target, final Form owner) {
		int key = (Integer) a.m_obj[1];
		String tr = (String) a.m_obj[2];
		byte[] data = (byte[]) a.m_obj[3];
		int len = (Integer) a.m_obj[4];
		int stat = (Integer) a.m_obj[5];
		net.sendPacket(tr, key, data, len, stat, session, new axWizard.OnReceive() {
			@Override
			public void onReceive(int key, byte[] data, int len) {
				if (owner != null && owner.unit.form != owner)
					return;
				if (target instanceof AxisForm) {
					((AxisForm) target).setData(data, len, key);
				} else if (target instanceof AxisCustom) {
					AxisStream s = new AxisStream();
					s.unit = key;
					((AxisCustom) target).onStream(s, data, len);
				}
			}

			@Override
			public void onTimeout(int key) {
				if (owner != null && owner.unit.form != owner)
					return;
				if (target instanceof AxisForm)
					((AxisForm) target).timeout(key);
				else if (target instanceof AxisCustom)
					((AxisCustom) target).timeout(key);
			}
		});
	}

	/** 135: runs the proc in the form of the view viewKey, else in the given form. */
	private void runProc(Form own, AxisEvents.evArgs a) {
		Form f = own;
		if (a.m_obj[0] instanceof Integer) {
			Unit u = m_units.get((Integer) a.m_obj[0]);
			if (u != null && u.form != null)
				f = u.form;
		}
		if (f != null)
			f.call((String) a.m_obj[1], a.m_countObj > 2 ? (String) a.m_obj[2] : null);
	}

	// ------------------------------------------------------------------ screen host

	/** What a screen and a form offer their controls alike: sub-views, loading, the wait state. */
	private abstract class Host {
		int layout;	// the layout of the view this screen or form is in: its sub-views are closed with it

		public int createView(Rect r, ViewGroup parent) {
			Unit u;
			if (parent instanceof FrameLayout)
				u = newUnit(parent, null, r);
			else {
				// another layout (FbGridView's LinearLayout cell) would line the objects up: they go into a frame in it
				FrameLayout box = new FrameLayout(parent.getContext());
				parent.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				u = newUnit(box, parent, r);
			}
			u.layout = layout;
			return u.key;
		}

		public boolean attachForm(int viewKey, String form) {
			return AxisWizard.this.attachForm(viewKey, form, 0);
		}

		public void closeView(int viewKey, ViewGroup parent) {
			AxisWizard.this.closeView(viewKey);
		}

		public boolean getWait() {
			return m_loading > 0;
		}
	}

	/** m_custom of a screen (SC_PhoneMain/SC_PhoneOrient). */
	private class CustomHost extends Host implements AxisCustom.OnCustomEventListener {
		private final AxisCustom screen;

		CustomHost(AxisCustom screen) {
			this.screen = screen;
		}

		@Override
		public Message OnMessage(Message msg) {
			switch (msg.what) {
			case 135:
				runProc(null, (AxisEvents.evArgs) msg.obj);
				break;
			case 146: {
				AxisEvents.evArgs a = (AxisEvents.evArgs) msg.obj;
				sendTR(a, (Integer) a.m_obj[6], screen, null);
				break;
			}
			case 136:	// account data of a type (msg.obj) from the login reply
				msg.obj = net.getAccountData((String) msg.obj);
				break;
			}
			return msg;
		}
	}

	// ------------------------------------------------------------------ form

	/** A loaded form: its objects by name and its script. */
	private class Form extends Host implements axForm, AxisForm.OnObjectEventListener {
		final Unit unit;
		final String name;
		final Map<String, AxisForm> objects = new LinkedHashMap<String, AxisForm>();
		/** Plain view controls ((Context, Rect) constructor, no AxisForm, e.g. KwOutPut): script handles only. */
		final Map<String, View> views = new LinkedHashMap<String, View>();
		Globals lua;

		Form(Unit unit, String name) {
			this.unit = unit;
			this.name = name;
			this.layout = unit.layout;
		}

		void build(Context ctx, String text) {
			String[] lines = text.split("\n");
			StringBuilder script = new StringBuilder();
			boolean inScript = false;
			for (String line : lines) {
				if (inScript) {
					script.append(line).append('\n');
					continue;
				}
				line = line.replace("\r", "");
				if (line.trim().equals("[script]")) {
					inScript = true;
					script.append('\n');	// keeps script line numbers readable in errors
				} else if (line.trim().length() > 0 && !line.startsWith("#")) {
					addObject(ctx, line);
				}
			}
			lua = JsePlatform.standardGlobals();
			lua.load(new AppLuajava());
			for (Map.Entry<String, AxisForm> e : objects.entrySet())
				lua.set(e.getKey(), CoerceJavaToLua.coerce(e.getValue()));
			for (Map.Entry<String, View> e : views.entrySet())
				lua.set(e.getKey(), CoerceJavaToLua.coerce(e.getValue()));
			if (inScript) {
				try {
					lua.load(script.toString(), name).call();
				} catch (LuaError e) {
					Log.e(TAG, "script of " + name + ": " + e.getMessage());
				}
			}
		}

		private void addObject(Context ctx, String line) {
			String[] col = line.split("\t", -1);
			String cls = col[0].trim();
			fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
			p.m_name = col.length > 1 ? col[1].trim() : "";
			p.m_rect = new Rect();
			if (col.length > 2 && col[2].trim().length() > 0) {
				String[] n = col[2].split(",");
				try {
					p.m_rect.set(Integer.parseInt(n[0].trim()), Integer.parseInt(n[1].trim()), Integer.parseInt(n[2].trim()), Integer.parseInt(n[3].trim()));
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					Log.e(TAG, name + ": bad rect for " + cls + " " + p.m_name, e);
					return;
				}
			}
			p.m_data = col.length > 3 ? col[3] : "";
			p.m_sdHome = m_root;
			if (col.length > 4)
				setStyle(p, col[4]);
			Rect r = AxisLayout.sharedLayout().convertToRect(p.m_rect);
			try {
				Class<?> c = findClass("axis.form.customs." + cls);
				if (c == null)
					c = findClass("axis.form.objects." + cls);
				if (c == null)
					c = findClass("axis.form.objects.grid." + cls);
				if (c == null) {
					Log.w(TAG, name + ": no class " + cls + " for " + p.m_name);
					return;
				}
				if (View.class.isAssignableFrom(c)) {
					View pv = (View) c.getConstructor(Context.class, Rect.class).newInstance(ctx, r);
					pv.setLayoutParams(frameParams(r));
					unit.container.addView(pv);
					views.put(p.m_name, pv);
					return;
				}
				Constructor<?> ctor = c.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class);
				AxisForm obj = (AxisForm) ctor.newInstance(ctx, p, r);
				obj.setOnObjectEventListener(this);
				objects.put(p.m_name, obj);
				View v = obj.getView();
				if (v != null && v.getParent() == null) {
					if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
						((FrameLayout.LayoutParams) v.getLayoutParams()).leftMargin = r.left;
						((FrameLayout.LayoutParams) v.getLayoutParams()).topMargin = r.top;
					} else
						v.setLayoutParams(frameParams(r));
					unit.container.addView(v);
				}
			} catch (Exception e) {
				Log.e(TAG, name + ": cannot make " + cls + " " + p.m_name, e);
			}
		}

		/** "field=value;field=value" onto the m_<field> fields of p. */
		private void setStyle(fmProperties.foLayoutProperties p, String style) {
			for (String pair : style.split(";")) {
				int eq = pair.indexOf('=');
				if (eq <= 0)
					continue;
				String key = pair.substring(0, eq).trim();
				String val = pair.substring(eq + 1).trim();
				try {
					Field f = fmProperties.foLayoutProperties.class.getField("m_" + key);
					Class<?> t = f.getType();
					if (t == String.class)
						f.set(p, val);
					else if (t == int.class)
						f.setInt(p, (int) parseNumber(val));
					else if (t == long.class)
						f.setLong(p, parseNumber(val));
					else if (t == boolean.class)
						f.setBoolean(p, val.equals("1") || val.equalsIgnoreCase("true"));
				} catch (Exception e) {
					Log.w(TAG, name + ": bad style " + pair);
				}
			}
		}

		private long parseNumber(String v) {
			if (v.startsWith("0x") || v.startsWith("0X"))
				return Long.parseLong(v.substring(2), 16);
			return Long.parseLong(v);
		}

		/** Calls the script's global function fn, if defined; arg is split at "," into arguments. */
		void call(String fn, String arg) {
			if (lua == null || fn == null)
				return;
			LuaValue f = lua.get(fn);
			if (!f.isfunction())
				return;
			Varargs args = LuaValue.NONE;
			if (arg != null) {
				String[] parts = arg.split("\",\"", -1);
				LuaValue[] v = new LuaValue[parts.length];
				for (int i = 0; i < parts.length; i++)
					v[i] = LuaValue.valueOf(parts[i]);
				args = LuaValue.varargsOf(v);
			}
			try {
				f.invoke(args);
			} catch (LuaError e) {
				Log.e(TAG, "script of " + name + ", " + fn + ": " + e.getMessage());
			}
		}

		@Override
		public View getView() {
			return unit.container;
		}

		@Override
		public Object getObject(String objName) {
			return objects.get(objName);
		}

		@Override
		public Message OnObject(Message msg, Object self) {
			String selfName = (self instanceof AxisForm) ? ((AxisForm) self).getName() : null;
			switch (msg.what) {
			case 101:
				call(selfName + "_OnClick", null);
				break;
			case 102:
				call(selfName + "_OnLongClick", null);
				break;
			case 103:
				call(selfName + "_OnChange", null);
				break;
			case 133: {
				Unit u = m_units.get(msg.arg1);
				Form f = (u != null && u.form != null) ? u.form : this;
				Object found = f.objects.get((String) msg.obj);
				if (found == null)
					found = objects.get((String) msg.obj);
				msg.obj = found;
				break;
			}
			case 134:
				sendTR((AxisEvents.evArgs) msg.obj, 0, self, this);
				break;
			case 146: {
				AxisEvents.evArgs a = (AxisEvents.evArgs) msg.obj;
				sendTR(a, (Integer) a.m_obj[6], self, this);
				break;
			}
			case 135:
				runProc(this, (AxisEvents.evArgs) msg.obj);
				break;
			case 151: {
				String s = (String) msg.obj;
				if (s != null)
					msg.obj = (msg.arg1 == 1) ? new String(Base64.decode(s, Base64.NO_WRAP), BIG5)
							: Base64.encodeToString(s.getBytes(BIG5), Base64.NO_WRAP);
				break;
			}
			case 152:
				break;
			}
			return msg;
		}
	}

	/**
	 * luajava (bindClass, newInstance, createProxy) that finds classes through the app's class loader:
	 * luaj asks the system class loader, which holds none of the app's classes on Android.
	 */
	public static class AppLuajava extends LuajavaLib {
		@Override
		protected Class classForName(String name) throws ClassNotFoundException {
			return Class.forName(name, true, AxisWizard.class.getClassLoader());
		}
	}
}
