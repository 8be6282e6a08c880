/*
 * ViewPager adapter for image banners that loops in the same way. Zero or one item gives that many
 * pages, more items give Integer.MAX_VALUE pages, and each page is mapped to an item by modulo.
 * Each page loads the item's imageUrl with GlideUtil. A tap notifies the listener only when the
 * item's clickUrl is non-empty.
 */
package com.hikvision.carservice.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.hikvision.carservice.R
import com.hikvision.carservice.ben.BannerListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.util.GlideUtil

import java.util.ArrayList

class BannerPagerAdapter(var mContext: AppCompatActivity, var mList: ArrayList<BannerListBean> , var listener: IOnItemClick<BannerListBean>) : PagerAdapter() {

    //返回多少个page
    override fun getCount(): Int {
        // A single banner gets exactly one page, so it cannot be swiped in a loop.
        val mListSize = mList.size
        return if (mListSize == 0 || mListSize == 1) {
            mListSize
        } else {
            Integer.MAX_VALUE
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, container, false)
        // With 4 banners, page 9 shows index 9 % 4 = 1.
        val i = position % mList.size
        val ivCover = view.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivCover)
        // The same match-parent params object is set on ivCover and also passed to addView for the
        // page view.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ivCover.layoutParams = params
        GlideUtil.LoadImage(container.context, mList[i].imageUrl, ivCover)
        // The click handler recomputes the index from the position. The listener receives the raw
        // pager position together with the matching bean.
        view.setOnClickListener { if (!TextUtils.isEmpty(mList[position % mList.size].clickUrl)) {
            listener.onItemClick(position,0,mList[position % mList.size])
        }
        }
        container.addView(view, params)
        return view
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged recreate every page, so replaced images are
     * reloaded.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    /**
     * A page counts as its own key, matching the view returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }


}
