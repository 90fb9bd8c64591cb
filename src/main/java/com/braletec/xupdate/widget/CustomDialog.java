/*
 * Shows a fixed-text notice dialog with a top image and a theme-coloured confirm button, sized to
 * 80% of the screen. newInstance is the only way to build one: it fills the texts, applies the
 * theme and sizes the window after the base constructor has bound the views. The back key and
 * outside touches cannot cancel it. The confirm button dismisses it and records the current time
 * in app preferences.
 */
package com.braletec.xupdate.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.braletec.xupdate.R;
import com.braletec.xupdate.utils.ColorUtils;
import com.braletec.xupdate.utils.DrawableUtils;
import com.braletec.xupdate.utils.UpdateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mIvTop;
    private TextView mTvTitle;
    private TextView tvInfo;
    private Button btnOk;
    public Context context;

    /**
     * Private, so the texts, theme and size are always applied through newInstance.
     */
    private CustomDialog(Context context) {
        super(context, R.layout.custom_dialog_app);
    }


    public static CustomDialog newInstance(Context context, int themeColor, int topResId) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.initUpdateInfo();
        dialog.initTheme(themeColor, topResId);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: on a 1080 by 2400 pixel display this gives 864 by 1920, with the int cast
            // truncating toward zero.
            params.height = (int) (metrics.heightPixels * 0.8F);
            params.width = (int) (metrics.widthPixels * 0.8F);
            dialog.setSize(params.width, params.height);
        }
        return dialog;
    }

    private void initUpdateInfo() {
        mTvTitle.setText(R.string.open_push_notice_text);
        tvInfo.setText(R.string.open_push_notice_notice);
    }

    private void initTheme(@ColorInt int themeColor, @DrawableRes int topResId) {
        // A value of -1 selects the defaults, which are the library theme colour and the notice
        // image.
        themeColor = themeColor == -1 ? ColorUtils.getColor(getContext(), R.color.xupdate_default_theme_color) : themeColor;
        topResId = topResId == -1 ? R.drawable.img_notice : topResId;
        setDialogTheme(themeColor, topResId);
    }

    private void setDialogTheme(int themeColor, int topResId) {
        mIvTop.setImageResource(topResId);
        // The button background is built in code from the theme colour and a 22dp size converted
        // to pixels, so it follows whatever colour was chosen.
        btnOk.setBackgroundDrawable(DrawableUtils.getDrawable(UpdateUtils.dip2px(22, getContext()), themeColor));
    }

    @Override
    protected void initViews() {
        mIvTop = findViewById(R.id.iv_top);
        mTvTitle = findViewById(R.id.tv_title);
        tvInfo = findViewById(R.id.tv_info);
        btnOk = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initListeners() {
        btnOk.setOnClickListener(this);

        // These run after the base init switched outside-touch cancelling on, so they take
        // precedence.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            this.dismiss();
            // The time is stored as local-time text in this pattern, replacing any earlier value
            // under the same key.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String dateString = formatter.format(date);
            SharedPreferences sp = this.getContext().getApplicationContext().getSharedPreferences("quasavel_cub_preferences", Context.MODE_PRIVATE);
            sp.edit().putString("noticeDialogTime", dateString).apply();
        }
    }

    @Override
    public void handle() {

    }
}
