package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 车辆列表条目（目前只作为列表类型使用）
 */
class CarListBean : BaseBen()
