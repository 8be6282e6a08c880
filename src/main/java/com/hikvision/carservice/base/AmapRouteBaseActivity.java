/*
 * Gives AMap's route screen the same startup as BaseActivity, without setting a content view. It
 * passes itself to MyApplication's addactivity and builds the presenter and model from the
 * subclass's type arguments. It then runs bindViewAndModel, initEveryOne and addListener in that
 * order. onDestroy hides the loading dialog, detaches the presenter and removes the activity. No
 * broadcast receiver or EventBus subscriber is registered here.
 */
package com.hikvision.carservice.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.amap.api.navi.AmapRouteActivity;
import com.hikvision.carservice.MyApplication;
import com.hikvision.carservice.util.ToastUtil;

/**
 * 高德路线页的基类：和 BaseActivity 一样按泛型创建 presenter 和 model，页面内容由路线页自己设置
 */
public abstract class AmapRouteBaseActivity<P extends BasePresenter, M extends BaseModel> extends AmapRouteActivity {

    public P mPresenter;
    public M mModel;
    private Dialog mLoadingDialog;

    protected abstract void addListener();

    protected abstract void initEveryOne();

    protected abstract void bindViewAndModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstances().addactivity(this);
        mPresenter = BaseActivity.newTypeArgument(getClass(), 0);
        mModel = BaseActivity.newTypeArgument(getClass(), 1);
        bindViewAndModel();
        initEveryOne();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissload();
        if (mPresenter != null) {
            mPresenter.onDettach();
        }
        MyApplication.getInstances().removeActivity(this);
    }

    public void shortToast(String msg) {
        ToastUtil.getInstance().showToast(msg);
    }

    public void changeLoad(String content) {
        // The dialog is created on the first call and reused afterwards.
        mLoadingDialog = BaseActivity.showLoading(this, mLoadingDialog, content);
    }

    public void dismissload() {
        BaseActivity.hideLoading(mLoadingDialog);
    }
}
