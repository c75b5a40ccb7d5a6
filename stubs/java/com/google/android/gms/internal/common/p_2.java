// Stand-in for Play services' internal Handler subclass (com.google.android.gms.internal.common.zzi,
// shrunk to p_2): a Handler on the given Looper.
package com.google.android.gms.internal.common;

import android.os.Handler;
import android.os.Looper;

public class p_2 extends Handler {
	public p_2(Looper looper) {
		super(looper);
	}
}
