/*
 * Message-centre home screen that shows one summary row per message type. The list loads with
 * findMessageResumeList at start, on pull-to-refresh, on retry and after the detail screen returns
 * 1010. Tapping a row opens MessageDetailsActivity for that type. Result 1010 from it reloads the
 * summary, and 1011 posts a goMyOrder tab event and closes this screen. A banner asks the user to
 * enable notifications and shows only while they are off and the banner has not been dismissed
 * today. The dismissal time is kept in SpUtils under stringTime.
 */
package com.quasavel.cub.ui.message.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.bottombar.TabSelectEvent;
import com.braletec.uikit.cubrecyclerview.CubRecyclerView;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BaseActivity;
import com.quasavel.cub.ui.message.adapter.MessageAdapter;
import com.quasavel.cub.ui.message.bean.MessageEntity;
import com.quasavel.cub.ui.message.contract.MessageView;
import com.quasavel.cub.ui.message.presenter.MessagePresenter;
import com.quasavel.cub.utils.CommonUtils;
import com.quasavel.cub.utils.EmptyUtils;
import com.quasavel.cub.utils.SpUtils;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity<MessagePresenter> implements View.OnClickListener, MessageView<MessageEntity> {

    private LinearLayout llNotice;
    private SmartRefreshLayout refreshLayout;
    private MessageAdapter adapter;
    /**
     * This backing list is shared with the adapter and filled in place, so the adapter keeps the
     * same reference.
     */
    private List<MessageEntity> mMessages = new ArrayList<>();

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        initStateView();
        refreshLayout = findViewById(R.id.refresh_layout);
        llNotice = findViewById(R.id.ll_notice);
        CubRecyclerView rvMessage = findViewById(R.id.rv_message);
        TextView tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_hide).setOnClickListener(this);
        findViewById(R.id.tv_turn_on).setOnClickListener(this);
        ImageView ivRight = findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);
        tvTitle.setText(R.string.title_message);
        adapter = new MessageAdapter(mMessages);
        rvMessage.setAdapter(adapter);
        // The summary comes as one page, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.findMessageResumeList();
            }
        });
        adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRvAdapter adapter, View view, int position) {
                MessageEntity messageEntity = (MessageEntity) adapter.getItem(position);
                Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                // The message type is the only data the detail screen receives.
                intent.putExtra("messageType", messageEntity.getMessageType());
                // onActivityResult ignores the request code and branches on the result code alone.
                startActivityForResult(intent, 0);
            }
        });
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                presenter.findMessageResumeList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume so the banner updates when the user returns from the settings
        // page opened by tv_turn_on.
        boolean isOpen = NotificationManagerCompat.from(MessageActivity.this).areNotificationsEnabled();

        String stringTime = SpUtils.getInstance().getString("stringTime");
        try {
            // A dismissal that CommonUtils.IsToday judges to be today hides the banner. Otherwise
            // notifications decide: on hides it, off shows it. For example, a dismissal yesterday
            // with notifications off shows the banner again.
            if (EmptyUtils.isNotEmpty(stringTime)) {
                boolean hiddenToday = CommonUtils.IsToday(stringTime);

                if (hiddenToday) {
                    llNotice.setVisibility(View.GONE);
                } else {
                    if (isOpen) {
                        llNotice.setVisibility(View.GONE);
                    } else {
                        llNotice.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (isOpen) {
                    llNotice.setVisibility(View.GONE);
                } else {
                    llNotice.setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            // If the stored time can't be parsed, the banner keeps its previous visibility.
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        presenter.findMessageResumeList();
    }

    @Override
    protected void loadData() {
        // Both initData and loadData request the summary, and BaseActivity decides which of them
        // run and when.
        presenter.findMessageResumeList();
    }

    @Override
    public void showError(String msg) {
        // Stops the refresh spinner before switching to the retry state, whose button calls
        // findMessageResumeList again.
        refreshLayout.finishRefresh();
        stateView.showRetry();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent goSet = new Intent(this, MessageSetActivity.class);
                startActivity(goSet);
                break;
            case R.id.iv_hide:
                llNotice.setVisibility(View.GONE);
                // Stores the dismissal time so onResume keeps the banner hidden for the rest of
                // that day only.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String stringTime = sdf.format(new Date(System.currentTimeMillis()));
                SpUtils.getInstance().putString("stringTime", stringTime);
                break;
            case R.id.tv_turn_on:
                CommonUtils.toSelfSetting(MessageActivity.this);
                break;
        }
    }

    @Override
    public void showDataList(List<MessageEntity> dataList) {
        // An empty or null list keeps the rows already shown, while a non-empty one replaces all
        // of them.
        refreshLayout.finishRefresh();
        stateView.setVisibility(View.GONE);
        if (EmptyUtils.isNotEmpty(dataList)) {
            if (EmptyUtils.isNotEmpty(mMessages)) {
                mMessages.clear();
            }
            mMessages.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showStatus(boolean status) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageDetailsActivity sets 1010 when left by back, so the summary is reloaded after the
        // user has viewed a type.
        if (resultCode == 1010) {
            presenter.findMessageResumeList();
        } else if (resultCode == 1011) {
            // A sticky post keeps the event for a subscriber that registers later, and this screen
            // then closes.
            EventBus.getDefault().postSticky(new TabSelectEvent("goMyOrder"));
            finish();
        }
    }
}
