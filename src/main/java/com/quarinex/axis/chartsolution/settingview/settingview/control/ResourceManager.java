/*
 * Loads drawables by name, caches them in one process-wide instance, and hands callers a separate
 * Drawable built from the cached one's constant state. Names resolve either through AppUtils or
 * through a chain that tries a file under external storage and falls back to the app's image
 * assets. Every path that decodes a stream goes through getNinePatchDrawable, which keeps
 * nine-patch padding when the bitmap carries a chunk. The name-only getImage overloads pass the
 * stored context to AppUtils, so setContext or init must run first. The volatile variants follow
 * the same chain without touching the cache.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import app.chart.display.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class ResourceManager{

	/**
	 * Cache keyed by image name, shared by every overload; clearHash empties it.
	 */
	private HashMap<String, Drawable> m_hash;

	private Context m_pContext;

	static private ResourceManager singleton = null;

	private ResourceManager(){
		m_hash = new HashMap<String, Drawable>();
	}

	/**
	 * Created on the first call and reused afterward, so the cache and stored context last as long
	 * as this instance.
	 */
	static public ResourceManager getInstance() {
		if (singleton == null) {
			singleton = new ResourceManager();
		}
		return singleton;
	}

	public void setContext(Context pContext){
		m_pContext = pContext;
	}

	public void init(Context pContext){ setContext(pContext); }

	public void clearHash(){
		m_hash.clear();
	}

	/**
	 * On a miss, loads through AppUtils and stores the result. A null load is stored too, so the
	 * next call tries again, and this call returns null.
	 */
	public Drawable getImage(String strName){
		if(m_hash.get(strName)==null){
			m_hash.put(strName, AppUtils.loadDrawable(m_pContext, strName));
			if(m_hash.get(strName)==null)
				return null;
		}
		return m_hash.get(strName).mutate().getConstantState().newDrawable();
	}

	public Drawable getImage(String strName, boolean bFolder){
		if(m_hash.get(strName)==null){
			m_hash.put(strName, AppUtils.loadDrawableFromAssets(m_pContext, strName, bFolder));
		}
		return m_hash.get(strName).mutate().getConstantState().newDrawable();
	}

	/**
	 * Resolves through getImageInternal and makes one more attempt if the first yields null. It
	 * returns a new Drawable from the mutated constant state, so the caller's instance is separate
	 * from the cached one.
	 */
	public Drawable getImage(Context pContext, String strHome, String strImageName){
		Drawable drawable = getImageInternal(pContext, strHome, strImageName);
		if (drawable == null)
			drawable = getImageInternal(pContext, strHome, strImageName);
		if (drawable == null)
			return null;

		return drawable.mutate().getConstantState().newDrawable();
	}

	public Drawable getDrawable(String strName){ return getImage(strName); }

	public Drawable getDrawable(String strName, boolean bFolder){ return getImage(strName, bFolder); }

	public Drawable getAssetDrawable(Context pContext, String strHome, String strImageName){ return getImage(pContext, strHome, strImageName); }

	/**
	 * Same two-attempt lookup as the instance overload, but static and uncached, so every call
	 * decodes the image again.
	 */
	public static Drawable getImageVolatile(Context pContext, String strHome, String strImageName){
		Drawable drawable = getImageVolatileInternal(pContext, strHome, strImageName);
		if (drawable == null)
			drawable = getImageVolatileInternal(pContext, strHome, strImageName);
		if (drawable == null)
			return null;

		return drawable.mutate().getConstantState().newDrawable();
	}

	@SuppressWarnings("deprecation")
	private Drawable getImageInternal(Context pContext, String strHome, String strImageName){
		Drawable drawable = null;
		InputStream in;
		// Names containing "default" skip the cache and are always reloaded, though the reload
		// still overwrites their cache entry.
		if(m_hash.containsKey(strImageName) && !strImageName.contains("default"))
			drawable = m_hash.get(strImageName);
		else{
			try{
				File path = Environment.getExternalStorageDirectory(); 

				if(path.canWrite()){
					// With strHome "chart" and name "bg.png", the file looked up is <external
					// storage>/chart/image/bg.png.
					File file = new File(path , "" + "/" + strHome + "/image/" + strImageName);
					if(file.exists()){
						in = new BufferedInputStream(new FileInputStream(file));

						drawable = getNinePatchDrawable(pContext, in, strImageName, file);

						m_hash.put(strImageName, drawable);
						drawable = drawable.mutate().getConstantState().newDrawable();
					}
					else{
						// A missing file is turned into an IOException so that control reaches the
						// asset fallback below.
						throw new IOException();
					}
				}
				else{
					in = pContext.getResources().getAssets().open("image");

					drawable = getNinePatchDrawable(pContext, in, strImageName, null);

					m_hash.put(strImageName, drawable);
					drawable = drawable.mutate().getConstantState().newDrawable();
				}
			}
			catch (IOException e) {
				// The asset fallback reads image/<strImageName>. If that also fails, the method
				// returns null and getImage repeats the whole chain once.
				e.printStackTrace();
				try {
					in = pContext.getResources().getAssets().open("image/"+strImageName);
					drawable = getNinePatchDrawable(pContext, in, strImageName, null);

					m_hash.put(strImageName, drawable);
					drawable = drawable.mutate().getConstantState().newDrawable();

				}
				catch (IOException ee) {
					ee.printStackTrace();
				}
			}					
		}
		// On a cache hit this returns the cached instance itself, but after a fresh load it
		// returns a copy; getImage copies again either way.
		return drawable;
	}

	@SuppressWarnings("deprecation")
	private static Drawable getImageVolatileInternal(Context pContext, String strHome, String strImageName){
		InputStream in;
		Drawable drawable = null;

		try{
			File path = Environment.getExternalStorageDirectory();

			if(path.canWrite()){
				File file = new File(path , "" + "/" + strHome + "/image/" + strImageName);
				if(file.exists()){
					in = new BufferedInputStream(new FileInputStream(file));

					drawable = getNinePatchDrawable(pContext, in, strImageName, file);
				}
				else{
					throw new IOException();
				}
			}
			else{
				in = pContext.getResources().getAssets().open("image");

				drawable = getNinePatchDrawable(pContext, in, strImageName, null);
				drawable = drawable.mutate().getConstantState().newDrawable();
			}
		}

		catch (IOException e) {
			try {

				in = pContext.getResources().getAssets().open("image/"+strImageName);

				drawable = getNinePatchDrawable(pContext, in, strImageName, null);
				drawable = drawable.mutate().getConstantState().newDrawable();
			}
			catch (IOException ee) {
				drawable = null;
			}
		}

		return drawable;
	}

	private static void closeQuietly(InputStream in){
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getNinePatchDrawable(Context pContext, InputStream in, String strImageName, File file){
		Drawable drawable = null;

		// decodeStream reads the stream whole, so it is closed here for every caller.
		Bitmap bitmap =  BitmapFactory.decodeStream(in);
		closeQuietly(in);

		byte[] chunk = bitmap.getNinePatchChunk();

		// When the decoded bitmap carries a nine-patch chunk, the chunk's paddings become the
		// drawable's padding. Otherwise the image is loaded a second time as a plain drawable,
		// from the file path when one was given or from image/<strImageName> in assets.
		if (NinePatch.isNinePatchChunk(chunk)) {

			NinePatchChunk npc = NinePatchChunk.deserialize(chunk);
			Rect rect = new Rect(npc.mPaddings);

			drawable = new NinePatchDrawable(pContext.getResources(), bitmap, chunk, rect, strImageName);

		}
		else{
			if(file!=null){
				drawable = Drawable.createFromPath(file.getPath());
			}
			else{
				try {
					InputStream in2 = pContext.getAssets().open("image/"+strImageName);
					drawable = NinePatchDrawable.createFromStream(in2, null);
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * Parses the serialized nine-patch chunk stored on a decoded bitmap; getNinePatchDrawable uses
	 * only the paddings.
	 */
	private static class NinePatchChunk {
		public int[] mDivX;
		public int[] mDivY;
		public int[] mColor;
		public Rect mPaddings = new Rect();

		private static void readIntArray(int[] data, ByteBuffer buffer) {
			for (int i = 0, n = data.length; i < n; ++i) {
				data[i] = buffer.getInt();
			}
		}

		private static void checkDivCount(int length) {
			// Divider counts must be nonzero and even, since dividers come in start/end pairs. Any
			// other count aborts deserialization with a RuntimeException.
			if (length == 0 || (length & 0x01) != 0) {
				throw new RuntimeException("invalid nine-patch: " + length);
			}
		}

		public static NinePatchChunk deserialize(byte[] data) {
			// Native byte order matches how the platform wrote the chunk. The first byte is a
			// flag, and zero yields null.
			ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
			boolean wasSerialized = byteBuffer.get() != 0;
			if (!wasSerialized) {
				return null;
			}

			NinePatchChunk chunk = new NinePatchChunk();
			// Three single-byte counts, read in the order X dividers, Y dividers and colors, size
			// the arrays that are filled at the end.
			chunk.mDivX = new int[byteBuffer.get()];
			chunk.mDivY = new int[byteBuffer.get()];
			chunk.mColor = new int[byteBuffer.get()];

			checkDivCount(chunk.mDivX.length);
			checkDivCount(chunk.mDivY.length);

			// skip 8 bytes
			byteBuffer.getInt();
			byteBuffer.getInt();

			// Paddings are stored left, right, top, bottom, which differs from Rect's constructor
			// order, so each field is assigned by name.
			chunk.mPaddings.left = byteBuffer.getInt();
			chunk.mPaddings.right = byteBuffer.getInt();
			chunk.mPaddings.top = byteBuffer.getInt();
			chunk.mPaddings.bottom = byteBuffer.getInt();

			// skip 4 bytes
			byteBuffer.getInt();

			readIntArray(chunk.mDivX, byteBuffer);
			readIntArray(chunk.mDivY, byteBuffer);
			readIntArray(chunk.mColor, byteBuffer);

			return chunk;
		}
	}

}
