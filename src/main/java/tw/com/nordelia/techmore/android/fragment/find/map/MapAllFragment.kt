/*
 * Shows a Google map of the places passed in the launching intent's "list" extra, with one marker
 * per place whose snippet holds its id and type as JSON. Once the map is ready, the markers are
 * added and the camera either centres on the user or fits all the markers. Tapping a marker may
 * first fetch a distance matrix on a background thread, then opens the info window, which
 * CustomInfoWindowAdapter fills with the title, distance, duration and a thumbnail. Because the
 * thumbnail arrives later, InfoWindowRefresher reopens the window once per tap, and
 * refreshedMarker tracks that. Tapping the window opens a detail screen chosen by type.
 */
package tw.com.nordelia.techmore.android.fragment.find.map

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso
import java.io.Serializable
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.model.DistanceMatrixModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.isInLocate
import tw.com.nordelia.techmore.android.util.locationGranted

class MapAllFragment : BaseActivity() {
    /**
     * Set on the UI thread after a marker's distance lookup. render reads it, so it must be
     * assigned before showInfoWindow, which is the order the click listener follows.
     */
    var distanceMatrixModel: DistanceMatrixModel? = null
    /**
     * Assigned only in the getMapAsync callback. Every other use of map runs from that callback or
     * from listeners it installs, so map is set before it is used.
     */
    private lateinit var map: GoogleMap
    /** The marker whose opened window InfoWindowRefresher has redrawn, so the redraw's own reload stops there. */
    private var refreshedMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra("nav_title")

        initToolBar(R.layout.toolbar_style_default, null, title ?: "")
        setActivityContentView(R.layout.map_fragment)

        initLocation()
        initMap()
    }

    private fun initMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // All work on the map waits for this callback. setTargetMarker is called last in it, so
        // the markers are added after the adapter and listeners are in place.
        mapFragment.getMapAsync { googleMap ->
            map = googleMap
            // The my-location layer needs the location permission, which initLocation only asks for.
            map.isMyLocationEnabled = locationGranted()
            map.setInfoWindowAdapter(CustomInfoWindowAdapter())
            map.setOnMarkerClickListener { marker ->
                refreshedMarker = null
                if (location != null) {
                    val lat = marker.position.latitude
                    val lng = marker.position.longitude
                    // The lookup runs off the main thread. The window is shown only in uiThread,
                    // after the model is stored, so render sees this marker's result.
                    doAsync {
                        val model =
                            DistanceMatrixModel().getModel(this@MapAllFragment, location!!.latitude, location!!.longitude, lat, lng)
                        uiThread {
                            distanceMatrixModel = model
                            marker.showInfoWindow()
                            map.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
                        }
                    }
                } else {
                    marker.showInfoWindow()
                    map.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
                }
                // Returning true consumes the tap, so the map skips its default showing and
                // centring; both are done by hand above.
                true
            }
            map.setOnInfoWindowClickListener { marker ->
                val jsonObject = JSONObject(marker.snippet)
                val id = jsonObject.getInt("id")
                var type = jsonObject.getString("type")
                // "Shop" and "Food" both open the shop screen and also pass the type along. Any
                // other type, "Stay" included, falls through to the stay screen.
                when (type) {
                    "Shop", "Food" -> {
                        val intent = Intent(this@MapAllFragment, ShopContentFragment::class.java)
                            .putExtra("model", ShopModel().get(this@MapAllFragment, id, getString(R.string.language)) as Serializable)
                            .putExtra("type", type)
                        startActivity(intent)
                    }
                    "Scenic" -> {
                        val intent = Intent(this@MapAllFragment, ScenicContentFragment::class.java)
                            .putExtra("model", ScenicModel().get(this@MapAllFragment, id, getString(R.string.language)) as Serializable)
                        startActivity(intent)
                    }
                    else -> {
                        val intent = Intent(this@MapAllFragment, StayContentFragment::class.java)
                            .putExtra("model", StayModel().get(this@MapAllFragment, id, getString(R.string.language)) as Serializable)
                        startActivity(intent)
                    }

                }
            }
            setTargetMarker()
        }
    }

    fun setTargetMarker(){
        // The cast assumes the launcher put an ArrayList of MapModel under "list". If that extra
        // is missing, this line throws.
        val modelList = intent.getSerializableExtra("list") as ArrayList<MapModel>
        val markerList = ArrayList<Marker>()
        modelList.forEach { model ->
            // The marker snippet carries the model id and type as JSON
            val jsonObject = JSONObject()
            jsonObject.put("id",model.id)
            jsonObject.put("type",model.type)
            markerList.add(
                createdMarker(
                    LatLng(model.latitude.toDouble(), model.longitude.toDouble()),
                    model.title,
                    jsonObject.toString()
                )
            )
        }
        // The camera centres on the user at zoom 14.5 only when a location is known and isInLocate
        // accepts it, so some markers may then lie off-screen. Otherwise the camera fits all the
        // markers.
        if (location != null){
            if (isInLocate(this,location!!)){
                val update = CameraUpdateFactory.newLatLngZoom(
                    LatLng(location!!.latitude, location!!.longitude),
                    14.5f
                )
                map.moveCamera(update)
            }else{
                initMapCamera(markerList)
            }

        }else{
            initMapCamera(markerList)
        }
    }

    private fun initMapCamera(markers: ArrayList<Marker>){
        // With two markers, the builder yields the smallest box holding both. newLatLngBounds then
        // fits that box into the full screen size with 40 px of padding, an overload that does not
        // need the map to be laid out yet.
        if (markers.isNotEmpty()){
            val builder = LatLngBounds.Builder()
            for (marker in markers) {
                builder.include(marker.position)
            }
            val bounds = builder.build()

            val display: DisplayMetrics = resources.displayMetrics

            val update = CameraUpdateFactory.newLatLngBounds(
                bounds,
                display.widthPixels, display.heightPixels,
                40
            )
            map.moveCamera(update)
        }else{
            // With no markers there are no bounds to fit, so the camera falls back to a fixed
            // point at zoom 12.
            val update = CameraUpdateFactory.newLatLngZoom(
                LatLng(25.0554853, 121.5176655),
                12f
            )
            map.moveCamera(update)
        }

    }

    /**
     * Every marker gets the same default icon. The snippet serves as data storage and is read back
     * by both the click listener and the adapter.
     */
    private fun createdMarker(latlng: LatLng, title: String, snippet: String): Marker {
        return map.addMarker(
            MarkerOptions()
                .position(latlng)
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_default))
        )
    }

    /**
     * One view, inflated once, is reused for every window. getInfoWindow rebinds it on each call,
     * so any field it does not reset carries over from the previous marker.
     */
    inner class CustomInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

        private val mWindow: View

        init {
            mWindow = layoutInflater.inflate(R.layout.custom_map_info_window_distance_matrix, null)
        }

        /**
         * Returning a non-null view here replaces the whole default window, frame included, so
         * getInfoContents's null never takes effect.
         */
        override fun getInfoWindow(marker: Marker): View? {
            val jsonObject = JSONObject(marker.snippet)
            val id = jsonObject.getInt("id")
            val type = jsonObject.getString("type")
            val model = ImageModel()
            // Images are stored under the tables 'Shop' and 'Accommodation', which the Food and Stay
            // markers call 'Food' and 'Stay'.
            val imageList = model.getList(
                id, when (type) { "Food" -> "Shop"; "Stay" -> "Accommodation"; else -> type }, "thumbnail")
            val image: ImageView = mWindow.findViewById(R.id.image)
            if (imageList.isNotEmpty()){
                // Only the first thumbnail is loaded. InfoWindowRefresher is attached so the
                // window is redrawn once the bitmap has been set.
                Picasso.get().load(imageList[0])
                    .into(image, InfoWindowRefresher(marker))
            } else {
                // Clears the image of the marker shown before and cancels its load.
                Picasso.get().load(null as String?).into(image)
            }
            render(marker, mWindow)
            return mWindow
        }

        override fun getInfoContents(marker: Marker): View? {
            return null
        }

        /**
         * The title is always set. The distance row is made visible and filled only when a
         * distance model exists, and this method never hides it again, so it stays visible for
         * later markers.
         */
        private fun render(marker: Marker, view: View) {
            val title = view.findViewById<TextView>(R.id.title)
            title.text = marker.title
            val distance: TextView = view.findViewById(R.id.gallery_map_item_distance)
            val duration: TextView = view.findViewById(R.id.gallery_map_item_duration)
            if (distanceMatrixModel != null) {
                val linearLayout: LinearLayout = view.findViewById(R.id.gallery_map_item_layout)
                linearLayout.visibility = View.VISIBLE
                distance.text = distanceMatrixModel!!.distance
                duration.text = distanceMatrixModel!!.duration
            }
        }
    }

    /**
     * Picasso loads the thumbnail asynchronously, but an info window is drawn once as a static
     * image. The hide/show below redraws it after the bitmap arrives, once per opening: the
     * redraw loads the image again, and that load must not redraw once more.
     */
    private inner class InfoWindowRefresher(private val marker:Marker): com.squareup.picasso.Callback {
        override fun onSuccess() {
            if (marker == null){
                return
            }
            // Skips the redraw if the window was closed in the meantime or was already redrawn for
            // this opening. For example, a tap starts a load, onSuccess sets refreshedMarker and
            // reopens the window, getInfoWindow loads the image again, and that second onSuccess
            // stops here.
            if (!marker.isInfoWindowShown || refreshedMarker == marker){
                return
            }
            refreshedMarker = marker
            // 刷新顯示
            marker.hideInfoWindow()
            marker.showInfoWindow()
        }

        override fun onError(e: Exception?) {

        }

    }
}
