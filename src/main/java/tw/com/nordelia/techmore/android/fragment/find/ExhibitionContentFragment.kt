/*
 * Shows the details of one exhibition as an activity screen, built from an ExhibitionModel passed
 * in the launching intent. onCreate logs an analytics event, sets the layout and toolbar, and then
 * fills each section from the model in a fixed order: the image pager, title and dates, HTML
 * description, address with an optional map link, and related links. A section with no data is
 * hidden instead of being left empty.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.Context
import android.content.Intent
import android.os.Build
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
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ExhibitionContentFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher must put a serializable ExhibitionModel under the "model" key; if that
        // extra is absent, the null result fails this non-null cast and creation throws.
        val model = intent.getSerializableExtra("model") as ExhibitionModel
        val parameter: HashMap<String, Any?> = HashMap<String, Any?>()
        parameter["title"] = model.title
        sendFireBaseTracker("藝文展覽", parameter)
        // The layout has to be set before any of the findViewById lookups below, or those lookups
        // find nothing.
        setActivityContentView(R.layout.event_content)
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share,
                model.title)

        val btnShare: ImageButton = findViewById(R.id.btn_share)
        btnShare.setOnClickListener {
            // The share link is built from the model's language and article id, so an empty field
            // yields a malformed path instead of an error.
            shareTo(model.title, "https://www.travel.taipei/" + model.lang +
                    "/activity/details/" + model.article_id)
        }

        if(model.images.isNotEmpty()) {
            val contentImagePage = findViewById<ViewPager>(R.id.content_image_page)
            // After this reassignment the pager can no longer be found by content_image_page, so
            // any later lookup must use R.id.pager.
            contentImagePage.id = R.id.pager
            contentImagePage.adapter = ImageViewPagerAdapter(this, model.images)
            val indicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            indicator.setViewPager(contentImagePage)
            indicator.setSnap(true)
            contentImagePage.currentItem = 0
        } else {
            val contentImgLayout = findViewById<FrameLayout>(R.id.content_img_layout)
            contentImgLayout.visibility = View.GONE
        }
        val contentTitle = findViewById<TextView>(R.id.content_title)
        contentTitle.text = model.title
        val contentDate = findViewById<TextView>(R.id.content_date)
        // Both dates are joined unchanged in the form "begin ~ end", without any date formatting.
        contentDate.text = model.date_begin + " ~ " + model.date_end

        val content_description = findViewById<WebView>(R.id.content_description)

        content_description.webChromeClient = WebChromeClient()
        // TEXT_AUTOSIZING exists only from KitKat on, so older devices fall back to NORMAL layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.content_description).settings.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            findViewById<WebView>(R.id.content_description).settings.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.NORMAL
        }
        val html: String = model.description
        val formatHtml: String = formatHtmlData(html)
        // A null base URL means relative links in the description have no base to resolve against;
        // the formatted text is declared as UTF-8 HTML.
        findViewById<WebView>(R.id.content_description).loadDataWithBaseURL(null, formatHtml, "text/html; charset=utf-8", "utf-8", null)

        findViewById<WebView>(R.id.content_description).settings.loadWithOverviewMode = false
        findViewById<WebView>(R.id.content_description).settings.useWideViewPort = false
        findViewById<WebView>(R.id.content_description).settings.domStorageEnabled = true

        if (model.address.isNotEmpty()) {
            val contentLocationInfo = findViewById<TextView>(R.id.content_location_info)
            val lang = getString(R.string.language)
            // Word order depends on the app's language string: with township "A" and address "B",
            // zh-tw shows "AB", and any other language shows "B, A".
            contentLocationInfo.text = if (lang == "zh-tw") model.address_township + model.address
            else model.address + ", " + model.address_township
            // The map tap is only wired when a latitude is present; without it, the address still
            // shows but tapping does nothing.
            if (model.coordinate_nlat.isNotEmpty()) findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener {
                val intent = Intent(this@ExhibitionContentFragment, MapFragment::class.java)
                intent.putExtra("nav_title", resources.getString(R.string.event_loction_title))
                intent.putExtra("title", model.title) // 名字
                intent.putExtra("subtitle", model.address)
                intent.putExtra("category", "1")
                // The map screen gets the first image only when one exists, so indexing an empty
                // list is avoided.
                if (model.images.size > 0)
                    intent.putExtra("img_url", model.images[0])
                // The point is passed as a single "latitude,longitude" string.
                intent.putExtra("point", model.coordinate_nlat + "," + model.coordinate_elong)
                startActivity(intent)
            }
        } else {
            val contentLocationInfoLayout = findViewById<LinearLayout>(R.id.content_location_info_layout)
            contentLocationInfoLayout.visibility = View.GONE
        }
        if (model.related_link.isNotEmpty()) {
            val contentLinkLayout = findViewById<LinearLayout>(R.id.content_link_layout)
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (link in model.related_link) {
                val view = inflater.inflate(R.layout.news_content_link_item, null, false)
                val layout = view.findViewById<LinearLayout>(R.id.content_link)
                val textView = view.findViewById<TextView>(R.id.content_link_text)
                // Links with an empty title show their raw URL instead.
                textView.text = if (link.title.isNotEmpty()) link.title else link.url
                layout.setOnClickListener {
                    openBrowser(
                        this@ExhibitionContentFragment,
                        link.url
                    )
                }
                contentLinkLayout.addView(view)
            }
        } else {
            // Without related links, the whole link area is hidden, including its container and
            // not only the list.
            val contentLinkArea = findViewById<LinearLayout>(R.id.content_link_area)
            contentLinkArea.visibility = View.GONE
        }
    }
}
