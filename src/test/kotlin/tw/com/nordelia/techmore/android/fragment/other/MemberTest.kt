/*
 * Tests the Member tab and the screens it leads to: favorites, visit history, notification and
 * push logs, language choice, alerts and the data update. Each runs under Robolectric against
 * Mobile.db and the server that useStandInServer sets up. Tests seed rows with SQL and start a
 * screen with start. They then force a layout with row, so a RecyclerView row can be read or
 * clicked, and take the intents it started with opened. memberTab writes the server's version into
 * DBVer so the tab host starts with its data marked current, then drains every intent that start
 * queued.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.MemberFragment
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.app
import tw.com.nordelia.techmore.android.fragment.find.clickRow
import tw.com.nordelia.techmore.android.fragment.find.find
import tw.com.nordelia.techmore.android.fragment.find.useStandInServer
import tw.com.nordelia.techmore.android.fragment.find.waitUntil
import tw.com.nordelia.techmore.android.fragment.other.my_travel.MyTravelFragment
import tw.com.nordelia.techmore.android.fragment.trigger.GeofencingContentFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopListTriggerFragment
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

/** The Member tab (J06, J39-J44) and the data update it opens (J45). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class MemberTest {
    private val db get() = AssetsDatabaseManager.get().getDatabase("Mobile.db")
    /**
     * Local time in the same layout as the literal timestamps the tests insert.
     */
    private val now get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    @Before
    fun setUp() = useStandInServer()

    /**
     * setup() takes the activity through create and resume; the default intent carries no extras.
     */
    private inline fun <reified A : Activity> start(intent: Intent = Intent(app, A::class.java)): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    /**
     * Each call consumes one intent from the activity's started queue; null once the queue is
     * empty.
     */
    private fun Activity.opened(): Intent? = shadowOf(this).nextStartedActivity

    private fun Activity.rows() = findViewById<RecyclerView>(R.id.recyclerview)

    /**
     * Measures and lays the list out at a fixed 1080 x 4000 px so the holder at the position
     * exists. For a row outside that height the lookup gives null and !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun count(sql: String) = db.rawQuery(sql, null).use { it.count }

    /**
     * Clicks the positive button of the most recent dialog, then runs the main looper so the
     * click's work finishes before the next check.
     */
    private fun ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the tab host in the language as the app does (its data already current) and shows the Member tab, the last one. */
    private fun memberTab(lang: String = "zh-tw"): Pair<MainActivity, MemberFragment> {
        // The language is stored before MainActivity is built, so the tab host starts in it.
        app.getSharedPreferences("locale", 0).edit().putString("lang", lang).commit()
        // Both version columns get the version the server reports at db-version.
        db.execSQL("update DBVer set db_ver = ?, db_ver_en = ?", arrayOf(serverVersion(), serverVersion()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Member is the last tab, so its index is tabCount - 1.
        val tab = main.tabLayout.getTabAt(main.tabLayout.tabCount - 1)!!
        tab.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every intent the start queued, so later opened() calls see only what a test's
        // click starts.
        while (main.opened() != null) continue
        return main to tab.tag as MemberFragment
    }

    @Test
    fun j44_memberEntriesOpenTheirScreensAndIntents() {
        val (act, member) = memberTab()
        // The intent is taken from the host activity's queue, where the tab's entries start their
        // screens.
        fun open(id: Int): Intent = member.find(id).performClick().let { act.opened()!! }
        mapOf(R.id.favorite to FavoriteFragment::class.java, R.id.my_tour to MyTravelFragment::class.java, R.id.history to HistoryFragment::class.java,
            R.id.notification_history to NotificationHistory::class.java, R.id.fcm_notification_history to FCMHistory::class.java,
            R.id.language to LanguageFragment::class.java, R.id.update to UpdateFragment::class.java, R.id.about to AboutFragment::class.java)
            .forEach { (entry, screen) -> assertEquals(screen.name, open(entry).component!!.className) }
        assertEquals(Intent.ACTION_SEND, open(R.id.share).action)
        // Rating opens the market page for this app's own package.
        assertEquals("market://details?id=" + act.packageName, open(R.id.score).dataString)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, open(R.id.notification_setting).action)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, open(R.id.location_setting).action)
        // About and the QR share screen, started directly, show their titles in the navigation
        // bar.
        assertEquals(app.getString(R.string.about_travel_taipei), start<AboutFragment>().findViewById<TextView>(R.id.nav_title).text)
        assertEquals(app.getString(R.string.share_app), start<QRCodeShareFragment>().findViewById<TextView>(R.id.nav_title).text)
    }

    @Test
    fun otherLanguagesHideTheZhTwOnlyMemberEntries() {
        val (_, member) = memberTab("en")
        listOf(R.id.notification_history, R.id.fcm_notification_history, R.id.alert_notification_switch_layout, R.id.my_tour)
            .forEach { assertEquals(View.GONE, member.find(it).visibility) }
    }

    @Test
    fun j06_pickedLanguageIsStoredAndTheAppRestartsInIt() {
        // Row 1 picks 'en' and row 6 'zh-cn'. Each click stores the tag and restarts MainActivity
        // in a cleared new task.
        for ((row, lang) in listOf(1 to "en", 6 to "zh-cn")) {
            val screen = start<LanguageFragment>()
            screen.rows().clickRow(row)
            val restart = screen.opened()!!
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
            // The restarted screens read the stored tag back: the language resource follows it and the pick is highlighted.
            val again = start<LanguageFragment>()
            // R.string.language now resolves to the stored tag, so the resources follow the pick.
            assertEquals(lang, again.getString(R.string.language))
            // The picked row's title is drawn in the selected-language colour.
            val title = again.rows().row(row).findViewById<TextView>(R.id.language_title)
            assertEquals(again.getColor(R.color.language_list_select), title.currentTextColor)
        }
    }

    @Test
    fun j39_favoriteMadeOnADetailScreenIsListedOpensAgainAndCanBeRemoved() {
        val scenic = ScenicModel().get(app, 101, "zh-tw")!!
        val detail = start<ScenicContentFragment>(Intent(app, ScenicContentFragment::class.java).putExtra("model", scenic))
        detail.findViewById<CheckBox>(R.id.btn_favorite).performClick()

        val favorites = start<FavoriteFragment>()
        // The favorite made on the detail screen is the only one, so it is row 0.
        val row = favorites.rows().row(0)
        assertEquals("艋舺龍山寺", row.findViewById<TextView>(R.id.title).text)
        row.performClick()
        val opened = favorites.opened()!!
        assertEquals(ScenicContentFragment::class.java.name, opened.component!!.className)
        assertEquals(101, (opened.getSerializableExtra("model") as ScenicModel).data_id)
        // Unticking in the list deletes the favorite, leaving the table empty.
        row.findViewById<CheckBox>(R.id.favorite).performClick()
        assertEquals(0, count("select * from Favorites"))
    }

    @Test
    fun foodFavoriteAndVisitShowTheShopsTripadvisorRating() {
        // Food rows are shops: their rating is kept under 'Shop'.
        db.execSQL("update Tripadvisor set rating_image_url = ? where data_id = 202 and table_name = 'Shop'", arrayOf(System.getProperty("techmore.server") + "/image/rate.png"))
        // The favorite and the visit are stored under 'Food', while the rating row updated above
        // is under 'Shop'.
        db.execSQL("insert into Favorites (data_id, table_name) values (202, 'Food')")
        db.execSQL("insert into History (data_id, table_name, created_time) values (202, 'Food', ?)", arrayOf(now))
        // In both lists the row shows the rating section, and its link text is built with 2 as the
        // number.
        for (row in listOf(start<FavoriteFragment>().rows().row(0), start<HistoryFragment>().rows().row(0))) {
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tripadvisor_layout).visibility)
            assertEquals(app.getString(R.string.tripadvisor_link, 2), row.findViewById<TextView>(R.id.link).text)
        }
    }

    @Test
    fun j40_visitIsListedOpensAgainAndClearEmptiesTheHistory() {
        // Only starting the detail records the visit that the history then lists.
        start<ScenicContentFragment>(Intent(app, ScenicContentFragment::class.java).putExtra("model", ScenicModel().get(app, 102, "zh-tw")))
        val history = start<HistoryFragment>()
        val row = history.rows().row(0)
        assertEquals("國立故宮博物院", row.findViewById<TextView>(R.id.title).text)
        row.performClick()
        assertEquals(102, (history.opened()!!.getSerializableExtra("model") as ScenicModel).data_id)

        // Clear asks for confirmation; once ok() confirms, History is empty and the not-found
        // layout shows.
        history.findViewById<View>(R.id.clear).performClick()
        ok()
        assertEquals(0, count("select * from History"))
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.not_found_layout).visibility)
    }

    /** Logs pushes of (content id, template), newest first, opens the history screen and taps each row: the screens opened. */
    private inline fun <reified A : Activity> tapAll(sql: String, pushes: List<Pair<Int, Int>>): List<Intent> {
        // Push i is dated day 9 - i, so the first pair is the newest and lands in row 0. Its name
        // is "c" followed by the content id.
        pushes.forEachIndexed { i, (content, template) -> db.execSQL(sql, arrayOf<Any>(content, "c$content", "2024-01-0${9 - i} 10:00:00", template)) }
        val screen = start<A>()
        return pushes.indices.map { i ->
            screen.rows().row(i).performClick()
            var opened: Intent? = null
            // The content opens after background work, so the loop polls. also keeps the intent it
            // took, because nextStartedActivity consumes it.
            waitUntil { shadowOf(screen).nextStartedActivity?.also { opened = it } != null }
            opened!!
        }
    }

    @Test
    fun j41_notificationHistoryMarksReadAndOpensTheContentOfItsTemplate() {
        // Template 8 opens the scenic trigger screen with scenic 101, and template 2 opens the
        // geofencing content.
        val opened = tapAll<NotificationHistory>("insert into NotificationLog (content_id, name, isCheck, trigged_time, template_id, lang) " +
            "values (?, ?, 0, ?, ?, 'zh-tw')", listOf(2004 to 8, 2001 to 2))
        // Tapping every row leaves no unread log entry.
        assertEquals(0, count("select * from NotificationLog where isCheck = 0"))
        assertEquals(ScenicTriggerFragment::class.java.name, opened[0].component!!.className)
        assertEquals(101, (opened[0].getSerializableExtra("model") as ScenicModel).data_id)
        assertEquals(GeofencingContentFragment::class.java.name, opened[1].component!!.className)
    }

    @Test
    fun j42_pushHistoryMarksReadAndOpensTheContentOfItsTemplate() {
        // Template 5 opens the scenic list trigger with two places, and template 6 opens the shop
        // list trigger.
        val opened = tapAll<FCMHistory>("insert into FCMLog (content_id, name, isCheck, isClear, trigged_time, template_id, lang) " +
            "values (?, ?, 0, 0, ?, ?, 'zh-tw')", listOf(2002 to 5, 2003 to 6))
        assertEquals(0, count("select * from FCMLog where isCheck = 0"))
        assertEquals(ScenicListTriggerFragment::class.java.name, opened[0].component!!.className)
        assertEquals(2, (opened[0].getSerializableExtra("model") as List<*>).size)
        assertEquals(ShopListTriggerFragment::class.java.name, opened[1].component!!.className)
    }

    @Test
    fun j43_alertListAsksForTheSwitchAndItsAlertIsMarkedRead() {
        // One alert expires a day from now and one expired a day ago; only the live one is listed.
        db.execSQL("insert into Alert (id, headline, description, date_created, isCheck, date_expires) values ('A1', '豪雨特報', '山區注意', ?, 0, datetime('now', '+1 day'))", arrayOf(now))
        db.execSQL("insert into Alert (id, headline, description, date_created, isCheck, date_expires) values ('A0', '過期', '', ?, 0, datetime('now', '-1 day'))", arrayOf(now))
        // The controller is kept so the list can be paused, stopped and brought back later.
        val list = Robolectric.buildActivity(AlertFragment::class.java).setup()
        val alerts = list.get()
        // On start the list asks to turn alerts on; confirming stores alert_switch as true.
        ok()
        assertTrue(Global.Variable.myPreferences.getBoolean("alert_switch", false))
        assertEquals(1, alerts.rows().adapter!!.itemCount)
        alerts.rows().row(0).performClick()
        // Pausing and stopping the list mirrors leaving it for the content screen, so the restart
        // and resume below redraw it.
        list.pause().stop()
        // The content screen starts with the very intent the row click produced, which marks that
        // alert read.
        val content = start<AlertContentFragment>(alerts.opened()!!)
        assertEquals("豪雨特報", content.findViewById<TextView>(R.id.alert_content_title).text)
        assertEquals(1, count("select * from Alert where id = 'A1' and isCheck = 1"))
        // Back on the list, the alert just read is drawn as read.
        list.restart().resume()
        // After the restart the row's icon carries the read colour filter; the check compares the
        // filter's colour and mode.
        assertEquals(PorterDuffColorFilter(app.getColor(R.color.colorContentIcon), PorterDuff.Mode.SRC_ATOP),
            alerts.rows().row(0).findViewById<ImageView>(R.id.icon).colorFilter)

        // The Member tab shows the switch as stored and turns it off.
        val switch = memberTab().second.find(R.id.alert_notification_switch) as Switch
        assertTrue(switch.isChecked)
        // Clicking turns the switch off and stores false. Reading with default true means a
        // missing key also fails the check.
        switch.performClick()
        assertFalse(Global.Variable.myPreferences.getBoolean("alert_switch", true))
    }

    /**
     * Fetches db_ver from the server's db-version JSON on each call, so tests compare against what
     * the server reports rather than a fixed value.
     */
    private fun serverVersion() = JSONObject(java.net.URL(Global.Variable.apiUpdateUrl + "db-version").readText()).getString("db_ver")

    /**
     * The update screen finishes itself when done, so isFinishing marks the end of the update.
     */
    private fun runUpdate(): UpdateFragment = start<UpdateFragment>().also { update -> waitUntil { update.isFinishing } }

    @Test
    fun j45_updateFillsScenicShopAndCategoriesAndStoresTheVersion() {
        // The version label reads "V 1.0.0". The update then adds scenic 104, shop 204 with its
        // thumbnail, a rating row for scenic 102, and categories.
        assertEquals("V 1.0.0", runUpdate().findViewById<TextView>(R.id.update_vision).text)
        assertEquals(1, count("select * from Scenic where data_id = 104 and language = 'zh-tw'"))
        assertEquals(1, count("select * from Shop where data_id = 204 and language = 'zh-tw'"))
        assertEquals(1, count("select * from Images where data_id = 204 and table_name = 'Shop' and key = 'thumbnail'"))
        assertEquals(1, count("select * from Tripadvisor where data_id = 102 and table_name = 'Scenic'"))
        assertTrue(count("select * from Categories") > 1)
        // The stored version afterwards equals the server's.
        assertEquals(serverVersion(), db.rawQuery("select db_ver from DBVer", null).use { it.moveToFirst(); it.getString(0) })

        // A second run finds the versions equal and shows the already-up-to-date toast.
        start<UpdateFragment>()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.update_is_new_ver) }
    }

    @Test
    fun updateKeepsAResponseOfExactlyOneRecord() {
        // Only the records modified after the newest local date come back: one scenic and one shop.
        db.execSQL("update Scenic set date_modified = '2024-05-02 09:00:00' where data_id = 102")
        db.execSQL("update Shop set date_modified = '2024-05-02 10:00:00' where data_id = 202")
        runUpdate()
        // A reply holding a single record per table is still stored: 104 and 204 are present, as
        // after a full update.
        assertEquals(1, count("select * from Scenic where data_id = 104 and language = 'zh-tw'"))
        assertEquals(1, count("select * from Shop where data_id = 204 and language = 'zh-tw'"))
    }
}
