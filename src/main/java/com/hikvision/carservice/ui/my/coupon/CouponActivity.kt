/*
 * Hosts the coupon screen as a tabbed ViewPager with a single parking-coupon tab. The fragment
 * list and the title list are parallel: the pager adapter reads pages from fragments,
 * TabNavigatorAdapter draws tab labels from titles, and ViewPagerHelper.bind keeps the indicator
 * in step with swipes. The title-bar action opens ExchangeActivity.
 */
package com.hikvision.carservice.ui.my.coupon

import android.widget.ImageView
import android.widget.TextView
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

class CouponActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon
    }

    override fun addListener() {

    }

    override fun initEveryOne() {
        setDefaultBar()
        initPage()
    }

    private fun initPage() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }

        findViewById<TextView>(R.id.right_tv).clicks().subscribe {
            starActivity(ExchangeActivity::class.java)
        }
        // Titles and fragments must keep the same length and order, since tab index i selects page
        // i; adding a tab means adding to both lists.
        val stringArray = arrayOf("停车券")
        val tabWidth = 50f
        val titles = stringArray.asList()

        val fragments = mutableListOf<Fragment>()
        fragments.add(ParkingCouponFragment())


        val magicNavigatorAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Returns empty because the labels are drawn by the navigator from titles, not by the
            // pager.
            override fun getPageTitle(position: Int): CharSequence? {
                return ""
            }
        }
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        // A limit of 3 exceeds the single page, so every page stays in memory once created.
        viewpager?.setOffscreenPageLimit(3)
        viewpager?.adapter = magicNavigatorAdapter
        magicIndicator?.navigator = CommonNavigator(this).apply {
            adapter = TabNavigatorAdapter(titles, viewpager!!, tabWidth)
            // In adjust mode the tabs share the navigator's width evenly.
            isAdjustMode = true
        }
        ViewPagerHelper.bind(magicIndicator, viewpager)

    }
}
