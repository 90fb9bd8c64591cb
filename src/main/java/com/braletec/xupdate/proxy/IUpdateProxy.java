package com.braletec.xupdate.proxy;

import android.content.Context;

import com.braletec.xupdate.entity.UpdateEntity;
import com.braletec.xupdate.service.OnFileDownloadListener;

/**
 * What the update dialog asks of the updater: its Activity and the apk download.
 */
public interface IUpdateProxy {

    Context getContext();

    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener listener);

    void backgroundDownload();

    void cancelDownload();
}
