/*
 * Checks every signature of an OFD file and returns true only if all of them pass. For each
 * signature it resolves the signature's location and reads that signature's own seal file as an
 * ASN.1 sequence. It validates the certificate in the seal, then the SM2 signature over the signed
 * content. Finally it recomputes an SM3 digest of each referenced file and compares it with the
 * stored check value. The first failing check makes the whole call return false.
 */
package com.zendanix.reader;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.core.basicType.ST_Loc;
import com.zendanix.core.signatures.Signature;
import com.zendanix.core.signatures.Signatures;
import com.zendanix.core.signatures.range.Reference;
import com.zendanix.core.signatures.sig.SignedInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.springframework.util.Base64Utils;

public class SignUtil {
    public static boolean verify(File ofdFile) throws Exception {
        OfdModel ofdModel = OfdModelUtil.getOfdModel(ofdFile);
        // 校验读取工作目录下各签名自己的印章文件，不用模型中的副本
        if (ofdModel.getSignFile() != null) {
            // The directory holding the model's seal copy is deleted before the loop, so every
            // seal file below comes from OfdModelUtil.getSignFile.
            FileUtil.del(ofdModel.getSignFile().getParentFile());
        }
        OFDReader reader = ofdModel.getReader();
        Signatures defaultSignatures = reader.getDefaultSignatures();
        List<Signature> signatures = defaultSignatures.getSignatures();
        for(Signature sign : signatures) {
            ST_Loc baseLoc = sign.getBaseLoc();
            String loc = baseLoc.getLoc();
            // A location that does not already start with the document prefix is made relative to
            // the directory holding the document's signatures list; the change is written back
            // into the signature's own ST_Loc.
            if (!loc.startsWith(OfdImageConfig.DOC_0)){
                ST_Loc defaultDocSignaturesPath = reader.getDefaultDocSignaturesPath();
                baseLoc.setLoc(defaultDocSignaturesPath.parent() + File.separator + baseLoc.getLoc());
            }
            // The signature XML supplies the references and check method; the seal file read below
            // supplies the certificate and signature value.
            SignedInfo sInfo = reader.getSignature(baseLoc).getSignedInfo();
            // This signature's own seal file is read as one ASN.1 sequence. Element 0 is the signed
            // content, element 1 the certificate bytes and element 3 the signature bit string.
            ASN1Sequence datSequence = (ASN1Sequence) new ASN1InputStream(
                    FileUtil.readBytes(OfdModelUtil.getSignFile(reader, baseLoc, loc))).readObject();
            // 被签名的数据
            byte[] toSignData = ((ASN1Sequence) datSequence.getObjectAt(0)).getEncoded();
            byte[] signData = ((DERBitString) datSequence.getObjectAt(3)).getBytes();
            byte[] certData = ((DEROctetString) datSequence.getObjectAt(1)).getOctets();
            // The certificate is checked before the signature bytes, so an invalid certificate
            // returns false without any SM2 verification.
            X509Certificate certificate = CertificateUtils.parseX509Certificate(certData);
            if (!CertificateUtils.verifyCertificate(certificate)){
                return false;
            }
            if (!CertificateUtils.verifySm2Signature(toSignData, signData, certificate)){
                return false;
            }
            // One check method covers every reference of this signature, so the OID is tested
            // again on each loop pass.
            String checkMethod = sInfo.getReferences().getCheckMethod();
            List<Reference> references = sInfo.getReferences().getReferences();
            for (Reference reference : references){
                // SM3 摘要算法 OID
                if ("1.2.156.10197.1.401".equals(checkMethod)) {
                    Digest digest = new SM3Digest();
                    // Both paths are made absolute and normalized before the prefix test; a
                    // FileRef such as "../x" normalizes to a path outside the work directory and
                    // makes the method return false.
                    Path workDir = ofdModel.getWorkDir().toAbsolutePath().normalize();
                    Path refPath = Paths.get(ofdModel.getWorkDir().toString() + File.separator
                            + reference.getFileRef().getLoc()).toAbsolutePath().normalize();
                    if (!refPath.startsWith(workDir)) {
                        return false;
                    }
                    byte[] bytes = FileUtil.readBytes(refPath.toFile());
                    digest.update(bytes, 0, bytes.length);
                    byte[] hash = new byte[digest.getDigestSize()];
                    digest.doFinal(hash, 0);
                    // Both digests are compared as Base64 text, so matching bytes give equal
                    // strings.
                    String code = Base64Utils.encodeToString(hash);
                    byte[] checkValue = reference.getCheckValue();
                    String checkValueCode = Base64.encode(checkValue);

                    if (!checkValueCode.equals(code)){
                        return false;
                    }
                } else {
                    // An unknown check method throws instead of returning false, so callers see an
                    // exception rather than a failed check.
                    throw new RuntimeException("不支持的算法");
                }
            }
        }
        // Reached only when no check failed; a file with an empty signature list also returns
        // true.
        return true;
    }
}
