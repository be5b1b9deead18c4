/*
 * Drives the Trip tab under Robolectric, along with the detail, filter, sort and photo screens it
 * opens, against Mobile.db and an HTTP server. It checks list order, search, filtering, favorites,
 * visit history and the intents each button starts. Most tests either build MainActivity through
 * tripTab and read the page fragments its TripViewPager holds, or start one detail screen directly
 * with open and a serialized model extra. Background loads are awaited with waitUntil, which idles
 * the main looper between polls so that results posted from worker threads are applied. Filter and
 * sort screens run through pick, which replays the for-result intent and delivers the screen's
 * answer back to MainActivity.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.jetbrains.anko.BackgroundExecutor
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
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.widget.PhotoViewPager

/** The Trip tab's lists and the detail screens they open (J18-J22, J34). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW-w360dp-h2000dp")
class TripTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // The system property serves as the flag: if any earlier class in the same JVM set it,
            // no second server starts. Tests read the server's base address only through this
            // property.
            if (System.getProperty(StandInServer.PROPERTY) == null) System.setProperty(StandInServer.PROPERTY, StandInServer().start())
        }
    }

    /**
     * Read on every access rather than stored, because Robolectric creates a fresh application for
     * each test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Looked up on each use instead of held in a field, so it always follows whatever database
     * AssetsDatabaseManager holds at that moment.
     */
    private val db get() = AssetsDatabaseManager.get().getDatabase("Mobile.db")

    /**
     * Counts the rows a query returns, not a COUNT(*) value, so callers pass "select *" and
     * compare the row total. use closes the cursor once the count is read.
     */
    private fun count(sql: String) = db.rawQuery(sql, null).use { it.count }

    @Before
    fun setUp() {
        // PicassoProvider gives Picasso its context. Setting it up with the app's authority lets
        // the screens' image loads run under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
        // Grants location and call permissions up front, so distance ordering and the detail
        // screen's call button run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE)
    }

    /** The device stands at Elephant Mountain (scenic 103). */
    private fun locate(context: Context) = placeDevice(context, 25.0273, 121.5767)

    /** Runs the main looper until the condition holds, while background work goes on. */
    private fun waitUntil(condition: () -> Boolean) {
        // 200 polls with 50 ms sleeps bound the wait at about ten seconds plus looper time. The
        // condition is checked after each idle, so a result a background thread posted is applied
        // before it is read.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        // Reached only when every poll failed; the test fails here instead of going on with stale
        // views.
        throw AssertionError("timed out")
    }

    /** Starts the app's tab host and opens the Trip tab, as a user does. */
    private fun tripTab(): Pair<MainActivity, TripViewPager> {
        // setup() takes the activity through create, start and resume, so the tab layout exists
        // before a tab is picked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The position is set before the Trip tab opens, so its lists load with it and give the
        // nearest-first order the tests expect.
        locate(main)
        // Index 1 is the Trip tab; its tag holds the TripViewPager fragment, which the return
        // reads back.
        main.tabLayout.getTabAt(1)!!.select()
        // Idling runs the pending fragment work, so the pager's pages have views before callers
        // look them up.
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.tabLayout.getTabAt(1)!!.tag as TripViewPager
    }

    /**
     * Callers read childCount from this list, so they see only the rows laid out as children, not
     * the adapter's full item count.
     */
    private fun rows(page: Fragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclerview).layOutTall()

    /**
     * Reads each child's title text in child order, which is the displayed order once laid out;
     * with no children the result is an empty list.
     */
    private fun titles(page: Fragment) = rows(page).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() } }

    @Test
    fun j18_scenicListNearestFirstWithFavoriteDetailAndMap() {
        val (main, trip) = tripTab()
        val scenic = trip.fragmentGroup[0] as ScenicFragment
        // Waits for all three rows, so the order check runs only after the background load has
        // filled the list.
        waitUntil { rows(scenic).childCount == 3 }
        // Nearest first from the position locate set: the place the device stands at comes first
        // and the museum, the farthest, last.
        assertEquals(listOf("象山自然步道", "艋舺龍山寺", "國立故宮博物院"), titles(scenic))

        // Ticking the first row writes a Favorites row keyed by data_id and table name, and raises
        // a toast naming the place.
        rows(scenic).getChildAt(0).findViewById<CheckBox>(R.id.favorite).performClick()
        assertEquals(1, count("select * from Favorites where data_id = 103 and table_name = 'Scenic'"))
        assertEquals(app.getString(R.string.add_favorite, "象山自然步道"), ShadowToast.getTextOfLatestToast())

        // The third row is drawn for data_id 102, so the detail's model proves that a click opens
        // the row it was drawn for.
        rows(scenic).getChildAt(2).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ScenicContentFragment::class.java.name, detail.component!!.className)
        assertEquals(102, (detail.getSerializableExtra("model") as ScenicModel).data_id)

        // btn_location belongs to the pager, not the page. On the scenic page it opens the map of
        // every row, with ids in the list's nearest-first order: 103, 101, 102.
        trip.requireView().findViewById<View>(R.id.btn_location).performClick()
        val map = shadowOf(main).nextStartedActivity
        assertEquals(MapAllFragment::class.java.name, map.component!!.className)
        assertEquals(listOf(103, 101, 102), (map.getSerializableExtra("list") as ArrayList<*>).map { (it as MapModel).id })
    }

    /**
     * Starts the activity with only the given extras, so a detail screen can be tested without
     * going through a list. Each value is put as a Serializable.
     */
    private inline fun <reified T : Activity> open(vararg extras: Pair<String, java.io.Serializable>): T {
        val intent = Intent(app, T::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Returns the next intent from the activity's started queue, or null. Because the queue is
     * consumed in order, a click that starts nothing returns any older intent still waiting.
     */
    private fun Activity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun j20_scenicDetailRecordsTheVisitAndEachButtonDoesWhatItNames() {
        // Only starting the screen records the visit: exactly one History row for id 101 under
        // 'Scenic'.
        val screen = open<ScenicContentFragment>("model" to ScenicModel().get(101, "zh-tw")!!)
        assertEquals(1, count("select * from History where data_id = 101 and table_name = 'Scenic'"))
        // Share starts a chooser, so the ACTION_SEND intent itself is read from its EXTRA_INTENT.
        val share = screen.click(R.id.btn_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/zh-tw/attraction/details/101"))

        // Favorite toggles. The first click inserts the row and the second deletes it. The last
        // count has no table filter, so no row for id 101 may remain under any table.
        screen.click(R.id.btn_favorite)
        assertEquals(1, count("select * from Favorites where data_id = 101 and table_name = 'Scenic'"))
        screen.click(R.id.btn_favorite)
        assertEquals(0, count("select * from Favorites where data_id = 101"))

        // The first pager page's image opens the photo viewer with a one-item list of image URLs.
        screen.findViewById<ViewPager>(R.id.pager).getChildAt(0).findViewById<View>(R.id.img_view).performClick()
        val photo = shadowOf(screen).nextStartedActivity
        assertEquals(PhotoViewPager::class.java.name, photo.component!!.className)
        assertTrue((photo.getSerializableExtra("list") as ArrayList<*>).single().toString().endsWith("/image/scenic-1011-original.png"))

        // The phone button first shows a dialog with the number. ACTION_CALL starts only after the
        // positive button is clicked and the looper has run.
        screen.click(R.id.content_btn_phone)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("+886-2-2302-5162", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_CALL, shadowOf(screen).nextStartedActivity.action)

        // The map intent carries the point as "latitude,longitude" text.
        val map = screen.click(R.id.content_btn_map)!!
        assertEquals(MapFragment::class.java.name, map.component!!.className)
        assertEquals("25.0372,121.4999", map.getStringExtra("point"))
        assertEquals("每日 06:00-22:00", screen.findViewById<TextView>(R.id.content_opentime).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_outlink_layout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_mail_layout).visibility)

        // The TripAdvisor section turns visible only once its background load arrives; three
        // review rows are then drawn for this place.
        waitUntil { screen.findViewById<View>(R.id.tripadvisor_layout).visibility == View.VISIBLE }
        assertEquals(3, screen.findViewById<ViewGroup>(R.id.tripadvisor_review_layout).childCount)
        assertEquals(Intent.ACTION_VIEW, screen.click(R.id.tripadvisor_btn_review)!!.action)
        // The parking screen gets the place's latitude as a double; 0.0 is only the default read
        // when the extra is absent.
        val parking = screen.click(R.id.btn_parkinglots)!!
        assertEquals(ParkingFragment::class.java.name, parking.component!!.className)
        assertEquals(25.0372, parking.getDoubleExtra("latitude", 0.0), 1e-9)
    }

    /** Runs a filter or sort screen the page starts, lets [choose] pick in it, and hands its result back. */
    private fun pick(main: MainActivity, page: Fragment, button: Int, choose: (Activity) -> Unit) {
        page.requireView().findViewById<View>(button).performClick()
        // nextStartedActivityForResult keeps the request code with the intent, so receiveResult
        // below can route the answer to the same request.
        val request = shadowOf(main).nextStartedActivityForResult
        // The class is taken from the intent at run time, so one helper serves both the filter and
        // the sort screen.
        val screen = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup().get()
        choose(screen)
        // Any screen that is not a FilterFragment is treated as the sort screen and submitted
        // through sort_submit.
        screen.findViewById<View>(if (screen is FilterFragment) R.id.filter_submit else R.id.sort_submit).performClick()
        // Hands MainActivity the result code and data the screen set on submit, matched to the
        // original request.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Opens a filter section and ticks the box with the given label. */
    private fun tick(filter: Activity, title: Int, list: Int, label: String) {
        // A section's rows can exist only once its adapter is set, so the helper waits for that
        // first.
        waitUntil { filter.findViewById<RecyclerView>(list).adapter != null }
        filter.findViewById<View>(title).performClick()
        // Idling after the title click lays out the section's rows before they are scanned.
        shadowOf(Looper.getMainLooper()).idle()
        // Every child is cast to CheckBox; first throws when no laid-out box carries the label.
        val rows = filter.findViewById<RecyclerView>(list)
        (0 until rows.childCount).map { rows.getChildAt(it) as CheckBox }.first { it.text == label }.performClick()
    }

    @Test
    @Config(qualifiers = "+h640dp")
    fun j18_searchFilterAndSortChangeTheScenicRows() {
        val (main, trip) = tripTab()
        val scenic = trip.fragmentGroup[0] as ScenicFragment
        waitUntil { rows(scenic).childCount == 3 }
        val search = scenic.requireView().findViewById<SearchView>(R.id.search_bar)
        // Eleven repeats make 22 characters. The search answers with the search_minimun_char toast
        // instead of filtering.
        search.setQuery("象山".repeat(11), true)
        assertEquals(app.getString(R.string.search_minimun_char), ShadowToast.getTextOfLatestToast())
        // Submitting 博物 narrows the list to the one title that contains it.
        search.setQuery("博物", true)
        waitUntil { titles(scenic) == listOf("國立故宮博物院") }
        // Clearing the query without submitting still brings all three rows back.
        search.setQuery("", false)
        waitUntil { rows(scenic).childCount == 3 }

        pick(main, scenic, R.id.btn_filter) { tick(it, R.id.filter_title_01, R.id.filter_recycler_01, "萬華區") }
        waitUntil { titles(scenic) == listOf("艋舺龍山寺") }
        // Each filter result replaces the last. The category pick shows 象山自然步道, which the district
        // filter had left out.
        pick(main, scenic, R.id.btn_filter) { tick(it, R.id.filter_title_02, R.id.filter_recycler_02, "自然景觀") }
        waitUntil { titles(scenic) == listOf("象山自然步道") }
        // After sort_type_02 the first row shows a hit count of 8000 and the order is the reverse
        // of nearest first. All three rows return, so the sort result also drops the category
        // filter.
        pick(main, scenic, R.id.btn_sort) { it.findViewById<View>(R.id.sort_type_02).performClick() }
        waitUntil { titles(scenic) == listOf("國立故宮博物院", "艋舺龍山寺", "象山自然步道") }
        assertEquals("8000", rows(scenic).getChildAt(0).findViewById<TextView>(R.id.hit).text.toString())
        // The 5 km sort keeps only rows near the device, leaving the place it stands at.
        pick(main, scenic, R.id.btn_sort) { it.findViewById<View>(R.id.sort_distance_5k).performClick() }
        waitUntil { titles(scenic) == listOf("象山自然步道") }
        // The last town of the filter's list can be ticked on a 640 dp screen.
        db.execSQL("INSERT INTO Scenic (data_id, status, language, name, latitude, longitude, zipcode) VALUES (104, '1', 'zh-tw', '貓空茶園步道', '24.9680', '121.5880', '116')")
        // The row inserted after loading appears only through the reload this filter result
        // causes, and it is the one row under 文山區.
        pick(main, scenic, R.id.btn_filter) { tick(it, R.id.filter_title_01, R.id.filter_recycler_01, "文山區") }
        waitUntil { titles(scenic) == listOf("貓空茶園步道") }
    }

    @Test
    @Config(qualifiers = "+h640dp")
    fun j19_shopAndStayPagesListTheirRowsFilterAndOpenTheirDetails() {
        val (main, trip) = tripTab()
        // The first four pages, in pager order, carry these titles.
        assertEquals(listOf("景點", "美食", "購物", "住宿"), trip.fragmentGroup.take(4).map { it.title })
        // fragmentIndexMap gives a page's pager index by name, so positions are not hard-coded.
        val shop = trip.fragmentGroup[trip.fragmentIndexMap["Shop"]!!] as ShopFragment
        waitUntil { titles(shop) == listOf("信義伴手禮舖") }
        // A shop inserted with a Shop_Category row; the reload after the district filter shows it
        // as the only shop in 文山區.
        db.execSQL("INSERT INTO Shop (data_id, status, language, name, latitude, longitude, zipcode) VALUES (204, '1', 'zh-tw', '貓空茶坊', '24.9680', '121.5880', '116')")
        db.execSQL("INSERT INTO Shop_Category (category_id, data_id) VALUES (91, 204)")
        pick(main, shop, R.id.btn_filter) { tick(it, R.id.filter_title_01, R.id.filter_recycler_01, "文山區") }
        waitUntil { titles(shop) == listOf("貓空茶坊") }
        rows(shop).getChildAt(0).performClick()
        val shopDetail = shadowOf(main).nextStartedActivity
        assertEquals(ShopContentFragment::class.java.name, shopDetail.component!!.className)
        // The shop detail screen is shared, and the 'type' extra tells it which page opened it.
        assertEquals("Shop", shopDetail.getStringExtra("type"))
        // The location button acts on the current page, so the pager is moved to the shop page
        // first; the map intent then carries type 'Shop'.
        trip.pager!!.currentItem = trip.fragmentIndexMap["Shop"]!!
        trip.requireView().findViewById<View>(R.id.btn_location).performClick()
        assertEquals("Shop", shadowOf(main).nextStartedActivity.getStringExtra("type"))

        val stay = trip.fragmentGroup[trip.fragmentIndexMap["Stay"]!!] as StayFragment
        waitUntil { titles(stay) == listOf("信義國際大飯店", "北車青年旅館") }
        // Unticking a stay's favorite leaves a scenic favorite with the same id alone.
        db.execSQL("INSERT INTO Favorites (data_id, table_name) VALUES (302, 'Scenic')")
        val favorite = rows(stay).getChildAt(0).findViewById<CheckBox>(R.id.favorite)
        favorite.performClick()
        assertEquals(1, count("select * from Favorites where data_id = 302 and table_name = 'Stay'"))
        // The toggle-off deletes by data_id and table name together: afterwards only the scenic
        // row with the same id 302 remains.
        favorite.performClick()
        assertEquals(1, count("select * from Favorites"))
        assertEquals(1, count("select * from Favorites where table_name = 'Scenic'"))

        pick(main, stay, R.id.btn_filter) {
            // For stays the filter shows its price section. price_block_02 leaves one of the two
            // stays.
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.filter_price_layout).visibility)
            it.findViewById<View>(R.id.price_block_02).performClick()
        }
        waitUntil { titles(stay) == listOf("北車青年旅館") }
        rows(stay).getChildAt(0).performClick()
        assertEquals(StayContentFragment::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun j19_foodPageListsGourmetShopsWhereTheWebGuideIsMissing() {
        // 'th' is stored before MainActivity starts, so the lists query that language; the only th
        // shop is the one inserted here.
        app.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString("lang", "th").commit()
        db.execSQL("INSERT INTO Shop (data_id, status, language, name, latitude, longitude) VALUES (202, '1', 'th', 'Ningxia', '25.0560', '121.5155')")
        val (main, trip) = tripTab()
        val food = trip.fragmentGroup[trip.fragmentIndexMap["Food"]!!] as FoodFragment
        waitUntil { titles(food) == listOf("Ningxia") }
        rows(food).getChildAt(0).performClick()
        // A row on the food page opens the shop detail with type 'Food'.
        assertEquals("Food", shadowOf(main).nextStartedActivity.getStringExtra("type"))
    }

    /** Binds the row titled [from], then the row titled [to], into one holder, as scrolling reuses it; returns its view. */
    private fun rebind(page: Fragment, from: String, to: String): View {
        val list = rows(page)
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creating one holder with view type 0 and binding it twice stands for a recycled row:
        // anything the first bind left must be reset by the second.
        val holder = adapter.createViewHolder(list, 0)
        titles(page).let { adapter.bindViewHolder(holder, it.indexOf(from)); adapter.bindViewHolder(holder, it.indexOf(to)) }
        return holder.itemView
    }

    @Test
    fun j19_placesWithOneCoordinateAreLeftOutNearestFirstAndShownWithoutDistanceByTitle() {
        app.getSharedPreferences("locale", Context.MODE_PRIVATE).edit().putString("lang", "th").commit()
        // Each table's ids come in pairs. The first id gets both coordinates and opening hours,
        // the second an empty longitude and no hours. Shop gets two pairs: (201, 204) and (202,
        // 205).
        for ((table, ids) in mapOf("Scenic" to listOf(101, 104), "Shop" to listOf(201, 204, 202, 205), "Accommodation" to listOf(301, 303))) {
            // Destructuring each chunk as (full, half) needs an even-length id list; each pair
            // becomes one two-row INSERT.
            ids.chunked(2).forEach { (full, half) -> db.execSQL("INSERT INTO $table (data_id, status, language, name, latitude, longitude, open_time) " +
                "VALUES ($full, '1', 'th', 'Full', '25.0372', '121.4999', '06:00-22:00'), ($half, '1', 'th', 'Half', '25.0400', '', NULL)") }
        }
        // The two half-located shops get different category ids, 91 and 93.
        db.execSQL("INSERT INTO Shop_Category (category_id, data_id) VALUES (91, 204), (93, 205)")
        val (main, trip) = tripTab()
        for (name in listOf("Scenic", "Food", "Shop", "Stay")) {
            val page = trip.fragmentGroup[trip.fragmentIndexMap[name]!!]
            // Before sorting, a page lists only 'Full': the row missing a coordinate is left out
            // of the nearest-first list.
            waitUntil { titles(page) == listOf("Full") }
            // sort_type_03 brings 'Half' back after 'Full'. Its distance section is INVISIBLE, so
            // it keeps its space in the row.
            pick(main, page, R.id.btn_sort) { it.findViewById<View>(R.id.sort_type_03).performClick() }
            waitUntil { titles(page) == listOf("Full", "Half") }
            assertEquals(View.INVISIBLE, rows(page).getChildAt(1).findViewById<View>(R.id.distance_layout).visibility)
            // A holder that showed a place without hours shows the next place's hours.
            assertEquals(View.VISIBLE, rebind(page, "Half", "Full").findViewById<View>(R.id.opentime).visibility)
        }
    }

    @Test
    fun j19_listLoadsEndingAfterTheUserLeftAreDropped() = oneBackgroundThread {
        for (page in listOf(ScenicFragment.newInstance("景點"), FoodFragment.newInstance("美食"), ShopFragment.newInstance("購物"), StayFragment.newInstance("住宿"))) {
            val (activity, _) = host(page)
            // With the tasks on one thread here, an empty task queued behind the page's load
            // finishes only after it. So get() returns once the load's background part is done.
            BackgroundExecutor.submit {}.get()
            // commitNow removes the page at once, before the main looper runs, so the load's
            // result arrives for a fragment no longer attached.
            activity.supportFragmentManager.beginTransaction().remove(page).commitNow()
            shadowOf(Looper.getMainLooper()).idle() // runs the finished load's UI part, which must not throw
        }
    }

    @Test
    fun j19_filterNamesItsCategoriesWhenTheyLoadAfterTheScreenIsShown() = oneBackgroundThread {
        val gate = CountDownLatch(1)
        // The first task holds the background thread on the latch, so the filter screen is shown
        // before its categories can load.
        BackgroundExecutor.submit { gate.await() }
        val filter = open<FilterFragment>("tableName" to "Stay")
        // Releasing the latch lets the category load run after the screen is up; the category
        // title must still be set then.
        gate.countDown()
        waitUntil { filter.findViewById<RecyclerView>(R.id.filter_recycler_02).adapter != null }
        assertEquals(app.getString(R.string.stay_category), filter.findViewById<TextView>(R.id.category_title).text.toString())
    }

    @Test
    fun j21_shopDetailShowsTheFoodShopsSectionsAndKeepsItsDescriptionWithoutAPhone() {
        // Type 'Food' opens the shop detail with its food sections, while History still records
        // the visit under 'Shop'.
        val screen = open<ShopContentFragment>("model" to ShopModel().get(202, "zh-tw")!!, "type" to "Food")
        assertEquals(1, count("select * from History where data_id = 202 and table_name = 'Shop'"))
        assertTrue(screen.click(R.id.btn_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/zh-tw/shop/details/202"))
        screen.click(R.id.btn_favorite)
        assertEquals(1, count("select * from Favorites where data_id = 202 and table_name = 'Shop'"))
        // idleFor moves the looper clock forward one second, so delayed posts that fill the
        // sections checked below run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This shop has no phone: its phone row is hidden, while the description section stays
        // visible.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_tel_layout).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.content_description_layout).visibility)
        assertEquals("蚵仔煎", screen.findViewById<TextView>(R.id.content_gourment).text.toString())
        assertEquals("行動支付", screen.findViewById<TextView>(R.id.content_service).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_friend_cert_layout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.content_average_consumption_layout).visibility)
        // Tapping the location row opens the map with this shop's point.
        assertEquals("25.0560,121.5155", screen.click(R.id.content_location_info_layout)!!.getStringExtra("point"))
        waitUntil { screen.findViewById<View>(R.id.tripadvisor_layout).visibility == View.VISIBLE }
        assertEquals(2, screen.findViewById<ViewGroup>(R.id.tripadvisor_review_layout).childCount)
    }

    @Test
    fun j22_stayDetailShowsPriceServicesAndBooking() {
        val screen = open<StayContentFragment>("model" to StayModel().get(302, "zh-tw")!!)
        // Stays go into History under 'Accommodation' but into Favorites under 'Stay'.
        assertEquals(1, count("select * from History where data_id = 302 and table_name = 'Accommodation'"))
        screen.click(R.id.btn_favorite)
        assertEquals(1, count("select * from Favorites where data_id = 302 and table_name = 'Stay'"))
        // The average price is formatted through the average_consumption string with the range
        // "4000 - 9000".
        assertEquals(app.getString(R.string.average_consumption, "4000 - 9000"), screen.findViewById<TextView>(R.id.content_average_consumption).text.toString())
        assertEquals("免費無線網路", screen.findViewById<TextView>(R.id.content_service).text.toString())
        assertEquals("穆斯林友善", screen.findViewById<TextView>(R.id.content_friend_cert).text.toString())
        // The booking button opens this stay's booking URL as the intent's data.
        assertEquals("https://booking.example.com/hotel/302", screen.click(R.id.btn_booking)!!.dataString)
        waitUntil { screen.findViewById<View>(R.id.tripadvisor_layout).visibility == View.VISIBLE }
        assertEquals(1, screen.findViewById<ViewGroup>(R.id.tripadvisor_review_layout).childCount)
    }

    @Test
    fun detailsOfPlacesWithNoReviewsYetShowZeroRatingCounts() {
        listOf(open<ScenicContentFragment>("model" to ScenicModel().get(103, "zh-tw")!!),
            open<ShopContentFragment>("model" to ShopModel().get(203, "zh-tw")!!, "type" to "Food"),
            open<StayContentFragment>("model" to StayModel().get(301, "zh-tw")!!)).forEach { screen ->
            waitUntil { screen.findViewById<View>(R.id.tripadvisor_layout).visibility == View.VISIBLE }
            // A place with no reviews yet still shows "0" in this count rather than leaving it
            // empty.
            assertEquals("0", screen.findViewById<TextView>(R.id.tripadvisor_content_num5).text.toString())
        }
    }

    @Test
    fun j34_photoViewerSwipesAndReturnsThePageShown() {
        // Two image URLs on the server; the viewer opens at position 1, the second.
        val list = arrayListOf("a", "b").map { System.getProperty(StandInServer.PROPERTY) + "/image/scenic-$it.png" }
        val viewer = open<PhotoViewPager>("list" to ArrayList(list), "position" to 1)
        val pager = viewer.findViewById<ViewPager>(R.id.pager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The user moves to page 0 and presses back. The result is RESULT_OK with position 0, the
        // page shown when leaving, not the page the viewer opened on.
        pager.currentItem = 0
        viewer.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).resultCode)
        assertEquals(0, shadowOf(viewer).resultIntent.getIntExtra("position", -1))
    }

    @Test
    fun historyIsKeptPerPlaceTable() {
        // The scenic detail for 101 is opened twice and a shop with the same id once. The counts
        // show that History keys on data_id and table name together, with no duplicates.
        open<ScenicContentFragment>("model" to ScenicModel().get(101, "zh-tw")!!)
        open<ShopContentFragment>("model" to ShopModel().apply { data_id = 101; name = "同號商家" }, "type" to "Shop")
        open<ScenicContentFragment>("model" to ScenicModel().get(101, "zh-tw")!!)
        assertEquals(1, count("select * from History where data_id = 101 and table_name = 'Scenic'"))
        assertEquals(1, count("select * from History where data_id = 101 and table_name = 'Shop'"))
    }

    @Test
    @Config(qualifiers = "in-w360dp-h2000dp")
    fun stayFilterNamesCategoriesInIndonesianAndItsPriceBlocksBoundTheRates() {
        val filter = open<FilterFragment>("tableName" to "Stay")
        // Under this configuration the category boxes carry Indonesian labels; ticking 'Hostel'
        // sends category "31".
        tick(filter, R.id.filter_title_02, R.id.filter_recycler_02, "Hostel")
        filter.findViewById<View>(R.id.filter_title_03).performClick()
        // price_block_07 sends price_min 5001 and price_max 0. The queries below show that 0 means
        // that side has no bound.
        filter.findViewById<View>(R.id.price_block_07).performClick()
        filter.findViewById<View>(R.id.filter_submit).performClick()
        val result = shadowOf(filter).resultIntent
        assertEquals("31", result.getStringExtra("category"))
        assertEquals(5001, result.getIntExtra("price_min", -1))
        assertEquals(0, result.getIntExtra("price_max", -1))

        // The local helper takes max before min, the reverse of the filter's extras.
        fun stays(max: Int, min: Int) = StayModel().getList(app, "zh-tw", max = max, min = min).map { it.data_id }
        assertEquals(listOf(302), stays(0, 5001))
        assertEquals(listOf(301), stays(1000, 0))
        assertEquals(listOf(301), stays(2000, 1001))
        // Both bounds 0 means no price limit, so both stays come back.
        assertEquals(listOf(301, 302), stays(0, 0))
    }
}
