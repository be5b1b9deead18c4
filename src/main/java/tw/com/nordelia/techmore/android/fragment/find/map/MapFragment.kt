/*
 * Shows one target place on a Google map with a custom info window and a chip that starts driving
 * directions there. onCreate reads the title, subtitle, a "lat,lng" point and an image URL from
 * the launching intent, and only then requests the map. When the map is ready, the callback stores
 * it, installs the info window adapter and adds the target marker. The adapter inflates one view
 * up front, loads the image into it and, when the inherited location is set, fills in distance and
 * duration from a background fetch.
 */
package tw.com.nordelia.techmore.android.fragment.find.map

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.Chip
import com.squareup.picasso.Picasso
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.DistanceMatrixModel
import java.util.Locale
import tw.com.nordelia.techmore.android.util.locationGranted

class MapFragment : BaseActivity() {

    lateinit var map: GoogleMap
    private lateinit var target_name: String
    private lateinit var target_subtitle: String
    /**
     * Target latitude and longitude, parsed from the "point" extra and read by the marker, the
     * directions URL and the distance fetch.
     */
    private var target_nlat = 0.0
    private var target_elng = 0.0
    lateinit var image_url: String

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "nav_title" extra gives an empty toolbar title.
        initToolBar(R.layout.toolbar_style_default, null, intent.getStringExtra("nav_title") ?: "")
        setActivityContentView(R.layout.map_fragment_with_navigation)

        initLocation()

        target_name = intent.getStringExtra("title") ?: ""
        target_subtitle = intent.getStringExtra("subtitle") ?: ""
        val point = intent.getStringExtra("point") ?: ""
        image_url = intent.getStringExtra("img_url") ?: ""
        // The extra must hold at least two comma-separated numbers, latitude first: "25.03,121.56"
        // gives 25.03 and 121.56, and any further parts are ignored.
        val splits = point.split(",")
        target_nlat = splits[0].toDouble()
        target_elng = splits[1].toDouble()
        initMap()
    }

    private fun initMap() {
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        // The map field is only assigned in this callback, so setTargetMarker and anything else
        // that reads it must run from here or later.
        mapFragment.getMapAsync {
            map = it
            // The my-location layer needs the location permission, which initLocation only asks for.
            map.isMyLocationEnabled = locationGranted()

            // Set up the custom info window
            map.setInfoWindowAdapter(CustomInfoWindowAdapter(image_url))
            setTargetMarker()
            // The location is checked once, when the map becomes ready: if it is null, the chip is
            // hidden for the rest of this activity's life.
            if (location != null) {
                findViewById<Chip>(R.id.start_navigation).setOnClickListener {
                    // Locale.ENGLISH keeps a dot as the decimal separator. The origin uses %s, so
                    // it prints at full precision, and the destination uses %f with six decimals:
                    // 25.033 becomes "25.033000".
                    val url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%s, %s&daddr=%f, %f&dirflg=d",
                            location!!.latitude, location!!.longitude,
                            target_nlat, target_elng)
                    val gmmIntentUri = Uri.parse(url)
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // The class name sends the intent to the Google Maps app instead of letting
                    // the system pick a handler.
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                    startActivity(mapIntent)
                }
            } else {
                findViewById<Chip>(R.id.start_navigation).visibility = View.GONE
            }
        }
    }

    fun setTargetMarker() {
        val targetMarkerOptions = MarkerOptions()
                .position(LatLng(target_nlat, target_elng))
                .title(target_name)
                .snippet(target_subtitle)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_check))
        val targetMarker = map.addMarker(targetMarkerOptions)
        // The no-argument Handler uses the current thread's looper, which is the main thread
        // inside the map callback, and the info window opens one second after the marker is added.
        Handler().postDelayed({
            targetMarker.showInfoWindow()
        }, 1000)
        // moveCamera jumps at once, without animation, to zoom 15 centred on the target.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(target_nlat, target_elng), 15f))
    }

    /**
     * An inner class, so it reads the activity's location and target coordinates.
     */
    inner class CustomInfoWindowAdapter(imageUrl: String) : GoogleMap.InfoWindowAdapter {
        /**
         * One view, inflated once, is returned for every marker.
         */
        private val mWindow: View = this@MapFragment.layoutInflater.inflate(R.layout.custom_map_info_window_distance_matrix, null)

        init {

            val imgDetail = mWindow.findViewById<View>(R.id.image) as ImageView

            // Without an image the placeholder shows (Picasso rejects an empty path).
            Picasso.get().load(imageUrl.ifEmpty { null }).placeholder(R.drawable.not_found_list).into(imgDetail)

            val galleryMapItemDistance = mWindow.findViewById<View>(R.id.gallery_map_item_distance) as TextView
            val galleryMapItemDuration = mWindow.findViewById<View>(R.id.gallery_map_item_duration) as TextView
            if (location != null) {
                doAsync {
                    val distanceMatrixModel = DistanceMatrixModel()
                    // getModel runs off the main thread and receives the activity as its context.
                    // Its distance and duration reach the views only inside uiThread.
                    val model = distanceMatrixModel.getModel(this@MapFragment, location!!.latitude, location!!.longitude, target_nlat, target_elng)
                    uiThread {
                        (mWindow.findViewById<View>(R.id.gallery_map_item_layout) as LinearLayout).visibility = View.VISIBLE
                        galleryMapItemDistance.text = model.distance
                        galleryMapItemDuration.text = model.duration
                    }
                }
            }
        }

        override fun getInfoWindow(marker: Marker): View {
            render(marker, mWindow)
            return mWindow
        }

        /**
         * Only the title is written here. A null title clears the text.
         */
        private fun render(marker: Marker, view: View) {
            val title = marker.title
            val tvTitle = view.findViewById<View>(R.id.title) as TextView
            if (title != null) {
                // Spannable string allows us to edit the formatting of the text.
                val titleText = SpannableString(title)
                tvTitle.text = titleText
            } else {
                tvTitle.text = ""
            }
        }

        /**
         * Maps calls this only when getInfoWindow returns null, which getInfoWindow never does.
         */
        override fun getInfoContents(marker: Marker): View? {
            return null
        }
    }
}
