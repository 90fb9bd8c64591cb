/*
 * Shows the messages of one type in pages of 20, with pull-to-refresh and load-more. The type
 * comes from the launching intent, read again on every onResume, or from a push body given to
 * onMessage. Each resume resets to page 1 and reloads. page and isLoadMoreSuccess together choose
 * the page that load-more asks for, and showDataList and showError update both. Leaving returns
 * 1010 to MessageActivity, or 1011 through the my-order button, and for SYSTEM_NOTICE leaving also
 * marks the whole type read. Tapping a linked item marks it read and opens it in
 * CubWebViewActivity.
 */
package com.quasavel.cub.ui.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braletec.uikit.adapter.base.BaseRvAdapter;
import com.braletec.uikit.cubrecyclerview.CubRecyclerView;
import com.quasavel.cub.R;
import com.quasavel.cub.base.BasePushActivity;
import com.quasavel.cub.ui.message.adapter.MessageDetailsAdapter;
import com.quasavel.cub.ui.message.bean.MessageDetailsEntity;
import com.quasavel.cub.ui.message.contract.MessageView;
import com.quasavel.cub.ui.message.presenter.MessagePresenter;
import com.quasavel.cub.ui.webview.CubWebViewActivity;
import com.quasavel.cub.utils.EmptyUtils;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsActivity extends BasePushActivity<MessagePresenter> implements View.OnClickListener, MessageView<MessageDetailsEntity> {

    private TextView tvTitle;
    private TextView tvMyOrder;
    private SmartRefreshLayout refreshLayout;
    private MessageDetailsAdapter adapter;
    /**
     * This is the adapter's backing list: page 1 results replace its contents and later pages are
     * appended.
     */
    private List<MessageDetailsEntity> mMessages = new ArrayList<>();
    private int pageSize = 20;
    /**
     * Holds the 1-based page number of the last request.
     */
    private int page = 1;
    private String messageType;
    /**
     * This flag is true only after the last response had items, and load-more moves to the next
     * page only when it is true.
     */
    private boolean isLoadMoreSuccess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    protected void initView() {
        initStateView();
        refreshLayout = findViewById(R.id.refresh_layout);
        CubRecyclerView rvMessageDetails = findViewById(R.id.rv_message_details);
        tvTitle = findViewById(R.id.tv_title);
        tvMyOrder = findViewById(R.id.tv_my_order);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_my_order).setOnClickListener(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        adapter = new MessageDetailsAdapter(mMessages);
        rvMessageDetails.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, page 1 returns items and sets the flag, so load-more asks for page
                // 2. If page 2 comes back empty or fails, the flag turns false and the next
                // load-more asks for page 2 again.
                page = isLoadMoreSuccess ? ++page : page;
                presenter.findMessageList(messageType, page, pageSize);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1, so showDataList replaces the list.
                page = 1;
                presenter.findMessageList(messageType, page, pageSize);
            }
        });
        adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRvAdapter adapter, View view, int position) {
                MessageDetailsEntity messageDetailsEntity = (MessageDetailsEntity) adapter.getItem(position);
                // Items without a link do nothing on tap and are not marked read.
                if(EmptyUtils.isNotEmpty(messageDetailsEntity.getLinkUrl())){
                    presenter.markToRead(messageDetailsEntity.getId());//单条消息通知已读
                    Intent intent = new Intent(MessageDetailsActivity.this, CubWebViewActivity.class);
                    intent.putExtra("webUrl", messageDetailsEntity.getLinkUrl());
                    intent.putExtra("type", "MessageDetail");
                    intent.putExtra("isNeedTitle", true);
                    // Request 1005 is matched in onActivityResult, and a RESULT_OK return reloads
                    // page 1.
                    startActivityForResult(intent, 1005);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the extras here, and not once at creation, lets an intent stored by onNewIntent
        // take effect. If the extras lack messageType, the earlier value stays, including one set
        // by onMessage.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("messageType") != null) {
                messageType = bundle.get("messageType").toString();
            }
        }
        String title;
        // Each known type gets its fixed title, and only ORDER_NOTICE shows the my-order button. A
        // null or unknown type gets an empty title.
        if ("ORDER_NOTICE".equals(messageType)) {
            title = "订单通知";
            tvMyOrder.setVisibility(View.VISIBLE);
        } else if ("SYSTEM_NOTICE".equals(messageType)) {
            title = "系统通知";
            tvMyOrder.setVisibility(View.GONE);
        } else if ("ACTIVITY".equals(messageType)) {
            title = "优惠活动";
            tvMyOrder.setVisibility(View.GONE);
        } else if ("ANNOUNCEMENT".equals(messageType)) {
            title = "系统公告";
            tvMyOrder.setVisibility(View.GONE);
        } else {
            title = "";
            tvMyOrder.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        // No request is sent until a type is known.
        if (EmptyUtils.isNotEmpty(messageType)) {
            page = 1;
            presenter.findMessageList(messageType, page, pageSize);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the first intent.
        setIntent(intent);
    }

    @Override
    protected void initData() {
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry restarts at page 1 so its result replaces the list.
                page = 1;
                presenter.findMessageList(messageType, page, pageSize);
            }
        });
    }

    @Override
    public void showError(String msg) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        isLoadMoreSuccess = false;
        // A failed first page swaps the list for the retry state. A failed later page shows only a
        // toast and keeps the loaded items, and because the flag is cleared the next load-more
        // asks for the same page.
        if (page == 1) {
            stateView.showRetry();
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same exit steps as onBackPressed, so both ways out report 1010.
                if ("SYSTEM_NOTICE".equals(messageType)) {
                    presenter.batchMarkToRead(messageType);//批量消息通知已读   消息类型:系统通知SYSTEM_NOTICE
                }
                setResult(1010);
                finish();
                break;
            case R.id.tv_my_order:
                // MessageActivity answers 1011 by posting the goMyOrder tab event and closing
                // itself.
                setResult(1011);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if ("SYSTEM_NOTICE".equals(messageType)) {
            presenter.batchMarkToRead(messageType);//批量消息通知已读   消息类型:系统通知SYSTEM_NOTICE
        }
        setResult(1010);
        super.onBackPressed();
    }

    @Override
    public void showDataList(List<MessageDetailsEntity> dataList) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        stateView.setVisibility(View.GONE);
        if (EmptyUtils.isNotEmpty(dataList)) {
            isLoadMoreSuccess = true;
            // Only page 1 clears the existing items, and later pages append to them.
            if (EmptyUtils.isNotEmpty(mMessages) && page == 1) {
                mMessages.clear();
            }
            mMessages.addAll(dataList);
            adapter.notifyDataSetChanged();
        } else {
            // An empty page clears the flag, so the next load-more asks for this same page. If it
            // was page 1, the empty state replaces the list.
            isLoadMoreSuccess = false;
            if (page == 1) {
                int type;
                // The type is turned into an index that picks the empty layout. An unknown type
                // matches no case and keeps the StateView's current empty layout.
                switch (messageType) {
                    case "ORDER_NOTICE":
                        type = 0;
                        break;
                    case "SYSTEM_NOTICE":
                        type = 1;
                        break;
                    case "ACTIVITY":
                        type = 2;
                        break;
                    case "ANNOUNCEMENT":
                        type = 3;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0:
                        stateView.setEmptyResource(R.layout.page_empty_order);
                        break;
                    case 1:
                        stateView.setEmptyResource(R.layout.page_empty_order1);
                        break;
                    case 2:
                        stateView.setEmptyResource(R.layout.page_empty_order2);
                        break;
                    case 3:
                        stateView.setEmptyResource(R.layout.page_empty_order3);
                        break;
                }
                stateView.showEmpty();
            }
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
        // Only the web view launch uses 1005, and a RESULT_OK return reloads the first page.
        if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                page = 1;
                presenter.findMessageList(messageType, page, pageSize);
            }
        }
    }

    @Override
    protected MessagePresenter createPresenter() {
        return new MessagePresenter(MessageDetailsActivity.this, this);
    }
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        if(intent!=null){
            String msg = intent.getStringExtra("body");
            if(msg!=null){
                UMessage mUMessage= new Gson().fromJson(msg,UMessage.class);
                messageType= mUMessage.extra.get("messageType");
            }
        }

    }
}
