/*
 * Shows the outcome screen for a paid parking order, where the user can rate the order with stars
 * and a written review and may see one advertisement. addListener reads the order from the
 * launching intent and wires the inputs, and each input change re-checks whether the submit button
 * looks active. Submitting builds a parameter map for the presenter, and its result returns
 * through viewadpter's callbacks. On success those callbacks hide the review area. The
 * advertisement is requested only for logged-in users, and a tap on it navigates and then reports
 * the click.
 */
package com.hikvision.carservice.ui.home

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.GetAdvertisingApi
import com.hikvision.carservice.ui.my.api.MyAdviceClickNumApi
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hjq.http.EasyHttp
import com.willy.ratingbar.BaseRatingBar
import java.util.HashMap

class PayResultActivity : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {
    /**
     * 此次停车订单
     */
    private var bean: HomePartOrderBean? = null

    /**
     * Bound to the presenter in bindViewAndModel, so loading, error and report results from
     * reportOrderPayback arrive through these overrides.
     */
    private val viewadpter = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            this@PayResultActivity.shortToast(displayMessage)
        }

        // After the review is accepted, this hides the review container clCommit and the divider
        // line.
        override fun reportSucc() {
            super.reportSucc()
            shortToast("提交成功")
            val clCommit = findViewById<ConstraintLayout>(R.id.clCommit)
            clCommit show false
            val line = findViewById<View>(R.id.line)
            line show false
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadpter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<TextView>(R.id.tvScanOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this)
        // The cast to a non-null type throws if the intent lacks a "bean" extra of this type. It
        // runs during setup, before any tvCommit click reads bean.
        bean = intent.getSerializableExtra("bean") as HomePartOrderBean
        findViewById<BaseRatingBar>(R.id.rationBar).setOnRatingChangeListener(
            object : BaseRatingBar.OnRatingChangeListener {
                override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
                    // toInt() truncates, so a rating of 3.5 shows the label for 3. A rating of 0
                    // or anything outside 1..5 falls to the else label.
                    findViewById<TextView>(R.id.tvRaise).text = when (rating.toInt()) {
                        1 -> "差"
                        2 -> "一般"
                        3 -> "还不错"
                        4 -> "很满意"
                        5 -> "强烈推荐"
                        else -> "未评分"
                    }
                    // isSelected is true only when the review text is non-empty and the rating is
                    // above 0. The same test runs in afterTextChanged, so changing either input
                    // refreshes the button.
                    findViewById<TextView>(R.id.tvCommit).isSelected =
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.etDes).text.toString()) && findViewById<BaseRatingBar>(R.id.rationBar).rating > 0
                }

            })
        // Mirrors the rating listener, so that typing or clearing the review also re-evaluates the
        // submit button state.
        findViewById<EditText>(R.id.etDes).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvCommit).isSelected =
                    !TextUtils.isEmpty(findViewById<EditText>(R.id.etDes).text.toString()) && findViewById<BaseRatingBar>(R.id.rationBar).rating > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The title-bar back button is hidden, so the screen is left through tvBack or
        // tvScanOrder.
        findViewById<ConstraintLayout>(R.id.left_but_view).visibility = View.GONE
        getAdvice()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> finish()
            R.id.tvScanOrder -> starActivity(OrderManagerActivity::class.java)
            R.id.tvBack -> {
                // Broadcasts the ACTION_FINISH action so that any receiver registered for it can
                // react, then closes this screen.
                sendBroadcast(Intent("ACTION_FINISH"))
                finish()
            }
            R.id.tvCommit -> {
                // The selected state only changes appearance and does not block clicks, so the
                // rating is checked again here. Empty review text is not rejected and is sent as
                // an empty evaluate value.
                if (findViewById<BaseRatingBar>(R.id.rationBar).rating.toInt() == 0) {
                    shortToast("请先评分")
                    return
                }
                val param = HashMap<String, String>()
                // The !! throws if bean or its id is null.
                param["parkingOrderId"] = bean?.id!!
                // The rating is sent as a truncated integer string, e.g. 4.5 becomes "4".
                param["starRating"] = findViewById<BaseRatingBar>(R.id.rationBar).rating.toInt().toString()
                param["evaluate"] = findViewById<EditText>(R.id.etDes).text.toString()
                mPresenter.reportOrderPayback(param)
            }
            else -> {

            }
        }
    }


    private fun getAdvice() {
        // Logged-out users get no request, so ivAd keeps whatever the layout gives it and has no
        // click handler.
        if (!FunUtils.isLogin()) return
        EasyHttp.get(this).api(GetAdvertisingApi().setClient("app").setPosition("paySuccess"))
            .request(object : BusinessCallback<HttpListData<AdviceBean?>?>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    // An empty list leaves the ad view without an image or a listener.
                    if (data.items.isEmpty()) {
                        return
                    }
                    // Only the first item is used for both the image and the click.
                    val list = data.items as ArrayList<AdviceBean>
                    Glide.with(this@PayResultActivity).load(list[0].image).centerCrop()
                        .into(findViewById<SimpleDraweeView>(R.id.ivAd))
                    findViewById<SimpleDraweeView>(R.id.ivAd).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // disType 2 opens clickUrl in ViewDocActivity. Any other type goes
                            // through redirectClickPage, and for "tabMine" this activity finishes
                            // first.
                            if (list[0].disType == 2) {
                                this@PayResultActivity.starActivity(
                                    ViewDocActivity::class.java, "title", "活动",
                                    "url", list[0].clickUrl
                                )
                            } else {
                                val clickUrl = list[0].clickUrl
                                if (clickUrl == "tabMine") finish()
                                this@PayResultActivity.redirectClickPage(clickUrl, null)
                            }
                            // The click is reported after navigation in both branches.
                            clickHomeDialog(list[0].id)
                        }

                    })
                }

                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                }
            })

    }

    /**
     * Posts a click count for the given advertisement id. The response is left to the base
     * callback handling.
     */
    fun clickHomeDialog(id: Int) {
        EasyHttp.post(this)
            .api(MyAdviceClickNumApi().setId(id))
            .request(object : BusinessCallback<HttpData<Boolean?>?>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)

                }
            })
    }

}
