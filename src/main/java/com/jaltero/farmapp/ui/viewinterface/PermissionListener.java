/*
 * Callback pair reporting whether runtime permissions were all granted or some were refused.
 */
package com.jaltero.farmapp.ui.viewinterface;

import java.util.List;

public interface PermissionListener {
    /**
     * 动态权限全部允许的情况下的操作
     */
    void permissionGranted();

    /**
     * 有权限未允许的情况下的操作
     * @param list 没有授权的权限
     */
    void permissionDenied(List<String> list);
}
