/*
 * Shows a recommended tour passed in the intent extra "model": a title, an image pager, an HTML
 * description in a WebView, a per-day list of stops, and a map with numbered markers joined by a
 * blue line. onCreate reads the model first because every later step reads it. initDaylist looks
 * up each stop's record and writes its name, address and coordinates into the shared
 * model.schedules objects. setTargetMarker runs from the map-ready callback and reads those
 * coordinates, so marker positions depend on initDaylist having filled them first. The edit button
 * copies the tour into a new MyTravelModel and opens MyTravelEditFragment with it.
 */
package tw.com.nordelia.techmore.android.fragment.hot

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

import java.io.Serializable
import java.util.ArrayList

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.MyTravelEditFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.widget.TourMap

class RecommendTourContentFragment : BaseActivity() {
    /**
     * Assigned only in the onMapReady callback; setTargetMarker and createdMarker read it, so
     * calling them before the map is ready throws UninitializedPropertyAccessException.
     */
    lateinit var map: GoogleMap
    /**
     * Set from the intent at the start of onCreate; the cast throws if the "model" extra is
     * missing or has another type.
     */
    lateinit var model: MyTravelModel.Recommend

    /**
     * Order matters: model must be read before the toolbar, map and day list are set up, since
     * each of them uses it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = intent.getSerializableExtra("model") as MyTravelModel.Recommend
        setActivityContentView(R.layout.recommend_tour_content)
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_recommend, model.title)
        initMap()
        initDaylist()

        findViewById<ImageButton>(R.id.btn_edit).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val alertDialog = AlertDialog.Builder(this@RecommendTourContentFragment)
                alertDialog.setTitle("新增自訂行程")
                alertDialog.setMessage("是否新增至我的自訂行程?")
                alertDialog.setPositiveButton(R.string.ok,
                    object: DialogInterface.OnClickListener {
                        // Runs only on the positive button, and builds a fresh MyTravelModel
                        // instead of passing the recommendation itself.
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            var intent = Intent(this@RecommendTourContentFragment, MyTravelEditFragment::class.java)

                            var travel = MyTravelModel()
                            travel.lang = getString(R.string.language)
                            travel.title = model.title
                            travel.day = model.day
                            intent.putExtra("model", travel as Serializable)

                            // The list holds one Header per day followed by that day's stops, then
                            // one trailing Header. For a 2-day tour with stop a on day 1 and stops
                            // b and c on day 2, it becomes [Header day 1, a, Header day 2, b, c,
                            // Header day 3].
                            var schedules = ArrayList<MyTravelModel.Schedule>()

                            for (i in 1..model.day) {
                                var schedule = MyTravelModel.Schedule()
                                schedule.type = MyTravelModel.ItemType.Header
                                schedule.name = getString(R.string.travel_days_header, i)
                                schedule.day = i
                                schedules.add(schedule)

                                // filter returns the same objects held in model.schedules, so the
                                // name and address writes below also change the model.
                                var dataList = model.schedules.filter { it.day == i }

                                for (item in dataList) {
                                    // Only Shop and Scenic are looked up again here; Accommodation
                                    // items keep the name and address that initDaylist already
                                    // wrote into them.
                                    when (item.table_name) {
                                        "Shop" -> {
                                            val shop = ShopModel().get(
                                                item.data_id,
                                                getString(R.string.language)
                                            )
                                            // A lookup that returns null leaves the item with an
                                            // empty name and address.
                                            item.name = shop?.name ?: ""
                                            item.address = shop?.address ?: ""
                                        }
                                        "Scenic" -> {
                                            val scenic = ScenicModel().get(
                                                item.data_id,
                                                getString(R.string.language)
                                            )
                                            item.name = scenic?.name ?: ""
                                            item.address = scenic?.address ?: ""
                                        }
                                    }

                                }

                                schedules.addAll(dataList)
                            }

                            // This trailing header has day set to model.day + 1 and no name,
                            // unlike the per-day headers.
                            var schedule = MyTravelModel.Schedule()
                            schedule.type = MyTravelModel.ItemType.Header
                            schedule.day = model.day + 1
                            schedules.add(schedule)

                            // The extra is the same ArrayList instance whose items are shared with
                            // model.schedules.
                            intent.putExtra("schedule", schedules as Serializable)

                            startActivity(intent)
                        }
                    })
                alertDialog.setNegativeButton(R.string.cancel, null)
                alertDialog.create().show()
            }
        })

        findViewById<TextView>(R.id.content_title).text = model.title

        // With no images, the whole image frame is hidden instead of showing an empty pager.
        if (model.images.isNotEmpty()) {
            val pager = findViewById<ViewPager>(R.id.content_image_page)
            // The pager's id is changed after lookup, so later lookups by R.id.content_image_page
            // no longer find this view.
            pager.id=R.id.pager
            pager.setAdapter(
                ImageViewPagerAdapter(
                    this,
                    model.images
                )
            )
            val circlePageIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            circlePageIndicator.setViewPager(pager)
            circlePageIndicator.setSnap(true)

            pager.currentItem = 0

        } else {
            // GONE also removes the frame's space from the layout.
            findViewById<FrameLayout>(R.id.content_img_layout).visibility = View.GONE
        }

        val contentDescription = findViewById<WebView>(R.id.content_description)
        contentDescription.webChromeClient = WebChromeClient()

        // TEXT_AUTOSIZING exists only from KitKat (API 19), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentDescription.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        }
        else {
            contentDescription.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        }
        // The description goes through formatHtmlData first and is loaded with a null base URL and
        // UTF-8 encoding.
        contentDescription.loadDataWithBaseURL(null, formatHtmlData(model.description), "text/html; charset=utf-8", "utf-8", null)

    }

    /**
     * Builds the day list. For each day from 1 to model.day it adds a title row, then one row per
     * stop of that day in model.schedules order. Each stop's record is fetched by table_name and
     * language, and its name, address and coordinates are written back into the schedule item. A
     * null lookup gives empty strings and 0.0 coordinates. Stops whose day falls outside
     * 1..model.day are not shown. With no schedules, the whole day section is hidden.
     */
    private fun initDaylist() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        if (model.schedules.size != 0) {
            // When model.day is 0 the range 1..0 is empty, so no rows are added even if schedules
            // exist.
            for (i in 1..model.day) {

                var title = inflater.inflate(R.layout.recommend_tour_daylist_title_layout, null, false)
                title.findViewById<TextView>(R.id.tour_daylist_title).text = getString(
                    R.string.travel_days_header, i
                )
                findViewById<LinearLayout>(R.id.daylist_layout).addView(title)

                val dataList = model.schedules.filter { it.day == i }

                for (item in dataList) {

                    when (item.table_name) {
                        "Shop" -> {
                            val shop = ShopModel().get(
                                item.data_id,
                                getString(R.string.language)
                            )
                            // A table_name other than the three handled keeps whatever values the
                            // item already holds.
                            item.name = shop?.name ?: ""
                            item.address = shop?.address ?: ""
                            item.latitude = shop?.latitude?.toDouble() ?: 0.0
                            item.longitude = shop?.longitude?.toDouble() ?: 0.0
                        }
                        "Scenic" -> {
                            val scenic = ScenicModel().get(
                                item.data_id,
                                getString(R.string.language)
                            )
                            item.name = scenic?.name ?: ""
                            item.address = scenic?.address ?: ""
                            item.latitude = scenic?.latitude?.toDouble() ?: 0.0
                            item.longitude = scenic?.longitude?.toDouble() ?: 0.0
                        }
                        "Accommodation" -> {
                            val stay = StayModel().get(
                                item.data_id,
                                getString(R.string.language)
                            )
                            item.name = stay?.name ?: ""
                            item.address = stay?.address ?: ""
                            item.latitude = stay?.latitude?.toDouble() ?: 0.0
                            item.longitude = stay?.longitude?.toDouble() ?: 0.0
                        }
                    }
                    // The row is inflated without a parent and then appended to daylist_layout, so
                    // rows appear in loop order.
                    var view = inflater.inflate(R.layout.recommend_tour_daylist_content_layout, null, false)
                    view.findViewById<TextView>(R.id.tour_daylist_title).text = item.name
                    // Days 1 to 7 get their own icon; any other day reuses the day-1 icon here,
                    // while map markers use icon_map_default.
                    view.findViewById<ImageView>(R.id.icon).setImageResource(
                        when (i) {
                            1-> R.drawable.icon_map_travel_day_01
                            2 -> R.drawable.icon_map_travel_day_02
                            3 -> R.drawable.icon_map_travel_day_03
                            4 -> R.drawable.icon_map_travel_day_04
                            5 -> R.drawable.icon_map_travel_day_05
                            6 -> R.drawable.icon_map_travel_day_06
                            7 -> R.drawable.icon_map_travel_day_07
                            else -> R.drawable.icon_map_travel_day_01
                        }
                    )
                    // The number shown is the stop's 1-based position within its day, e.g. the
                    // third stop of a day shows "3".
                    view.findViewById<TextView>(R.id.priority).text = (dataList.indexOf(item) + 1).toString()
                    findViewById<LinearLayout>(R.id.daylist_layout).addView(view)

                    // The first item hides line_up and the last hides line_down; a one-item day
                    // hides both.
                    if (dataList.indexOf(item) == 0)
                        view.findViewById<ImageView>(R.id.line_up).visibility = View.INVISIBLE
                    if (dataList.indexOf(item) == dataList.lastIndex)
                        view.findViewById<ImageView>(R.id.line_down).visibility = View.INVISIBLE
                    // Only the first thumbnail is used. Picasso shows the placeholder while
                    // loading, and the same image is set directly when no thumbnails exist.
                    val imgMdl = ImageModel()
                    val images = imgMdl.getList(item.data_id, item.table_name, "thumbnail")
                    val imgView = view.findViewById<ImageView>(R.id.img)
                    if (images.size > 0) {
                        val imgUrl = images[0]

                        Picasso.get().load(imgUrl)
                                .placeholder(R.drawable.not_found_list).into(imgView)
                    } else {
                        imgView.setImageResource(R.drawable.not_found_list)
                    }
                    // Tapping a row opens the detail screen that matches table_name. The record is
                    // fetched again at tap time, not reused from the lookup above.
                    view.setOnClickListener(object: View.OnClickListener {
                        override fun onClick(v: View) {
                            when (item.table_name) {
                                "Shop" -> {
                                    var shop = ShopModel().get(
                                        item.data_id,
                                        getString(R.string.language)
                                    )

                                    val intent = Intent(this@RecommendTourContentFragment, ShopContentFragment::class.java)
                                    // as? gives a null extra when the lookup returned null or the
                                    // object is not Serializable.
                                    intent.putExtra("model", shop as? Serializable)
                                    startActivity(intent)
                                }
                                "Scenic" -> {
                                    var scenic = ScenicModel().get(
                                        item.data_id,
                                        getString(R.string.language)
                                    )

                                    val intent = Intent(this@RecommendTourContentFragment, ScenicContentFragment::class.java)
                                    intent.putExtra("model", scenic as? Serializable)
                                    startActivity(intent)
                                }
                                else -> {
                                    // Any table_name other than Shop or Scenic falls through to
                                    // the stay detail screen.
                                    var stay = StayModel().get(
                                        item.data_id,
                                        getString(R.string.language)
                                    )

                                    val intent = Intent(this@RecommendTourContentFragment, StayContentFragment::class.java)
                                    intent.putExtra("model", stay as? Serializable)
                                    startActivity(intent)
                                }
                            }

                        }
                    })
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.day_layout).visibility = View.GONE
        }


    }

    /**
     * Looks up the TourMap fragment twice, once to request the map and once to attach the touch
     * listener. It throws if R.id.map is not a TourMap.
     */
    fun initMap() {
        var mapFragment = supportFragmentManager.findFragmentById(R.id.map) as TourMap
        // The callback stores the map, then sets a normal map type with the compass off, then
        // places the markers. Markers can only be added once the map exists.
        mapFragment.getMapAsync(object: OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                this@RecommendTourContentFragment.map = googleMap
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL)

                // 設定 uiSettings
                var uiSettings = map.getUiSettings()
                uiSettings.setCompassEnabled(false)

                setTargetMarker()
            }
        })

        var listenerFragment = supportFragmentManager.findFragmentById(R.id.map) as TourMap
        // On a map touch, the scroll view is told not to intercept the gesture, so drags move the
        // map instead of scrolling the page.
        listenerFragment.setListener(object: TourMap.OnTouchListener {
            override fun onTouch(): Boolean {
                findViewById<NestedScrollView>(R.id.tour_scrollview).requestDisallowInterceptTouchEvent(true)
                return true
            }

        })

    }

    /**
     * Adds the markers, moves the camera, and draws the route line. It needs map to be set, so it
     * is called only from onMapReady.
     */
    private fun setTargetMarker() {
        // 創建標記
        var markerList = ArrayList<Marker>()
        // Every day of the tour gets its markers.
        for (day in 1..model.day) {

            // Markers are added day by day in schedule order, and the polyline below follows that
            // same order.
            var currentList = model.schedules.filter { it.day == day }
            // Numbering restarts each day: two stops on day 1 and one on day 2 are labelled 1, 2,
            // 1.
            var priority = 1
            for (schedule in currentList) {
                val targetMaker = createdMarker(
                    LatLng(schedule.latitude, schedule.longitude),
                    schedule.name,
                    "",
                    day,
                    priority
                )
                // The schedule item is attached to the marker as its tag.
                targetMaker.tag = schedule

                markerList.add(targetMaker)
                priority ++
            }
        }

        // Every marker is included in the bounds, including stops left at 0.0, 0.0 by a failed
        // lookup.
        if (markerList.size > 0) {
            var builder = LatLngBounds.Builder()
            for(marker in markerList) {
                builder.include(marker.position)
            }
            var bounds = builder.build()
            // The camera fits the bounds into the full screen width and a third of the screen
            // height, with padding of 10% of the width. On a 1080×1920 screen that gives 1080×640
            // with 108 px padding.
            var width = resources.displayMetrics.widthPixels
            var height = resources.displayMetrics.heightPixels
            var padding =  (width * 0.1).toInt()

            var cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height / 3, padding)

            map.moveCamera(cameraUpdate)

            //create PolylineOptions
            val polylineOptions = PolylineOptions()

            // The line runs through the markers in list order, so it also joins the last stop of
            // one day to the first stop of the next.
            for (marker in markerList)
                polylineOptions.add(marker.position)

            polylineOptions.color(Color.BLUE)

            //add the created polylineOptions to map
            this.map.addPolyline(polylineOptions)

        } else {
            // 設定地圖視角
            var cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    Global.Variable.default_latitude,
                    Global.Variable.default_longitude
                ), 15f
            )
            // With no markers, the camera centres on the Global default location at zoom 15.
            map.moveCamera(cameraUpdate)
        }

    }

    /**
     * 在 Google Maps 底圖上建立標記。
     * @param latlng    經緯度
     * @param title     標記標題
     * @param snippet   標記內文
     */
    private fun createdMarker(latlng: LatLng?, title: String, snippet: String, day: Int, priority: Int): Marker {
        // 設定圖示
        val iconResource = when(day) {
            // Days 1 to 7 map to their own icons; any other day uses icon_map_default.
            1 -> R.drawable.icon_map_travel_day_01
            2 -> R.drawable.icon_map_travel_day_02
            3 -> R.drawable.icon_map_travel_day_03
            4 -> R.drawable.icon_map_travel_day_04
            5 -> R.drawable.icon_map_travel_day_05
            6 -> R.drawable.icon_map_travel_day_06
            7 -> R.drawable.icon_map_travel_day_07
            else -> R.drawable.icon_map_default
        }

        // The cast throws if the resource is not a BitmapDrawable.
        val image = resources.getDrawable(iconResource) as BitmapDrawable
        // A mutable ARGB_8888 copy is made so the number can be drawn onto it without touching the
        // shared resource bitmap.
        val bitmap = image.bitmap.copy(Bitmap.Config.ARGB_8888, true)

        // 將圖示改為 64 x 76 大小
        val imageWidth = 64
        val imageHeight = 76
        // The icon is scaled to a fixed 64×76 pixels with filtering off, whatever the screen
        // density.
        val markerIcon = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false) // 調整圖片尺寸

        // The marker gets the day's icon with its priority number drawn on it, and it is added to
        // map straight away.
        val marker = MarkerOptions().position(latlng).title(title).snippet(snippet) // 創建地理標記
        // 設定 Marker 的圖示
        return map.addMarker(marker.icon(BitmapDescriptorFactory.fromBitmap(drawTextToBitmap(markerIcon, "${priority}"))))
    }

    /**
     * Marker 圖示
     * @param bitmap    圖示
     * @param gText     浮雕文字
     */
    fun drawTextToBitmap(bitmap: Bitmap, gText: String): Bitmap {

        // The text size scales with screen density: at density 2.0 the text is 20 px, even though
        // the icon itself has a fixed pixel size.
        val scale = resources.displayMetrics.density

        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint.color = Color.rgb(255, 255, 255) // 設定文字顏色
        // Text and shadow are both white.
        paint.textSize = 10 * scale // 設定文字大小
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE) // 浮雕文字

        val bounds = Rect()
        paint.getTextBounds(gText, 0, gText.length, bounds)
        // The text is centred using its measured bounds, then shifted 3 px left and 8 px up with
        // integer division. For a 64×76 icon and a glyph 10 wide and 14 tall: x = (64−10)/2−3 = 24
        // and y = (76+14)/2−8 = 37.
        canvas.drawText(gText, ((bitmap.width - bounds.width()) / 2 - 3).toFloat(), ((bitmap.height + bounds.height()) / 2 - 8).toFloat(), paint)

        // The text is drawn into the bitmap that was passed in, and that same bitmap is returned.
        return bitmap

    }

}
