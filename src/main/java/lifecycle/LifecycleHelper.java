package lifecycle;

/**
 * Activity lifecycle hooks that BaseActivity forwards to the helper its subclass creates
 * (MainActivity: ServiceLifecycleHelper). onBackPressed runs when the view history has nothing
 * left to go back to; onSave runs when the activity saves its state.
 */
public interface LifecycleHelper {
	void onCreate();

	void onStart();

	void onStop();

	void onResume();

	void onPause();

	void onDestroy();

	void onBackPressed();

	default void onSave() {
	}
}
