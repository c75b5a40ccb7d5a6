/*
 * Base for turning a completed result of type R into a new PendingResult of type S. transform may
 * return null.
 */
package api.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import annotation.CheckResult;

import com.google.android.gms.common.api.Status;

import api.client.FailedPendingResult;

public abstract class ResultTransform<R extends Result, S extends Result> {
    @NonNull
    public final PendingResult<S> createFailed(@NonNull Status status) {
        return new FailedPendingResult<>(status);
    }

    /**
     * By default the status passes through unchanged. Because the method is not final, subclasses
     * may override it to map the status.
     */
    @NonNull
    public Status transformStatus(@NonNull Status status) {
        return status;
    }

    @Nullable
    @CheckResult
    public abstract PendingResult<S> transform(@NonNull R r);
}
