package api.result;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import com.google.firebase.annotations.PublicApi;

//Class representing a pending result that must be waited upon on the thread that called an async method.
@PublicApi
public abstract class PendingResult<R extends Result> {

    //Receives updates on the status of a PendingResult.
    @PublicApi
    public interface StatusListener {
        @PublicApi
        void onStatus(@NonNull Status status);
    }

    @NonNull
    public abstract R await();

    @NonNull
    public abstract R awaitTimeout(long timeout, @NonNull TimeUnit unit);

    public abstract void cancel();

    public abstract boolean isCancelled();

    public abstract void setResultCallback(@NonNull ResultCallback<? super R> callback);

    public abstract void setResultCallbackTimeout(@NonNull ResultCallback<? super R> callback, long time, @NonNull TimeUnit units);

    /**
     * Throws by default, so any member added to a BatchPendingResult must override this.
     */
    @PublicApi
    public void setStatusListener(@NonNull final StatusListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Also throws unless a subclass overrides it.
     */
    @NonNull
    public <S extends Result> TransformedResult<S> then(@NonNull final ResultTransform<? super R, ? extends S> transform) {
        throw new UnsupportedOperationException();
    }
}
