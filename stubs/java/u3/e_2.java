// Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener under its shrunk
// name u3.e_2 (not served here).
package u3;

public interface e_2<T> {
	void onComplete(k_2<T> task);
}
