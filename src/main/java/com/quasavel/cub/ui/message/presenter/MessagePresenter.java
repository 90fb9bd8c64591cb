/*
 * Sends the message-centre requests for any screen that implements MessageView. Each method passes
 * one api call and a BaseObserver to addDisposable, and the observer forwards the result to the
 * view. List results go to showDataList, the notice switch state goes to showStatus and a
 * successful switch change goes to showSuccess. Failures go to showError or to a toast. Both
 * mark-as-read calls ignore their outcome, and the version check never calls back the view but
 * hands the whole update flow to XUpdate.
 */
package com.quasavel.cub.ui.message.presenter;

import android.content.Context;

import com.braletec.xupdate.XUpdate;
import com.quasavel.cub.R;
import com.quasavel.cub.api.BaseHttpContent;
import com.quasavel.cub.api.DoUpdateParser;
import com.quasavel.cub.base.BaseApplication;
import com.quasavel.cub.base.mvp.BaseObserver;
import com.quasavel.cub.base.mvp.BasePresenter;
import com.quasavel.cub.ui.message.bean.IsOpenNoticeInfor;
import com.quasavel.cub.ui.message.bean.MessageDetailsInfor;
import com.quasavel.cub.ui.message.bean.MessageInfor;
import com.quasavel.cub.ui.message.contract.MessageView;
import com.hjq.toast.ToastUtils;

public class MessagePresenter extends BasePresenter<MessageView> {
    public MessagePresenter(Context context, MessageView view) {
        super(context, view);
    }

    // 消息中心--> 综合通知引导列表
    public void findMessageResumeList() {
        addDisposable(api.findMessageResumeList(), new BaseObserver<MessageInfor>(view) {
            @Override
            public void onSuccess(MessageInfor messageInfor) {
                // The summary entries become the rows that MessageActivity lists, and each one
                // carries the message type that opens its detail screen.
                view.showDataList(messageInfor.getMessageResumeInfos());
            }

            @Override
            public void onError(int code, String msg) {
                // The null check covers a view that is gone by the time the request fails.
                if (null != view) {
                    view.showError(msg);
                }
            }
        });
    }

    //消息中心--> 全部消息通知列表   消息类型:ORDER_NOTICE订单通知,SYSTEM_NOTICE系统通知,ACTIVITY优惠活动,ANNOUNCEMENT系统公告
    public void findMessageList(String messageType, int page, int pageSize) {
        // Callers send page 1 for a fresh load and higher pages for load-more. The response's
        // getDataList is passed on unchanged, whether it is empty or not.
        addDisposable(api.findMessageList(messageType, page, pageSize), new BaseObserver<MessageDetailsInfor>(view) {
            @Override
            public void onSuccess(MessageDetailsInfor messageDetailsInfor) {
                view.showDataList(messageDetailsInfor.getDataList());
            }

            @Override
            public void onError(int code, String msg) {
                if (null != view) {
                    view.showError(msg);
                }
            }
        });
    }

    //消息中心--> 单条消息通知已读
    public void markToRead(long messageId) {
        // Neither success nor failure is reported to the view or to the user.
        addDisposable(api.markToRead(messageId), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //消息中心--> 批量消息通知已读  消息类型:系统通知SYSTEM_NOTICE
    public void batchMarkToRead(String messageType) {
        // Works like markToRead but covers every message of one type. MessageDetailsActivity calls
        // it only for SYSTEM_NOTICE, when the user leaves that screen.
        addDisposable(api.batchMarkToRead(messageType), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //消息中心--> 设置微信公众号通知开关 status 是　开启：true　否 ：false
    public void setWxNoticeStatus(boolean status) {
        addDisposable(api.setWxNoticeStatus(status), new BaseObserver<Object>(view) {
            @Override
            public void onSuccess(Object object) {
                view.showSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike the list requests, a failure here becomes a toast instead of a showError
                // call.
                ToastUtils.show(msg);
            }
        });
    }

    //消息中心--> 检测是否开启微信公众号是 开启：true　否 ：false
    public void isOpenWxNotice() {
        addDisposable(api.isOpenWxNotice(), new BaseObserver<IsOpenNoticeInfor>(view) {
            @Override
            public void onSuccess(IsOpenNoticeInfor isOpenNoticeInfor) {
                view.showStatus(isOpenNoticeInfor.isStatus());
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    //检查版本更新
    public void doVersionInfo() {
        // Builds the update URL from the test or production base, depending on
        // BaseApplication.isTest, then lets DoUpdateParser read the response while XUpdate runs
        // the check.
        XUpdate.newBuild(context)
                .updateUrl(BaseApplication.isTest?BaseHttpContent.baseUrlTest+ "/api/version/getVersionInfo":BaseHttpContent.baseUrl + "/api/version/getVersionInfo")
                .themeColor(context.getResources().getColor(R.color.colorPrimary))
                .updateParser(new DoUpdateParser())
                .topResId(R.drawable.xupdate_bg_app_top)
                .update();
    }
}
