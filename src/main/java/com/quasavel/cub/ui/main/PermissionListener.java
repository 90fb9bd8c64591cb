/*
 * Receives a permission request's outcome: all granted, or the denied list.
 */
package com.quasavel.cub.ui.main;

import java.util.List;

public interface PermissionListener {
    /**
     * 全部授权回调
     */
    void onGranted();

    /**
     * 拒绝授权回调
     */
    void onDenied(List<String> deniedPermission);
}
