/*
 * checkVersion fetches the url on OkHttp's threads, parses the body with the given parser, then on
 * the main thread checks shouldPrompt and shows UpdateDialog with this proxy. The dialog later
 * calls startDownload, which streams the apk on a background thread and posts progress, completion
 * and errors through mHandler to the main thread. One static OkHttpClient serves every instance;
 * mDownloadCall holds the latest download so cancelDownload can stop it.
 */
package com.braletec.xupdate.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.braletec.xupdate.XUpdateUtils;
import com.braletec.xupdate.entity.PromptEntity;
import com.braletec.xupdate.entity.UpdateEntity;
import com.braletec.xupdate.service.OnFileDownloadListener;
import com.braletec.xupdate.utils.UpdateUtils;
import com.braletec.xupdate.widget.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the version info, shows the update dialog and downloads the apk, all with OkHttp.
 * Callbacks reach the dialog on the main thread.
 */
public class DefaultUpdateProxy implements IUpdateProxy {

    /**
     * Shared by all instances, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context mContext;
    /**
     * Bound to the main looper, so whatever is posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each startDownload replaces it, so cancelDownload reaches only the latest call.
     */
    private Call mDownloadCall;

    public DefaultUpdateProxy(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void checkVersion(String url, final IUpdateParser parser, final PromptEntity promptEntity) {
        // enqueue runs the request off the main thread, and both callbacks arrive off it too.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged as 4000; no dialog is shown.
                XUpdateUtils.onUpdateError(4000);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final UpdateEntity entity;
                // try-with-resources closes the body even when parsing throws; body.string() reads
                // the whole reply into memory.
                try (ResponseBody body = response.body()) {
                    // The status code is not checked here; any reply body goes to the parser.
                    entity = parser.parseJson(body.string());
                } catch (Exception e) {
                    XUpdateUtils.onUpdateError(4000);
                    return;
                }
                // Posted to the main thread because the dialog and the Activity state must be
                // touched there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldPrompt(entity)) {
                            // getExternalFilesDir returns null when shared storage is not
                            // available.
                            entity.getDownLoadEntity().setCacheDir(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                            UpdateDialog.newInstance(entity, DefaultUpdateProxy.this, promptEntity).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only a version above the installed one, not ignored (a check the user asked for offers even
     * an ignored one), while no other update dialog shows on a live Activity.
     */
    private boolean shouldPrompt(UpdateEntity entity) {
        // The cast needs mContext to be an Activity; a null parser result counts as no update.
        if (entity == null || XUpdateUtils.isShowUpdatePrompter() || ((Activity) mContext).isFinishing()) {
            return false;
        }
        try {
            // A NameNotFoundException for our own package makes the check decline.
            int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // Equal or lower never prompts: server 12 against installed 12 stops here, while 13
            // goes on.
            if (entity.getVersionCode() <= installed) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // isTakeUpdate short-circuits, so the ignore lookup runs only for checks the user did not
        // ask for.
        return entity.isTakeUpdate() || !UpdateUtils.isIgnoreVersion(mContext, entity.getVersionName());
    }

    /**
     * Downloads into a .tmp file and renames it when complete, so a file under the final name is
     * always whole. The installer starts when the listener's onCompleted answers true.
     */
    @Override
    public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        // The final apk path comes from the entity, and the .tmp name below is built from it.
        final File apk = UpdateUtils.getApkFileByUpdateEntity(updateEntity);
        // onStart runs on the caller's thread before the request is queued.
        listener.onStart();
        mDownloadCall = CLIENT.newCall(new Request.Builder().url(updateEntity.getDownLoadEntity().getDownloadUrl()).build());
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(apk.getPath() + ".tmp");
                // Both are closed whatever happens; the stream is opened before the status check.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream()) {
                    // A non-2xx status becomes an IOException, so it takes the same failure path
                    // as a broken connection.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The mkdirs result is not checked; a missing folder shows up as an
                    // IOException from FileOutputStream.
                    apk.getParentFile().mkdirs();
                    // This is -1 when the server sends no length, and the percent then stays 0.
                    final long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // The product is computed in long, so large files do not overflow:
                            // 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the whole percent changes limits main-thread work
                            // to about 101 posts per download instead of one per 8 KB read.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress is passed as 0 to 1, e.g. 50 becomes 0.5, with
                                        // the total in bytes, or -1 when unknown.
                                        listener.onProgress(percent / 100f, total);
                                    }
                                });
                            }
                        }
                    }
                    // renameTo reports failure by returning false, so that case is turned into an
                    // IOException here.
                    if (!tmp.renameTo(apk)) {
                        throw new IOException("cannot write " + apk);
                    }
                } catch (IOException e) {
                    // The partial file is removed, so a failed or cancelled download leaves no
                    // .tmp behind.
                    tmp.delete();
                    fail(e);
                    return;
                }
                // Completion is posted only after the rename, so onCompleted sees the whole file
                // under its final name.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onCompleted decides on the main thread whether the installer opens;
                        // returning false leaves the file in place.
                        if (listener.onCompleted(apk)) {
                            XUpdateUtils.startInstallApk(mContext, apk, updateEntity.getDownLoadEntity());
                        }
                    }
                });
            }

            // Network, HTTP and write failures all end here, and so does a cancelled call, so
            // cancelDownload also ends in 4002 being logged and onError being called.
            private void fail(final IOException e) {
                XUpdateUtils.onUpdateError(4002);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    /**
     * The download is not tied to the dialog: it goes on after the dialog closes and still starts
     * the installer when done.
     */
    @Override
    public void backgroundDownload() {
    }

    @Override
    public void cancelDownload() {
        if (mDownloadCall != null) {
            // Cancelling makes the call fail, either in onFailure or as an IOException while
            // reading, and both lead to the fail path.
            mDownloadCall.cancel();
        }
    }
}
