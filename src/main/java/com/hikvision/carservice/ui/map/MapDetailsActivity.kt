/*
 * Shows a parking point passed in through the intent on an AMap map, with nearby parking points
 * around it, and opens a detail screen when one is picked from the map or the list. Setup wires
 * the list and bottom sheet, then calls permissionCheck; once location access is granted, directly
 * or in onRequestPermissionsResult, initMap sets up the map, reads the PoiItem, asks the presenter
 * for nearby parts and draws the centre circle. The presenter answers through viewadapter, whose
 * success callback refills nearList, redraws the part markers and updates the count. Each activity
 * lifecycle callback is forwarded to the MapView.
 */
package com.hikvision.carservice.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.PoiItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.NearPartAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.ext.colorSpan
import com.hikvision.carservice.ui.ext.empty.DefLoadingView
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.LngLat
import com.hikvision.carservice.util.MapDistanceUtil
import com.hikvision.carservice.viewadapter.PartViewAdapter
import com.hikvision.carservice.widget.MapPopView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener

import java.text.DecimalFormat

/**
 * 高德地图详情页面
 * */
class MapDetailsActivity: BaseActivity<PartPresenter, BaseModel>(),View.OnClickListener {
    /**
     * Stays null until initMap runs, so every map call uses ?. and does nothing before location
     * permission is granted.
     */
    private var aMap: AMap? = null
    private var behavior1:BottomSheetBehavior<View>? = null
    private var poiItem: PoiItem? = null
    /**
     * locLat and locLng stay 0.0 unless the PoiItem extra is read, so without it the circle is
     * centred at latitude 0, longitude 0.
     */
    private var locLat: Double = 0.0
    private var locLng: Double = 0.0
    /**
     * Refilled in place rather than replaced, because nearAdapter keeps this same list reference
     * and onMarkerClick searches it.
     */
    private var nearList= arrayListOf<PartListBean>()
    /**
     * Holds only the part markers added by doAddMarker, so addPartMarker can remove them before a
     * redraw while the centre marker stays on the map.
     */
    private var marks= arrayListOf<Marker>()
    private var circle: Circle?=null
    /**
     * Set by a list tap or a marker tap; getMarkerIconRes also reads it to give the matching part
     * the big icon.
     */
    private var curPart:PartListBean?=null
    private var nearAdapter: NearPartAdapter?=null
    override fun bindViewAndModel() {
        // Hands viewadapter to the presenter so its request callbacks reach this activity.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLayer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRoad).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMyLoc1).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCollect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivIcon).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.transparent))
        findViewById<RecyclerView>(R.id.recyclerviewNear).layoutManager = LinearLayoutManager(mActivity)
        // The adapter shares nearList; a row tap selects that part and opens its detail screen
        // through isClickItem.
        nearAdapter= NearPartAdapter(this,nearList,object : IOnItemClick<PartListBean>{
            override fun onItemClick(position: Int, type: Int, bean: PartListBean){
                curPart=bean
                isClickItem()
            }
        })
        findViewById<RecyclerView>(R.id.recyclerviewNear).adapter=nearAdapter
        permissionCheck()
        // The loading view's retry runs the same permission check, so a user who granted access in
        // settings can load the map without restarting.
        findViewById<DefLoadingView>(R.id.container_load).registerRequest{ permissionCheck()  }
        behavior1 = BottomSheetBehavior.from(findViewById(R.id.behavior_sheet))
        // Only EXPANDED sets isOpen, so dragging, settling and collapsed states all show the
        // collapsed arrow icon.
        behavior1?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                var isOpen = false  //展开与否
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        isOpen = true
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        isOpen = false
                    }
                    else -> {
                    }
                }
                findViewById<ImageView>(R.id.ivDown).setImageResource(if (isOpen) R.mipmap.ic_up_down else R.mipmap.ic_map_up)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }


    private fun permissionCheck(){
        // Below API 23 location permission is granted at install, so the map is set up at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionGroup = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var allMustBePermissionGranted = true
            for (i in permissionGroup.indices) {
                // Both permissions must be granted; if either is missing the whole group is
                // requested with code 100, which onRequestPermissionsResult checks for.
                if (ContextCompat.checkSelfPermission(mActivity,permissionGroup[i]) != PackageManager.PERMISSION_GRANTED) {
                    allMustBePermissionGranted = false
                }
            }
            if (!allMustBePermissionGranted) {
                ActivityCompat.requestPermissions(mActivity, permissionGroup, 100)
            }else {
                initMap()
            }
        } else {
            initMap()
        }
    }

    private fun initMap(){
        var mapView = findViewById<MapView>(R.id.mapView)
        aMap = mapView.map
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car)) //设置连续定位模式下的定位标志，只在连续定位模式下生效，单次定位模式下不会显示。
        myLocationStyle.strokeWidth(2f) // 设置圆形的边框粗细
        myLocationStyle.strokeColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))
        myLocationStyle.myLocationType(5)

        // In continuous mode the location dot refreshes every 5000 ms.
        myLocationStyle.interval(5000)
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap?.uiSettings?.isZoomControlsEnabled = false//隐藏放大/缩小按钮
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled=true//显示我的位置
        // Starts at zoom 17 and caps zoom at 18, so users cannot zoom in past street level detail.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
        aMap?.maxZoomLevel=18f //最大等级
        // Returning true marks the click as handled, so the map does not run its default marker
        // behaviour.
        aMap?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // Cleared first so a tap on a marker whose snippet matches no part opens nothing
                // instead of the previous selection.
                curPart = null
                for (i in nearList.indices) {
                    // Markers are matched back to parts through the snippet, which doAddMarker
                    // sets to the part id. The centre marker's empty snippet matches nothing, so
                    // nothing opens.
                    if (nearList[i].id==marker.snippet) {
                        curPart=nearList[i]
                        break
                    }
                }
                isClickItem()
                return true
            }
        })
        // Everything tied to the shown place runs only when the intent carries the extra.
        if (intent.hasExtra("PoiItem")) {
            poiItem = intent.getParcelableExtra("PoiItem")
            // The !! throws if the PoiItem has no latLonPoint, so callers must pass a point with
            // coordinates.
            locLat=poiItem?.latLonPoint?.latitude!!
            locLng=poiItem?.latLonPoint?.longitude!!
            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locLat,locLng), 17F))
            // zIndex 101 keeps the centre marker above part markers, which doAddMarker adds at
            // zIndex 0.
            aMap?.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_park_center)).title("").snippet("")
                .draggable(false).zIndex(101f).position(LatLng(locLat,locLng))!!)
            // The request is asynchronous; results arrive in viewadapter.getPartNearByPartSucc.
            mPresenter.getPartNearPart(locLat, locLng)
            // Filled before the nearby data arrives, so the count first reads 0 and is overwritten
            // on success.
            refeshAmapDetials()
        }
        // Flips the road button's selected state; starting from an unselected button this turns
        // the traffic layer on at startup.
        ivRoadChange()
        // Drawn after locLat and locLng are set, so the circle surrounds the shown place.
        addCustomCoverLayer()
    }

    /**
     * 刷新视图
     * */
    private fun refeshAmapDetials() {
        // Title and address come straight from the PoiItem; both are blank if the extra was
        // absent.
        findViewById<TextView>(R.id.tvPartName).text=poiItem?.title
        findViewById<TextView>(R.id.tv_address).text=poiItem?.snippet
        findViewById<TextView>(R.id.tv_parkNum).text=getParkNum()
        // Distance runs from the shown place to the user's last known position held by FunUtils;
        // LngLat takes longitude first.
        val dis= MapDistanceUtil.calculateLineDistance(LngLat(locLng,locLat),LngLat(FunUtils.getLongitude().toDouble(),
            FunUtils.getLatitude().toDouble()))
        val df = DecimalFormat("0.00")
        // The distance is divided by 1000 and shown with two decimals, so 1500 becomes "1.50km"
        // and 850 becomes "0.85km".
        findViewById<TextView>(R.id.tvDistance).text=df.format(dis/1000f) + "km"
    }
    /**
     * 拼字符串
     * */
    private fun getParkNum(parkNum:Int?=0):SpannableStringBuilder {
        // Only the number part is coloured; the default gives " 0 个" and a null argument renders
        // as " null 个" through string templating.
        val builder = SpannableStringBuilder("周边停车点 ")
        val needed: SpannableString = SpannableString(" $parkNum 个")
        builder.append(needed.colorSpan(applicationContext.getResColor(R.color.color_218ff0)))
        return builder
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made by permissionCheck is handled here.
        if (requestCode == 100) {
            var allOK = true
            for (i in permissions.indices) {
                // Each denied permission is logged by name; any denial skips initMap and shows a
                // toast, leaving the retry on the loading view as the way back in.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》",permissions[i])
                    allOK = false
                }
            }
            if (!allOK) {
                shortToast("未授权,请先到应用设置授权位置信息!")
            }else {
                initMap()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must get onCreate with the saved state before it draws; the lookup relies on
        // the layout being set once super.onCreate returns.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The MapView is torn down with the activity to release its map resources.
        findViewById<MapView>(R.id.mapView).onDestroy()
    }
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView save its own state into the same bundle it later receives in onCreate.
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun getLayoutId(): Int = R.layout.activity_details_map2
    override fun onClick(v: View?) {
        when(v?.id) {
            com.hikvision.park.wafangdian.R.id.ivLeft->finish()
            com.hikvision.park.wafangdian.R.id.ivRoad->ivRoadChange()//路况
            com.hikvision.park.wafangdian.R.id.ivLayer->openDialog()
            // Centres on the user's own position at zoom 16, not on the shown place.
            com.hikvision.park.wafangdian.R.id.ivMyLoc1->aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(FunUtils.getLatitude().toDouble(),
                FunUtils.getLongitude().toDouble()), 16F))
            com.hikvision.park.wafangdian.R.id.ivMyLoc->aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locLat, locLng), 16F))
            com.hikvision.park.wafangdian.R.id.ivClose->finish()
            com.hikvision.park.wafangdian.R.id.ivIcon->{
                // Builds a driving navigation target at the shown place and opens AMap's route
                // page with it.
                val poiItemDes = Poi("导航", LatLng(locLat,locLng), "")
                val params = AmapNaviParams(null, null, poiItemDes, AmapNaviType.DRIVER,AmapPageType.NAVI)
                AmapNaviPage.getInstance().showRouteActivity(applicationContext, params, null)
            }
        }
    }
    private fun ivRoadChange() {
        // The button's selected state is the only record of whether traffic is shown, and the
        // traffic layer is set from it after each flip.
        findViewById<ImageView>(R.id.ivRoad).isSelected=!findViewById<ImageView>(R.id.ivRoad).isSelected
        findViewById<ImageView>(R.id.ivRoad).setImageResource(if (findViewById<ImageView>(R.id.ivRoad).isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)
        aMap?.isTrafficEnabled=findViewById<ImageView>(R.id.ivRoad).isSelected//实时路况图层
    }
    //实时viewModel回调
    private var viewadapter = object : PartViewAdapter() {

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
        }

        // nearList is cleared on every result; for an empty or null list only the adapter is
        // refreshed, so markers and the count label keep their previous values.
        override fun getPartNearByPartSucc(nearPartList: List<PartListBean>?) {
            super.getPartNearByPartSucc(nearPartList)
            nearList.clear()
            if(nearPartList.isNullOrEmpty()){
                //无网无数据
            }else{
                nearList.addAll(nearPartList)
                // Markers are rebuilt before the count changes, and each one's snippet carries the
                // part id used for tap lookups.
                addPartMarker()
                findViewById<TextView>(R.id.tv_parkNum).text=getParkNum(nearList.size)
                initRoadData(aMap,nearPartList)
            }
            // Runs on both branches so the list always matches nearList after a result.
            nearAdapter?.notifyDataSetChanged()
        }
    }
    private fun openDialog() {
        // The layer popup slides in from the right, closes on an outside touch and cannot be
        // dragged.
        XPopup.Builder(this).popupAnimation(PopupAnimation.TranslateFromRight).dismissOnTouchOutside(true).enableDrag(false)
            .asCustom(MapPopView(this,"1",OnSelectListener { _, _ ->

            })
            ).show()
    }
    private fun addPartMarker() {
        // Old part markers are removed from the map before new ones are added, so repeated results
        // do not stack markers.
        for (k in marks.indices) {
            marks[k].remove()
        }
        marks.clear()
        for (i in nearList.indices) {
            val markerView: View = getMarkerIconRes(nearList[i])
            // Every part is drawn at zIndex 0, below the centre marker.
            doAddMarker(nearList[i], markerView, 0f)
        }
    }
    private fun addCustomCoverLayer(){
        if (circle!=null) circle?.remove();
        // A 200 metre circle around the shown place, using the same translucent colour for fill
        // and stroke; any earlier circle is removed first.
        circle=aMap?.addCircle(CircleOptions().center(LatLng(locLat,locLng)).radius(200.0).fillColor(Color.argb(36, 33, 143, 240))
            .strokeColor(Color.argb(36, 33, 143, 240)).strokeWidth(0.5f))
    }
    private fun doAddMarker(part: PartListBean, v: View,index:Float) {
        // The part id goes into the snippet so onMarkerClick can find the part; lat or lng being
        // null makes the !! throw.
        val marker = aMap?.addMarker(MarkerOptions()
            .icon(BitmapDescriptorFactory.fromView(v))
            .title(part?.parkName).snippet(part?.id)
            .draggable(false).zIndex(index).position(LatLng(part?.lat!!, part.lng!!))!!)!!
        marks.add(marker)
    }
    /**
     * 获取图标
     * */
    private fun getMarkerIconRes(part: PartListBean):View {
        // The status string picks the background and text colour; an unknown status gets the same
        // look as a full one.
        var status = part.status
        var drawable= resources.getDrawable(R.mipmap.ic_part_full1_big)
        var textColor=Color.parseColor("#e03131");
        when(status){
            "充足"->{
                // In each branch the part whose id equals curPart's id gets the big variant of its
                // icon.
                drawable=resources.getDrawable(if (curPart!=null&&part.id==curPart!!.id) R.mipmap.ic_part_enough1_big else R.mipmap.ic_part_enough1)
                textColor=Color.parseColor("#0ABF19");
            }
            "正常"->{
                drawable=resources.getDrawable(if (curPart!=null&&part.id==curPart!!.id) R.mipmap.ic_part_normal1_big else R.mipmap.ic_part_normal1)
                textColor=Color.parseColor("#218ff0");
            }
            "紧张"->{
                drawable=resources.getDrawable(if (curPart!=null&&part.id==curPart!!.id) R.mipmap.ic_part_not_enough1_big else R.mipmap.ic_part_not_enough1)
                textColor=Color.parseColor("#eba821");
            }
            "已满"->{
                drawable=resources.getDrawable(if (curPart!=null&&part.id==curPart!!.id) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1)
                textColor=Color.parseColor("#e03131");
            }
            else->{
                drawable=resources.getDrawable(if (curPart!=null&&part.id==curPart!!.id) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1)
                textColor=Color.parseColor("#e03131");
            }
        }

        var view=View.inflate(this, R.layout.item_map_marker,null)
        // Free spaces are capped at 99 so the number fits the icon: 150 shows 99 and 42 shows 42;
        // a null count throws at the !!.
        val valueNum =if (part.spaceLeftNum!! >= 99) 99 else part.spaceLeftNum
        view.findViewById<FrameLayout>(R.id.spaceNumLayout).background=drawable;
        view.findViewById<TextView>(R.id.spaceNumTv).text=valueNum.toString();
        view.findViewById<TextView>(R.id.spaceNumTv).setTextColor(textColor);
        // The selected part's number is also enlarged to 16sp to match its big icon.
        if (curPart!=null&&part.id==curPart!!.id) view.findViewById<TextView>(R.id.spaceNumTv).textSize=16f;
        return view;
    }

    private fun isClickItem() {
        // Opens MapActivity only when a part is selected, passing it under the key "bean".
        curPart?.let {
            starActivity(MapActivity::class.java, "bean", it)
        }
    }
}
