/*
 * Adds to BaseView one callback for data of type T and one for success messages.
 */
package com.quasavel.cub.ui.main.contract;

import com.quasavel.cub.base.mvp.BaseView;

/**
 * description: 订单（Constract）
 */

public interface OrderView<T> extends BaseView {
    void showDataInfor(T t);
    void showSuccess(String message);
}
