package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

import javax.crypto.Cipher;

import signal.IndicatorSettings;

/**
 * Fingerprint authentication through the platform FingerprintManager (API 23-28 path of
 * BaseActivity). getInstance returns null when the device has no fingerprint service.
 */
@SuppressWarnings("deprecation")
public class FingerprintHelper {
	private final FingerprintManager manager;

	private FingerprintHelper(FingerprintManager manager) {
		this.manager = manager;
	}

	public static FingerprintHelper getInstance(Context context) {
		FingerprintManager manager = context.getSystemService(FingerprintManager.class);
		return manager == null ? null : new FingerprintHelper(manager);
	}

	/** Hardware present and at least one fingerprint enrolled. */
	public boolean isAvailable() {
		return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
	}

	public void authenticate(CipherCrypto crypto, int flags, IndicatorSettings cancel, final AuthCallback callback, Handler handler) {
		FingerprintManager.CryptoObject cryptoObject = crypto.cipher == null ? null : new FingerprintManager.CryptoObject(crypto.cipher);
		manager.authenticate(cryptoObject, cancel.getSignal(), flags, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				callback.onError(errorCode, errString);
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				callback.onSuccess(new AuthResult());
			}
		}, handler);
	}

	public static class CipherCrypto {
		public final Cipher cipher;

		public CipherCrypto(Cipher cipher) {
			this.cipher = cipher;
		}
	}

	/** The outcome handed to AuthCallback.onSuccess (the caller keeps its own Cipher). */
	public static class AuthResult {
	}

	public interface AuthCallback {
		void onSuccess(AuthResult result);

		void onError(int code, CharSequence reason);
	}
}
