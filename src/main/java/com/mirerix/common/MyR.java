package com.mirerix.common;

import com.galsaro.securities.R;

/**
 * Resource ids of the app package (com.galsaro.securities.R), reached through one shared
 * instance: getString()/getID()/getLayout()/getDrawable() give the R holder whose int fields
 * are the ids, e.g. {@code MyR.getMyR().getID().grid_view}.
 */
public class MyR {

	private static MyR myR = null;

	private final R.string mString = new R.string();
	private final R.id mId = new R.id();
	private final R.layout mLayout = new R.layout();
	private final R.drawable mDrawable = new R.drawable();

	public static MyR getMyR() {
		if (myR == null) {
			myR = new MyR();
		}
		return myR;
	}

	public R.string getString() {
		return mString;
	}

	public R.id getID() {
		return mId;
	}

	public R.layout getLayout() {
		return mLayout;
	}

	public R.drawable getDrawable() {
		return mDrawable;
	}
}
