/*
 * Lets the user enter a licence plate on a popup keyboard attached to inputView, works out a plate
 * colour string, and sends both to CarPresenter.bindCar. The colour lives in carCodeType, which
 * both the checkbox listener and the keyboard listener rewrite. "黄色" is used while checkButton is
 * checked, "绿色" for an 8-character number, and "蓝色" otherwise. The presenter reports back through
 * viewadapter. On a successful bind the screen broadcasts, posts an event, may open MyCarActivity,
 * and finishes. newUserReg comes from the launch intent; it shows a skip button and stops
 * MyCarActivity from being opened after binding.
 */
package com.hikvision.carservice.ui.home

import android.content.Intent
import android.view.View
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.CarPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.my.car.MyCarActivity
import com.hikvision.carservice.ui.my.integral.EventTaskItem
import com.hikvision.carservice.viewadapter.CarViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import com.parkingwang.keyboard.OnInputChangedListener
import com.parkingwang.keyboard.PopupKeyboard
import kotlinx.android.synthetic.main.activity_add_car.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class AddCarActivity : BaseActivity<CarPresenter, BaseModel>(), View.OnClickListener {

    private var mPopupKeyboard: PopupKeyboard? = null
    /**
     * The default matches the unchecked checkbox and the visible 8th input cell that initEveryOne
     * sets up.
     */
    private var carCodeType = "蓝色"
    var newUserReg = false

    /**
     * The presenter calls back into this object after bindModeAndView; loading and error callbacks
     * are forwarded to the activity's own helpers.
     */
    private val viewadapter = object : CarViewAdapter() {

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

        // On success the steps run in this order: toast, broadcast "ACTION_BIND_CAR", optionally
        // open MyCarActivity, schedule BindCarSuccRunnable, post the event, clear the flag, then
        // finish, which can also open MainActivity.
        override fun bindCarSucc() {
            super.bindCarSucc()
            shortToast("绑定成功")
            sendBroadcast(Intent("ACTION_BIND_CAR"))
            if(!newUserReg) {
                starActivity(MyCarActivity::class.java)
            }
            // The runnable runs 200 ms later on the main thread, after finish() below has already
            // been called.
            title_name_view.postDelayed(
                BindCarSuccRunnable(this), 200
            )
            EventBus.getDefault().post(EventTaskItem(""));
            newUserReg = false
            finish()
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_car
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        tvCommit.setOnClickListener(this)
        // Checking hides the 8th cell and forces "黄色". Unchecking shows the cell again and picks
        // the colour from the current length, e.g. 7 characters give "蓝色" and 8 give "绿色".
        checkButton.setOnCheckedChangeListener { button, isChecked ->
            carCodeType = if (isChecked) {
                mPopupKeyboard?.controller!!.updateNumberLockType("", false)
                inputView.set8thVisibility(false)
                "黄色"
            } else {
                mPopupKeyboard?.controller!!.updateNumberLockType("", true)
                inputView.set8thVisibility(true)
                val number = inputView.getNumber()
                if (number == null || number.length != 8) "蓝色" else "绿色"
            }
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The boolean is read from the extra keyed "mDriverId" and defaults to false.
        newUserReg = intent.getBooleanExtra("mDriverId", false)
        title_name_view.text = "添加车辆"
        if(newUserReg){
            tv_right_text.text = "先跳过"
        }else tv_right_text.visibility = View.GONE
        // The keyboard is attached to inputView first, then the change listener is registered on
        // its controller.
        mPopupKeyboard = PopupKeyboard(this).also {
            it.attach(inputView, this)
        }.also {
            it.controller!!.setDebugEnabled(true).addOnInputChangedListener(object : OnInputChangedListener {
                override fun onCompleted(number: String?, isAutoCompleted: Boolean) {
                    tvCommit.isSelected = true
                }

                override fun onChanged(number: String?, isCompleted: Boolean) {
                    // isSelected serves as the commit button's enabled state. It turns on when the
                    // keyboard reports completion or the number has at least 7 characters, so a
                    // 7-character partial entry is already accepted.
                    tvCommit.isSelected = if (isCompleted) true else number?.length!! >= 7
                    // The colour is recomputed on every edit, and an 8-character number always
                    // becomes "绿色", even while the checkbox is checked.
                    if (number?.length == 8)
                        carCodeType = "绿色"
                    else
                        carCodeType = if (checkButton.isChecked) "黄色" else "蓝色"
                }
            })
        }
        // This sets the initial keyboard state to match the unchecked checkbox.
        inputView.set8thVisibility(true)
        mPopupKeyboard?.controller!!.updateNumberLockType("", true)
        tv_right_text.clicks().subscribe {
            starActivity(MainActivity::class.java)
            newUserReg = false
            finish()
        }
    }

    /**
     * When this activity is the only one in its task, MainActivity is opened before closing. This
     * applies to back, skip and a successful bind alike.
     */
    override fun finish() {
        if(isTaskRoot()){
            starActivity(MainActivity::class.java)
        }
        super.finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.left_but_view -> {
                finish()
            }

            R.id.tvCommit -> {
                // Taps are ignored until the keyboard listener has marked the button selected.
                if (!tvCommit.isSelected) return
                // The request body carries the plate text and the colour string under "plate" and
                // "plateColor".
                val map = HashMap<String, String>()
                map["plate"] = inputView.getNumber()
                map["plateColor"] = carCodeType
                mPresenter.bindCar(map)
            }
        }
    }
}
