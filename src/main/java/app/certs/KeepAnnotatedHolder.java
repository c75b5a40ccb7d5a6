package app.certs;

import annotations.Keep;
import internal.KeepClass;

/**
 * Has no members; the two annotations are its only content.
 */
@Keep
@KeepClass
public class KeepAnnotatedHolder {
}
