/*
 * Settings screen for message notifications that pairs a system-permission label with a Wx notice
 * switch run through MessagePresenter. Each resume rereads whether the system allows this app's
 * notifications and updates tvOpen, whose click goes to CommonUtils.toSelfSetting. initData and
 * reloadData ask the presenter for the current Wx notice state, and showStatus puts a reported
 * state on the switch. Toggling the switch records the wanted value in status and sends it to the
 * presenter, and showSuccess then sets the switch to that stored value.
 */
package com.quasavel.cub.ui.message.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.message.bean.MessageDetailsEntity;
import com.quasavel.cub.ui.message.contract.MessageView;
import com.quasavel.cub.ui.message.presenter.MessagePresenter;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.SpUtils;
import com.quasavel.cub.view.SwitchView;

import java.util.List;

/**
 * @ClassName MessageSetActivity
 * @Description 消息通知设置
 */
public class MessageSetActivity extends BaseActivity implements View.OnClickListener, MessageView<MessageDetailsEntity>{

    private TextView tvOpen;
    private SwitchView svWxNotice;
    /**
     * Last value the user toggled to, kept so that showSuccess can apply it when the presenter
     * reports success.
     */
    private boolean status;

    @Override
    protected BasePresenter createPresenter() {
        return createMessagePresenter();
    }


    /**
     * Returning a MessagePresenter here is what makes the casts of presenter elsewhere in this
     * class succeed.
     */
    protected MessagePresenter createMessagePresenter() {
        return new MessagePresenter(this, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_set;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the label follows changes the user made in system settings
        // while away.
        boolean isOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(isOpen){
            tvOpen.setText(R.string.new_message_open);
        }else{
            tvOpen.setText(R.string.new_message_go_open);
        }
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvOpen = findViewById(R.id.tv_open);
        svWxNotice = findViewById(R.id.sv_wx_notice);
        tvTitle.setText(R.string.message_set);

        tvOpen.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        SpUtils.getInstance().getBoolean("sys_notice_able", true);
        tvOpen.setText(R.string.new_message_open);
        svWxNotice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Stored before the call so that showSuccess can put the same value back on the
                // switch.
                status = true;
                ((MessagePresenter) presenter).setWxNoticeStatus(status);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                status = false;
                ((MessagePresenter) presenter).setWxNoticeStatus(status);
            }
        });
    }



    @Override
    protected void initData() {
        ((MessagePresenter) presenter).isOpenWxNotice();
    }

    @Override
    protected void reloadData() {
        ((MessagePresenter) presenter).isOpenWxNotice();
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        // The permission label opens settings through CommonUtils, and onResume refreshes the
        // label when the user comes back.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_open:
                CommonUtils.toSelfSetting(this);
                break;
        }
    }

    @Override
    public void showDataList(List<MessageDetailsEntity> messageEntityList) {

    }

    @Override
    public void showSuccess() {
        // Takes no argument, so it relies on the status field set by the switch listener.
        svWxNotice.setOpened(status);
    }

    @Override
    public void showStatus(boolean status) {
        // Uses the reported value directly and leaves the status field unchanged.
        svWxNotice.setOpened(status);
    }

}
