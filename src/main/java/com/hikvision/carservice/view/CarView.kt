/*
 * Extends BaseView with one callback, bindCarSucc, which takes no arguments and so carries no
 * result data.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView

interface CarView : BaseView {

    fun bindCarSucc()


}
