/*
 * Holds one name/value row. Both values start as empty strings, and only value may later be set to
 * null.
 */
package com.hikvision.carservice.ui.my.model

/**
 * 详情里的一行：名称和值
 */
class CommonItemBean {
    var name: String = ""
    var value: String? = ""
}
