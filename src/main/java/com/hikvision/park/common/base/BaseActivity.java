/*
 * Gives subclasses a fixed onCreate sequence of empty hooks to override, and installs the layout's
 * toolbar as the action bar whenever a layout resource is set. Both hook pairs run, so a subclass
 * may override either name.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：onCreate 里依次调 initData、initView/initViews、initListener/setupListeners、loadData。
 * 布局里有 id 为 toolbar 的 Toolbar 时把它作为标题栏，左侧返回
 */
public class BaseActivity extends AppCompatActivity {

    protected ActionBar mActionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only setContentView(int) sets mActionBar, so it stays null in initData unless the
        // subclass sets its layout there.
        initData();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        initListener();
        setupListeners();
        loadData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mActionBar = ParkToolbar.setup(this);
    }

    protected void initData() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    public void setToolbarTitle(String title) {
        ParkToolbar.setTitle(this, title);
    }

    /**
     * The toolbar's up arrow acts as the back key, and returning true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
