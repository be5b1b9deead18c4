/*
 * Builds a shop detail screen as an Activity, entirely inside onCreate, from the ShopModel carried
 * in the launching intent under "model". onCreate first records the visit in the History table. It
 * then fills each info section from the model's fields, hides any section whose field is empty,
 * and wires taps to share, phone, map, browser, mail and parking screens. Favorites is read to set
 * the like checkbox before its click handler is attached, and every database step goes through
 * getDatabase(). Last, getTripAdvisor loads review data on a background thread and fills the
 * rating header, score bars and review list on the main thread, or hides that section when nothing
 * comes back.
 */
package tw.com.nordelia.techmore.android.fragment.trigger

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

import java.util.Date

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tm.charlie.expandabletextview.ExpandableTextView

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingFragment
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.TripAdvisorModel
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ShopTriggerFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initDatabase() runs before any other step. Every database access below, including those
        // inside click listeners, goes through getDatabase() and forces its result with !!, so a
        // null database there throws.
        initDatabase()
        // The launching intent must carry a ShopModel under "model". The non-null cast throws if
        // the extra is absent or of another type, before any view is set up.
        val shopModel = intent.getSerializableExtra("model") as ShopModel

        //定義標題為店家名稱
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share_like, shopModel.name)

        //定義Activity的主要內容(content部分)
        setActivityContentView(R.layout.shop_content)

        //推播紀錄
        if(intent.getStringExtra("notificationTitle") != null) {
            // Only intents that carry notificationTitle are tracked. The title is sent under the
            // key "title", with an empty string as the fallback when the second read returns null.
            val param = HashMap<String, String>()
            param["title"] = intent.getStringExtra("notificationTitle") ?: ""

            sendFireBaseTracker("觀看推播訊息", param)
        }

        //將資料塞回database
        var contentValues: ContentValues
        val historyCursor: Cursor
        val db: SQLiteDatabase?
        contentValues = ContentValues()
        // These ContentValues serve both the insert and the update below. created_time is stored
        // as Date().toString(), a readable date string, so History rows sort as text rather than
        // by epoch time.
        contentValues.put("data_id", shopModel.data_id)
        contentValues.put("table_name", "Shop")
        contentValues.put("created_time", Date().toString())

        db = getDatabase()
        val query = "Select * from History where data_id = %d AND table_name = 'Shop'"
        // data_id is written into the SQL with %d, so it must be an integer. Only this cursor's
        // row count is used: zero means no History row exists yet for this shop.
        historyCursor = db!!.rawQuery(String.format(query, shopModel.data_id), null)
        // History keeps one row per data_id and table_name "Shop". A first visit inserts a row, and
        // later visits overwrite created_time on that row.
        if (historyCursor.count == 0)
            getDatabase()!!.insert("History", null, contentValues)
        else
            getDatabase()!!.update("History", contentValues, "data_id=? AND table_name = 'Shop'", Array<String>(1){shopModel.data_id.toString()})
        historyCursor.close()

        //分享點擊
        val btn_share = findViewById<ImageButton>(R.id.btn_share)
        btn_share.setOnClickListener {
            // The shared link is built from the R.string.language resource and the shop's data_id.
            // The same shop therefore gets a different path under each language build.
            shareTo(shopModel.name, "https://portal.example/${getString(R.string.language)}/shop/details/${shopModel.data_id}")
        }

        //喜歡點擊
        val cbx = findViewById<CheckBox>(R.id.btn_favorite)
        cbx.setOnClickListener {
            val checked = (it as CheckBox).isChecked
            val text: String
            if (checked) {
                getDatabase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + shopModel.data_id + " , 'Shop')")
                text =  getString(R.string.add_favorite, shopModel.name)
            } else {
                getDatabase()!!.delete("Favorites", "data_id = " + shopModel.data_id, null)
                text =  getString(R.string.remove_favorite, shopModel.name)
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }

        //取得店家圖片的ARRAY
        val imgList = ImageModel().getList(shopModel.data_id, "Shop", "original")

        //決定是否要展開ActivityImgLayout
        if (imgList.size > 0) {
            // ImageViewPager
            val imgPager = findViewById<ViewPager>(R.id.content_image_page)
            imgPager.id = R.id.pager
            // imgList is used twice: here to feed the pager, and later as the source of the map
            // screen's img_url extra. When it is empty, the whole image frame is hidden instead.
            val adapter = ImageViewPagerAdapter(this, imgList)
            imgPager.adapter = adapter

            // CirclePageIndicator
            val mIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            // The indicator is bound to the pager only after the adapter is set, so it sees the
            // page count. isSnap makes the dot jump between pages rather than slide, and paging
            // starts at the first image.
            mIndicator.setViewPager(imgPager)
            mIndicator.isSnap = true
            imgPager.currentItem = 0
        } else {
            //無圖
            val content_img_layout = findViewById<FrameLayout>(R.id.content_img_layout)
            content_img_layout.visibility = View.GONE
        }

        //簡述
        if(shopModel.intro.isNotEmpty()) {
            val contentDescription = findViewById<ExpandableTextView>(R.id.content_description)
            // From API N onward, the two-argument fromHtml with FROM_HTML_MODE_COMPACT is used;
            // older releases fall back to the single-argument form. Either way the intro is
            // rendered as styled text, not raw HTML.
            contentDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(shopModel.intro, Html.FROM_HTML_MODE_COMPACT)
            else
                Html.fromHtml(shopModel.intro)

            //點擊簡述
            findViewById<LinearLayout>(R.id.content_description_layout).setOnClickListener {view ->
                contentDescription.toggle()
                // The arrow is updated after toggle(), so its icon follows the state the view has
                // just moved into. Collapsed and Collapsing both show the "more" arrow, and
                // Expanded and Expanding both show the "less" arrow. Static hides the arrow frame
                // entirely.
                val arrow = findViewById<ImageView>(R.id.arrow)
                val arrow_layout = findViewById<FrameLayout>(R.id.arrow_layout)
                when (contentDescription.state) {
                    ExpandableTextView.State.Collapsed -> //收合
                        arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Collapsing -> //正在收合
                        arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Expanded -> //展開
                        arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Expanding -> //正在展開
                        arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Static -> //不會改變
                        arrow_layout.visibility = View.GONE
                }
            }
        } else {
            // The empty-intro section is hidden through a main-thread Handler 100 ms later rather
            // than at once. This means it is still visible for that brief moment after onCreate
            // returns.
            Handler().postDelayed({
                val content_description_layout = findViewById<LinearLayout>(R.id.content_description_layout)
                content_description_layout.visibility = View.GONE
            }, 100)
        }


        //標題
        val contentTitle = findViewById<TextView>(R.id.content_title)
        contentTitle.text = shopModel.name

        //由資料庫判斷是否已加入最愛
        var favoriteCursor: Cursor
        val query2 = "Select * from Favorites where data_id = %d AND table_name = '%s'"
        val db2: SQLiteDatabase = getDatabase()!!
        // This query decides the checkbox's starting state. Setting isChecked in code does not
        // fire an OnClickListener, so this step writes nothing back to Favorites.
        favoriteCursor = db2.rawQuery(String.format(query2, shopModel.data_id, "Shop"), null)
        if (favoriteCursor.count != 0) {
            val btn_favorite = findViewById<CheckBox>(R.id.btn_favorite)
            btn_favorite.isChecked = true
        }
        favoriteCursor.close()

        //點擊喜歡時更新最愛
        cbx.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var text: String
                val btnFavorite = findViewById<CheckBox>(R.id.btn_favorite)
                // When onClick runs, the CheckBox has already toggled, so isChecked is the new
                // state. Checked inserts a Favorites row for this data_id and 'Shop'. Unchecked
                // deletes the rows that match both data_id and 'Shop'. Either way a toast names
                // the shop.
                if (btnFavorite.isChecked()) {
                    text =  getString(R.string.add_favorite, shopModel.name)
                    val query3 = "INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Shop')"
                    getDatabase()!!.execSQL(String.format(query3, shopModel.data_id))
                } else {
                    text =  getString(R.string.remove_favorite, shopModel.name)
                    getDatabase()!!.delete("Favorites", "data_id = ? AND table_name = 'Shop'", Array<String>(1){shopModel.data_id.toString()})
                }
                Toast.makeText(this@ShopTriggerFragment, text, Toast.LENGTH_SHORT).show()
            }
        })

        //電話
        if(shopModel.tel.isNotEmpty()) {
            // One listener serves both the phone button and the number row, so tapping either
            // dials shopModel.tel. The tint calls below recolour the phone button only when a
            // number exists.
            val mOnClickPhoneListener = View.OnClickListener { view ->
                callPhone(this, shopModel.tel)
            }
            val contentTel = findViewById<TextView>(R.id.content_tel)
            contentTel.text = shopModel.tel

            findViewById<LinearLayout>(R.id.content_btn_phone).setOnClickListener(mOnClickPhoneListener)
            findViewById<LinearLayout>(R.id.content_tel_layout).setOnClickListener(mOnClickPhoneListener)
            findViewById<ImageView>(R.id.content_btn_phone_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_phone_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
        } else {
            Handler().postDelayed({
                val content_tel_layout = findViewById<LinearLayout>(R.id.content_tel_layout)
                content_tel_layout.visibility = View.GONE
            }, 100)
        }

        //地址
        if(shopModel.address.isNotEmpty()) {
            val contentLocationInfo = findViewById<TextView>(R.id.content_location_info)
            // Address text depends on the language resource. For example, with town "T" and
            // address "A", zh-tw shows "TA" with no separator, while any other language shows "A,
            // T".
            contentLocationInfo.text = if (getString(R.string.language) == "zh-tw") shopModel.town + shopModel.address else shopModel.address + ", " + shopModel.town

            findViewById<ImageView>(R.id.content_btn_map_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_map_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
            val mOnClickMapListener = object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The map screen receives the shop name, address and a "lat,lng" point string.
                    // img_url is added only when imgList has at least one entry, and then it is
                    // the first one. category is always the fixed string "1".
                    val intent = Intent(this@ShopTriggerFragment, MapFragment::class.java)
                    intent.putExtra("nav_title", resources.getString(R.string.shop_loction_title))
                    intent.putExtra("title", shopModel.name)
                    intent.putExtra("subtitle", shopModel.address)
                    intent.putExtra("category", "1")
                    if (imgList.size > 0) {
                        intent.putExtra("img_url", imgList[0])
                    }
                    intent.putExtra("point", "${shopModel.latitude},${shopModel.longitude}")
                    startActivity(intent)
                }
            }

            findViewById<LinearLayout>(R.id.content_btn_map).setOnClickListener(mOnClickMapListener)
            findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener(mOnClickMapListener)
        } else {
            // Unlike the intro and phone sections, an empty address hides its section immediately,
            // with no delay.
            val content_location_info_layout = findViewById<LinearLayout>(R.id.content_location_info_layout)
            content_location_info_layout.visibility = View.GONE
        }

        //開放時間
        if(shopModel.open_time.isNotEmpty() || shopModel.google_opening.isNotEmpty()) {
            var content_opentime: String = ""
            // google_opening takes priority over open_time. Each entry's weekday_text goes on its
            // own line, so two entries give "Mon…\nTue…\n", including a trailing newline.
            if (shopModel.google_opening.isNotEmpty()) {
                for (item in shopModel.google_opening) {
                    content_opentime += item.weekday_text + "\n"
                }
                findViewById<TextView>(R.id.content_opentime).text = content_opentime
            } else if(shopModel.open_time.isNotEmpty()) {
                findViewById<TextView>(R.id.content_opentime).text = shopModel.open_time
            } else {
                findViewById<TextView>(R.id.content_opentime).visibility = View.GONE
            }
        } else {
            //開放時間無資料
            val content_opentime_layout = findViewById<LinearLayout>(R.id.content_opentime_layout)
            content_opentime_layout.visibility = View.GONE
        }

        //官方網站
        if(shopModel.official_site.isNotEmpty()) {
            findViewById<ImageView>(R.id.content_btn_website_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_website_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
            // The website button and the outlink row share one listener, and both open
            // official_site through openBrowser.
            val mOnClickWebsiteListener = View.OnClickListener {
                openBrowser(this, shopModel.official_site)
            }
            findViewById<LinearLayout>(R.id.content_outlink_layout).setOnClickListener(mOnClickWebsiteListener)
            findViewById<LinearLayout>(R.id.content_btn_website).setOnClickListener(mOnClickWebsiteListener)
        } else {
            val content_outlink_layout = findViewById<LinearLayout>(R.id.content_outlink_layout)
            content_outlink_layout.visibility = View.GONE
        }

        //粉絲團
        if(shopModel.facebook.isNotEmpty()) {
            // Only the fans-club row is made clickable. It opens the facebook field in the
            // browser, and no text is set on it here.
            findViewById<LinearLayout>(R.id.content_fansclub_layout).setOnClickListener {
                openBrowser(this, shopModel.facebook)
            }
        } else {
            val content_fansclub_layout = findViewById<LinearLayout>(R.id.content_fansclub_layout)
            content_fansclub_layout.visibility = View.GONE
        }

        //Email
        if(shopModel.email.isNotEmpty()) {
            val contentMail = findViewById<TextView>(R.id.content_mail)
            contentMail.text = shopModel.email

            // ACTION_SENDTO with a "mailto:" URI asks the system for an email app addressed to the
            // shop. startActivity is called directly on the intent.
            findViewById<LinearLayout>(R.id.content_mail_layout).setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_SENDTO
                intent.data = Uri.parse("mailto:${shopModel.email}")
                startActivity(intent)
            }
        } else {
            val content_mail_layout = findViewById<LinearLayout>(R.id.content_mail_layout)
            content_mail_layout.visibility = View.GONE
        }

        //繳費資訊
        if(shopModel.charge.isNotEmpty()) {
            val contentConsumerInfo = findViewById<TextView>(R.id.content_consumer_info)
            contentConsumerInfo.text = shopModel.charge
        } else {
            val content_consumer_info_layout = findViewById<LinearLayout>(R.id.content_consumer_info_layout)
            content_consumer_info_layout.visibility = View.GONE
        }

        //友善認證
        val friendCertifition = ShopModel().getFriendCertifition(this, shopModel.data_id)
        if(friendCertifition.isNotEmpty()) {
            val contentFriendCert = findViewById<TextView>(R.id.content_friend_cert)
            contentFriendCert.text = friendCertifition
        } else {
            val content_friend_cert_layout = findViewById<LinearLayout>(R.id.content_friend_cert_layout)
            content_friend_cert_layout.visibility = View.GONE
        }

        //服務項目
        val service = ShopModel().getService(this, shopModel.data_id)
        if(service.isNotEmpty()) {
            val contentService = findViewById<TextView>(R.id.content_service)
            contentService.text = service
        } else {
            val content_service_layout = findViewById<LinearLayout>(R.id.content_service_layout)
            content_service_layout.visibility = View.GONE
        }

        //Trip Advisor
        getTripAdvisor(shopModel.data_id)

        //停車場(僅中文版)
        if (getString(R.string.language) == "zh-tw") {
            val btn_parkinglots = findViewById<LinearLayout>(R.id.btn_parkinglots)
            btn_parkinglots.setOnClickListener {
                val intent = Intent(this, ParkingFragment::class.java)
                intent.putExtra("latitude", shopModel.latitude.toDouble())
                intent.putExtra("longitude", shopModel.longitude.toDouble())
                startActivity(intent)
            }
        } else {
            val btnParkinglots = findViewById<LinearLayout>(R.id.btn_parkinglots)
            btnParkinglots.setVisibility(View.GONE)
        }

        //平均消費
        if(shopModel.max_rate.isNotEmpty() && shopModel.min_rate.isNotEmpty()) {
            // Both rates must be non-empty to show this section. If both are the string "0", it is
            // hidden as no data.
            if(shopModel.max_rate == "0" && shopModel.min_rate == "0") {
                val contentAverageConsumptionLayout = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
                contentAverageConsumptionLayout.visibility = View.GONE
            } else {
                val contentAverageConsumption = findViewById<TextView>(R.id.content_average_consumption)
                // The comparison is on strings. For example, min "200" and max "200" give the
                // single value "200", while min "100" and max "300" give "100 - 300" inside the
                // average_consumption format.
                contentAverageConsumption.text = if (shopModel.max_rate == shopModel.min_rate) {
                    getString(R.string.average_consumption, shopModel.max_rate)
                } else {
                    getString(R.string.average_consumption, shopModel.min_rate + " - " + shopModel.max_rate)
                }
            }
        } else {
            val contentAverageConsumptionLayout = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
            contentAverageConsumptionLayout.visibility = View.GONE
        }

        //交通
        if (shopModel.parking.isNotEmpty()) {
            // The transport section shows the model's parking field.
            val contentTransport = findViewById<TextView>(R.id.content_transport)
            contentTransport.text = shopModel.parking
        } else {
            val content_transport_layout = findViewById<LinearLayout>(R.id.content_transport_layout)
            content_transport_layout.visibility = View.GONE
        }

        //特色美食
        if (shopModel.gourment.isNotEmpty()) {
            val contentGourment = findViewById<TextView>(R.id.content_gourment)
            contentGourment.text = shopModel.gourment
        } else {
            val content_gourment_layout = findViewById<LinearLayout>(R.id.content_gourment_layout)
            content_gourment_layout.visibility = View.GONE
        }

        //小叮嚀
        if (shopModel.remind.isNotEmpty()) {
            val contentRemind = findViewById<TextView>(R.id.content_remind)
            contentRemind.text = shopModel.remind
        } else {
            val content_remind_layout = findViewById<LinearLayout>(R.id.content_remind_layout)
            content_remind_layout.visibility = View.GONE
        }
    }

    /**
     * The lookup runs on a background thread with doAsync, and every view change happens inside
     * uiThread. A null result hides the whole TripAdvisor section, while a non-null one fills the
     * header rating, five score bars, counts and the review list.
     */
    fun getTripAdvisor(id: Int) {
        doAsync {
            val tripAdvisorModel = TripAdvisorModel()
            // The query passes the shop id, table name "Shop" and the current language resource.
            // The result is nullable, and null is the only case that hides the section.
            val result = tripAdvisorModel.getModel(id, "Shop", getString(R.string.language))

            uiThread {
                if (result != null) {
                    findViewById<LinearLayout>(R.id.content_title_rate_layout).visibility = View.VISIBLE
                    // The same rating image and review-count text are written twice: once to the
                    // title area, which is made visible only here, and once to the TripAdvisor
                    // section.
                    Picasso.get().load(result.rating_image).into(findViewById<ImageView>(R.id.tripadvisor_rate))
                    Picasso.get().load(result.rating_image).into(findViewById<ImageView>(R.id.content_title_rate))
                    findViewById<TextView>(R.id.tripadvisor_review_count).setText(getString(R.string.tripadvisor_link, result.num_reviews))
                    findViewById<TextView>(R.id.content_title_review_count).setText(getString(R.string.tripadvisor_link, result.num_reviews))

                    // Trip Advisor 網頁
                    findViewById<Button>(R.id.tripadvisor_btn_review).setOnClickListener {
                        openBrowser(this@ShopTriggerFragment, result.web_url)
                    }

                    // Counts are listed from level5 down to level1, so bar1 and num1 show
                    // five-star reviews and bar5 and num5 show one-star reviews.
                    val lv5 = result.review_rating_count.level5
                    val lv4 = result.review_rating_count.level4
                    val lv3 = result.review_rating_count.level3
                    val lv2 = result.review_rating_count.level2
                    val lv1 = result.review_rating_count.level1
                    // Sum of the five counts, at least 1 so that no reviews give empty bars. Every
                    // bar below is scaled against it.
                    val total = maxOf(1, lv5 + lv4 + lv3 + lv2 + lv1)

                    //bar1
                    findViewById<ImageView>(R.id.tripadvisor_content_bar1).apply {
                        // width is the view's current width in pixels when this block runs. The
                        // visible part is width × count / total with integer division, and the
                        // rest becomes right padding. For example, width 300, lv5 30 and total 100
                        // give padding 90, so right padding is 210 and 90 px of bar remains.
                        val padding = width * lv5 / total
                        this.setPadding(0, 0, width - padding , 0)
                    }

                    //bar2
                    findViewById<ImageView>(R.id.tripadvisor_content_bar2).apply {
                        val padding = width * lv4 / total
                        this.setPadding(0, 0, width - padding , 0)
                    }

                    //bar3
                    findViewById<ImageView>(R.id.tripadvisor_content_bar3).apply {
                        val padding = width * lv3 / total
                        this.setPadding(0, 0, width - padding , 0)
                    }

                    //bar4
                    findViewById<ImageView>(R.id.tripadvisor_content_bar4).apply {
                        val padding = width * lv2 / total
                        this.setPadding(0, 0, width - padding , 0)
                    }

                    //bar5
                    findViewById<ImageView>(R.id.tripadvisor_content_bar5).apply {
                        val padding = width * lv1 / total
                        this.setPadding(0, 0, width - padding , 0)
                    }

                    // The numbers beside each bar use the same reversed order as the bars: num1
                    // holds level5 and num5 holds level1.
                    findViewById<TextView>(R.id.tripadvisor_content_num1).text = lv5.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num2).text = lv4.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num3).text = lv3.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num4).text = lv2.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num5).text = lv1.toString()

                    //visitor's review
                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    for (review in result.reviews) {
                        // Each review row is inflated with a null parent and attachToRoot false.
                        // It gets its layout params only when added to the review layout at the
                        // end of the loop.
                        val reviewView = inflater.inflate(R.layout.tripadvsior_reviews_item, null, false)
                        val reviewTitle = reviewView.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val reviewName = reviewView.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val reviewDate = reviewView.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val reviewDescription = reviewView.findViewById<TextView>(R.id.tripadvisor_review_description)
                        // rating_image_url is forced non-null, so a review without one throws
                        // here. Its ".svg" text is replaced with ".png" before Picasso loads it
                        // into the row.
                        val rateImg = review.rating_image_url!!.replace(".svg", ".png")
                        val reviewRate = reviewView.findViewById<ImageView>(R.id.tripadvisor_review_rate)
                        Picasso.get().load(rateImg).into(reviewRate)

                        // The title is wrapped in curly double quotation marks. The other fields
                        // are copied as they are.
                        reviewTitle.text = "\u201C" + review.title + "\u201D"
                        reviewName.text = review.user_name
                        reviewDate.text = review.travel_date
                        reviewDescription.text = review.text

                        // Rows are appended in the order of result.reviews. The list is never
                        // cleared first, so each run of this block adds to whatever rows are
                        // already there.
                        findViewById<LinearLayout>(R.id.tripadvisor_review_layout).addView(reviewView)
                    }

                    // The section is shown only after the bars, counts and reviews are filled.
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.GONE
                }
            }
        }
    }
}
