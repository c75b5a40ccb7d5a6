// Stand-in for androidx.core.content.ContextCompat under its shrunk name compat.ObjectTable
// (AndroidX is not served here): checkSelfPermission / checkPermission return 0
// (PERMISSION_GRANTED) or -1.
package compat;

import android.content.Context;
import android.os.Process;

public class ObjectTable {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static int checkPermission(Context context, String permission) {
		return checkSelfPermission(context, permission);
	}
}
