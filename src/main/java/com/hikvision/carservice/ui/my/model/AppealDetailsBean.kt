/*
 * Carries an appeal's period, remarks, state, type and phone as a Serializable data object.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * Only appealState, appealType and appealPhone lack defaults; handleRemark alone stays mutable
 * after construction.
 */
data class AppealDetailsBean(
        //申诉有效期
        val appealInTime: String? = "",
        //申诉结束时间
        val appealOutTime: Any? = "",
        //申诉人备注
        val appealRemark: Any? = "",
        //申诉状态
        val appealState: Int,
        //申诉状态文字
        val appealStateText: Any? = "",
        //申诉类型
        val appealType: Int,
        val appealable:Int? = 1,//是否可申诉
        //处理结果文字
        var handleRemark: Any? = "",
        //申诉电话
        val appealPhone: String

) : Serializable
