// Stand-in for Play services' com.google.android.gms.tasks.Task under its shrunk name u3.k_2
// (not served here). A task that has already succeeded: f() = addOnCompleteListener (the
// listener runs at once), v() = isSuccessful, r() = getResult.
package u3;

public class k_2<T> {

	private final T result;

	private k_2(T result) {
		this.result = result;
	}

	public static <T> k_2<T> forResult(T result) {
		return new k_2<T>(result);
	}

	public k_2<T> f(e_2<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean v() {
		return true;
	}

	public T r() {
		return result;
	}
}
