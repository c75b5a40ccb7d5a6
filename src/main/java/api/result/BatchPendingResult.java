package api.result;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;

//**Represents the completion status of a batch of APIs.*/
public final class BatchPendingResult extends BasePendingResult<BatchResult> {

    //**Used to create a BatchPendingResult instance.*/
    public static final class Builder {

        //**This object's API Client.*/
        public com.google.android.gms.common.api.GoogleApiClient apiClient;

        //APIs added to this builder so far.
        public List<PendingResult<?>> apis = new ArrayList<>();

        //**Creates a batch builder instance for this GoogleApiClient.*/
        public Builder(@NonNull final com.google.android.gms.common.api.GoogleApiClient apiClient) {
            this.apiClient = apiClient;
        }

        //Adds an async API call's result to this batch pending result and returns a token that can be used to extract that result.
        @NonNull
        public <R extends Result> BatchToken<R> add(@NonNull final PendingResult<R> pendingResult) {
            // The token index is the list size before adding. The first call gets 0 and the second
            // gets 1, matching positions in results.
            BatchToken<R> token = new BatchToken<>(apis.size());
            apis.add(pendingResult);
            return token;
        }

        //Creates a batch pending result that can be used to monitor this batch async API.
        @NonNull
        public BatchPendingResult build() {
            // The batch copies the list into its own array, so results added to this builder
            // afterward do not join it.
            return new BatchPendingResult(apis, apiClient);
        }
    }

    //**Lock to protect access to the elements below.*/
    public final Object lock = new Object();
    //**Number of results which are remaining.*/
    public int remaining;
    //**Indicates that at least one of the results failed.*/
    public boolean failed;
    //**Indicates that at least one of the results was canceled.*/
    public boolean canceled;
    //**Future objects in the order in which we want them returned.*/
    public final PendingResult<?>[] results;

    public BatchPendingResult(final List<PendingResult<?>> pendingResults, final com.google.android.gms.common.api.GoogleApiClient apiClient) {
        super(apiClient);
        // remaining is set before any listener is registered. A member that reports during the
        // loop below then decrements the right count.
        remaining = pendingResults.size();
        results = new PendingResult<?>[remaining];
        // An empty batch completes at once with Status.p, since no member would ever report.
        if (pendingResults.isEmpty()) {
            setResult(new BatchResult(Status.p, results)); // no work
            return;
        }
        for (int i = 0; i < pendingResults.size(); i++) {
            final PendingResult<?> result = pendingResults.get(i);
            results[i] = result;
            // Each member must override setStatusListener, because the base PendingResult version
            // throws UnsupportedOperationException.
            result.setStatusListener(new BatchCallback(this));
        }
    }

    //**Cancels only this batch itself, leaving its members untouched.*/
    public void cancelBase() {
        super.cancel();
    }

    //**Override cancel in this batch so that we can also cancel each member of the batch.*/
    @Override
    public void cancel() {
        // The batch is canceled before its members, so BatchCallback ignores any member status
        // that arrives afterward.
        super.cancel();
        for (final PendingResult<?> pending : results) {
            pending.cancel();
        }
    }

    @Override
    @NonNull
    public BatchResult createFailedResult(@NonNull final Status status) {
        // A failed batch still carries every member result.
        return new BatchResult(status, results);
    }
}
