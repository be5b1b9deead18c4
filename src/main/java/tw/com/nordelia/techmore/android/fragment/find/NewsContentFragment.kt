/*
 * Shows one news item in full from a NewsModel passed in the launching intent under "model".
 * onCreate reads that model first and logs a tracker event with its title. It then builds the
 * screen in order: a toolbar with a share button, a paged gallery of videos and images, the title
 * and date, an HTML description in a WebView, and a list of related links that open in the
 * browser. A section with no data, such as no media or no links, is hidden rather than filled.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.CirclePageIndicator

import kotlinx.android.synthetic.main.news_content.*

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageVideoViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.NewsModel
import tw.com.nordelia.techmore.android.model.PhotoViewModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * Although named as a fragment, this extends BaseActivity and is started with an Intent from
 * NewsFragment's list rows.
 */
class NewsContentFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the launcher puts a NewsModel under this key, as NewsFragment does.
        val model = intent.getSerializableExtra("model") as NewsModel


        //send tracker
        val map = hashMapOf(
            "title" to model.title
        )
        sendFireBaseTracker("新聞", map)

        // The content view must be set before initToolBar and the findViewById and synthetic view
        // lookups below, which search this layout.
        setActivityContentView(R.layout.news_content)
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share, model.title)

        val shareButton: ImageButton = findViewById(R.id.btn_share)
        shareButton.setOnClickListener {
            shareTo(model.title, model.source_url)
        }

        //為0代表資料沒有圖片
        if (model.images.isEmpty() && model.film.isEmpty()) {
            content_img_layout.visibility = View.GONE
        } else {
            val list = arrayListOf<PhotoViewModel>()
            // Videos are added before images, so with 1 film and 2 images the pages are video,
            // image, image, and page 0 is the video.
            for (item in model.film) {
                list.add(PhotoViewModel(PhotoViewModel.Type.VIDEO, item))
            }
            for (item in model.images) {
                list.add(PhotoViewModel(PhotoViewModel.Type.IMAGE, item))
            }
            val pager: ViewPager = findViewById(R.id.content_image_page)
            // After this id change, lookups by R.id.content_image_page no longer find this pager.
            pager.id = R.id.pager
            pager.adapter = ImageVideoViewPagerAdapter(this, list)
            val indicator: CirclePageIndicator = findViewById(R.id.circlePageIndicator)
            // The indicator draws one dot per adapter page, and with snap on the dot moves only
            // once a page settles.
            indicator.setViewPager(pager)
            indicator.setSnap(true)
            pager.currentItem = 0

        }


        //set title
        content_title.text = model.title

        //set date
        content_date.text = model.date_posted

        //set description
        content_description.webChromeClient = WebChromeClient()
        // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            content_description.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            content_description.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // With a null base URL and history URL, the formatted HTML loads as a standalone page,
        // with utf-8 given both in the MIME type and as the encoding.
        content_description.loadDataWithBaseURL(
            null,
            formatHtmlData(model.description),
            "text/html; charset=utf-8",
            "utf-8",
            null
        )
        content_description.settings.setLoadWithOverviewMode(false)
        content_description.settings.useWideViewPort = false
        content_description.settings.domStorageEnabled = true

        //set link web site
        if (model.related_link.isNotEmpty()) {
            val linkArea = findViewById<LinearLayout>(R.id.content_link_layout)
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (item in model.related_link) {
                val view = layoutInflater.inflate(R.layout.news_content_link_item, null, false)
                val linkLayout = view.findViewById<LinearLayout>(R.id.content_link)
                val linkText = view.findViewById<TextView>(R.id.content_link_text)
                // An empty link title falls back to showing the raw URL.
                linkText.text = if (item.title.isNotEmpty()) item.title else item.url
                linkLayout.setOnClickListener {
                    openBrowser(this, item.url)
                }
                linkArea.addView(view)
            }
        } else {
            content_link_area.visibility = View.GONE
        }
    }

}
