/*
 * Lays out home-page service entries as ViewPager pages, each page a four-column grid of up to
 * eight entries, with a row of dots marking the current page. The constructor attaches the adapter
 * and the page listener; setData must be called after serviceList changes to rebuild pages and
 * dots. The adapter and the listener both read pages and points. A click opens type 1 entries in a
 * web page or redirects by address.
 */
package com.hikvision.carservice.module

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.baselib.util.CustomViewPagerAdapter
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.ServiceListAdapter
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.home.HomeFragment
import com.hikvision.carservice.util.DisplayUtil

/**
 * 首页服务模块：每页 8 个（4 列 2 行），多于一页时下面显示页码圆点
 */
class ServiceModule(
    var mActivity: AppCompatActivity,
    var serviceList: ArrayList<ServiceListBean>,
    var viewPager: CustomViewPagerAdapter,
    var indicator: LinearLayout,
    var homeFragment: HomeFragment
) {
    private val pageSize = 8
    private val pages = ArrayList<View>()
    private val points = ArrayList<ImageView>()

    /**
     * Pages are prebuilt views held in pages; instantiateItem attaches the stored view and returns
     * it as its key, which isViewFromObject matches by identity.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int = pages.size

        override fun isViewFromObject(view: View, o: Any): Boolean = view === o

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
            container.removeView(o as View)
        }

        // 数据变化后所有页重建
        override fun getItemPosition(o: Any): Int = POSITION_NONE
    }

    private val onItemClick = object : IOnItemClick<ServiceListBean> {
        override fun onItemClick(position: Int, type: Int, t: ServiceListBean) {
            // Type 1 opens the address in ViewDocActivity with sharing off; other types redirect
            // only when the address is non-blank, so entries without an address do nothing.
            if (t.type == 1) {
                homeFragment.starNexActivty(
                    ViewDocActivity::class.java,
                    "title", t.name,
                    "url", t.address,
                    "showShare", false
                )
            } else if (!t.address.isNullOrBlank()) {
                mActivity.redirectClickPage(t.address, null)
            }
        }
    }

    init {
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                points.forEachIndexed { i, point -> point.isSelected = i == position }
            }
        })
    }

    /**
     * 按 serviceList 重新分页并刷新圆点
     */
    fun setData() {
        pages.clear()
        // chunked splits the list into groups of 8, so 10 entries give pages of 8 and 2, and an
        // empty list gives no pages.
        serviceList.chunked(pageSize).forEach { pageList ->
            val recyclerView = RecyclerView(mActivity)
            recyclerView.layoutManager = GridLayoutManager(mActivity, 4)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = ServiceListAdapter(mActivity, pageList, onItemClick)
            pages.add(recyclerView)
        }
        // With POSITION_NONE, notifyDataSetChanged drops the old page views before the current
        // item is reset to the first page.
        pagerAdapter.notifyDataSetChanged()
        viewPager.currentItem = 0

        indicator.removeAllViews()
        // Dots are rebuilt one per page, each 6dp square with 3dp side margins, and the first is
        // selected to match item 0.
        points.clear()
        val size = DisplayUtil.dip2px(mActivity, 6f)
        val margin = DisplayUtil.dip2px(mActivity, 3f)
        for (i in pages.indices) {
            val point = ImageView(mActivity)
            point.setImageResource(R.drawable.core_guide_point)
            point.isSelected = i == 0
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(margin, 0, margin, 0)
            indicator.addView(point, params)
            points.add(point)
        }
        // With one page or none the indicator is hidden; for example, 8 entries give one page and
        // show no dots.
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }
}
