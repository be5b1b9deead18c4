/*
 * Shows the detail screen for one scenic spot passed in the launching Intent, records the visit
 * and wires actions for favourites, sharing, calling, maps, mail and web links. onCreate reads the
 * ScenicModel and hands it to initView. initView sets the layout, upserts a History row, syncs the
 * favourite checkbox with the Favorites table, and fills each section or hides it when its field
 * is empty. It then starts getTripAdvisor, which loads rating data off the main thread and fills
 * the rating bars and review rows back on it. Both tables are keyed by data_id together with the
 * fixed table_name 'Scenic'.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.ContentValues
import android.content.Context
import android.content.Intent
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
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.TripAdvisorModel
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * Activity that builds all of its views once, in onCreate, from a single ScenicModel; it keeps no
 * fields, and every listener captures that model.
 */
class ScenicContentFragment : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the launching Intent must carry a ScenicModel under the key "model", or
        // the cast throws and the screen never opens.
        val model = intent.getSerializableExtra("model") as ScenicModel
        initView(model)
    }

    fun initView(model: ScenicModel) {
        val params = HashMap<String, String>()
        params["title"] = model.name
        sendFireBaseTracker("景點", params)
        initToolBar(
            R.layout.toolbar_style_photo,
            R.layout.toolbar_content_share_like,
            model.name
        )
        // The content layout must be set before any findViewById below, or those lookups find
        // nothing.
        setActivityContentView(R.layout.scenic_content)
        val cv = ContentValues()
        cv.put("data_id", model.data_id)
        cv.put("table_name", "Scenic")
        // created_time holds Date.toString() text, the default locale-dependent format, not epoch
        // millis.
        cv.put("created_time", Date().toString())
        val dbr = getDataBase()
        // A History row is matched on data_id and table_name, so a repeat visit only renews its
        // created_time and one place keeps one row.
        val sql = String.format("Select * from History where data_id = %d AND table_name = 'Scenic'", model.data_id)
        // Only the cursor's count is used, to choose between insert and update; the cursor is
        // closed once that choice is made.
        val c = dbr!!.rawQuery(sql, null)
        if (c.count == 0) {
            getDataBase()!!.insert("History", null, cv)
        } else {
            getDataBase()!!
                .update("History", cv, "data_id=? AND table_name = 'Scenic'", arrayOf(model.data_id.toString()))
        }
        c.close()
        val btnShare = findViewById<ImageButton>(R.id.btn_share)
        btnShare.setOnClickListener {
            // The shared link is built from the language string resource and the spot's data_id,
            // so each locale shares a URL in its own language path.
            shareTo(
                model.name,
                "https://www.sightseeing.example/" + getString(R.string.language) + "/attraction/details/" + model.data_id
            )
        }
        val btnFavorite = findViewById<CheckBox>(R.id.btn_favorite)
        btnFavorite.setOnClickListener { v ->
            val msg: String
            if ((v as CheckBox).isChecked) {
                getDataBase()!!
                    .execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Scenic')")
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "新增"
                sendFireBaseTracker("我的收藏", params)
                msg = getString(R.string.add_favorite, model.name)
            } else {
                getDataBase()!!.delete("Favorites", "data_id = " + model.data_id, null)
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "刪除"
                sendFireBaseTracker("我的收藏", params)
                msg = getString(R.string.remove_favorite, model.name)
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
        // Original-size images for this spot; the list is also used by the map listener below,
        // which passes its first entry along.
        val imageList = ImageModel().getList(model.data_id, "Scenic", "original")
        if (!imageList.isEmpty()) {
            val vp = findViewById<ViewPager>(R.id.content_image_page)
            // The pager's id is replaced here, so later lookups must use R.id.pager rather than
            // R.id.content_image_page.
            vp.id = R.id.pager
            vp.adapter = ImageViewPagerAdapter(this, imageList)
            val indicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            indicator.setViewPager(vp)
            indicator.isSnap = true
            vp.currentItem = 0
        } else {
            val frameLayout = findViewById<FrameLayout>(R.id.content_img_layout)
            frameLayout.visibility = View.GONE
        }
        if (model.intro.length > 0) {
            val expandableTextView = findViewById<ExpandableTextView>(R.id.content_description)
            // Html.fromHtml treats plain newlines as whitespace, so each one becomes <br /> to
            // keep the line breaks; API 24 and up take the compact-mode overload, and older
            // versions use the single-argument form.
            expandableTextView.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    model.intro.replace("\n", "<br />"),
                    Html.FROM_HTML_MODE_COMPACT
                ) else Html.fromHtml(model.intro.replace("\n", "<br />"))
            val textLay = findViewById<LinearLayout>(R.id.content_description_layout)
            textLay.setOnClickListener {
                expandableTextView.toggle()
                val btnImage = findViewById<ImageView>(R.id.arrow)
                val arrowLayout = findViewById<FrameLayout>(R.id.arrow_layout)
                // The state is read after toggle(), so an Expanding or Expanded view gets the
                // "less" arrow and a Collapsing or Collapsed one gets the "more" arrow. Static
                // hides the whole arrow area.
                when (expandableTextView.state) {
                    ExpandableTextView.State.Expanding -> btnImage.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Collapsing -> btnImage.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Collapsed -> btnImage.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Expanded -> btnImage.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Static -> arrowLayout.visibility = View.GONE
                }
            }
        } else {
            // With an empty intro the description block is hidden 100 ms later through a Handler
            // on the main looper, not at once.
            Handler().postDelayed({
                val descriptionLayout =
                    findViewById<LinearLayout>(R.id.content_description_layout)
                descriptionLayout.visibility = View.GONE
            }, 100)
        }
        val contentTitle = findViewById<TextView>(R.id.content_title)
        contentTitle.text = model.name
        val query =
            String.format(
                "Select * from Favorites where data_id = %d AND table_name = '%s'",
                model.data_id,
                "Scenic"
            )
        // Restores the favourite checkbox from the Favorites table: an existing row for this
        // data_id and 'Scenic' shows it checked, and otherwise the layout's default stays.
        val cursor = getDataBase()!!.rawQuery(query, null)
        if (cursor.count != 0) {
            val cb = findViewById<CheckBox>(R.id.btn_favorite)
            cb.isChecked = true
        }
        cursor.close()
        // isChecked has already flipped by the time the click runs, so checked means add. Adding
        // inserts a Favorites row and removing deletes the rows for this data_id and table
        // 'Scenic'; each path also logs a tracker event and shows a toast.
        btnFavorite.setOnClickListener {
            val cb = findViewById<CheckBox>(R.id.btn_favorite)
            val message: String
            if (cb.isChecked) {
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "新增"
                sendFireBaseTracker("我的收藏", params)
                message = getString(R.string.add_favorite, model.name)
                val sql = String.format(
                    "INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Scenic')",
                    model.data_id
                )
                getDataBase()!!.execSQL(sql)
            } else {
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "刪除"
                sendFireBaseTracker("我的收藏", params)
                message = getString(R.string.remove_favorite, model.name)
                getDataBase()!!.delete(
                    "Favorites", "data_id = ?" + " AND " + "table_name = " + "'Scenic'",
                    arrayOf(model.data_id.toString())
                )
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        if (model.tel.length > 0) {
            // The same listener is attached to both the phone button and the phone row, so either
            // one dials model.tel.
            val listener = View.OnClickListener { callPhone(this, model.tel) }
            val contentTel = findViewById<TextView>(R.id.content_tel)
            contentTel.text = model.tel
            val btnPhone = findViewById<LinearLayout>(R.id.content_btn_phone)
            btnPhone.setOnClickListener(listener)
            val telLayout = findViewById<LinearLayout>(R.id.content_tel_layout)
            telLayout.setOnClickListener(listener)
            val imageView = findViewById<ImageView>(R.id.content_btn_phone_img)
            imageView.setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            val textView = findViewById<TextView>(R.id.content_btn_phone_text)
            textView.setTextColor(resources.getColor(R.color.content_btn_text_color))
        } else {
            val linearLayout = findViewById<LinearLayout>(R.id.content_tel_layout)
            linearLayout.visibility = View.GONE
        }
        if (model.address.length > 0) {
            val address = findViewById<TextView>(R.id.content_location_info)
            // Chinese puts the town first with no separator, while other locales append it after a
            // comma. For example, town "Ren'ai" and address "No. 1 Main Rd" give "No. 1 Main Rd,
            // Ren'ai".
            address.text = if (getString(R.string.language) == "zh-tw")
                model.town + model.address
            else
                model.address + ", " + model.town
            val imageView = findViewById<ImageView>(R.id.content_btn_map_img)
            imageView.setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            val textView = findViewById<TextView>(R.id.content_btn_map_text)
            textView.setTextColor(resources.getColor(R.color.content_btn_text_color))
            val listener = View.OnClickListener {
                // The map screen gets the spot's title, address, category "1", the first image if
                // one exists, and a "lat,lng" string built from the two coordinate strings.
                val mapIntent = Intent(this, MapFragment::class.java)
                mapIntent.putExtra(
                    "nav_title",
                    resources.getString(R.string.scenic_loction_title)
                )
                mapIntent.putExtra("title", model.name)
                mapIntent.putExtra("subtitle", model.address)
                mapIntent.putExtra("category", "1")
                if (imageList.size > 0) {
                    mapIntent.putExtra("img_url", imageList[0])
                }
                mapIntent.putExtra("point", model.latitude + "," + model.longitude)
                startActivity(mapIntent)
            }
            val btnMap = findViewById<LinearLayout>(R.id.content_btn_map)
            btnMap.setOnClickListener(listener)
            val addressLayout =
                findViewById<LinearLayout>(R.id.content_location_info_layout)
            addressLayout.setOnClickListener(listener)
        } else {
            val addressLayout =
                findViewById<LinearLayout>(R.id.content_location_info_layout)
            addressLayout.visibility = View.GONE
        }
        // google_opening takes priority over open_time, and the section is hidden only when both
        // are empty.
        if (model.open_time.length == 0 && model.google_opening.isEmpty()) {
            val layout = findViewById<LinearLayout>(R.id.content_opentime_layout)
            layout.visibility = View.GONE
        } else if (!model.google_opening.isEmpty()) {
            // Day name on its own line, followed by one line per time range
            var result = ""
            for (opening in model.google_opening) {
                // weekday_text is split on the full-width colon. The first part is the day name,
                // and every later part is split on "、" so that each time range gets its own line.
                // For example, "Mon：09:00–12:00、13:00–17:00" becomes "Mon：", "09:00–12:00" and
                // "13:00–17:00", each on its own line.
                val weekList = opening.weekday_text.split("：")
                for (w in weekList.indices) {
                    if (w == 0) {
                        result += weekList[w] + "：\n"
                    } else {
                        val day_times = weekList[w].split("、")
                        for (a in day_times.indices) {
                            result += day_times[a]+ "\n"
                        }
                    }
                }
                // A blank line separates one day's block from the next.
                result += "\n"
            }
            val contentOpentime = findViewById<TextView>(R.id.content_opentime)
            contentOpentime.text = result
        } else if (model.open_time.length > 0) {
            val contentOpentime = findViewById<TextView>(R.id.content_opentime)
            contentOpentime.text = model.open_time
        } else {
            val contentOpentime = findViewById<TextView>(R.id.content_opentime)
            contentOpentime.visibility = View.GONE
        }
        if (model.official_site.length > 0) {
            val imageView = findViewById<ImageView>(R.id.content_btn_website_img)
            imageView.setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            val textView = findViewById<TextView>(R.id.content_btn_website_text)
            textView.setTextColor(resources.getColor(R.color.content_btn_text_color))
            val listener = View.OnClickListener { openBrowser(this, model.official_site) }
            val outLink = findViewById<LinearLayout>(R.id.content_outlink_layout)
            outLink.setOnClickListener(listener)
            val outLinkBtn = findViewById<LinearLayout>(R.id.content_btn_website)
            outLinkBtn.setOnClickListener(listener)
        } else {
            val outLink = findViewById<LinearLayout>(R.id.content_outlink_layout)
            outLink.visibility = View.GONE
        }
        if (model.facebook.length > 0) {
            val fansclubLayout =
                findViewById<LinearLayout>(R.id.content_fansclub_layout)
            fansclubLayout.setOnClickListener { openBrowser(this, model.facebook) }
        } else {
            val fansclubLayout =
                findViewById<LinearLayout>(R.id.content_fansclub_layout)
            fansclubLayout.visibility = View.GONE
        }
        if (model.email.length > 0) {
            val contentMail = findViewById<TextView>(R.id.content_mail)
            contentMail.text = model.email
            val mailLayout = findViewById<LinearLayout>(R.id.content_mail_layout)
            mailLayout.setOnClickListener {
                val emailIntent = Intent()
                emailIntent.action = Intent.ACTION_SENDTO
                emailIntent.data = Uri.parse("mailto:" + model.email)
                startActivity(emailIntent)
            }
        } else {
            val mailLayout = findViewById<LinearLayout>(R.id.content_mail_layout)
            mailLayout.visibility = View.GONE
        }
        // Starts the TripAdvisor load in the background; initView carries on and finishes without
        // waiting for it.
        getTripAdvisor(model.data_id)
        // The parking-lot button appears only when the language resource is "zh-tw".
        if (getString(R.string.language) == "zh-tw") {
            val btnParkingLots = findViewById<LinearLayout>(R.id.btn_parkinglots)
            btnParkingLots.setOnClickListener {
                val parkingLotIntent =
                    Intent(this, ParkingFragment::class.java)
                parkingLotIntent.putExtra("latitude", model.latitude.toDouble())
                parkingLotIntent.putExtra("longitude", model.longitude.toDouble())
                startActivity(parkingLotIntent)
            }
        } else {
            val btnParkingLots = findViewById<LinearLayout>(R.id.btn_parkinglots)
            btnParkingLots.visibility = View.GONE
        }
        if (model.parking.length > 0) {
            val contentTransport = findViewById<TextView>(R.id.content_transport)
            contentTransport.text = model.parking
        } else {
            val contentTransportLayout =
                findViewById<LinearLayout>(R.id.content_transport_layout)
            contentTransportLayout.visibility = View.GONE
        }

    }

    /**
     * Fetches TripAdvisor data for this spot and language on a background thread, then uses
     * uiThread to touch views on the main thread. A null model hides the whole TripAdvisor
     * section. Each call appends review rows, so it is meant to run once per screen.
     */
    private fun getTripAdvisor(id: Int) {

        doAsync {
            val model: TripAdvisorModel? =
                TripAdvisorModel().getModel(id, "Scenic",getString(R.string.language))

            uiThread {
                if (model != null) {
                    val titleRate = findViewById<LinearLayout>(R.id.content_title_rate_layout)
                    // The title area's rating badge and review count stay hidden until data
                    // arrives.
                    titleRate.visibility = View.VISIBLE
                    Picasso.get().load(model.rating_image).into(
                        findViewById<ImageView>(R.id.tripadvisor_rate)
                    )
                    Picasso.get().load(model.rating_image).into(
                        findViewById<ImageView>(R.id.content_title_rate)
                    )
                    val reviewCount = findViewById<TextView>(R.id.tripadvisor_review_count)
                    // The same formatted review-count string is shown both in the title area and
                    // in the TripAdvisor section.
                    reviewCount.text = getString(R.string.tripadvisor_link, model.num_reviews)
                    val titleReviewCount =
                        findViewById<TextView>(R.id.content_title_review_count)
                    titleReviewCount.text = getString(R.string.tripadvisor_link, model.num_reviews)
                    val btnAllReviews = findViewById<Button>(R.id.tripadvisor_btn_review)
                    btnAllReviews.setOnClickListener { openBrowser(this@ScenicContentFragment, model.web_url) }
                    val level5 = model.review_rating_count.level5
                    val level4 = model.review_rating_count.level4
                    val level3 = model.review_rating_count.level3
                    val level2 = model.review_rating_count.level2
                    val level1 = model.review_rating_count.level1
                    // Total number of reviews, floored at 1 so the division below never divides by
                    // zero. When every level is 0, each bar's padding equals its full width and
                    // the bar shows nothing.
                    val total_num = maxOf(1, level5 + level4 + level3 + level2 + level1)
                    // Shrink each rating bar to its share of all reviews via right padding
                    val bar1 = findViewById<ImageView>(R.id.tripadvisor_content_bar1)
                    // Right padding is width minus this level's share of the width. For example, a
                    // width of 200 with level5 = 30 and a total of 60 gives 200 − 30×200/60 = 100,
                    // so the bar shows half. The multiplication runs before the integer division,
                    // which keeps the precision. The width is read as currently measured, so a
                    // view that has not been laid out yet reports 0 and gets no padding.
                    bar1.setPadding(
                        0,
                        0,
                        findViewById<ImageView>(R.id.tripadvisor_content_bar1).width - (level5 * findViewById<ImageView>(
                            R.id.tripadvisor_content_bar1
                        ).width / total_num),
                        0
                    )
                    // Bars and counters run from the top rating down, so bar1 and num1 show level5
                    // and bar5 and num5 show level1.
                    val bar2 = findViewById<ImageView>(R.id.tripadvisor_content_bar2)
                    bar2.setPadding(
                        0,
                        0,
                        findViewById<ImageView>(R.id.tripadvisor_content_bar2).width - (level4 * findViewById<ImageView>(
                            R.id.tripadvisor_content_bar2
                        ).width / total_num),
                        0
                    )
                    val bar3 = findViewById<ImageView>(R.id.tripadvisor_content_bar3)
                    bar3.setPadding(
                        0,
                        0,
                        findViewById<ImageView>(R.id.tripadvisor_content_bar3).width - (level3 * findViewById<ImageView>(
                            R.id.tripadvisor_content_bar3
                        ).width / total_num),
                        0
                    )
                    val bar4 = findViewById<ImageView>(R.id.tripadvisor_content_bar4)
                    bar4.setPadding(
                        0,
                        0,
                        findViewById<ImageView>(R.id.tripadvisor_content_bar4).width - (level2 * findViewById<ImageView>(
                            R.id.tripadvisor_content_bar4
                        ).width / total_num),
                        0
                    )
                    val bar5 = findViewById<ImageView>(R.id.tripadvisor_content_bar5)
                    bar5.setPadding(
                        0,
                        0,
                        findViewById<ImageView>(R.id.tripadvisor_content_bar5).width - (level1 * findViewById<ImageView>(
                            R.id.tripadvisor_content_bar5
                        ).width / total_num),
                        0
                    )
                    // These counters show the raw review count for each level, not the percentage
                    // that the bars represent.
                    findViewById<TextView>(R.id.tripadvisor_content_num1).text =
                        level5.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num2).text =
                        level4.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num3).text =
                        level3.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num4).text =
                        level2.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num5).text =
                        level1.toString()
                    val inflater: LayoutInflater =
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    // Each review inflates a detached row, with no parent, and appends it to
                    // tripadvisor_review_layout in list order.
                    for (reviews in model.reviews) {
                        val rowView =
                            inflater.inflate(R.layout.tripadvsior_reviews_item, null, false)
                        val title = rowView.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val name = rowView.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val date = rowView.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val review = rowView.findViewById<TextView>(R.id.tripadvisor_review_description)
                        // Each review must carry a rating_image_url; its ".svg" suffix is swapped
                        // for ".png" before Picasso loads it.
                        val url = reviews.rating_image_url!!.replace(".svg", ".png")
                        val rate = rowView.findViewById<ImageView>(R.id.tripadvisor_review_rate)
                        Picasso.get().load(url).into(rate)
                        // The title is wrapped in curly quotation marks.
                        title.text = "“" + reviews.title + "”"
                        name.text = reviews.user_name
                        date.text = reviews.travel_date
                        review.text = reviews.text
                        val layout = findViewById<LinearLayout>(R.id.tripadvisor_review_layout)
                        layout.addView(rowView)
                    }
                    val tripadvisorLayout =
                        findViewById<LinearLayout>(R.id.tripadvisor_layout)
                    // The section is made visible only after all bars, counts and review rows are
                    // filled.
                    tripadvisorLayout.visibility = View.VISIBLE
                } else {
                    val tripadvisorLayout =
                        findViewById<LinearLayout>(R.id.tripadvisor_layout)
                    tripadvisorLayout.visibility = View.GONE
                }
            }
        }
    }
}
