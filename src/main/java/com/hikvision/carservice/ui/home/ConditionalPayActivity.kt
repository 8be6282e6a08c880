/*
 * Lets the user type a plate on a popup plate keyboard, look up parking orders for that plate and
 * move on to payment. The presenter's results arrive in the OrderViewAdapter object. That object
 * fills mList with unpaid orders and speedCarCodes with recent plates, then refreshes their
 * adapters. A plate lookup opens either a list screen or a single-order pay screen. onResume and a
 * pay-success broadcast both re-request data, and the ad image and the unpaid-order layout take
 * turns being visible depending on whether mList has items.
 */
package com.hikvision.carservice.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.PayPartAdapter
import com.hikvision.carservice.adapter.SpeedCarCodeAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ConditionPartHistoryBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.GetAdvertisingApi
import com.hikvision.carservice.ui.my.api.MyAdviceClickNumApi
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.OrderViewAdapter
import com.hjq.http.EasyHttp
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import com.parkingwang.keyboard.engine.KeyboardEntry
import com.parkingwang.keyboard.view.InputView
import com.parkingwang.keyboard.view.OnKeyboardChangedListener

//停车缴费
class ConditionalPayActivity : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener {


    /**
     * Callbacks clear and refill this same instance in place, so the PayPartAdapter built in
     * initEveryOne keeps showing current data.
     */
    var mList = ArrayList<HomePartOrderBean>()
    /**
     * Filled the same way as mList; the history item click reads this list by position, so it must
     * stay in step with what speedCarAdapter shows.
     */
    private val speedCarCodes = ArrayList<ConditionPartHistoryBean>()
    /**
     * Passed to the presenter in bindViewAndModel, so every presenter request reports loading,
     * errors and results through these overrides.
     */
    private val viewadatper = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        // A null or empty result only shows a toast. A single order opens PartPayActivity with
        // that bean. Two or more orders open the list screen, passing the plate read from the
        // input view at the moment this callback runs.
        override fun getPlateOrderSucc(resp: List<HomePartOrderBean>?) {
            super.getPlateOrderSucc(resp)
            if (resp.isNullOrEmpty()) {
                shortToast("未查询到订单")
            } else
                if (resp.size > 1) {
                    starActivity(ConditionalPayOrderListActivity::class.java, "plate", findViewById<InputView>(R.id.inputView).getNumber())
                } else {
                    starActivity(PartPayActivity::class.java, "bean", resp[0])
                }
        }

        // Clearing first means a null or empty response leaves the list empty. For example, 0
        // orders shows the ad and hides payLayout, while 2 orders hides the ad and shows
        // payLayout.
        override fun getUnPayOrderSucc(resp: List<HomePartOrderBean>?) {
            super.getUnPayOrderSucc(resp)
            mList.clear()
            if (!resp.isNullOrEmpty())
                mList.addAll(resp)
            adapter?.notifyDataSetChanged()
            val isList = mList.size > 0
            findViewById<SimpleDraweeView>(R.id.ivAd).show(!isList)
            findViewById<ConstraintLayout>(R.id.payLayout).show(isList)
        }

        override fun getHistorySucc(resp: List<ConditionPartHistoryBean>?) {
            super.getHistorySucc(resp)
            speedCarCodes.clear()
            if (!resp.isNullOrEmpty())
                speedCarCodes.addAll(resp)
            speedCarAdapter?.notifyDataSetChanged()
        }

    }
    private var mPopupKeyboard: PopupKeyboard? = null

    private var adapter: PayPartAdapter? = null
    private var speedCarAdapter: SpeedCarCodeAdapter? = null


    /**
     * Links presenter, model and viewadatper; the presenter calls made in onResume, onClick and
     * the history click deliver their results only through this binding.
     */
    override fun bindViewAndModel() {
        mPresenter!!.bindModeAndView(mModel, viewadatper)
    }


    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCommit).setOnClickListener(this)
        findViewById<Button>(R.id.tvNewReg).setOnClickListener(this)
    }

    /**
     * Builds the keyboard, the two lists and their adapters, and sets the starting plate state,
     * then requests the ad.
     */
    override fun initEveryOne() {
        setDefaultBar()
        val titleNameView = findViewById<TextView>(R.id.title_name_view)
        titleNameView.text = "停车缴费"


        //初始化
        mPopupKeyboard = PopupKeyboard(this) //绑定此Activity

        mPopupKeyboard?.attach(findViewById(R.id.inputView), this)
        mPopupKeyboard?.controller?.setSwitchVerify(false)
        val keyboardView = mPopupKeyboard!!.keyboardView
        keyboardView.addKeyboardChangedListener(object : OnKeyboardChangedListener {
            // The confirm key only hides the keyboard; the order lookup itself is started by
            // tvCommit in onClick.
            override fun onConfirmKey() {
                mPopupKeyboard?.dismiss(mActivity)
            }

            override fun onDeleteKey() {
            }

            override fun onKeyboardChanged(keyboard: KeyboardEntry?) {
            }

            override fun onTextKey(text: String?) {
            }


        })
        // 注册车牌更改监听
        val controller = mPopupKeyboard!!.controller.setDebugEnabled(true)

        controller.addOnInputChangedListener(object : OnInputChangedListener {
            override fun onChanged(number: String?, isCompleted: Boolean) {
                // The selected state of tvCommit works as its enabled flag, and onClick checks it.
                // A 7-character number enables it even when isCompleted is false.
                Log.d("number:", "onChanged: $number:::isCompleted$isCompleted")
                //“完成“按钮  是否可以点击
                findViewById<TextView>(R.id.tvCommit).isSelected = isCompleted || number!!.length >= 7
            }

            override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
            }
        })

        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@ConditionalPayActivity)
            // Inside run, adapter refers to the RecyclerView property; also copies the same
            // instance into the activity field, which getUnPayOrderSucc notifies.
            adapter = PayPartAdapter(this@ConditionalPayActivity, mList, object : IOnItemClick<HomePartOrderBean> {
                override fun onItemClick(position: Int, type: Int, data: HomePartOrderBean?) {
                    starActivity(PartPayActivity::class.java, "bean", data)
                }
            }).also { this@ConditionalPayActivity.adapter = it }
        }

        findViewById<RecyclerView>(R.id.recyclerviewSpeed).run {
            // Only the three-column layout manager is set here; the adapter is attached further
            // down, after the item decoration.
            layoutManager = GridLayoutManager(this@ConditionalPayActivity, 3)
            speedCarAdapter = SpeedCarCodeAdapter(speedCarCodes, object : IOnItemClick<ConditionPartHistoryBean> {
                override fun onItemClick(position: Int, type: Int, data: ConditionPartHistoryBean?) {
                    // Locks the keyboard to the tapped history plate, shows the 8th slot and marks
                    // tvCommit selected. It then looks up orders at once, with no confirm step.
                    mPopupKeyboard?.controller!!.updateNumberLockType(speedCarCodes[position].plate, true)
                    this@ConditionalPayActivity.findViewById<InputView>(R.id.inputView).set8thVisibility(true)
                    this@ConditionalPayActivity.findViewById<TextView>(R.id.tvCommit).isSelected = true
                    mPresenter!!.checkPlateOrder(this@ConditionalPayActivity.findViewById<InputView>(R.id.inputView).getNumber())
                }
            }).also { speedCarAdapter = it }
        }
        val speedRecyclerView = findViewById<RecyclerView>(R.id.recyclerviewSpeed).apply {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Every history item gets a 6dp gap on its left and bottom, converted to
                    // pixels for the current screen.
                    outRect.left = DisplayUtil.dip2px(mActivity, 6f)
                    outRect.bottom = DisplayUtil.dip2px(mActivity, 6f)
                }
            })
        }
        speedRecyclerView.adapter = speedCarAdapter

        // Starts with an empty number and the 8th slot visible. Dismissing the keyboard right
        // after attaching keeps it closed when the screen opens.
        mPopupKeyboard?.controller?.updateNumberLockType("", true)
        findViewById<InputView>(R.id.inputView).set8thVisibility(true)
        mPopupKeyboard?.dismiss(mActivity)


        getAdvice()
    }

    /**
     * Both lists are fetched again each time the screen returns to the front, so orders paid
     * elsewhere drop out of mList.
     */
    override fun onResume() {
        super.onResume()
        mPresenter!!.getNoPayOrderList()
        mPresenter!!.getInputHistroyList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_conditional_pay
    }

    /**
     * tvCommit acts only while selected, a state set by the input listener or by a history click.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.left_but_view) {
            finish()
        } else if (id != null && id == R.id.tvCommit) {
            if (findViewById<TextView>(R.id.tvCommit).isSelected) {
                mPresenter!!.checkPlateOrder(findViewById<InputView>(R.id.inputView).getNumber())
            }
        } else if (id != null && id == R.id.tvNewReg) {
            // Flips the selected state. Selected uses the first drawable with white text;
            // unselected uses the other drawable with color_777a8c. The keyboard's lock type and
            // the 8th-slot visibility are then updated from the same flag, keeping the current
            // number.
            findViewById<Button>(R.id.tvNewReg).isSelected = !findViewById<Button>(R.id.tvNewReg).isSelected
            findViewById<Button>(R.id.tvNewReg).background = ContextCompat.getDrawable(this, if (findViewById<Button>(R.id.tvNewReg).isSelected) R.drawable.shape_so_218ff0_cor_6 else R.drawable.shape_so_1a777a8c_cor_6)
            findViewById<Button>(R.id.tvNewReg).setTextColor(ColorUtil.getInstance().getColor(if (findViewById<Button>(R.id.tvNewReg).isSelected) R.color.white else R.color.color_777a8c))
            val controller = mPopupKeyboard?.controller
            controller!!.updateNumberLockType(findViewById<InputView>(R.id.inputView).getNumber(), findViewById<Button>(R.id.tvNewReg).isSelected)
            findViewById<InputView>(R.id.inputView).set8thVisibility(findViewById<Button>(R.id.tvNewReg).isSelected)
        }
    }

    /**
     * These two actions are the ones handled in onReceive: one closes the screen, the other
     * reloads unpaid orders after a payment.
     */
    override fun filterActions(): Array<String> {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if ("ACTION_FINISH" == intent?.action) {
            finish()
        } else if ("ACTION_PAY_SUCC" == intent?.action) {
            mPresenter!!.getNoPayOrderList()
        }
    }

    /**
     * The keyboard top is taken as window height minus keyboard view height. With a 2000px window
     * and a 600px keyboard, a touch at y ≤ 1400 closes the open keyboard and is consumed by
     * returning true, so it never reaches the views below. Touches on the keyboard pass through
     * normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.e("wt", "${ev?.y}----${DisplayUtil.getWindowHeight(mActivity) - mPopupKeyboard!!.keyboardView.height}")
        if (mPopupKeyboard!!.isShown && ev!!.y <= DisplayUtil.getWindowHeight(mActivity) - mPopupKeyboard!!.keyboardView.height) {
            mPopupKeyboard?.dismiss(mActivity)
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Without a login no request is made, and ivAd keeps whatever visibility it already has.
     */
    private fun getAdvice() {
        // 如果没有登录不请求获取广告
        if (!FunUtils.isLogin()) {
            return
        }
        EasyHttp.get(this)
                .api(GetAdvertisingApi()
                        .setClient("app")
                        .setPosition("carInput"))
                .request(object : BusinessCallback<HttpListData<AdviceBean>>(this) {
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        // The ad is hidden when there are no ads or when unpaid orders are already
                        // listed; otherwise only the first item is shown. If orders arrive later,
                        // getUnPayOrderSucc still hides the ad.
                        if (data.items.isEmpty() || mList.size > 0) {
                            findViewById<SimpleDraweeView>(R.id.ivAd).visibility = View.GONE
                        } else {
                            val item = data.items as ArrayList<AdviceBean>
                            Glide.with(this@ConditionalPayActivity)
                                    .load(item[0].image)
                                    .centerCrop()
                                    .into(findViewById<SimpleDraweeView>(R.id.ivAd))

                            findViewById<SimpleDraweeView>(R.id.ivAd).setOnClickListener {
                                // disType 2 opens a document page at clickUrl. Any other type
                                // calls redirectClickPage with clickUrl, and "tabMine" also
                                // finishes this screen first. Every click then reports the ad's
                                // id.
                                if (item[0].disType == 2) {
                                    starActivity(ViewDocActivity::class.java, "title", "活动", "url", item[0].clickUrl)
                                } else {
                                    val clickUrl = item[0].clickUrl
                                    if (clickUrl == "tabMine") {
                                        finish()
                                    }
                                    redirectClickPage(this@ConditionalPayActivity, clickUrl, null)
                                }
                                clickHomeDialog(item[0].id)
                            }
                        }
                    }

                    override fun onBusinessListFailed(data: HttpListData<*>) {
                        super.onBusinessListFailed(data)
                    }
                })
    }

    /**
     * Posts one click for the given ad id; the result is only handled by the base callback.
     */
    fun clickHomeDialog(id: Int) {
        EasyHttp.post(this)
                .api(MyAdviceClickNumApi().setId(id))
                .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                    }
                })
    }

}
