/*
 * Parsed version data with chainable setters, filled by an IUpdateParser. The download url and
 * size go into a DownloadEntity created with the object, so getDownLoadEntity never returns null,
 * and DefaultUpdateProxy later sets its cache folder on it before the dialog shows.
 */
package com.braletec.xupdate.entity;

/**
 * One version offered by the server.
 */
public class UpdateEntity {

    private boolean mIsIgnorable;
    private boolean mIsForce;
    /**
     * True for a check the user asked for: an ignored version is offered again.
     */
    private boolean mIsTakeUpdate;
    /**
     * Compared with the installed versionCode; only a strictly larger value is offered.
     */
    private int mVersionCode;
    /**
     * Also the key that the ignore-version check looks up.
     */
    private String mVersionName;
    private String mUpdateContent;
    /**
     * Final and created with the entity, so the url, the size and the cache folder all end up on
     * this same object.
     */
    private final DownloadEntity mDownloadEntity = new DownloadEntity();

    public boolean isIgnorable() {
        return mIsIgnorable;
    }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        mIsIgnorable = isIgnorable;
        return this;
    }

    public boolean isForce() {
        return mIsForce;
    }

    public UpdateEntity setForce(boolean force) {
        mIsForce = force;
        return this;
    }

    public boolean isTakeUpdate() {
        return mIsTakeUpdate;
    }

    public UpdateEntity setmIsTakeUpdate(boolean isTakeUpdate) {
        mIsTakeUpdate = isTakeUpdate;
        return this;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
        return this;
    }

    /**
     * Forwards to the embedded DownloadEntity; this entity keeps no copy of the url.
     */
    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadEntity.setDownloadUrl(downloadUrl);
        return this;
    }

    public UpdateEntity setSize(long size) {
        mDownloadEntity.setSize(size);
        return this;
    }

    public DownloadEntity getDownLoadEntity() {
        return mDownloadEntity;
    }
}
