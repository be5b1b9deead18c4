/*
 * Shows one tour, received as a serialized TourModel under "model", with a toolbar, a share button
 * and an HTML description in a WebView. On creation it logs a tracking event carrying the tour
 * title and sets the layout and toolbar. It then wires sharing to the title and source_url and
 * loads the description, after formatHtmlData, into the WebView.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ImageButton
import kotlinx.android.synthetic.main.tour_content.*
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.TourModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class TourContentFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing or of another type, so every caller must supply
        // a TourModel.
        val model = intent.getSerializableExtra("model") as TourModel
        val map = hashMapOf<String, String>()
        map["title"] = model.title

        sendFireBaseTracker("行程", map)


        setActivityContentView(R.layout.tour_content)
        initToolBar(R.layout.toolbar_style_default, R.layout.toolbar_content_share, model.title)

        val shareBtn = findViewById<ImageButton>(R.id.btn_share)
        shareBtn.setOnClickListener { shareTo(model.title, model.source_url) }

        content_description.webChromeClient = WebChromeClient()
        // TEXT_AUTOSIZING is available from KitKat on, and older releases fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            content_description.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        else
            content_description.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        // With a null base URL, relative links inside the description have no base to resolve
        // against.
        content_description.loadDataWithBaseURL(null, formatHtmlData(model.description), "text/html; charset=utf-8", "utf-8", null)
        content_description.settings.loadWithOverviewMode = false
        content_description.settings.useWideViewPort = false
        content_description.settings.domStorageEnabled = true
    }

}
