package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 资讯分页结果：total 为总条数，list 为当前页
 */
data class ArticleBean(
    val total: Int,
    val list: List<ArticleListBean>?
) : BaseBen()
