package api.result;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import com.google.firebase.annotations.PublicApi;

/**
 * Interface for the result provided by a completed pending result.
 */
@PublicApi
public interface Result {
    /**
     * Every result carries a status, and callers branch on it.
     */
    @PublicApi
    @NonNull
    Status getStatus();
}
