/*
 * Factory methods that return PendingResult objects which are already settled, either canceled or
 * holding a given Result or Status. Each method picks a BasePendingResult subclass and binds it to
 * either the main looper or a given GoogleApiClient. It then either cancels the object or sets its
 * result before handing it back. The immediateResult variants also wrap the settled object in
 * CompletedPendingResultImpl.
 */
package api.result;

import androidx.annotation.NonNull;

import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.client.StatusPendingResult;
import api.client.CompletedPendingResultImpl;
import com.google.firebase.annotations.PublicApi;
import common.Checks;

public final class PendingResults {
    @PublicApi
    public PendingResults() {}

    /**
     * Creates a PendingResult that is already canceled.
     */
    @NonNull
    public static PendingResult<Status> pendingStatus() {
        // The result is bound to the main looper rather than to a client. cancel runs before the
        // object is returned, so callers only ever see it canceled.
        BasePendingResult pendingResult = new StatusPendingResult(Looper.getMainLooper());
        pendingResult.cancel();
        return pendingResult;
    }

    /**
     * Creates a canceled PendingResult holding the given result, whose status must be CANCELED.
     */
    @NonNull
    public static <R extends Result> PendingResult<R> wrapResult(@NonNull final R result) {
        Checks.checkNotNull(result, "Result must not be null");
        // Only a result whose status has u() equal to 16 is accepted. PrecomputedResult, built
        // next, answers createFailedResult only for a status whose u() matches the held result's
        // and throws for any other.
        Checks.checkArgument(result.getStatus().u() == 16, "Status code must be CommonStatusCodes.CANCELED");
        BasePendingResult pendingResult = new PrecomputedResult<>(result);
        pendingResult.cancel();
        return pendingResult;
    }

    /**
     * Creates a PendingResult that will be completed with the given result.
     */
    @NonNull
    @PublicApi
    public static <R extends Result> PendingResult<R> wrapResultWithClient(@NonNull R result, @NonNull com.google.android.gms.common.api.GoogleApiClient apiClient) {
        Checks.checkNotNull(result, "Result must not be null");
        // Here the check is reversed: a status for which z() is true is refused. ClientResult
        // returns this same result from createFailedResult whatever status it is given.
        Checks.checkArgument(!result.getStatus().z(), "Status code must not be SUCCESS");
        BasePendingResult pendingResult = new ClientResult<>(apiClient, result);
        pendingResult.setResult(result);
        return pendingResult;
    }

    @NonNull
    @PublicApi
    public static <R extends Result> CompletedPendingResult<R> immediateResult(@NonNull final R result) {
        Checks.checkNotNull(result, "Result must not be null");
        // UnsupportedResult throws from createFailedResult, so its result is set at once. The null
        // argument leaves it without a client, unlike in immediateResultWithClient.
        BasePendingResult<R> pendingResult = new UnsupportedResult<>(null);
        pendingResult.setResult(result);
        // Callers receive the CompletedPendingResultImpl wrapper, not the BasePendingResult
        // itself.
        return new CompletedPendingResultImpl<>(pendingResult);
    }

    @NonNull
    @PublicApi
    public static <R extends Result> CompletedPendingResult<R> immediateResultWithClient(@NonNull final R result, @NonNull final com.google.android.gms.common.api.GoogleApiClient apiClient) {
        Checks.checkNotNull(result, "Result must not be null");
        BasePendingResult<R> pendingResult = new UnsupportedResult<>(apiClient);
        pendingResult.setResult(result);
        return new CompletedPendingResultImpl<>(pendingResult);
    }

    @NonNull
    @PublicApi
    public static PendingResult<Status> immediateStatus(@NonNull final Status status) {
        Checks.checkNotNull(status, "Result must not be null");
        // Uses the main looper like pendingStatus, but sets the status as the result instead of
        // canceling.
        BasePendingResult pendingResult = new StatusPendingResult(Looper.getMainLooper());
        pendingResult.setResult(status);
        return pendingResult;
    }

    @NonNull
    @PublicApi
    public static PendingResult<Status> immediateStatusWithClient(@NonNull final Status status, @NonNull final com.google.android.gms.common.api.GoogleApiClient apiClient) {
        Checks.checkNotNull(status, "Result must not be null");
        BasePendingResult pendingResult = new StatusPendingResult(apiClient);
        pendingResult.setResult(status);
        return pendingResult;
    }
}
