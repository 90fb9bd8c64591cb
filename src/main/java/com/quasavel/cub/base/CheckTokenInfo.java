package com.quasavel.cub.base;

import com.quasavel.cub.ui.login.SuccessInfo;

/**
 * checkToken结果：status true 表示token有效
 */
public class CheckTokenInfo extends SuccessInfo {
}
