package com.braletec.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    /**
     * Pictures only; the one kind this picker lists.
     */
    public static int ofImage() {
        return 1;
    }
}
