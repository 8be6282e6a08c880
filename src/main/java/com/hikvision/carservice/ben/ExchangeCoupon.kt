package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 兑换停车券结果（目前只作为类型使用）
 */
class ExchangeCoupon : BaseBen()
