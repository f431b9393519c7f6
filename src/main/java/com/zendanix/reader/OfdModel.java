/*
 * Holds what was read from one OFD file: the open reader, its parsed resource groups, the image
 * path, a copied seal file and the work directory. OfdModelUtil creates an instance and fills it
 * through the setters. Nothing is checked or derived here, so each field stays null until some
 * caller sets it.
 */
package com.zendanix.reader;

import com.zendanix.core.basicStructure.res.resources.ColorSpaces;
import com.zendanix.core.basicStructure.res.resources.CompositeGraphicUnits;
import com.zendanix.core.basicStructure.res.resources.DrawParams;
import com.zendanix.core.basicStructure.res.resources.Fonts;
import com.zendanix.core.basicStructure.res.resources.MultiMedias;

import java.io.File;
import java.nio.file.Path;

public class OfdModel {
    private OFDReader reader;
    /**
     * The five resource fields are filled by OfdModelUtil.getRes, one per matching resource name;
     * a second getRes call replaces any group it finds again.
     */
    private ColorSpaces colorSpaces;
    private DrawParams drawParams;
    private Fonts fonts;
    private MultiMedias multiMedias;
    private CompositeGraphicUnits compositeGraphicUnits;

    private String imgPath;
    /**
     * getOfdModel sets this to a copy in a fresh temporary directory, not to the seal file inside
     * the work directory.
     */
    private File signFile;
    /**
     * getSignModel leaves this null; only getOfdModel sets it.
     */
    private Path workDir;


    public OFDReader getReader() {
        return reader;
    }

    public void setReader(OFDReader reader) {
        this.reader = reader;
    }

    public ColorSpaces getColorSpaces() {
        return colorSpaces;
    }

    public void setColorSpaces(ColorSpaces colorSpaces) {
        this.colorSpaces = colorSpaces;
    }

    public DrawParams getDrawParams() {
        return drawParams;
    }

    public void setDrawParams(DrawParams drawParams) {
        this.drawParams = drawParams;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public void setFonts(Fonts fonts) {
        this.fonts = fonts;
    }

    public MultiMedias getMultiMedias() {
        return multiMedias;
    }

    public void setMultiMedias(MultiMedias multiMedias) {
        this.multiMedias = multiMedias;
    }

    public CompositeGraphicUnits getCompositeGraphicUnits() {
        return compositeGraphicUnits;
    }

    public void setCompositeGraphicUnits(CompositeGraphicUnits compositeGraphicUnits) {
        this.compositeGraphicUnits = compositeGraphicUnits;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public File getSignFile() {
        return signFile;
    }

    public void setSignFile(File signFile) {
        this.signFile = signFile;
    }

    public Path getWorkDir() {
        return workDir;
    }

    public void setWorkDir(Path workDir) {
        this.workDir = workDir;
    }
}
