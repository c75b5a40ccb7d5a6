package api.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

import com.google.firebase.annotations.PublicApi;

@PublicApi
public class StatusExceptionFactory implements StatusExceptionMapper {
	@Override
	@NonNull
	public final Exception getException(@NonNull Status status) {
		// Conversion of the status to an exception is left entirely to ApiExceptionUtil.
		return ApiExceptionUtil.fromStatus(status);
	}

}
