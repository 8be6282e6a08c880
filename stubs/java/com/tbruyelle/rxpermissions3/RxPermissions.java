// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3): 申请权限并以 Observable 给出用户答复后的合并结果
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity mActivity;

    /**
     * Only an activity is accepted, while RxPermissions also has a constructor that takes a
     * Fragment.
     */
    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 订阅时申请还没授予的权限，等系统弹窗的答复后发出一个合并结果：全部授予时 granted 为 true。
     * 都已授予时立即发出
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(combined(permissions, missing));
                emitter.onComplete();
                return;
            }
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            // Each subscription registers its own launcher on the activity's result registry and
            // unregisters it once the answer comes, whereas RxPermissions routes requests through
            // a headless fragment.
            launcher.add(mActivity.getActivityResultRegistry().register("rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher.get(0).unregister();
                        List<String> denied = new ArrayList<>();
                        for (String permission : missing) {
                            if (!Boolean.TRUE.equals(result.get(permission))) denied.add(permission);
                        }
                        emitter.onNext(combined(permissions, denied));
                        emitter.onComplete();
                    }));
            launcher.get(0).launch(missing.toArray(new String[0]));
        });
    }

    private Permission combined(String[] permissions, List<String> denied) {
        boolean rationale = false;
        for (String permission : denied) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
        }
        return new Permission(String.join(", ", permissions), denied.isEmpty(), rationale);
    }
}
