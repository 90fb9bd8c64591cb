/*
 * View contract for the message screens. It adds list, success and on/off status callbacks to
 * BaseView.
 */
package com.quasavel.cub.ui.message.contract;

import com.quasavel.cub.base.mvp.BaseView;

import java.util.List;

public interface MessageView<T> extends BaseView {
    void showDataList(List<T> dataList);
    void showSuccess();

    void showStatus(boolean status);
}
