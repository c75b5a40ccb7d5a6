/*
 * The tests call CAManager in the order the CA form's script does: lu_InitCAbf with the user ID,
 * lu_InitCA, then lu_MakeCSR for a 2048-bit key. Next comes lu_ImportCert with a certificate that
 * the issue helper signs over the request's public key. The key set is stored through
 * SetupManager, read back by lu_LoadRSAKey and used by getSignByteData, and signs checks the
 * signatures against the certificate. Other cases cover a missing certificate, a wrong PIN, bad
 * certificate text and unsigned page text.
 */
package com.mirerix.common.manager.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.gphone.activity.MainActivity;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Vector;

/** Certificate application (CSR), import and order signing, as the CA form's script drives CAManager. */
@RunWith(RobolectricTestRunner.class)
public class CAManagerTest {
	/**
	 * issue puts this ID in the certificate subject's CN, and the signing calls are made for the
	 * same ID.
	 */
	private static final String ID = "A123456789";
	private CAManager ca;

	@Before
	public void startApp() {
		Robolectric.buildActivity(MainActivity.class).create();
		ca = BaseMyApp.getInstance().getCAManager();
	}

	@Test
	public void appliedCertificateSignsOrdersForItsAccount() throws Exception {
		ca.lu_InitCAbf(ID);
		ca.lu_InitCA();
		// A return of 0 means the request was made.
		assertEquals(0, ca.lu_MakeCSR(2048, ""));
		byte[] cert = issue(ca.lu_getCSR(), new BigInteger("1A2B3C4D", 16));
		// The certificate goes in as unwrapped Base64 together with the key set from lu_MakeCSR
		// and the key size. A return of 0 means it was accepted.
		assertEquals(0, ca.lu_ImportCert(Base64.encodeToString(cert, Base64.NO_WRAP), "", ca.lu_getKeySet(), 2048));
		// The key set is read after the import, because lu_LoadRSAKey is expected to report the
		// imported certificate's serial from it.
		String keySet = ca.lu_getKeySet();
		// getSignByteData takes no key set, so the key set is stored under KEY_CA_KEYSET before
		// signing.
		BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(SaveKey.KEY_CA_KEYSET, keySet, false);

		// Entry 0 is the subject ID and entry 2 the serial in uppercase hex, matching the
		// BigInteger passed to issue.
		LuaArray info = (LuaArray) ca.lu_LoadRSAKey(keySet, "");
		assertEquals(ID, info.lu_get(0));
		assertEquals("1A2B3C4D", info.lu_get(2));
		ca.lu_InitCAed();
		ca.lu_SetCAState("0");

		Vector<byte[]> out = new Vector<byte[]>();
		// An empty string means no error. The single output block holds the serial padded to 8
		// bytes, the signature length padded to 6, then the Base64 signature from offset 14.
		assertEquals("", ca.getSignByteData("ORDER".getBytes(), out, ID));
		byte[] signed = out.get(0);
		assertEquals("1A2B3C4D", new String(signed, 0, 8).trim());
		String signature = new String(signed, 14, signed.length - 14);
		// The length field covers bytes 8 to 13 and must equal the length of everything from
		// offset 14.
		assertEquals(signature.length(), Integer.parseInt(new String(signed, 8, 6).trim()));
		assertTrue(signs(cert, "ORDER", signature));
	}

	@Test
	public void aLoadedKeySetSignsTheCertificateRequest() throws Exception {
		ca.lu_InitCAbf(ID);
		ca.lu_InitCA();
		ca.lu_MakeCSR(2048, "");
		String csr = ca.lu_getCSR();
		byte[] cert = issue(csr, BigInteger.TEN);
		ca.lu_ImportCert(Base64.encodeToString(cert, Base64.NO_WRAP), "", ca.lu_getKeySet(), 2048);

		// lu_getSignCSR returns Base64 of the Base64 signature, so one decode gives the text that
		// signs() decodes. The text signed is the CSR string itself.
		String signature = new String(Base64.decode(ca.lu_getSignCSR(ca.lu_getKeySet()), Base64.DEFAULT));
		assertTrue(signs(cert, csr, signature));
	}

	@Test
	public void noCertificateOrAWrongPinIsReported() {
		ca.lu_SetCAState("0");
		// With no certificate imported, signing for an ID returns the message for state code 40.
		assertEquals(ca.CAStateCode(40), ca.getSignByteData("ORDER".getBytes(), new Vector<byte[]>(), "B987654321"));

		ca.lu_InitCAbf(ID);
		ca.lu_InitCA();
		ca.lu_MakeCSR(2048, "");
		// A wrong PIN yields an empty array rather than the certificate details.
		assertEquals(0, ((LuaArray) ca.lu_LoadRSAKey(ca.lu_getKeySet(), "not-the-pin")).lu_size());
		// Text that is not a certificate makes the import return 0x7005.
		assertEquals(0x7005, ca.lu_ImportCert("not a certificate", "", ca.lu_getKeySet(), 2048));
	}

	@Test
	public void withoutTheCaCheckTheWebPageTextGoesOutUnsigned() throws Exception {
		// With the order CA check off, the UTF-16LE bytes are decoded and the page text is
		// returned unsigned.
		BaseMyApp.getInstance().getAccountManager().setOrderCheckCA(false);
		Vector<String> out = new Vector<String>();
		assertEquals("", ca.getSignP7ByteData("約定書 page".getBytes("UTF-16LE"), out, ID));
		assertEquals("約定書 page", out.get(0));
	}

	/** The certificate authority's side: a certificate for the request, CN = the user's ID. */
	private static byte[] issue(String csr, BigInteger serial) throws Exception {
		// The CSR arrives as Base64 DER, and only its subject public key is carried into the
		// certificate.
		CertificationRequest request = CertificationRequest.getInstance(Base64.decode(csr, Base64.DEFAULT));
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		// The CA key signs only the certificate body. signs() verifies with the certificate's
		// subject key, so this key is not used again.
		KeyPair caKey = generator.generateKeyPair();
		AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(serial));
		tbs.setIssuer(new X500Name("CN=Test CA,O=TWCA"));
		tbs.setSubject(new X500Name("CN=" + ID));
		// Validity starts one day (86400000 ms) before now, so the certificate is already valid
		// when it is parsed and checked, and it ends 365 days after now.
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
		tbs.setSubjectPublicKeyInfo(request.getCertificationRequestInfo().getSubjectPublicKeyInfo());
		tbs.setSignature(sha256Rsa);
		TBSCertificate body = tbs.generateTBSCertificate();
		Signature sign = Signature.getInstance("SHA256withRSA");
		sign.initSign(caKey.getPrivate());
		sign.update(body.getEncoded("DER"));
		// An X.509 certificate is the DER sequence of the body, the signature algorithm and the
		// signature bits.
		return new DERSequence(new ASN1Encodable[] {body, sha256Rsa, new DERBitString(sign.sign())}).getEncoded("DER");
	}

	/** Whether the Base64 signature is SHA256withRSA over the text by the certificate's key. */
	private static boolean signs(byte[] cert, String text, String signature) throws Exception {
		Signature verify = Signature.getInstance("SHA256withRSA");
		// The certificate's public key is the one the CSR carried. A passing check therefore shows
		// that CAManager signed with the private key it made.
		verify.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert)));
		verify.update(text.getBytes());
		return verify.verify(Base64.decode(signature, Base64.DEFAULT));
	}
}
