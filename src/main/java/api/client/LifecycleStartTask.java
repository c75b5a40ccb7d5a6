/*
 * Brings a LifecycleCallback up to its owner's current state by invoking, in a fixed order, each
 * callback step whose threshold that state has reached.
 */
package api.client;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleStartTask implements Runnable {
	public final LifecycleCallback callback;

	public final String tag;
	public final LifecycleState owner;

	public LifecycleStartTask(LifecycleState owner2, LifecycleCallback callback2, String tag2) {
		this.owner = owner2;
		this.callback = callback2;
		this.tag = tag2;
	}

	@Override
	public final void run() {
		// The first step receives the child Bundle stored under tag in the owner's saved Bundle,
		// or null when no saved Bundle exists. Example: state 3 runs g, k and i but not l or h.
		if (LifecycleState.getState(this.owner) > 0) {
			LifecycleCallback target = this.callback;
			Bundle saved;
			if (LifecycleState.getSavedBundle(this.owner) != null) {
				saved = LifecycleState.getSavedBundle(this.owner).getBundle(this.tag);
			} else {
				saved = null;
			}

			target.g(saved);
		}

		if (LifecycleState.getState(this.owner) >= 2) {
			this.callback.k();
		}

		if (LifecycleState.getState(this.owner) >= 3) {
			this.callback.i();
		}

		if (LifecycleState.getState(this.owner) >= 4) {
			this.callback.l();
		}

		if (LifecycleState.getState(this.owner) >= 5) {
			this.callback.h();
		}

	}
}
