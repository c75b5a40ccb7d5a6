package stubs.server;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the broker's certificate authority behind the trading server: an issuing CA made at
 * start (RSA 2048, self-signed, JDK and BouncyCastle ASN.1 crypto) that issues certificates for the
 * requests of the apply pages (form KWPXS17C before login, KWPXS10F after it) and checks the login
 * signature of the users it issued one to. The orders' server handler checks theirs with verify.
 *
 * <h3>TR cihoappl (certificate apply, TRADE session, stat 0; logged in or not)</h3>
 * <pre>
 *  request  sUID 10 | sPswd 40 (login password) | sDeviceType 2 | sDeviceID 50 | then CAManager.mid:
 *           Size 4 | context 3072 (the PKCS#10 request of lu_getCSR, Base64)
 *  reply    sEcode 4 ("0000" = issued) | sEMsg 80 (Big5) | Size 4 | context 3072 (the certificate, Base64 DER)
 * </pre>
 * The certificate's subject is CN=the user ID, its serial 8 hex digits (the casn the app sends with a
 * signature); the user's cihogkgc state becomes "0".
 *
 * <h3>Signatures</h3>
 * The app's signature block (CAManager.getSignByteData, lu_getSignByteDataNoLogin) is casn 8 (hex serial) |
 * sgln 6 (signature length) | the SHA256withRSA signature in Base64. The TRADE logon body carries it after
 * i_logon 65 + o_info 256, signing the login ID; a user the server issued a certificate to logs on only
 * with a signature that verifies against it.
 */
public class Certificates {

	public static final String APPLY = "cihoappl";
	private static final int LOGON = 65 + 256;
	private static final AlgorithmIdentifier SHA256_RSA =
			new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);

	private final TradeServer m_server;
	private final KeyPair m_caKey;
	private final X500Name m_caName = new X500Name("CN=Stub Server CA,O=Stub Broker,C=TW");
	private final X509Certificate m_caCert;
	private final SecureRandom m_random = new SecureRandom();
	/** The certificate the server issued last to each user ID. */
	private final Map<String, X509Certificate> m_issued = new ConcurrentHashMap<String, X509Certificate>();

	public Certificates(TradeServer server) {
		m_server = server;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			m_caKey = generator.generateKeyPair();
			m_caCert = certificate(m_caName, SubjectPublicKeyInfo.getInstance(m_caKey.getPublic().getEncoded()),
					BigInteger.ONE, 10 * 365);
		} catch (Exception e) {
			throw new IllegalStateException("cannot make the CA key", e);
		}
		// a user with no certificate yet: cihogkgc answers 40 (未申請憑證), orders check the CA
		TradeServer.User u = server.addUser("B223456789", "1234", "陳小華");
		u.caState = "40";
		u.cafg = "Y";
		u.accounts.put("ACCNS", "F0200\tF0200-2345678P      F0200-2345678 陳小華");
		server.handle(APPLY, this::apply);
	}

	/** The issuing CA's certificate. */
	public X509Certificate caCertificate() {
		return m_caCert;
	}

	/** The certificate issued last to the user, null when none. */
	public X509Certificate issued(String userId) {
		return m_issued.get(userId.trim().toUpperCase());
	}

	/**
	 * True when signBlock (casn 8 | sgln 6 | Base64 signature) is the signature over data by the key of the
	 * certificate this server issued to userId (the serial must be that certificate's).
	 */
	public boolean verify(String userId, byte[] data, byte[] signBlock) {
		if (signBlock == null || signBlock.length <= 14) return false;
		String casn = TradeServer.str(signBlock, 0, 8);
		int len;
		try {
			len = Integer.parseInt(TradeServer.str(signBlock, 8, 6));
		} catch (NumberFormatException e) {
			return false;
		}
		if (len != signBlock.length - 14) return false;
		return verify(userId, casn, data, new String(signBlock, 14, len, StandardCharsets.US_ASCII));
	}

	/** True when signature (Base64 SHA256withRSA) over data verifies against userId's certificate of serial casn. */
	public boolean verify(String userId, String casn, byte[] data, String signature) {
		X509Certificate cert = issued(userId);
		if (cert == null || !cert.getSerialNumber().toString(16).equalsIgnoreCase(casn.trim())) return false;
		try {
			cert.checkValidity();
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(cert.getPublicKey());
			s.update(data);
			return s.verify(Base64.getMimeDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The logon check TradeServer runs after the password: the TRADE logon of a user with an issued
	 * certificate must carry a signature of the login ID; returns the refusal text, or null.
	 */
	String checkLogon(TradeServer.User u, byte[] body) {
		X509Certificate cert = issued(u.id);
		if (cert == null) return null;
		if (body.length <= LOGON) {
			if (body.length > 60 && body[60] != 0) return null; // QUOTE logon (optn char 1): no signature
			m_server.log().add("L " + u.id + " unsigned");
			return "登入失敗，未附憑證簽章";
		}
		byte[] block = java.util.Arrays.copyOfRange(body, LOGON, body.length);
		String id = TradeServer.str(body, 0, 15);
		if (!verify(u.id, id.getBytes(StandardCharsets.UTF_8), block)) {
			m_server.log().add("L " + u.id + " bad signature");
			return "登入失敗，憑證簽章驗證錯誤";
		}
		m_server.log().add("L " + u.id + " signed " + TradeServer.str(block, 0, 8));
		return null;
	}

	/** cihoappl: checks the applicant and the request's own signature, then issues the certificate. */
	private byte[] apply(TradeServer.Session s, byte[] body) throws Exception {
		TradeServer.User u = m_server.user(TradeServer.str(body, 0, 10));
		if (u == null || !u.password.equals(TradeServer.str(body, 10, 40)))
			return reply("0001", u == null ? "查無此用戶，請重新輸入" : "密碼錯誤，請重新輸入", "");
		String csr;
		try {
			int size = Integer.parseInt(TradeServer.str(body, 102, 4));
			csr = TradeServer.str(body, 106, size);
		} catch (NumberFormatException e) {
			csr = "";
		}
		CertificationRequest request;
		try {
			request = CertificationRequest.getInstance(Base64.getMimeDecoder().decode(csr));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
					request.getCertificationRequestInfo().getSubjectPublicKeyInfo().getEncoded()));
			Signature check = Signature.getInstance("SHA256withRSA");
			check.initVerify(key);
			check.update(request.getCertificationRequestInfo().getEncoded("DER"));
			if (!check.verify(request.getSignature().getOctets())) throw new IllegalArgumentException("signature");
		} catch (Exception e) {
			m_server.log().add("CA refused " + u.id);
			return reply("0002", "憑證申請資料錯誤", "");
		}
		// 8 hex digits, as casn carries them
		BigInteger serial = BigInteger.valueOf(0x10000000L + (m_random.nextInt() & 0x6FFFFFFF));
		X509Certificate cert = certificate(new X500Name("CN=" + u.id),
				request.getCertificationRequestInfo().getSubjectPublicKeyInfo(), serial, 365);
		m_issued.put(u.id.toUpperCase(), cert);
		u.caState = "0";
		m_server.log().add("CA issued " + u.id + " " + serial.toString(16).toUpperCase());
		return reply("0000", "憑證申請成功", Base64.getEncoder().encodeToString(cert.getEncoded()));
	}

	private static byte[] reply(String ecode, String msg, String cert) {
		return TradeServer.record(new String[] { ecode, msg, "" + cert.length(), cert }, 4, 80, 4, 3072);
	}

	/** An X.509 v3 certificate for the key, signed by the CA key (the CA's own when subject is the CA). */
	private X509Certificate certificate(X500Name subject, SubjectPublicKeyInfo key, BigInteger serial, int days)
			throws Exception {
		long now = System.currentTimeMillis();
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(serial));
		tbs.setIssuer(m_caName);
		tbs.setSubject(subject);
		tbs.setStartDate(new Time(new Date(now - 86400000L)));
		tbs.setEndDate(new Time(new Date(now + days * 86400000L)));
		tbs.setSubjectPublicKeyInfo(key);
		tbs.setSignature(SHA256_RSA);
		TBSCertificate body = tbs.generateTBSCertificate();
		PrivateKey caKey = m_caKey.getPrivate();
		Signature sign = Signature.getInstance("SHA256withRSA");
		sign.initSign(caKey);
		sign.update(body.getEncoded("DER"));
		byte[] der = new DERSequence(new ASN1Encodable[] { body, SHA256_RSA, new DERBitString(sign.sign()) }).getEncoded("DER");
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}
}
