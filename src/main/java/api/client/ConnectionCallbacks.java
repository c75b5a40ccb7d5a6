/*
 * Public callback interface for connection events: onConnected receives an optional Bundle, and
 * onConnectionSuspended receives an int cause.
 */
package api.client;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.annotations.PublicApi;
import com.google.android.gms.common.annotation.KeepForSdk;

@PublicApi
public abstract interface ConnectionCallbacks {
	@KeepForSdk
	@PublicApi
	public abstract void onConnected(@Nullable Bundle bundle);

	@KeepForSdk
	@PublicApi
	public abstract void onConnectionSuspended(int cause);
}
