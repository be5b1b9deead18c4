/*
 * Robolectric tests that drive MainActivity's home tab. Each test starts the activity through
 * start(), clicks a view, and then checks one of two things: the next screen it launched, read
 * through opened(), or the trip tab's current page, read through tripPage(). The @BeforeClass hook
 * starts a StandInServer once per JVM, and network answers come from it. Background loads are
 * awaited with waitUntil, which idles the main looper between polls. Several tests write rows into
 * Mobile.db or preferences before start(), so the startup loads read them. HotTest imports the
 * companion's helpers.
 */
package tw.com.nordelia.techmore.android

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.PicassoProvider
import org.jetbrains.anko.BackgroundExecutor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import standin.StandInServer
import tw.com.nordelia.techmore.android.fragment.IndexFragment
import tw.com.nordelia.techmore.android.fragment.find.ExhibitionContentFragment
import tw.com.nordelia.techmore.android.fragment.find.oneBackgroundThread
import tw.com.nordelia.techmore.android.fragment.find.placeDevice
import tw.com.nordelia.techmore.android.fragment.find.NewsContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.fragment.home.WeatherFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeaturedDetailFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.fragment.other.AlertFragment
import tw.com.nordelia.techmore.android.fragment.other.FCMHistory
import tw.com.nordelia.techmore.android.fragment.other.FavoriteFragment
import tw.com.nordelia.techmore.android.fragment.other.NotificationHistory
import tw.com.nordelia.techmore.android.fragment.other.QRCodeShareFragment
import tw.com.nordelia.techmore.android.fragment.other.UpdateFragment
import tw.com.nordelia.techmore.android.fragment.other.ar.ARDoorMenu
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.model.NewsModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

/** The home tab (J07-J17): menu, link grid, its sections and their "more" links, update check, alerts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class HomeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // The server starts only while the property is unset, so the first test class run in
            // the JVM starts it and later classes reuse the value its start() returned.
            if (System.getProperty(StandInServer.PROPERTY) == null) System.setProperty(StandInServer.PROPERTY, StandInServer().start())
        }

        /** Runs the main looper until the condition holds, while background work goes on. */
        fun waitUntil(condition: () -> Boolean) {
            // The wait is bounded at 200 tries with 50 ms sleeps, which is about ten seconds of
            // sleeping. Idling comes before each check so that callbacks posted to the main thread
            // by background work run before the condition is read.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(50)
            }
            // Reached only when the condition failed on all 200 tries.
            throw AssertionError("timed out")
        }

        /** Starts the tab host as IndexActivity does, in the given language. */
        fun start(lang: String = "zh-tw"): MainActivity {
            // commit() writes synchronously, so the language is already stored when the activity
            // reads it during creation.
            RuntimeEnvironment.getApplication().getSharedPreferences("locale", 0).edit().putString("lang", lang).commit()
            // setup() runs the lifecycle through resume, so the tabs and their views exist by the
            // time the activity is returned.
            return Robolectric.buildActivity(MainActivity::class.java).setup().get()
        }

        /** The next screen the activity opened, past location requests and the update screen the start's version check opens. */
        fun Activity.opened(): Intent = generateSequence { shadowOf(this).nextStartedActivity }
            .first { it.component?.className != UpdateFragment::class.java.name && it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

        /**
         * Measures with an unspecified spec and lays out at a fixed 1080 by 4000 so the adapter
         * binds view holders. A position outside those 4000 px has no holder, and the !! then
         * throws.
         */
        fun RecyclerView.row(position: Int): View {
            measure(0, 0)
            layout(0, 0, 1080, 4000)
            return findViewHolderForAdapterPosition(position)!!.itemView
        }

        /**
         * A list with no adapter counts as empty.
         */
        fun RecyclerView.filled(): Boolean = (adapter?.itemCount ?: 0) > 0
    }

    /**
     * Read through a getter because Robolectric gives each test a fresh Application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers Picasso's content provider under the app's authority before every test, so the
        // screens that load images with Picasso have it set up.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
    }

    /**
     * Tab 0's tag holds the IndexFragment. requireView() throws if its view has not been created.
     */
    private fun MainActivity.home() = (tabLayout.getTabAt(0)!!.tag as IndexFragment).requireView()

    /**
     * Asserts that the trip tab is selected, then maps the pager's current index back to its name
     * in fragmentIndexMap. For example, if the pager is at index 2 and "Traffic" maps to 2, this
     * returns "Traffic".
     */
    private fun MainActivity.tripPage(): String {
        val trip = tabLayout.getTabAt(1)!!.tag as TripViewPager
        assertEquals(1, tabLayout.selectedTabPosition)
        return trip.fragmentIndexMap.entries.first { it.value == trip.pager!!.currentItem }.key
    }

    /** Answers the location prompt with yes, the device standing at the given point. */
    private fun MainActivity.allowLocationAt(lat: Double, lng: Double) {
        // Places the device first so the location exists when permission is granted.
        placeDevice(this, lat, lng)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // This is the request the activity made on start. The results array is all zeros, which
        // equals PackageManager.PERMISSION_GRANTED for every permission, so the handler sees each
        // one granted.
        val request = shadowOf(this).lastRequestedPermission
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /**
     * Waits until the list's adapter has at least one row before returning the list.
     */
    private fun list(home: View, id: Int) = home.findViewById<RecyclerView>(id).also { list -> waitUntil { list.filled() } }

    @Test
    fun j07_menuOpensItsFourScreens() {
        val act = start()
        act.home().findViewById<View>(R.id.btn_menu).performClick()
        // The popup that the menu button click just showed.
        val menu = shadowOf(app).latestPopupWindow.contentView
        // Each entry is clicked in turn, and the screen it opens is checked right after, so
        // opened() reads that click's launch and not an earlier one.
        mapOf(R.id.index_menu_notification to NotificationHistory::class.java, R.id.index_menu_alert to AlertFragment::class.java,
            R.id.index_menu_fcm_notification to FCMHistory::class.java, R.id.index_menu_qrcode_share to QRCodeShareFragment::class.java)
            .forEach { (entry, screen) ->
                menu.findViewById<View>(entry).performClick()
                assertEquals(screen.name, act.opened().component!!.className)
            }
    }

    @Test
    fun j08_linkGridReachesTripPagesScreensAndBrowser() {
        val act = start()
        val home = act.home()
        home.findViewById<View>(R.id.index_link_traffic).performClick()
        // The traffic link does not start a screen; it switches to the trip tab and its "Traffic"
        // page.
        assertEquals("Traffic", act.tripPage())
        home.findViewById<View>(R.id.index_link_favorite).performClick()
        assertEquals(FavoriteFragment::class.java.name, act.opened().component!!.className)
        home.findViewById<View>(R.id.index_link_stay).performClick()
        // Browser links arrive as intents whose data holds the page address, so the test compares
        // dataString.
        assertEquals("https://www.taiwanstay.net.tw/lang/set/zh-TW", act.opened().dataString)
        home.findViewById<View>(R.id.index_link_voice).performClick()
        assertEquals("https://www.travel.taipei/zh-tw/media/audio-guide", act.opened().dataString)
        home.findViewById<View>(R.id.index_link_livestream).performClick()
        // In-app pages carry their address in the "url" extra. Only the suffix is checked, because
        // the prefix is the server's address.
        assertTrue(act.opened().getStringExtra("url")!!.endsWith("/zh-tw/livestream/spot/xiangshan?print=1"))
        home.findViewById<View>(R.id.index_link_crowd).performClick()
        assertEquals(WebContentFragment::class.java.name, act.opened().component!!.className)
        home.findViewById<View>(R.id.index_banner_ar).performClick()
        assertEquals(ARDoorMenu::class.java.name, act.opened().component!!.className)
    }

    @Test
    fun otherLanguages_hideZhTwOnlyEntriesAndLinksWithoutAPageDoNothing() {
        // Thai is used because some home entries are hidden in that language.
        val act = start("th")
        val home = act.home()
        home.findViewById<View>(R.id.btn_menu).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        assertEquals(View.GONE, menu.findViewById<View>(R.id.index_menu_alert).visibility)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.index_menu_qrcode_share).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.index_banner_ar).visibility)

        // Thai has no Tour trip page: its link leaves the trip tab where it is.
        home.findViewById<View>(R.id.index_link_food).performClick()
        home.findViewById<View>(R.id.index_link_tour).performClick()
        assertEquals("Food", act.tripPage())
        // The audio guide exists in Chinese only; the shop link opens the shopping guide page.
        home.findViewById<View>(R.id.index_link_voice).performClick()
        home.findViewById<View>(R.id.index_link_shop).performClick()
        // opened() returns the next started screen, so if the voice click had started one, this
        // check would read that screen instead of the shop page.
        assertTrue(act.opened().getStringExtra("url")!!.endsWith("/th/shop/shopping-guide?print=1"))
    }

    @Test
    fun j09_weatherCardOpensTodayAndTheWeek() {
        val act = start()
        val home = act.home()
        val card = home.findViewById<View>(R.id.weather_layout)
        // The card becomes visible only once the weather answer has arrived.
        waitUntil { card.visibility == View.VISIBLE }
        assertEquals("26", home.findViewById<TextView>(R.id.weather_temp).text.toString())
        card.performClick()
        // Robolectric does not launch started activities by itself, so the weather screen is built
        // from the intent the card click produced.
        val weather = Robolectric.buildActivity(WeatherFragment::class.java, act.opened()).setup().get()
        assertEquals("23 / 29", weather.findViewById<TextView>(R.id.weather_content_t_range).text.toString())
        val week = weather.findViewById<RecyclerView>(R.id.reycylerView)
        // A full week gives seven rows.
        assertEquals(7, week.adapter!!.itemCount)
        assertEquals("晴天", week.row(0).findViewById<TextView>(R.id.week_weather_wx).text.toString())
    }

    @Test
    fun j10_newsRowOpensItsNewsAndMoreOpensTheNewsPage() {
        val act = start()
        val home = act.home()
        val rows = home.findViewById<LinearLayout>(R.id.index_news_layout)
        // News rows are added as children when the load finishes, capped at four.
        waitUntil { rows.childCount > 0 }
        assertTrue(rows.childCount <= 4)
        rows.getChildAt(0).performClick()
        val news = act.opened()
        assertEquals(NewsContentFragment::class.java.name, news.component!!.className)
        // The "model" extra carries the tapped row's news item, matched here by its title.
        assertEquals(rows.getChildAt(0).findViewById<TextView>(R.id.title).text.toString(), (news.getSerializableExtra("model") as NewsModel).title)
        home.findViewById<View>(R.id.index_all_news).performClick()
        assertEquals("News", act.tripPage())
    }

    @Test
    fun j11_exhibitionRowOpensItsExhibitionAndMoreOpensTheExhibitionPage() {
        val act = start()
        val home = act.home()
        // list() waits for the rows to load, and row(0) lays the list out so the first row exists
        // to click.
        list(home, R.id.exhibition_recyclerview).row(0).performClick()
        val exhibition = act.opened()
        assertEquals(ExhibitionContentFragment::class.java.name, exhibition.component!!.className)
        assertTrue((exhibition.getSerializableExtra("model") as ExhibitionModel).title.isNotEmpty())
        home.findViewById<View>(R.id.index_all_exhibition).performClick()
        assertEquals("Exhibition", act.tripPage())
    }

    @Test
    fun j12_featuredRowOpensItsArticleAndMoreOpensTheFeaturedTab() {
        val act = start()
        val home = act.home()
        val row = list(home, R.id.featured_recyclerview).row(0)
        row.performClick()
        val article = act.opened()
        assertEquals(FeaturedDetailFragment::class.java.name, article.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.featured_title).text.toString(), article.getStringExtra("nav_title"))
        home.findViewById<View>(R.id.index_all_featured).performClick()
        // The featured "more" link selects tab 3 itself instead of a trip page.
        assertEquals(3, act.tabLayout.selectedTabPosition)
    }

    @Test
    fun j13_nearbyScenicRowListsTheNearestFirstOnceLocationIsAllowedAndOpensItsScenic() {
        val act = start()
        val home = act.home()
        val rows = list(home, R.id.scenic_recyclerview)
        // The lambda re-reads the adapter on each call, so every call sees the order after any
        // reload.
        val titles = { (0 until rows.adapter!!.itemCount).map { rows.row(it).findViewById<TextView>(R.id.title).text.toString() } }
        // From the default point (no location yet): Elephant Mountain, Longshan Temple, the Palace Museum.
        assertEquals(listOf("象山自然步道", "艋舺龍山寺", "國立故宮博物院"), titles())

        // The first start's prompt is allowed with the device beside the Palace Museum.
        act.allowLocationAt(25.10, 121.55)
        // Granting location triggers a reload that sorts by distance from the new point, which
        // puts the Palace Museum first.
        waitUntil { titles().first() == "國立故宮博物院" }
        // The GPS points service starts with it and stores the stand-in's points.
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        // use() closes the cursor after it is counted.
        waitUntil { db.rawQuery("select * from LocationNotification", null).use { it.count } > 0 }

        rows.row(1).performClick()
        val scenic = act.opened()
        assertEquals(ScenicContentFragment::class.java.name, scenic.component!!.className)
        assertEquals(rows.row(1).findViewById<TextView>(R.id.title).text, (scenic.getSerializableExtra("model") as ScenicModel).name)
        home.findViewById<View>(R.id.index_all_scenic).performClick()
        assertEquals("Scenic", act.tripPage())
    }

    @Test
    fun j13_aPlaceWithoutItsLongitudeIsLeftOutOfTheNearbyRow() {
        // Clears one longitude before start(), so the first load already reads the blank value and
        // the row keeps two places.
        AssetsDatabaseManager.get().getDatabase("Mobile.db").execSQL("update Scenic set longitude = '' where name = ?", arrayOf("象山自然步道"))
        val rows = list(start().home(), R.id.scenic_recyclerview)
        assertEquals(listOf("艋舺龍山寺", "國立故宮博物院"), (0 until rows.adapter!!.itemCount).map { rows.row(it).findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun j13_leavingHomeWhileTheNearbyRowReloadsDropsItsAnswer() = oneBackgroundThread {
        // The language is set by hand instead of through start(), because the test needs the
        // controller to drive pause, stop and destroy.
        app.getSharedPreferences("locale", 0).edit().putString("lang", "zh-tw").commit()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().allowLocationAt(25.10, 121.55)
        // The reload answers as the screen closes, and the main thread runs the answer after.
        BackgroundExecutor.submit {}.get()
        // The activity is destroyed before the main looper is idled, so the reload's posted answer
        // runs against a closed screen. The test passes if that run throws nothing.
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun j14_mostVisitedRowOpensItsPageAndMoreOpensTheVisitPage() {
        val act = start()
        val home = act.home()
        val row = list(home, R.id.visit_recyclerview).row(0)
        // The most-visited row shows exactly four entries.
        assertEquals(4, home.findViewById<RecyclerView>(R.id.visit_recyclerview).adapter!!.itemCount)
        row.performClick()
        val page = act.opened()
        assertEquals(WebContentFragment::class.java.name, page.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.title).text.toString(), page.getStringExtra("title"))
        home.findViewById<View>(R.id.index_all_visit).performClick()
        val hot = act.tabLayout.getTabAt(2)!!.tag as HotViewPager
        assertEquals(2, act.tabLayout.selectedTabPosition)
        // The "more" link selects tab 2 and moves its pager to the index registered for "Visit".
        assertEquals(hot.fragmentIndexMap["Visit"], hot.pager!!.currentItem)
    }

    @Test
    fun j15_severalAdsShowAsACarouselThatOpensTheBrowser() {
        val act = start()
        val home = act.home()
        val carousel = home.findViewById<ViewGroup>(R.id.index_banner)
        waitUntil { carousel.visibility == View.VISIBLE }
        // With several ads, the carousel is shown and the single-banner view stays hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.index_one_banner).visibility)
        val pager = carousel.getChildAt(0) as ViewPager
        assertEquals(3, pager.adapter!!.count)
        pager.measure(0, 0)
        // Laying the pager out makes it create its page views, so child 0 exists to click.
        pager.layout(0, 0, 1080, 1080)
        pager.getChildAt(0).performClick()
        // An ad page opens the browser through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, act.opened().action)
    }

    @Test
    fun j16_newerServerDatabaseVersionOpensTheUpdateScreen() {
        val act = start()
        // nextStartedActivity consumes launches, so each poll drains the queue up to the first
        // update screen found, including past launches that opened() would skip.
        waitUntil { generateSequence { shadowOf(act).nextStartedActivity }.any { it.component?.className == UpdateFragment::class.java.name } }
    }

    @Test
    fun j16_sameDatabaseVersionOpensNothing() {
        // Reads the server's current database version and writes it into the local DBVer table, so
        // the startup check finds the two equal.
        val version = JSONObject(java.net.URL(Global.Variable.apiUpdateUrl + "db-version").readText()).getString("db_ver")
        AssetsDatabaseManager.get().getDatabase("Mobile.db").execSQL("update DBVer set db_ver = ?", arrayOf(version))
        val act = start()
        // Weather showing is taken as the sign that the startup loads ran. The sleep and the extra
        // idle give the version check's answer time to land before the assertion.
        waitUntil { act.home().findViewById<View>(R.id.weather_layout).visibility == View.VISIBLE }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(generateSequence { shadowOf(act).nextStartedActivity }.firstOrNull { it.component?.className == UpdateFragment::class.java.name })
    }

    private fun alertsAfterStart(switchOn: Boolean): List<Notification> {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        // A1 expires a day after SQLite's current time and A2 expired a day before it, so exactly
        // one alert is still live.
        db.execSQL("insert into Alert (id, headline, description, date_expires) values ('A1', '高溫資訊', '注意防曬', datetime('now', '+1 day'))")
        db.execSQL("insert into Alert (id, headline, description, date_expires) values ('A2', '大雨特報', '已過期', datetime('now', '-1 day'))")
        // The switch is set before start(), so the startup alert check reads it.
        Global.Variable.myPreferences.edit().putBoolean("alert_switch", switchOn).commit()
        start()
        // Exactly one alert row is marked done whether the switch is on or off. Both tests check
        // this through this helper.
        assertEquals(1, db.rawQuery("select * from Alert where isDone = 1", null).use { it.count })
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun j17_unexpiredAlertIsNotifiedWhenTheSwitchIsOn() {
        // single() throws unless exactly one notification was posted.
        val notification = alertsAfterStart(switchOn = true).single()
        assertEquals("高溫資訊", notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun j17_alertSwitchOffPostsNothing() {
        // With the switch off, no notification is posted, although the helper has still checked
        // that one row was marked done.
        assertTrue(alertsAfterStart(switchOn = false).isEmpty())
    }
}
