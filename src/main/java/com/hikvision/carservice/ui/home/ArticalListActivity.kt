/*
 * Hosts a single ArticleListFragment, created with an empty argument, in flContent below the
 * default bar; the back icon finishes the activity.
 */
package com.hikvision.carservice.ui.home

import android.widget.ImageView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.click

/**
 * 停车资讯列表：放一个不分类别的 ArticleListFragment
 */
class ArticalListActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_artical_list
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        // 页面重建时 FragmentManager 已经恢复了列表，不再重复添加
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            // Runs only on first creation. commit is queued rather than immediate, so the fragment
            // attaches after initEveryOne returns.
            supportFragmentManager.beginTransaction()
                .add(R.id.flContent, ArticleListFragment.newInstance(""))
                .commit()
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click { finish() }
    }
}
