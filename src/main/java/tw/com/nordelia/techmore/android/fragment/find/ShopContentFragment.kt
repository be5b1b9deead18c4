/*
 * Shows the detail screen for one shop, passed in as a serialized ShopModel in the "model" intent
 * extra, and records the visit. onCreate hands the model to initView once. initView logs an
 * analytics event chosen by the "type" extra, upserts the shop's History row, wires the share and
 * favorite buttons against the Favorites table, then fills each section from the model and hides
 * any section whose data is empty. Database reads through getDataBase run on the main thread.
 * getTripAdvisor loads rating data on a background thread and switches back to the UI thread to
 * fill the rating header, the per-level bars and the review list.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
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
import java.util.HashMap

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
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * A BaseActivity subclass despite its name: it is started with an Intent carrying a ShopModel and
 * inflates its own content layout.
 */
class ShopContentFragment : BaseActivity() {

    /**
     * The "model" extra is required: getSerializableExtra returns null when it is absent, and the
     * cast to the non-null ShopModel then throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = intent.getSerializableExtra("model") as ShopModel
        initView(model)
    }


    /**
     * Builds the whole screen from the model in one pass. Nearly every section follows the same
     * pattern: if the model field is non-empty, set its text and listeners, otherwise set the
     * section's layout to GONE so no empty block remains. getTripAdvisor is started from here and
     * fills its section later.
     */
    fun initView(model: ShopModel) {

        // Only the "Food" and "Shop" types send an event, each under its own event name with the
        // shop name as "title". A null or any other type sends nothing.
        if (intent.getStringExtra("type") != null) {
            when (intent.getStringExtra("type")) {
                "Food" -> {
                    val params = HashMap<String, String>()
                    params["title"] = model.name
                    "店家".sendFireBaseTracker(params)

                }
                "Shop" -> {
                    val params = HashMap<String, String>()
                    params["title"] = model.name
                    "購物".sendFireBaseTracker(params)

                }
            }
        }


        // The toolbar has to be set up before the content layout is set.
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share_like, model.name)
        // Every findViewById below looks for views in the shop_content layout set here, so this
        // call must come first.
        setActivityContentView(R.layout.shop_content)

        // History keeps one row per data_id and table_name "Shop": a repeat visit renews its
        // created_time, and a first visit inserts a row.
        val values = ContentValues()
        values.put("data_id", model.data_id)
        values.put("table_name", "Shop")
        // The visit time is stored as the text form of Date, not as epoch milliseconds.
        values.put("created_time", Date().toString())
        val historyCursor: Cursor
        val db = getDataBase()
        // data_id is inserted through %d, so it must be an integer type or format throws.
        val queryHistorySQL = "Select * from History where data_id = %d AND table_name = 'Shop'"
        historyCursor = db.rawQuery(queryHistorySQL.format(model.data_id), null)

        if (historyCursor.count == 0) {
            getDataBase().insert("History", null, values)
        } else {
            getDataBase().update(
                "History",
                values,
                "data_id=? AND table_name = 'Shop'",
                arrayOf(model.data_id.toString())
            )
        }
        // The cursor is needed only for its count, so it is closed once the insert or update has
        // been chosen.
        historyCursor.close()

        // The shared link is built from the language string resource and data_id, so each locale
        // shares its own language's page.
        val btnShare = findViewById<ImageButton>(R.id.btn_share)
        btnShare.setOnClickListener {
            this@ShopContentFragment.shareTo(
                model.name, "https://www.travel.taipei/" + getString(R.string.language) + "/shop/details/" + model.data_id
            )
        }

        val btnFavorite = findViewById<CheckBox>(R.id.btn_favorite)
        btnFavorite.setOnClickListener { v ->
            var toastText: String
            val cb = v as CheckBox
            if (cb.isChecked) {
                getDataBase()
                    .execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Shop')")
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "新增"
                "我的收藏".sendFireBaseTracker(params)

                toastText = this@ShopContentFragment.getString(R.string.add_favorite, model.name)
            } else {
                getDataBase()
                    .delete("Favorites", "data_id = " + model.data_id, null)
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "刪除"
                "我的收藏".sendFireBaseTracker(params)

                toastText = this@ShopContentFragment.getString(R.string.remove_favorite, model.name)
            }
            Toast.makeText(this@ShopContentFragment, toastText, Toast.LENGTH_SHORT).show()
        }

        // The "original" image list feeds both the pager here and the map screen's "img_url" extra
        // further down.
        val imageList = ImageModel().getList(model.data_id, "Shop", "original")

        if (imageList.isNotEmpty()) {
            val adapter = ImageViewPagerAdapter(this, imageList)
            val imgPage = findViewById<ViewPager>(R.id.content_image_page)
            // The pager's id changes from content_image_page to R.id.pager, so later lookups by
            // the old id will not find it.
            imgPage.id = R.id.pager
            imgPage.adapter = adapter
            val circleIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            circleIndicator.setViewPager(imgPage)
            circleIndicator.setSnap(true)
            imgPage.currentItem = 0
        } else {
            // With no images the whole image frame, indicator included, is hidden.
            val contentPageLayout = findViewById<FrameLayout>(R.id.content_img_layout)
            contentPageLayout.visibility = View.GONE
        }


        if (model.intro.isNotEmpty()) {
            val content_description = findViewById<ExpandableTextView>(R.id.content_description)
            // Newlines become <br /> because HTML parsing folds raw newlines into spaces. API 24
            // and up needs the flag overload, and older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                content_description.text = Html.fromHtml(model.intro.replace("\n", "<br />"), Html.FROM_HTML_MODE_COMPACT)
            } else {
                content_description.text = Html.fromHtml(model.intro.replace("\n", "<br />"))
            }

            val content_description_layout = findViewById<LinearLayout>(R.id.content_description_layout)
            // The text toggles before its state is read, so the arrow shows the state being
            // entered. For example, a click on a collapsed text moves it to Expanding, and the
            // arrow switches to the "less" icon.
            content_description_layout.setOnClickListener {
                content_description.toggle()
                val arrow = findViewById<ImageView>(R.id.arrow)
                val arrow_layout = findViewById<FrameLayout>(R.id.arrow_layout)
                when (content_description.state) {
                    ExpandableTextView.State.Expanding -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Collapsed -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Collapsing -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Expanded -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    // Static is the only state that hides the arrow rather than swapping its icon.
                    ExpandableTextView.State.Static -> arrow_layout.visibility = View.GONE
                }
            }
        } else {
            // With no intro, the description block is hidden 100 ms later by a Handler posted on
            // the main thread's looper, not right away.
            Handler().postDelayed({ val content_description_layout = findViewById<LinearLayout>(R.id.content_description_layout)
                content_description_layout.visibility = View.GONE }, 100)
        }

        val title = findViewById<TextView>(R.id.content_title)
        title.text = model.name

        // Both the id (%d) and the table name (%s) go into the SQL text through format, not as
        // bound arguments.
        val favoriteQuery = "Select * from Favorites where data_id = %d AND table_name = '%s'"
        val favoriteCursor = getDataBase().rawQuery(favoriteQuery.format(model.data_id, "Shop"), null)
        // Any matching row marks the shop as a favorite. Setting isChecked from code does not fire
        // the click listener, so this line inserts nothing.
        if (favoriteCursor.count != 0) {
            val btnFavorite = findViewById<CheckBox>(R.id.btn_favorite)
            btnFavorite.isChecked = true
        }
        favoriteCursor.close()

        // replaces the listener set above
        btnFavorite.setOnClickListener {
            val btnFavorite = findViewById<CheckBox>(R.id.btn_favorite)
            // A CheckBox toggles itself before its OnClickListener runs, so isChecked is already
            // the new state. Checked inserts a Favorites row, and unchecked deletes this shop's
            // rows. Each branch also sends an event with the same name and a different "action"
            // value, then shows a toast.
            if (btnFavorite.isChecked) {
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "新增"
                "我的收藏".sendFireBaseTracker(params)

                val toastText = this@ShopContentFragment.getString(R.string.add_favorite, model.name)
                getDataBase()
                    .execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Shop')".format(model.data_id))
                Toast.makeText(this@ShopContentFragment, toastText, Toast.LENGTH_SHORT).show()
            } else {
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "刪除"
                "我的收藏".sendFireBaseTracker(params)

                val toastText = this@ShopContentFragment.getString(R.string.remove_favorite, model.name)
                // The delete binds data_id as an argument and limits the match to table_name
                // "Shop", so a favorite stored under another table with the same id stays.
                getDataBase().delete(
                    "Favorites",
                    "data_id = ? AND table_name = 'Shop'",
                    arrayOf(model.data_id.toString())
                )
                Toast.makeText(this@ShopContentFragment, toastText, Toast.LENGTH_SHORT).show()
            }
        }

        // set phone layout
        if (model.tel.isNotEmpty()) {
            // One listener serves both the number row and the phone button, so tapping either one
            // dials the same number.
            val callPhoneListener = View.OnClickListener { callPhone(this@ShopContentFragment, model.tel) }
            val tel = findViewById<TextView>(R.id.content_tel)
            tel.text = model.tel
            val call = findViewById<LinearLayout>(R.id.content_btn_phone)
            call.setOnClickListener(callPhoneListener)
            val telLayout = findViewById<LinearLayout>(R.id.content_tel_layout)
            telLayout.setOnClickListener(callPhoneListener)

            val callImg = findViewById<ImageView>(R.id.content_btn_phone_img)
            // The phone icon and text are tinted with the content button colors only when a number
            // exists.
            callImg.setColorFilter(this@ShopContentFragment.resources.getColor(R.color.content_btn_icon_color))
            val callTxt = findViewById<TextView>(R.id.content_btn_phone_text)
            callTxt.setTextColor(this@ShopContentFragment.resources.getColor(R.color.content_btn_text_color))
        } else {
            findViewById<LinearLayout>(R.id.content_tel_layout).visibility = View.GONE
        }

        if (model.address.isNotEmpty()) {
            val countyTown: String
            // For "zh-tw", town and address are joined with no separator. For example, town "T"
            // and address "A 1" give "TA 1", while other languages give "A 1, T".
            if (this@ShopContentFragment.getString(R.string.language) == "zh-tw") {
                countyTown = model.town + model.address
            } else {
                countyTown = model.address + ", " + model.town
            }
            val tvCountytown = findViewById<TextView>(R.id.content_location_info)
            tvCountytown.text = countyTown


            val mapImg = findViewById<ImageView>(R.id.content_btn_map_img)
            mapImg.setColorFilter(this@ShopContentFragment.resources.getColor(R.color.content_btn_icon_color))
            val mapTxt = findViewById<TextView>(R.id.content_btn_map_text)
            mapTxt.setTextColor(this@ShopContentFragment.resources.getColor(R.color.content_btn_text_color))

            val mapListener = View.OnClickListener {
                // The map screen gets the name and address as its title and subtitle, category
                // "1", and "point" as "latitude,longitude". The first image is added only when one
                // exists.
                val intent = Intent(this@ShopContentFragment, MapFragment::class.java)
                    .putExtra("nav_title", this@ShopContentFragment.resources.getString(R.string.shop_loction_title))
                    .putExtra("title", model.name)
                    .putExtra("subtitle", model.address)
                    .putExtra("category", "1")
                if (imageList.size > 0) {
                    intent.putExtra("img_url", imageList[0])
                }
                intent.putExtra("point", model.latitude + "," + model.longitude)
                startActivity(intent)
            }

            val btnMap = findViewById<LinearLayout>(R.id.content_btn_map)
            // The map button and the location row share one listener, so both open the same map
            // screen.
            btnMap.setOnClickListener(mapListener)

            val locationInfoLayout = findViewById<LinearLayout>(R.id.content_location_info_layout)
            locationInfoLayout.setOnClickListener(mapListener)
        } else {
            val locationInfoLayout = findViewById<LinearLayout>(R.id.content_location_info_layout)
            locationInfoLayout.visibility = View.GONE
        }

        // google_opening takes priority over open_time. The section is hidden only when both are
        // empty.
        if (model.open_time.isNotEmpty() || model.google_opening.isNotEmpty()) {
            var open_time_str_previous : String = ""
            if (model.google_opening.isNotEmpty()) {
                for(item in model.google_opening) {
                    // Each weekday_text is split on the full-width colon, and every segment after
                    // the first is split again on the enumeration comma. For example,
                    // "Mon：9-12、13-18" becomes "Mon：\n9-12\n13-18\n", and a blank line follows
                    // each day.
                    val weekday = item.weekday_text.split("：")
                    for( i in 0 .. weekday.size - 1) {
                        if (i == 0) {
                            open_time_str_previous += weekday[i] + "：\n"
                        } else {
                            val time = weekday[i].split("、")
                            for( index in 0 .. time.size - 1) {
                                open_time_str_previous += time[index] + "\n"
                            }
                        }
                    }
                    // The blank line after each day separates the days in the combined text.
                    open_time_str_previous += "\n"
                }
                val opentime = findViewById<TextView>(R.id.content_opentime)
                opentime.text = open_time_str_previous
            } else if (model.open_time.isNotEmpty()) {
                val opentime = findViewById<TextView>(R.id.content_opentime)
                opentime.text = model.open_time

            } else {
                val opentime = findViewById<TextView>(R.id.content_opentime)
                opentime.visibility = View.GONE
            }
        } else {
            val contentOpentime = findViewById<LinearLayout>(R.id.content_opentime_layout)
            contentOpentime.visibility = View.GONE
        }

        // set LinkLayout
        // - icon
        if (model.official_site.isNotEmpty()) {
            // The website icon and text are tinted only when a site exists. The outlink row and
            // the website button both open official_site in a browser.
            val icon_btn_website_img = findViewById<ImageView>(R.id.content_btn_website_img)
            icon_btn_website_img.setColorFilter(this@ShopContentFragment.resources.getColor(R.color.content_btn_icon_color))
            val icon_btn_website_text = findViewById<TextView>(R.id.content_btn_website_text)
            icon_btn_website_text.setTextColor(this@ShopContentFragment.resources.getColor(R.color.content_btn_text_color))
            val listener = View.OnClickListener { openBrowser(this@ShopContentFragment, model.official_site) }

            val content_outlink_layout= findViewById<LinearLayout>(R.id.content_outlink_layout)
            content_outlink_layout.setOnClickListener(listener)
            val content_btn_website = findViewById<LinearLayout>(R.id.content_btn_website)
            content_btn_website.setOnClickListener(listener)
        } else {
            val content_outlink_layout= findViewById<LinearLayout>(R.id.content_outlink_layout)
            content_outlink_layout.visibility = View.GONE
        }
        // - Facebook
        if (model.facebook.isNotEmpty()) {
            // The Facebook row has no text of its own here. It is only made clickable or hidden.
            val content_fansclub_layout= findViewById<LinearLayout>(R.id.content_fansclub_layout)
            content_fansclub_layout.setOnClickListener { openBrowser(this@ShopContentFragment, model.facebook) }
        } else {
            val content_fansclub_layout= findViewById<LinearLayout>(R.id.content_fansclub_layout)
            content_fansclub_layout.visibility = View.GONE
        }

        if (model.email.isNotEmpty()) {
            val mail = findViewById<TextView>(R.id.content_mail)
            mail.setText(model.email)
            val content_mail_layout = findViewById<LinearLayout>(R.id.content_mail_layout)
            content_mail_layout.setOnClickListener {
                // ACTION_SENDTO with a mailto: URI asks for an app that sends mail to model.email.
                val intent = Intent()
                intent.action = Intent.ACTION_SENDTO
                intent.data = Uri.parse("mailto:" + model.email)
                startActivity(intent)
            }
        } else {
            val content_mail_layout = findViewById<LinearLayout>(R.id.content_mail_layout)
            content_mail_layout.visibility = View.GONE
        }

        // The charge text goes straight into the consumer info section.
        if (model.charge.isNotEmpty()) {
            val consumerInfo = findViewById<TextView>(R.id.content_consumer_info)
            consumerInfo.text = model.charge
        } else {
            val consumerInfolayout = findViewById<LinearLayout>(R.id.content_consumer_info_layout)
            consumerInfolayout.visibility = View.GONE
        }

        // The certification and service texts come from fresh ShopModel instances queried by
        // data_id, not from the passed model.
        val cert = ShopModel().getFriendCertifition(this@ShopContentFragment,model.data_id)
        if (cert.isNotEmpty()) {
            val friendCert = findViewById<TextView>(R.id.content_friend_cert)
            friendCert.text = cert
        } else {
            val friendCertLayout = findViewById<LinearLayout>(R.id.content_friend_cert_layout)
            friendCertLayout.visibility = View.GONE
        }

        val service = ShopModel().getService(this@ShopContentFragment,model.data_id)
        if (service.isNotEmpty()) {
            val serviceText = findViewById<TextView>(R.id.content_service)
            serviceText.text = service
        } else {
            val serviceLayout = findViewById<LinearLayout>(R.id.content_service_layout)
            serviceLayout.visibility = View.GONE
        }

        // set Trip
        this.getTripAdvisor(model.data_id)

        // The parking button appears only for "zh-tw". It passes the shop coordinates to
        // ParkingFragment as Doubles converted from the model's latitude and longitude.
        if (this@ShopContentFragment.getString(R.string.language) == "zh-tw") {
            val parkingLayout = findViewById<LinearLayout>(R.id.btn_parkinglots)
            parkingLayout.setOnClickListener {
                val intent = Intent(this@ShopContentFragment, ParkingFragment::class.java)
                    .putExtra("latitude", model.latitude.toDouble())
                    .putExtra("longitude", model.longitude.toDouble())
                startActivity(intent)
            }
        } else {
            val parkingLayout = findViewById<LinearLayout>(R.id.btn_parkinglots)
            parkingLayout.visibility = View.GONE
        }

        // The average spend shows only when both rates are present and not both "0".
        if (model.max_rate.isNotEmpty() && model.min_rate.isNotEmpty()) {
            if (model.max_rate == "0" && model.min_rate == "0") {
                val average_content = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
                average_content.visibility = View.GONE
            } else {
                val average_content = findViewById<TextView>(R.id.content_average_consumption)
                // Equal rates give one value, for example "300". Different rates give a range, for
                // example min "200" and max "500" give "200 - 500".
                if (model.max_rate == model.min_rate) {
                    average_content.text = this@ShopContentFragment.getString(R.string.average_consumption, model.max_rate)
                } else {
                    average_content.text = this@ShopContentFragment.getString(R.string.average_consumption, model.min_rate + " - " + model.max_rate)
                }
            }
        } else {
            val average_content = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
            average_content.visibility = View.GONE
        }

        // set Transportation
        if (model.parking.isNotEmpty()) {
            // The transport section shows the model's parking field.
            val transport = findViewById<TextView>(R.id.content_transport)
            transport.text = model.parking
        } else {
            val transportLayout = findViewById<LinearLayout>(R.id.content_transport_layout)
            transportLayout.visibility = View.GONE
        }

        // The gourment and remind sections follow the same rule: the text is set when present, and
        // the layout is hidden when empty.
        if (model.gourment.isNotEmpty()) {
            val gourment = findViewById<TextView>(R.id.content_gourment)
            gourment.text = model.gourment
        } else {
            val gourmentLayout = findViewById<LinearLayout>(R.id.content_gourment_layout)
            gourmentLayout.visibility = View.GONE
        }

        if (model.remind.isNotEmpty()) {
            val remind = findViewById<TextView>(R.id.content_remind)
            remind.text = model.remind
        } else {
            val remindLayout = findViewById<LinearLayout>(R.id.content_remind_layout)
            remindLayout.visibility = View.GONE
        }
    }

    /**
     * Loads the TripAdvisorModel for this shop id and the current language string off the main
     * thread, then fills the rating views on the UI thread. A null result hides the whole section,
     * and the rating header stays in its layout's default state.
     */
    fun getTripAdvisor(id:Int) {

        // With Anko, doAsync runs the lookup on a background executor, and uiThread switches back
        // to the activity's main thread for every view change.
        doAsync {
            val model = TripAdvisorModel()
                .getModel(id, "Shop",getString(R.string.language))
            uiThread {
                if (model != null) {
                    // show rating header
                    val tripadvisor = findViewById<LinearLayout>(R.id.content_title_rate_layout)
                    // The header rating row starts out hidden in the layout and is shown only when
                    // a model exists.
                    tripadvisor.visibility = View.VISIBLE
                    // set rating
                    Picasso.get()
                        .load(model.rating_image)
                        .into(findViewById<ImageView>(R.id.tripadvisor_rate))

                    // The same rating image is loaded into both the title header and the rating
                    // section.
                    Picasso.get()
                        .load(model.rating_image)
                        .into(findViewById<ImageView>(R.id.content_title_rate))

                    // set tripadvisor link
                    val contentTripReviewCount = findViewById<TextView>(R.id.tripadvisor_review_count)
                    // The review count fills the same string resource in two places, the section
                    // link text and the title header.
                    contentTripReviewCount.text = getString(R.string.tripadvisor_link, model.num_reviews)
                    val contentTripReview = findViewById<TextView>(R.id.content_title_review_count)
                    contentTripReview.text = getString(R.string.tripadvisor_link, model.num_reviews)

                    val contentTripLink = findViewById<Button>(R.id.tripadvisor_btn_review)
                    contentTripLink.setOnClickListener {
                        openBrowser(this@ShopContentFragment,model.web_url)
                    }

                    // The bars run from best to worst: bar1 and num1 use level5, and bar5 and num5
                    // use level1.
                    val review_rating_count = model.review_rating_count

                    val level5 = review_rating_count.level5
                    val level4 = review_rating_count.level4
                    val level3 = review_rating_count.level3
                    val level2 = review_rating_count.level2
                    val level1 = review_rating_count.level1
                    // Every bar divides by sum, which is at least 1 so that no reviews give empty bars.
                    val sum = maxOf(1, level5 + level4 + level3 + level2 + level1)

                    // Right padding cuts the bar down to its share of the reviews, using integer
                    // math on the view's current width. For example, width 300, level5 6 and sum
                    // 10 give padding 300 - 1800/10 = 120, which leaves 180 pixels, or 60%. A
                    // level of 0 leaves padding equal to the full width, so the bar is empty.
                    val layout_trip_bar1 = findViewById<ImageView>(R.id.tripadvisor_content_bar1)
                    layout_trip_bar1.setPadding(0,0,findViewById<ImageView>(R.id.tripadvisor_content_bar1).width - findViewById<ImageView>(R.id.tripadvisor_content_bar1).width * level5 / sum, 0);

                    val layout_trip_bar2 = findViewById<ImageView>(R.id.tripadvisor_content_bar2)
                    layout_trip_bar2.setPadding(0,0,findViewById<ImageView>(R.id.tripadvisor_content_bar2).width - findViewById<ImageView>(R.id.tripadvisor_content_bar2).width * level4 / sum, 0);

                    val layout_trip_bar3 = findViewById<ImageView>(R.id.tripadvisor_content_bar3)
                    layout_trip_bar3.setPadding(0,0,findViewById<ImageView>(R.id.tripadvisor_content_bar3).width - findViewById<ImageView>(R.id.tripadvisor_content_bar3).width * level3 / sum, 0);

                    val layout_trip_bar4 = findViewById<ImageView>(R.id.tripadvisor_content_bar4)
                    layout_trip_bar4.setPadding(0,0,findViewById<ImageView>(R.id.tripadvisor_content_bar4).width - findViewById<ImageView>(R.id.tripadvisor_content_bar4).width * level2 / sum, 0);

                    val layout_trip_bar5 = findViewById<ImageView>(R.id.tripadvisor_content_bar5)
                    layout_trip_bar5.setPadding(0,0,findViewById<ImageView>(R.id.tripadvisor_content_bar5).width - findViewById<ImageView>(R.id.tripadvisor_content_bar5).width * level1 / sum, 0);

                    // set counts
                    val layout_trip_num1 = findViewById<TextView>(R.id.tripadvisor_content_num1)
                    // The counts show the raw level numbers, not percentages.
                    layout_trip_num1.text = level5.toString()

                    val layout_trip_num2 = findViewById<TextView>(R.id.tripadvisor_content_num2)
                    layout_trip_num2.text = level4.toString()

                    val layout_trip_num3 = findViewById<TextView>(R.id.tripadvisor_content_num3)
                    layout_trip_num3.text = level3.toString()

                    val layout_trip_num4 = findViewById<TextView>(R.id.tripadvisor_content_num4)
                    layout_trip_num4.text = level2.toString()

                    val layout_trip_num5 = findViewById<TextView>(R.id.tripadvisor_content_num5)
                    layout_trip_num5.text = level1.toString()

                    // set reviews
                    var inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Each review gets its own inflated item, appended to
                    // tripadvisor_review_layout. Nothing is cleared first, so a second call would
                    // add the reviews again.
                    for (data in model.reviews){
                        // Inflating with a null root means the item's root layout parameters from
                        // XML are not applied. addView then uses the container's default
                        // parameters.
                        var trip_inflate = inflater.inflate(R.layout.tripadvsior_reviews_item, null, false)
                        val review_title = trip_inflate.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val review_name = trip_inflate.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val review_date = trip_inflate.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val review_description = trip_inflate.findViewById<TextView>(R.id.tripadvisor_review_description)

                        // load img rating
                        val rating_image = data.rating_image_url!!.replace(".svg", ".png")
                        // The ".svg" URL is rewritten to ".png" beforehand, because Android's
                        // bitmap decoding, which Picasso relies on, does not read SVG.
                        val review_rate = trip_inflate.findViewById<ImageView>(R.id.tripadvisor_review_rate)
                        Picasso.get().load(rating_image).into(review_rate)

                        //set data
                        review_title.text = "“" + data.title + "”"
                        // The review title, set just above, is wrapped in curly quotes. The user
                        // name, travel date and text are shown as they come.
                        review_name.text = data.user_name
                        review_date.text = data.travel_date
                        review_description.text = data.text

                        val layout_trip_review = findViewById<LinearLayout>(R.id.tripadvisor_review_layout)
                        layout_trip_review.addView(trip_inflate)
                    }

                    // The section is shown only after all its parts are filled.
                    val tripadvisor_layout = findViewById<LinearLayout>(R.id.tripadvisor_layout)
                    tripadvisor_layout.visibility = View.VISIBLE

                } else {
                    // Without rating data the section is hidden, and the bars and reviews are
                    // never touched.
                    val tripadvisor_layout = findViewById<LinearLayout>(R.id.tripadvisor_layout)
                    tripadvisor_layout.visibility = View.GONE
                }
            }
        }
    }
}
