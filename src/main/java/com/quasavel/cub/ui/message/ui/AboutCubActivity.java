/*
 * Shows the About page with the installed version name and an entry that starts the update check
 * through MessagePresenter.doVersionInfo. The activity implements MessageView only because the
 * presenter needs a view. doVersionInfo never calls the view back, so the list, status and error
 * callbacks are left empty.
 */
package com.quasavel.cub.ui.message.ui;

import android.view.View;
import android.widget.TextView;

import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.ui.message.bean.MessageDetailsEntity;
import com.quasavel.cub.ui.message.contract.MessageView;
import com.quasavel.cub.ui.message.presenter.MessagePresenter;
import com.quasavel.cub.utils.CommonUtils;

import java.util.List;

public class AboutCubActivity extends BaseActivity<MessagePresenter> implements View.OnClickListener, MessageView<MessageDetailsEntity> {
    private TextView tvVersionName;

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_cub;
    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvVersionName = findViewById(R.id.tv_version_name);
        tvTitle.setText(R.string.about_cub);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_check_update).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The version name comes from CommonUtils.getVerName, and a fixed current-version label is
        // put in front of it.
        tvVersionName.setText("当前版本：" + CommonUtils.getVerName(this));
    }

    /**
     * The page has no server data to load.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_check_update:
                // Every tap starts a fresh check against the update URL.
                presenter.doVersionInfo();
                break;
        }
    }

    @Override
    public void showDataList(List<MessageDetailsEntity> dataList) {

    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showStatus(boolean status) {

    }
}
