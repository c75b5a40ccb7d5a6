package api.result;

import androidx.annotation.NonNull;

// Interface for an object that receives the {@link Result} provided by a completed PendingResult.
public interface ResultCallback<R extends Result> {
    /**
     * Receives the completed result, whether it succeeded or failed.
     */
    void onResult(@NonNull R r);
}
