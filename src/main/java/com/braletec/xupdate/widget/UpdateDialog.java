/*
 * Presents an available update and drives its download and install through an IUpdateProxy.
 * newInstance reuses or builds the shared dialog, then binds the proxy, fills the text and buttons
 * from the UpdateEntity, and applies the theme from the PromptEntity. The update button first
 * tries an app market, then requests storage permission or downloads. mOnFileDownloadListener
 * swaps the update button for a progress bar, and later for an install button or a closed dialog.
 * show, dismiss and the window attach and detach callbacks keep the prompter-showing flag in
 * XUpdateUtils in step with the dialog.
 */
package com.braletec.xupdate.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.braletec.xupdate.R;
import com.braletec.xupdate.XUpdateUtils;
import com.braletec.xupdate.entity.PromptEntity;
import com.braletec.xupdate.entity.UpdateEntity;
import com.braletec.xupdate.proxy.IUpdateProxy;
import com.braletec.xupdate.service.OnFileDownloadListener;
import com.braletec.xupdate.utils.ColorUtils;
import com.braletec.xupdate.utils.DrawableUtils;
import com.braletec.xupdate.utils.MarketTools;
import com.braletec.xupdate.utils.UpdateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * One instance is shared across calls from the same Activity, which only rebind the proxy,
     * entity and prompt. A call from another Activity builds a new one, and the instance is
     * released when its window goes.
     */
    public static UpdateDialog dialog;
    /**
     * These are assigned in initViews, which runs inside the base constructor, so they must stay
     * without initializers or they would be reset to null afterwards.
     */
    private TextView mTvUpdateInfo;
    private Button mBtnUpdate;
    private Button mBtnBackgroundUpdate;
    private NumberProgressBar mNumberProgressBar;
    private ImageView mIvClose;
    private TextView tvDownload;
    private ImageView mIvTop;
    private TextView mTvTitle;
    private TextView mTvIgnore;
    private LinearLayout mLlClose;


    /**
     * Set by newInstance; the click handlers and download callbacks expect an entity and a prompt
     * to be present.
     */
    private UpdateEntity mUpdateEntity;
    private IUpdateProxy mIUpdateProxy;
    private PromptEntity mPromptEntity;


    private UpdateDialog(Context context) {
        super(context, R.layout.xupdate_dialog_app);
    }


    /**
     * Reuse depends on the proxy's context being the very same object. The outer check skips the
     * lock in the common case, and the inner check stops two threads from each building a dialog.
     */
    public static UpdateDialog newInstance(@NonNull UpdateEntity updateEntity, @NonNull final IUpdateProxy iUpdateProxy, PromptEntity promptEntity) {
        if (dialog == null || dialog.mIUpdateProxy.getContext() != iUpdateProxy.getContext()) {
            synchronized (UpdateDialog.class) {
                if (dialog == null || dialog.mIUpdateProxy.getContext() != iUpdateProxy.getContext()) {
                    dialog = new UpdateDialog(iUpdateProxy.getContext());
                }
            }
        }
        // initUpdateInfo sets the close area, the ignore button and the update button afresh.
        dialog.setIUpdateProxy(iUpdateProxy)
                .setUpdateEntity(updateEntity)
                .setPromptEntity(promptEntity);
        // Applied on every call, so a reused dialog takes the new prompt's colour and image;
        // promptEntity must be non-null here.
        dialog.initTheme(promptEntity.getThemeColor(), promptEntity.getTopResId());
        return dialog;
    }

    @Override
    public void handle() {

    }

    public UpdateDialog setPromptEntity(PromptEntity promptEntity) {
        mPromptEntity = promptEntity;
        return this;
    }


    @Override
    protected void initViews() {
        mIvTop = findViewById(R.id.iv_top);
        mTvTitle = findViewById(R.id.tv_title);
        mTvUpdateInfo = findViewById(R.id.tv_update_info);
        mBtnUpdate = findViewById(R.id.btn_update);
        mBtnBackgroundUpdate = findViewById(R.id.btn_background_update);
        mTvIgnore = findViewById(R.id.tv_ignore);
        mNumberProgressBar = findViewById(R.id.npb_progress);
        tvDownload = findViewById(R.id.tv_download);
        mLlClose = findViewById(R.id.ll_close);
        mIvClose = findViewById(R.id.iv_close);
    }

    @Override
    protected void initListeners() {
        mBtnUpdate.setOnClickListener(this);
        mBtnBackgroundUpdate.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvIgnore.setOnClickListener(this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {

    }

    /**
     * Raises the shared prompter flag before showing; dismiss and the detach callback clear it.
     */
    @Override
    public void show() {
        XUpdateUtils.setIsShowUpdatePrompter(true);
        super.show();
    }

    @Override
    public void dismiss() {
        XUpdateUtils.setIsShowUpdatePrompter(false);
        super.dismiss();
    }


    public UpdateDialog setUpdateEntity(UpdateEntity updateEntity) {
        mUpdateEntity = updateEntity;
        initUpdateInfo(mUpdateEntity);
        return this;
    }

    /**
     * The button text goes back to the update label because an install step may have changed it. A
     * forced update hides the close area and never shows ignore, since the ignore check sits in
     * the else branch; otherwise ignore appears only for an ignorable entity.
     */
    private void initUpdateInfo(UpdateEntity updateEntity) {
        updateEntity.getVersionName();
        String updateInfo = UpdateUtils.getDisplayUpdateInfo(getContext(), updateEntity);
        mTvUpdateInfo.setText(updateInfo);
        mTvTitle.setText(R.string.xupdate_lab_ready_update_title);
        mLlClose.setVisibility(View.VISIBLE);
        mTvIgnore.setVisibility(View.GONE);
        mBtnUpdate.setText(R.string.xupdate_lab_update);
        mBtnUpdate.setOnClickListener(this);
        if (updateEntity.isForce()) {
            mLlClose.setVisibility(View.GONE);
        } else if (updateEntity.isIgnorable()) {
            mTvIgnore.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A value of -1 for either argument selects the library default colour or top image.
     */
    private void initTheme(@ColorInt int themeColor, @DrawableRes int topResId) {
        themeColor = themeColor == -1 ? ColorUtils.getColor(getContext(), R.color.xupdate_default_theme_color) : themeColor;
        topResId = topResId == -1 ? R.drawable.xupdate_bg_app_top : topResId;
        setDialogTheme(themeColor, topResId);
    }

    private void setDialogTheme(int themeColor, int topResId) {
        mIvTop.setImageResource(topResId);
        // Both buttons get code-built backgrounds from the theme colour and a 4dp size in pixels;
        // the progress bar's text and its reached part use the same colour.
        mBtnUpdate.setBackgroundDrawable(DrawableUtils.getDrawable(UpdateUtils.dip2px(4, getContext()), themeColor));
        mBtnBackgroundUpdate.setBackgroundDrawable(DrawableUtils.getDrawable(UpdateUtils.dip2px(4, getContext()), themeColor));
        mNumberProgressBar.setProgressTextColor(themeColor);
        mNumberProgressBar.setReachedBarColor(themeColor);
    }

    public UpdateDialog setIUpdateProxy(IUpdateProxy iUpdateProxy) {
        mIUpdateProxy = iUpdateProxy;
        return this;
    }


    /**
     * Callbacks for the download started in installApp. Each one leaves the views alone once the
     * dialog is no longer showing, so a download that keeps running after dismiss does not change
     * them.
     */
    private OnFileDownloadListener mOnFileDownloadListener = new OnFileDownloadListener() {
        @Override
        public void onStart() {
            // The close icon is hidden and disabled, so during a download the only tap that leaves
            // is the background button, and only when the prompt supports it.
            if (isShowing()) {
                tvDownload.setVisibility(View.VISIBLE);
                mIvClose.setVisibility(View.INVISIBLE);
                mIvClose.setEnabled(false);
                mNumberProgressBar.setVisibility(View.VISIBLE);
                mNumberProgressBar.setProgress(0);
                mBtnUpdate.setVisibility(View.GONE);
                if (mPromptEntity.isSupportBackgroundUpdate()) {
                    mBtnBackgroundUpdate.setVisibility(View.VISIBLE);
                } else {
                    mBtnBackgroundUpdate.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onProgress(float progress, long total) {
            if (isShowing()) {
                // progress is a fraction scaled to whole percent on a bar whose max is 100; for
                // example, 0.456 becomes 46.
                mNumberProgressBar.setProgress(Math.round(progress * 100));
                mNumberProgressBar.setMax(100);
            }
        }

        @Override
        public boolean onCompleted(File file) {
            if (isShowing()) {
                mBtnBackgroundUpdate.setVisibility(View.GONE);
                // A forced update keeps the dialog open with an install button for the downloaded
                // file; otherwise the dialog just closes. true is returned in every case.
                if (mUpdateEntity.isForce()) {
                    showInstallButton(file);
                } else {
                    dismiss();
                }
            }
            return true;
        }

        @Override
        public void onError(Throwable throwable) {
            // On error a non-forced dialog closes. A forced one stays showing with its update
            // button back, so the download can be tried again.
            if (isShowing() && !mUpdateEntity.isForce()) {
                dismiss();
            } else if (isShowing()) {
                tvDownload.setVisibility(View.GONE);
                mNumberProgressBar.setVisibility(View.GONE);
                mBtnBackgroundUpdate.setVisibility(View.GONE);
                mBtnUpdate.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            // The market is tried first with a fixed package name, and the dialog handles the
            // download itself only when that call returns false. The permission request requires
            // the proxy's context to be an Activity and does not start the download; installApp
            // runs here only when write permission was already granted.
            if (!MarketTools.getTools().startMarket(this.getContext(), "com.quasavel.cub")) {
                int hasWritePermission = ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    //没有写的权限,去申请写的权限,会弹出对话框
                    ActivityCompat.requestPermissions((Activity)mIUpdateProxy.getContext(),new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1101);
                }
                else {
                    installApp();
                }
            }
        } else if (id == R.id.btn_background_update) {
            // Hands the download to the proxy's background path and closes the dialog; the null
            // check lets the dialog close even when no proxy is set.
            if (mIUpdateProxy != null) {
                mIUpdateProxy.backgroundDownload();
            }
            dismiss();
        } else if (id == R.id.iv_close) {
            if (mIUpdateProxy != null) {
                mIUpdateProxy.cancelDownload();
            }
            // Closing records when the prompt was declined and which version code it offered. Both
            // go into the same preferences file the notice dialog uses, each value written with
            // its own apply.
            dismiss();
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String dateString = formatter.format(date);
            SharedPreferences sp = mIUpdateProxy.getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE);
            sp.edit().putString("updateTime", dateString).apply();
            sp.edit().putInt("udateVersionCode", mUpdateEntity.getVersionCode()).apply();
        } else if (id == R.id.tv_ignore) {
            // The version name, not the version code, is what gets saved as ignored.
            UpdateUtils.saveIgnoreVersion(getContext(), mUpdateEntity.getVersionName());
            dismiss();
        }
    }


    /**
     * If the APK is already on disk, it installs at once; a non-forced dialog then closes, and a
     * forced one stays open with an install button. Otherwise it starts the download through the
     * proxy with mOnFileDownloadListener and hides the ignore option.
     */
    public void installApp() {
        if (UpdateUtils.isApkDownloaded(mUpdateEntity)) {
            onInstallApk();
            if (!mUpdateEntity.isForce()) {
                dismiss();
            } else {
                showInstallButton(UpdateUtils.getApkFileByUpdateEntity(mUpdateEntity));
            }
        } else {
            if (mIUpdateProxy != null) {
                mIUpdateProxy.startDownload(mUpdateEntity, mOnFileDownloadListener);
            }
            if (mUpdateEntity.isIgnorable()) {
                mTvIgnore.setVisibility(View.GONE);
            }
        }
    }

    private void showInstallButton(final  File file) {
        tvDownload.setVisibility(View.GONE);
        mNumberProgressBar.setVisibility(View.GONE);
        mBtnUpdate.setText(R.string.xupdate_lab_install);
        mBtnUpdate.setVisibility(View.VISIBLE);
        // This replaces the listener set in initListeners. From now on a tap installs this file,
        // until initUpdateInfo sets onClick back for the next update.
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInstallApk(file);
            }
        });
    }

    /**
     * Installs the file that UpdateUtils derives from the entity; the overload below takes the
     * file passed in by the download callback.
     */
    private void onInstallApk() {
        XUpdateUtils.startInstallApk(getContext(), UpdateUtils.getApkFileByUpdateEntity(mUpdateEntity), mUpdateEntity.getDownLoadEntity());
    }

    private void onInstallApk(File file) {
        XUpdateUtils.startInstallApk(getContext(), file, mUpdateEntity.getDownLoadEntity());
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        XUpdateUtils.setIsShowUpdatePrompter(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is cleared before detaching, matching dismiss(), and the shared instance lets
        // its Activity go.
        XUpdateUtils.setIsShowUpdatePrompter(false);
        if (dialog == this) {
            dialog = null;
        }
        super.onDetachedFromWindow();
    }


}
