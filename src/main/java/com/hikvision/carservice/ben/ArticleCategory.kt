package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 城市资讯分类（目前只作为列表类型使用）
 */
class ArticleCategory : BaseBen()
