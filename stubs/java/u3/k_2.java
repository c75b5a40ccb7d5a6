// Stand-in for Play services' com.google.android.gms.tasks.Task under its shrunk name u3.k_2
// (not served here). A task that is already complete: f() = addOnCompleteListener (the
// listener runs at once), v() = isSuccessful, r() = getResult.
package u3;

public class k_2<T> {

	private final T result;
	private final boolean success;

	private k_2(T result, boolean success) {
		this.result = result;
		this.success = success;
	}

	public static <T> k_2<T> forResult(T result) {
		return new k_2<T>(result, true);
	}

	public static <T> k_2<T> forFailure() {
		return new k_2<T>(null, false);
	}

	public k_2<T> f(e_2<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean v() {
		return success;
	}

	public T r() {
		if (!success)
			throw new IllegalStateException("task failed");
		return result;
	}
}
