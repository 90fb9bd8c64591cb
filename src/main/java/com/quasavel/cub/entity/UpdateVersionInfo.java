/*
 * Version check response holding code, msg and a DataBean that describes the offered build; only
 * code and data have getters.
 */
package com.quasavel.cub.entity;

import java.io.Serializable;

/**
 * 版本更新信息 {code, msg, data}
 */
public class UpdateVersionInfo implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Build offered by the server: whether the update is forced, its version code and name, the
     * change log, and the apk address and size.
     */
    public static class DataBean implements Serializable {
        private boolean force;
        /**
         * An int, unlike versionName, so two builds can be compared numerically.
         */
        private int versionCode;
        private String versionName;
        private String updateLog;
        private String apkUrl;
        /** 安装包大小(KB) */
        private long apkSize;

        public boolean isForce() {
            return force;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateLog() {
            return updateLog;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public long getApkSize() {
            return apkSize;
        }
    }
}
