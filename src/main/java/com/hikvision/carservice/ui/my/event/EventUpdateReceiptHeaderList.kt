package com.hikvision.carservice.ui.my.event

/**
 * 发票抬头列表变化
 */
class EventUpdateReceiptHeaderList
