package com.quasavel.cub.ui.message.bean;

import com.quasavel.cub.ui.login.SuccessInfo;

/**
 * 微信通知是否开启(isOpenWxNotice)，或是否需要强制更新(isForce)：status
 */
public class IsOpenNoticeInfor extends SuccessInfo {
}
