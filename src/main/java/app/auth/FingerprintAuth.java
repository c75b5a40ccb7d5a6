/*
 * Runs an Android fingerprint scan tied to an AES key in the Android keystore and reports the
 * outcome through AuthResultListener. startListening builds the FingerprintManagerCompat and
 * checks for hardware and enrolled prints. It then uses initCipher to create or reload the key and
 * to prepare an encrypting Cipher, which it wraps as the CryptoObject. The system then calls back
 * into this same object. stopListening sets the cancelled flag before cancelling, so the error
 * callback that follows is ignored. Messages, and the Base64 ciphertext from showEncryptedMessage,
 * appear in dialogs on the app's current activity.
 */
package app.auth;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.mirerix.activity.BaseMyApp;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintAuth extends FingerprintManagerCompat.AuthenticationCallback {

    public FingerprintManagerCompat fingerprintManager;
    public CancellationSignal cancellationSignal;
    /**
     * Set only by stopListening and cleared by startListening for each new scan, so
     * onAuthenticationError can tell a requested cancel from a real error.
     */
    public @VisibleForTesting boolean cancelled;

    public Cipher cipher;
    public KeyStore keyStore;
    public static final String KEY_NAME = "my_key";
    public static final String SECRET_MESSAGE = "Very secret message";

    public static final @VisibleForTesting long ERROR_DELAY_MS = 1600L;
    public static final @VisibleForTesting long SUCCESS_DELAY_MS = 1300L;

    /**
     * The error and success callbacks use this without a null check, so it must be assigned before
     * startListening.
     */
    public AuthResultListener listener;

    public interface AuthResultListener {
        void onSuccess();
        void onFailure();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // A cancel through stopListening also arrives here as an error; the flag keeps that case
        // from showing a dialog or reporting failure.
        if (!cancelled) {
            showMessage(errString);
            listener.onFailure();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A print was read but not recognised; the scan keeps running, so only a dialog appears
        // and the listener is not told.
        showMessage("error");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showMessage(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        listener.onSuccess();
    }

    /**
     * Each call replaces fingerprintManager. If hardware or enrolled prints are missing, or
     * initCipher fails, it returns without scanning and without calling the listener.
     */
    public void startListening() {
        fingerprintManager = FingerprintManagerCompat.from(BaseMyApp.getInstance().getApplicationContext());
        if (!isFingerprintAvailable()) {
            return;
        }
        if (initCipher()) {
            FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            cancellationSignal = new CancellationSignal();
            // Cleared before authenticate so that an error from this new scan is reported even if
            // an earlier scan was stopped.
            cancelled = false;

            fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
        }
    }

    public void stopListening() {
        // Does nothing when no scan is running, and clearing the signal makes a second call a
        // no-op.
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void createKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // AES-CBC with PKCS7 padding, usable only after the user authenticates; the block mode
            // and padding must match the transformation that initCipher requests.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (NoSuchProviderException exception) {
            exception.printStackTrace();
        } catch (InvalidAlgorithmParameterException exception) {
            exception.printStackTrace();
        } catch (KeyStoreException exception) {
            exception.printStackTrace();
        } catch (CertificateException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public final boolean initCipher() {
        try {
            // The key is created only while keyStore is null, so once per instance; later calls
            // reload the keystore and fetch the existing key by KEY_NAME.
            if (keyStore == null) {
                createKey();
            }
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (CertificateException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (UnrecoverableKeyException exception) {
            exception.printStackTrace();
        } catch (KeyStoreException exception) {
            exception.printStackTrace();
        } catch (NoSuchPaddingException exception) {
            exception.printStackTrace();
        } catch (InvalidKeyException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public boolean isFingerprintAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void authenticate(boolean useCrypto) {
        if (useCrypto) {
            // With useCrypto false nothing is displayed, because showResult ignores null.
            showEncryptedMessage();
        } else {
            showResult(null);
        }
    }

    public final void showEncryptedMessage() {
        try {
            byte[] secretBytes = SECRET_MESSAGE.getBytes();
            // Uses the cipher that initCipher prepared, so startListening must have run first.
            byte[] encryptedBytes = cipher.doFinal(secretBytes);
            showResult(encryptedBytes);
        } catch (IllegalBlockSizeException exception) {
            exception.printStackTrace();
        } catch (BadPaddingException exception) {
            exception.printStackTrace();
        }
    }

    public final void showResult(byte[] result) {
        // Null shows no dialog; otherwise the bytes are shown Base64-encoded with DEFAULT flags,
        // which break long output into lines.
        if (result != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BaseMyApp.getInstance().getCurrentActivity(), AlertDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(Base64.encodeToString(result, Base64.DEFAULT));
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            dialog.show();
        }
    }

    public final void showMessage(CharSequence message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseMyApp.getInstance().getCurrentActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage(message);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.show();
    }
}
