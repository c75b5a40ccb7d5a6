package app.certs;

import annotations.Keep;
import internal.KeepClass;

/**
 * Final and memberless; it differs from KeepAnnotatedHolder only in being final.
 */
@Keep
@KeepClass
public final class KeepFinalHolder {
}
