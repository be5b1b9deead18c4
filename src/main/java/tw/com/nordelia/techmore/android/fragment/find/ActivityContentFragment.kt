/*
 * Builds the detail screen for one event passed in the launching intent under "model". Everything
 * runs in onCreate in a fixed order: log a tracking event with the title, set the layout, then
 * fill each section from the model. The sections are a swipeable pager of videos and images, the
 * title, the date range, an HTML description in a WebView, an address row that can open a map
 * screen, and tappable related links. Sections without data are hidden with GONE instead of being
 * left empty.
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
import tw.com.nordelia.techmore.android.adapter.ImageVideoViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.model.ActivityModel
import tw.com.nordelia.techmore.android.model.PhotoViewModel
import tw.com.nordelia.techmore.android.util.formatHtmlData
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ActivityContentFragment : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing or holds another type, so callers must always
        // put an ActivityModel under "model".
        val acitivty = intent.getSerializableExtra("model") as ActivityModel
        val logProperties = HashMap<String,String?>()
        logProperties["title"] = acitivty.title
        sendFireBaseTracker("活動盛事",logProperties)

        // Must run before any findViewById below, since every view lookup depends on this layout.
        setActivityContentView(R.layout.event_content)

        // 建立TOOL BAR 標題
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share, acitivty.title)

        findViewById<ImageButton>(R.id.btn_share).setOnClickListener {
            shareTo(acitivty.title,acitivty.source_url)
        }

        // The pager is shown only when there are images; an event with films but no images hides
        // the whole media area.
        if(acitivty.images.isNotEmpty()) {

            val managedDatas = ArrayList<PhotoViewModel>()

            // Videos are added before images, so one film and two images give the pages VIDEO,
            // IMAGE, IMAGE.
            acitivty.film.forEach {
                managedDatas.add(PhotoViewModel(PhotoViewModel.Type.VIDEO, it))
            }

            acitivty.images.forEach {
                managedDatas.add(PhotoViewModel(PhotoViewModel.Type.IMAGE, it))
            }

            //放照片、影片
            val viewPage = findViewById<ViewPager>(R.id.content_image_page)
            // After this the pager can only be found by R.id.pager, not by its layout id.
            viewPage.id = R.id.pager

            // 滑動照片要做的事
            val adapter = ImageVideoViewPagerAdapter(this,managedDatas)
            viewPage.adapter = adapter

            //設定indicator
            val indicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            // Binds the indicator only after the adapter is set, so it can read the page count.
            indicator.setViewPager(viewPage)
            indicator.setSnap(true)
            viewPage.currentItem = 0

        }else{
            val imageLayout = findViewById<FrameLayout>(R.id.content_img_layout)
            imageLayout.visibility = View.GONE
        }

        //標題
        val title = findViewById<TextView>(R.id.content_title)
        title.text = acitivty.title

        //日期
        val date = findViewById<TextView>(R.id.content_date)
        // Joins the two raw strings with " ~ ", giving "A ~ B" for a begin of A and an end of B.
        date.text = acitivty.date_begin+" ~ "+acitivty.date_end

        //activity介紹
        //設置內容
        val webView = findViewById<WebView>(R.id.content_description)
        webView.webChromeClient = WebChromeClient()

        // TEXT_AUTOSIZING is used only on KitKat and newer; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }else{
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // The description first goes through formatHtmlData and is then loaded with no base URL.
        webView.loadDataWithBaseURL(null, formatHtmlData(acitivty.description), "text/html; charset=utf-8", "utf-8", null)


        //WebView在一般情況下，不符合螢幕的寬度，只要設定了螢幕的寬度之後，doc就會依照螢幕的寬度進行縮放
        webView.settings.loadWithOverviewMode = false

        //WebView預設是支援HTML的Viewport，所以若讓WebView顯示deviceweidth的頁面，才能符合螢幕的寬度
        webView.settings.useWideViewPort = false

        //讓瀏覽器支援DOM儲存
        webView.settings.domStorageEnabled=true

        //設定地點資訊
        if(acitivty.hide_address == false){
            val locationInfo = findViewById<TextView>(R.id.content_location_info)

            // The app's language string picks the order. For "zh-tw" the township and address are
            // joined with no separator; otherwise it gives "address, township".
            if(getString(R.string.language)=="zh-tw"){
                locationInfo.text = acitivty.address_township + acitivty.address
            }else{
                locationInfo.text = acitivty.address + ", " + acitivty.address_township
            }
            //設定地圖功能
            if(acitivty.coordinate_nlat.length>0) {
                // The click handler is set only when a latitude is present; without one, the
                // address row still shows but does nothing when tapped.
                findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener {
                    var intent = Intent(this, MapFragment::class.java)
                    intent.putExtra("nav_title", resources.getString(R.string.event_loction_title))
                    intent.putExtra("title", acitivty.title)
                    intent.putExtra("subtitle", acitivty.address)
                    intent.putExtra("category", "1")
                    // The first image is sent as the map thumbnail only when at least one image
                    // exists.
                    if (acitivty.images.size > 0) {
                        intent.putExtra("img_url", acitivty.images[0])
                    }

                    // The map screen receives the point as "lat,long", for example "25.03,121.56".
                    val latlng:String = acitivty.coordinate_nlat+","+acitivty.coordinate_elong
                    intent.putExtra("point", latlng)

                    startActivity(intent)
                }
            }
        }else{
            findViewById<LinearLayout>(R.id.content_location_info_layout).visibility = View.GONE
        }

        //設置相關連結
        if(acitivty.related_link.isNotEmpty()) {
            val linear = findViewById<LinearLayout>(R.id.content_link_layout)
            val inflater =
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val link = acitivty.related_link

            for (pairs: ActivityModel.RelatedLink in link) {
                // Each link row is inflated without a parent and then added to the link container
                // one by one, in list order.
                val v = inflater.inflate(R.layout.news_content_link_item, null, false)
                val li_link = v.findViewById<LinearLayout>(R.id.content_link)
                val tx_link = v.findViewById<TextView>(R.id.content_link_text)
                // An empty link title falls back to showing the URL itself.
                tx_link.text = if (pairs.title.length > 0) pairs.title else pairs.url
                li_link.setOnClickListener {
                    openBrowser(pairs.url)
                }
                linear.addView(v)
            }
        }else{
            // Hides the whole link area, not only the container, when there are no related links.
            findViewById<LinearLayout>(R.id.content_link_area).visibility = View.GONE
        }
    }

}
