// Stand-in for the Umeng share SDK (not served here): a share board listing the added buttons; a tap hands the keyword to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<String> words = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private ShareBoardlistener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The icons are not shown: the board lists the words. */
    public ShareAction addButton(String showWord, String keyword, String iconName, String grayIconName) {
        words.add(showWord);
        keywords.add(keyword);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(config.titleText)
                .setItems(words.toArray(new String[0]), (dialog, which) -> {
                    SnsPlatform platform = new SnsPlatform();
                    platform.mKeyword = keywords.get(which);
                    listener.onclick(platform, null);
                });
        if (config.cancelButtonVisible) {
            builder.setNegativeButton(config.cancelButtonText, null);
        }
        AlertDialog dialog = builder.create();
        // Only the bottom position is acted on; any other value, the default 0 among them, leaves
        // the dialog where AlertDialog centres it.
        if (config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        if (config.backgroundColor != 0) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.backgroundColor));
        }
        dialog.show();
    }
}
