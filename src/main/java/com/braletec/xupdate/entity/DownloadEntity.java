package com.braletec.xupdate.entity;

/**
 * Where the apk comes from and how big it is (size in KB, as the server sends it).
 */
public class DownloadEntity {

    private String mDownloadUrl;
    private long mSize;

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
}
