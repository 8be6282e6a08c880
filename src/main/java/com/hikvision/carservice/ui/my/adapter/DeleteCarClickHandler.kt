/*
 * Click handler for a car's delete icon. It builds a two-part styled message naming the plate and
 * shows it in a WalletDialog, imported here as CallPhoneDialog. The dialog's buttons go to
 * CallPhoneConfirmListener.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.SpanUtils
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.model.CarBean
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.widget.WalletDialog as CallPhoneDialog

internal class DeleteCarClickHandler(internal val adapter: MyCarAdapter, internal val bean:CarBean) : Function1<ImageView, Unit>{
    override fun invoke(it: ImageView) {
        val callPhoneDialog = CallPhoneDialog(adapter.context)
        // The first span holds the plate question in dark 16dp bold, converted to px. The second
        // span is grey and keeps the default size.
        val builder = SpanUtils()
            .append("确定删除${bean.plate}?\n")
            .setForegroundColor(adapter.context.resources.getColor(R.color.color_FF2F2F2F, null))
            .setFontSize(DisplayUtil.dip2px(adapter.context, 16f))
            .setBold()
            .append("删除车牌将解除车辆的认证状态")
            .setForegroundColor(adapter.context.resources.getColor(R.color.color_FF9C9C9C, null))
            .create()
        callPhoneDialog.setMessage(builder)
            .setOk("确定删除")
            .showImg(true)
            .setOnClickBottomListener_2 (CallPhoneConfirmListener(this, callPhoneDialog))
            .show()
    }

}
