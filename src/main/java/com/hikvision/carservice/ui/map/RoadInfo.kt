package com.hikvision.carservice.ui.map

/**
 * 一段路边车位的线路：state 为颜色下标（0 充足 1 正常 2 紧张 3 已满），gpsList 为 "lng,lat|lng,lat"
 */
data class RoadInfo(val state: Int, val gpsList: String)
