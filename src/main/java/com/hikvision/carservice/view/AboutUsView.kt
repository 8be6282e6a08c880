/*
 * Declares BaseView callbacks that receive an AboutInfoBean, a telephone string, or a failure
 * signal that carries no details.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.AboutInfoBean

interface AboutUsView : BaseView {
    fun getAboutUsInfoSuccess(aboutInfoBean: AboutInfoBean)

    fun getAboutSusInfoFail()

    fun getAboutTelSuccess(tel:String)
}
