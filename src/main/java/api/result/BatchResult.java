package api.result;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import common.Checks;

//**Represents the completion status of multiple asynchronous API calls.*/
public final class BatchResult implements Result {
    public final PendingResult<?>[] results;
    public final Status status;

    /**
     * results is the batch's own array, stored without copying.
     */
    public BatchResult(final Status status, final PendingResult<?>[] results) {
        this.status = status;
        this.results = results;
    }

    //**Returns the {@link Result} for an asynchronous call included in the batch.*/
    @NonNull
    public <R extends Result> R getResult(@NonNull final BatchToken<R> token) {
        Checks.checkArgument(token.index < results.length, "The result token does not belong to this batch");
        // Waits with a zero timeout, so a member that has not completed is not waited for.
        return (R) results[token.index].awaitTimeout(0, TimeUnit.MILLISECONDS);
    }

    //**{@inheritDoc}
    @Override
    @NonNull
    public Status getStatus() {
        return status;
    }
}
