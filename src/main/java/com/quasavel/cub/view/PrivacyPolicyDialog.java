/*
 * Shows a consent dialog whose text links to the service agreement and privacy policy web pages
 * and reports the user's choice through a DialogUIListener. Callers get it from newInstance, set a
 * listener, then show it. initViews builds the text and its two clickable spans, and initListeners
 * wires the agree and disagree buttons. Tapping a link opens CubWebViewActivity on a page built
 * from the test or production base URL. Tapping a button dismisses the dialog and then calls the
 * listener.
 */
package com.quasavel.cub.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.braletec.dialogui.listener.DialogUIListener;
import com.braletec.xupdate.widget.BaseDialog;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.ui.webview.CubWebViewActivity;

/**
 * 隐私
 */
public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    private TextView tvContent, tvDisagree, tvAgree;

    /**
     * Must be set before the user can tap agree or disagree, because onClick calls it without a
     * null check.
     */
    private DialogUIListener listener;

    public void setListener(DialogUIListener listener) {
        this.listener = listener;
    }

    /**
     * One cached instance per Activity: a call from another Activity builds a new one for it.
     */
    private static PrivacyPolicyDialog dialog = null;

    public static PrivacyPolicyDialog newInstance(Context c) {
        // Contexts are compared by reference, so repeated calls from the same Activity get back
        // the cached dialog along with its listener.
        if (dialog == null || dialog.context != c) {
            dialog = new PrivacyPolicyDialog(c);
        }
        return dialog;
    }

    @Override
    public void handle() {
    }

    @Override
    protected void initData() {
    }

    private PrivacyPolicyDialog(Context context) {
        super(context, R.layout.privacy_policy_dialog_app);
        this.context = context;
    }

    @Override
    protected void initViews() {
        tvContent = findViewById(R.id.tv_content);
        tvDisagree = findViewById(R.id.tv_disagree);
        tvAgree = findViewById(R.id.tv_agree);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我们非常重视您的个人信息和隐私保护。为向您提供更好的服务，在使用我们的产品前，请您阅读完《咖贝服务协议》和《隐私政策》的所有条款。点击同意即代表您已阅读完并同意《咖贝服务协议》和《隐私政策》的所有条款，如果您不同意相关条款，我们将不会允许您继续使用我们的产品。");

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // would be drawn but would not react.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Offsets are character indices into the text above, with the end exclusive: 44 to 52
        // covers the first bracketed service-agreement title and 53 to 59 the first bracketed
        // privacy-policy title, while the later mentions stay plain text. Any edit to the sentence
        // means recounting both pairs.
        spannableStringBuilder.setSpan(new ServiceClick(), 44, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyClick(), 53, 59, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableStringBuilder);
    }

    @Override
    protected void initListeners() {
        tvDisagree.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        // The back key and outside touches are both blocked, so only the two buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                // The dialog is already dismissed by the time the listener's callback runs.
                dismiss();
                listener.onNegative();
                break;
            case R.id.tv_agree:
                dismiss();
                listener.onPositive();
                break;
        }
    }

    private class ServiceClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            GoWebActivity("/login/userAgreement.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Paints the link in the color_ff9400 resource instead of the default link color.
            ds.setColor(context.getResources().getColor(R.color.color_ff9400));
            ds.setUnderlineText(false);//去除下划线
        }
    }

    private class PrivacyClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            GoWebActivity("/login/privacy.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_ff9400));
            ds.setUnderlineText(false);//去除下划线
        }
    }

    /**
     * Builds the address as the base URL chosen by BaseApplication.isTest followed by the given
     * path, for example base plus "/login/privacy.html". It opens that address in
     * CubWebViewActivity with type RegisterActivity and isNeedTitle false.
     */
    private void GoWebActivity(String Url) {
        Intent intent = new Intent(context, CubWebViewActivity.class);
        intent.putExtra("webUrl", (BaseApplication.isTest ? BaseHttpContent.baseUrlTest : BaseHttpContent.baseUrl) + Url);
        intent.putExtra("type", "RegisterActivity");
        intent.putExtra("isNeedTitle", false);
        context.startActivity(intent);
    }


}
