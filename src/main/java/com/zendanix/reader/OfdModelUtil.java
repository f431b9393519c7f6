package com.zendanix.reader;

import com.zendanix.config.OfdImageConfig;
import com.zendanix.core.basicStructure.res.OFDResource;
import com.zendanix.core.basicStructure.res.Res;
import com.zendanix.core.basicStructure.res.resources.ColorSpaces;
import com.zendanix.core.basicStructure.res.resources.CompositeGraphicUnits;
import com.zendanix.core.basicStructure.res.resources.DrawParams;
import com.zendanix.core.basicStructure.res.resources.Fonts;
import com.zendanix.core.basicStructure.res.resources.MultiMedias;
import com.zendanix.core.basicType.ST_Loc;
import com.zendanix.core.signatures.Signature;
import com.zendanix.core.signatures.appearance.Seal;
import com.zendanix.core.signatures.sig.SignedInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class OfdModelUtil {



    /**
     * Never throws. Errors are printed and the partly filled model is returned, so callers must
     * null-check every field. Only the first signature is read, and resources load after it, so a
     * signature failure also leaves them unset.
     */
    public static  OfdModel getOfdModel(File ofdFile) {

        OfdModel ofdModel = new OfdModel();
        OFDReader reader;
        try {
            reader = new OFDReader(ofdFile.toPath());

            Path workDir = reader.getWorkDir();
            ofdModel.setWorkDir(workDir);
            ofdModel.setReader(reader);
            ofdModel.setImgPath(reader.getImagePath());
            //获取签章信息
            Signature signature = reader.getDefaultSignatures().getSignatures().get(0);
            //签章存放位置
            ST_Loc baseLoc = signature.getBaseLoc();
            //签章file的位置
            String signaturePath = baseLoc.getLoc();

            //判断是否是版式文档下的的Signatures
            if (!signaturePath.startsWith(OfdImageConfig.DOC_0)) {
                ST_Loc defaultDocSignaturesPath = reader.getDefaultDocSignaturesPath();
                // This rewrites baseLoc in place, so the later baseLoc.parent() sees the rebased
                // location.
                baseLoc.setLoc(defaultDocSignaturesPath.parent() + File.separator + baseLoc.getLoc());
            }
            //签章内容
            SignedInfo sInfo = reader.getSignature(baseLoc).getSignedInfo();
            ST_Loc sealLoc;
            Seal seal = sInfo.getSeal();
            //获取印章文件路径
            if (seal != null) {
                sealLoc = seal.getBaseLoc();
            } else {
                // Without a seal appearance, the signed value location serves as the seal file.
                sealLoc = reader.getSignature(baseLoc).getSignedValue();
            }
            //获取印章文件
            if (null != sealLoc) {
                //判断印章文件是否在版式文档下
                String signFile;
                // This tests signaturePath, captured before baseLoc was rebased, so it matches the
                // earlier branch.
                if (!signaturePath.startsWith(OfdImageConfig.DOC_0)) {
                    //不是在版式文档 则前缀需要加上签章所在的版式文档路径
                    String parent = baseLoc.parent();
                    // Plain string joining, so the result is correct only if parent already begins
                    // with a separator.
                    signFile = workDir + parent + File.separator + sealLoc;
                } else {
                    signFile = workDir + String.valueOf(sealLoc);
                }

                File path = new File(signFile);
                // A seal path escaping the work directory leaves signFile null.
                if (isInside(workDir, path)) {
                    Path tempPath = Files.createTempDirectory("sign-tmp-");
                    String signPath = tempPath + File.separator + path.getName();

                    FileUtils.copyFile(path, new File(signPath));

                    ofdModel.setSignFile(new File(signPath));
                }
            }

            getRes(ofdModel, reader.getRes());

            // Public resources are read only when the document's own resources had no Fonts. They
            // can also replace the other groups set above.
            if (ofdModel.getFonts() == null) {
                getRes(ofdModel, reader.getPublicRes());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ofdModel;
    }

    /**
     * 一个签名的印章文件，取法与getOfdModel相同：有Seal时取其BaseLoc，否则取签名值
     *
     * @param reader        文档
     * @param baseLoc       签名文件的位置，不以"/Doc_0"开头时已加上签名列表所在目录
     * @param signaturePath 签名列表中原来的位置
     * @return 工作目录下的印章文件，在工作目录外时为null
     */
    public static File getSignFile(OFDReader reader, ST_Loc baseLoc, String signaturePath) {
        Seal seal = reader.getSignature(baseLoc).getSignedInfo().getSeal();
        ST_Loc sealLoc = seal != null ? seal.getBaseLoc() : reader.getSignature(baseLoc).getSignedValue();
        String parent = signaturePath.startsWith(OfdImageConfig.DOC_0) ? "" : baseLoc.parent() + File.separator;
        File path = new File(reader.getWorkDir() + parent + sealLoc);
        return isInside(reader.getWorkDir(), path) ? path : null;
    }

    /**
     * normalize() removes "..", and Path.startsWith compares whole name elements, so "/w2/a" is
     * not inside "/w".
     */
    private static boolean isInside(Path base, File file) {
        Path root = base.toAbsolutePath().normalize();
        return file.toPath().toAbsolutePath().normalize().startsWith(root);
    }

    /**
     * Reads only the public resources. No signature or work directory is set.
     */
    public static  OfdModel getSignModel(File ofdFile) {
        OfdModel ofdModel = new OfdModel();
        OFDReader reader;
        try {
            reader = new OFDReader(ofdFile.toPath());
            ofdModel.setReader(reader);
            getRes(ofdModel, reader.getPublicRes());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ofdModel;
    }

    /**
     * For a repeated group name, the last one wins. Unknown names are ignored, and a null name
     * makes the switch throw.
     */
    public static  void getRes(OfdModel ofdModel, Res res) {
        List<OFDResource> resources = res.getResources();
        for (OFDResource ofdResource : resources) {
            String name = ofdResource.getName();
            switch (name) {
                case "ColorSpaces":
                    ofdModel.setColorSpaces(new ColorSpaces(ofdResource));
                    break;
                case "DrawParams":
                    ofdModel.setDrawParams(new DrawParams(ofdResource));
                    break;
                case "Fonts":
                    ofdModel.setFonts(new Fonts(ofdResource));
                    break;
                case "MultiMedias":
                    ofdModel.setMultiMedias(new MultiMedias(ofdResource));
                    break;
                case "CompositeGraphicUnits":
                    ofdModel.setCompositeGraphicUnits(new CompositeGraphicUnits(ofdResource));
                    break;
                default:

            }
        }

    }
}
