package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 月卡实体
 */
data class MonthCardBean(
    val bagDescribe: String,
    val bagId: String,
    val bagState: Int,
    val berthCount: Int,
    val berthNo: String,
    val canEditPlate: Int,
    val canReBag: Int,
    val cancelBagState: Int,
    val endDate: String,
    val isComingDue: Int,
    val isRenewable: Int,
    val isSupportMultiple: Int,
    val parkingInfos: MutableList<ParkingInfo>,
    val plateInfos: MutableList<PlateInfo>,
    val ruleId: String,
    val startDate: String,
    val validDate: String,
    var bagStateText: String
) : Serializable
