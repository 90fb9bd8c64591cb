/*
 * Dialog that previews a screenshot bitmap and, from its share row, passes an image on to a
 * ShareToWxDialog. initUpdateInfo supplies the bitmap and the ScreenShotListenManager. Clicking
 * the share row hides this dialog and asks the manager to build the bitmap that is shared. The
 * share dialog is created on first use and reused after that.
 */
package com.quasavel.cub.ui.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.braletec.uikit.dialog.BaseDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.view.RoundImageView;
import com.quasavel.cub.weixin.uikit.ShareToWxDialog;

public class ScreenShortDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private RoundImageView ivShare;
    private LinearLayout llShare;
    private ShareToWxDialog shareToWxDialog;
    private ScreenShotListenManager screenShotListenManager;
    /**
     * Last non-null bitmap passed to initUpdateInfo; the share step builds its image from it.
     */
    private Bitmap bitmap;

    public ScreenShortDialog(Context context) {
        super(context, R.layout.screenshort_dialog);
        this.context = context;
    }

    /**
     * ivShare is assigned in initView, so this needs the view set up first. A null bitmap keeps
     * the previous image, shown and shared.
     */
    public void initUpdateInfo(Bitmap bitmap, ScreenShotListenManager screenShotListenManager) {
        this.screenShotListenManager = screenShotListenManager;
        if (bitmap != null) {
            this.bitmap = bitmap;
            ivShare.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initView() {
        ivShare = findViewById(R.id.iv_share);
        llShare = findViewById(R.id.ll_share);
    }

    @Override
    protected void initData() {
        llShare.setOnClickListener(this);
        setCancelable(false);
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_share) {
            hide();
            // Created only once, then reused for later shares from this dialog.
            if (shareToWxDialog == null) {
                shareToWxDialog = new ShareToWxDialog(context);
            }
            // screenShotListenManager is set only by initUpdateInfo, so that call must come before
            // the first share click.
            Bitmap shareBitmap = screenShotListenManager.createScreenShotBitmap(context, bitmap);
            shareToWxDialog.ShowShareDialog(shareBitmap);
        }
    }

}
