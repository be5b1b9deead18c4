/*
 * Drives the app's launch path under Robolectric. The splash IndexActivity hands off either to the
 * Statement terms screen or to MainActivity. The terms screen records acceptance in the shared
 * preferences, and MainActivity hosts five tabs and checks the bundled database's schema. Every
 * test begins from preferences cleared by firstUse, so first_use is absent and reads as its
 * default true. The splash and tabs helpers build real activities, and the assertions read the
 * intents those activities queued, taken from their shadows, without launching the next screen.
 */
package tw.com.nordelia.techmore.android

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tw.com.nordelia.techmore.android.fragment.FeaturedFragment
import tw.com.nordelia.techmore.android.fragment.IndexFragment
import tw.com.nordelia.techmore.android.fragment.MemberFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeatureForeignFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.PermissionManager

/** The start of the app (J01-J04): splash, terms, tab host and the schema check. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, so each access returns the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun firstUse() {
        // commit writes synchronously, so first_use is gone before any activity of the test is
        // built.
        Global.Variable.myPreferences.edit().clear().commit()
        // Registers Picasso's content provider under the authority the app's image loading
        // expects.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
    }

    /**
     * Launches the splash with a data_id extra and checks that it does not navigate at once. It
     * then runs the delayed hand-off and returns the intent the splash started.
     */
    private fun splash(): Intent {
        val splash = Robolectric.buildActivity(IndexActivity::class.java, Intent().putExtra("data_id", "7")).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        // idleFor advances the paused main looper's clock by 3 seconds and runs what falls due.
        // The splash must be finishing by then, so its delay has to stay within 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun splashOpensTheTermsOnFirstUseInChineseWithTheLaunchExtras() {
        // Under zh-rTW with cleared preferences the terms screen comes next, and the data_id "7"
        // set in splash must arrive unchanged.
        val next = splash()
        assertEquals(Statement::class.java.name, next.component!!.className)
        assertEquals("7", next.getStringExtra("data_id"))
    }

    @Test
    fun splashOpensTheTabsInOtherLanguagesAndOnceTheTermsAreAccepted() {
        // Outside zh-rTW the tabs open on first use and again once first_use is false, so in this
        // locale the terms screen is skipped either way.
        assertEquals(MainActivity::class.java.name, splash().component!!.className)
        Global.Variable.myPreferences.edit().putBoolean("first_use", false).commit()
        assertEquals(MainActivity::class.java.name, splash().component!!.className)
    }

    @Test
    fun termsAreStoredOnlyOnceTheBoxIsChecked() {
        // The title "T" is passed in to check that the terms screen forwards it to MainActivity.
        val terms = Robolectric.buildActivity(Statement::class.java, Intent().putExtra("title", "T")).setup().get()
        val submit = terms.findViewById<MaterialButton>(R.id.submit)
        // Submitting with the box unchecked must start nothing and leave first_use unset, so the
        // default true comes back.
        submit.performClick()
        assertNull(shadowOf(terms).nextStartedActivity)
        assertTrue(Global.Variable.myPreferences.getBoolean("first_use", true))

        // Once the box is checked, submitting writes first_use false and opens the tabs.
        terms.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        submit.performClick()
        assertFalse(Global.Variable.myPreferences.getBoolean("first_use", true))
        val next = shadowOf(terms).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("T", next.getStringExtra("title"))
    }

    private fun tabs(lang: String): MainActivity {
        // The lang entry of the "locale" preferences is what these tests vary to change
        // MainActivity's language. It is committed before the activity is built.
        app.getSharedPreferences("locale", 0).edit().putString("lang", lang).commit()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun tabHostSwitchesTabsAndBackReturnsToTheFirstBeforeAskingToLeave() {
        val main = tabs("en")
        val tabLayout = main.findViewById<TabLayout>(R.id.tabLayout)
        // Each tab keeps its fragment in its tag. The expected order is home, Trip, Hot, Featured,
        // Member.
        assertEquals(listOf(IndexFragment::class, TripViewPager::class, HotViewPager::class, FeaturedFragment::class, MemberFragment::class),
            (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.tag!!::class })

        // Switching tabs hides the previous fragment rather than removing it, so IndexFragment
        // still exists but is hidden.
        tabLayout.getTabAt(1)!!.select()
        val trip = tabLayout.getTabAt(1)!!.tag as TripViewPager
        assertTrue(trip.isVisible)
        assertTrue((tabLayout.getTabAt(0)!!.tag as IndexFragment).isHidden)

        // The first back press from another tab returns to tab 0 and shows no dialog. Only a back
        // press on tab 0 brings up the exit_app dialog.
        main.onBackPressed()
        assertEquals(0, tabLayout.selectedTabPosition)
        assertTrue(trip.isHidden)
        assertNull(ShadowDialog.getLatestDialog())

        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.exit_app), shadowOf(dialog).title)
    }

    @Test
    fun locationRequestsTheSystemCancelsAreDropped() {
        // permissionList is static state, so it is cleared before the activity is built; the count
        // of 1 then covers only this test's requests.
        PermissionManager.permissionList.clear()
        val main = tabs("en")
        // The Trip pages ask while the home tab's request is showing: Android cancels theirs.
        main.tabLayout.getTabAt(1)!!.select()
        // idle runs the queued work of the tab switch, including the Trip pages' requests, before
        // counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, PermissionManager.permissionList.size)
    }

    @Test
    fun otherLanguagesGetTheForeignFeaturedList() {
        // Under ko, the Featured tab at index 3 holds FeatureForeignFragment.
        assertTrue(tabs("ko").findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.tag is FeatureForeignFragment)
    }

    @Test
    fun schemaCheckUpgradesAnOlderDatabaseOnEveryStart() {
        // Strips two tables and one column from the bundled database to mimic an older schema.
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        db.execSQL("DROP TABLE MyTravel")
        db.execSQL("DROP TABLE MyTravelSchedule")
        db.execSQL("ALTER TABLE Shop DROP COLUMN gourment")
        // MainActivity is built twice, so the upgrade must run at each start and must not fail on
        // a database it has already upgraded.
        tabs("zh-tw")
        tabs("zh-tw")
        // These queries and the insert throw if the column or the tables were not restored, so
        // reaching the end is the assertion.
        db.rawQuery("SELECT gourment FROM Shop", null).close()
        db.rawQuery("SELECT travel_id FROM MyTravelSchedule", null).close()
        db.execSQL("INSERT INTO MyTravel (title, day, date) VALUES (?, 1, ?)", arrayOf("Trip", "2026-12-17"))
    }
}
