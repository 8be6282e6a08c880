/*
 * Extends BaseView with a success callback that takes a non-null UserInfoBean and a failure
 * callback that carries no details.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ui.my.model.UserInfoBean

interface UserView : BaseView {

    fun getUserInfoSuc(userInfoBean: UserInfoBean)
    fun getUserInfoFail()
}
