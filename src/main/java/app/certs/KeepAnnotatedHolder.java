/*
 * An empty class whose annotations keep both the class and its name through code shrinking.
 */
package app.certs;

import androidx.annotation.Keep;
import com.google.android.gms.common.annotation.KeepName;

@Keep
@KeepName
public class KeepAnnotatedHolder {
}
