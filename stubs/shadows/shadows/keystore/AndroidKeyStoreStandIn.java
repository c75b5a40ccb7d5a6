package shadows.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stands in for Android's key store ("AndroidKeyStore" provider), which the device installs and
 * Robolectric does not: KeyStore "AndroidKeyStore" holds secret keys by alias in memory, and
 * KeyGenerator "AES" of this provider, initialised with a KeyGenParameterSpec, makes an AES key of the
 * spec's size (256 when unset) and stores it under the spec's alias. The keys are plain JDK keys, so
 * the ciphers of the other providers use them; the user-authentication flag of a spec is kept by the
 * biometric prompt, not by the key. Tests install it with install().
 */
public final class AndroidKeyStoreStandIn extends Provider {

	static final Map<String, Key> KEYS = new ConcurrentHashMap<String, Key>();

	public AndroidKeyStoreStandIn() {
		super("AndroidKeyStore", "1.0", "Android key store stand-in");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
	}

	/** Registers the provider once, and starts with an empty store. */
	public static void install() {
		KEYS.clear();
		if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
	}

	public static final class Store extends KeyStoreSpi {
		@Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
		@Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
		@Override public Certificate engineGetCertificate(String alias) { return null; }
		@Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
		@Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
		@Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
		@Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
		@Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
		@Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
		@Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
		@Override public int engineSize() { return KEYS.size(); }
		@Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
		@Override public boolean engineIsCertificateEntry(String alias) { return false; }
		@Override public String engineGetCertificateAlias(Certificate cert) { return null; }
		@Override public void engineStore(OutputStream stream, char[] password) { }
		@Override public void engineLoad(InputStream stream, char[] password) { }
	}

	public static final class AesGenerator extends KeyGeneratorSpi {
		private KeyGenParameterSpec spec;

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			spec = (KeyGenParameterSpec) params;
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new IllegalStateException("needs a KeyGenParameterSpec");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			throw new IllegalStateException("needs a KeyGenParameterSpec");
		}

		@Override
		protected SecretKey engineGenerateKey() {
			try {
				KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
				aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
				SecretKey key = aes.generateKey();
				KEYS.put(spec.getKeystoreAlias(), key);
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
