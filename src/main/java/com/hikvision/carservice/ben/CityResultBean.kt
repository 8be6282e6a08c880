package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 开通城市结果，整体以 JSON 存入 "cityList"
 */
class CityResultBean : BaseBen()
