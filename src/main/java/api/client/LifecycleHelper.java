/*
 * Public entry point that wraps an Activity's lifecycle fragment in an ActivityLifecycleFragment.
 * Subclasses implement post, which takes a Runnable and returns a LifecycleHelper.
 */
package api.client;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.annotations.PublicApi;

@PublicApi
public abstract class LifecycleHelper {
	@NonNull
	@PublicApi
	public static final LifecycleHelper forActivity(@NonNull Activity activity) {
		return new ActivityLifecycleFragment(LifecycleFragmentHost.getFragment(activity));
	}

	@NonNull
	@PublicApi
	public abstract LifecycleHelper post(@NonNull Runnable runnable);

}
