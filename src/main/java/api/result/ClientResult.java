package api.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

//Pending result bound to a Google API Client that holds a precomputed Result.
public final class ClientResult<R extends Result> extends BasePendingResult<R> {
    public final R result;

    public ClientResult(com.google.android.gms.common.api.GoogleApiClient apiClient, R result) {
        super(apiClient);
        this.result = result;
    }

    @Override
    public final R createFailedResult(final Status status) {
        // Ignores the status and returns the held result, so a forced failure yields the original
        // result.
        return result;
    }
}
