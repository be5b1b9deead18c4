/*
 * Robolectric tests for the Hot tab's pages (recommended tours, most visited) and for the Featured
 * tab in Chinese and in a foreign language. They reuse HomeTest's server and helpers. Each
 * launched screen is built by hand from the intent that opened() returns, so a tour test chains
 * the tour list, then one tour, then the trip editor. hotPage() lays out the Hot pager so its page
 * fragments have views, list() waits until a list has rows, and search() submits a query the same
 * way pressing search would.
 */
package tw.com.nordelia.techmore.android

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import tw.com.nordelia.techmore.android.HomeTest.Companion.filled
import tw.com.nordelia.techmore.android.HomeTest.Companion.opened
import tw.com.nordelia.techmore.android.HomeTest.Companion.row
import tw.com.nordelia.techmore.android.HomeTest.Companion.start
import tw.com.nordelia.techmore.android.HomeTest.Companion.waitUntil
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeatureForeignFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeaturedContentFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeaturedDetailFragment
import tw.com.nordelia.techmore.android.fragment.hot.RecommendTourContentFragment
import tw.com.nordelia.techmore.android.fragment.hot.RecommendTourFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.other.my_travel.MyTravelEditFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

/** The Hot tab (recommended tours, most visited) and the Featured tab (J35-J38). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class HotTest {
    /**
     * Delegates to HomeTest so that only one server runs for both classes.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun server() = HomeTest.server()
    }

    @Before
    fun setUp() {
        // Same Picasso provider registration as in HomeTest, repeated before every test.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
    }

    /** Selects a tab and returns its fragment. */
    private fun MainActivity.tab(position: Int): BaseFragment {
        // Selecting the tab makes MainActivity switch to it. The tab's tag holds its fragment.
        tabLayout.getTabAt(position)!!.select()
        return tabLayout.getTabAt(position)!!.tag as BaseFragment
    }

    private fun MainActivity.hotPage(name: String): View {
        val hot = tab(2) as HotViewPager
        // Laying the pager out makes it create its pages.
        hot.requireView().apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Looks up the page's index by name and takes that fragment's view. An unknown name fails
        // at the !!.
        return hot.fragmentGroup[hot.fragmentIndexMap[name]!!].requireView()
    }

    /**
     * These screens share the id R.id.recyclerview for their main list.
     */
    private fun list(view: View) = view.findViewById<RecyclerView>(R.id.recyclerview).also { waitUntil { it.filled() } }

    /**
     * Passing true submits the query, which fires the search view's submit listener and not only
     * its text change.
     */
    private fun search(view: View, query: String) = view.findViewById<SearchView>(R.id.search_bar).setQuery(query, true)

    @Test
    fun j35_recommendedTourOpensWithItsStopsAndMapAndEditsIntoATrip() {
        val act = start()
        act.hotPage("RecommendTour").findViewById<View>(R.id.recommend_tour_1d).performClick()
        val tours = Robolectric.buildActivity(RecommendTourFragment::class.java, act.opened()).setup().get()
        // android.R.id.content is the started activity's root content view, which holds the list.
        list(tours.findViewById(android.R.id.content)).row(0).performClick()
        val tour = Robolectric.buildActivity(RecommendTourContentFragment::class.java, tours.opened()).setup().get()

        val days = tour.findViewById<LinearLayout>(R.id.daylist_layout)
        // Reads titles from child 1 onward, so the layout's first child is left out of the stops.
        val stops = (1 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.tour_daylist_title).text.toString() }
        assertEquals(listOf("艋舺龍山寺", "國立故宮博物院", "寧夏夜市小吃"), stops)
        // The map shows one marker per stop and a single line joining them.
        waitUntil { tour.map.markers.size == 3 && tour.map.polylines.size == 1 }
        // Child 3 is the third stop, and its model is the shop with data_id 202.
        days.getChildAt(3).performClick()
        assertEquals(202, (tour.opened().getSerializableExtra("model") as ShopModel).data_id)

        tour.findViewById<View>(R.id.btn_edit).performClick()
        // Confirms the edit dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so the work posted after the confirmation runs and the editor launch is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val edit = tour.opened()
        assertEquals(MyTravelEditFragment::class.java.name, edit.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val schedule = edit.getSerializableExtra("schedule") as ArrayList<MyTravelModel.Schedule>
        // The schedule's Content items keep the stops' names in tour order.
        assertEquals(stops, schedule.filter { it.type == MyTravelModel.ItemType.Content }.map { it.name })
    }

    @Test
    fun j35_aStopMissingFromTheLocalTablesEditsInWithoutItsName() {
        // Builds the tour list directly with a "day" extra, without starting MainActivity.
        val tours = Robolectric.buildActivity(RecommendTourFragment::class.java, Intent().putExtra("day", 1)).setup().get()
        list(tours.findViewById(android.R.id.content)).row(0).performClick()
        val tour = Robolectric.buildActivity(RecommendTourContentFragment::class.java, tours.opened()).setup().get()
        // The shop row is deleted after the tour opened but before the edit, so only the editor's
        // lookup misses it.
        AssetsDatabaseManager.get().getDatabase("Mobile.db").delete("Shop", "data_id = ?", arrayOf("202"))
        tour.findViewById<View>(R.id.btn_edit).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val schedule = tour.opened().getSerializableExtra("schedule") as ArrayList<MyTravelModel.Schedule>
        // The missing stop still gets a schedule item, but its name is empty; the other two keep
        // theirs.
        assertEquals(listOf("艋舺龍山寺", "國立故宮博物院", ""), schedule.filter { it.type == MyTravelModel.ItemType.Content }.map { it.name })
    }

    @Test
    fun j35_recommendedTourSearchNarrowsTheList() {
        val tours = Robolectric.buildActivity(RecommendTourFragment::class.java, Intent().putExtra("day", 2)).setup().get()
        val content = tours.findViewById<View>(android.R.id.content)
        val rows = list(content)
        search(content, "沒有這個行程")
        // A query that matches nothing empties the list.
        waitUntil { rows.adapter!!.itemCount == 0 }
        search(content, "")
        // An empty query restores the full list.
        waitUntil { rows.filled() }
        // The & in this query is matched as plain text, and the query matches no tour, so the list
        // empties.
        search(content, "城市&夜市") // the & is part of the words sought
        waitUntil { rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun j36_mostVisitedListOpensItsPage() {
        val act = start()
        val row = list(act.hotPage("Visit")).row(0)
        row.performClick()
        val page = act.opened()
        assertEquals(WebContentFragment::class.java.name, page.component!!.className)
        assertEquals(row.findViewById<TextView>(R.id.title).text.toString(), page.getStringExtra("title"))
    }

    @Test
    fun j37_featuredIssuesPageOnScrollSearchOpenAnIssueThenAnArticleWhoseShareSendsItsLink() {
        val act = start()
        val featured = act.tab(3).requireView()
        val issues = list(featured)
        // Scrolling to the last loaded row triggers the next page's load, which brings the count
        // to 11.
        issues.smoothScrollToPosition(9) // the end of the first page loads the next
        waitUntil { issues.adapter!!.itemCount == 11 }
        search(featured, "春季")
        // The search narrows the issues to one.
        waitUntil { issues.adapter!!.itemCount == 1 }
        issues.row(0).performClick()
        val issue = Robolectric.buildActivity(FeaturedContentFragment::class.java, act.opened()).setup().get()
        // The issue's main layout is shown once its content has loaded.
        waitUntil { issue.findViewById<View>(R.id.main_layout).visibility == View.VISIBLE }
        issue.findViewById<View>(R.id.cover_layout).performClick()
        // The cover opens the issue's page through the "url" extra. Only the path suffix is
        // checked.
        assertTrue(issue.opened().getStringExtra("url")!!.endsWith("/pictorial/detail/2?print=1"))

        issue.findViewById<RecyclerView>(R.id.recyclerview).row(0).performClick()
        val article = Robolectric.buildActivity(FeaturedDetailFragment::class.java, issue.opened()).setup().get()
        waitUntil { article.findViewById<View>(R.id.main_layout).visibility == View.VISIBLE }
        assertEquals("陽明山花季", article.findViewById<TextView>(R.id.content_title).text.toString())
        article.findViewById<View>(R.id.btn_share).performClick()
        // Sharing opens a chooser, and the intent to be shared is wrapped in its EXTRA_INTENT.
        val share = article.opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("featured"))
    }

    @Test
    fun j38_foreignFeaturedTabListsSearchesAndOpensArticles() {
        // In Korean, tab 3 holds FeatureForeignFragment instead of the Chinese featured list.
        val act = start("ko")
        val foreign = act.tab(3)
        assertTrue(foreign is FeatureForeignFragment)
        val articles = list(foreign.requireView())
        assertEquals(3, articles.adapter!!.itemCount)
        search(foreign.requireView(), "Beitou")
        // The search narrows the three articles to one.
        waitUntil { articles.adapter!!.itemCount == 1 }
        articles.row(0).performClick()
        val article = act.opened()
        assertEquals(FeaturedDetailFragment::class.java.name, article.component!!.className)
        assertEquals("Strolling in Beitou", article.getStringExtra("nav_title"))
    }
}
