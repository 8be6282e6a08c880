/*
 * Carries one app update record, with download link, version, minimum version and mandatory flag,
 * all kept as strings.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class UpdateBean(
    val agent: String,
    val createTime: String,
    val downloadUrl: String,
    val id: String,
    val isDel: String,
    val isDisable: String,
    val mandatory: String,
    val minVersion: String,
    val remark: String,
    val updateTime: String,
    val version: String
) : Serializable {}
