/*
 * Handles both buttons of the delete-confirmation dialog that DeleteCarClickHandler opens. The
 * positive button posts a DeleteCarApi request for the handler's car id, scoped to the adapter's
 * context. On business success it posts EventAddCar on the default EventBus and shows a success
 * toast. Either button dismisses the dialog.
 */
package com.hikvision.carservice.ui.my.adapter

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.ui.my.api.DeleteCarApi
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.widget.WalletDialog as CallPhoneDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import org.greenrobot.eventbus.EventBus

internal class CallPhoneConfirmListener(
    private val owner: DeleteCarClickHandler,
    private val dialog: CallPhoneDialog
) : CallPhoneDialog.OnClickBottomListener {
    override fun onPositiveClick() {
        // The adapter's context must be both a LifecycleOwner and an OnHttpListener, or these
        // casts throw ClassCastException.
        EasyHttp.post(owner.adapter.context as LifecycleOwner)
            .api(DeleteCarApi().setId(owner.bean.id))
            .request(object : BusinessCallback<HttpData<Any?>>(owner.adapter.context as OnHttpListener<*>) {
                override fun onBusinessSucceed(result: HttpData<*>) {
                    super.onBusinessSucceed(result)
                    EventBus.getDefault().post(EventAddCar(""))
                    ToastUtils.showShort("解绑成功！")
                }
            })
        // The dialog is dismissed as soon as the request is sent, without waiting for the
        // response.
        dialog.dismiss()
    }

    override fun onNegtiveClick() {
        dialog.dismiss()
    }
}
