/*
 * Exercises the Trip tab's server-backed lists (news, activities, exhibitions, events and tours)
 * and the web page fragment. Each one is hosted in a BaseActivity by host(), after
 * useStandInServer points the app at the local test server. A typical path runs as follows:
 * waitUntil drives the main looper until the adapter reaches the expected count, clickRow taps a
 * row, the started intent is read from the host's shadow, and open() builds the target activity
 * from it so its title, date and HTML can be checked. Searches go through the fragment's
 * SearchView and wait again for the adapter count to settle.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.model.NewsModel

/** J23-J28: the server lists of the Trip tab, their content screens and the web pages. */
@RunWith(RobolectricTestRunner::class)
class ListScreensTest {

    /**
     * Starts the server at most once per JVM, tracked through a system property, and registers
     * Picasso's provider before every test.
     */
    @Before
    fun setUp() = useStandInServer()

    /**
     * Reads a TextView's text as a String so it compares equal to string literals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Content screens render their body with loadDataWithBaseURL, so the shadow's last data is the
     * HTML the screen built.
     */
    private fun Activity.html() = shadowOf(findViewById<WebView>(R.id.content_description)).lastLoadDataWithBaseURL.data

    /**
     * Resolves the class named in the intent's component and builds it with that same intent, so
     * the extras the list added arrive as in a real launch. A missing component throws at !!.
     */
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun newsListSearchesAndOpensTheArticleWithMediaLinksAndShare() {
        val (host, news) = host(NewsFragment.newInstance("news"))
        // The list loads asynchronously, so reaching 3 rows shows that the server list was fetched
        // and bound.
        waitUntil { news.rows().adapter?.itemCount == 3 }
        val search = news.find(R.id.search_bar) as SearchView
        // A 21-character query is refused with the search_minimun_char toast instead of filtering
        // the list.
        search.setQuery("x".repeat(21), true)
        assertEquals(host.getString(R.string.search_minimun_char), ShadowToast.getTextOfLatestToast())
        // A valid query reloads the list and narrows it to one row.
        search.setQuery("燈節", true)
        waitUntil { news.rows().adapter?.itemCount == 1 }

        news.rows().clickRow(0)
        val intent = shadowOf(host).nextStartedActivity
        // The model from the list's intent gets an extra related link and is put back into the
        // intent. This gives the article a link row to tap.
        val model = intent.getSerializableExtra("model") as NewsModel
        model.related_link.add(NewsModel.RelatedLink().apply { title = "交通"; url = "https://example.org/traffic" })
        val article = open(intent.putExtra("model", model))
        assertEquals("燈節交通管制", article.text(R.id.content_title))
        assertEquals("2025-02-10", article.text(R.id.content_date))
        assertTrue(article.html().contains("活動期間部分道路封閉"))
        assertEquals(2, article.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        article.findViewById<View>(R.id.content_link).performClick()
        // The link row opens the related link's URL as the data of the started intent.
        assertEquals("https://example.org/traffic", shadowOf(article).nextStartedActivity.dataString)
        article.findViewById<View>(R.id.btn_share).performClick()
        // Share wraps its send intent in a chooser, so the actual intent is the chooser's
        // EXTRA_INTENT, and its text is the model's source_url.
        val shared = shadowOf(article).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(model.source_url, shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun activityListOpensTheActivity() {
        val (host, activities) = host(ActivityFragment.newInstance("activity"))
        waitUntil { activities.rows().adapter?.itemCount == 2 }
        activities.rows().clickRow(0)
        val screen = open(shadowOf(host).nextStartedActivity)
        assertEquals("河濱單車日", screen.text(R.id.content_title))
        // The date line joins the start and end dates with " ~ ".
        assertEquals("2025-04-05 ~ 2025-04-06", screen.text(R.id.content_date))
        assertTrue(screen.html().contains("沿淡水河騎乘二十公里"))
    }

    @Test
    fun exhibitionListOpensTheExhibitionAndItsPlaceOnTheMap() {
        val (host, exhibitions) = host(ExhibitionFragment.newInstance("exhibition"))
        waitUntil { exhibitions.rows().adapter?.itemCount == 3 }
        exhibitions.rows().clickRow(0)
        val screen = open(shadowOf(host).nextStartedActivity)
        assertEquals("宋代書畫特展", screen.text(R.id.content_title))
        // The location row opens MapFragment with the coordinates joined into one "lat,lng" point
        // string.
        screen.findViewById<View>(R.id.content_location_info_layout).performClick()
        val map = shadowOf(screen).nextStartedActivity
        assertEquals(MapFragment::class.java.name, map.component!!.className)
        assertEquals("25.1024,121.5485", map.getStringExtra("point"))
    }

    @Test
    fun exhibitionWithAnAddressButNoCoordinatesOpensNoMap() {
        // An address alone, without latitude or longitude, must not open a map when tapped.
        val model = ExhibitionModel().apply { title = "t"; address = "臺北市" }
        val screen = Robolectric.buildActivity(ExhibitionContentFragment::class.java,
            Intent(app, ExhibitionContentFragment::class.java).putExtra("model", model)).setup().get()
        screen.findViewById<View>(R.id.content_location_info_layout).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    /** The colour at the top of the list when the row at position is scrolled to the top. */
    private fun RecyclerView.topColourAt(position: Int): Int {
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        // Measures and lays out at exactly 1080 by 100 px, which gives the list a fixed viewport
        // without an attached window.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 100)
        val bitmap = Bitmap.createBitmap(1080, 100, Bitmap.Config.ARGB_8888)
        // Drawing the whole RecyclerView includes its item decorations, so a header drawn over the
        // rows shows in the bitmap.
        draw(Canvas(bitmap))
        // Samples the horizontal centre, 2 px below the top edge, where a sticky header would
        // cover the row.
        return bitmap.getPixel(540, 2)
    }

    @Test
    fun eventListHasQuarterHeadersStickyOverTheRowsAndSearch() {
        val (host, events) = host(EventFragment.newInstance("event"))
        // Headers are adapter items too: position 0 is the first quarter's header and position 1
        // the first event.
        waitUntil { events.rows().adapter?.itemCount == 8 }
        val rows = events.rows()
        val header = app.getColor(R.color.colorPrimary)
        // With event row 1 scrolled to the top, the top pixel is colorPrimary, so the quarter
        // header stays drawn over the rows.
        assertEquals(header, rows.topColourAt(1))
        rows.clickRow(0)
        assertEquals("1月-3月", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text)
        rows.clickRow(1)
        assertEquals("臺北燈節", open(shadowOf(host).nextStartedActivity).text(R.id.content_title))

        (events.find(R.id.search_bar) as SearchView).setQuery("龍舟", true)
        // After filtering, 5 items remain, and at position 2 the header colour still covers the
        // top.
        waitUntil { rows.adapter?.itemCount == 5 }
        assertEquals(header, rows.topColourAt(2))
        rows.clickRow(2)
        val boat = open(shadowOf(host).nextStartedActivity)
        boat.findViewById<View>(R.id.content_location_info_layout).performClick()
        assertEquals("25.0760,121.5360", shadowOf(boat).nextStartedActivity.getStringExtra("point"))
    }

    @Test
    fun tourListOpensTheTour() {
        val (host, tours) = host(TourFragment.newInstance("tour"))
        waitUntil { tours.rows().adapter?.itemCount == 2 }
        tours.rows().clickRow(0)
        val screen = open(shadowOf(host).nextStartedActivity)
        assertTrue(screen.html().contains("萬華到大稻埕的半日遊"))
    }

    @Test
    fun foodPageLoadsItsUrlCallsTelLinksAndOpensOtherLinksInTheBrowser() {
        // CALL_PHONE is granted so that the tel: path can start its intent after the confirmation
        // dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)
        val (host, page) = host(WebFragment.newInstance("food", "https://example.org/tasterguide?print=1"))
        val web = shadowOf(page.find(R.id.webview) as WebView)
        assertEquals("https://example.org/tasterguide?print=1", web.lastLoadedUrl)
        // Calling the WebViewClient directly tests its link routing: an https link is handed to an
        // outside activity as the intent's data.
        web.webViewClient.shouldOverrideUrlLoading(page.find(R.id.webview) as WebView, "https://example.org/shop")
        assertEquals("https://example.org/shop", shadowOf(host).nextStartedActivity.dataString)
        // A tel: link first shows a dialog, and its positive button starts the intent with the
        // tel: URI.
        web.webViewClient.shouldOverrideUrlLoading(page.find(R.id.webview) as WebView, "tel:0223456789")
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("tel:0223456789", shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun foodPageLoadsItsUrlAgainWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(R.id.content_frame, WebFragment.newInstance("food", "https://example.org/tasterguide?print=1")).commitNow()
        // recreate destroys and rebuilds the activity. The fragment manager restores WebFragment,
        // and its new WebView must load the same URL again.
        screen.recreate()
        val page = screen.get().supportFragmentManager.findFragmentById(R.id.content_frame)!!
        assertEquals("https://example.org/tasterguide?print=1", shadowOf(page.find(R.id.webview) as WebView).lastLoadedUrl)
    }
}
