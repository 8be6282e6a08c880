package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 可抢优惠券条目（目前只作为列表类型使用）
 */
class CouponsListBean : BaseBen()
