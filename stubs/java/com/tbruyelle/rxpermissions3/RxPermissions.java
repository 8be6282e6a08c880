// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): 检查权限并以 Observable 给出合并结果
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {

    /** 向系统申请缺少的权限时用的请求码 */
    static final int REQUEST_CODE = 0x5250;

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 订阅时检查全部权限，发出一个合并结果：全部授予时 granted 为 true。
     * 有未授予的权限时同时向系统申请（结果不经过这里，用户授予后再次操作即可通过）。
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> Observable.just(check(permissions)));
    }

    private Permission check(String[] permissions) {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
        }
        return new Permission(String.join(", ", permissions), missing.isEmpty(), rationale);
    }
}
