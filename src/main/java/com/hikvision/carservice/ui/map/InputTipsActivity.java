/*
 * Lets the user type a keyword, lists matching points of interest from the AMap POI search, and
 * opens MapDetailsActivity for the tapped entry. onCreate sets up the search box, list and back
 * button, then starts doLocation. The location listener fills _city and _startPoint from a
 * successful fix. Each non-blank text change calls doSearchQuery, which reads those two fields to
 * scope the query. The asynchronous reply arrives in onPoiSearched, which rebuilds the list.
 * Searches typed before a fix carry no city and no radius.
 */
package com.hikvision.carservice.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hikvision.carservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示功能的activity实现类
 */
public class InputTipsActivity extends Activity implements
		SearchView.OnQueryTextListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	// 搜索输入框
	private SearchView mSearchView;
	// 结果列表展示
	private ListView mInputListView;

	// 输入提示数据适配器
	private InputTipsAdapter mIntipAdapter;

	/**
	 * Holds the POIs on screen. onPoiSearched replaces it with each reply and blank input clears
	 * it. onItemClick does nothing while it is still null.
	 */
	private List<PoiItem> mCurrentTipList;

	private ImageView mBack;

	/**
	 * Created anew on every doLocation call; stopped after a successful fix and in onPause.
	 */
	private AMapLocationClient _amapLocationClient = null;
	private AMapLocationClientOption _amapLocationOption = null;
	private boolean isAddSelfMarker = false;
	/**
	 * City of the latest successful fix, passed as the query city; null until a fix arrives.
	 */
	private String _city = null;
	/**
	 * Centre of the search circle, taken from the first successful fix only; later fixes do not
	 * move it.
	 */
	private LatLonPoint _startPoint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_tips);


		initSearchView();

		mInputListView = (ListView) findViewById(R.id.inputtip_list);
		mInputListView.setOnItemClickListener(this);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		// Starts the lookup that later scopes searches; typing works before it finishes or if it
		// fails.
		doLocation();

	}

	/**
	 * Collects those of the location, phone-state and storage permissions not yet granted and asks
	 * for them together under request code 1. Nothing is requested when all are held.
	 */
	private void getPermission() {

		List<String> permissionList = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!permissionList.isEmpty()) {
			String[] permissions = permissionList.toArray(new String[permissionList.size()]);
			ActivityCompat.requestPermissions(InputTipsActivity.this, permissions, 1);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Every branch calls doLocation, so neither the request code nor the grant result changes
		// what happens. Each call builds a new location client.
		switch (requestCode) {
			case 100:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doLocation();
				} else {
					doLocation();
				}
				break;
			default: {
				doLocation();
				break;
			}

		}

	}

	/**
	 * Failed fixes are only logged and the client keeps polling every 3000 ms. Searches stay
	 * unscoped until a fix with error code 0 arrives.
	 */
	protected void doLocation() {
		try {
			_amapLocationClient = new AMapLocationClient(getApplicationContext());
		} catch(Exception e) {
			e.printStackTrace();
			// 定位不可用时不定位，搜索不限范围
			return;
		}

		_amapLocationOption = new AMapLocationClientOption();
		_amapLocationOption.setInterval(3000);
		_amapLocationClient.setLocationOption(_amapLocationOption);
		_amapLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {

				if(null != aMapLocation) {
					if(aMapLocation.getErrorCode() == 0) {
						//可在其中解析amapLocation获取相应内容。
						Log.e("Amap1","location succ address = " + aMapLocation.getAddress());//定位成功
						Log.e("Amap1","city = " + aMapLocation.getCity());
						Log.e("Amap1","longtitude = " + aMapLocation.getLongitude());
						Log.e("Amap1","latitude = " + aMapLocation.getLatitude());

						if(null == _startPoint) {
							_startPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						}

						_city = aMapLocation.getCity();

						// 定位成功一次后即停止定位
						if(null != _amapLocationClient) {
							_amapLocationClient.stopLocation();
						}

					} else {
						//记录错误码和错误信息
						Log.e("Amap", "location error, code = " + aMapLocation.getErrorCode() + ", info = " + aMapLocation.getErrorInfo());
					}

				}

			}
		});
		_amapLocationClient.startLocation();

	}

	/**
	 * 初始化控件
	 */
	private void initSearchView() {
		mSearchView = (SearchView) findViewById(R.id.keyWord);
		mSearchView.setOnQueryTextListener(this);
		// Expands the box and focuses it at once instead of showing only an icon. With the submit
		// button off, searching happens only through onQueryTextChange.
		mSearchView.setIconified(false);
		mSearchView.onActionViewExpanded();
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setSubmitButtonEnabled(false);

	}

	/**
	 * 搜索框的文本变化时触发
	 */
	@Override
	public boolean onQueryTextChange(String newText) {

		// Whitespace-only text counts as empty, so "  " clears the list instead of searching.
		if (!IsEmptyOrNullString(newText)) {
			doSearchQuery(newText);
		} else {
			if (mIntipAdapter != null && mCurrentTipList != null) {
				mCurrentTipList.clear();
				mIntipAdapter.notifyDataSetChanged();
			}
		}

		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	/**
	 * 按关键字在定位点附近搜索POI
	 */
	protected void doSearchQuery(String keyword) {
		PoiSearch poiSearch = null;
		// Asks for 15 results from the first page (index 0) only; no later page is requested.
		// Before any fix, _city is null, so no city is passed.
		PoiSearch.Query query = new PoiSearch.Query(keyword, null, _city);
		query.setPageSize(15);
		query.setPageNum(0);

		try {
			// If construction throws AMapException, that keystroke starts no search and the list
			// keeps its previous content.
			poiSearch = new PoiSearch(this, query);
		} catch(AMapException e) {
			e.printStackTrace();
			return;
		}

		// The true flag asks for results ordered by distance from the centre; without a fix there is no bound.
		if (_startPoint != null) poiSearch.setBound(new PoiSearch.SearchBound(_startPoint, 20000, true));//设置搜索区域为以定位点为圆心， 20000 米为半径的圆形范围
		poiSearch.setOnPoiSearchListener(this);
		// The reply comes back through onPoiSearched. With quick successive keystrokes, each reply
		// replaces the list as it arrives.
		poiSearch.searchPOIAsyn();

	}

	/**
	 * 点击搜索按钮时触发
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// No search starts on submit; returning false leaves it to the SearchView's default
		// handling.
		return false;

	}



	/**
	 * 点击下拉列表中的提示文字时触发
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if(null != mCurrentTipList) {
			// The cast relies on the adapter returning PoiItem objects. The item travels as a
			// Parcelable under the key "PoiItem".
			PoiItem tip = (PoiItem) parent.getItemAtPosition(position);

			Intent mIntent = new Intent(this, MapDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("PoiItem", tip);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// Each result replaces the list and adapter outright; earlier results are not merged in.
		// 搜索失败时列表清空
		mCurrentTipList = rCode == AMapException.CODE_AMAP_SUCCESS && result != null ? result.getPois() : new ArrayList<PoiItem>();// 取得poiitem数据
		mIntipAdapter = new InputTipsAdapter(getApplicationContext(), mCurrentTipList);
		mInputListView.setAdapter(mIntipAdapter);
		mIntipAdapter.notifyDataSetChanged();

	}

	/**
	 * Required by the implemented listener interfaces; the body is empty.
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {

	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.back) {
			finish();
		}

	}

	/**
	 * True for null or whitespace-only text: " " gives true, " a " gives false.
	 */
	public static boolean IsEmptyOrNullString(String s) {
		return (s == null) || (s.trim().length() == 0);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Nothing in this class restarts location updates after a pause.
		if(null != _amapLocationClient) {
			_amapLocationClient.stopLocation();
		}

	}

}
