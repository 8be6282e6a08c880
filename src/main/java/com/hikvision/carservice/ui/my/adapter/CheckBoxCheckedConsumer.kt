/*
 * Runs on each click emission for a car's checkbox. Only when the box is checked after the click
 * does it send a GET through DefaultCarApi with this car's id. Success posts EventAddCar on the
 * default EventBus and shows a toast.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.ui.my.api.DefaultCarApi
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.model.CarBean
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal class CheckBoxCheckedConsumer(
    private val checkBox: CheckBox,
    private val bean: CarBean
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        // An unchecked box sends nothing, so this consumer never requests clearing the default.
        if (checkBox.isChecked) {
            // The checkbox's context is cast to LifecycleOwner here and to OnHttpListener below;
            // both casts throw if it is not.
            EasyHttp.get(checkBox.context as LifecycleOwner)
                .api(DefaultCarApi().setId(bean.id))
                .request(object : BusinessCallback<HttpData<Any?>>(checkBox.context as OnHttpListener<*>) {
                    override fun onBusinessSucceed(result: HttpData<*>) {
                        super.onBusinessSucceed(result)
                        EventBus.getDefault().post(EventAddCar(""))
                        ToastUtils.showShort("设置成功！")
                    }
                })
        }

    }
}
