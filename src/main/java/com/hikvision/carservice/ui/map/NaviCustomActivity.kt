/*
 * Shows the remaining space count of one park in a floating view while this activity is open, by
 * polling the presenter. onCreate creates the view and, when FunUtils returns a park id other than
 * "0", posts the first message after 300 ms. The handler requests details, and each successful
 * non-null result writes the count and posts the next request 10 s later. A failed request or a
 * null detail schedules nothing, so polling stops there. onDestroy clears pending messages and
 * dismisses the view.
 */
package com.hikvision.carservice.ui.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.AmapRouteBaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.PartDetailBean
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.PartViewAdapter
import com.hikvision.carservice.widget.FloatingView

class NaviCustomActivity : AmapRouteBaseActivity<PartPresenter, BaseModel>() {

    override fun addListener() {

    }

    private var floatingView: FloatingView? = null
    /**
     * "0" means no park is known. The value is kept as a string because it goes straight into the
     * request map.
     */
    private var parkId = "0"
    override fun initEveryOne() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check keeps a single floating view per activity instance.
        if (floatingView == null) {
            floatingView = FloatingView(this)
            floatingView?.showFloat()
            floatingView?.updateWindowManager()
            floatingView?.setOnClickListener {
            }
            parkId = FunUtils.getMapParkId()
            if (parkId == "0") {
                // With no park id, the placeholder text is shown and no request is ever made.
                floatingView!!.findViewById<TextView>(R.id.numTv).text = "未知"
            } else {
                mHandler.sendEmptyMessageDelayed(0, 300)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // 离开时停掉轮询
        mHandler.removeCallbacksAndMessages(null)
        floatingView?.apply {
            dismissFloatView()
            floatingView = null
        }
    }

    /**
     * The no-argument Handler() binds to the looper of the thread that creates the activity. Every
     * message, whatever its what value, triggers one fetch.
     */
    private var mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            getMapDetails()
        }
    }

    /**
     * Sends the stored parkId under the "parkId" key, and the answer arrives in
     * viewadapter.getPartDetailSucc.
     */
    private fun getMapDetails() {
        val map: HashMap<String, String> = hashMapOf()
        map["parkId"] = parkId
        mPresenter.getPartDetail(map)
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    private var viewadapter = object : PartViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun getPartDetailSucc(detail: PartDetailBean?) {
            super.getPartDetailSucc(detail)
            if (detail != null) {
                floatingView!!.findViewById<TextView>(R.id.numTv).text = "${detail.park?.spaceLeftNum}\n余位"
                // This is the only place the next poll is posted, so at most one request chain
                // runs and it ends on the first error or null detail.
                mHandler.sendEmptyMessageDelayed(0, 10000)
            }
        }
    }
}
