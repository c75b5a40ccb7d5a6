/*
 * Mutable holder for one Result. The no-argument constructor leaves it null until setResult is
 * called, and getResult returns the stored object as is.
 */
package api.result;

import androidx.annotation.NonNull;

// Basic holder class for a single result.
public class ResultHolder<T extends Result> {
    public T result;

    public ResultHolder() {}

    public ResultHolder(@NonNull final T result) {
        this.result = result;
    }

    @NonNull
    public T getResult() {
        return result;
    }

    public void setResult(@NonNull final T result) {
        this.result = result;
    }
}
