package com.braletec.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked picture: its file and, when it was compressed, the smaller copy.
 */
public class LocalMedia implements Serializable {

    private final String mPath;
    private String mCompressPath;

    public LocalMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isCompressed() {
        return mCompressPath != null;
    }

    public String getCompressPath() {
        return mCompressPath;
    }

    public void setCompressPath(String compressPath) {
        mCompressPath = compressPath;
    }

    /**
     * This picker does not crop, so there is never a cut copy.
     */
    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }
}
