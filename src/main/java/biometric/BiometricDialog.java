/*
 * Wraps the platform BiometricPrompt: Builder sets the prompt text and negative button, build()
 * creates the prompt, and authenticate() runs it, turning each platform callback into a
 * BiometricCallback call. The callback is kept in a field so the negative button, wired before
 * authenticate runs, can reach it; dismiss() cancels the running attempt.
 */
package biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.galsaro.securities.R;

/**
 * Biometric prompt (platform BiometricPrompt, API 28+) that reports to a BiometricCallback.
 */
public class BiometricDialog {
	private BiometricPrompt prompt;
	private final Context context;
	private CancellationSignal cancel;
	private BiometricCallback callback;

	/**
	 * Private so instances come only from Builder; authenticate needs the prompt that build()
	 * sets.
	 */
	private BiometricDialog(Context context) {
		this.context = context;
	}

	public void authenticate(BiometricPrompt.CryptoObject crypto, final BiometricCallback callback) {
		this.callback = callback;
		// A fresh signal per attempt; dismiss() cancels it and clears the field, so a second
		// dismiss does nothing.
		cancel = new CancellationSignal();
		BiometricPrompt.AuthenticationCallback platformCallback = new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
				callback.onSuccess();
			}

			@Override
			public void onAuthenticationFailed() {
				callback.onFailed(context.getString(R.string.fingerprint_error));
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
				callback.onHelp(helpCode, helpString);
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				// Both lockout codes share onLockout; a user cancel goes to onDismissed, a system
				// cancel to onCancel.
				switch (errorCode) {
				case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
					callback.onNotEnrolled();
					break;
				case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
				case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
					callback.onNotSupported();
					break;
				case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
					callback.onCancel();
					break;
				case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
					callback.onDismissed();
					break;
				case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
				case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
					callback.onLockout();
					break;
				default:
					callback.onError(errorCode, errString);
				}
			}
		};
		try {
			// Callbacks run on the main executor; a SecurityException is reported through
			// onPermissionDenied rather than propagated.
			prompt.authenticate(crypto, cancel, context.getMainExecutor(), platformCallback);
		} catch (SecurityException e) {
			callback.onPermissionDenied();
		}
	}

	public void dismiss() {
		if (cancel != null) {
			cancel.cancel();
			cancel = null;
		}
	}

	public static class Builder {
		private final Context context;
		private final BiometricPrompt.Builder builder;
		private final BiometricDialog built;

		public Builder(Context context) {
			this.context = context;
			this.builder = new BiometricPrompt.Builder(context);
			// Created up front so the negative-button listener can refer to it before build().
			this.built = new BiometricDialog(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setSubtitle(String subtitle) {
			builder.setSubtitle(subtitle);
			return this;
		}

		public Builder setDescription(String description) {
			builder.setDescription(description);
			return this;
		}

		/** The negative button cancels: the callback hears onCancel. */
		public Builder setNegativeButtonText(String text) {
			builder.setNegativeButton(text, context.getMainExecutor(), (dialog, which) -> {
				// The callback is null until authenticate runs, so an earlier press is ignored.
				if (built.callback != null) {
					built.callback.onCancel();
				}
			});
			return this;
		}

		public BiometricDialog build() {
			// Each build() call makes a new prompt but returns the same dialog.
			built.prompt = builder.build();
			return built;
		}
	}
}
