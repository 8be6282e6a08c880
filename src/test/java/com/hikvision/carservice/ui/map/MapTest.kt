/*
 * Tests the map screens against the server's park data with Robolectric: nearby parks and their
 * detail, sorting, favourites, navigation with its floating free-space view, keyword and place
 * search, input tips, the park list and the favourites list. Every test resets the server and logs
 * in the main seeded user. Location permission is granted only where a test needs the user's
 * position. AMap's map object is inspected through reflection on its private markers, polylines
 * and marker click listener.
 */
package com.hikvision.carservice.ui.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AmapRouteActivity
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.google.gson.JsonObject
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.NearPartAdapter
import com.hikvision.carservice.adapter.PartAdapter
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ui.my.adapter.MapPoiAdapter
import com.hikvision.carservice.ui.my.favorate.MyCollectActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.widget.FloatingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import parkserver.ParkServer

/**
 * 地图：附近车场和详情、排序、收藏、导航，关键字搜索、地点详情、输入提示、车场列表、我的收藏
 */
@RunWith(RobolectricTestRunner::class)
class MapTest {

    /**
     * Park names nearest first from the located position. Every list sorted by distance is
     * expected to equal this exactly.
     */
    private val byDistance = listOf("共济街路边泊位", "人民广场停车场", "市中心医院停车场", "万达广场地下停车场", "站前广场停车场", "大连北站停车场")

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
    }

    /**
     * Grants both fine and coarse location so MapActivity locates instead of asking.
     */
    private fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Each list uses a different adapter type. The names are read from the adapter's data rather
     * than from views, so rows off screen count too.
     */
    private fun names(rv: RecyclerView) = when (val a = rv.adapter) {
        is PartAdapter -> a.list.map { it.parkName }
        is NearPartAdapter -> a.list.map { it.parkName }
        else -> (a as MapPoiAdapter).list.map { it.title }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** 打开地图，定位后列出附近车场，点第 index 个进详情 */
    private fun openDetail(index: Int): Activity {
        grantLocation()
        val map = AppHost.launch(MapActivity::class.java)
        AppHost.pump(1500)
        // getChildAt counts only rows that are laid out, which works here because the first rows
        // are on screen.
        map.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(index).performClick()
        AppHost.pump(1500)
        return map
    }

    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** 地图替身里的标记、线和标记点击回调 */
    private fun amap(a: Activity, name: String): Any = AMap::class.java.getDeclaredField(name).apply { isAccessible = true }
        .get(a.findViewById<MapView>(R.id.mapView).map)

    /**
     * contentId of every favourite row on the server, which holds the park id.
     */
    private fun collects() = ParkServer.state().table("collects").map { it.get("contentId").asString }

    @Test
    fun mapListsNearbyParksThenShowsDetailWithBerthsAndFees() {
        val map = openDetail(0)
        assertEquals(byDistance, names(map.findViewById(R.id.recyclerview)))
        // The located latitude is stored as a string in preferences.
        assertEquals("39.626", FunUtils.getLatitude())
        assertEquals("共济街路边泊位", text(map, R.id.tvPartName))
        // This roadside park has 4 free berths out of 6, shown in both the count and the state
        // line.
        assertEquals("余位: 4/6", text(map, R.id.tvLeftNum))
        assertEquals("车位充足 (4/6)", text(map, R.id.tvPartStateSimple))
        assertEquals("0.08km丨", text(map, R.id.tvDistanceSimple))
        assertTrue(AppHost.texts(map).containsAll(listOf("A01 空闲", "A02 占用", "A06 空闲")))
        // This park has no fee table, so the table is hidden.
        assertEquals(View.GONE, map.findViewById<View>(R.id.table_layout).visibility)
        // 周边车场按距离排在详情下面，点一个换到它的详情，有收费表
        val near = map.findViewById<RecyclerView>(R.id.recyclerviewNear)
        assertEquals(byDistance, names(near))
        near.getChildAt(1).performClick()
        AppHost.pump(1500)
        assertEquals("人民广场停车场", text(map, R.id.tvPartName))
        assertEquals("首半小时免费，首小时2元，之后每半小时1元，每天封顶20元", text(map, R.id.tvDes))
        assertTrue(AppHost.texts(map).containsAll(listOf("半小时内", "0元", "首小时", "2元", "每半小时", "1元", "每天封顶", "20元")))
        // 刷新读到服务器上的新余位；关闭详情回到列表
        ParkServer.state().table("parks").first { it.get("parkId").asString == "P001" }.addProperty("spaceLeftNum", 12)
        map.findViewById<View>(R.id.tvRefresh).performClick()
        AppHost.pump(1500)
        assertEquals("余位: 12/120", text(map, R.id.tvLeftNum))
        map.findViewById<View>(R.id.ivClose).performClick()
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.clList).visibility)
        assertEquals(View.GONE, map.findViewById<View>(R.id.detailLayout).visibility)
        // 路况一开始就开着，点一下关掉；图层按钮弹出图层选择
        val mapView = map.findViewById<MapView>(R.id.mapView)
        // Traffic is on from the start, and one click turns it off.
        assertTrue(mapView.map.isTrafficEnabled)
        map.findViewById<View>(R.id.ivRoad).performClick()
        assertFalse(mapView.map.isTrafficEnabled)
        map.findViewById<View>(R.id.ivLayer).performClick()
        assertTrue(AppHost.texts(map).contains("卫星地图"))
    }

    @Test
    fun detailSortsNearbyParksBySpacesPriceAndDistance() {
        val map = openDetail(1)
        val near = map.findViewById<RecyclerView>(R.id.recyclerviewNear)
        // Each sort reloads the nearby list from the selected park.
        map.findViewById<RadioButton>(R.id.rb_count_most).performClick()
        AppHost.pump(1500)
        assertEquals(listOf("大连北站停车场", "万达广场地下停车场", "人民广场停车场", "站前广场停车场", "共济街路边泊位", "市中心医院停车场"), names(near))
        map.findViewById<RadioButton>(R.id.rb_price).performClick()
        AppHost.pump(1500)
        assertEquals(listOf("共济街路边泊位", "人民广场停车场", "站前广场停车场", "市中心医院停车场", "万达广场地下停车场", "大连北站停车场"), names(near))
        map.findViewById<RadioButton>(R.id.rb_dis).performClick()
        AppHost.pump(1500)
        // 以选中的人民广场停车场为中心
        assertEquals("人民广场停车场", names(near)[0])
    }

    @Test
    fun favouriteTogglesOnTheServer() {
        val map = openDetail(1)
        map.findViewById<View>(R.id.tvCollect).performClick()
        AppHost.pump(1000)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // The park at index 1 is P001. The first toggle adds it to favourites and the second
        // removes it.
        assertEquals(listOf("P001"), collects())
        map.findViewById<View>(R.id.tvCollect).performClick()
        AppHost.pump(1000)
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), collects())
    }

    @Test
    fun refusedLocationShowsTheToast() {
        val map = AppHost.launch(MapActivity::class.java)
        val request = shadowOf(map).lastRequestedPermission
        // MapActivity asks for location with request code 100. Denying every permission shows the
        // toast and leaves the list empty.
        assertEquals(100, request.requestCode)
        map.onRequestPermissionsResult(100, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        AppHost.pump(500)
        assertEquals("未授权,请先到应用设置授权位置信息!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, map.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun navigationShowsTheParksFreeSpaces() {
        val map = openDetail(0)
        map.findViewById<View>(R.id.tvGo).performClick()
        // Starting navigation stores the park id P004 for the navigation screen to poll.
        assertEquals("P004", FunUtils.getMapParkId())
        val navi = AppHost.next() as NaviCustomActivity
        assertTrue(AppHost.texts(navi).single().contains("终点：共济街路边泊位"))
        AppHost.pump(1000)
        // The floating view is added to the window manager rather than the activity layout, so it
        // is found through the shadow's views. It shows the park's 4 free spaces.
        val floating = Shadow.extract<ShadowWindowManagerImpl>(navi.windowManager).views.filterIsInstance<FloatingView>().single()
        assertEquals("4\n余位", floating.findViewById<TextView>(R.id.numTv).text.toString())
    }

    @Test
    fun leavingNavigationStopsPolling() {
        FunUtils.saveMapParkId("P004")
        // Runs the full lifecycle to destroyed, then reads the private handler. No pending what 0
        // message means polling has stopped.
        val navi = Robolectric.buildActivity(NaviCustomActivity::class.java).setup().pause().stop().destroy()
        val poll = NaviCustomActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(navi.get()) as Handler
        assertFalse(poll.hasMessages(0))
    }

    @Test
    fun listMarkersAndRoadsFollowTheNearbyLoads() {
        // 路边泊位的线走回起点：三个点按原顺序画
        ParkServer.state().table("parks").first { it.get("parkId").asString == "P004" }
            .addProperty("gpsList", "122.0065,39.6257|122.0077,39.6259|122.0065,39.6257")
        grantLocation()
        val map = AppHost.launch(MapActivity::class.java)
        AppHost.pump(1500)
        // gpsList holds longitude,latitude pairs, while LatLng takes latitude first, so
        // 122.0065,39.6257 becomes LatLng(39.6257, 122.0065). The closing point is kept, not
        // merged.
        assertEquals(listOf(LatLng(39.6257, 122.0065), LatLng(39.6259, 122.0077), LatLng(39.6257, 122.0065)),
            (amap(map, "polylines") as List<PolylineOptions>)[0].points)
        // 一个车场下架后选车场：地图上的点换成新的附近车场，关闭详情后列表也是
        ParkServer.state().table("parks").removeIf { it.get("parkId").asString == "P006" }
        map.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(1).performClick()
        AppHost.pump(1500)
        assertEquals(listOf("P001", "P002", "P003", "P004", "P005"), (amap(map, "markers") as List<Marker>).map { it.snippet }.sorted())
        map.findViewById<View>(R.id.ivClose).performClick()
        AppHost.pump(500)
        // Once the detail is closed, the park just opened heads the list.
        val row = map.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        assertEquals("人民广场停车场", row.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun failedPlaceSearchShowsNoPlaces() {
        // The amap.error property makes AMap searches fail with that code. It is cleared in
        // finally so other tests search normally.
        System.setProperty("amap.error", "1802")
        try {
            val poi = AppHost.launch(MapPoiActivity::class.java)
            poi.findViewById<EditText>(R.id.tvSearch).setText("万达")
            AppHost.pump(1500)
            // The failed place search shows the empty view, and the input tips list stays empty.
            assertEquals(View.VISIBLE, poi.findViewById<View>(R.id.empty_poi).visibility)
            val tips = AppHost.launch(InputTipsActivity::class.java)
            tips.findViewById<SearchView>(R.id.keyWord).setQuery("医院", false)
            AppHost.pump(500)
            assertEquals(0, tips.findViewById<ListView>(R.id.inputtip_list).adapter.count)
        } finally {
            System.clearProperty("amap.error")
        }
    }

    @Test
    fun keywordSearchShowsPlacesParksAndHistory() {
        // The lat and lng extras give the search its centre.
        val poi = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MapPoiActivity::class.java)
            .putExtra("lat", 39.626).putExtra("lng", 122.008))
        val search = poi.findViewById<EditText>(R.id.tvSearch)
        search.setText("万达")
        AppHost.pump(1500)
        // The matching park comes before the matching place.
        assertEquals(listOf("万达广场地下停车场", "万达广场"), names(poi.findViewById(R.id.poiRecyclerView)))
        poi.findViewById<View>(R.id.searchBtn).performClick()
        AppHost.pump(1500)
        // The search button saves the keyword to the server's history once.
        assertEquals("万达", ParkServer.state().table("searchHistory").single().get("keyword").asString)
        // radio1 shows only parks and radio2 only places. Each row returns its park or place
        // through the started Intent.
        poi.findViewById<RadioButton>(R.id.radio1).performClick()
        AppHost.pump(300)
        val parks = poi.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("万达广场地下停车场"), names(parks))
        parks.getChildAt(0).performClick()
        assertEquals("P005", (started().getSerializableExtra("bean") as PartListBean).parkId)
        poi.findViewById<RadioButton>(R.id.radio2).performClick()
        poi.findViewById<RecyclerView>(R.id.poiRecyclerView).getChildAt(0).performClick()
        assertEquals("万达广场地下停车场", started().getParcelableExtra<PoiItem>("PoiItem")!!.title)
        // 清空输入框显示搜索历史
        search.setText("")
        // Emptying the box shows the search history instead of results.
        AppHost.pump(1500)
        assertTrue(AppHost.texts(poi).contains("万达"))
    }

    @Test
    fun placeDetailShowsNearbyParksAndDistance() {
        grantLocation()
        FunUtils.saveLatitude("39.626")
        FunUtils.saveLongitude("122.008")
        val item = PoiItem("万达广场", "瓦房店市长兴街66号", LatLonPoint(39.6192, 122.0046), 0)
        val detail = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MapDetailsActivity::class.java).putExtra("PoiItem", item))
        AppHost.pump(1500)
        assertEquals("万达广场", text(detail, R.id.tvPartName))
        assertEquals("周边停车点  5 个", text(detail, R.id.tv_parkNum))
        // From the saved point to the place is about 0.0068 degrees of latitude (about 756 m) and
        // 0.0034 of longitude (about 291 m), roughly 810 m in a straight line, which matches
        // 0.81km.
        assertEquals("0.81km", text(detail, R.id.tvDistance))
        val near = detail.findViewById<RecyclerView>(R.id.recyclerviewNear)
        assertEquals("万达广场地下停车场", names(near)[0])
        near.getChildAt(0).performClick()
        assertEquals("P005", (started().getSerializableExtra("bean") as PartListBean).parkId)
        // 再点中心点：不打开上次的车场
        (amap(detail, "markerClickListener") as AMap.OnMarkerClickListener).onMarkerClick((amap(detail, "markers") as List<Marker>).first { it.snippet == "" })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The icon starts AMap's route activity.
        detail.findViewById<View>(R.id.ivIcon).performClick()
        assertEquals(AmapRouteActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun inputTipsListsNearbyPlacesAndOpensOne() {
        val tips = AppHost.launch(InputTipsActivity::class.java)
        AppHost.pump(500)
        tips.findViewById<SearchView>(R.id.keyWord).setQuery("医院", false)
        AppHost.pump(500)
        val list = tips.findViewById<ListView>(R.id.inputtip_list)
        assertEquals("瓦房店市中心医院", (list.adapter.getItem(0) as PoiItem).title)
        // Clicking the first tip returns that place through the started Intent.
        list.performItemClick(list.getChildAt(0), 0, 0)
        assertEquals("瓦房店市中心医院", started().getParcelableExtra<PoiItem>("PoiItem")!!.title)
    }

    @Test
    fun parkListOpensAParkOnTheMap() {
        FunUtils.saveLatitude("39.626")
        FunUtils.saveLongitude("122.008")
        val list = AppHost.launch(SearchParkActivity::class.java)
        AppHost.pump(1500)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(byDistance, names(rv))
        rv.getChildAt(1).performClick()
        // The second row is P001, matching its place in the distance order.
        assertEquals("P001", (started().getSerializableExtra("bean") as PartListBean).parkId)
    }

    @Test
    fun favouritesListOpensNavigatesAndRemoves() {
        // A favourite of P003 for user id 1, type 1.
        ParkServer.state().table("collects").add(JsonObject().apply {
            addProperty("id", "1"); addProperty("userId", "1"); addProperty("contentId", "P003"); addProperty("type", "1")
        })
        val collect = AppHost.launch(MyCollectActivity::class.java)
        AppHost.pump(1500)
        val row = collect.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        assertEquals("市中心医院停车场", row.findViewById<TextView>(R.id.name_tv).text.toString())
        row.performClick()
        // 地图打开时直接显示这个车场的详情
        grantLocation()
        // The Intent from clicking the row is launched so the map opens straight on this park's
        // detail.
        val map = AppHost.launch(started())
        AppHost.pump(1500)
        assertEquals("市中心医院停车场", text(map, R.id.tvPartName))
        row.findViewById<View>(R.id.navi_tv).performClick()
        assertEquals(NaviCustomActivity::class.java.name, started().component!!.className)
        assertEquals("P003", FunUtils.getMapParkId())
        // Cancelling removes the server row, shows its toast and switches the list to the empty
        // view.
        row.findViewById<View>(R.id.cancel_tv).performClick()
        AppHost.pump(1500)
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), collects())
        assertEquals(View.VISIBLE, collect.findViewById<View>(R.id.llNoData).visibility)
    }
}
