/*
 * Covers the service and traffic menus, the parking list and parking map, and two map screens:
 * MapFragment for one place and MapAllFragment for a list. They run with native graphics and a
 * fixed 360 by 640 dp screen, so map layout and pixel positions are known. The menu tests feed
 * checkMenu a table of view id, expected page part, zh-tw label and en label. The map tests
 * usually place the device with openAt, so location is permitted and known before the screen
 * starts, then wait for markers or for text filled after asynchronous loads, tap, and read the
 * intents the screen starts. assertMapFillsTheScreen checks the map's bounds and those of its open
 * info window.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.find.map.MapAllFragment
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.map.ParkingMap
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingMapInfoFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.TrafficFragment
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ScenicModel

/** J29-J33: the service and traffic menus, parking, and the maps of one place and of a list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class MapScreensTest {

    /**
     * Ensures the local test server is running and Picasso's provider is registered.
     */
    @Before
    fun setUp() = useStandInServer()

    /** Taps the first marker's icon on the stand-in map of the list map screen; returns the map and it. */
    private fun tapFirstMarker(screen: MapAllFragment): Pair<GoogleMap, Marker> {
        // getMapAsync delivers the map through the main looper, so the map stays null until
        // waitUntil idles it.
        val mapFragment = screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        // Waiting for at least one marker also waits for the screen to finish placing its list on
        // the map.
        waitUntil { map != null && map!!.markers.isNotEmpty() }
        val marker = map!!.markers[0]
        // The projection turns the marker's position into pixel coordinates on the map view.
        val point = map!!.projection.toScreenLocation(marker.position)
        val time = SystemClock.uptimeMillis()
        // A lone ACTION_UP is sent 5 px above the marker's point, where the default
        // bottom-anchored icon is drawn.
        mapFragment.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point.x.toFloat(), point.y - 5f, 0))
        return map!! to marker
    }

    /**
     * Taps every row of a menu, in zh-tw and in en: each row's label is the one the table gives
     * for that language, and the page it opens (in-app URL, browser or store address, or screen)
     * holds the table's part (one for both languages, or one each). An in-app page is titled as
     * its row.
     */
    private fun checkMenu(menu: () -> Fragment, rows: List<List<Any>>) {
        // index 0 is zh-tw and 1 is en. It selects the label column (2 + index) and, for rows
        // whose part is a list, the matching item.
        for ((index, lang) in listOf("zh-tw", "en").withIndex()) {
            // The language is saved before host() builds the activity, so each pass shows that
            // language's labels.
            app.getSharedPreferences("locale", 0).edit().putString("lang", lang).commit()
            val (host, fragment) = host(menu())
            for (row in rows) {
                // Each row is a ViewGroup whose first child is its label TextView.
                val label = ((fragment.find(row[0] as Int) as ViewGroup).getChildAt(0) as TextView).text.toString()
                assertEquals(row[2 + index], label)
                fragment.find(row[0] as Int).performClick()
                val opened = shadowOf(host).nextStartedActivity
                // The page is checked in this order: a url extra for in-app web pages, then the
                // intent's data for browser or store links, then the started class's name.
                val page = opened.getStringExtra("url") ?: opened.dataString ?: opened.component!!.className
                // A part is one string for both languages or a two-item list. For example, the
                // airplane row expects "/information/tsa?" in zh-tw and
                // "/information/flight-info?" in en.
                val part = row[1].let { if (it is List<*>) it[index] else it } as String
                assertTrue("$label opens $page", page.contains(part))
                // Only in-app pages carry a title extra, and when present it must equal the row's
                // label.
                opened.getStringExtra("title")?.let { assertEquals(label, it) }
            }
        }
    }

    /** The map fills the screen below the toolbar, with its open info window whole inside it. */
    private fun assertMapFillsTheScreen(screen: FragmentActivity) {
        // single() requires exactly one SupportMapFragment on the screen.
        val map = screen.supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().single().requireView() as ViewGroup
        val content = screen.findViewById<View>(android.R.id.content)
        val (mapAt, contentAt) = IntArray(2).also { map.getLocationInWindow(it) } to IntArray(2).also { content.getLocationInWindow(it) }
        // The map's top plus its height must equal the content's top plus its height, so the map
        // reaches the content's bottom edge and also matches its full width.
        assertEquals(contentAt[1] + content.height, mapAt[1] + map.height)
        assertEquals(content.width, map.width)
        // The map view's first child is taken as the info window, which must lie within the map on
        // all four sides.
        val window = map.getChildAt(0)
        assertTrue(window.y >= 0 && window.y + window.height <= map.height && window.x >= 0 && window.x + window.width <= map.width)
    }

    @Test
    fun serviceMenuRowsOpenThePagesTheyName() {
        // Each row gives a view id, a part of the page it must open, the zh-tw label and the en
        // label.
        checkMenu({ ServiceFragment.newInstance("service") }, listOf(
            listOf(R.id.service_mobile_service, "/information/mobileservice?print=1", "行動服務", "Mobile services"),
            listOf(R.id.service_guide, "/information/guide-service?", "導覽服務", "Guide services"),
            listOf(R.id.service_service_center, "/information/servicecenter?", "旅遊服務中心", "Visitor centers"),
            listOf(R.id.service_ask, "/information/askme?", "旅遊諮詢", "Ask me"),
            listOf(R.id.service_phone, "/information/phone?", "實用電話", "Useful phone numbers"),
            listOf(R.id.service_web119, "market://details?id=taipei.gov.fdapp", "119", "119"),
            listOf(R.id.service_tourist_map, "/information/tourist-map?", "旅遊地圖", "Tourist maps"),
            listOf(R.id.service_bilingual_menu, "/shop/100-night-market-snacks?", "夜市小吃雙語菜單", "Night market snacks menu"),
            listOf(R.id.service_link, "/information/links?", "相關連結", "Useful links"),
            listOf(R.id.service_qa, "/information/faqs?", "旅遊常見問題", "Travel FAQ"),
            listOf(R.id.service_feedback, "/survey/form/61", "Feedback", "Feedback")))
        // An in-app page loads its URL under its row's title (the last run was in English).
        val (host, menu) = host(ServiceFragment.newInstance("service"))
        // The last checkMenu pass left lang set to en, so this page loads the en path and carries
        // the English label as its title.
        menu.find(R.id.service_mobile_service).performClick()
        val web = Robolectric.buildActivity(WebContentFragment::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https://www.travel.taipei/en/information/mobileservice?print=1", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("Mobile services", web.findViewById<TextView>(R.id.nav_title).text)
    }

    @Test
    fun trafficMenuRowsOpenThePagesTheyName() = checkMenu({ TrafficFragment.newInstance("traffic") }, listOf(
        listOf(R.id.traffic_airplane_to_taipei, "/information/taoyuanairport?", "桃園機場", "Taoyuan Airport"),
        listOf(R.id.traffic_airplane, listOf("/information/tsa?", "/information/flight-info?"), "松山機場", "Flight information"),
        listOf(R.id.traffic_train, "/information/railway?", "台鐵", "Railway"),
        listOf(R.id.traffic_thsr, "/information/thsr?", "高鐵", "High speed rail"),
        listOf(R.id.traffic_bus, "/information/passenger?", "國道客運", "Intercity bus"),
        listOf(R.id.traffic_airplane_mrt, "/information/taoyuanmetro?", "機場捷運", "Airport metro"),
        listOf(R.id.traffic_mrt, "/information/mrt?", "捷運", "Metro"),
        listOf(R.id.traffic_city_bus, "/information/bus?", "公車", "City bus"),
        listOf(R.id.traffic_taiwantrip, "taiwantrip.com.tw", "台灣好行", "Taiwan Trip"),
        listOf(R.id.traffic_gondola, "gondola.taipei", "貓空纜車", "Maokong Gondola"),
        listOf(R.id.traffic_youbike, "youbike.com.tw", "YouBike 微笑單車", "YouBike"),
        listOf(R.id.traffic_taxi, "/information/taxi?", "計程車", "Taxi"),
        listOf(R.id.traffic_rent, "/information/rental?", "租車", "Car rental"),
        listOf(R.id.traffic_blueway, listOf("riverfun.net", "/information/blue-highway?"), "藍色公路", "Blue Highway"),
        listOf(R.id.traffic_taiwan_bus, "taiwantrip.com.tw", "台灣好行巴士", "Taiwan Bus"),
        listOf(R.id.traffic_parking, ParkingFragment::class.java.name, "停車場", "Parking"),
        listOf(R.id.traffic_chartertour, "/information/chartertour?", "包車旅遊", "Charter tours")))

    @Test
    fun parkingListsNearbyLotsAndARowOpensItsLotOnTheParkingMap() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The device sits at 25.0330, 121.5654 with location permitted, so the distances are
        // measured from that point.
        val parking = openAt(25.0330, 121.5654, ParkingFragment::class.java, Intent(app, ParkingFragment::class.java))
        val rows = parking.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows.adapter?.itemCount == 4 }
        // clickRow lays the list out tall enough for all 4 rows, so later view holders exist. The
        // dialog the click raises is answered further down.
        rows.clickRow(0)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("市府轉運站停車場", first.findViewById<TextView>(R.id.parking_list_title).text)
        // Under 1 km the distance reads in metres with at most one decimal, such as "950 m" or
        // "950.4 m". Row 1 reads in km with one decimal, such as "1.2 km".
        assertTrue(Regex("""9\d\d(\.\d)? m""").matches(first.findViewById<TextView>(R.id.parking_list_distance).text))
        assertTrue(Regex("""\d\.\d km""").matches(rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.parking_list_distance).text))
        assertEquals("132/600", first.findViewById<TextView>(R.id.parking_list_space).text)
        assertEquals("小型車每小時40元，當日最高300元", first.findViewById<TextView>(R.id.parking_list_detail).text)

        // The positive button starts ParkingMap for the tapped lot, identified by its uid P001.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val intent = shadowOf(parking).nextStartedActivity
        assertEquals("P001", intent.getStringExtra("uid"))
        val map = Robolectric.buildActivity(ParkingMap::class.java, intent).setup().get()
        // The info window's name is filled asynchronously, and ?. covers the time before the
        // window view exists.
        waitUntil { map.findViewById<TextView>(R.id.parking_info_name)?.text == "市府轉運站停車場" }
        assertEquals("總車位數：132/600", map.findViewById<TextView>(R.id.parking_info_count).text)
        // Marker titles must be distinct, so no lot is drawn twice.
        assertEquals(map.map.markers.map { it.title }.distinct().size, map.map.markers.size)
        assertMapFillsTheScreen(map)
    }

    @Test
    fun parkingLotWindowOutlivesARotationAndStillNavigates() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Opens ParkingMap directly with the lot's coordinates and uid in the extras.
        val screen = Robolectric.buildActivity(ParkingMap::class.java, Intent(app, ParkingMap::class.java)
            .putExtra("latitude", 25.0412).putExtra("longitude", 121.5656).putExtra("uid", "P001")).setup()
        waitUntil { screen.get().findViewById<TextView>(R.id.parking_info_name)?.text == "市府轉運站停車場" }
        // recreate rebuilds the activity, and the map fragment's child fragment manager restores
        // the ParkingMapInfoFragment.
        screen.recreate()
        // The first window is the one the framework recreated (the new screen may open its own).
        val window = screen.get().supportFragmentManager.findFragmentById(R.id.map)!!.childFragmentManager.fragments.filterIsInstance<ParkingMapInfoFragment>().first()
        assertEquals("市府轉運站停車場", (window.find(R.id.parking_info_name) as TextView).text)
        window.requireView().performClick()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // daddr holds the latitude and longitude from the intent extras, and dirflg=d asks for
        // driving directions.
        assertEquals("http://maps.google.com/maps?daddr=25.0412, 121.5656&dirflg=d", shadowOf(screen.get()).nextStartedActivity.dataString)
    }

    /** What an event's address sends the map (an event without images sends no img_url). */
    private val placeIntent get() = Intent(app, MapFragment::class.java)
        .putExtra("nav_title", "活動地點").putExtra("title", "端午龍舟賽").putExtra("point", "25.0760,121.5360")

    @Test
    fun placeMapShowsTheMarkerWithDistanceAndDurationAndStartsNavigation() {
        // The device is at 25.0330, 121.5654 and the place at 25.0760, 121.5360, roughly 5.6 km
        // apart in a straight line. That fits the one-digit "\d\.\d" distance pattern.
        val screen = openAt(25.0330, 121.5654, MapFragment::class.java, placeIntent)
        // Distance and duration are filled after an asynchronous load, so the test waits for
        // non-empty text.
        waitUntil { screen.findViewById<TextView>(R.id.gallery_map_item_distance)?.text?.isNotEmpty() == true }
        assertEquals(listOf("端午龍舟賽"), screen.map.markers.map { it.title })
        assertEquals("端午龍舟賽", screen.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(Regex("""\d\.\d 公里""").matches(screen.findViewById<TextView>(R.id.gallery_map_item_distance).text))
        assertTrue(screen.findViewById<TextView>(R.id.gallery_map_item_duration).text.endsWith("分鐘"))
        assertMapFillsTheScreen(screen)
        screen.findViewById<View>(R.id.start_navigation).performClick()
        val navigation = shadowOf(screen).nextStartedActivity
        // saddr prints the device latitude as a Double's plain string (25.033), while daddr is
        // formatted with six decimals (25.076000).
        assertEquals("http://maps.google.com/maps?saddr=25.033, 121.5654&daddr=25.076000, 121.536000&dirflg=d", navigation.dataString)
        // The intent targets the Maps app's activity by class name.
        assertEquals("com.google.android.maps.MapsActivity", navigation.component!!.className)
    }

    @Test
    fun placeMapWithoutLocationPermissionShowsThePlaceWithoutNavigation() {
        // Built without openAt, so no location permission is granted and no device location is
        // known.
        val screen = Robolectric.buildActivity(MapFragment::class.java, placeIntent).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.title)?.text?.toString() == "端午龍舟賽" }
        // Without location the navigation button is GONE, while the title still appears.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.start_navigation).visibility)
    }

    @Test
    fun scenicMapButtonShowsEveryRowAndAMarkersWindowOpensThePlace() {
        // Only FINE location is granted before the Trip pager is hosted; openAt grants both again
        // later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (host, trip) = host(TripViewPager())
        // The first page of the Trip pager's group is the scenic list. Its mapDataList stays null
        // until the asynchronous load sets it.
        val scenic = trip.fragmentGroup[0] as ScenicFragment
        waitUntil { scenic.mapDataList != null }
        // The host's location button starts MapAllFragment, and openAt builds that screen from the
        // very same intent with the device placed.
        host.findViewById<View>(R.id.btn_location).performClick()
        val screen = openAt(25.0330, 121.5654, MapAllFragment::class.java, shadowOf(host).nextStartedActivity)
        val (map, marker) = tapFirstMarker(screen)
        // The markers match the scenic list's mapDataList in both order and titles.
        assertEquals(scenic.mapDataList!!.map { it.title }, map.markers.map { it.title })
        waitUntil { screen.findViewById<TextView>(R.id.gallery_map_item_distance)?.text?.isNotEmpty() == true }
        assertMapFillsTheScreen(screen)
        (screen.findViewById<View>(R.id.image).parent as View).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(ScenicContentFragment::class.java.name, detail.component!!.className)
        assertEquals(marker.title, (detail.getSerializableExtra("model") as ScenicModel).name)
    }

    @Test
    fun stayMarkerWindowShowsTheStaysThumbnail() {
        // The Stay entry is passed in the list extra with its coordinates, so tapFirstMarker finds
        // it as the only marker.
        val stay = MapModel().apply { id = 301; type = "Stay"; title = "北車青年旅館"; latitude = 25.0478; longitude = 121.5170 }
        val screen = Robolectric.buildActivity(MapAllFragment::class.java, Intent(app, MapAllFragment::class.java)
            .putExtra("list", arrayListOf(stay)).putExtra("nav_title", "住宿")).setup().get()
        tapFirstMarker(screen)
        // The wait is the assertion: waitUntil throws "timed out" if no thumbnail drawable appears
        // within 10 seconds.
        waitUntil { screen.findViewById<ImageView>(R.id.image)?.drawable != null }
    }
}
