/*
 * Base for MVP fragments. On attach it caches the host activity, the host's support action bar and
 * the logged-in user from ApiDataCache. On create it builds and attaches the presenter, once the
 * view exists it runs initData, and on destroy it detaches the presenter. All title setters go to
 * the cached action bar, or to the activity title when there is none.
 */
package com.hikvision.park.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cloud.api.ApiDataCache;
import com.cloud.api.bean.UserInfo;

/**
 * MVP 界面片段基类：onCreate 里 createPresenter（片段即 View），布局建好后调 initData；
 * 标题写到宿主页面的标题栏
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    protected P presenter;
    public Activity mActivity;
    public Context context;
    protected ActionBar mActionBar;
    /**
     * 本地缓存和当前登录用户
     */
    protected ApiDataCache userCache;
    protected UserInfo mUserInfo;

    public abstract P createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        mActivity = requireActivity();
        // The action bar is read once, at attach; it is null if the host has no support action bar
        // at that moment.
        mActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        userCache = ApiDataCache.getInstance(context);
        // This is a snapshot of the user at attach time, and this class does not refresh it.
        mUserInfo = userCache.getUserInfo();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        presenter = mPresenter;
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, so it repeats when the fragment's view is rebuilt, for
        // example on return from the back stack.
        initData();
    }

    public boolean initData() {
        return false;
    }

    /**
     * @return true 表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setToolbarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        } else if (mActivity != null) {
            mActivity.setTitle(title);
        }
    }

    public void setActionBarTitle(String title) {
        setToolbarTitle(title);
    }

    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
