// Stand-in for Play services' GoogleApiAvailability.isGooglePlayServicesAvailable under the
// shrunk name app.certs.g_2.l (Play services is not served here). 0 = SUCCESS; a test may set
// another ConnectionResult code.
package app.certs;

import android.content.Context;

public class g_2 {
	public static int result = 0;

	public static int l(Context context) {
		return result;
	}
}
