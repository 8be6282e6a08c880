package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 停车场详情里的泊位（目前只作为列表类型使用）
 */
class BerthListBean : BaseBen()
