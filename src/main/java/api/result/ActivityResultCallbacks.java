package api.result;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.annotations.PublicApi;

public abstract class ActivityResultCallbacks<R extends Result> extends ResultCallbacks<R> {
    public final int requestCode;
    public final Activity activity;

    public ActivityResultCallbacks(@NonNull final Activity activity, final int requestCode) {
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public abstract void onError(@NonNull final Status status);

    @Override
    public abstract void onSuccess(@NonNull final R result);

    @Override
    @PublicApi
    public final void onFailure(@NonNull Status status) {
        // When the status has a resolution, it is started for requestCode and onError is skipped.
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
                return;
            } catch (IntentSender.SendIntentException ex) {
                // If the resolution cannot be sent, onError receives a new INTERNAL_ERROR status
                // instead of the original status.
                onError(new Status(CommonStatusCodes.INTERNAL_ERROR));
                return;
            }
        }
        onError(status);
    }
}
