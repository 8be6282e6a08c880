package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * bChecked and parkingName are mutable constructor properties, so changing either alters equals
 * and hashCode. Only bChecked has a default (false).
 */
data class BillItemBean(
        val bargainMonth:String,//包月月份
        val billNo:String,//流水号
        val formatPlateNo:String,//车牌号码
        val groupId: Int,
        val invoiceAmount:Int,//总金额
        val invoiceUrl:String,//下载发票url
        val parkName:String,//停车场名
        val payTime:String,//支付时间
        val validTime: String, //有效期
        var bChecked: Boolean = false,
        var parkingName:String,//停车场名
        val plateNo:String,//车牌号
        val purchaseTime: String, //购买时间
        val merchantId: String, //商户id
        val groupIdStr: String, //groupId
        val bizType: String, //业务类型
        val recordId:String//记录编码
) : Serializable
