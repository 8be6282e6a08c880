/*
 * A full-screen image viewer started through start. start packs the URLs, the starting index and
 * the thumbnail rectangles into the intent and turns off the transition animation. initEveryOne
 * reads these back and fills a ViewPager whose pages each load one URL with Glide. It shows the
 * "n/total" counter and runs playEnter, so the pager grows out of the starting image's thumbnail.
 */
package com.hikvision.carservice.ui.photobrowser

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter

/**
 * 全屏看图：左右滑动切换，点图片关闭；打开时从缩略图的位置放大
 */
class JBrowseImgActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Both lists start empty and are replaced from the intent; the pager's page count follows
     * urls.
     */
    private var urls: ArrayList<String> = arrayListOf()
    private var rects: ArrayList<Rect> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.activity_browse_img

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(false, Color.BLACK)
        urls = intent.getStringArrayListExtra(KEY_URLS) ?: arrayListOf()
        // rects is matched to urls by index, so a missing rect for the starting position just
        // skips the animation.
        rects = intent.getParcelableArrayListExtra<Rect>(KEY_RECTS) ?: arrayListOf()
        val position = intent.getIntExtra(KEY_POSITION, 0)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ImgPagerAdapter()
        viewPager.currentItem = position
        showIndex(position)
        playEnter(viewPager, rects.getOrNull(position))
    }

    override fun addListener() {
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
    }

    private fun showIndex(position: Int) {
        // The counter is 1-based; for example, position 0 of 5 images shows "1/5".
        findViewById<TextView>(R.id.index_tv).text = "${position + 1}/${urls.size}"
    }

    /**
     * 从缩略图在屏幕上的位置放大到全屏
     */
    private fun playEnter(view: View, rect: Rect?) {
        if (rect == null || rect.isEmpty) return
        // Posting waits for layout, so the pager has a real size and screen position. A zero size
        // would divide by zero below, so the animation is skipped in that case.
        view.post {
            if (view.width == 0 || view.height == 0) return@post
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // With the pivot at the top-left corner, scaling and translating map the pager's
            // corner onto the thumbnail's corner.
            view.pivotX = 0f
            view.pivotY = 0f
            // Example: a 200×150 thumbnail at (40, 300) over a 1080×1920 pager at (0, 0) starts at
            // scale 0.185 by 0.078 with offset (40, 300). It then animates to scale 1 and offset 0
            // over 250 ms.
            view.scaleX = rect.width().toFloat() / view.width
            view.scaleY = rect.height().toFloat() / view.height
            view.translationX = (rect.left - location[0]).toFloat()
            view.translationY = (rect.top - location[1]).toFloat()
            view.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250).start()
        }
    }

    inner class ImgPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = urls.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Tapping any image closes the viewer.
            imageView.setOnClickListener { finish() }
            Glide.with(container.context).load(urls[position]).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removed pages are dropped, so returning to one builds a new ImageView and asks Glide
            // for the image again.
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val KEY_URLS = "urls"
        private const val KEY_POSITION = "position"
        private const val KEY_RECTS = "rects"

        /**
         * urls 是图片地址，position 是先显示的一张，rects 是各缩略图在屏幕上的位置（与 urls 一一对应）
         */
        fun start(activity: Activity, urls: ArrayList<String>, position: Int, rects: List<Rect>) {
            val intent = Intent(activity, JBrowseImgActivity::class.java)
            intent.putStringArrayListExtra(KEY_URLS, urls)
            intent.putExtra(KEY_POSITION, position)
            intent.putParcelableArrayListExtra(KEY_RECTS, ArrayList(rects))
            activity.startActivity(intent)
            // Passing 0 for both animations makes the viewer appear without a system transition,
            // which leaves the zoom in playEnter as the only effect.
            activity.overridePendingTransition(0, 0)
        }
    }
}
