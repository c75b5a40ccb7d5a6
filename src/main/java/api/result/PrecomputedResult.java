/*
 * Holds a fixed result on the main looper and supplies that same result as its failed result.
 */
package api.result;

import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

//**Pending result on the main looper that holds a precomputed Result.*/
public final class PrecomputedResult<R extends Result> extends BasePendingResult<R> {
    public final R result;

    public PrecomputedResult(R result) {
        super(Looper.getMainLooper());
        this.result = result;
    }

    @Override
    public final R createFailedResult(final Status forcedFailureStatus) {
        // Example: if the held result's u() is 16, a status with u() 16 returns the held result
        // and a status with any other code throws.
        if (forcedFailureStatus.u() != result.getStatus().u()) {
            throw new UnsupportedOperationException("Creating failed results is not supported");
        }
        return result;
    }
}
