/*
 * Holds the outcome of a certificate check as a success flag, an optional error message and an
 * optional throwable. Every success() call returns one shared instance, while failure() and
 * failureWithCause() build a new object on each call; all fields are final, so a result never
 * changes once built.
 */
package app.certs;

import android.util.Log;

import androidx.annotation.NonNull;

import javax.annotation.Nullable;

public class CertificateCheckResult {
    /**
     * The public constructor can still create other success results, so test the success field
     * rather than comparing against this instance.
     */
    public static final CertificateCheckResult SUCCESS = new CertificateCheckResult(true, null, null);

    public final boolean success;
    @Nullable
    public final String errorMessage;
    @Nullable
    public final Throwable cause;

    public CertificateCheckResult(boolean successStatus, @Nullable String message, @Nullable Throwable t) {
        success = successStatus;
        errorMessage = message;
        cause = t;
    }

    public static CertificateCheckResult success() {
        return SUCCESS;
    }

    public static CertificateCheckResult failure(@NonNull String message) {
        return new CertificateCheckResult(false, message, null);
    }

    /**
     * failure() leaves cause null; this variant keeps the throwable next to the message.
     */
    public static CertificateCheckResult failureWithCause(@NonNull String message, @NonNull Throwable t) {
        return new CertificateCheckResult(false, message, t);
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public final void logDetails() {
        // Only failures reach this check, and the 22-character tag fits the 23-character Log tag
        // limit.
        if (!success && Log.isLoggable("GoogleCertificatesRslt", Log.DEBUG)) {
            Throwable t = cause;
            String msg = getErrorMessage();
        }
    }
}
