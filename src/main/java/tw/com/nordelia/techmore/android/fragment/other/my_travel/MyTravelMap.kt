/*
 * Shows a travel itinerary on a Google map. The intent supplies the list of stops, a title and a
 * flag, and each stop becomes a numbered marker whose icon is picked by its day. Once the map is
 * ready, onMapReady sets up the click listeners and the info window adapter. setTargetMarker then
 * adds the markers, and initMapCamera frames them. When the flag is set, a marker click asks
 * MapViewModel for the distance from the current location, and the observed result reopens that
 * marker's window with the distance and duration. Each marker's tag holds its MyTravelMapModel,
 * which the adapter and the window click both read.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.MapInfowindowBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelMapFragmentBinding
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelMapModel
import tw.com.nordelia.techmore.android.model.DistanceMatrixModel
import tw.com.nordelia.techmore.android.model.Repository.DistanceMatrixRepository
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.model.ViewModel.MapViewModel
import tw.com.nordelia.techmore.android.model.ViewModel.MapViewModelFactory
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.locationGranted

class MyTravelMap : BaseActivity(), OnMapReadyCallback {
    private lateinit var binding: MyTravelMapFragmentBinding
    private lateinit var map: GoogleMap
    private lateinit var viewModel: MapViewModel

    /**
     * Marker last clicked while a location was known, and the distance observer reopens its
     * window. It stays null until such a click, so a result arriving before one shows nothing.
     */
    private var currentMarker: Marker? = null
    /** The marker whose opened window InfoWindowRefresher has redrawn, so the redraw's own reload stops there. */
    private var refreshedMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = DataBindingUtil.setContentView(this, R.layout.my_travel_map_fragment)
        val mapFragment =
            this.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs only once the map has loaded, so all map setup waits there rather than
        // running in onCreate.
        mapFragment.getMapAsync(this)

        this.binding.navTitle.text = this.intent.getStringExtra("nav_title")
        this.binding.lifecycleOwner = this

        this.setSupportActionBar(this.binding.toolbar)
        this.supportActionBar?.setHomeButtonEnabled(true)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        this.viewModel = ViewModelProvider(this, MapViewModelFactory(DistanceMatrixRepository())).get(MapViewModel::class.java)
        this.initLocation()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        // The my-location layer needs the location permission, which initLocation only asks for.
        this.map.isMyLocationEnabled = locationGranted()

        // Marker clicks fetch distances only when this extra is true. Otherwise the map keeps its
        // default click behavior.
        if (this.intent.getBooleanExtra("showDistanceMatrix", false)) {
            this.map.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker): Boolean {
                    if (location != null) {
                        viewModel.getDistanceMatrix(baseContext, location!!.latitude, location!!.longitude, marker.position.latitude, marker.position.longitude)
                        currentMarker = marker
                    }
                    // Returning true consumes every click, so the map neither opens the window nor
                    // centers on the marker. The observer does both once the distance arrives, and
                    // a click with no known location does nothing at all.
                    return true
                }
            })
        }
        this.viewModel.distanceMatrix.observe(this, object : Observer<DistanceMatrixModel> {
            override fun onChanged(t: DistanceMatrixModel?) {
                currentMarker?.let {
                    // Clearing refreshedMarker lets InfoWindowRefresher redraw this reopened
                    // window once its photo loads. showInfoWindow makes the adapter rebuild the
                    // window with the new distance.
                    refreshedMarker = null
                    it.showInfoWindow()
                    this@MyTravelMap.map.animateCamera(CameraUpdateFactory.newLatLng(
                        it.position))
                }
            }

        })
        this.map.setInfoWindowAdapter(CustomInfoWindowAdapter(this))
        this.map.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) {
                // Every marker made in setTargetMarker has its tag set to a MyTravelMapModel, so
                // the cast holds for those markers.
                val model = marker.tag as MyTravelMapModel
                var intent: Intent? = null
                // The type string picks the detail screen, and the item is fetched by id and the
                // language string. Any other type leaves intent null, so nothing opens.
                when (model.type) {
                    "Scenic" -> {
                        intent = Intent(this@MyTravelMap, ScenicContentFragment::class.java)
                        val itemModel =
                            ScenicModel().get(
                                model.id,
                                getString(R.string.language))
                        intent.putExtra("model", itemModel)
                    }
                    "Shop" -> {
                        intent = Intent(this@MyTravelMap, ShopContentFragment::class.java)
                        val itemModel =
                            ShopModel().get(
                                model.id,
                                getString(R.string.language))
                        intent.putExtra("model", itemModel)
                    }
                    "Accommodation" -> {
                        intent = Intent(this@MyTravelMap, StayContentFragment::class.java)
                        val itemModel =
                            StayModel().get(
                                model.id,
                                getString(R.string.language))
                        intent.putExtra("model", itemModel)
                    }
                }
                if (intent != null) {
                    this@MyTravelMap.startActivity(intent)
                }
            }
        })
        this.setTargetMarker()
    }

    private fun setTargetMarker() {
        // The intent must carry this list, because a missing extra makes the non-null cast throw.
        val list =
            this.intent.getSerializableExtra("list") as ArrayList<MyTravelMapModel>
        val markers = ArrayList<Marker>()

        // Only days 1 to 7 are plotted, so stops with any other day get no marker.
        for (travelDay in 1..7) {
            val dayList =
                list.filter { it.day == travelDay }
            // Numbering restarts at 1 each day and follows list order. If day 2 holds A then B,
            // their markers show 1 and 2.
            var priority = 1
            dayList.forEach {
                val pos = LatLng(it.latitude, it.longitude)
                val marker =
                    this.createdMarker(pos, it.title, "", travelDay, priority)
                // The thumbnail address is stored on the model so getInfoWindow can load it later.
                it.imageUrl = ImageRepository().getImage(it.id, it.type, "thumbnail")
                marker.tag = it
                markers.add(marker)
                priority++
            }
        }
        this.initMapCamera(markers)
    }

    private fun initMapCamera(markers: ArrayList<Marker>) {
        // Fits all markers in view with 400 pixels of padding. Passing the screen size lets
        // newLatLngBounds work even before the map view is laid out.
        if (markers.isNotEmpty()) {
            var builder = LatLngBounds.Builder()
            markers.forEach {
                builder.include(it.position)
            }
            val bounds = builder.build()

            val displayMetrics = this.resources.displayMetrics
            val padding = 400
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels

            val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
            this.map.moveCamera(cu)
        } else {
            // With no markers, the camera falls back to a fixed point at zoom 12.
            val officePos = LatLng(25.0554853, 121.5176655)
            val cu = CameraUpdateFactory.newLatLngZoom(officePos, 12.0F)
            this.map.moveCamera(cu)
        }
    }

    private fun createdMarker(
        latlng: LatLng, title: String, snippet: String, day: Int, priority: Int
    ): Marker {
        // Days outside 1 to 7 get the default icon, though setTargetMarker only passes days 1 to
        // 7.
        @DrawableRes val marker_res = when(day) {
            1 -> R.drawable.icon_map_travel_day_01
            2 -> R.drawable.icon_map_travel_day_02
            3 -> R.drawable.icon_map_travel_day_03
            4 -> R.drawable.icon_map_travel_day_04
            5 -> R.drawable.icon_map_travel_day_05
            6 -> R.drawable.icon_map_travel_day_06
            7 -> R.drawable.icon_map_travel_day_07
            else -> R.drawable.icon_map_default
        }

        // The decoded resource is copied as a mutable ARGB_8888 bitmap because drawTextToBitmap
        // draws onto it through a Canvas.
        var bmpImage = BitmapFactory.decodeResource(this.resources, marker_res).copy(Bitmap.Config.ARGB_8888, true)
        // The number is drawn before scaling, then both sides shrink to three quarters with
        // integer division. For example, a width of 101 becomes 101 / 4 = 25, then 25 * 3 = 75.
        bmpImage = this.drawTextToBitmap(bmpImage, priority.toString())
        // 等比例縮小
        bmpImage = Bitmap.createScaledBitmap(bmpImage, (bmpImage.width / 4) * 3, (bmpImage.height / 4) * 3, false)

        return this.map.addMarker(MarkerOptions()
            .position(latlng)
            .title(title)
            .snippet(snippet)
            .icon(BitmapDescriptorFactory.fromBitmap(bmpImage)))
    }

    /**
     * Draws the text onto the given bitmap in place and returns that same object, so the bitmap
     * must be mutable. The text is centered from its measured bounds, then shifted 4 pixels left
     * and 9 up, with y used as the baseline. For example, a 120 by 150 bitmap with 20 by 26 text
     * bounds gives x 50 and y 88, so the text is drawn at 46, 79.
     */
    fun drawTextToBitmap(bitmap: Bitmap, text: String): Bitmap {
        val scale = this.resources.displayMetrics.density

        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // Text size scales with screen density, so at density 2 it is 18 * 2 = 36 pixels.
        paint.textSize = (18 * scale)
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)


        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)
        val xOffset = 4
        val yOffset = 9
        val x = (bitmap.width - textBounds.width()) / 2
        val y = (bitmap.height + textBounds.height()) / 2

        canvas.drawText(
            text,
            x - xOffset.toFloat(),
            y - yOffset.toFloat(),
            paint
        )
        return bitmap
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Builds the whole info window from the marker's MyTravelMapModel and the latest distance
     * result held by the view model.
     */
    inner class CustomInfoWindowAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private var binding = DataBindingUtil.inflate<MapInfowindowBinding>(inflater, R.layout.map_infowindow, null, true)

        override fun getInfoWindow(marker: Marker?): View {
            // A new view is inflated on each call, so nothing carries over from a window shown
            // earlier.
            val binding = DataBindingUtil.inflate<MapInfowindowBinding>(this.inflater, R.layout.map_infowindow, null, true)
            val model = marker!!.tag as MyTravelMapModel
            binding.setTitle(model.title)
            // Once any distance result exists, the subtitle shows its distance and duration on two
            // lines after their labels. Before that, it shows the stop's own subtitle.
            if (viewModel.distanceMatrix.value != null)
            {
                val distanceMatrixModel = viewModel.distanceMatrix.value
                binding.setSubtitle("${this@MyTravelMap.getString(R.string.distance_matrix_distance)}${distanceMatrixModel?.distance}" +
                        "\n${this@MyTravelMap.getString(R.string.distance_matrix_duration)}${distanceMatrixModel?.duration}")
            } else {
                binding.setSubtitle(model.subtitle)
            }

            // The photo loads asynchronously, and InfoWindowRefresher redraws the window when it
            // arrives.
            if (model.imageUrl.isNotEmpty()) {
                Picasso.get()
                    .load(model.imageUrl)
                    .into(binding.img, InfoWindowRefresher(marker))
            }
            // Applies the bindings now, since the map draws the view as soon as it is returned.
            binding.executePendingBindings()
            return binding.root
        }

        /**
         * Never used, because getInfoWindow always returns a view.
         */
        override fun getInfoContents(marker: Marker?): View? {
            return null
        }
    }

    private inner class InfoWindowRefresher(private val marker: Marker) : Callback {
        override fun onSuccess() {
            // The map draws an info window once as a static image, so after Picasso finishes
            // loading the photo the window is hidden and shown again to redraw it; nothing is
            // redrawn if the user has already closed it, nor again for the redraw's own load.
            if (!marker.isInfoWindowShown || refreshedMarker == marker) {
                return
            }
            // Recording the marker before reopening ends the cycle. The reopen calls
            // getInfoWindow, which starts another load that lands here with refreshedMarker
            // already equal.
            refreshedMarker = marker
            marker.hideInfoWindow()
            marker.showInfoWindow()
        }

        /**
         * A failed load leaves the window without a photo and triggers no redraw.
         */
        override fun onError(e: Exception) {
            return
        }
    }
}
