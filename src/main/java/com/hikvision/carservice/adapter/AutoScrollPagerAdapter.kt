/*
 * ViewPager adapter for a strip of arrears notices that appears endless. With two or more items it
 * reports Int.MAX_VALUE pages and maps each page to an item by modulo. One item gives a single
 * page, and a null or empty list gives none. Each page builds a sentence from the plate, the
 * number of unpaid records and the total fee. The two numbers are passed through colorSpan with
 * color_FFF12D39 and through textSizeSpan with 16f.
 */
package com.hikvision.carservice.adapter

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.hikvision.carservice.R
import com.hikvision.carservice.ben.VerticalBannerListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.colorSpan
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.textSizeSpan

import java.text.DecimalFormat

/**
 *  <p>
 *
 *  首页滚动广告源
 * </p>
 */
class AutoScrollPagerAdapter(
    private val mContext: Context,
    private val tips: List<VerticalBannerListBean>?,
    var listener: IOnItemClick<VerticalBannerListBean>
) : PagerAdapter() {
    override fun getCount(): Int {
        // Returning 0 when the list is empty keeps instantiateItem from running, so the modulo
        // below never divides by zero.
        return if (tips.isNullOrEmpty()) {
            0
        } else if (tips.size == 1) {
            1
        } else {
            Int.MAX_VALUE
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_banner, container, false)
        // With 3 tips, page 7 maps to index 7 % 3 = 1.
        val i = position % (tips?.size ?: 0)
        val bean = tips?.get(i) as VerticalBannerListBean
        val content = view.findViewById<TextView>(R.id.content)
        val spannableStringBuilder = SpannableStringBuilder(bean.plate + ", 有 ")
        val spanAm = textSizeSpan(
            colorSpan(SpannableString(bean.num.toString()), getResColor(mContext, R.color.color_FFF12D39)),
            mContext, 16f
        )
        spannableStringBuilder.append(spanAm)
        spannableStringBuilder.append(SpannableString(" 笔欠费，共 "))
        // totalFee is divided by 100 and formatted with two decimals, so 12345 is shown as 123.45.
        val spanReal = textSizeSpan(
            colorSpan(
                SpannableString(DecimalFormat("0.00").format((bean.totalFee / 100f))),
                getResColor(mContext, R.color.color_FFF12D39)
            ),
            mContext, 16f
        )
        spannableStringBuilder.append(spanReal)
        spannableStringBuilder.append(SpannableString(" 元，请尽快处理"))
        content.text = spannableStringBuilder
        view.setOnClickListener {
            // The listener receives the raw pager position, not the item index. With 3 tips, page
            // 7 reports 7.
            listener.onItemClick(position, 0, bean)
        }
        container.addView(view)
        return view
    }

    /**
     * This assumes the container is a ViewPager; any other container throws a ClassCastException
     * on the cast.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }


    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the existing
     * views.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Each page is identified by the very view that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }
}
