/*
 * Base for the app's dialogs: it inflates or takes a content view, stores it, then runs the
 * subclass hooks initViews and initListeners from inside the constructor, so subclass views are
 * bound before the subclass constructor body runs. findViewById is scoped to that stored view. A
 * touch that no view consumes hides the soft keyboard when it lands outside the focused EditText.
 * A DialogContext can be attached later, which caches its Activity and lets the context call
 * handle and onResume.
 */
package com.braletec.xupdate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.braletec.xupdate.R;

public abstract class BaseDialog extends AppCompatDialog {

    /**
     * Null when the dialog is built through the context-only constructor; findViewById then falls
     * back to searching the window.
     */
    private View mContentView;
    protected DialogContext dialogContext;
    protected Activity activity;

    /**
     * This path never calls init. A subclass sets its own content view, which findViewById then
     * searches through the window.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.XUpdate_Dialog);
    }

    public BaseDialog(@NonNull Context context, @LayoutRes int layoutResID) {
        this(context, R.style.XUpdate_Dialog, layoutResID);
    }

    /**
     * The hooks run here, before any subclass field initializer or constructor body, so a subclass
     * field that initViews assigns must have no initializer of its own or it would be reset
     * afterwards.
     */
    public BaseDialog(@NonNull Context context, int theme, @LayoutRes int layoutResID) {
        super(context, theme);
        init(layoutResID);
    }

    public BaseDialog(@NonNull Context context, View contentView) {
        this(context, R.style.XUpdate_Dialog, contentView);
    }

    public BaseDialog(@NonNull Context context, int theme, @NonNull View contentView) {
        super(context, theme);
        init(contentView);
    }

    private void init(@LayoutRes int layoutResID) {
        init(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * The view is stored before initViews runs so its findViewById calls search it. Outside-touch
     * cancelling is switched on here, but initListeners runs afterwards and can turn it off again.
     */
    private void init(View view) {
        setContentView(view);
        this.mContentView = view;
        setCanceledOnTouchOutside(true);
        initViews();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        // This searches the content view given to init, or the whole window when none was given.
        return mContentView != null ? mContentView.findViewById(id) : super.findViewById(id);
    }

    /**
     * Writes the size, in pixels or a LayoutParams constant, straight into the window attributes
     * and returns this for chaining.
     */
    protected BaseDialog setSize(int width, int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        return this;
    }

    protected String getString(@StringRes int resId) {
        return getContext().getResources().getString(resId);
    }

    protected Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    /**
     * Dialog calls this only for touches that no view in the window consumed, so taps on buttons
     * never reach the keyboard check.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 把操作放在用户点击的时候
            View view = getCurrentFocus(); // 得到当前页面的焦点
            if (isShouldHideKeyboard(view, event)) { // 判断用户点击的是否是输入框以外的区域
                hideSoftInput(view); // 隐藏软键盘
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true only when the focus is an EditText and the touch lies outside its bounds; a
     * touch exactly on an edge counts as outside. Example: a field at left 40 and width 200 keeps
     * touches whose x is from 41 to 239.
     */
    private static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) return false;


        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        //点击的是输入框区域，保留点击EditText的事件
        return event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
    }

    private static void hideSoftInput(View v) {
        InputMethodManager mInputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager == null) return;
        mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The context must be non-null, because its Activity is read at once.
     */
    public void setDialogContext(DialogContext dialogContext) {
        this.dialogContext = dialogContext;
        activity = dialogContext.getActivity();
    }

    public abstract void handle();

    public void onResume() {

    }
}
