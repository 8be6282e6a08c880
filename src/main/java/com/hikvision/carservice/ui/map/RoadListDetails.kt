package com.hikvision.carservice.ui.map

import com.amap.api.maps.model.LatLng

/**
 * 解析后的线路：state 同 RoadInfo，list 为线上的点
 */
data class RoadListDetails(val state: Int, val list: Iterable<LatLng>)
