/*
 * Draws parking-road segments on an AMap as dotted polylines coloured by parking status. Each
 * PartListBean's status string becomes an index from 0 to 3 and is paired with its gpsList text.
 * That text is parsed into LatLng lists, and one polyline is added per non-empty list before the
 * zoom ceiling is set.
 */
package com.hikvision.carservice.ui.map

import android.graphics.Color
import android.util.ArraySet
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.hikvision.carservice.ben.PartListBean

/**
 * A null aMap still parses every entry but draws nothing, and the max zoom level is then not set
 * either.
 */
fun initRoadData(aMap: AMap?, list: List<PartListBean>) {
    val roadInfoList = ArraySet<RoadInfo>()
    list.forEach {
        it.gpsList?.run {
            // Beans with an empty gpsList string are skipped, and any status outside the four
            // listed labels gets index 1.
            if (isNotEmpty()) {
                // parking status -> line colour index
                val state = when (it.status) {
                    "充足" -> 0
                    "正常" -> 1
                    "紧张" -> 2
                    "已满" -> 3
                    else -> 1
                }
                roadInfoList.add(RoadInfo(state, this))
            }
        }
    }
    val data = ArrayList<RoadListDetails>()
    roadInfoList.forEach {
        val dataList = ArrayList<LatLng>()
        // Points are "longitude,latitude" pairs joined by "|", and LatLng takes latitude first,
        // hence point[1] before point[0]. For example, "121.6,39.6|121.7,39.7" gives
        // LatLng(39.6,121.6) and LatLng(39.7,121.7). A pair without a comma or with non-numeric
        // text throws.
        it.gpsList.split("|").forEach {
            val point = it.split(",")
            dataList.add(LatLng(point[1].toDouble(), point[0].toDouble()))
        }
        //数据加入
        if (dataList.isNotEmpty()) {
            data.add(RoadListDetails(it.state, dataList))
        }
        Log.d("initRoadData", "data: $data")
        Log.d("initRoadData", "initRoadData: $dataList")
    }
    data.forEach { road ->
        val polyoptions = PolylineOptions()
        polyoptions.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        // Each road gets its own polyline of width 16 with round caps, and any state outside 0 to
        // 3 reuses the state 1 colour.
        aMap?.addPolyline(
            polyoptions.addAll(road.list).width(16f)
                .color(
                    when (road.state) {
                        0 -> Color.argb(255, 10, 191, 25)
                        1 -> Color.argb(255, 33, 143, 240)
                        2 -> Color.argb(255, 235, 168, 33)
                        3 -> Color.argb(255, 224, 49, 49)
                        else -> Color.argb(255, 33, 143, 240)
                    }
                ).setDottedLine(true)
        )
    }
    aMap?.setMaxZoomLevel(18f)
}
