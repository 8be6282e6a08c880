/*
 * Shows one submitted feedback record and any reply to it, each with a three-column grid of images
 * that opens a full-screen browser when a cell is tapped. Once the screen is set up, getData sends
 * two separate GET requests, both keyed by the "id" intent extra, and either may finish first.
 * Each success callback fills its own text views, splits a comma-separated URL string into a list
 * and attaches a PicAdapter. That list is also captured by the tap handler. On a tap, the handler
 * measures every cell's image bounds and passes the list, the bounds and the tapped position to
 * startBrowser.
 */
package com.hikvision.carservice.ui.my.feedback

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.FeedbackDetailApi
import com.hikvision.carservice.ui.my.api.FeedbackReplyApi
import com.hikvision.carservice.ui.my.model.FeedbackBean
import com.hikvision.carservice.ui.photobrowser.JBrowseImgActivity
import com.hikvision.carservice.ui.photobrowser.util.JMatrixUtil
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.ImagePipelineConfigUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_feedback_detail.*
import kotlinx.android.synthetic.main.item_list_picture.view.*

class FeedbackDetailActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_detail
    }


    override fun bindViewAndModel() {
    }

    override fun addListener() {
        // Tapping the back icon closes this screen.
        back_iv.clicks().subscribe {
            finish()
        }
    }

    // Styles the status bar first, then starts both requests.
    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.color_f5f6fa))
        getData()
    }

    private fun getData() {
        // Detail request: the same id is passed to the reply request below, and the views are
        // filled only in the success callback.
        EasyHttp.get(this).api(FeedbackDetailApi().setId(intent.getStringExtra("id"))).request(object : BusinessCallback<HttpData<FeedbackBean>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
                val bean = data.data as FeedbackBean
                date_value.text = bean.createTime
                type_value.text = bean.type
                content_value.text = bean.content
                plate_value.text = bean.carPlate
                parking_name_value.text = bean.parkingName

                // For an imgUrl of "a.jpg,b.jpg" this gives two entries. A null or empty value
                // gives an empty list and an empty grid. Pieces are not trimmed, so ", b.jpg"
                // keeps its leading space.
                val imgs = arrayListOf<String>()
                if (!bean?.imgUrl.isNullOrEmpty()) {
                    bean?.imgUrl?.split(",")?.forEach {
                        imgs.add(it)
                    }
                }
                // The layout manager and adapter are attached only after the response arrives, so
                // the grid stays empty until then.
                recyclerView.layoutManager = GridLayoutManager(this@FeedbackDetailActivity, 3)
                recyclerView.adapter = PicAdapter(imgs, object : IOnItemClick<List<String>> {
                    override fun onItemClick(i: Int, type: Int, data: List<String>) {
                        val rectList = ArrayList<Rect>()
                        // Collects one bound per image in adapter order, so rects[i] lines up with
                        // imgs[i] for the browser's opening animation. Each item's view is looked
                        // up by its position; one not laid out gets an empty bound.
                        for (j in 0 until recyclerView.adapter?.itemCount!!) {
                            val image: ImageView? = recyclerView.layoutManager?.findViewByPosition(j)?.pic
                            val rect: Rect = image?.let { JMatrixUtil.getDrawableBoundsInView(it) } ?: Rect()
                            rectList.add(rect)
                        }
                        // The tapped position i indexes both imgs and rectList, which have the
                        // same length.
                        startBrowser(i, imgs, rectList)
                    }
                })
            }
        })

        // Reply request, sent without waiting for the detail request, with the intent's id as
        // feedbackId.
        EasyHttp.get(this).api(FeedbackReplyApi().setFeedbackId(intent.getStringExtra("id")))
            .request(object : BusinessCallback<HttpData<FeedbackBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // Null data means there is no reply; replyLayout is then never shown and the
                    // reply views are left untouched.
                    if (data.data != null) {
                        replyLayout.show(true)
                        val bean = data.data as FeedbackBean
                        replyDateTv.text = bean.createTime
                        replyContentValue.text = bean.content

                        val imgs = arrayListOf<String>()
                        if (!bean?.imgUrl.isNullOrEmpty()) {
                            bean?.imgUrl?.split(",")?.forEach {
                                imgs.add(it)
                            }
                        }
                        // Same three-column setup as the detail grid, but built from the reply's
                        // own image list.
                        replyRecyclerView.layoutManager = GridLayoutManager(this@FeedbackDetailActivity, 3)
                        replyRecyclerView.adapter = PicAdapter(imgs, object : IOnItemClick<List<String>> {
                            override fun onItemClick(i: Int, type: Int, data: List<String>) {
                                val rectList = ArrayList<Rect>()
                                // Bounds are read from replyRecyclerView's cells, so they match
                                // the reply images rather than the detail images.
                                for (j in 0 until replyRecyclerView.adapter?.itemCount!!) {
                                    val image: ImageView? = replyRecyclerView.layoutManager?.findViewByPosition(j)?.pic
                                    val rect: Rect = image?.let { JMatrixUtil.getDrawableBoundsInView(it) } ?: Rect()
                                    rectList.add(rect)
                                }
                                startBrowser(i, imgs, rectList)
                            }
                        })
                    }
                }
            })
    }

    // Both callers pass an ArrayList built in getData, so the cast to ArrayList succeeds for them.
    fun startBrowser(position: Int, paths: List<String>, rects: List<Rect>) {
        JBrowseImgActivity.start(this, paths as ArrayList<String>, position, rects)
    }

    // Binds a fixed list of image URLs to picture cells. Each cell reports taps through
    // mIOnItemClick with its position, type 0 and the whole list. A null callback makes taps do
    // nothing.
    class PicAdapter(var list: ArrayList<String>, var mIOnItemClick: IOnItemClick<List<String>>?) : RecyclerView.Adapter<PicAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_picture, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setView(position, list[position])
        }

        override fun getItemCount() = list.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun setView(position: Int, bean: String) {
                // Loads the URL into the cell's pic view, with 512 by 512 passed as the requested
                // size.
                ImagePipelineConfigUtils.setImgForWh(itemView.pic, bean, 512, 512)
                // The listener is replaced on every bind and captures that bind's position. This
                // stays correct because the adapter's list is never changed after creation.
                itemView.setOnClickListener { mIOnItemClick?.onItemClick(position, 0, list) }
            }
        }
    }

}
