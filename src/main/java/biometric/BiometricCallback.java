/*
 * Receives BiometricDialog's authentication results; the dialog maps platform error codes to the
 * specific methods and passes unmatched codes to onError.
 */
package biometric;

/**
 * Outcome of a BiometricDialog authentication.
 */
public interface BiometricCallback {
	void onSuccess();

	void onFailed(String errorString);

	void onHelp(int helpIndex, CharSequence helpMessage);

	void onError(int errorId, CharSequence errorMessage);

	void onNotEnrolled();

	void onPermissionDenied();

	void onNotSupported();

	void onCancel();

	void onDismissed();

	void onLockout();
}
