package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 资讯条目：content 为 HTML，createTime 格式 yyyy-MM-dd HH:mm:ss
 */
data class ArticleListBean(
    val title: String,
    val content: String,
    val createTime: String,
    val imageUrl: String,
    val articleUrl: String?
) : BaseBen()
