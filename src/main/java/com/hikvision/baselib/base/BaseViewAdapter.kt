/*
 * Abstract base that implements BaseView and adds no members of its own.
 */
package com.hikvision.baselib.base

import com.hikvision.carservice.base.BaseView

abstract class BaseViewAdapter : BaseView {

}
