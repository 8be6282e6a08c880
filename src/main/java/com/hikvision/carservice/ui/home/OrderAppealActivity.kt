/*
 * Lets the user file an appeal against a parking bill: they pick an appeal type from a pop window,
 * may pick entry and exit times on a wheel picker, type a description, then submit it with
 * EasyHttp. The bill comes from the "bean" intent extra and supplies the bill id and park code.
 * The commit button's selected flag serves as its enabled state. It is recomputed both when the
 * description changes and when a type is picked, and onClick submits only while it is set.
 */
package com.hikvision.carservice.ui.home

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.constants.AllCode
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.ext.isAppealHttp1
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.AppealSubmitApi
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DateUtils
import com.hikvision.carservice.widget.pop.AppealTypePopWindow
import com.hjq.http.EasyHttp
import java.util.Date

class OrderAppealActivity : BaseActivity<OrderPresenter, BaseModel>(), View.OnClickListener, AppealTypePopWindow.OnAppealTypeSelectListener {

    private var typeWindow: AppealTypePopWindow? = null
    private var orderBean: HomePartOrderBean? = null
    /**
     * Stays -1 until onSelect runs. After that it holds index + 1, except index 5, which maps to
     * 99; for example, index 2 gives 3.
     */
    private var appealType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_order_appeal
    }

    override fun initEveryOne() {
        setDefaultBar()
        (findViewById(R.id.title_name_view) as TextView).text = "账单申诉"
        typeWindow = AppealTypePopWindow(this, this)
        // The activity must be started with a HomePartOrderBean under "bean", because the non-null
        // cast throws if the extra is absent.
        orderBean = intent.getSerializableExtra("bean") as HomePartOrderBean
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        (findViewById(R.id.tvChooseType) as TextView).setOnClickListener(this)
        (findViewById(R.id.left_but_view) as ConstraintLayout).setOnClickListener(this)
        (findViewById(R.id.tvChooseInTime) as TextView).setOnClickListener(this)
        (findViewById(R.id.tvChooseOutTime) as TextView).setOnClickListener(this)
        (findViewById(R.id.tvCommit) as TextView).setOnClickListener(this)
        (findViewById(R.id.etContent) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Selected only when a type has been chosen and the trimmed description is non-empty.
            // onSelect repeats the same check because either input can change last.
            override fun afterTextChanged(s: Editable?) {
                (findViewById(R.id.tvCommit) as TextView).isSelected =
                    appealType != -1 && !TextUtils.isEmpty((findViewById(R.id.etContent) as EditText).text.toString().trim())
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvChooseType -> {
                saveEditTextAndCloseIMM()
                typeWindow?.show()
            }
            R.id.left_but_view -> {
                finish()
            }
            R.id.tvChooseInTime -> {
                saveEditTextAndCloseIMM()
                chooseTime(0)
            }
            R.id.tvChooseOutTime -> {
                saveEditTextAndCloseIMM()
                chooseTime(1)
            }
            R.id.tvCommit -> {
                // Taps are ignored until the selected flag says the form is complete.
                if ((findViewById(R.id.tvCommit) as TextView).isSelected) commitAppeal()
            }
        }
    }

    private var pvTime: TimePickerView? = null
    /**
     * A type of 0 writes the chosen time to tvInTime and 1 writes it to tvOutTime. A new picker is
     * built on every call and kept in pvTime so the custom layout's buttons can reach it.
     */
    private fun chooseTime(type: Int) {
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                when (type) {
                    0 -> (findViewById(R.id.tvInTime) as TextView).text =
                        DateUtils.getTime(date.time, "yyyy-MM-dd HH:mm:ss")
                    1 -> (findViewById(R.id.tvOutTime) as TextView).text =
                        DateUtils.getTime(date.time, "yyyy-MM-dd HH:mm:ss")
                }
            }
        })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setContentTextSize(18)
            .setItemVisibleCount(5)
            .isAlphaGradient(true)
            .isCenterLabel(false)
            .setLineSpacingMultiplier(2.3f)
            .setTextColorOut(ColorUtil.getInstance().getColor(R.color.transparent))
            .setTextColorCenter(ColorUtil.getInstance().getColor(R.color.color_FF2F2F2F))
            .setDividerColor(ColorUtil.getInstance().getColor(R.color.transparent))
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .isDialog(false)
            .setLayoutRes(R.layout.pop_choose_time, object : CustomListener {
                override fun customLayout(v: View) {
                    // Cancel only dismisses the picker, so the previous time text stays.
                    v.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        pvTime?.dismiss()
                    }
                    v.findViewById<TextView>(R.id.tvSure).setOnClickListener {
                        // returnData fires onTimeSelect with the wheels' current date, and it must
                        // run before dismiss for the chosen time to be written.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                }
            })
            .build()
        pvTime?.show()
    }

    override fun onSelect(index: Int) {
        (findViewById(R.id.tvType) as TextView).text = AllCode.APPEAL_TYPE[index]
        // The time fields are shown only for the types at index 0 and 2. For other types they stay
        // hidden but are still sent.
        findViewById<Group>(R.id.groupTime).show(index == 0 || index == 2)
        appealType = index + 1
        // Index 5 overrides the index + 1 rule above and is sent as 99.
        if (index == 5) {
            appealType = 99
        }
        (findViewById(R.id.tvCommit) as TextView).isSelected =
            appealType != -1 && !TextUtils.isEmpty((findViewById(R.id.etContent) as EditText).text.toString().trim())
    }

    /**
     * The in and out times are sent as the raw text of their views, so an unchosen time goes as
     * whatever that view currently shows. The type is sent as its decimal string, such as "3" or
     * "99", and the appeal source is always "1".
     */
    private fun commitAppeal() {
        EasyHttp.post(this)
            .api(
                AppealSubmitApi()
                    .setBillId(orderBean?.uniqueId)
                    .setType(appealType.toString())
                    .setDescription((findViewById(R.id.etContent) as EditText).text.toString().trim())
                    .setOutTime((findViewById(R.id.tvOutTime) as TextView).text.toString())
                    .setInTime((findViewById(R.id.tvInTime) as TextView).text.toString())
                    .setParkCode(orderBean?.parkId)
                    .setAppealSource("1")
            )
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                // On a successful business response, the bill is passed to isAppealHttp1 with this
                // activity as its receiver.
                override fun onBusinessSucceed(data: HttpData<*>) {
                    this@OrderAppealActivity.isAppealHttp1(orderBean)
                }
            })
    }
}
