package com.hikvision.baselib.base

/**
 * Declares no members, so concrete subclasses must implement all of BaseView themselves.
 */
abstract class BaseViewAdapter : BaseView {

}
