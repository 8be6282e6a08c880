/*
 * BRVAH adapter for the user's cars. convert binds one CarBean per row and hands the default,
 * toggle, delete and more clicks to handler classes. Each handler receives the bean, and some also
 * receive the row's view and this adapter. openPay sends the balance-payment change through
 * EasyHttp, bound to the activity's lifecycle, and on success posts EventAddCar("") and shows a
 * toast. The two @JvmName setters expose BRVAH 3 properties as methods.
 */
package com.hikvision.carservice.ui.my.adapter

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.R
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.ui.my.api.OpenCarPayApi
import com.hikvision.carservice.ui.my.car.showMyCarCancelDialog
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.model.CarBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * 我的车辆列表。每行：车牌、认证状态、默认车辆勾选、余额支付开关、删除和更多。
 * activity 必须同时是 LifecycleOwner 和 OnHttpListener（页面都继承 BaseActivity）。
 */
class MyCarAdapter(list: ArrayList<CarBean>, val activity: Activity) :
    BaseQuickAdapter<CarBean, BaseViewHolder>(R.layout.item_list_my_car, list) {

    override fun convert(holder: BaseViewHolder, item: CarBean) {
        holder.setText(R.id.plate_tv, item.plate)

        // 认证状态：0 未认证 1 已认证 2 审核中 3 认证失败，点击按状态去认证或弹提示
        val authTv = holder.getView<TextView>(R.id.auth_tv)
        // Any status other than 1, 2 or 3, including 0, shows 去认证.
        authTv.text = when (item.carAuthStatus) {
            1 -> "已认证"
            2 -> "审核中"
            3 -> "认证失败"
            else -> "去认证"
        }
        // Only the authenticated state gets the selected style.
        authTv.isSelected = item.carAuthStatus == 1
        authTv.clicks().subscribe {
            showMyCarCancelDialog(activity, item.carAuthStatus, item.failInfo ?: "", item.plate, item.id)
        }

        val checkBox = holder.getView<CheckBox>(R.id.default_cb)
        checkBox.isChecked = item.isDefault == 1
        checkBox.clicks().subscribe(CheckBoxCheckedConsumer(checkBox, item))

        // 余额支付开关只在弹窗确认后改变
        val toggle = holder.getView<ToggleButton>(R.id.pay_tb)
        // ToggleButton flips its own checked state before its click listener runs, so the handler
        // sees the state the user asked for.
        toggle.isChecked = item.balanceDeductionState == 1
        val toggleHandler = ToggleClickHandler(toggle, this, item)
        toggle.setOnClickListener { toggleHandler.invoke(toggle) }

        val deleteIv = holder.getView<ImageView>(R.id.delete_iv)
        val deleteHandler = DeleteCarClickHandler(this, item)
        deleteIv.setOnClickListener { deleteHandler.invoke(deleteIv) }

        val moreIv = holder.getView<ImageView>(R.id.more_iv)
        val builder = XPopup.Builder(activity).dismissOnTouchOutside(true)
        moreIv.clicks().subscribe(MoreClickConsumer(moreIv, builder, this, item))
    }

    /**
     * 开关车辆的余额自动支付：state 1 开启，0 关闭；成功后刷新车辆列表
     */
    fun openPay(plate: String, state: Int) {
        // The casts throw ClassCastException here if the activity is not both a LifecycleOwner and
        // an OnHttpListener.
        EasyHttp.post(activity as LifecycleOwner)
            .api(OpenCarPayApi().setPlateNo(plate).setBalanceDeductionState(state))
            .request(object : BusinessCallback<HttpData<Any?>>(activity as OnHttpListener<*>) {
                override fun onBusinessSucceed(result: HttpData<*>) {
                    // super runs first, so the base callback keeps its own success handling.
                    super.onBusinessSucceed(result)
                    EventBus.getDefault().post(EventAddCar(""))
                    // The toast follows the requested state, not the reply: 1 reads as enabled,
                    // and any other value as disabled.
                    ToastUtils.showShort(if (state == 1) "余额支付已开启" else "余额支付已关闭")
                }
            })
    }

    /**
     * BRVAH 3 里 useEmpty 是属性，这里给页面保留方法的写法
     */
    @JvmName("useEmpty")
    fun setUseEmpty(useEmpty: Boolean) {
        // @JvmName avoids a JVM signature clash: the inherited isUseEmpty property already
        // compiles to setUseEmpty(boolean), so Java sees this method as useEmpty.
        isUseEmpty = useEmpty
    }

    /**
     * 同上：footerWithEmptyEnable 的方法写法
     */
    @JvmName("footerWithEmpty")
    fun setFooterWithEmptyEnable(enable: Boolean) {
        // Same clash with the setter of the footerWithEmptyEnable property; Java sees this method
        // as footerWithEmpty.
        footerWithEmptyEnable = enable
    }
}
