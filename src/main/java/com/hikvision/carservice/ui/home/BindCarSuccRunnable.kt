/*
 * Runnable that, when run, only calls dismissLoading on the car view adapter it was given.
 */
package com.hikvision.carservice.ui.home

import com.hikvision.carservice.viewadapter.CarViewAdapter

/**
 * 绑定车辆成功后稍后关掉加载框
 */
class BindCarSuccRunnable(private val viewAdapter: CarViewAdapter) : Runnable {
    override fun run() {
        viewAdapter.dismissLoading()
    }
}
