package com.hikvision.park.common.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.wafangdian.R;

/**
 * 页面的 Presenter：持有页面（View），页面销毁后不再回调
 */
public class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    protected Context getContext() {
        if (view instanceof Context) {
            return (Context) view;
        }
        return view instanceof Fragment ? ((Fragment) view).getContext() : null;
    }

    /**
     * 请求失败的提示：业务错误显示服务端的说明
     */
    protected void showError(Throwable throwable) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (throwable instanceof ApiException) {
            ToastUtils.showShortToast(context, ((ApiException) throwable).getErrorMessage(), false);
        } else if (throwable instanceof NetworkException) {
            ToastUtils.showShortToast(context, R.string.network_not_connected, false);
        } else {
            ToastUtils.showShortToast(context, R.string.server_or_network_error, false);
        }
    }
}
