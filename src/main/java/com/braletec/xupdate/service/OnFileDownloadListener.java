/*
 * Callbacks for a file download's start, progress, completion and error.
 */
package com.braletec.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {

    void onStart();

    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
