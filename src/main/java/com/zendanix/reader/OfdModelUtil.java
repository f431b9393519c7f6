/*
 * Builds an OfdModel from an OFD file. getOfdModel opens the reader, stores its work directory and
 * image path, and resolves the first signature's location. It then asks getSignFile for the seal
 * file, which isInside confines to the work directory, and copies that file to a temporary
 * directory. Last it loads resources with getRes, falling back to public resources when no Fonts
 * group was found. getSignModel loads only the public resources, and both methods print any
 * exception and return the model as filled up to that point.
 */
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class OfdModelUtil {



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
                // A location not under DOC_0 is taken as relative to the directory of the
                // signatures list, so that directory is prefixed. baseLoc is changed in place,
                // while signaturePath keeps the old value that getSignFile tests.
                ST_Loc defaultDocSignaturesPath = reader.getDefaultDocSignaturesPath();
                baseLoc.setLoc(defaultDocSignaturesPath.parent() + File.separator + baseLoc.getLoc());
            }
            //印章文件，没有或在工作目录外时为null
            File path = getSignFile(reader, baseLoc, signaturePath);
            if (path != null) {
                // Each call makes a new temporary directory and copies the seal there under its
                // own file name.
                Path tempPath = Files.createTempDirectory("sign-tmp-");
                String signPath = tempPath + File.separator + path.getName();

                FileUtils.copyFile(path, new File(signPath));

                ofdModel.setSignFile(new File(signPath));
            }

            getRes(ofdModel, reader.getRes());

            // Public resources are read only when the document's own resources had no Fonts group,
            // and any group found there replaces the one already set.
            if (ofdModel.getFonts() == null) {
                getRes(ofdModel, reader.getPublicRes());

            }

        } catch (Exception e) {
            // For example, a file with no signatures fails at get(0) and returns a model with
            // reader, work directory and image path but no resources, since getRes runs later.
            e.printStackTrace();
        }
        return ofdModel;
    }

    /**
     * 一个签名的印章文件：有Seal时取其BaseLoc，否则以签名值作为印章文件
     *
     * @param reader        文档
     * @param baseLoc       签名文件的位置，不以"/Doc_0"开头时已加上签名列表所在目录
     * @param signaturePath 签名列表中原来的位置
     * @return 工作目录下的印章文件，没有印章位置或在工作目录外时为null
     */
    public static File getSignFile(OFDReader reader, ST_Loc baseLoc, String signaturePath) {
        Seal seal = reader.getSignature(baseLoc).getSignedInfo().getSeal();
        ST_Loc sealLoc = seal != null ? seal.getBaseLoc() : reader.getSignature(baseLoc).getSignedValue();
        if (sealLoc == null) {
            return null;
        }
        // 签名列表不在版式文档下时，前缀加上签名文件所在的目录（按改写前的位置判断）
        String parent = signaturePath.startsWith(OfdImageConfig.DOC_0) ? "" : baseLoc.parent() + File.separator;
        // A location that climbs out with ".." normalizes to a path outside the work directory and
        // yields null.
        File path = new File(reader.getWorkDir() + parent + sealLoc);
        return isInside(reader.getWorkDir(), path) ? path : null;
    }

    /**
     * Both paths are made absolute and normalized before comparing, so "/w/Doc_0/../../x" becomes
     * "/x" and fails. Path.startsWith compares whole names, so "/w2" is not inside "/w".
     */
    private static boolean isInside(Path base, File file) {
        Path root = base.toAbsolutePath().normalize();
        return file.toPath().toAbsolutePath().normalize().startsWith(root);
    }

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
     * Resource entries are matched by exact name; unknown names are skipped and a repeated name
     * keeps the last entry.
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
