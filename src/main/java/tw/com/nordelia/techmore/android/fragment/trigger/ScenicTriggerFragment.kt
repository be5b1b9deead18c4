/*
 * Shows the detail screen for one scenic spot, passed in as a serialized ScenicModel, and turns
 * each filled-in field into a visible section with its own actions; empty fields hide their
 * sections. The Favorites table is read once to set the checkbox and written on each toggle, so
 * the database must be open before any of that runs. TripAdvisor ratings and reviews are fetched
 * on a background thread by getTripAdvisor, which then fills and shows its section on the UI
 * thread, or hides it when nothing comes back.
 */
package tw.com.nordelia.techmore.android.fragment.trigger

import android.content.Context
import android.content.Intent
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
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.TripAdvisorModel
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ScenicTriggerFragment: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getDatabase() is used with !! further down, so it must return a non-null database by
        // then; it is only read after this call.
        initDatabase()

        // The "model" extra is required: a missing extra or another type makes this cast throw and
        // the screen fails to open.
        val model = intent.getSerializableExtra("model") as ScenicModel

        // The share button and favorite checkbox looked up below come from the toolbar content, so
        // the toolbar has to be set up before those lookups.
        initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share_like, model.name)

        setActivityContentView(R.layout.scenic_content)

        // Only screens opened from a push notification report the view event, with the
        // notification title, or an empty string if it is missing.
        if (intent.getStringExtra("notificationTitle") != null) {
            val events = HashMap<String, String>()
            events["title"] = intent.getStringExtra("notificationTitle") ?: ""
            sendFireBaseTracker("觀看推播訊息",events)
        }

        val shareBtn = findViewById<ImageButton>(R.id.btn_share)
        shareBtn.setOnClickListener {
            // The shared link is built from the localized language resource and the spot's
            // data_id, so it points at the page in the current app language.
            this.shareTo(
                model.name,
                "https://www.travel.taipei/" +
                        getString(R.string.language) +
                        "/attraction/details/" +
                        model.data_id
            )
        }

        val favoriteBtn = findViewById<CheckBox>(R.id.btn_favorite)
        favoriteBtn.setOnClickListener {
            val checkBox = it as CheckBox
            val message: String =
                if (checkBox.isChecked) {
                    val sql = "INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Scenic')"
                    getDatabase()!!.execSQL(sql)
                    this.getString(R.string.add_favorite, model.name)
                } else {
                    getDatabase()!!.delete("Favorites", "data_id = " + model.data_id, null)
                    this.getString(R.string.remove_favorite, model.name)
                }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        // The same list feeds the image pager and the first image passed to the map screen, so an
        // empty list both hides the gallery and leaves img_url out of the map intent.
        val images = ImageModel().getList(model.data_id, "Scenic", "original")
        if(images.isNotEmpty()) {
            val pager = findViewById<ViewPager>(R.id.content_image_page)

            pager.id = R.id.pager
            pager.adapter = ImageViewPagerAdapter(this, images)
            val indicator = findViewById<View>(R.id.circlePageIndicator) as CirclePageIndicator
            indicator.setViewPager(pager)

            indicator.isSnap = true
            pager.currentItem = 0
        } else {
            findViewById<FrameLayout>(R.id.content_img_layout).visibility = View.GONE
        }

        if (model.intro.isNotEmpty()) {
            val expandableTextView = findViewById<ExpandableTextView>(R.id.content_description)
            // From API 24 the mode-taking fromHtml is used; older devices fall back to the
            // single-argument form.
            expandableTextView.text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(model.intro, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(model.intro)
            }

            findViewById<LinearLayout>(R.id.content_description_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    expandableTextView.toggle()
                    val arrow = findViewById<ImageView>(R.id.arrow)
                    val arrowLayout = findViewById<FrameLayout>(R.id.arrow_layout)
                    // The arrow is updated from the state after toggle(): expanding or expanded
                    // shows the "less" icon, collapsing or collapsed shows "more", and Static,
                    // text too short to collapse, hides the arrow area.
                    when (expandableTextView.state) {
                        ExpandableTextView.State.Expanding -> { arrow.setImageResource(R.drawable.icon_arrow_less) }
                        ExpandableTextView.State.Collapsing -> { arrow.setImageResource(R.drawable.icon_arrow_more) }
                        ExpandableTextView.State.Collapsed -> { arrow.setImageResource(R.drawable.icon_arrow_more)}
                        ExpandableTextView.State.Expanded -> { arrow.setImageResource(R.drawable.icon_arrow_less) }
                        ExpandableTextView.State.Static -> { arrowLayout.visibility = View.GONE}
                    }
                }
            })
        } else {
            // With no intro the description block is hidden 100 ms later through a Handler on the
            // main thread, not at once.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    findViewById<LinearLayout>(R.id.content_description_layout).visibility = View.GONE
                }
            }, 100)
        }

        val title = findViewById<TextView>(R.id.content_title)
        title.text = model.name

        // data_id is formatted with %d and the table name is fixed, so only Scenic favorites for
        // this spot are matched; any matching row starts the checkbox checked.
        val query = String.format("Select * from Favorites where data_id = %d AND table_name = '%s'", model.data_id, "Scenic")
        val cursor = getDatabase()!!.rawQuery(query, null)
        if (cursor.count != 0) {
            val favoriteBtn1 = findViewById<CheckBox>(R.id.btn_favorite)
            favoriteBtn1.isChecked = true
        }

        // The cursor is closed right after the count check; nothing else reads it.
        cursor.close()

        // setOnClickListener keeps a single listener, so this one replaces the earlier one and
        // handles every click; it deletes only rows that have both this data_id and table_name
        // 'Scenic'.
        favoriteBtn.setOnClickListener {

            val favoriteBtn1 = findViewById<CheckBox>(R.id.btn_favorite)
            val message: String =
                if (favoriteBtn1.isChecked) {
                    val sql = String.format("INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Scenic')", model.data_id)
                    getDatabase()!!.execSQL(sql)
                    this.getString(R.string.add_favorite, model.name)
                } else {
                    getDatabase()!!.delete("Favorites", "data_id = ? AND table_name = 'Scenic'", arrayOf(model.data_id.toString()))
                    this.getString(R.string.remove_favorite, model.name)
                }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }

        // The phone button and the phone row share one listener; tinting the icon and text marks
        // the button as usable, and without a number the row is hidden.
        if (model.tel.isNotEmpty()) {
            val clickListener = View.OnClickListener {
                callPhone(this, model.tel)
            }

            findViewById<TextView>(R.id.content_tel).text = model.tel
            findViewById<LinearLayout>(R.id.content_btn_phone).setOnClickListener(clickListener)
            findViewById<LinearLayout>(R.id.content_tel_layout).setOnClickListener(clickListener)
            findViewById<ImageView>(R.id.content_btn_phone_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_phone_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
        } else {
            findViewById<LinearLayout>(R.id.content_tel_layout).visibility = View.GONE
        }

        if (model.address.isNotEmpty()) {
            // Traditional Chinese puts the town in front of the address with no separator, e.g.
            // town "A" and address "B" give "AB"; other languages give "B, A".
            findViewById<TextView>(R.id.content_location_info).text = if (this.getString(R.string.language) == "zh-tw") model.town + model.address else model.address + ", " + model.town
            findViewById<ImageView>(R.id.content_btn_map_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_map_text).setTextColor(resources.getColor(R.color.content_btn_text_color))
            val clickListener = View.OnClickListener {
                val mapIntent = Intent(this, MapFragment::class.java)
                mapIntent.putExtra("nav_title",this.resources.getString(R.string.scenic_loction_title))
                mapIntent.putExtra("title",model.name)
                mapIntent.putExtra("subtitle",model.address)
                // The map screen gets its title, address, category "1", optional first image and a
                // "latitude,longitude" string in the point extra.
                mapIntent.putExtra("category","1")
                if(images.size > 0) {
                    mapIntent.putExtra("img_url",images[0])
                }
                mapIntent.putExtra("point",model.latitude + "," + model.longitude)
                this@ScenicTriggerFragment.startActivity(mapIntent)
            }

            findViewById<LinearLayout>(R.id.content_btn_map).setOnClickListener(clickListener)
            findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener(clickListener)
        } else {
            findViewById<LinearLayout>(R.id.content_location_info_layout).visibility = View.GONE
        }

        // The section is hidden only when both sources are empty; otherwise Google opening hours
        // take priority over open_time.
        if (model.open_time.isEmpty() && model.google_opening.isEmpty()) {
            findViewById<LinearLayout>(R.id.content_opentime_layout).visibility = View.GONE
        } else {
            if(model.google_opening.isNotEmpty()) {
                var text = ""

                // Each weekday_text goes on its own line, so two entries "Mon…" and "Tue…" become
                // "Mon…\nTue…\n" with a trailing newline.
                model.google_opening.forEach {
                    text += it.weekday_text + "\n"
                }

                findViewById<TextView>(R.id.content_opentime).text = text
            } else {
                if(model.open_time.isNotEmpty()) {
                    findViewById<TextView>(R.id.content_opentime).text= model.open_time
                }
                else {
                    findViewById<TextView>(R.id.content_opentime).visibility = View.GONE
                }
            }
        }

        // The outlink row and the website button share one listener that opens the official site
        // in a browser.
        if (model.official_site.isNotEmpty()) {
            findViewById<ImageView>(R.id.content_btn_website_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_website_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

            val clickListener = View.OnClickListener {
                this.openBrowser(model.official_site)
            }
            findViewById<LinearLayout>(R.id.content_outlink_layout).setOnClickListener(clickListener)
            findViewById<LinearLayout>(R.id.content_btn_website).setOnClickListener(clickListener)
        } else {
            findViewById<LinearLayout>(R.id.content_outlink_layout).visibility = View.GONE
        }

        if (model.facebook.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.content_fansclub_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@ScenicTriggerFragment.openBrowser(model.facebook)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.content_fansclub_layout).visibility = View.GONE
        }

        if (model.email.isNotEmpty()) {
            findViewById<TextView>(R.id.content_mail).text = model.email
            findViewById<LinearLayout>(R.id.content_mail_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // An ACTION_SENDTO intent with a mailto: URI asks the system to compose a
                    // message to model.email.
                    val intent = Intent()
                    intent.action = Intent.ACTION_SENDTO
                    intent.data = Uri.parse("mailto:" + model.email)
                    startActivity(intent)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.content_mail_layout).visibility = View.GONE
        }

        // Runs the TripAdvisor lookup in the background; the rest of onCreate carries on without
        // waiting for it.
        getTripAdvisor(model.data_id)

        if(this.getString(R.string.language) == "zh-tw"){
            findViewById<LinearLayout>(R.id.btn_parkinglots).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(this@ScenicTriggerFragment, ParkingFragment::class.java)
                    intent.putExtra("latitude", model.latitude.toDouble())
                    intent.putExtra("longitude", model.longitude.toDouble())
                    startActivity(intent)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.btn_parkinglots).visibility = View.GONE
        }

        // The parking text fills the transport row; an empty value hides that row.
        if (model.parking.isNotEmpty()) {
            findViewById<TextView>(R.id.content_transport).text = model.parking
        } else {
            findViewById<LinearLayout>(R.id.content_transport_layout).visibility = View.GONE
        }
    }

    /**
     * The doAsync block runs the model lookup off the main thread, and uiThread posts the view
     * updates back to it, since views may only be changed there; a null model means no data and
     * hides the whole section.
     */
    private fun getTripAdvisor(id: Int) {
        doAsync {
            val model = TripAdvisorModel()
            val tripAdvisorModel = model.getModel(id, "Scenic", getString(R.string.language))

            uiThread {
                if (tripAdvisorModel != null) {
                    // The rating image and review count are shown twice, under the title and in
                    // the TripAdvisor section, from the same model values.
                    findViewById<LinearLayout>(R.id.content_title_rate_layout).visibility = View.VISIBLE

                    Picasso.get().load(tripAdvisorModel.rating_image).into(findViewById<ImageView>(R.id.tripadvisor_rate))
                    Picasso.get().load(tripAdvisorModel.rating_image).into(findViewById<ImageView>(R.id.content_title_rate))
                    findViewById<TextView>(R.id.tripadvisor_review_count).text = getString(R.string.tripadvisor_link, tripAdvisorModel.num_reviews)
                    findViewById<TextView>(R.id.content_title_review_count).text = getString(R.string.tripadvisor_link, tripAdvisorModel.num_reviews)
                    findViewById<Button>(R.id.tripadvisor_btn_review).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openBrowser(tripAdvisorModel.web_url)
                        }

                    })

                    // The bars and numbers are filled top down from five stars, so bar1 and num1
                    // take level5 and bar5 and num5 take level1.
                    val level5 = tripAdvisorModel.review_rating_count.level5
                    val level4 = tripAdvisorModel.review_rating_count.level4
                    val level3 = tripAdvisorModel.review_rating_count.level3
                    val level2 = tripAdvisorModel.review_rating_count.level2
                    val level1 = tripAdvisorModel.review_rating_count.level1
                    // At least 1, so a place with no reviews gets empty bars instead of a division by zero.
                    val total = maxOf(1, level5 + level4 + level3 + level2 + level1)

                    // Each bar is shortened by right padding so its visible width matches its share of all ratings
                    val bar1 = findViewById<ImageView>(R.id.tripadvisor_content_bar1)
                    // Uses the bar's width at this moment with integer math, e.g. width 200,
                    // level5 30 and total 60 give 200*30/60 = 100 visible and 100 of padding, and
                    // a count of 0 pads the full width.
                    bar1.setPadding(0, 0, bar1.width - (bar1.width * level5 / total), 0)

                    val bar2 = findViewById<ImageView>(R.id.tripadvisor_content_bar2)
                    bar2.setPadding(0, 0, bar2.width - (bar2.width * level4 / total), 0)

                    val bar3 = findViewById<ImageView>(R.id.tripadvisor_content_bar3)
                    bar3.setPadding(0, 0, bar3.width - (bar3.width * level3 / total), 0)

                    val bar4 = findViewById<ImageView>(R.id.tripadvisor_content_bar4)
                    bar4.setPadding(0, 0, bar4.width - (bar4.width * level2 / total), 0)

                    val bar5 = findViewById<ImageView>(R.id.tripadvisor_content_bar5)
                    bar5.setPadding(0, 0, bar5.width - (bar5.width * level1 / total), 0)

                    // The raw counts are shown beside the bars, not percentages.
                    findViewById<TextView>(R.id.tripadvisor_content_num1).text = level5.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num2).text = level4.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num3).text = level3.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num4).text = level2.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num5).text = level1.toString()

                    // The inflater comes from the activity, so review rows are built with its
                    // theme.
                    val inflater = this@ScenicTriggerFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    tripAdvisorModel.reviews.forEach {
                        // Each review is inflated with no parent and then appended to the review
                        // list, so rows pile up in the order of the model's reviews.
                        val reviewView = inflater.inflate(R.layout.tripadvsior_reviews_item, null, false)
                        val title = reviewView.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val name = reviewView.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val date = reviewView.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val description = reviewView.findViewById<TextView>(R.id.tripadvisor_review_description)

                        // rating_image_url must be non-null or the !! throws; the .svg to .png
                        // swap lets Picasso load it as a bitmap.
                        val imageUrl = it.rating_image_url!!.replace(".svg", ".png")
                        val rate = reviewView.findViewById<ImageView>(R.id.tripadvisor_review_rate)
                        Picasso.get().load(imageUrl).into(rate)

                        // The title is wrapped in typographic quotation marks.
                        title.text = ("“" + it.title + "”")
                        name.text= it.user_name
                        date.text = it.travel_date
                        description.text= it.text

                        this@ScenicTriggerFragment.findViewById<LinearLayout>(R.id.tripadvisor_review_layout).addView(reviewView)
                    }

                    // The section is made visible only after all of its content has been filled.
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.GONE
                }
            }
        }
    }
}
