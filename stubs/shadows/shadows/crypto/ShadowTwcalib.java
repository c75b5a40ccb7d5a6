// Robolectric shadow standing in for the native TWCA certificate library behind
// com.welnotix.crypto.twcalib (libtwcajniV10140U20180601.so, not available here). The natives
// CAManager reaches are done in Java with JDK RSA/SHA-256 and BouncyCastle ASN.1:
// - MakePKCS10: PKCS#10 request (SHA256withRSA) -> getCSR (Base64 DER); the private key is kept
//   encrypted with the PIN as the key set (getKeySet):
//   "TWKS1:" b64(salt) ":" b64(iv) ":" b64(AES-GCM(PBKDF2-SHA256(pin,salt), PKCS#8)) [":" b64(cert DER)]
// - ImportCert(cert, pin, keySet, flags): joins the issued certificate to the key set (the public
//   key must match); LoadRSAKey(keySet, pin) opens it; ParseX509Cert reads a certificate.
// - PKCS1Sign: SHA256withRSA, getSignature = Base64; PKCS7Sign: CMS SignedData with the data
//   attached, getP7Signature = Base64 DER.
// - getCN/getSN/getHexSN/getSubject/getIssuer/getCert/getNotbefore/getNotafter (GMT yyyyMMddHHmmss).
// Errors use the library codes (0x7003 PIN, 0x7004 key data, 0x7005 certificate, 0x7006 plain text).
package shadows.crypto;

import android.util.Base64;

import com.welnotix.crypto.twcalib;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(value = twcalib.class, isInAndroidSdk = false)
public class ShadowTwcalib {
	static final int ERROR_KEYLENGTH = 0x7001, ERROR_CN = 0x7002, ERROR_PIN = 0x7003,
			ERROR_KEYDATA = 0x7004, ERROR_CERTDATA = 0x7005, ERROR_PLAINTEXT = 0x7006;
	private static final String KEYSET_TAG = "TWKS1";

	private PrivateKey privateKey;
	private X509Certificate cert;
	private String keySet = "", csr = "", signature = "", p7Signature = "";

	@Implementation
	protected int MakePKCS10(byte[] modulus, byte[] publicExponent, byte[] privateExponent, byte[] primeP,
			byte[] primeQ, byte[] primeExponentP, byte[] primeExponentQ, byte[] crtCoefficient, int keySize,
			String subject, String pin) {
		if (keySize < 1024)
			return ERROR_KEYLENGTH;
		if (pin == null || pin.length() == 0)
			return ERROR_PIN;
		X500Name name;
		try {
			name = subjectName(subject);
		} catch (Exception e) {
			return ERROR_CN;
		}
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			BigInteger n = new BigInteger(modulus), e = new BigInteger(publicExponent);
			PrivateKey key = factory.generatePrivate(new RSAPrivateCrtKeySpec(n, e, new BigInteger(privateExponent),
					new BigInteger(primeP), new BigInteger(primeQ), new BigInteger(primeExponentP),
					new BigInteger(primeExponentQ), new BigInteger(crtCoefficient)));
			RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(new RSAPublicKeySpec(n, e));
			CertificationRequestInfo info = new CertificationRequestInfo(name,
					SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()), new DERSet());
			AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
			byte[] sig = sign(key, info.getEncoded("DER"));
			csr = b64(new CertificationRequest(info, alg, new DERBitString(sig)).getEncoded("DER"));
			keySet = sealKey(key, pin);
			privateKey = key;
			return 0;
		} catch (Exception ex) {
			return ERROR_KEYDATA;
		}
	}

	@Implementation
	protected int ImportCert(String certificate, String pin, String keyData, int flags) {
		X509Certificate x509 = parseCert(certificate);
		if (x509 == null)
			return ERROR_CERTDATA;
		int ret = openKey(keyData, pin);
		if (ret != 0)
			return ret;
		if (!((RSAPublicKey) x509.getPublicKey()).getModulus().equals(((RSAPrivateCrtKey) privateKey).getModulus()))
			return ERROR_CERTDATA;
		try {
			String[] parts = keyData.split(":");
			keySet = parts[0] + ":" + parts[1] + ":" + parts[2] + ":" + parts[3] + ":" + b64(x509.getEncoded());
		} catch (Exception e) {
			return ERROR_CERTDATA;
		}
		cert = x509;
		return 0;
	}

	@Implementation
	protected int LoadRSAKey(String keyData, String pin) {
		int ret = openKey(keyData, pin);
		if (ret != 0)
			return ret;
		String[] parts = keyData.split(":");
		if (parts.length > 4) {
			X509Certificate x509 = parseCert(parts[4]);
			if (x509 == null)
				return ERROR_CERTDATA;
			cert = x509;
		}
		keySet = keyData;
		return 0;
	}

	@Implementation
	protected int ParseX509Cert(String certificate) {
		X509Certificate x509 = parseCert(certificate);
		if (x509 == null)
			return ERROR_CERTDATA;
		cert = x509;
		return 0;
	}

	@Implementation
	protected int PKCS1Sign(byte[] data) {
		if (privateKey == null)
			return ERROR_KEYDATA;
		if (data == null || data.length == 0)
			return ERROR_PLAINTEXT;
		try {
			signature = b64(sign(privateKey, data));
			return 0;
		} catch (Exception e) {
			return ERROR_KEYDATA;
		}
	}

	@Implementation
	protected int PKCS7Sign(byte[] data, int flags) {
		if (privateKey == null)
			return ERROR_KEYDATA;
		if (cert == null)
			return ERROR_CERTDATA;
		if (data == null || data.length == 0)
			return ERROR_PLAINTEXT;
		try {
			// CMS (RFC 5652) SignedData, written with the plain ASN.1 types of bcprov
			Certificate bcCert = Certificate.getInstance(cert.getEncoded());
			AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
			ASN1ObjectIdentifier dataOid = PKCSObjectIdentifiers.data;
			DERSet signedAttrs = new DERSet(new ASN1Encodable[] {
					attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, dataOid),
					attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERUTCTime(new Date())),
					attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest,
							new DEROctetString(MessageDigest.getInstance("SHA-256").digest(data)))});
			byte[] sig = sign(privateKey, signedAttrs.getEncoded("DER"));
			DERSequence signer = new DERSequence(new ASN1Encodable[] {
					new ASN1Integer(1),
					new DERSequence(new ASN1Encodable[] {bcCert.getIssuer(), bcCert.getSerialNumber()}),
					sha256,
					new DERTaggedObject(false, 0, signedAttrs),
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
					new DEROctetString(sig)});
			DERSequence signed = new DERSequence(new ASN1Encodable[] {
					new ASN1Integer(1),
					new DERSet(sha256),
					new DERSequence(new ASN1Encodable[] {dataOid, new DERTaggedObject(true, 0, new DEROctetString(data))}),
					new DERTaggedObject(false, 0, new DERSet(bcCert)),
					new DERSet(signer)});
			DERSequence contentInfo = new DERSequence(new ASN1Encodable[] {
					PKCSObjectIdentifiers.signedData, new DERTaggedObject(true, 0, signed)});
			p7Signature = b64(contentInfo.getEncoded("DER"));
			return 0;
		} catch (Exception e) {
			return ERROR_KEYDATA;
		}
	}

	@Implementation
	protected String getCN() {
		if (cert == null)
			return "";
		RDN[] cn = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN);
		return cn.length == 0 ? "" : cn[0].getFirst().getValue().toString();
	}

	@Implementation
	protected String getSN() {
		return cert == null ? "" : cert.getSerialNumber().toString();
	}

	@Implementation
	protected String getHexSN() {
		return cert == null ? "" : cert.getSerialNumber().toString(16).toUpperCase();
	}

	@Implementation
	protected String getCert() {
		try {
			return cert == null ? "" : b64(cert.getEncoded());
		} catch (Exception e) {
			return "";
		}
	}

	@Implementation
	protected String getSubject() {
		return cert == null ? "" : cert.getSubjectX500Principal().getName();
	}

	@Implementation
	protected String getIssuer() {
		return cert == null ? "" : cert.getIssuerX500Principal().getName();
	}

	@Implementation
	protected String getNotbefore() {
		return cert == null ? "" : gmt(cert.getNotBefore());
	}

	@Implementation
	protected String getNotafter() {
		return cert == null ? "" : gmt(cert.getNotAfter());
	}

	@Implementation
	protected String getKeySet() {
		return keySet;
	}

	@Implementation
	protected String getCSR() {
		return csr;
	}

	@Implementation
	protected String getSignature() {
		return signature;
	}

	@Implementation
	protected String getP7Signature() {
		return p7Signature;
	}

	@Implementation
	protected String getVersion() {
		return "V10140U20180601";
	}

	private static DERSequence attribute(ASN1ObjectIdentifier type, ASN1Encodable value) {
		return new DERSequence(new ASN1Encodable[] {type, new DERSet(value)});
	}

	private static X500Name subjectName(String subject) {
		String s = subject == null ? "" : subject.trim();
		if (s.equals("") || s.matches("(?i)CN=\\s*")) // the app asks with an empty CN ("CN=")
			return new X500Name(new RDN[] {new RDN(BCStyle.CN, new DERUTF8String(""))});
		return new X500Name(BCStyle.INSTANCE, s);
	}

	private int openKey(String keyData, String pin) {
		if (keyData == null || !keyData.startsWith(KEYSET_TAG + ":"))
			return ERROR_KEYDATA;
		String[] parts = keyData.split(":");
		if (parts.length < 4)
			return ERROR_KEYDATA;
		byte[] pkcs8;
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, unb64(parts[1])), new GCMParameterSpec(128, unb64(parts[2])));
			pkcs8 = cipher.doFinal(unb64(parts[3]));
		} catch (Exception e) {
			return ERROR_PIN;
		}
		try {
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
			return 0;
		} catch (Exception e) {
			return ERROR_KEYDATA;
		}
	}

	private static String sealKey(PrivateKey key, String pin) throws Exception {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[16], iv = new byte[12];
		random.nextBytes(salt);
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new GCMParameterSpec(128, iv));
		return KEYSET_TAG + ":" + b64(salt) + ":" + b64(iv) + ":" + b64(cipher.doFinal(key.getEncoded()));
	}

	private static SecretKeySpec pinKey(String pin, byte[] salt) throws Exception {
		byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec((pin == null ? "" : pin).toCharArray(), salt, 10000, 256)).getEncoded();
		return new SecretKeySpec(k, "AES");
	}

	private static X509Certificate parseCert(String text) {
		if (text == null)
			return null;
		try {
			String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(unb64(body)));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(data);
		return s.sign();
	}

	private static String gmt(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(date);
	}

	private static String b64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static byte[] unb64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
