/*
 * Mutable holder for one print layout: paper and photo sizes, copies across and down, dpi,
 * orientation and a folder name. EditPhotoActivity uses the photo width and height as the crop
 * aspect ratio.
 */
package com.evmeto.tsstudio;

public class MSetting {

    enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    public int paperHeightInDP;
    public int paperWidthInDP;
    public Orientation orientation;
    public int maxCopies;
    public int photoHeightInDP;
    public int photoWidthInDP;
    public int copyHorizontal;
    public int copyVertical;
    public int dpi;
    public String folderName;
    public boolean isCustom;

    /**
     * The parameters start with folderName and give each height before its width, which differs
     * from the field order; swapping them would silently exchange the dimensions.
     */
    public MSetting(String folderName, int paperHeightInDP, int paperWidthInDP, Orientation orientation, int maxCopies, int photoHeightInDP, int photoWidthInDP, int copyHorizontal, int copyVertical, int dpi, boolean isCustom) {
        this.paperHeightInDP = paperHeightInDP;
        this.paperWidthInDP = paperWidthInDP;
        this.orientation = orientation;
        this.maxCopies = maxCopies;
        this.photoHeightInDP = photoHeightInDP;
        this.photoWidthInDP = photoWidthInDP;
        this.copyHorizontal = copyHorizontal;
        this.copyVertical = copyVertical;
        this.dpi = dpi;
        this.folderName = folderName;
        this.isCustom = isCustom;
    }
}
