// Stand-in for Play services' GoogleApiAvailability.isGooglePlayServicesAvailable under the
// shrunk name app.certs.g_2.l (Play services is not served here): 0 = SUCCESS, so the
// registration goes on to the FirebaseMessaging stand-in.
package app.certs;

import android.content.Context;

public class g_2 {
	public static int l(Context context) {
		return 0;
	}
}
