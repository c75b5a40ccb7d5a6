package api.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

import api.annotation.PublicApi;
import api.internal.ApiExceptionUtil;

@PublicApi
public class StatusExceptionFactory implements ExceptionFactory {
	@Override
	@NonNull
	public final Exception createException(@NonNull Status status) {
		// Conversion of the status to an exception is left entirely to ApiExceptionUtil.
		return ApiExceptionUtil.fromStatus(status);
	}

}
