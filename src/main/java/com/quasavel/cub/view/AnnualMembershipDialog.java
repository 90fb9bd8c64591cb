/*
 * Shows a membership popup at most once per calendar day, as the first step in a chain of dialogs
 * run by a DialogContext. handle reads the "AnnualDialogTime" timestamp and shows the dialog when
 * none is stored or CommonUtils.IsToday does not report it as today. Either button stores the
 * current time and then calls initData, which dismisses the dialog and hands the chain to
 * SalesPromotionDialog for the same Context. The detail button also opens CubWebViewActivity on
 * the invite page.
 */
package com.quasavel.cub.view;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletec.xupdate.widget.BaseDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 年度会员
 */
public class AnnualMembershipDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Cached instance. getInstance replaces it whenever it is called with a different Context.
     */
    public static AnnualMembershipDialog dialog;
    private ImageView mIvClose;
    private TextView btnDetail;
    public Context context;

    /**
     * One dialog per Activity: a call from another Activity builds a new one for it, sized from
     * its screen.
     */
    public static AnnualMembershipDialog getInstance(Context context) {
        if (dialog == null || dialog.context != context) {
            synchronized (AnnualMembershipDialog.class) {
                // 双重检查DCL单例模式
                if (dialog == null || dialog.context != context) {
                    dialog = new AnnualMembershipDialog(context);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        //设置宽高为屏幕的0.8
                        lp.height = (int) (dm.heightPixels * 0.80f);
                        // The cast truncates. On a 1080x2340 screen this gives 864 by 1872 pixels.
                        lp.width = (int) (dm.widthPixels * 0.80f);
                        dialog.setSize(lp.width, lp.height);
                    }
                }
            }
        }
        return dialog;
    }

    @Override
    public void handle() {
        // Holds the time of the last click, in yyyy-MM-dd HH:mm:ss form. It is empty when the
        // dialog has never been closed.
        String AnnualDialogTimeSp = SpUtils.getInstance().getString("AnnualDialogTime");
        if (EmptyUtils.isNotEmpty(AnnualDialogTimeSp)) {
            boolean b = false;
            try {
                // If the stored text fails to parse, b stays false and the dialog is shown again.
                b = CommonUtils.IsToday(AnnualDialogTimeSp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //今天未显示过则显示弹框
            if (!b)
                show();
        } else {
            show();
        }
    }

    @Override
    protected void initData() {
        // Dismisses the dialog first, then advances the chain to SalesPromotionDialog. The
        // hand-off is skipped when dialogContext is null.
        dismiss();
        if (dialogContext != null) {
            dialogContext.nextDialogState(SalesPromotionDialog.getInstance(context));
        }
    }

    private AnnualMembershipDialog(Context context) {
        super(context, R.layout.annual_membership_dialog_app);
        this.context = context;
    }

    @Override
    protected void initViews() {
        mIvClose = findViewById(R.id.iv_close);
        btnDetail = findViewById(R.id.btn_detail);
    }

    @Override
    protected void initListeners() {
        btnDetail.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        setCancelable(false);//不能点击返回键消失
        setCanceledOnTouchOutside(false);//不能点击其他区域消失
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_detail) {
            // Saving the click time makes handle skip the dialog for the rest of the day. The
            // write goes to the same file and key that handle reads through SpUtils.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE).edit().putString("AnnualDialogTime", date).apply();
            Intent intent = new Intent(context, CubWebViewActivity.class);
            // The base is the test or the live address, chosen by BaseApplication.isTest, followed
            // by the invite page path.
            intent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + "/account/invite/index.html");
            intent.putExtra("type", "HomeFragment");
            intent.putExtra("isNeedTitle", false);
            context.startActivity(intent);
            // Runs after startActivity, so the chain moves on while the web page opens.
            initData();
        } else if (id == R.id.iv_close) {
            // Closing records the same timestamp as the detail button, so closing also hides the
            // dialog until tomorrow.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE).edit().putString("AnnualDialogTime", date).apply();
            initData();
        }
    }
}
