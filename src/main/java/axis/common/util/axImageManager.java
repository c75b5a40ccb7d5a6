package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Images of the forms. getImage(ctx, dir, file) looks for file (first with the theme prefix of setImageTheme,
 * e.g. "Black_btn.png", then as named) in dir and in images/dir, each under the resource home (setHomePath) and
 * then in the assets. dir is relative to the home; a dir that is the home itself (as forms give m_sdHome) or lies
 * under it is taken relative to it; null or empty means "images/"; another absolute dir is read as is.
 * Pressed/disabled images are separate files named by the callers (x_dn.png, x_ds.png). A "*.9.png" file is a
 * NinePatch: a compiled one carries its chunk; a raw one has the 1-pixel guide border, which is read here.
 * Returns null when no file is found or it does not decode.
 */
public class axImageManager {

	private static String s_home;
	private static String s_theme = "";

	public static void setHomePath(String home) {
		s_home = home;
	}

	public static void setImageTheme(String theme) {
		s_theme = theme == null ? "" : theme;
	}

	public static Drawable getImage(Context context, String dir, String file) {
		if (file == null || file.length() == 0)
			return null;
		String[] names = s_theme.length() > 0 ? new String[] { s_theme + file, file } : new String[] { file };
		String rel = relativeDir(dir);
		if (rel == null) {
			for (String n : names) {
				Drawable d = decode(context, axFile.readFile(null, dir, null, n), n);
				if (d != null)
					return d;
			}
			return null;
		}
		ArrayList<String> dirs = new ArrayList<String>();
		dirs.add(rel);
		if (!rel.startsWith("images"))
			dirs.add("images/" + rel);
		for (String d : dirs) {
			for (String n : names) {
				Drawable dr = decode(context, axFile.readFile(context, s_home, d, n), n);
				if (dr != null)
					return dr;
			}
		}
		return null;
	}

	/** dir relative to the home, ending in "/" unless empty; null for an absolute dir outside the home. */
	private static String relativeDir(String dir) {
		if (dir == null || dir.length() == 0)
			return "images/";
		String rel = null;
		File home = axFile.resolveFolder(s_home);
		for (String h : new String[] { s_home, home == null ? null : home.getPath() }) {
			if (h == null || h.length() == 0)
				continue;
			h = h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
			if (dir.equals(h) || dir.equals(h + "/"))
				return "";
			if (dir.startsWith(h + "/")) {
				rel = dir.substring(h.length() + 1);
				break;
			}
		}
		if (rel == null) {
			if (dir.startsWith("/"))
				return null;
			rel = dir;
		}
		return rel.length() == 0 || rel.endsWith("/") ? rel : rel + "/";
	}

	static Drawable decode(Context context, byte[] data, String name) {
		if (data == null)
			return null;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp == null)
			return null;
		android.content.res.Resources res = context == null ? null : context.getResources();
		if (name.endsWith(".9.png")) {
			byte[] chunk = bmp.getNinePatchChunk();
			if (chunk != null && NinePatch.isNinePatchChunk(chunk))
				return new NinePatchDrawable(res, bmp, chunk, new Rect(), name);
			Drawable raw = rawNinePatch(res, bmp, name);
			if (raw != null)
				return raw;
		}
		return new BitmapDrawable(res, bmp);
	}

	/** A NinePatch from an uncompiled .9.png: black guide pixels in the outer border give stretch areas and padding. */
	static Drawable rawNinePatch(android.content.res.Resources res, Bitmap bmp, String name) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (w < 3 || h < 3)
			return null;
		int[] xDivs = divs(bmp, true, 0, w);
		int[] yDivs = divs(bmp, false, 0, h);
		int[] xPad = divs(bmp, true, h - 1, w);
		int[] yPad = divs(bmp, false, w - 1, h);
		Bitmap content = Bitmap.createBitmap(bmp, 1, 1, w - 2, h - 2);
		Rect pad = new Rect(xPad.length >= 2 ? xPad[0] : 0, yPad.length >= 2 ? yPad[0] : 0,
				xPad.length >= 2 ? (w - 2) - xPad[1] : 0, yPad.length >= 2 ? (h - 2) - yPad[1] : 0);
		ByteBuffer bb = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + 1)).order(ByteOrder.nativeOrder());
		bb.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) 1);
		bb.putInt(0).putInt(0);
		bb.putInt(pad.left).putInt(pad.right).putInt(pad.top).putInt(pad.bottom);
		bb.putInt(0);
		for (int x : xDivs)
			bb.putInt(x);
		for (int y : yDivs)
			bb.putInt(y);
		bb.putInt(1); // NO_COLOR
		byte[] chunk = bb.array();
		return new NinePatchDrawable(res, content, chunk, pad, name);
	}

	/** Start/end pairs (content coordinates) of the black runs on one border line. */
	private static int[] divs(Bitmap bmp, boolean horizontal, int line, int len) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		boolean inRun = false;
		for (int i = 1; i < len - 1; i++) {
			int px = horizontal ? bmp.getPixel(i, line) : bmp.getPixel(line, i);
			boolean black = (px >>> 24) > 0x80 && (px & 0xFFFFFF) == 0;
			if (black != inRun) {
				out.add(i - 1);
				inRun = black;
			}
		}
		if (inRun)
			out.add(len - 2);
		int[] r = new int[out.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = out.get(i);
		return r;
	}
}
