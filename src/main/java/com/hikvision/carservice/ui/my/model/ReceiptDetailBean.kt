/*
 * Holds one invoice's full detail as an immutable value that Java serialization can carry whole,
 * with taxpayer, contact and resend fields alongside the amount, status, title and timestamps.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * All seventeen properties are non-null and together drive the generated equals, hashCode,
 * toString and copy.
 */
data class ReceiptDetailBean(
    val completeTime: String,
    val invoiceAmount: Int,
    val invoiceContent: String,
    val invoiceId: String,
    val invoiceStatus: String,
    val invoiceTitle: String,
    val invoiceTitleType: Int,
    val invoiceTiltle: String,
    val invoiceTitleTypeText: String,
    val requestTime: String,
    val resendUrl: String,
    val taxpayerId: String,
    val taxpayerAddr: String,
    val phone: String,
    val eMail: String,
    val resendInvoiceURL: String,
    val invoiceRequestTime:String

):Serializable
