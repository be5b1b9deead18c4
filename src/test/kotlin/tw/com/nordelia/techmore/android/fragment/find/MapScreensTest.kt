package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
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
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.find.map.MapAllFragment
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.map.ParkingMap
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.TrafficFragment
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ScenicModel

/** J29-J33: the service and traffic menus, parking, and the maps of one place and of a list. */
@RunWith(RobolectricTestRunner::class)
class MapScreensTest {

    @Before
    fun setUp() = useStandInServer()

    private fun site(path: String) = "https://www.travel.taipei/zh-tw/$path"

    /** Taps the first marker's icon on the stand-in map of the list map screen; returns the map and it. */
    private fun tapFirstMarker(screen: MapAllFragment): Pair<GoogleMap, Marker> {
        val mapFragment = screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        waitUntil { map != null && map!!.markers.isNotEmpty() }
        val marker = map!!.markers[0]
        val point = map!!.projection.toScreenLocation(marker.position)
        val time = SystemClock.uptimeMillis()
        mapFragment.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point.x.toFloat(), point.y - 5f, 0))
        return map!! to marker
    }

    @Test
    fun serviceMenuOpensInAppPagesTheStoreAndTheBrowser() {
        val (host, menu) = host(ServiceFragment.newInstance("service"))
        menu.find(R.id.service_mobile_service).performClick()
        val page = shadowOf(host).nextStartedActivity
        assertEquals(host.getString(R.string.service_menu_09), page.getStringExtra("title"))
        val web = Robolectric.buildActivity(WebContentFragment::class.java, page).setup().get()
        assertEquals(site("information/mobileservice?print=1"), shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(host.getString(R.string.service_menu_09), web.findViewById<TextView>(R.id.nav_title).text)
        menu.find(R.id.service_web119).performClick()
        assertEquals("market://details?id=taipei.gov.fdapp", shadowOf(host).nextStartedActivity.dataString)
        menu.find(R.id.service_feedback).performClick()
        assertEquals(site("survey/form/61"), shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun trafficMenuOpensInAppPagesTheBrowserAndParking() {
        val (host, menu) = host(TrafficFragment.newInstance("traffic"))
        menu.find(R.id.traffic_airplane).performClick()
        assertEquals(site("information/tsa?print=1"), shadowOf(host).nextStartedActivity.getStringExtra("url"))
        menu.find(R.id.traffic_gondola).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).nextStartedActivity.action)
        menu.find(R.id.traffic_parking).performClick()
        assertEquals(ParkingFragment::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun parkingListsNearbyLotsAndARowOpensItsLotOnTheParkingMap() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val parking = openAt(25.0330, 121.5654, ParkingFragment::class.java, Intent(app, ParkingFragment::class.java))
        val rows = parking.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil { rows.adapter?.itemCount == 4 }
        rows.clickRow(0)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("市府轉運站停車場", first.findViewById<TextView>(R.id.parking_list_title).text)
        assertTrue(Regex("""9\d\d(\.\d)? m""").matches(first.findViewById<TextView>(R.id.parking_list_distance).text))
        assertTrue(Regex("""\d\.\d km""").matches(rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.parking_list_distance).text))
        assertEquals("132/600", first.findViewById<TextView>(R.id.parking_list_space).text)
        assertEquals("小型車每小時40元，當日最高300元", first.findViewById<TextView>(R.id.parking_list_detail).text)

        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val intent = shadowOf(parking).nextStartedActivity
        assertEquals("P001", intent.getStringExtra("uid"))
        val map = Robolectric.buildActivity(ParkingMap::class.java, intent).setup().get()
        waitUntil { map.findViewById<TextView>(R.id.parking_info_name)?.text == "市府轉運站停車場" }
        assertEquals("總車位數：132/600", map.findViewById<TextView>(R.id.parking_info_count).text)
        assertEquals(map.map.markers.map { it.title }.distinct().size, map.map.markers.size)
    }

    /** What an event's address sends the map (an event without images sends no img_url). */
    private val placeIntent get() = Intent(app, MapFragment::class.java)
        .putExtra("nav_title", "活動地點").putExtra("title", "端午龍舟賽").putExtra("point", "25.0760,121.5360")

    @Test
    fun placeMapShowsTheMarkerWithDistanceAndDurationAndStartsNavigation() {
        val screen = openAt(25.0330, 121.5654, MapFragment::class.java, placeIntent)
        waitUntil { screen.findViewById<TextView>(R.id.gallery_map_item_distance)?.text?.isNotEmpty() == true }
        assertEquals(listOf("端午龍舟賽"), screen.map.markers.map { it.title })
        assertEquals("端午龍舟賽", screen.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(Regex("""\d\.\d 公里""").matches(screen.findViewById<TextView>(R.id.gallery_map_item_distance).text))
        assertTrue(screen.findViewById<TextView>(R.id.gallery_map_item_duration).text.endsWith("分鐘"))
        screen.findViewById<View>(R.id.start_navigation).performClick()
        val navigation = shadowOf(screen).nextStartedActivity
        assertEquals("http://maps.google.com/maps?saddr=25.033, 121.5654&daddr=25.076000, 121.536000&dirflg=d", navigation.dataString)
        assertEquals("com.google.android.maps.MapsActivity", navigation.component!!.className)
    }

    @Test
    fun placeMapWithoutLocationPermissionShowsThePlaceWithoutNavigation() {
        val screen = Robolectric.buildActivity(MapFragment::class.java, placeIntent).setup().get()
        waitUntil { screen.findViewById<TextView>(R.id.title)?.text?.toString() == "端午龍舟賽" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.start_navigation).visibility)
    }

    @Test
    fun scenicMapButtonShowsEveryRowAndAMarkersWindowOpensThePlace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (host, trip) = host(TripViewPager())
        val scenic = trip.fragmentGroup[0] as ScenicFragment
        waitUntil { scenic.mapDataList != null }
        host.findViewById<View>(R.id.btn_location).performClick()
        val screen = openAt(25.0330, 121.5654, MapAllFragment::class.java, shadowOf(host).nextStartedActivity)
        val (map, marker) = tapFirstMarker(screen)
        assertEquals(scenic.mapDataList!!.map { it.title }, map.markers.map { it.title })
        waitUntil { screen.findViewById<TextView>(R.id.gallery_map_item_distance)?.text?.isNotEmpty() == true }
        (screen.findViewById<View>(R.id.image).parent as View).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(ScenicContentFragment::class.java.name, detail.component!!.className)
        assertEquals(marker.title, (detail.getSerializableExtra("model") as ScenicModel).name)
    }

    @Test
    fun stayMarkerWindowShowsTheStaysThumbnail() {
        val stay = MapModel().apply { id = 301; type = "Stay"; title = "北車青年旅館"; latitude = 25.0478; longitude = 121.5170 }
        val screen = Robolectric.buildActivity(MapAllFragment::class.java, Intent(app, MapAllFragment::class.java)
            .putExtra("list", arrayListOf(stay)).putExtra("nav_title", "住宿")).setup().get()
        tapFirstMarker(screen)
        waitUntil { screen.findViewById<ImageView>(R.id.image)?.drawable != null }
    }
}
