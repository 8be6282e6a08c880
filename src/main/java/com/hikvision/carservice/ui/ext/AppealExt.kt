/*
 * Asks the server whether a parking order can be appealed, keyed by its parkId and uniqueId, then
 * either navigates or reports a yes/no. With no AppealyHttp listener, a success opens
 * OrderAppealActivity when the returned bean's appealable is 1; otherwise it opens
 * AppealResultActivity with that bean and finishes the calling activity. With a listener, no
 * screen opens: showAppeal gets true when the response carries data and false on a business
 * failure. The top-level function forwards to the extension so callers can pass the activity as an
 * argument.
 */
package com.hikvision.carservice.ui.ext

import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.OrderPresenter
import com.hikvision.carservice.ui.home.AppealResultActivity
import com.hikvision.carservice.ui.home.OrderAppealActivity
import com.hikvision.carservice.ui.my.api.AppealApi
import com.hikvision.carservice.ui.my.model.AppealDetailsBean
import com.hjq.http.EasyHttp

fun BaseActivity<OrderPresenter, BaseModel>.isAppealHttp1(orderBean: HomePartOrderBean?, applyHttp: AppealyHttp? = null) {
    EasyHttp.get(this)
        .api(AppealApi().setParkCode(orderBean?.parkId).setUniqueId(orderBean?.uniqueId))
        .request(object : BusinessCallback<HttpData<AppealDetailsBean>>(this) {

            // The callback receives HttpData<*>, so the data is cast back to the requested
            // AppealDetailsBean type.
            override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<AppealDetailsBean>
                if(applyHttp == null){
                    val bean = data.data
                    // A null bean or any appealable value other than 1 takes the result-page
                    // branch.
                    if ( bean?.appealable == 1) {
                        this@isAppealHttp1.starActivity(OrderAppealActivity::class.java, "bean", orderBean)
                    } else {
                        this@isAppealHttp1.starActivity(AppealResultActivity::class.java, "bean", bean)
                        this@isAppealHttp1.finish()
                    }
                }else{
                    applyHttp.showAppeal( data.data != null)
                }
            }

            override fun onBusinessFailed(data: HttpData<*>) {
                // super runs first, so the base callback's own failure handling still happens
                // before the listener is told false.
                super.onBusinessFailed(data)
                if(applyHttp != null){
                    applyHttp.showAppeal(false)
                }
            }
        })
}

/**
 * 同上，页面作为第一个参数
 */
@JvmName("isAppealHttp1From")
fun isAppealHttp1(activity: BaseActivity<OrderPresenter, BaseModel>, orderBean: HomePartOrderBean?, applyHttp: AppealyHttp? = null) =
    activity.isAppealHttp1(orderBean, applyHttp)
