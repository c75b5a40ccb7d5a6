package api.result;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

//Pending result that throws an UnsupportedOperationException if an attempt is made to create a {@link Result}.
public final class UnsupportedResult<R extends Result> extends BasePendingResult<R> {
    public UnsupportedResult(@Nullable com.google.android.gms.common.api.GoogleApiClient apiClient) {
        super(apiClient);
    }

    @Override
    public final R createFailedResult(final Status status) {
        // Always throws, so callers complete it with setResult instead of relying on a failed
        // result.
        throw new UnsupportedOperationException("Creating failed results is not supported");
    }
}
