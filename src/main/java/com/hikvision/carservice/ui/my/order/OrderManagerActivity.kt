/*
 * Builds a three-page order screen. initPage creates one OrderItemFragment per order state and
 * gives them to a FragmentPagerAdapter. It then binds a MagicIndicator tab bar to the ViewPager,
 * so tab taps and swipes stay in step.
 */
package com.hikvision.carservice.ui.my.order

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.TabNavigatorAdapter
import com.jakewharton.rxbinding4.view.clicks
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 停车订单：全部 / 待缴费 / 已缴费 三个页签，"index" 选中打开时的页签
 */
class OrderManagerActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manager
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initPage()
    }

    private fun initPage() {
        // 页签和订单状态按位置一一对应：状态 2 是待缴费，列表下方有合并支付
        val titles = listOf("全部", "待缴费", "已缴费")
        // states[i] pairs with titles[i]. Adding a tab means extending both arrays, because the
        // page count comes from states and the tab count comes from titles.
        val states = intArrayOf(1, 2, 3)
        val tabWidth = 50f

        val fragments = mutableListOf<Fragment>()
        states.forEach { state ->
            fragments.add(OrderItemFragment().apply {
                // Each fragment receives its state under the "OrderItem" argument key; for
                // example, the second page gets 2.
                arguments = Bundle().apply { putInt("OrderItem", state) }
            })
        }

        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the user-visible-hint callbacks for the fragments
        // instead of capping off-screen pages at the STARTED state.
        val magicNavigatorAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Tab titles come from TabNavigatorAdapter, so the pager's own titles stay empty.
                return ""
            }
        }
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        // A limit of 3 with only 3 pages keeps every fragment alive once created, so switching
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(3)
        viewpager.adapter = magicNavigatorAdapter
        magicIndicator.navigator = CommonNavigator(this).apply {
            adapter = TabNavigatorAdapter(titles, viewpager, tabWidth)
            // Adjust mode spreads the tabs evenly across the indicator's width.
            isAdjustMode = true
        }
        ViewPagerHelper.bind(magicIndicator, viewpager)
        // Set last, after the indicator is bound, so the indicator follows the starting page.
        viewpager.currentItem = intent.getIntExtra("index", 0)
    }
}
