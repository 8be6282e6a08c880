package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 月卡列表条目（目前只作为列表类型使用）
 */
class MonthCardListBean : BaseBen()
