/*
 * Shows one full-page image per drawable resource id in mList inside a ViewPager and reports a tap
 * on a page to the listener with its position and resource id. instantiateItem inflates each page,
 * attaches it to the container and returns the view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem detaches it. Because getItemPosition answers
 * POSITION_NONE, notifyDataSetChanged makes the pager destroy and rebuild every page.
 */
package com.hikvision.carservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.carservice.R
import com.hikvision.carservice.inner.IOnItemClick
import java.util.ArrayList

class GuidePagerAdapter(var mContext: AppCompatActivity, var mList: ArrayList<Int>, var listener: IOnItemClick<Int>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_guide, container, false)
        val ivCover = view.findViewById<ImageView>(com.hikvision.park.wafangdian.R.id.ivCover)
        ivCover.setImageResource(mList[position])
        // The position is captured when the page is built. The id is read from mList only when the
        // tap happens.
        view.setOnClickListener {
            listener.onItemClick(position, 0, mList[position])
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }
}
