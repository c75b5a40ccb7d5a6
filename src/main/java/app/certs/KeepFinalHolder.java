/*
 * An empty final class, kept with its name unchanged by both annotations.
 */
package app.certs;

import androidx.annotation.Keep;
import com.google.android.gms.common.annotation.KeepName;

@Keep
@KeepName
public final class KeepFinalHolder {
}
