/*
 * Callback for the delete request that DeleteImpl.delete sends. On business success it runs the
 * base success handling, then posts EventAddCar on the default EventBus and shows a toast.
 */
package com.hikvision.carservice.ui.my.adapter

import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hjq.http.listener.OnHttpListener
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.EventBus

internal class DeleteCallback(
    private val owner: DeleteImpl,
    listener: OnHttpListener<*>
) : BusinessCallback<HttpData<Any?>>(listener) {
    override fun onBusinessSucceed(result: HttpData<*>) {
        // Base success handling runs before the event and the toast.
        super.onBusinessSucceed(result)
        EventBus.getDefault().post(EventAddCar(""))
        ToastUtils.showShort("解绑成功！")
    }
}
