/*
 * Runs the same catch-up sequence as LifecycleStartTask, but driven by a zzb owner. Each callback
 * step runs in order when zzb.a(owner) is at or above its threshold, and g receives the tag's
 * Bundle from zzb.c when one is present.
 */
package api.client;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zzb;

public final class LifecycleStopTask implements Runnable {
	public final LifecycleCallback callback;

	public final String tag;
	public final zzb owner;

	public LifecycleStopTask(zzb owner2, LifecycleCallback callback2, String tag2) {
		this.owner = owner2;
		this.callback = callback2;
		this.tag = tag2;
	}

	@Override
	public final void run() {
		// Example: a value of 5 or more runs all five calls, while 0 runs none.
		if (zzb.a(this.owner) > 0) {
			LifecycleCallback target = this.callback;
			Bundle saved;
			if (zzb.c(this.owner) != null) {
				saved = zzb.c(this.owner).getBundle(this.tag);
			} else {
				saved = null;
			}

			target.g(saved);
		}

		if (zzb.a(this.owner) >= 2) {
			this.callback.k();
		}

		if (zzb.a(this.owner) >= 3) {
			this.callback.i();
		}

		if (zzb.a(this.owner) >= 4) {
			this.callback.l();
		}

		if (zzb.a(this.owner) >= 5) {
			this.callback.h();
		}

	}
}
