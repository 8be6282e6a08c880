package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 奖励分类条目（目前只作为列表类型使用）
 */
class RewordListBean : BaseBen()
