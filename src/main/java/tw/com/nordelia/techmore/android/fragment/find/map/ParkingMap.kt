/*
 * Shows parking lots on a Google map with interactive info windows. onCreate sets up the layout
 * and location, then initMap waits for the map asynchronously, wires marker clicks to
 * showMarkerDialog and camera-idle events to getData, and positions the camera. getData fetches
 * lots for the visible bounds off the main thread. Back on the UI thread it adds one marker per
 * lot uid not yet in poiIdList, storing the lot's details as JSON in the marker snippet. A lot
 * whose uid matches the intent's "uid" extra has its info window opened once its marker is added.
 */
package tw.com.nordelia.techmore.android.fragment.find.map

import android.os.Bundle
import android.widget.Toast


import com.appolica.interactiveinfowindow.InfoWindow
import com.appolica.interactiveinfowindow.InfoWindowManager
import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import org.json.JSONObject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingMapInfoFragment
import tw.com.nordelia.techmore.android.model.ParkingModel
import tw.com.nordelia.techmore.android.util.locationGranted

class ParkingMap : BaseActivity() {

    /**
     * Assigned only inside the getMapAsync callback, and the click and camera-idle listeners that
     * read it are registered after that assignment, so they never see it unset.
     */
    lateinit var map: GoogleMap
    lateinit var infoWindowManager: InfoWindowManager
    /**
     * Uids of lots that already have a marker. It only grows, so returning to a region adds no
     * duplicate markers, and markers from earlier regions stay on the map.
     */
    var poiIdList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val screenTitle = getString(R.string.traffic_menu_17)
        initToolBar(R.layout.toolbar_style_default, null, screenTitle)
        setActivityContentView(R.layout.map_parking)

        initLocation()
        initMap()
    }

    fun initMap() {
        val mapInfoWindowFragment = supportFragmentManager.findFragmentById(R.id.map) as MapInfoWindowFragment
        infoWindowManager = mapInfoWindowFragment.infoWindowManager()
        infoWindowManager.setHideOnFling(true)
        mapInfoWindowFragment.getMapAsync {
            map = it
            // The my-location layer needs the location permission, which initLocation only asks for.
            map.isMyLocationEnabled = locationGranted()
            // Returning true consumes the click, so the map's own info window and camera move are
            // suppressed in favour of showMarkerDialog.
            map.setOnMarkerClickListener { marker ->
                showMarkerDialog(marker)
                true
            }
            // Load parking lots for the visible region whenever the camera stops moving
            infoWindowManager.setOnCameraIdleListener {
                val cameraPosition = map.cameraPosition
                val topRight = map.projection.visibleRegion.farRight
                val bottomLeft = map.projection.visibleRegion.nearLeft
                val latitude = cameraPosition.target.latitude
                val longitude = cameraPosition.target.longitude
                getData(latitude, longitude, bottomLeft, topRight)
            }
            // The default position applies at once; the block below then replaces it with the
            // intent's coordinates or the device location when either is available.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(Global.Variable.default_latitude, Global.Variable.default_longitude), 15f))
            runOnUiThread {
                when {
                    // A latitude extra of exactly 0.0 counts as absent, because 0.0 is also the
                    // fallback value. With no extra the read gives 0.0, so the device location is
                    // used, or the default position if location is null.
                    intent.getDoubleExtra("latitude", 0.0) != 0.0 -> {
                        val lat = intent.getDoubleExtra("latitude", 0.0)
                        val lng = intent.getDoubleExtra("longitude", 0.0)
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
                    }
                    location != null -> {
                        val latitude = location!!.latitude
                        val longitude = location!!.longitude
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))

                    }
                    else -> {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(Global.Variable.default_latitude, Global.Variable.default_longitude), 15f))
                    }
                }
            }
        }
    }

    fun showMarkerDialog(marker: Marker) {
        val markerSpec = InfoWindow.MarkerSpecification(0, 60)
        // The camera first pans to the marker over 100 ms, and the info window is toggled only
        // when the pan finishes. If the pan is cancelled, onCancel does nothing and no window
        // appears.
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.position), 100, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                val infoWindow = InfoWindow(marker, markerSpec, ParkingMapInfoFragment.newInstance(marker))
                infoWindowManager.toggle(infoWindow, true)
            }

            override fun onCancel() {

            }
        })
    }

    fun getData(lat: Double, lng: Double, bottomLeft: LatLng, topRight: LatLng) {

        // The model call runs off the main thread. An exception goes to handleException, and that
        // load adds no markers.
        doAsync(exceptionHandler = { handleException(it) }) {
            val listData = ParkingModel().getParkingInfo(this@ParkingMap, lat, lng, bottomLeft, topRight)
            uiThread {
                // The toast depends only on this load's result, so it shows even when markers from
                // earlier regions are still on the map.
                if (listData.size == 0) {
                    Toast.makeText(this@ParkingMap, "搜尋的範圍內沒有任何的停車場", Toast.LENGTH_SHORT).show()
                }
                var markerToShow: Marker? = null
                for (i in 0 until listData.size) {
                    val data = listData[i]
                    if (!poiIdList.contains(data.uid)) {
                        // The snippet carries the lot's details as a JSON string on the marker
                        // itself. Price is added only when current_price is non-null.
                        val json = JSONObject()
                        json.put("name", data.name)
                        json.put("total_lots", data.total_lots)
                        json.put("available_lots", data.available_lots)
                        json.put("opening_status", if (data.is_opening) "營業中" else "休息中")
                        json.put("opentime", data.today_service_time)
                        json.put("url", data.url)
                        json.put("address", data.address)
                        json.put("tel", data.tel)
                        val price = data.current_price
                        if (price != null)
                            json.put("price", price.full_description)

                        val marker = map.addMarker(MarkerOptions()
                                .position(LatLng(data.lat, data.lng))
                                .title(data.name)
                                .snippet(json.toString())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_parking))
                        )
                        // Lots already in poiIdList are skipped, so the intent's uid matches only
                        // on the load that first adds that marker. Its window therefore opens
                        // once, not on every camera idle.
                        if (data.uid == intent.getStringExtra("uid"))
                            markerToShow = marker

                        poiIdList.add(data.uid)
                    }
                }
                if (markerToShow != null) showMarkerDialog(markerToShow)
            }
        }
    }
}
