package com.hikvision.carservice.ben

import android.view.View

/**
 * @Name:          HomePartOrderViewBean
 */
data class HomePartOrderViewBean(var payView: View? = null, var bean: HomePartOrderBean)
