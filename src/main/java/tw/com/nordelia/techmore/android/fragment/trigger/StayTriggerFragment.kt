/*
 * Shows the detail screen for one accommodation record, which arrives in the launching intent as a
 * serializable StayModel under the key "model". onCreate fills the screen in one pass, top to
 * bottom. Each optional field either fills its section and wires its click targets, or hides the
 * section with View.GONE, so which sections appear depends only on which model values are empty.
 * The favourite checkbox is kept in step with a local Favorites table through getDatabase, so
 * initDatabase is called before any getDatabase()!! use. TripAdvisor ratings and reviews are
 * fetched on a background thread by getTripAdvisor and applied on the UI thread once they arrive,
 * after onCreate has returned.
 */
package tw.com.nordelia.techmore.android.fragment.trigger

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tm.charlie.expandabletextview.ExpandableTextView

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.adapter.ImageViewPagerAdapter
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.ParkingFragment
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.model.TripAdvisorModel
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * An activity, since it extends BaseActivity, with no fields of its own: the model and the image
 * list live only as locals captured by the click listeners set in onCreate.
 */
class StayTriggerFragment : BaseActivity() {

    /**
     * Builds the whole screen synchronously except the TripAdvisor block. Database setup, toolbar
     * and content view come before any findViewById or database call, because every later step
     * looks up views in that layout or queries the Favorites table.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDatabase()

        // The cast throws if the extra is missing or is not a StayModel, so every caller must put
        // a StayModel under "model".
        val model = intent.getSerializableExtra("model") as StayModel

        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share_like, model.name)

        setActivityContentView(R.layout.stay_content)

        // Only intents that carry notificationTitle send the tracking event, with that title as
        // its "title" parameter; ordinary launches skip it.
        if (intent.getStringExtra("notificationTitle") != null) {
            val param: HashMap<String, String> = hashMapOf(
                    "title" to (intent.getStringExtra("notificationTitle") ?: "")
            )
            sendFireBaseTracker("觀看推播訊息", param)
        }

        // The shared link is the site's accommodation details path built from the language string
        // resource and data_id, so it follows the app's current locale.
        findViewById<ImageButton>(R.id.btn_share).setOnClickListener({ shareTo(model.name, "https://www.travel.taipei/" + getString(R.string.language) + "/accommodation/details/" + model.data_id) })

        var btnFavorites = findViewById<CheckBox>(R.id.btn_favorite)

        btnFavorites.setOnClickListener({
            var message: String
            if ((it as CheckBox).isChecked) {
                val sql = "INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Stay')"
                getDatabase()!!.execSQL(sql)
                message = getString(R.string.add_favorite, model.name)
            } else {
                val sql = "data_id = " + model.data_id
                getDatabase()!!.delete("Favorites", sql, null)
                message = getString(R.string.remove_favorite, model.name)
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })


        // Image URLs for this record under the type "Accommodation" in "original" size. The list
        // is also captured by the map listener below, which sends only its first entry.
        val arrayList: ArrayList<String> = ImageModel().getList(model.data_id, "Accommodation", "original")

        // With no images the whole image frame is hidden, so no empty pager or indicator is left
        // on screen.
        if (arrayList.isNotEmpty()) {
            val viewpager = findViewById<ViewPager>(R.id.content_image_page)
            viewpager.id = R.id.pager
            viewpager.adapter = ImageViewPagerAdapter(this, arrayList)
            val pageIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            pageIndicator.setViewPager(viewpager)
            // With snap on, the indicator moves straight to the new page instead of following the
            // swipe as it scrolls.
            pageIndicator.setSnap(true)
            viewpager.currentItem = 0
        } else {
            val layout = findViewById<FrameLayout>(R.id.content_img_layout)
            layout.visibility = View.GONE
        }

        if (model.intro.isNotEmpty()) {
            val view = findViewById<ExpandableTextView>(R.id.content_description)
            // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older devices fall back to the
            // one-argument fromHtml.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                view.text = Html.fromHtml(model.intro, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                view.text = Html.fromHtml(model.intro)
            }
            // Tapping anywhere in the description section toggles the text, then picks the arrow
            // from the state after the toggle: Expanding or Expanded show the "less" arrow,
            // Collapsing or Collapsed show the "more" arrow, and Static hides the arrow frame.
            findViewById<LinearLayout>(R.id.content_description_layout).setOnClickListener {
                view.toggle()
                val arrow: ImageView = findViewById(R.id.arrow)
                val arrowLayout: FrameLayout = findViewById(R.id.arrow_layout)

                when (view.state) {
                    ExpandableTextView.State.Expanding -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Collapsing -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Collapsed -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Expanded -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Static -> arrowLayout.visibility = View.GONE
                }
            }
        } else {
            // With no intro the description section is hidden 100 ms later through a Handler on
            // the current thread's looper, rather than at once.
            Handler().postDelayed(Runnable { findViewById<LinearLayout>(R.id.content_description_layout).visibility = View.GONE }, 100)
        }

        findViewById<TextView>(R.id.content_title).text = model.name

        // Any row with this data_id and table_name 'Stay' means the record is a favourite. For
        // example, data_id 42 gives the query for data_id = 42 AND table_name = 'Stay'.
        val sql = String.format("Select * from Favorites where data_id = %d AND table_name = '%s'", model.data_id, "Stay")

        val cursor: Cursor = getDatabase()!!.rawQuery(sql, null)

        // setChecked does not fire the click listener, so restoring the saved state here shows no
        // toast and writes nothing.
        if (cursor.count != 0) {
            findViewById<CheckBox>(R.id.btn_favorite).isChecked = true
        }
        // The cursor is only needed for its count and is closed at once.
        cursor.close()

        // A click arrives after the CheckBox has toggled, so isChecked is already the new state.
        // Checked inserts one row. Unchecked deletes every row matching the id and 'Stay', which
        // also clears any duplicate rows.
        findViewById<CheckBox>(R.id.btn_favorite).setOnClickListener({
            val message: String
            if (findViewById<CheckBox>(R.id.btn_favorite).isChecked) {
                message = getString(R.string.add_favorite, model.name)
                val sql = String.format("INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Stay')", model.data_id)
                getDatabase()!!.execSQL(sql)
            } else {
                message = getString(R.string.remove_favorite, model.name)
                val whereClause = "data_id = ? AND table_name = 'Stay'"
                val whereArgs = arrayOf(model.data_id.toString())
                getDatabase()!!.delete("Favorites", whereClause, whereArgs)
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })

        if (model.tel.isNotEmpty()) {

            // The phone button and the phone-number row share one listener, so both dial the same
            // number.
            val callPhoneEvent = View.OnClickListener {
                callPhone(this, model.tel)
            }

            findViewById<TextView>(R.id.content_tel).text = model.tel

            findViewById<LinearLayout>(R.id.content_btn_phone).setOnClickListener(callPhoneEvent)
            findViewById<LinearLayout>(R.id.content_tel_layout).setOnClickListener(callPhoneEvent)

            // Tinting the icon and label marks the phone button as active. Without a number it
            // keeps its default colours and gets no listener.
            findViewById<ImageView>(R.id.content_btn_phone_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_phone_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
        } else {
            findViewById<LinearLayout>(R.id.content_tel_layout).visibility = View.GONE
        }

        if (model.address.isNotEmpty()) {
            var address = ""

            // zh-tw puts the town first with no separator. Other languages put the street first,
            // then the town: address "No. 1 Sec. 2" with town "Da'an" gives "No. 1 Sec. 2, Da'an".
            if (getString(R.string.language) == "zh-tw") {
                address = model.town + model.address
            } else {
                address = model.address + ", " + model.town
            }

            findViewById<TextView>(R.id.content_location_info).text = address

            findViewById<ImageView>(R.id.content_btn_map_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_map_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

            // The map screen receives the name, the street address (without the town), category
            // "1", the first image if there is one, and the coordinates as one
            // "latitude,longitude" string, such as "25.03,121.56".
            val openMap = View.OnClickListener {
                val mapIntent = Intent(this, MapFragment::class.java)
                mapIntent.putExtra("nav_title", resources.getString(R.string.stay_loction_title))
                mapIntent.putExtra("title", model.name)
                mapIntent.putExtra("subtitle", model.address)
                mapIntent.putExtra("category", "1")
                if (arrayList.size > 0) {
                    mapIntent.putExtra("img_url", arrayList[0])
                }

                mapIntent.putExtra("point", model.latitude + "," + model.longitude)

                startActivity(mapIntent)
            }

            findViewById<LinearLayout>(R.id.content_btn_map).setOnClickListener(openMap)
            findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener(openMap)

        } else {
            findViewById<LinearLayout>(R.id.content_location_info_layout).visibility = View.GONE
        }

        // The section is hidden only when both sources are empty. google_opening takes precedence,
        // and each entry adds its weekday_text plus a newline, giving one line per entry.
        if (model.open_time.isEmpty() && model.google_opening.isEmpty()) {
            findViewById<LinearLayout>(R.id.content_opentime_layout).visibility = View.GONE
        } else {
            var opening_info = ""

            if (model.google_opening.isNotEmpty()) {
                for (opening in model.google_opening) {
                    opening_info += opening.weekday_text + "\n"
                }
                findViewById<TextView>(R.id.content_opentime).text = opening_info
            } else if (model.open_time.isNotEmpty()) {
                findViewById<TextView>(R.id.content_opentime).text = model.open_time
            } else {
                findViewById<TextView>(R.id.content_opentime).visibility = View.GONE
            }
        }

        // As with the phone button, a non-empty site tints the website button and makes it and the
        // outlink row open the same URL in a browser.
        if (model.official_site.isNotEmpty()) {
            findViewById<ImageView>(R.id.content_btn_website_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_website_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

            val officialSite = View.OnClickListener {
                openBrowser(this, model.official_site)
            }

            findViewById<LinearLayout>(R.id.content_outlink_layout).setOnClickListener(officialSite)
            findViewById<LinearLayout>(R.id.content_btn_website).setOnClickListener(officialSite)
        } else {
            findViewById<LinearLayout>(R.id.content_outlink_layout).visibility = View.GONE
        }

        // The fan page row opens the facebook value in a browser through openBrowser, the same as
        // the official site.
        if (model.facebook.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.content_fansclub_layout).setOnClickListener {
                openBrowser(this, model.facebook)
            }
        } else {
            findViewById<LinearLayout>(R.id.content_fansclub_layout).visibility = View.GONE
        }

        if (model.email.isNotEmpty()) {
            findViewById<TextView>(R.id.content_mail).text = model.email
            // ACTION_SENDTO with a mailto: URI is handled by mail apps, with the address already
            // filled in.
            findViewById<LinearLayout>(R.id.content_mail_layout).setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_SENDTO
                intent.data = Uri.parse("mailto:" + model.email)
                startActivity(intent)
            }
        } else {
            findViewById<LinearLayout>(R.id.content_mail_layout).visibility = View.GONE
        }

        if (model.charge.isNotEmpty()) {
            findViewById<TextView>(R.id.content_consumer_info).text = model.charge
        } else {
            findViewById<LinearLayout>(R.id.content_consumer_info_layout).visibility = View.GONE
        }

        // Friend certification and service text are fetched synchronously on the UI thread by new
        // StayModel instances, keyed by data_id; an empty result hides the section.
        val friendCert = StayModel().getFriendCertifition(this, model.data_id)

        if (friendCert.isNotEmpty()) {
            findViewById<TextView>(R.id.content_friend_cert).text = friendCert
        } else {
            findViewById<LinearLayout>(R.id.content_friend_cert_layout).visibility = View.GONE
        }

        val service = StayModel().getService(this, model.data_id)
        if (service.isNotEmpty()) {
            findViewById<TextView>(R.id.content_service).text = service
        } else {
            findViewById<LinearLayout>(R.id.content_service_layout).visibility = View.GONE
        }

        // Starts the asynchronous TripAdvisor load. onCreate goes on without waiting, and that
        // section fills in later.
        getTripAdvisor(model.data_id)

        if (getString(R.string.language) == "zh-tw") {
            findViewById<LinearLayout>(R.id.btn_parkinglots).setOnClickListener {
                val parkingIntent = Intent(this, ParkingFragment::class.java)
                parkingIntent.putExtra("latitude", model.latitude.toDouble())
                parkingIntent.putExtra("longitude", model.longitude.toDouble())
                startActivity(parkingIntent)
            }
        } else {
            findViewById<LinearLayout>(R.id.btn_parkinglots).visibility = View.GONE
        }

        // Rates are compared as text. Both "0" hides the section, equal values show one figure,
        // and otherwise it shows "min - max", so min "1200" with max "3000" shows "1200 - 3000"
        // inside the average_consumption string.
        if (model.max_rate.isNotEmpty() && model.min_rate.isNotEmpty()) {

            if (model.max_rate == "0" && model.min_rate == "0") {
                findViewById<LinearLayout>(R.id.content_average_consumption_layout).visibility = View.GONE
            } else {
                var rate = ""
                if (model.max_rate == model.min_rate) {
                    rate = model.max_rate
                    findViewById<TextView>(R.id.content_average_consumption).text = getString(R.string.average_consumption, rate)
                } else {
                    rate = model.min_rate + " - " + model.max_rate
                    findViewById<TextView>(R.id.content_average_consumption).text = getString(R.string.average_consumption, rate)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.content_average_consumption_layout).visibility = View.GONE
        }

        if (model.remind.isNotEmpty()) {
            findViewById<TextView>(R.id.content_remind).text = model.remind
        } else {
            findViewById<LinearLayout>(R.id.content_remind_layout).visibility = View.GONE
        }

        if (model.booking_url.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.btn_booking).setOnClickListener {
                openBrowser(this, model.booking_url)
            }
        } else {
            findViewById<LinearLayout>(R.id.btn_booking).visibility = View.GONE
        }

        if (model.parking.isNotEmpty()) {
            findViewById<TextView>(R.id.content_transport).text = model.parking
        } else {
            findViewById<LinearLayout>(R.id.content_transport_layout).visibility = View.GONE
        }
    }

    /**
     * Loads TripAdvisor data for this record in doAsync, then fills or hides the TripAdvisor views
     * inside uiThread, since getModel runs off the main thread but views may only be touched on
     * it.
     */
    fun getTripAdvisor(id: Int) {
        doAsync {
            // The lookup uses type "Accommodation" and the current language string, so reviews
            // follow the app's locale.
            val tripAdvisorModel = TripAdvisorModel().getModel(id, "Accommodation", getString(R.string.language))
            uiThread {
                // A null result hides the whole TripAdvisor section. The rating next to the title
                // stays in its layout-defined visibility.
                if (tripAdvisorModel == null) {
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.GONE
                } else {
                    // The rating image and review count appear twice: next to the title and in the
                    // TripAdvisor section.
                    findViewById<LinearLayout>(R.id.content_title_rate_layout).visibility = View.VISIBLE
                    Picasso.get().load(tripAdvisorModel.rating_image).into(findViewById<ImageView>(R.id.tripadvisor_rate))
                    Picasso.get().load(tripAdvisorModel.rating_image).into(findViewById<ImageView>(R.id.content_title_rate))
                    findViewById<TextView>(R.id.tripadvisor_review_count).text = getString(R.string.tripadvisor_link, tripAdvisorModel.num_reviews)
                    findViewById<TextView>(R.id.content_title_review_count).text = getString(R.string.tripadvisor_link, tripAdvisorModel.num_reviews)

                    // The review button opens the record's TripAdvisor page;
                    // this@StayTriggerFragment is needed because plain this inside the uiThread
                    // lambda is not the activity.
                    findViewById<Button>(R.id.tripadvisor_btn_review).setOnClickListener {
                        openBrowser(this@StayTriggerFragment, tripAdvisorModel.web_url)
                    }

                    val total1 = tripAdvisorModel.review_rating_count.level5
                    val total2 = tripAdvisorModel.review_rating_count.level4
                    val total3 = tripAdvisorModel.review_rating_count.level3
                    val total4 = tripAdvisorModel.review_rating_count.level2
                    val total5 = tripAdvisorModel.review_rating_count.level1
                    // The numbering is reversed: bar1 and num1 show level5, and bar5 and num5 show
                    // level1. The sum of all five, at least 1 so that no reviews give empty bars, is
                    // the denominator for every bar.
                    val total = maxOf(1, total1 + total2 + total3 + total4 + total5)

                    // Shrink each bar in proportion to its share of all ratings
                    findViewById<ImageView>(R.id.tripadvisor_content_bar1).setPadding(0, 0, findViewById<ImageView>(R.id.tripadvisor_content_bar1).width - findViewById<ImageView>(R.id.tripadvisor_content_bar1).width * total1 / total, 0)
                    // The same formula applies to each bar. With width 300 and counts 6,3,1,0,0
                    // (total 10), bar2 gets right padding 300 − 300·3/10 = 210, leaving 90 px
                    // visible. Multiplying before the integer division keeps small shares from
                    // rounding to zero.
                    findViewById<ImageView>(R.id.tripadvisor_content_bar2).setPadding(0, 0, findViewById<ImageView>(R.id.tripadvisor_content_bar2).width - findViewById<ImageView>(R.id.tripadvisor_content_bar2).width * total2 / total, 0)
                    findViewById<ImageView>(R.id.tripadvisor_content_bar3).setPadding(0, 0, findViewById<ImageView>(R.id.tripadvisor_content_bar3).width - findViewById<ImageView>(R.id.tripadvisor_content_bar3).width * total3 / total, 0)
                    findViewById<ImageView>(R.id.tripadvisor_content_bar4).setPadding(0, 0, findViewById<ImageView>(R.id.tripadvisor_content_bar4).width - findViewById<ImageView>(R.id.tripadvisor_content_bar4).width * total4 / total, 0)
                    findViewById<ImageView>(R.id.tripadvisor_content_bar5).setPadding(0, 0, findViewById<ImageView>(R.id.tripadvisor_content_bar5).width - findViewById<ImageView>(R.id.tripadvisor_content_bar5).width * total5 / total, 0)

                    // The number labels show the raw counts in the same reversed order as the
                    // bars.
                    findViewById<TextView>(R.id.tripadvisor_content_num1).text = total1.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num2).text = total2.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num3).text = total3.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num4).text = total4.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num5).text = total5.toString()

                    val linearLayout = findViewById<LinearLayout>(R.id.tripadvisor_review_layout)
                    // One inflater serves every review row in the loop below.
                    val myInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    for (reviews: TripAdvisorModel.Reviews in tripAdvisorModel.reviews) {
                        // Inflating with a null root means the item's own layout_ attributes are
                        // not applied, and addView gives the row the LinearLayout's default layout
                        // parameters instead.
                        val reviewItem = myInflater.inflate(R.layout.tripadvsior_reviews_item, null, false)
                        val reviewTitle = reviewItem.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val reviewName = reviewItem.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val reviewDate = reviewItem.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val reviewDescription = reviewItem.findViewById<TextView>(R.id.tripadvisor_review_description)

                        // Use the PNG version of the rating image
                        val imageUrl = reviews.rating_image_url!!.replace(".svg", ".png")
                        // Every review must carry rating_image_url, because the !! above throws on
                        // null and stops the rest of this UI block.
                        Picasso.get().load(imageUrl).into(reviewItem.findViewById<ImageView>(R.id.tripadvisor_review_rate))
                        // The review title is wrapped in curly quotation marks.
                        reviewTitle.text = "“" + reviews.title + "”"
                        reviewName.text = reviews.user_name
                        reviewDate.text = reviews.travel_date
                        reviewDescription.text = reviews.text
                        // Rows are appended after anything already in tripadvisor_review_layout,
                        // in the order the model lists the reviews.
                        linearLayout.addView(reviewItem)
                    }

                    // The section is made visible only after every bar, count and review row has
                    // been filled.
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                }
            }
        }
    }


}
