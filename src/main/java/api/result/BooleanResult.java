/*
 * Pairs a Status with a boolean flag, and gives the pair value equality over both fields so that
 * equal pairs also hash alike.
 */
package api.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

import com.google.firebase.annotations.PublicApi;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.ShowFirstParty;

// A basic boolean result.
@PublicApi
public class BooleanResult implements Result {
    public final Status status;
    public final boolean success;

    @PublicApi
    @ShowFirstParty
    public BooleanResult(@NonNull final Status status, final boolean success) {
        // A null status is rejected at construction, so equals and hashCode can call status
        // methods without null checks.
        this.status = Preconditions.checkNotNull(status, "Status must not be null");
        this.success = success;
    }

    @PublicApi
    public boolean isSuccess() {
        return success;
    }

    @PublicApi
    @Override
    public final boolean equals(@Nullable final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // instanceof also accepts subclass instances, because the class is not final. equals and
        // hashCode are final, so subclasses cannot change this comparison.
        if (!(obj instanceof BooleanResult)) {
            return false;
        }
        BooleanResult result = (BooleanResult) obj;
        return status.equals(result.status) && success == result.success;
    }

    @PublicApi
    @Override
    @NonNull
    public Status getStatus() {
        return status;
    }

    /**
     * Example: with a status hash of 10, a true flag gives (10 + 527) * 31 + 1 = 16648, and a
     * false flag gives 16647.
     */
    @Override
    @PublicApi
    public final int hashCode() {
        // This hashCode is on purpose based on the same fields to equals().
        return ((status.hashCode() + 527) * 31) + (success ? 1 : 0);
    }
}
