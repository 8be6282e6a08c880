/*
 * Fragment counterpart of BaseActivity, tied to the view lifecycle. onViewCreated builds the
 * presenter and model from the type arguments, runs the hooks, registers a receiver on the host
 * activity and subscribes to EventBus. onDestroyView releases all of these, so a fragment whose
 * view is recreated gets a fresh presenter each time. Toasts, the loading dialog and status bar
 * calls go to the host BaseActivity, so fragments share its single dialog.
 */
package com.hikvision.carservice.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.hjq.http.listener.OnHttpListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：按泛型创建 presenter 和 model，注册广播和 EventBus，跳转和提示交给所在的 Activity
 */
public abstract class BaseFragment<P extends BasePresenter, M extends BaseModel> extends Fragment
        implements OnHttpListener<Object> {

    public P mPresenter;
    public M mModel;
    public BaseActivity<?, ?> mActivity;
    private BroadcastReceiver mReceiver;

    protected abstract int getLayoutId();

    protected abstract void bindViewAndModel();

    public void initEveryOne() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        mActivity = (BaseActivity<?, ?>) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter and model are made each time the view is created; the previous presenter
        // was detached in onDestroyView.
        mPresenter = BaseActivity.newTypeArgument(getClass(), 0);
        mModel = BaseActivity.newTypeArgument(getClass(), 1);
        bindViewAndModel();
        initEveryOne();
        // Registered on the host activity's context, so it must be unregistered through mActivity,
        // as onDestroyView does.
        mReceiver = BaseActivity.register(mActivity, filterActions(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseFragment.this.onReceive(context, intent);
            }
        });
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            // Cleared so that a later onDestroyView without a new registration does not unregister
            // it twice.
            mReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDettach();
        }
    }

    public String[] filterActions() {
        return null;
    }

    public void onReceive(Context context, Intent intent) {
    }

    public void starNexActivty(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * 跳转并传参：参数按 key、value 依次排列，或者是 key to value
     */
    public void starNexActivty(Class<?> cls, Object... params) {
        startActivity(BaseActivity.putExtras(new Intent(mActivity, cls), params));
    }

    public void shortToast(String msg) {
        mActivity.shortToast(msg);
    }

    public void changeLoad(String content) {
        mActivity.changeLoad(content);
    }

    public void dismissload() {
        mActivity.dismissload();
    }

    public void setImmersiveStatusBar(boolean dark, @ColorInt int color) {
        mActivity.setImmersiveStatusBar(dark, color);
    }

    /**
     * 状态栏图标是否为深色
     */
    public void setStatusBarFontIconDark(boolean dark) {
        // Changes only the icon appearance on the host window and leaves the bar colour as it was.
        new WindowInsetsControllerCompat(mActivity.getWindow(), mActivity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(dark);
    }

    /**
     * 扫一扫，结果在 onActivityResult 里用 IntentIntegrator.parseActivityResult 取
     */
    public void startScan() {
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name and returns 0 when the resource
        // is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        shortToast(e.getMessage());
    }
}
