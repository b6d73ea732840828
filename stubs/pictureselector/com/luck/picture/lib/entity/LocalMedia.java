// Stand-in for the PictureSelector library's LocalMedia: one picked media file.
package com.luck.picture.lib.entity;

/**
 * isCompressed follows compressPath here; the library keeps a separate flag.
 */
public class LocalMedia {
    private final String path;
    private final String pictureType;
    private String compressPath;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }
}
