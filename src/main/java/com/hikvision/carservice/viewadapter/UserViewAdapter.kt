/*
 * Provides a no-op open implementation of UserView over BaseViewAdapter, so a subclass can
 * override just the user info success or failure callback.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.view.UserView

open class UserViewAdapter : BaseViewAdapter(), UserView {
    override fun dismissLoading() {
    }

    override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
    }

    /**
     * Empty, so a failed user info load is silent unless a subclass overrides this.
     */
    override fun getUserInfoFail() {
    }

    override fun showLoading(content: String?) {
    }

    override fun httpError(displayMessage: String?) {
    }
}
