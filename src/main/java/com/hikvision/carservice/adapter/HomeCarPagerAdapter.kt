/*
 * Builds one ViewPager page per HomePartOrderBean on a car card. Each page shows the formatted
 * plate and a plate background chosen from plateColor. When the bean has an enterEventId, the page
 * shows the parked time, fee and park name. Otherwise it shows the not-entered panel and a
 * no-entry-info label. Taps on the price panel, the not-entered panel and the code area go to the
 * listener as codes 0, 1 and 2. Pages are keyed by their own view, and POSITION_NONE makes
 * notifyDataSetChanged rebuild all of them.
 */
package com.hikvision.carservice.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SpanUtils
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.util.DisplayUtil
import java.util.ArrayList

class HomeCarPagerAdapter(var mContext: AppCompatActivity, var mList: ArrayList<HomePartOrderBean>, var listenner: IOnItemClick<HomePartOrderBean>) : PagerAdapter() {
    private var viewList = ArrayList<View>()
    override fun getCount(): Int {
        return mList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext!!).inflate(R.layout.item_home_car, container, false)
        val tvPlate = view.findViewById<TextView>(com.hikvision.park.wafangdian.R.id.tvPlate)
        val clPrice = view.findViewById<ConstraintLayout>(R.id.clPrice)
        val clPart = view.findViewById<ConstraintLayout>(R.id.clPart)
        val tvLeftDate = view.findViewById<TextView>(R.id.tvLeftDate)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)
        val clcode = view.findViewById<ConstraintLayout>(R.id.clCode)
        val vbg = view.findViewById<View>(R.id.viewBg)
        val plateState = view.findViewById<TextView>(R.id.plate_state)

        val bean = mList[position]
        if (!TextUtils.isEmpty(bean.plate)) {
            // Puts a middle dot after the first two characters, so "AB12345" becomes "AB·12345".
            // The plate needs at least two characters, or StringBuffer.insert throws.
            val sbText = StringBuffer(bean.plate)
            sbText.insert(2, "·")
            tvPlate.text = sbText.toString()
        }

        //已入场状态
        if (!TextUtils.isEmpty(bean.enterEventId)) {
            //未入场状态视图
            clPart.visibility = View.GONE
            //已入场状态视图
            clPrice.visibility = View.VISIBLE
            // parkingTime is read as minutes and must be non-null whenever enterEventId is set, or
            // the !! throws. For example, 1565 gives day 1, hour 125/60 = 2 and min 5.
            val leftTime = bean.parkingTime!!
            val day = leftTime / (24 * 60)
            val hour = (leftTime % (24 * 60)) / 60
            val min = leftTime % 60
            tvLeftDate.text = getLeftTimeStr(day, hour, min)

            // The fee text is set only when parkingFee is non-null. Otherwise tvPrice keeps its
            // text from the layout.
            bean.parkingFee?.let {
                tvPrice.text = AppUtil.numFormatSpan(mContext!!, it.toInt())
            }

            plateState.text = bean.parkName
        } else {
            plateState.text = "暂无入场信息"

            clPart.visibility = View.VISIBLE
            clPrice.visibility = View.GONE
        }

        // With a null or empty colour, no branch below runs, and vbg and tvPlate keep their layout
        // defaults.
        var plateBG = false
        if (TextUtils.isEmpty(bean.plateColor)) {
            plateBG = true
        }

        if (!plateBG) {
            // Both spellings of green, and both spellings of yellow, get their own background with
            // dark text. Any other non-empty value falls through to the else shape with white
            // text.
            when (bean.plateColor) {
                "绿", "绿色" -> {
                    vbg.setBackgroundResource(R.drawable.shape_so_42ea5e_cor_6)
                    tvPlate.setTextColor(mContext.getResColor(R.color.color_070d38))
                }
                "黄" -> {
                    vbg.setBackgroundResource(R.drawable.shape_so_feba02_cor_6)
                    tvPlate.setTextColor(mContext.getResColor(R.color.color_070d38))
                }
                "黄色" -> {
                    vbg.setBackgroundResource(R.drawable.shape_so_feba02_cor_6)
                    tvPlate.setTextColor(mContext.getResColor(R.color.color_070d38))
                }

                else -> {
                    vbg.setBackgroundResource(R.drawable.shape_so_ff0050be_cor_6)
                    tvPlate.setTextColor(mContext.getResColor(R.color.color_ffffff))
                }
            }
        }

        // Each listener captures this page's position and bean at build time. The middle argument
        // tells the listener which area was tapped.
        clPrice.setOnClickListener {
            listenner.onItemClick(position, 0, bean)
        }

        clPart.setOnClickListener {
            listenner.onItemClick(position, 1, bean)
        }
        clcode.setOnClickListener {
            listenner.onItemClick(position, 2, bean)
        }

        viewList.add(view)
        container.addView(view)

        return view
    }

    /**
     * Pads each number below 10 to two digits and makes only the numbers 18dp. This works because
     * setFontSize styles the span appended just before it. For example, (1, 2, 5) gives "已停 01天
     * 02时 05分", while 123 days prints as "123".
     */
    private fun getLeftTimeStr(day: Int, hour: Int, minute: Int): SpannableStringBuilder {
        return SpanUtils().append("已停 ")
            .append(if (day < 10) "0$day" else "$day")
            .setFontSize(DisplayUtil.dip2px(mContext, 18F))
            .append("天 ")
            .append(if (hour < 10) "0$hour" else "$hour")
            .setFontSize(DisplayUtil.dip2px(mContext, 18F))
            .append("时 ")
            .append(if (minute < 10) "0$minute" else "$minute")
            .setFontSize(DisplayUtil.dip2px(mContext, 18F))
            .append("分")
            .create()

    }

    /**
     * Casts the container to ViewPager, so the adapter must be attached to one.
     */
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
