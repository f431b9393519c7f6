/*
 * Parses X.509 certificates, checks whether they are inside their validity period, and verifies
 * SM3withSM2 signatures. All three go through one shared BouncyCastle provider instance.
 */
package com.zendanix.reader;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertificateUtils {
    /**
     * Passed directly to each getInstance call, so the provider does not need to be registered
     * with java.security.Security.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    /**
     * 解析X509证书（SM2证书需BouncyCastle）
     *
     * @param certData 证书DER数据
     * @return 证书
     * @throws CertificateException 证书无法解析
     */
    public static X509Certificate parseX509Certificate(byte[] certData) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", PROVIDER);
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certData));
    }

    /**
     * 校验证书是否在有效期内
     *
     * @param certificate 证书
     * @return 在有效期内为true
     */
    public static boolean verifyCertificate(X509Certificate certificate) {
        try {
            // checkValidity compares against the current time; both expired and not-yet-valid
            // certificates throw CertificateException subtypes, and both yield false.
            certificate.checkValidity();
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    /**
     * SM3withSM2 验签
     *
     * @param data        被签名的数据
     * @param signData    DER编码的签名值
     * @param certificate 签名证书
     * @return 验签通过为true
     * @throws GeneralSecurityException 算法或公钥不可用
     */
    public static boolean verifySm2Signature(byte[] data, byte[] signData, X509Certificate certificate)
            throws GeneralSecurityException {
        // The Signature API requires the order initVerify, update, verify. A mismatch returns
        // false, while a signature value that is not well-formed DER can make verify throw
        // SignatureException instead.
        Signature signature = Signature.getInstance("SM3withSM2", PROVIDER);
        signature.initVerify(certificate.getPublicKey());
        signature.update(data);
        return signature.verify(signData);
    }
}
