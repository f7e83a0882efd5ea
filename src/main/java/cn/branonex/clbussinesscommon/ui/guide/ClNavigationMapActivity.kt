/*
 * Shows one destination on an AMap 2D map and hands navigation off to an installed map app. Each
 * lifecycle override forwards to mapView after calling super. Because mapView.onCreate runs right
 * after super.onCreate, mapView must already be bound by that point. initContent binds the views,
 * then reads the lat, lng, title, address and distance extras, centres the camera, drops a marker
 * and wires the navigation button. The button chooses AMap, Baidu Map, a chooser dialog or a toast
 * depending on which of the two apps is installed, and opens the chosen app with a
 * package-restricted ACTION_VIEW URI built from the same coordinates and title.
 */
package cn.branonex.clbussinesscommon.ui.guide

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.branonex.clbussinesscommon.R
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.module.base.ui.CLBaseActivity
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.dratetia.support.map.CustomMapView

class ClNavigationMapActivity : CLBaseActivity() {
    override fun getLayoutId() = R.layout.clbc_activity_shop_map

    private lateinit var mapView: CustomMapView

    private lateinit var titleTextView: TextView

    private lateinit var distanceTextView: TextView

    private lateinit var addressTextView: TextView

    private lateinit var navigationTextView: TextView

    /**
     * Coordinates stay 0.0 when the lat or lng extra is missing; both feed the marker and both
     * navigation URIs.
     */
    private var latitude = 0.0

    private var longitude = 0.0

    private var title: String? = null

    private var address: String? = null

    private var distance: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }


    override fun initContent() {
        initViews()
        loadIntentData()
    }

    private fun loadIntentData() {
        latitude = intent.getStringExtra("lat")?.toDouble() ?: 0.0
        longitude = intent.getStringExtra("lng")?.toDouble() ?: 0.0

        title = intent.getStringExtra("title")
        address = intent.getStringExtra("address")
        distance = intent.getStringExtra("distance")

        titleTextView.text = title

        // Hides the distance line when the extra is missing or blank, or is exactly "km" or
        // "nullkm"; for example, "1.2km" is shown and "nullkm" is hidden.
        if (distance.isNullOrBlank() || distance == "km" || distance == "nullkm") {
            distanceTextView.visibility = View.GONE
        } else {
            distanceTextView.text = distance
        }

        addressTextView.text = address


        val amapPosition = LatLng(latitude, longitude)
        // Jumps without animation to the destination at zoom 17, then marks it with the location
        // icon.
        mapView.map.moveCamera(CameraUpdateFactory.newLatLngZoom(amapPosition, 17f))
        val markerOptions = MarkerOptions().position(amapPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.clbc_location_marker_icon))
        mapView.map.addMarker(markerOptions)

        mapView.map.uiSettings.apply {
            // Hides the built-in zoom buttons; gestures are left at their defaults.
            isZoomControlsEnabled = false
        }

        navigationTextView.setOnClickListener {
            startNavigationApp()
        }

    }

    private fun initViews() {
        StatusBarUtils.setTranslucent(this, true)
        StatusBarUtils.setColor(this, Color.TRANSPARENT)
        StatusBarUtils.setDarkMode(this, false)

        mapView = findViewById(R.id.clbc_map)
        titleTextView = findViewById(R.id.clbc_map_name)
        distanceTextView = findViewById(R.id.clbc_map_distance)
        addressTextView = findViewById(R.id.clbc_map_address)
        navigationTextView = findViewById(R.id.clbc_map_navigation)
    }


    private fun startNavigationApp() {

        // Installation is checked by package name on every tap, so an app installed while this
        // screen is open is picked up.
        val hasGaoDeMap = ScreenUtils.isAppInstalled(this, "com.autonavi.minimap")
        val hasBaiduMap = ScreenUtils.isAppInstalled(this, "com.baidu.BaiduMap")

        // The order matters: the both and neither cases come first, so the single-app branches
        // only see exactly one app installed.
        when {
            hasGaoDeMap && hasBaiduMap -> {//都有弹框
                showMapChooser()
            }
            !hasGaoDeMap && !hasBaiduMap -> {//都没有吐司提示
                TipToast.show(this, "没有找到高德地图和百度地图, 无法进行导航")
            }
            hasGaoDeMap -> {//有高德直接启动高德
                openMapApp(buildAmapUrl(), "com.autonavi.minimap")

            }
            hasBaiduMap -> {//有百度直接启动百度
                openMapApp(buildBaiduMapUrl(), "com.baidu.BaiduMap")
            }
        }
    }

    private fun showMapChooser() {
        val dialog = AlertDialog.Builder(this)
                .setItems(arrayOf("高德地图", "百度地图"), DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> {//高德地图
                            openMapApp(buildAmapUrl(), "com.autonavi.minimap")
                        }
                        1 -> {  //百度地图
                            openMapApp(buildBaiduMapUrl(), "com.baidu.BaiduMap")
                        }
                    }
                    dialog.dismiss()
                })
                .setTitle("请选择地图")
                .create()

        dialog.show()
    }


    private fun buildBaiduMapUrl(): String {

        // Uri.encode escapes the title; the coordinates are marked gcj02, the same values given to
        // AMap. For example, 31.2 and 121.5 produce "latlng:31.2,121.5" with a driving route and
        // this app's packageName as src.
        return "baidumap://map/direction?destination=name:${Uri.encode(title)}|latlng:${latitude},${longitude}&coord_type=gcj02&mode=driving&src=${packageName}"
    }

    private fun buildAmapUrl(): String {

        // dlat, dlon and dname carry the destination; dev and t are passed as fixed zeros.
        return "amapuri://route/plan/?&dlat=$latitude&dlon=$longitude&dname=${Uri.encode(title)}&dev=0&t=0"
    }

    private fun openMapApp(url: String, mapPackage: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // setPackage limits the intent to the chosen app; startActivity throws
        // ActivityNotFoundException if that app cannot handle the URI.
        intent.setPackage(mapPackage)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
