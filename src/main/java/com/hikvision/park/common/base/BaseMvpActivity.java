/*
 * Base for MVP screens: it creates the presenter, attaches the activity to it as its view, runs a
 * fixed chain of overridable hooks, and detaches the view in onDestroy so the presenter stops
 * holding the activity. The presenter is kept in two fields that point to the same object. Setting
 * content by resource id or by View also installs the layout's toolbar as the action bar.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * MVP 页面基类：onCreate 里依次调 onBeforeInit、createPresenter（页面即 View）、initData、
 * initView/initViews、readIntentExtras、initListener、loadData（首次加载数据）；
 * 回到页面时（onActivityResult 之后）再调一次 initListener
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mPresenter;
    protected P presenter;
    protected ActionBar mActionBar;
    /**
     * Stays false until the first onResume, so the resume that directly follows onCreate does not
     * repeat initListener.
     */
    private boolean mResumedOnce;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeInit();
        mPresenter = createPresenter();
        presenter = mPresenter;
        // A subclass may return null from createPresenter, and then both attach and detach are
        // skipped.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initData();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        readIntentExtras();
        initListener();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, create, then resume (no call), pause, and resume again (initListener runs a
        // second time). Listener setup therefore has to tolerate being repeated.
        if (mResumedOnce) {
            initListener();
        }
        mResumedOnce = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mActionBar = ParkToolbar.setup(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mActionBar = ParkToolbar.setup(this);
    }

    protected void onBeforeInit() {
    }

    protected void initData() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 读取 intent 里带来的参数（在页面布局之后）
     */
    protected boolean readIntentExtras() {
        return false;
    }

    public boolean initListener() {
        return false;
    }

    /**
     * 页面建好后调用一次，用来首次加载数据
     */
    protected boolean loadData() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void setToolbarTitle(String title) {
        ParkToolbar.setTitle(this, title);
    }

    public void setTitleText(String title) {
        ParkToolbar.setTitle(this, title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
