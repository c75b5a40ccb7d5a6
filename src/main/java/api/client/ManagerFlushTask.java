/*
 * Runnable that, when run, passes o_2.s of the held o_2 to the a method of the object returned by
 * o_2.t.
 */
package api.client;

import com.google.android.gms.common.api.internal.o_2;

public final class ManagerFlushTask implements Runnable {
	public final o_2 manager;
	public ManagerFlushTask(o_2 manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		o_2.t(this.manager).a(o_2.s(this.manager));
	}

}
