/*
 * Holds one invoice record as an immutable Serializable value; unlike the detail bean, its title
 * type is a String, and it adds group, content-type and invoice-number fields.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * All twelve non-null properties drive the generated equality and copy.
 */
data class ReceiptRecordBean(
    val groupId:String,
    val invoiceAmount: Int,
    val invoiceContent: String,
    val invoiceContentType: String,
    val invoiceId: String,
    val invoiceNo: String,
    val invoiceStatus: String,
    val invoiceTitle: String,
    val invoiceTitleType: String,
    val invoiceTitleTypeText: String,
    val requestTime: String,
    val invoiceRequestTime: String
):Serializable
