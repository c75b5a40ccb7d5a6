package api.result;

import androidx.annotation.NonNull;

// Base class for PendingResults that are provided already completed.
public abstract class CompletedPendingResult<R extends Result> extends PendingResult<R> {
    /**
     * Returns the held result of a pending result that is already complete.
     */
    @NonNull
    public abstract R getResult();

    public abstract boolean isDone();
}
