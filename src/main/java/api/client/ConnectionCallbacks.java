package api.client;

import android.os.Bundle;

import androidx.annotation.Nullable;

import api.annotation.PublicApi;
import api.internal.ApiMethod;

@PublicApi
public abstract interface ConnectionCallbacks {
	@ApiMethod
	@PublicApi
	public abstract void onConnected(@Nullable Bundle bundle);

	@ApiMethod
	@PublicApi
	public abstract void onConnectionSuspended(int cause);
}
