/*
 * Lets the user search by keyword for parking lots from the app's backend and for places through
 * AMap POI search, then opens a detail screen or AMap driving navigation for a chosen result. Text
 * edits feed a debounced RxJava subject that calls queryPoiDate. That method loads search history
 * when the box is empty; otherwise it starts a nearby-lot request, a POI search and a part search.
 * Presenter results come back through the PartViewAdapter object, which refills partList or
 * historyList. POI results arrive in onPoiSearched, which refills mapPoiList. Adapters are built
 * over these lists in initEveryOne, and each callback clears and refills its list in place, so the
 * same adapter instance keeps showing the current data.
 */
package com.hikvision.carservice.ui.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hikvision.baselib.util.SpaceItemDecoration
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.PartAdapter
import com.hikvision.carservice.adapter.SearchHistoryAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ben.SearchHisotortBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.inner.IOnItemStrDate
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.adapter.MapPoiAdapter
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DisplayUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.PartViewAdapter
import com.jakewharton.rxbinding4.widget.checkedChanges

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_map_poi.*

import java.util.concurrent.TimeUnit

/**
 * Acts as the click target for both result lists. IOnItemClick receives taps on PartListBean or
 * PoiItem rows, and IOnItemStrDate hands the current keyword to adapters that ask for it.
 */
class MapPoiActivity : BaseActivity<PartPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<Any>, IOnItemStrDate<String>, PoiSearch.OnPoiSearchListener {
    private var _amapLocationClient: AMapLocationClient? = null
    private var _amapLocationOption: AMapLocationClientOption? = null
    /**
     * Built from the "lat" and "lng" intent extras in initEveryOne, where a missing extra gives
     * 0.0. Once set it is not cleared, so loadNearPart sends coordinates on every call after that.
     */
    private var _startPoint: LatLonPoint? = null
    private var historyAdapter: SearchHistoryAdapter? = null;
    private var mapPoiAdapter: MapPoiAdapter? = null;
    private var partAdapter: PartAdapter? = null;
    private var partList: ArrayList<PartListBean> = ArrayList();
    /**
     * Trimmed search text captured at the start of each queryPoiDate. onPoiSearched filters titles
     * against this value as it stands when results arrive.
     */
    private var mKeyWord: String = "";
    /**
     * Created on first use. The JvmName gives the generated getter a JVM name that does not clash
     * with the private getDebounceSubject method below.
     */
    @get:JvmName("lazyDebounceSubject") private val debounceSubject by lazy {
        PublishSubject.create<Any>()
    }
    private var mapPoiList = ArrayList<PoiItem>();
    private var historyList = ArrayList<SearchHisotortBean>();
    /**
     * Receives presenter callbacks. It is handed to the presenter in bindViewAndModel.
     */
    private var viewAdapter = object : PartViewAdapter() {

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content);
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        // A null record list empties the history chips rather than leaving old ones shown.
        override fun getHistorySucc(records: List<SearchHisotortBean>?) {
            super.getHistorySucc(records)
            historyList.clear();
            historyList.addAll(records ?: ArrayList())
            historyAdapter?.notifyDataSetChanged();
        }

        // An empty or null list hides recyclerView and shows the empty_park placeholder instead.
        override fun getNearByPartSucc(list: List<PartListBean>?) {
            partList.clear()
            if (!list.isNullOrEmpty()) {
                partList.addAll(list)
            }
            partAdapter?.notifyDataSetChanged()
            recyclerView.show(!list.isNullOrEmpty())
            empty_park.show(list.isNullOrEmpty())
        }

        override fun searchSucc(list: List<PartListBean>?) {
            super.searchSucc(list)
        }

    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter);
    }

    override fun addListener() {
        searchBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Every text change pushes a placeholder item. Its value is ignored; only its timing
        // matters to the debounce.
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                getDebounceSubject().onNext("aaa")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tvSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search key records the keyword through the presenter, but every
                // editor action still runs saveEditTextAndCloseIMM. Returning false leaves the
                // default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.setKeyWords(tvSearch.text.toString().trim());
                }
                saveEditTextAndCloseIMM()
                return false;
            }
        })

        // Example: typing four letters less than 300 ms apart yields one queryPoiDate call, 300 ms
        // after the last letter. observeOn moves that call to the main thread because it touches
        // views.
        getDebounceSubject().debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                queryPoiDate()
            });
        // checkedChanges also emits the current state on subscription, so each handler runs once
        // here as well. The emitted Boolean is not read: any emission from radio1 shows the
        // parking layout, and any emission from radio2 shows the other one.
        radio1.checkedChanges().subscribe {
            radio_group.clearCheck()
            selectRadio(true)
        }
        radio2.checkedChanges().subscribe {
            radio_group.clearCheck()
            selectRadio(false)
        }
        // Sets the starting view after the subscriptions: radio2 is checked and mddLayout is
        // shown, overriding whatever the initial emissions selected.
        radio_group.clearCheck()
        radio2.isChecked = true
        selectRadio(false)
    }

    /**
     * true shows parkLayout and hides mddLayout; false does the reverse, so exactly one of the two
     * is visible.
     */
    private fun selectRadio(showPark: Boolean) {
        parkLayout.show(showPark);
        mddLayout.show(!showPark);
    }

    /**
     * Searches POIs in MyApplication's current city with a null category, asking for the first
     * page of up to 50 items with extended details. Results return asynchronously to onPoiSearched
     * on this activity.
     */
    private fun doSearchQuery(kw: String) {
        val query = PoiSearch.Query(kw, null, MyApplication.instances.curCity)
        query.pageSize = 50
        query.pageNum = 1
        query.extensions = "all"
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    /**
     * The adapters must be attached before the first queryPoiDate, because its result callbacks
     * notify them.
     */
    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent))
        val lat = intent.getDoubleExtra("lat", 0.0)
        val lng = intent.getDoubleExtra("lng", 0.0)
        _startPoint = LatLonPoint(lat, lng)
        recyclerView.layoutManager = LinearLayoutManager(this)
        partAdapter = PartAdapter(applicationContext, partList, this, this)
        recyclerView.adapter = partAdapter;
        recyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10.0f)))

        poiRecyclerView.layoutManager = LinearLayoutManager(this)
        mapPoiAdapter = MapPoiAdapter(applicationContext, mapPoiList, this, this);
        // Adds the spacing decoration only if none is present, so a repeated run does not stack
        // gaps.
        if (poiRecyclerView.getItemDecorationCount() == 0) {
            poiRecyclerView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(mActivity, 10.0f)))
        }
        poiRecyclerView.adapter = mapPoiAdapter;

        val layoutManager = FlexboxLayoutManager(this);
        layoutManager.flexWrap = FlexWrap.WRAP; //换行设置
        layoutManager.flexDirection = FlexDirection.ROW //主轴方向，水平或者垂直
        layoutManager.alignItems = AlignItems.STRETCH //侧轴对齐方式
        layoutManager.justifyContent = JustifyContent.FLEX_START //主轴对齐方式
        recyclerviewHistory.layoutManager = layoutManager;
        // Tapping a history chip fills the box, moves the cursor to the end and queries at once.
        // Because setText also fires the text watcher, a second, debounced query follows 300 ms
        // later.
        historyAdapter = SearchHistoryAdapter(this, historyList, IOnItemClick { position: Int, type: Int, bean: SearchHisotortBean ->
            tvSearch.setText(bean.keyword);
            tvSearch.setSelection(bean.keyword.length)
            tvSearch.requestFocus()
            queryPoiDate()
        })
        recyclerviewHistory.adapter = historyAdapter;
        permissionCheck()
        queryPoiDate()
    }

    /**
     * On API 23 and above both location permissions are checked at run time. If either is missing,
     * both are requested with code 100 and location starts from onRequestPermissionsResult;
     * otherwise it starts at once. Below API 23 permissions are granted at install, so location
     * starts directly.
     */
    private fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var granted = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(mActivity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                }
            }

            if (!granted) {
                ActivityCompat.requestPermissions(mActivity!!, permissions, 100)
            } else {
                doLocation()
            }
        } else {
            doLocation()
        }
    }

    /**
     * Creates a new client on each call and asks for updates every 3000 ms. The first successful
     * fix is logged and stops the client; failed fixes are logged and updates continue.
     */
    protected  fun doLocation(){
        _amapLocationClient = AMapLocationClient(applicationContext)
        // 设置定位回调监听
        val locationListener: AMapLocationListener = object : AMapLocationListener {
            override fun onLocationChanged(loc: AMapLocation?) {
                if (null != loc) {
                    //解析定位结果
                    if (loc.errorCode == 0) {
                        Log.e("Amap1", "location succ address = " + loc.address)
                        Log.e("Amap1", "city = " + loc.city)
                        Log.e("Amap1", "longtitude = " + loc.longitude)
                        Log.e("Amap1", "latitude = " + loc.latitude)
                        _amapLocationClient?.stopLocation()
                    } else {
                        // 定位失败
                        Log.e("Amap", "location error, code = " + loc.errorCode + ", info = " + loc.errorInfo)
                    }
                }
            }
        }
        //初始化定位参数
        _amapLocationOption = AMapLocationClientOption()
        //设置定位间隔,单位毫秒
        _amapLocationOption!!.interval = 3000
        //设置定位参数
        _amapLocationClient!!.setLocationOption(_amapLocationOption)
        //设置定位监听
        _amapLocationClient!!.setLocationListener(locationListener)
        // 启动定位
        _amapLocationClient!!.startLocation()
    }
    /**
     * Example: with keyword "park" and results titled "City Park" and "Museum", only "City Park"
     * is listed. If no title contains the keyword (case-sensitive), all results are listed. A
     * failure code or a null list counts as empty and shows empty_poi.
     */
    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        mapPoiList.clear();
        // 搜索失败（如无网络）时按没有结果显示
        val items: ArrayList<PoiItem> = (if (rCode == AMapException.CODE_AMAP_SUCCESS) poiResult?.pois else null) ?: arrayListOf()
        Log.d("高德地图搜索结果", "onPoiSearched: $items")
        var array = mutableListOf<PoiItem>();
        for (item in items) {
            if (item.title.contains(mKeyWord)) {
                array.add(item);
            }
        }
        array.forEach {
            mapPoiList.add(it);
        }
        // 没有标题匹配关键字的结果时显示全部结果
        if (mapPoiList.isEmpty()) {
            if (!items.isEmpty()) {
                mapPoiList.addAll(items)
            }
        }
        mapPoiAdapter?.notifyDataSetChanged()
        poiRecyclerView.show(!mapPoiList.isEmpty())
        empty_poi.show(mapPoiList.isEmpty())
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map_poi
    }

    /**
     * Clears both lists first so old rows are not shown while the new requests run, then records
     * the trimmed keyword through the presenter.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.searchBtn -> {
                mapPoiList.clear()
                mapPoiAdapter?.notifyDataSetChanged()
                partList.clear()
                partAdapter?.notifyDataSetChanged()
                queryPoiDate()
                mPresenter.setKeyWords(tvSearch.text.toString().trim());
                saveEditTextAndCloseIMM()
            }
            com.hikvision.park.wafangdian.R.id.backBtn -> {
                finish();
            }
        }
    }


    /**
     * Empty trimmed text shows the history panel and loads history. Otherwise it shows the results
     * panel and starts three requests: nearby lots, the AMap POI search and the presenter's part
     * search.
     */
    private fun queryPoiDate() {
        mKeyWord = tvSearch.text.toString().trim()
        val isEmpty = mKeyWord == ""
        clHistory.show(isEmpty)
        poiLayout.show(!isEmpty)
        if (isEmpty) {
            mPresenter.getSearchHistory();
        } else {
            loadNearPart()
            if (!InputTipsActivity.IsEmptyOrNullString(mKeyWord)) {
                doSearchQuery(mKeyWord)
            } else {
                if (mapPoiAdapter != null && mapPoiList != null) {
                    mapPoiList.clear();
                    mapPoiAdapter?.notifyDataSetChanged()
                }
                poiRecyclerView.show(false)
                empty_poi.show(true)
            }
            mPresenter.searchPart(mKeyWord);
        }
    }

    /**
     * Sends the start coordinates as strings only when _startPoint is set, together with the box
     * text as typed, without trimming.
     */
    private fun loadNearPart() {
        var map = HashMap<String, String>()
        if (null != _startPoint) {
            map["lng"] = _startPoint!!.longitude.toString();
            map["lat"] = _startPoint!!.latitude.toString();
        }
        map["keyword"] = tvSearch.text.toString();
        mPresenter.getNearByPart(map)
    }


    /**
     * Returns the keyword captured by the last queryPoiDate, not the live box text.
     */
    override fun getStrKey(t: String?): String? {
        return mKeyWord;
    }


    /**
     * Type 2 starts navigation for either kind of item; any other type opens a detail screen. A
     * PartListBean goes to MapActivity under "bean", and a PoiItem goes to MapDetailsActivity as a
     * Parcelable under "PoiItem". Items of any other class are ignored.
     */
    override fun onItemClick(position: Int, type: Int, item: Any?) {
        if (item is PartListBean) {
            if (2 == type) {
                goRouteActivity(item);//导航界面
            } else {
                starActivity(MapActivity::class.java, "bean", item);//详情
            }
        } else if (item is PoiItem) {
            if (2 == type) {
                val lat = item.latLonPoint.latitude;
                val lng = item.latLonPoint.longitude;
                val info = LatLng(lat, lng);
                val end = Poi("导航", info, "");
                // Only the destination is given; the start point and waypoint list are null.
                val naviParams = AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), naviParams, null);
            } else {
                val intent = Intent(this, MapDetailsActivity::class.java)
                val bundle = Bundle();
                bundle.putParcelable("PoiItem", item);
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Saves the lot's parkId through FunUtils before opening navigation to the lot, labelled with
     * its name. NaviCustomActivity is passed as the custom page class.
     */
    private fun goRouteActivity(item: PartListBean) {
        FunUtils.saveMapParkId(item.parkId);
        val end: Poi = Poi(item.parkName, LatLng(item.lat, item.lng), "");
        val naviParams = AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), naviParams, null, NaviCustomActivity::class.java);
    }

    /**
     * Stops any running location updates while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        _amapLocationClient?.stopLocation();
    }

    /**
     * Handles only request code 100 from permissionCheck. Each denied entry is logged and leads to
     * a toast, and location starts only when every entry was granted. An empty result array leaves
     * granted true, so location starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            var granted = true
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("权限错误》》》》", permissions[i])
                    granted = false
                }
            }
            if (!granted) {
                shortToast("未授权,请先到应用设置授权位置信息!")
            } else {
                doLocation()
            }
        }
    }

    /**
     * Returns the single shared subject, so the text watcher and the one debounce subscription use
     * the same stream.
     */
    private fun getDebounceSubject(): PublishSubject<Any> {
        return debounceSubject
    }

}
