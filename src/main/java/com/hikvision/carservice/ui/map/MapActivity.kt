/*
 * Shows parking lots on an AMap map around the device's location, with a bottom sheet that
 * switches between a list of nearby lots and one lot's detail panel. Control runs from the
 * permission check to initMap, then to the location callback, which asks the presenter for nearby
 * lots; the results arrive in viewadapter.getNearByPartSucc, which fills mList, redraws the
 * markers and refreshes the adapters. Tapping a marker, a list row or a near-lot row, or passing
 * an intent "bean", sets curPart and calls isClickItem, which requests that lot's detail.
 * getPartDetailSucc then fills the panel and requests lots near that park, and those results
 * replace mList again. curPart is the shared selection, and closeDetail sets it back to null to
 * return to list mode.
 */
package com.hikvision.carservice.ui.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hikvision.carservice.util.AppUtil
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.BetchAdapter
import com.hikvision.carservice.adapter.NearPartAdapter
import com.hikvision.carservice.adapter.PartAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.BerthListBean
import com.hikvision.carservice.ben.PartDetailBean
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.inner.IOnItemStrDate
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.ext.empty.DefLoadingView
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.GlideUtil
import com.hikvision.carservice.util.SpannerableTextUtil
import com.hikvision.carservice.viewadapter.PartViewAdapter
import com.hikvision.carservice.widget.MapPopView
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * Acts as its own click listener and as the row-click target of PartAdapter. The presenter reports
 * back only through viewadapter below.
 */
class MapActivity : BaseActivity<PartPresenter, BaseModel>() ,
    View.OnClickListener, IOnItemClick<PartListBean>, IOnItemStrDate<String> {

    private var aMap: AMap? = null
    /**
     * Latest device fix. A callback that reports 0.0 leaves the previous value in place, so 0.0
     * here means no usable fix has arrived yet.
     */
    private var locLat = 0.0
    private var locLng = 0.0
    /**
     * Point the camera returns to. It is copied from locLat/locLng once, when the first non-empty
     * nearby result arrives, and is not moved by later location updates.
     */
    private var curLat = 0.0
    private var curLng = 0.0

    private var adapter: PartAdapter? = null

    /**
     * The single highlight circle around the selected lot. addCustomCoverLayer removes the old one
     * before drawing a new one.
     */
    private var circle : Circle? = null

    /**
     * Sort code sent as "type" with every nearby query. It is set from the sort radio buttons and
     * reset to "0" whenever a detail loads.
     */
    private var mType = "0"

    var tabCol: ArrayList<String>? = null
    var tabH: ArrayList<String>? = null

    private var mList = ArrayList<PartListBean>()

    private var isSameCity: Boolean = true
    /**
     * Stays true until the first non-empty nearby result. While it is true, every location update
     * saves the fix and starts a new nearby query.
     */
    private var firstLoc: Boolean = true
    /**
     * Markers now on the map, kept so addPartMarker can remove all of them before drawing again.
     */
    private var marks = ArrayList<Marker>()
    private var mKeyWord = ""

    private var behavior1: BottomSheetBehavior<View>? = null

    /**
     * Lot shown in the detail panel. Null means list mode. getParkDetail, getParkDetailRefresh and
     * goRouteActivity dereference it with !!, so they must run only after it is set.
     */
    private var curPart: PartListBean? = null

    /**
     * Backing list for the berth adapter. It is cleared and refilled in place, because the adapter
     * keeps this same instance.
     */
    private var betchList =  ArrayList<BerthListBean>()
    private var betchAdapter: BetchAdapter? = null

    /**
     * Backing list for the near-lot adapter in the detail panel. It is filled only while the
     * detail panel is visible.
     */
    private var nearList =  ArrayList<PartListBean>()
    private var nearAdapter : NearPartAdapter? = null


    override fun bindViewAndModel() {
        // viewadapter is a property initializer, so it already exists when this runs.
        mPresenter.bindModeAndView(mModel,viewadapter)


    }
    /**
     * Receives the presenter's results. Each override calls super first and then updates this
     * activity's views and state.
     */
    private val viewadapter =object:PartViewAdapter(){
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
            shortToast(displayMessage)
        }

        // Only a non-empty result replaces mList. Nothing here refreshes the list or the markers.
        override fun searchSucc(list: List<PartListBean>?) {
            super.searchSucc(list)
            list?.let {
                if(list.isNotEmpty()){
                    mList.clear()
                    mList.addAll(list)
                }
            }

        }

        // A null or empty result changes nothing: mList, the markers and firstLoc all stay as they
        // were, so the next location update queries again.
        override fun getNearByPartSucc(list: List<PartListBean>?) {
            list?.let {
                if(list.isNotEmpty()){
                    mList.clear()
                    mList.addAll(list)

                    // Markers are redrawn from every result, so each marker's park is in mList.
                    addPartMarker()

                    // Runs once. It fixes curLat/curLng, opens the detail of a lot passed in the
                    // intent, and zooms to 16 around the device.
                    if(firstLoc){
                        firstLoc = false
                        curLat = locLat
                        curLng = locLng
                        if(intent.hasExtra("bean")){
                            curPart = intent.getSerializableExtra("bean") as PartListBean
                            isClickItem()
                        }
                        aMap?.moveCamera(CameraUpdateFactory.zoomTo(16F))
                        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curLat, curLng)))
                    }

                    // One callback feeds both panels. While the detail panel is shown, the result
                    // goes to nearList. Otherwise mList backs the main list. mList is replaced in
                    // either case, so the main list is told in either case.
                    if(findViewById<ConstraintLayout>(R.id.detailLayout).visibility == View.VISIBLE){
                        nearList.clear()
                        nearList.addAll(list)
                        nearAdapter?.notifyDataSetChanged()
                        adapter?.notifyDataSetChanged()
                    }else{
                        adapter?.notifyDataSetChanged()
                    }

                    initRoadData(aMap,it)
                }
            }
        }

        // Fills the detail panel. It then reloads the near-lot list around this park, which also
        // replaces mList and the markers through getNearByPartSucc.
        override fun getPartDetailSucc(detail: PartDetailBean?) {
            super.getPartDetailSucc(detail)
            detail?.let {

                var bean = detail.park

                // bean is dereferenced with !!, so a detail that has no park throws here.
                GlideUtil.LoadCornersImage(mActivity,bean!!.img,R.mipmap.ic_default_car,
                    findViewById(R.id.ivCover),6)

                findViewById<TextView>(R.id.tvDes).text = ""
                findViewById<TextView>(R.id.tvDes).text  = it.feeRule
                // Colours only the count of free spaces. With 12 of 50 left the text is "余位:
                // 12/50"; the index arguments are 3 and 3 + 3 = 6, which enclose " 12".
                findViewById<TextView>(R.id.tvLeftNum).text  = SpannerableTextUtil.getInstance().getColorSpan(
                    R.color.color_yuan_218ff0,"余位: ${bean.spaceLeftNum}/${bean.spaceNum}" ,3,3+(" ${bean.spaceLeftNum}").length
                )
                findViewById<TextView>(R.id.tvAddress1).text  = bean.parkLocation

                betchList.clear()
                // A null or empty berthList leaves the berth row empty rather than showing old
                // data.
                if(it!!.berthList != null && it!!.berthList!!.isNotEmpty()){
                    betchList.addAll(it!!.berthList!!)
                }
                betchAdapter?.notifyDataSetChanged()

                //更新下数据
                curPart?.spaceNum = bean.spaceNum
                // These writes go to the object curPart held before, often the same instance
                // stored in mList, so the markers and list rows pick up the fresh counts, status
                // and favourite. curPart is then switched to the detail's park.
                curPart?.spaceLeftNum = bean.spaceLeftNum
                curPart?.status = bean.status
                curPart?.favorite = bean.favorite
                curPart = bean

                setPartSimpleData()

                // Resets the sort to "0" for every detail, whichever sort radio button is checked.
                mType = "0"
                loadNearPartDetail(mType)

                // The fee table is built only when firstHalf is present; otherwise the table is
                // hidden, together with any table built for an earlier lot.
                if (it!!.firstHalf != null) {
                    setRule(it)
                    findViewById<TableLayout>(R.id.table_layout).visibility = View.VISIBLE
                } else {
                    findViewById<TableLayout>(R.id.table_layout).visibility = View.GONE
                }
            }
        }

        override fun removeSucc() {
            super.removeSucc()
            // A favourite that is null stays null, but the icon is still switched to the
            // not-collected state.
            if(curPart?.favorite != null){
                curPart?.favorite = false
            }
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(mActivity,R.mipmap.ic_part_collect),null,null)
            shortToast("取消收藏")
        }

        override fun collectSucc() {
            super.collectSucc()
            // As in removeSucc, a null favourite is left unchanged while the icon shows collected.
            if(curPart?.favorite != null){
                curPart?.favorite = true
            }
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(mActivity,R.mipmap.ic_collected),null,null)
            shortToast("收藏成功")
        }


    }

    override fun addListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clList).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLayer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRoad).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMyLoc).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCollect).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDown).setOnClickListener(this)


        // Maps the checked radio button to a type code (rb_count_most gives "1", rb_dis gives "0",
        // rb_price gives "2") and reloads the near list around curPart.
        findViewById<RadioGroup>(R.id.cons_sort).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_count_most -> {
                    mType = "1"
                    loadNearPartDetail(mType)
                }
                R.id.rb_dis -> {
                    mType = "0"
                    loadNearPartDetail(mType)
                }
                R.id.rb_price -> {
                    mType = "2"
                    loadNearPartDetail(mType)
                }
            }
        }

        // The search box opens MapPoiActivity instead of taking input here. It passes the
        // coordinates saved by the location callback, which are stored as strings and parsed back
        // to doubles.
        findViewById<EditText>(R.id.etSearch).clicks().subscribe {
            var lng = FunUtils.getLongitude().toDouble()
            var lat = FunUtils.getLatitude().toDouble()
            starActivity(MapPoiActivity::class.java,"lat", lat, "lng", lng)
        }
    }

    /**
     * Sets up the main list, starts the permission and map flow, and links the bottom sheet's
     * state to the arrow icon.
     */
    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity,10f)))
        // The adapter keeps mList itself, so getNearByPartSucc changes that list in place and then
        // notifies.
        adapter = PartAdapter(applicationContext, mList,this,this@MapActivity)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        permissionCheck()

        // The retry action of the loading view runs the whole permission and map setup again.
        findViewById<DefLoadingView>(R.id.container_load).registerRequest {
            permissionCheck()
        }
        behavior1 = BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.behavior_sheet))
        // Only the expanded state shows the ic_up_down arrow. Every other state, including
        // dragging, shows ic_map_up.
        behavior1?.setBottomSheetCallback(object :BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                findViewById<ImageView>(R.id.ivDown).setImageResource(if(newState == BottomSheetBehavior.STATE_EXPANDED) R.mipmap.ic_up_down else R.mipmap.ic_map_up)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

    }

    /**
     * Both fine and coarse location must be granted before the map is set up. If either is
     * missing, both are requested with code 100, and onRequestPermissionsResult continues from
     * there.
     */
    private fun permissionCheck() {
        //校验权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var isHave = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    isHave = false
                }
            }
            if (!isHave) {
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            } else {
                initMap()
            }
        } else {
            initMap()
        }
    }

    /**
     * Sets up the map once location is allowed. The location listener drives the first nearby
     * query, and the marker listener opens a lot's detail.
     */
    private fun initMap() {

        changeLoad("加载中")
        aMap = findViewById<MapView>(R.id.mapView).map

        var myLocationStyle =
            MyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car))
                .strokeWidth(2f)
                .strokeColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))
                .radiusFillColor(ColorUtil.getInstance().getColor(R.color.color_594477ee));
        myLocationStyle.myLocationType(5)
        // Location updates are asked for every 60 seconds. Each one refreshes locLat/locLng, and
        // while firstLoc is true each one also starts a nearby query.
        myLocationStyle.interval(60000L)
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点样式

        aMap?.uiSettings?.isZoomControlsEnabled = false//不显示缩放按钮
        aMap?.uiSettings?.isMyLocationButtonEnabled = false//不显示定位按钮
        aMap?.isMyLocationEnabled = true // 显示定位层并且可以触发定位,默认是flase

        // A 0.0 latitude or longitude is ignored, so a bad callback cannot move the stored fix to
        // zero.
        aMap?.addOnMyLocationChangeListener { location: Location ->
            if(location!!.latitude != 0.0){
                locLat = location!!.latitude
            }
            if(location!!.longitude != 0.0){
                locLng = location!!.longitude
            }
            if(firstLoc){
                FunUtils.saveLongitude(location!!.longitude.toString())
                FunUtils.saveLatitude(location!!.latitude.toString())
                loadNearPart(mType)
            }
        }
        // Finds the lot by matching marker.snippet, which doAddMarker sets to parkId. If no lot
        // matches, curPart keeps its previous value.
        aMap?.setOnMarkerClickListener { marker ->

            for(i in 0 until mList.size){

                if(mList[i].parkId.equals(marker.snippet)){
                    curPart = mList[i]
                    break
                }
            }

            isClickItem()

            // Returning true marks the click as handled by this listener.
            true
        }

        aMap?.maxZoomLevel = 18f
        // Toggles traffic once, so the first state shown is the opposite of the road button's
        // initial selection.
        ivRoadChange()
    }

    @Throws(AMapException::class)
    private fun getLocationCity() {
        //逆地理位置
        var geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    LogUtils.e("wt", result?.regeocodeAddress?.city + "")
                    LogUtils.e("wt", MyApplication.getInstances().curCity)
                    isSameCity = (MyApplication.getInstances().curCity == (result?.regeocodeAddress?.city!!.replace("市", "")))
                    loadNearPart(mType)
                }
            }
        })

        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(locLat, locLng), 200f, GeocodeSearch.AMAP))
    }

    /**
     * Queries nearby lots around the device. Coordinates still at 0.0 are left out of the request,
     * and the typed search text is sent as the keyword.
     */
    private fun loadNearPart(type: String){
        var map = HashMap<String, String>()

        if(locLng != 0.0){
            map["lng"] = locLng.toString()
        }
        if(locLat != 0.0){
            map["lat"] = locLat.toString()
        }

        map["keyword"] = findViewById<EditText>(R.id.etSearch).text.toString()
        map["type"] = type
        // At most 16 lots per query. This caps the number of markers, because each result becomes
        // one marker.
        map["pageSize"] = "16"

        mPresenter.getNearByPart(map,findViewById<DefLoadingView>(R.id.container_load))
    }

    /**
     * Queries lots around the selected park instead of the device, with an empty keyword. The
     * result is routed to nearList because the detail panel is visible.
     */
    private fun loadNearPartDetail(type: String){
        var map = HashMap<String, String>()
        map["lng"] = curPart?.lng.toString()
        map["lat"] = curPart?.lat.toString()
        map["keyword"] = ""
        map["type"] = type
        map["pageSize"] = "16"
        mPresenter.getNearByPart(map,findViewById<DefLoadingView>(R.id.container_load))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 100, which permissionCheck uses, is handled. If any permission is denied, each
        // denied one is logged, a toast is shown, and the map is left unset until the loading
        // view's retry.
        if (requestCode == 100) {
            var isHave = true
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                    isHave = false
                }
            }
            if (!isHave) {
                shortToast("未授权,请先到应用设置授权位置信息!")
            } else {
                initMap()
            }
        }
    }

    /**
     * The MapView must get every activity lifecycle callback, forwarded in the matching override.
     * onCreate also moves the camera to curLat/curLng at zoom 12.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<MapView>(R.id.mapView).map?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(curLat, curLng), 12f))
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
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
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map1
    }

    /**
     * The ids are compared against a different R class than the one used to register these views,
     * so each branch relies on those ids having the same values.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            com.hikvision.park.wafangdian.R.id.ivLeft -> {
                finish()
            }

            com.hikvision.park.wafangdian.R.id.ivRoad-> {
                ivRoadChange()
            }

            com.hikvision.park.wafangdian.R.id.ivLayer-> {
                openDialog()
            }

            // Recentres on the latest fix at zoom 16 and draws the markers again.
            com.hikvision.park.wafangdian.R.id.ivMyLoc-> {
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    LatLng(locLat, locLng), 16f))
                addPartMarker()
            }

            com.hikvision.park.wafangdian.R.id.ivClose-> {
                closeDetail()
            }
            com.hikvision.park.wafangdian.R.id.tvGo-> {
                goRouteActivity()
            }
            // Favourite true removes the lot from favourites. False or null adds it. Both paths
            // need curPart to be non-null.
            com.hikvision.park.wafangdian.R.id.tvCollect-> {
                if(curPart?.favorite != null){

                    if(curPart?.favorite!!){
                        mPresenter.removeCollect(curPart?.parkId)
                    }else{
                        mPresenter.collectPart(curPart?.parkId!!)
                    }
                }else{
                    mPresenter.collectPart(curPart?.parkId!!)
                }
            }
            com.hikvision.park.wafangdian.R.id.tvRefresh-> {
                getParkDetailRefresh()
            }
            com.hikvision.park.wafangdian.R.id.ivDown-> {
                // Toggles between expanded and collapsed. Any other state, such as hidden or
                // settling, counts as not expanded and expands.
                if(behavior1?.state == BottomSheetBehavior.STATE_EXPANDED){
                    behavior1?.state = BottomSheetBehavior.STATE_COLLAPSED
                }else{
                    behavior1?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

        }
    }

    /**
     * Returns to list mode, the reverse of isClickItem: a 40dp top padding instead of 100dp,
     * nested scrolling on again, and the camera back to curLat/curLng.
     */
    private fun closeDetail(){
        findViewById<ConstraintLayout>(R.id.detailLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clList).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.behavior_sheet).setPadding(0,DisplayUtil.dip2px(mActivity,40f),0,0)
        findViewById<RecyclerView>(R.id.recyclerview).setNestedScrollingEnabled(true)
        behavior1?.state = BottomSheetBehavior.STATE_COLLAPSED

        aMap?.moveCamera(CameraUpdateFactory.zoomTo(16F))
        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curLat, curLng)))
        
        // Cleared before the markers are redrawn, so no marker keeps the selected z-index or the
        // large icon.
        curPart = null
        addPartMarker()
    }

    /**
     * Same request as getParkDetail, but through the presenter's refresh call.
     */
    private fun getParkDetailRefresh(){
        var map = HashMap<String, String>()
        map["parkId"] = curPart?.parkId!!
        map["lat"] = locLat.toString()
        map["lng"] = locLng.toString()
        mPresenter.getPartDetailRefresh(map)
    }

    /**
     * Uses the button's selected state as the only record of whether the traffic layer is on. The
     * icon and the map layer are both derived from that state.
     */
    private fun ivRoadChange(){
        findViewById<ImageView>(R.id.ivRoad).isSelected = !findViewById<ImageView>(R.id.ivRoad).isSelected
        findViewById<ImageView>(R.id.ivRoad).setImageResource(if(findViewById<ImageView>(R.id.ivRoad).isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)
        aMap?.setTrafficEnabled(findViewById<ImageView>(R.id.ivRoad).isSelected)
    }

    /**
     * Switches to detail mode for curPart. The two detail adapters are created on the first call
     * only and reused after that; later calls just refresh them through their lists.
     */
    private fun isClickItem(){
        findViewById<ConstraintLayout>(R.id.detailLayout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clList).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.behavior_sheet).setPadding(0,DisplayUtil.dip2px(mActivity,100f),0,0)
        findViewById<RecyclerView>(R.id.recyclerview).setNestedScrollingEnabled(false)
        behavior1?.state = BottomSheetBehavior.STATE_COLLAPSED

        if(betchAdapter == null){
            findViewById<RecyclerView>(R.id.recyclerviewBetch).layoutManager = LinearLayoutManager(mActivity,RecyclerView.HORIZONTAL,false)
            betchAdapter = BetchAdapter(betchList)
            findViewById<RecyclerView>(R.id.recyclerviewBetch).adapter = betchAdapter
        }
        if(nearAdapter == null){

            findViewById<RecyclerView>(R.id.recyclerviewNear).layoutManager = LinearLayoutManager(mActivity)
            // Near-lot rows: type 2 starts navigation, and any other type makes that row the new
            // selection without leaving detail mode.
            nearAdapter = (NearPartAdapter(this,nearList,object : IOnItemClick<PartListBean> {
                override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
                    this@MapActivity.curPart  = t
                    if(type == 2){
                        goRouteActivity()
                    }else{
                        addPartMarker()
                        getParkDetail()
                        addCustomCoverLayer()
                        behavior1?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                }
            }))
            findViewById<RecyclerView>(R.id.recyclerviewNear).addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity,10f)))
            findViewById<RecyclerView>(R.id.recyclerviewNear).adapter = nearAdapter
        }

        // Loads the detail first, then redraws the markers so the chosen lot is raised, then draws
        // the circle around it.
        getParkDetail()
        addPartMarker()
        addCustomCoverLayer()
        findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.VISIBLE
    }

    /**
     * Draws a 150 m translucent circle around curPart. It falls back to 0.0 coordinates if curPart
     * is null.
     */
    private fun addCustomCoverLayer(){
        circle?.remove()
        circle  = aMap?.addCircle(
            CircleOptions()
            .center(LatLng(curPart?.lat ?: 0.0,curPart?.lng ?: 0.0))
            .radius(150.0)
            .fillColor(Color.argb(36,33, 143, 240))
            .strokeColor(Color.argb(36,33, 143, 240))
            .strokeWidth(0.5f))
    }

    /**
     * Sends the user's own coordinates along with parkId. Needs curPart to be non-null.
     */
    private fun getParkDetail() {
        var map = HashMap<String,String>()
        map["parkId"] = curPart?.parkId!!
        map["lat"] = locLat.toString()
        map["lng"] = locLng.toString()
        mPresenter.getPartDetail(map)
    }

    /**
     * Opens the layer popup from the right. Its select listener does nothing here.
     */
    private fun openDialog() {
        XPopup.Builder(this)
            .popupAnimation(PopupAnimation.TranslateFromRight)
            .dismissOnTouchOutside(true)
            .enableDrag(false)
            .asCustom(MapPopView(this, "1", OnSelectListener { _, _ -> })).show()
    }

    /**
     * Row taps in the main list: type 0 opens the detail, type 1 does nothing, type 2 starts
     * navigation.
     */
    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        curPart = t
        when (type) {
            0 -> isClickItem()
            1 -> {
            }
            2 -> goRouteActivity()
        }
    }

    /**
     * Saves the park id before leaving, then opens the navigation route page. Only the destination
     * is passed, so curPart's lat and lng must be non-null.
     */
    private fun goRouteActivity(){
        FunUtils.saveMapParkId(curPart?.parkId)
        var params = AmapNaviParams(null,null, Poi(curPart?.parkName,LatLng(curPart?.lat!!,curPart?.lng!!),""),AmapNaviType.DRIVER, AmapPageType.NAVI);
        AmapNaviPage.getInstance().showRouteActivity(applicationContext, params,null, NaviCustomActivity::class.java);
    }

    /**
     * Builds a two-row fee table, headers on top and prices below, with one column per entry of
     * tabCol.
     */
    private fun setRule(detail: PartDetailBean) {

        if (detail.time.isNullOrBlank()) {
            findViewById<TextView>(R.id.park_time).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.park_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.park_time).text = "收费时间" + detail.time
        }
        // The headers are created once and kept. The prices are rebuilt on every call, so one
        // detail's prices never carry into the next.
        if (tabCol == null) {
            tabCol = arrayListOf("半小时内", "首小时", "每半小时", "每天封顶")
        }
        if (tabH == null) {
            tabH = ArrayList()
        }
        tabH!!.clear()
        // A null price turns into the bare "元" instead of failing. For example, a firstHalf of
        // null gives "元".
        tabH!!.add((detail.firstHalf?.let { AppUtil.numFormat(it) } ?: "") + '元')
        tabH!!.add((AppUtil.numFormat(detail.firstHour) ?: "") + '元')
        tabH!!.add((AppUtil.numFormat(detail.half) ?: "") + '元')
        tabH!!.add((AppUtil.numFormat(detail.capping) ?: "") + '元')

        // Cleared first, because this runs again for each detail shown.
        findViewById<TableLayout>(R.id.table_layout).removeAllViews()
        for (k in 0..1) {
            var tab_row = TableRow(mActivity)
            for (l in 0 until tabCol!!.size) {
                var col  = TextView(mActivity)
                if(k == 0){
                    col.text = tabCol!![l]
                }else{
                    col.text = tabH!![l]
                    // Only the price row gets 8dp of vertical padding.
                    col.setPadding(0,DisplayUtil.dip2px(mActivity,8f),0,DisplayUtil.dip2px(mActivity,8f))
                }

                col.gravity = Gravity.CENTER
                col.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                col.setTextColor(ContextCompat.getColor(mActivity, R.color.color_FF2F2F2F))
                col.setBackgroundColor(ContextCompat.getColor(mActivity, if (k == 0) R.color.color_FFEBEBEB else R.color.color_ffffff))
                // addView gives the cell a TableRow.LayoutParams, which is why the cast below is
                // valid.
                tab_row.addView(col)
                (col.layoutParams as TableRow.LayoutParams).apply {
                    // Every cell but the last in a row gets a 0.5dp gap on its right, and every
                    // cell gets one below, so the cells are split by thin lines.
                    if (l != tabH!!.size -1) {
                        rightMargin = DisplayUtil.dip2px(mActivity,0.5f)
                    } else {
                        rightMargin = 0
                    }
                    bottomMargin = DisplayUtil.dip2px(mActivity,0.5f)
                    col.layoutParams = this
                }
            }
            findViewById<TableLayout>(R.id.table_layout).addView(
                tab_row,  TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

    }

    /**
     * Rebuilds every marker from mList. The lot whose parkId equals curPart's gets zIndex 100 so
     * it is drawn above the others; all others get 0.
     */
    private fun addPartMarker(){
        for(m in marks!!){
            m.remove()
        }
        marks!!.clear()

        for(bean in mList){
            // Logs curPart once for each lot in the loop.
            LogUtils.json(curPart)
            var view = getMarkerIconRes(bean)
            doAddMarker(bean,view,if(curPart != null && bean?.parkId == curPart?.parkId) 100f else 0f)
        }
    }
    /**
     * The snippet holds parkId, which the marker click listener uses to find the lot again in
     * mList.
     */
    private fun doAddMarker(part : PartListBean, v  : View,index : Float){
    var marker: Marker? = aMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(v))
                .title(part.parkName)
                .snippet(part.parkId)
                .draggable(false)
                .zIndex(index)
                .position(LatLng(part.lat, part.lng))
        )
        marks!!.add(marker!!)
    }

    /**
     * Fills the detail header from curPart and zooms to 17 on it. It needs curPart's lat and lng
     * to be non-null.
     */
    private fun setPartSimpleData(){
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(curPart?.lat!!, curPart?.lng!!), 17f))

        if(curPart?.favorite == true){
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(this,R.mipmap.ic_collected),null,null)
        }else{
            findViewById<TextView>(R.id.tvCollect).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, ContextCompat.getDrawable(this,R.mipmap.ic_part_collect),null,null)
        }

        findViewById<TextView>(R.id.tvPartName).text = curPart?.parkName
        // With a null distance the text is not updated, so the previous lot's distance can stay on
        // screen.
        if(curPart?.distance != null){
            findViewById<TextView>(R.id.tvDistanceSimple).text = "${curPart?.distance}km丨"
        }
        findViewById<TextView>(R.id.tvAddress1).text = curPart?.parkLocation
        findViewById<TextView>(R.id.tvPartStateSimple).text = getPartStateStr()
        findViewById<TextView>(R.id.tv_roadB1).text = curPart?.roadType

        var roadB2 = curPart?.isHindBerth
        if (roadB2 != null) {
            findViewById<TextView>(R.id.tv_roadB2).show(roadB2)
        }


    }
    /**
     * Builds "车位<status> (<left>/<total>)", showing "已满" when the status is empty, and colours
     * characters 0 to 4 by status. For "充足" with 8 of 20 the text is "车位充足 (8/20)" and the
     * coloured part is "车位充足 ".
     */
    private fun getPartStateStr(): SpannableStringBuilder {
        var str = "车位${if (TextUtils.isEmpty(curPart?.status)) "已满" else curPart?.status} (${curPart?.spaceLeftNum}/${curPart?.spaceNum})"
        val stateStr = SpannableStringBuilder(str)
        stateStr.setSpan(ForegroundColorSpan(if(TextUtils.isEmpty(curPart?.status)){
            ColorUtil.getInstance().getColor(R.color.color_e03131)
        }else{
            // An unknown status uses the same red as "已满".
            ColorUtil.getInstance().getColor(when(curPart?.status){
                "已满"-> R.color.color_e03131
                "充足"-> R.color.color_0A8F19
                "紧张"-> R.color.color_eba821
                "正常"-> R.color.color_yuan_218ff0
                else ->  R.color.color_e03131
            })
        }), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return stateStr
    }
    /**
     * Inflates a new marker view for each lot. Its status chooses the background and text colour,
     * and the selected lot gets the large drawable and 16sp text.
     */
    private fun getMarkerIconRes(part: PartListBean): View {
        val itemView: View = View.inflate(this, R.layout.item_map_marker, null)
        var src : Drawable
        var color : Int
        val status = part?.status
        // Selection here compares id, while addPartMarker compares parkId to pick the z-index.
        var isSelect = curPart != null && part?.id == curPart?.id
        when (status) {
            "已满" -> {
                src = resources.getDrawable(
                    if(isSelect) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1
                )
                color = Color.parseColor("#e03131")
            }
            "充足" -> {
                src = resources.getDrawable(
                    if(isSelect) R.mipmap.ic_part_enough1_big else R.mipmap.ic_part_enough1
                )
                color = Color.parseColor("#0ABF19")
            }
            "紧张" -> {
                src = resources.getDrawable(
                    if(isSelect) R.mipmap.ic_part_not_enough1_big else R.mipmap.ic_part_not_enough1
                )
                color = Color.parseColor("#eba821")
            }
            "正常" -> {
                src = resources.getDrawable(
                    if(isSelect) R.mipmap.ic_part_normal1_big else R.mipmap.ic_part_normal1
                )
                color = Color.parseColor("#218ff0")
            }

            else ->{
                src = resources.getDrawable(
                    if(isSelect) R.mipmap.ic_part_full1_big else R.mipmap.ic_part_full1
                )
                color = Color.parseColor("#e03131")
            }
        }
        var spaceLeftNum = part?.spaceLeftNum

        // The shown count is capped so it fits the badge: 150 free spaces are shown as "99". A
        // null count throws at the !!.
        if(spaceLeftNum!! >=99){
            spaceLeftNum = 99
        }
        itemView.findViewById<FrameLayout>(R.id.spaceNumLayout).background = src
        itemView.findViewById<TextView>(R.id.spaceNumTv).text = spaceLeftNum.toString()
        itemView.findViewById<TextView>(R.id.spaceNumTv).setTextColor(color)

        if(isSelect){
            itemView.findViewById<TextView>(R.id.spaceNumTv).setTextSize(16f)
        }

        return itemView
    }

    override fun getStrKey(t: String?): String {
        return mKeyWord
    }
    /**
     * While the detail panel is visible, finishing, including the back button, only closes the
     * detail and goes back to list mode. The activity finishes on the next call.
     */
    override fun finish() {
        if(findViewById<ConstraintLayout>(R.id.detailLayout).visibility == View.VISIBLE){
            closeDetail()
        }else{
            super.finish()
        }

    }
}
