/*
 * Shows a promotion dialog sized to 80% of its Activity's screen, cached once per Activity through
 * getInstance. handle() shows it only while the isShowSalesPromotionDialog preference reads true.
 * The detail button and the close icon both write that key as false and then close the dialog
 * through initData. The detail button first opens the promotion web page in CubWebViewActivity.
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
import com.quasavel.cub.utils.SpUtils;

/**
 * 用于 售前优惠页面
 */
public class SalesPromotionDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    private TextView btnDetail;
    private ImageView mIvClose;

    /**
     * Replaced whenever getInstance is called with a different Context; all reads and writes in
     * getInstance go through the class lock.
     */
    private static SalesPromotionDialog dialog = null;

    /**
     * Double-checked lock, one dialog per Activity. The size is set from that Activity's screen.
     * For example, 1080x2340 gives 864x1872.
     */
    public static SalesPromotionDialog getInstance(Context context){
        if (dialog == null || dialog.context != context){
            synchronized (SalesPromotionDialog.class){
                if (dialog == null || dialog.context != context){
                    dialog = new SalesPromotionDialog(context);

                    // If the window is null, the dialog is still returned but setSize is not
                    // called.
                    Window window = dialog.getWindow();
                    if (window != null){
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        // The (int) cast truncates toward zero, so a height of 2339 pixels gives
                        // 1871.2 and then 1871.
                        layoutParams.height = (int) (displayMetrics.heightPixels * 0.8F);
                        layoutParams.width = (int) (displayMetrics.widthPixels * 0.8F);
                        dialog.setSize(layoutParams.width, layoutParams.height);
                    }
                }
            }
        }
        return dialog;
    }

    @Override
    public void handle() {
        //仅当该key未被设为false时才会显示
        if (SpUtils.getInstance().getBoolean("isShowSalesPromotionDialog", true)) {
            show();
        }
    }

    @Override
    protected void initData() {
        // Only dismisses the dialog; both click paths call it after saving the preference, so
        // either button closes the dialog.
        this.dismiss();
    }

    private SalesPromotionDialog(Context context) {
        super(context, R.layout.sales_promotion_dialog_app);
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
        // The back key and outside touches are blocked, so the detail button and the close icon
        // are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_detail:
                Intent intent = new Intent(context, CubWebViewActivity.class);
                // The address is the test or production base URL, chosen by
                // BaseApplication.isTest, followed by the promotion path.
                intent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + "/account/activity/vow/index.html");
                intent.putExtra("type", "HomeFragment");
                intent.putExtra("isNeedTitle", false);
                context.startActivity(intent);
                // The false flag goes to the quasavel_cub_preferences file under the same key
                // handle() checks. apply() writes it asynchronously, so the click does not wait on
                // disk.
                getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE).edit().putBoolean("isShowSalesPromotionDialog", false).apply();
                initData();
                break;
            case R.id.iv_close:
                // Closing without viewing the details stores the same false flag as the detail
                // path.
                getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE).edit().putBoolean("isShowSalesPromotionDialog", false).apply();
                initData();
                break;
        }
    }
}
