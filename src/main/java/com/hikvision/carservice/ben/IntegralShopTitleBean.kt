package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 积分商城分类标题（目前只作为列表类型使用）
 */
class IntegralShopTitleBean : BaseBen()
