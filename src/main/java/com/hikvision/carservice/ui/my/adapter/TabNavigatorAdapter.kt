/*
 * Builds a MagicIndicator navigator for a ViewPager: one centred 15sp title per string and a
 * rounded line indicator beneath. Titles use the grey colour when idle and the blue one when
 * selected. Tapping a title switches the pager page. The indicator's width comes from the
 * constructor in dp and is converted to pixels when the indicator is built.
 */
package com.hikvision.carservice.ui.my.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.viewpager.widget.ViewPager

import com.hikvision.carservice.R

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Supplies tab titles and a line indicator for a ViewPager. The lineWidth argument is the
 * indicator's line width in dp.
 */
class TabNavigatorAdapter(
    private val mtabs: List<String>?,
    private val viewPager: ViewPager,
    private val lineWidth: Float
) : CommonNavigatorAdapter() {
    /**
     * A null tab list counts as zero tabs, so the navigator requests no titles and the !! in
     * getTitleView is not reached.
     */
    override fun getCount(): Int {
        return mtabs?.size ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        // The navigator asks for indices below getCount, so index is a valid list position.
        simplePagerTitleView.text = mtabs!!.get(index)
        simplePagerTitleView.gravity = Gravity.CENTER
        simplePagerTitleView.normalColor = context.resources.getColor(R.color.color_777a8c)
        simplePagerTitleView.selectedColor = context.resources.getColor(R.color.color_218ff0)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The captured index ties each title to its own page.
                viewPager.setCurrentItem(index)
            }

        })
        // Removes any padding so the text alone sets the title's size.
        simplePagerTitleView.setPadding(0, 0, 0, 0)
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        // Every size is given in dp and converted to pixels: the line is 3dp tall with a 5dp
        // corner radius. A lineWidth of 20 gives the device's pixel width for 20dp.
        indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, lineWidth.toDouble()).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 5.0).toFloat()
        // The two interpolators shape how the line's start and end edges follow a swipe between
        // tabs.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.setColors(context.resources.getColor(R.color.color_218ff0))
        // This later assignment is the mode in effect, so the line keeps the fixed lineWidth
        // rather than following each title's width.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        return indicator
    }

}
