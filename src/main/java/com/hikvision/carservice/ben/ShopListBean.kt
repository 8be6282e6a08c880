package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 商户条目（目前只作为类型使用）
 */
class ShopListBean : BaseBen()
