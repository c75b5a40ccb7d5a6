/*
 * Holds a single string constant; @Keep preserves both the class and the field through code
 * shrinking.
 */
package app.certs;

import androidx.annotation.Keep;

@Keep
public final class ProguardCanary {
    @Keep
    public static final String PROGUARD_CANARY = "gms_proguard_canary";
}
