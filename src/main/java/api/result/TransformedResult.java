/*
 * Chain of transformed results: addCallback attaches callbacks, and then appends a further
 * ResultTransform to yield a new TransformedResult.
 */
package api.result;

import androidx.annotation.NonNull;

public abstract class TransformedResult<R extends Result> {
    public abstract void addCallback(@NonNull ResultCallbacks<? super R> resultCallbacks);

    @NonNull
    public abstract <S extends Result> TransformedResult<S> then(@NonNull ResultTransform<? super R, ? extends S> resultTransform);
}
