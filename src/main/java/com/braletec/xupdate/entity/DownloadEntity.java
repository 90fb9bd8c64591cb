package com.braletec.xupdate.entity;

import java.io.File;

/**
 * Where the apk comes from and how big it is (size in KB, as the server sends it).
 */
public class DownloadEntity {

    private String mDownloadUrl;
    private long mSize;
    private File mCacheDir;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public long getSize() {
        return mSize;
    }

    public DownloadEntity setSize(long size) {
        mSize = size;
        return this;
    }

    /**
     * The folder the apk is written to, one the FileProvider shares.
     */
    public File getCacheDir() {
        return mCacheDir;
    }

    public DownloadEntity setCacheDir(File cacheDir) {
        mCacheDir = cacheDir;
        return this;
    }
}
