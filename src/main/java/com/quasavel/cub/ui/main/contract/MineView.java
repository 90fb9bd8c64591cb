/*
 * Adds to BaseView a single callback that receives a CustomerInfo to display.
 */
package com.quasavel.cub.ui.main.contract;

import com.quasavel.cub.base.mvp.BaseView;
import com.quasavel.cub.ui.main.bean.CustomerInfo;

/**
 * description: 我的（COnstract）
 */

public interface MineView extends BaseView {
    void showDataInfor(CustomerInfo customerInfo);
}
