package api.result;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import com.google.firebase.annotations.PublicApi;

// Result callback that dispatches to onSuccess or onFailure depending on the status of the result.
public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {

    // Called when the result could not be completed successfully. This indicates that the Status of the Result will be failure.
    public abstract void onFailure(@NonNull Status status);

    // Called when the result was successfully completed.
    public abstract void onSuccess(@NonNull R r);

    @Override
    @PublicApi
    public final void onResult(@NonNull R result) {
        Status status = result.getStatus();
        // A successful result goes to onSuccess and is never released here.
        if (status.isSuccess()) {
            onSuccess(result);
            return;
        }
        onFailure(status);
        // On failure, the result is released after onFailure returns. A RuntimeException from
        // release is caught and not rethrown.
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                Log.w("ResultCallbacks", "Unable to release ".concat(String.valueOf(result)), e);
            }
        }
    }
}
