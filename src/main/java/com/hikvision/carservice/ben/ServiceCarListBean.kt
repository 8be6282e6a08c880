package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 服务页车辆条目（目前只作为列表类型使用）
 */
class ServiceCarListBean : BaseBen()
