/*
 * Shows the detail screen for one event passed in through the launching Intent under "model". It
 * sends an analytics event with the title, then fills a media pager, title, date range, HTML
 * description, address row and related-link list from that model. All the work happens once in
 * onCreate, and each section is shown or hidden depending on whether the model has data for it.
 * The content layout is set before any findViewById call, and the share button is looked up only
 * after initToolBar has run. The address row can open the map screen, and each related link opens
 * in a browser.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.viewpagerindicator.CirclePageIndicator
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageVideoViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.model.EventModel
import tw.com.nordelia.techmore.android.model.PhotoViewModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class EventContentFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing or holds another type, this cast throws and the screen fails to
        // open.
        val model = intent.getSerializableExtra("model") as EventModel

        val params = HashMap<String, Any>()
        params["title"] = model.title

        sendFireBaseTracker("活動年曆", params)

        setActivityContentView(R.layout.event_content)
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share, model.title)


        val btn_share = findViewById<ImageButton>(R.id.btn_share)
        btn_share.setOnClickListener {
            // The shared link is built from the model's language and article id, so both must be
            // filled for it to point at this event.
            shareTo(model.title
                    , "https://www.travel-portal.example/" + model.lang + "/event-calendar/details/" + model.article_id)
        }

        // The media area shows the videos and images; with neither, it is hidden.
        if (model.images.isNotEmpty() || model.film.isNotEmpty()) {

            // Videos are added before images, so the pager opens on the first video when there is
            // one; one film and two images give the pages video, image, image.
            val viewList = ArrayList<PhotoViewModel>()
            model.film.forEach { f ->
                viewList.add(PhotoViewModel(PhotoViewModel.Type.VIDEO, f))
            }
            model.images.forEach { i ->
                viewList.add(PhotoViewModel(PhotoViewModel.Type.IMAGE, i))
            }

            val viewPager = this.findViewById<ViewPager>(R.id.content_image_page)
            // After this line the pager carries R.id.pager, and a later lookup by
            // content_image_page would not find it.
            viewPager.id = R.id.pager

            val adapter = ImageVideoViewPagerAdapter(this, viewList)



            viewPager.adapter = adapter

            val indicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            // The indicator is bound only after the adapter has been set, so it can read the page
            // count when it is bound.
            indicator.setViewPager(viewPager)
            indicator.setSnap(true)
            viewPager.currentItem = 0

        } else {

            findViewById<FrameLayout>(R.id.content_img_layout).visibility = View.GONE

        }

        val contentTitle = findViewById<TextView>(R.id.content_title)
        contentTitle.text = model.title
        val contentDate = findViewById<TextView>(R.id.content_date)
        // Both dates are joined as they are stored, giving text such as "2020-01-01 ~ 2020-01-05".
        contentDate.text = model.date_begin + " ~ " + model.date_end


        findViewById<WebView>(R.id.content_description).setWebChromeClient(WebChromeClient())
        // TEXT_AUTOSIZING needs API 19 (KITKAT), so older devices fall back to NORMAL.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.content_description).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        } else {
            findViewById<WebView>(R.id.content_description).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        }

        // With a null base URL, the description is shown as UTF-8 HTML after formatHtmlData has
        // processed it.
        findViewById<WebView>(R.id.content_description).loadDataWithBaseURL(null, formatHtmlData(model.description)
                , "text/html; charset=utf-8", "utf-8", null)
        findViewById<WebView>(R.id.content_description).getSettings().setLoadWithOverviewMode(false)
        findViewById<WebView>(R.id.content_description).getSettings().setUseWideViewPort(false)
        findViewById<WebView>(R.id.content_description).getSettings().setDomStorageEnabled(true)

        if (!model.hide_address) {
            // For "zh-tw" the township comes first with no separator; other languages show the
            // address, a comma, then the township.
            findViewById<TextView>(R.id.content_location_info).setText(
                    if (getString(R.string.language) == "zh-tw") model.address_township + model.address
                    else model.address + ", " + model.address_township
            )

            // The map link is only wired when the latitude is non-empty; otherwise the row shows
            // the text but does nothing on tap.
            if (model.coordinate_nlat.length > 0) {
                findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener {
                    val intent = Intent(this@EventContentFragment, MapFragment::class.java)
                    intent.putExtra("nav_title", resources.getString(R.string.event_loction_title))
                    intent.putExtra("title", model.title)
                    intent.putExtra("subtitle", model.address)
                    intent.putExtra("category", "1")
                    // The first image is passed only when the event has images, so the map screen
                    // must cope with no "img_url" extra.
                    if (model.images.size > 0) {
                        intent.putExtra("img_url", model.images.get(0))
                    }
                    // The point is sent as "latitude,longitude" in one string.
                    intent.putExtra("point", model.coordinate_nlat + "," + model.coordinate_elong)
                    this@EventContentFragment.startActivity(intent)
                }
            }

        } else {
            findViewById<LinearLayout>(R.id.content_location_info_layout).visibility = View.GONE
        }


        if (model.related_link.isNotEmpty()) {

            val layout = findViewById<LinearLayout>(R.id.content_link_layout)
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            model.related_link.forEach { link ->

                val v = inflater.inflate(R.layout.news_content_link_item, null, false)
                val root = v.findViewById<LinearLayout>(R.id.content_link)
                val text = v.findViewById<TextView>(R.id.content_link_text)
                // A link with an empty title shows its URL instead.
                text.text = if (link.title.length > 0) link.title else link.url

                root.setOnClickListener {
                    openBrowser(this@EventContentFragment, link.url)
                }

                layout.addView(v)
            }
        } else {
            // With no related links, the whole link area is hidden rather than left empty.
            findViewById<LinearLayout>(R.id.content_link_area).visibility = View.GONE
        }

    }
}
