package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.find.map.MapAllFragment
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingFragment
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.widget.PhotoViewPager

/** The Trip tab's lists and the detail screens they open (J18-J22, J34). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class TripTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            if (System.getProperty(StandInServer.PROPERTY) == null) System.setProperty(StandInServer.PROPERTY, StandInServer().start())
        }
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun count(sql: String) = AssetsDatabaseManager.get().getDatabase("Mobile.db").rawQuery(sql, null).use { it.count }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE)
        // The device stands at Elephant Mountain (scenic 103).
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 25.0273; longitude = 121.5767 })
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Starts the app's tab host and opens the Trip tab, as a user does. */
    private fun tripTab(): Pair<MainActivity, TripViewPager> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tabLayout.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.tabLayout.getTabAt(1)!!.tag as TripViewPager
    }

    private fun rows(page: Fragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclerview)

    private fun titles(page: Fragment) = rows(page).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() } }

    @Test
    fun j18_scenicListNearestFirstWithFavoriteDetailAndMap() {
        val (main, trip) = tripTab()
        val scenic = trip.fragmentGroup[0] as ScenicFragment
        waitUntil { rows(scenic).childCount == 3 }
        assertEquals(listOf("象山自然步道", "國立故宮博物院", "艋舺龍山寺"), titles(scenic))

        rows(scenic).getChildAt(0).findViewById<CheckBox>(R.id.favorite).performClick()
        assertEquals(1, count("select * from Favorites where data_id = 103 and table_name = 'Scenic'"))
        assertEquals(app.getString(R.string.add_favorite, "象山自然步道"), ShadowToast.getTextOfLatestToast())

        rows(scenic).getChildAt(2).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ScenicContentFragment::class.java.name, detail.component!!.className)
        assertEquals(101, (detail.getSerializableExtra("model") as ScenicModel).data_id)

        trip.requireView().findViewById<View>(R.id.btn_location).performClick()
        val map = shadowOf(main).nextStartedActivity
        assertEquals(MapAllFragment::class.java.name, map.component!!.className)
        assertEquals(listOf(103, 102, 101), (map.getSerializableExtra("list") as ArrayList<*>).map { (it as MapModel).id })
    }

    private inline fun <reified T : Activity> open(vararg extras: Pair<String, java.io.Serializable>): T {
        val intent = Intent(app, T::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun Activity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun j20_scenicDetailRecordsTheVisitAndEachButtonDoesWhatItNames() {
        val screen = open<ScenicContentFragment>("model" to ScenicModel().get(101, "zh-tw")!!)
        assertEquals(1, count("select * from History where data_id = 101 and table_name = 'Scenic'"))
        val share = screen.click(R.id.btn_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/zh-tw/attraction/details/101"))

        screen.click(R.id.btn_favorite)
        assertEquals(1, count("select * from Favorites where data_id = 101 and table_name = 'Scenic'"))
        screen.click(R.id.btn_favorite)
        assertEquals(0, count("select * from Favorites where data_id = 101"))

        screen.findViewById<ViewPager>(R.id.pager).getChildAt(0).findViewById<View>(R.id.img_view).performClick()
        val photo = shadowOf(screen).nextStartedActivity
        assertEquals(PhotoViewPager::class.java.name, photo.component!!.className)
        assertTrue((photo.getSerializableExtra("list") as ArrayList<*>).single().toString().endsWith("/image/scenic-1011-original.png"))

        screen.click(R.id.content_btn_phone)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("+886-2-2302-5162", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(Intent.ACTION_CALL, shadowOf(screen).nextStartedActivity.action)

        val map = screen.click(R.id.content_btn_map)!!
        assertEquals(MapFragment::class.java.name, map.component!!.className)
        assertEquals("25.0372,121.4999", map.getStringExtra("point"))
        assertEquals("每日 06:00-22:00", screen.findViewById<TextView>(R.id.content_opentime).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_outlink_layout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_mail_layout).visibility)

        waitUntil { screen.findViewById<View>(R.id.tripadvisor_layout).visibility == View.VISIBLE }
        assertEquals(3, screen.findViewById<ViewGroup>(R.id.tripadvisor_review_layout).childCount)
        assertEquals(Intent.ACTION_VIEW, screen.click(R.id.tripadvisor_btn_review)!!.action)
        val parking = screen.click(R.id.btn_parkinglots)!!
        assertEquals(ParkingFragment::class.java.name, parking.component!!.className)
        assertEquals(25.0372, parking.getDoubleExtra("latitude", 0.0), 1e-9)
    }
}
