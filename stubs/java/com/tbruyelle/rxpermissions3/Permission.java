// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): 一次权限检查的结果
package com.tbruyelle.rxpermissions3;

/**
 * Unlike RxPermissions, there is no equals or hashCode here, so two results compare only by
 * identity.
 */
public class Permission {

    /** 权限名（合并结果时为逗号分隔的全部权限名） */
    public final String name;
    /** 是否已授予（合并结果时要求全部授予） */
    public final boolean granted;
    /** 是否应该向用户解释为什么需要该权限 */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
