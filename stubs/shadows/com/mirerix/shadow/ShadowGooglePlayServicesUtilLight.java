package com.mirerix.shadow;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's Google Play services, which the Android host here doesn't have (the
 * real check, GoogleApiAvailability.isGooglePlayServicesAvailable, finds no signed
 * com.google.android.gms package and answers SERVICE_INVALID): this device has Play services at
 * the version the app asks for, so the check answers SUCCESS.
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight {

	@Implementation
	protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
		return ConnectionResult.SUCCESS;
	}
}
