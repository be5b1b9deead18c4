/*
 * Shows one featured article. onCreate reads the article id from the intent, hides the scroll
 * content and calls getData. getData fetches the article with the language string resource on a
 * background thread, then on the UI thread shows the content and calls initView. initView wires
 * the share button and fills an image slider with a page indicator, or hides the image area when
 * there are no images. It then renders the article's HTML description in a WebView.
 */
package tw.com.nordelia.techmore.android.fragment.hot

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.viewpagerindicator.CirclePageIndicator
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.util.formatHtmlData

class FeaturedDetailFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.featured_article)
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share, intent.getStringExtra("nav_title") ?: "")
        val mainLayout = findViewById<NestedScrollView>(R.id.main_layout)
        mainLayout.visibility = View.GONE
        // A missing "id" extra gives 0.
        getData(intent.getIntExtra("id", 0))
    }

    private fun getData(id: Int) {
        showProgressBar()
        doAsync {
            // The fetch runs off the main thread, and every view change waits for the uiThread
            // block.
            val article = FeaturedModel().getArticle(getString(R.string.language), id)
            uiThread {
                hideProgressBar()
                val mainLayout = findViewById<NestedScrollView>(R.id.main_layout)
                mainLayout.visibility = View.VISIBLE
                initView(article)
            }
        }
    }

    // Initialize View
    internal fun initView(feature: FeaturedModel.Article) {

        findViewById<ImageButton>(R.id.btn_share).setOnClickListener { shareTo(feature.title, feature.source_url) }
        //setup slider images
        if (feature.images.isNotEmpty()) {
            val viewPager = findViewById<ViewPager>(R.id.content_image_page)
            viewPager.id = R.id.pager
            viewPager.adapter = ImageViewPagerAdapter(this, feature.images)
            val circlePageIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            circlePageIndicator.setViewPager(viewPager)
            // With snap on, the indicator moves only when a page settles, not while the user is
            // swiping.
            circlePageIndicator.setSnap(true)
            viewPager.currentItem = 0
        } else {
            findViewById<FrameLayout>(R.id.content_img_layout).visibility = View.GONE
        }

        //setup text content
        findViewById<TextView>(R.id.content_title).text = feature.title
        findViewById<TextView>(R.id.content_type).text = feature.categories
        findViewById<WebView>(R.id.content_description).webChromeClient = WebChromeClient()
        // Inline line-height style attributes are stripped before formatHtmlData wraps the text.
        // The non-greedy group stops at the first closing quote, so an attribute such as
        // style="line-height:2;color:red" is removed whole while its tag stays.
        findViewById<WebView>(R.id.content_description).loadDataWithBaseURL(null,
            formatHtmlData(feature.description.replace(" style=\"line-height:(.*?)\"".toRegex(), "")),
            "text/html; charset=utf-8", "utf-8", null)
        // These settings lay the page out at the view's own width instead of zooming out to a wide
        // viewport. DOM storage lets scripts in the description use web storage.
        findViewById<WebView>(R.id.content_description).settings.loadWithOverviewMode = false
        findViewById<WebView>(R.id.content_description).settings.useWideViewPort = false
        findViewById<WebView>(R.id.content_description).settings.domStorageEnabled = true

    }
}
