/*
 * Shows a three-page image guide with a row of three dot indicators built at startup. On each page
 * change, the selected state moves from the previous dot to the new one, and the "to use" button
 * appears only on the last page. Page taps from GuidePagerAdapter and that button both go to
 * onItemClick. It advances to the next page, or, from the last page, opens MainActivity when a
 * token is stored or LoginActivity otherwise, finishing the guide either way.
 */
package com.hikvision.carservice.ui.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.GuidePagerAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.util.FunUtils

class GuideActivity : BaseActivity<EmptyPresenter, BaseModel>(), IOnItemClick<Int> {
    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // lastPosition remembers the highlighted dot so exactly one stays selected. It
                // starts at 0, matching the dot selected in initEveryOne.
                points[lastPosition]?.isSelected = false
                lastPosition = position
                points[position]?.isSelected = true
                findViewById<TextView>(R.id.tvToUse).visibility = if (position == 2) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The button takes the same path as a tap on the last page.
        findViewById<TextView>(R.id.tvToUse).setOnClickListener { onItemClick(2, 0, null) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

   var lastPosition : Int = 0
    override fun initEveryOne() {
        setDefaultBar()
        // The count 3 has to match the number of guide images and the size of points, because
        // onPageSelected indexes points by page position.
        for (i in 0 until 3) {
            val imageView = LayoutInflater.from(mActivity).inflate(R.layout.item_guidindex, null, false)
                    .findViewById<ImageView>(R.id.ivPoint)
            // detach the point from its inflated layout so it can be added to the indicator row
            (imageView.parent as ConstraintLayout).removeAllViews()
            findViewById<LinearLayout>(R.id.ll_point).addView(imageView)
            points[i] = imageView
        }
        points[0]?.isSelected = true
        adapter = GuidePagerAdapter(this, arrayListOf(R.mipmap.ic_guide1, R.mipmap.ic_guide2, R.mipmap.ic_guide3), this)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
    }

    private var adapter: GuidePagerAdapter? = null
    /**
     * position is the page index: page 0 moves to 1, page 1 moves to 2, and page 2 leaves the
     * guide.
     */
    override fun onItemClick(position: Int, type: Int, t: Int?) {
        if (position == 0) {
            findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        } else if (position == 1) {
            findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        } else if (position == 2) {
            // A non-empty stored token sends the user straight to the main screen; otherwise login
            // comes first.
            if(!TextUtils.isEmpty(FunUtils.getToken())){
                starActivity(MainActivity::class.java)
                finish()
            }else{
                starActivity(LoginActivity::class.java)
                finish()
            }
        }
    }

    var points: Array<ImageView?> = arrayOfNulls(3)

}
