// Stand-in for androidx.core.content.ContextCompat under its shrunk name q.c_2 (AndroidX is not
// served here). a() = checkSelfPermission: 0 (PERMISSION_GRANTED) or -1.
package q;

import android.content.Context;
import android.os.Process;

public class c_2 {
	public static int a(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
