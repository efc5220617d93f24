/*
 * Lets the user pick an address on an AMap map and hands it back to the caller as a MapAddress
 * under the "address" extra. When location permission is granted, one location fix sets the city,
 * centres the map and starts a 50 m nearby POI search; each later camera move repeats that search
 * for the second list. Typing in the top field requests city-limited input tips for the first
 * list. Tapping a row in either list fills mapAddress and moves the camera. The flags
 * isChoose_click and oneIsGet let the text watcher tell the tap's own setText apart from user
 * typing.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.graphics.BitmapFactory
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.address.AddressUtil
import com.brasato.cons.utils.address.AppAddress
import com.brasato.cons.utils.address.LocalAddressCode
import com.brasato.cons.utils.address.OnAddressListener
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.AdderssSearchAdapter
import com.brasato.jinhuiaimall.adapter.AdderssSearchPositionAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.MapAddress
import com.yanzhenjie.permission.AndPermission

/**
 * Besides being the screen, this activity receives the callbacks for the location client, camera
 * moves, marker taps, the city picker, input tips and POI search, so all results come back into
 * the fields below.
 */
class MapActivity : BaseActivity2(), AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, OnAddressListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {
    /*选中后*/
    var mapAddress: MapAddress? = null
    /**
     * Backs the input-tip list (pop_recycler inside one_rl); filled by onGetInputtips.
     */
    var adderssSearchAdapterOne: AdderssSearchAdapter? = null
    /**
     * Backs the nearby-POI list (pop_recycler_position inside two_rl); filled by onPoiSearched.
     */
    var adderssSearchAdapterTwo: AdderssSearchPositionAdapter? = null
    /**
     * Taken from the MapView in initData; the later calls use !! on it, so they assume initData
     * has already run.
     */
    private var mMap: AMap? = null

    /**
     * 声明AMapLocationClient类对象
     */
    var mLocationClient: AMapLocationClient? = null

    /**
     * 声明AMapLocationClientOption对象
     */
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * City that both searches are limited to. It stays empty until a location fix or the city
     * picker sets it.
     */
    var address_city = ""
    /**
     * Applied once in initMap and then tracks the zoom reported by each camera change.
     */
    private var currentZoom = 15f

    //存放坐标
    private var p_lat = -200.0
    /**
     * Set from the location fix. The starting value -200 lies outside the valid ±90/±180 ranges.
     */
    private var p_lng = -200.0 //存放坐标经度

    //存放坐标
    private var p_lat1 = -200.0
    /**
     * Coordinates of the last tapped list row; reset to -200 when the tapped row has no position.
     */
    private var p_lng1 = -200.0 //存放坐标经度
    /**
     * Set true when the field text comes from a list tap and false when the user edits it.
     */
    var isChoose = false
    /**
     * Raised by a list tap just before its setText, so the text watcher keeps the new selection
     * instead of clearing it.
     */
    var isChoose_click = false
    /**
     * When false, the next text change skips the input-tip request and sets this back to true, so
     * only the tap's own setText is skipped.
     */
    var oneIsGet = true

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }


    /**
     * 搜索 poi
     *
     * @param latitude
     * @param longitude
     */
    fun showSearchPositionPopwindow(latitude: Double, longitude: Double) {
        // Empty keyword and type with a city, so the query relies on the bound set below. Only
        // page 1 of up to 50 results is requested.
        val query = PoiSearch.Query("", "", address_city)
        query.extensions = "all"
        query.pageSize = 50
        query.pageNum = 1
        val search = PoiSearch(this, query)
        //以坐标为中心，半径 50 米内搜索
        search.bound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 50)
        search.setOnPoiSearchListener(this)
        // Asynchronous; results arrive in onPoiSearched.
        search.searchPOIAsyn()
    }


    fun showSearchConditionPopwindow() {
        // Uses whatever the field holds at call time, which can be a partly typed word.
        val input = findViewById<EditText>(R.id.et_top_address).text.toString()
        val inputquery = InputtipsQuery(input, address_city)
        // Tips are restricted to address_city, so results depend on the fix or the city picker
        // having set it.
        inputquery.cityLimit = true
        val inputTips = Inputtips(mContext, inputquery)
        inputTips.setInputtipsListener(this)
        // Asynchronous; results arrive in onGetInputtips.
        inputTips.requestInputtipsAsyn()
    }

    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        // 1000 is the success code; any other code leaves the list as it was, with nothing shown
        // to the user.
        if (rCode == 1000) { // 正确返回
            if (findViewById<RelativeLayout>(R.id.one_rl).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.one_rl).visibility = View.VISIBLE
            }
            //设置 adapter
            adderssSearchAdapterOne!!.clear()
            // Clearing first makes each reply replace the list rather than add to it.
            adderssSearchAdapterOne!!.addDataRange(tipList)
            // If the user emptied the field before this reply arrived, the results are dropped so
            // a late reply doesn't refill the list.
            if (findViewById<EditText>(R.id.et_top_address).text.length == 0) {//清空
                adderssSearchAdapterOne!!.clear()
            }
        }
    }


    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        if (rCode == 1000) { // 正确返回
            // Assumes a non-null result whenever the code is 1000.
            val pois = poiResult!!.pois
            if (findViewById<RelativeLayout>(R.id.two_rl).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.two_rl).visibility = View.VISIBLE
            }
            //设置 adapter
            adderssSearchAdapterTwo!!.clear()
            adderssSearchAdapterTwo!!.addDataRange(pois)
        }
    }

    /**
     * Single-item lookups aren't requested here, so this callback does nothing.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun needSavedInstanceState(): Boolean {
        return true
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_map)
        findViewById<Button>(R.id.btn_ok).text = getString(R.string.app_map_ok)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.app_map_choose_city)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        // Opens the city picker; the chosen city comes back through getAddress.
        findViewById<TextView>(R.id.tv_right).setOnClickListener { AddressUtil.getInstance().showAddressMap(findViewById<TextView>(R.id.tv_right), this@MapActivity) }
        // The MapView must receive onCreate before initData reads its map, hence the order of
        // these calls.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        initAdapter()
        initListener()
        initData()
    }

    /**
     * 点击 OK 回调
     *
     * @param view
     */
    fun onClickForAddressOk(view: View) {
        // Null until a row is tapped, and again after any edit the user makes to the field.
        if (mapAddress == null) {
            showToast(getString(R.string.app_map_choose_address_hint))
        } else {
            // The caller reads the chosen address from the "address" extra.
            setResult(Activity.RESULT_OK, Intent().putExtra("address", mapAddress))
            finish()
        }
    }

    /**
     * 设置 listener
     */
    private fun initListener() {
        findViewById<EditText>(R.id.et_top_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // An emptied field clears the tip list at once.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    adderssSearchAdapterOne!!.clear()
                }

                // Example: a tapped row sets isChoose_click to true and then calls setText. The
                // watcher lands here, lowers the flag and keeps mapAddress.
                if (isChoose_click) {
                    isChoose_click = false
                    isChoose = true
                    findViewById<EditText>(R.id.et_top_address).setTextColor(ContextCompat.getColor(mContext, R.color.app_color33))
                } else {
                    // Any other change counts as user typing: the selection is discarded and the
                    // detail line is hidden.
                    isChoose = false
                    mapAddress = null
                    findViewById<EditText>(R.id.et_top_address).setTextColor(ContextCompat.getColor(mContext, R.color.app_text_hint))
                    findViewById<TextView>(R.id.tv_top_address).text = ""
                    findViewById<TextView>(R.id.tv_top_address).visibility = View.GONE
                }

                // After a tap, oneIsGet is false, so the tap's setText triggers no tip request.
                // The flag is then reset, so the user's next keystroke requests tips again.
                if (oneIsGet) {
                    showSearchConditionPopwindow()
                } else {
                    oneIsGet = true
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }


    override fun getAddress(address: LocalAddressCode?) {
        // Throws if the picker delivers null. This changes the search city only and does not move
        // the camera.
        address_city = address!!.city_name
        findViewById<TextView>(R.id.tv_right).text = address_city
    }

    /**
     * 加载地图
     */
    private fun initData() {
        mMap = findViewById<MapView>(R.id.map).map

        // Asks for both location permissions at runtime. If they are denied, there is no location
        // fix, so initMap never runs and no camera listener or zoom is set.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted { initLocation() }
                .onDenied { showToast("请开启定位权限") }
                .start()
    }

    private fun initLocation() {
        //初始化定位
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Single fix: after one successful result, onLocationChanged does not run again.
        mLocationOption!!.isOnceLocation = true
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient!!.startLocation()
    }

    override fun onDestroy() {
        // The MapView is torn down before super.onDestroy; the location client is released
        // afterwards.
        findViewById<MapView>(R.id.map).onDestroy()
        super.onDestroy()
        //销毁定位客户端
        mLocationClient?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Forwards map state so the MapView can restore from the bundle passed to onCreate.
        if (findViewById<MapView>(R.id.map) != null) {
            findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
        }
    }

    /**
     * 定位回调函数
     */
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // An error code of 0 means the fix succeeded; any other code is only logged.
        if (aMapLocation.errorCode == 0) { // 可在其中解析amapLocation获取相应内容。
            p_lat = aMapLocation.latitude
            p_lng = aMapLocation.longitude
            address_city = aMapLocation.city
            findViewById<TextView>(R.id.tv_right).text = address_city
            // Searches around the fix before initMap registers the camera listener, so this first
            // nearby search doesn't depend on a camera event.
            showSearchPositionPopwindow(p_lat, p_lng)
            initMap()
            val mCurrentLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            // Centres the map on the fix; any camera change reported afterwards reruns the nearby
            // search around the new centre.
            mMap!!.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng))
        } else { //输出错误码和错误信息
            Log.e("TQ", "location failed: " + aMapLocation.errorCode + ": " + aMapLocation.errorInfo)
        }
    }

    /**
     * 创建方向箭头
     */
    private fun initLocationArrow(lat: Double, lng: Double) {
        // Builds a flat, draggable marker with its icon centred on the point (anchor 0.5, 0.5).
        val optitons = MarkerOptions()
        optitons.position(LatLng(lat, lng))
        val descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.mipmap.ic_address_location))
        optitons.icon(descriptor)
        optitons.setFlat(true)
        optitons.draggable(true)
        optitons.period(50)
        optitons.anchor(0.5f, 0.5f)
        mMap!!.addMarker(optitons)
    }

    /**
     * 初始化地图样式控制
     */
    private fun initMap() {
        // From here on, every camera move reaches onCameraChange.
        mMap!!.setOnCameraChangeListener(this)
        mMap!!.moveCamera(CameraUpdateFactory.zoomTo(currentZoom))
        mMap!!.setOnMarkerClickListener(this)
        // Hides the +/- buttons.
        mMap!!.uiSettings.isZoomControlsEnabled = false //不显示+/-
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {
        // Stores the zoom so it reflects the user's latest pinch.
        currentZoom = cameraPosition.zoom
        val target = cameraPosition.target
        mMap!!.moveCamera(CameraUpdateFactory.changeLatLng(target))
        // Each reported move starts a new 50 m POI search around the new centre, replacing the
        // second list.
        showSearchPositionPopwindow(target.latitude, target.longitude)
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {}
    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning false lets AMap apply its default marker-tap handling.
        return false
    }

    /**
     * 初始化 adapter
     */
    private fun initAdapter() {
        //输入提示搜索
        var manager = FullyLinearLayoutManager(mContext)
        findViewById<EmptyRecyclerView>(R.id.pop_recycler).setLayoutManager(manager)
        adderssSearchAdapterOne = AdderssSearchAdapter()
        findViewById<EmptyRecyclerView>(R.id.pop_recycler).setAdapter(adderssSearchAdapterOne)
        adderssSearchAdapterOne!!.setOnItemClickListener(object : OnItemClickListener2 {

            override fun onItemClick(view: View, position: Int) {
                findViewById<EditText>(R.id.et_top_address).setTextColor(ContextCompat.getColor(mContext, R.color.app_color33))
                findViewById<RelativeLayout>(R.id.one_rl).visibility = View.GONE
                // The row index maps straight into the adapter's current data.
                val tip = adderssSearchAdapterOne!!.dataRange[position]
                oneIsGet = false
                //store lat & lng
                if (tip.point != null) {
                    isChoose_click = true
                    p_lat1 = tip.point.latitude
                    p_lng1 = tip.point.longitude
                    // Province, city and county start empty; the asset lookup below fills them
                    // when the tip has an adcode.
                    mapAddress = MapAddress("", "", "", tip.adcode, tip.name, tip.address, p_lat1.toString(), p_lng1.toString())
                    if (null != tip.adcode && tip.adcode.isNotEmpty()) {
                        // Reads and parses app_address.json from assets on every tap, then finds
                        // the county whose code equals the tip's adcode.
                        val json = SystemUtil.getFromAssets("app_address.json")
                        val data: List<AppAddress> = GsonUtil.getObjectList(json, AppAddress::class.java)
                        for (address in data) {
                            for (city in address.city) {
                                for (country in city.country) {
                                    if (country.country_code == tip.adcode) {
                                        mapAddress!!.province = address.province_name
                                        mapAddress!!.city = city.city_name
                                        mapAddress!!.county = country.country_name
                                        // This break leaves only the county loop. The city and
                                        // province loops keep scanning, so a later match would
                                        // overwrite these fields.
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // isChoose_click and oneIsGet were set above, so this setText keeps mapAddress
                    // and does not start a tip request.
                    findViewById<EditText>(R.id.et_top_address).setText(tip.name)
                    // Puts the cursor at the end of the new text.
                    findViewById<EditText>(R.id.et_top_address).setSelection(findViewById<EditText>(R.id.et_top_address).text.length)
                    findViewById<TextView>(R.id.tv_top_address).text = tip.district + tip.address
                    findViewById<TextView>(R.id.tv_top_address).visibility = View.VISIBLE
                    adderssSearchAdapterOne!!.clear()
                    // Moving the camera also brings a camera change, which refreshes the nearby
                    // list around the chosen point.
                    mMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(p_lat1, p_lng1)))
                } else {
                    showToast("位置获取失败，请重新选择")
                    isChoose_click = false
                    p_lat1 = -200.0
                    p_lng1 = -200.0
                    findViewById<EditText>(R.id.et_top_address).setText("")
                    adderssSearchAdapterOne!!.clear()
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })

        //周边 POI 搜索

        manager = FullyLinearLayoutManager(mContext)
        findViewById<EmptyRecyclerView>(R.id.pop_recycler_position).setLayoutManager(manager)
        adderssSearchAdapterTwo = AdderssSearchPositionAdapter()
        findViewById<EmptyRecyclerView>(R.id.pop_recycler_position).setAdapter(adderssSearchAdapterTwo)
        adderssSearchAdapterTwo!!.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                findViewById<EditText>(R.id.et_top_address).setTextColor(ContextCompat.getColor(mContext, R.color.app_color33))
                // The cast allows a null row, which the else branch handles.
                val item = adderssSearchAdapterTwo!!.dataRange[position] as PoiItem?
                oneIsGet = false
                if (item != null) {
                    isChoose_click = true
                    p_lat1 = item.latLonPoint.latitude
                    p_lng1 = item.latLonPoint.longitude
                    // A PoiItem already carries its province, city and district names, so this
                    // path needs no asset lookup.
                    mapAddress = MapAddress(item.provinceName, item.cityName, item.adName, item.adCode, item.title, item.snippet, p_lat1.toString(), p_lng1.toString())
                    findViewById<EditText>(R.id.et_top_address).setText(item.title)
                    findViewById<EditText>(R.id.et_top_address).setSelection(findViewById<EditText>(R.id.et_top_address).text.length)
                    // The detail line joins the names without separators, for example a province,
                    // city, district and snippet as one run of text.
                    findViewById<TextView>(R.id.tv_top_address).text = item.provinceName + item.cityName + item.adName + item.snippet
                    findViewById<TextView>(R.id.tv_top_address).visibility = View.VISIBLE
                    // Unlike the tip list, this list stays visible after a tap.
                    mMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(p_lat1, p_lng1)))
                } else {
                    showToast("位置获取失败，请重新选择")
                    isChoose_click = false
                    p_lat1 = -200.0
                    p_lng1 = -200.0
                    // With isChoose_click false, the watcher treats this clearing as a user edit
                    // and drops mapAddress.
                    findViewById<EditText>(R.id.et_top_address).setText("")
                    adderssSearchAdapterTwo!!.clear()
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }


}
