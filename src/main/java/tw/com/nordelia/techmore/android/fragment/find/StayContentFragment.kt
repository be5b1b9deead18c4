/*
 * Shows the detail screen for one accommodation record that arrives in the launching Intent under
 * "model". It fills each section of the layout from that record and hides any section whose data
 * is empty. onCreate does this in order: it opens the database and sends an analytics event. It
 * then records the visit in the History table, restores and wires the favorite checkbox against
 * the Favorites table, and fills images, text, contact, map, hours, rates and links. Only the
 * TripAdvisor section is built off the main thread: getTripAdvisor fetches a rating model in the
 * background, then fills rating bars and review rows on the UI thread. initDatabase is called
 * before the first getDatabase call, and every getDatabase result is dereferenced with !!.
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
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.model.TripAdvisorModel
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * Holds no fields; all state lives in onCreate's locals and in the click-listener closures it
 * registers, which capture the StayModel read from the Intent.
 */
class StayContentFragment : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDatabase()
        // The cast is unchecked against the extra, so a missing extra or a value of another type
        // makes it throw, and the screen does not open.
        val model = intent.getSerializableExtra("model") as StayModel

        // The analytics event carries only the stay's name, under the key "title".
        val trackerMap = HashMap<String, String>()
        trackerMap["title"] = model.name
        sendFireBaseTracker("住宿", trackerMap)

        this.initToolBar(R.layout.toolbar_style_photo, R.layout.toolbar_content_share_like, model.name)
        this.setActivityContentView(R.layout.stay_content)

        
        // The same ContentValues serve both the insert and the update branch below, so an update
        // also rewrites data_id and table_name with identical values. created_time holds the
        // Date.toString() text of the moment of the visit.
        val values = ContentValues()
        values.put("data_id", model.data_id)
        values.put("table_name", "Accommodation")
        values.put("created_time", Date().toString())

        // History is matched on data_id and table_name. A repeat visit rewrites that row's
        // created_time, and a first visit inserts a row.
        var query = String.format("Select * from History where data_id = %d AND table_name = 'Accommodation'", model.data_id)
        // Only the row count of this cursor is read, and the cursor is closed right after the
        // write.
        var c = getDatabase()!!.rawQuery(query, null)

        if(c.count == 0) {
            getDatabase()!!.insert("History", null, values)
        } else {
            getDatabase()!!.update("History", values, "data_id=? AND table_name = 'Accommodation'", arrayOf("${model.data_id}"))
        }
        c.close()

        val btnShare = findViewById<ImageButton>(R.id.btn_share)
        // The shared link is built from the language resource and the record id; for language "en"
        // and data_id 42 the path ends in /en/accommodation/details/42.
        btnShare.setOnClickListener { v->
            shareTo(model.name,
                    "https://www.tourism-site.example/"+getString(R.string.language)+"/accommodation/details/${model.data_id}")
        }

        val btnFavorites = findViewById<CheckBox>(R.id.btn_favorite)
        btnFavorites.setOnClickListener { v->
            val toastText = if((v as CheckBox).isChecked) {
                // Favorites rows written from this screen use table_name 'Stay', while the History
                // rows above use 'Accommodation'.
                getDatabase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES ("+
                        model.data_id+" , 'Stay')")

                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "新增"
                sendFireBaseTracker("我的收藏", params)

                getString(R.string.add_favorite, model.name)
            } else {
                getDatabase()!!.delete("Favorites", "data_id = ${model.data_id}", null)
                val params = HashMap<String, String>()
                params["title"] = model.name
                params["action"] = "刪除"
                sendFireBaseTracker("我的收藏", params)
                getString(R.string.remove_favorite, model.name)
            }
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
        }

        //圖片
        val images = ImageModel().getList(model.data_id, "Accommodation", "original")
        // Images are looked up by record id under "Accommodation" in the "original" size; with
        // none, the whole image frame is hidden rather than left as an empty pager.
        if(images.isNotEmpty()) {
            val viewPager = findViewById<ViewPager>(R.id.content_image_page)
            viewPager.id = R.id.pager
            viewPager.adapter = ImageViewPagerAdapter(this, images)
            val circlePageIndicator = findViewById<CirclePageIndicator>(R.id.circlePageIndicator)
            // The indicator is bound after the adapter is set, because it reads the page count
            // from the pager's adapter.
            circlePageIndicator.setViewPager(viewPager)
            circlePageIndicator.setSnap(true)
            viewPager.currentItem = 0
        }else {
            val layout = findViewById<FrameLayout>(R.id.content_img_layout)
            layout.visibility = View.GONE
        }

        //簡介
        if(model.intro.isNotEmpty()) {

            val description = findViewById<ExpandableTextView>(R.id.content_description)
            // API 24 and later take the compact HTML mode flag; older devices use the one-argument
            // fromHtml.
            description.setText(if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(model.intro, Html.FROM_HTML_MODE_COMPACT)
            }else {
                Html.fromHtml(model.intro)
            })

            val btnDetail = findViewById<LinearLayout>(R.id.content_description_layout)
            // Tapping anywhere in the description block toggles the text. The state is read right
            // after the toggle, so the in-between Expanding and Collapsing states already show the
            // arrow for where the text is heading.
            btnDetail.setOnClickListener {
                description.toggle()
                val arrow = findViewById<ImageView>(R.id.arrow)
                val arrowlayout = findViewById<FrameLayout>(R.id.arrow_layout)
                when (description.state) {
                    ExpandableTextView.State.Expanded -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Collapsed -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    ExpandableTextView.State.Expanding -> arrow.setImageResource(R.drawable.icon_arrow_less)
                    ExpandableTextView.State.Collapsing -> arrow.setImageResource(R.drawable.icon_arrow_more)
                    // Static hides the arrow container, and this happens only on the first tap.
                    ExpandableTextView.State.Static -> arrowlayout.visibility=View.GONE
                }
            }
        } else {
            //如果沒簡介,延遲 100 毫秒隱藏簡介
            Handler().postDelayed({
                val layout = findViewById<LinearLayout>(R.id.content_description_layout)
                layout.visibility = View.GONE
            }, 100)
        }

        //住宿名稱
        val title = findViewById<TextView>(R.id.content_title)
        title.text = model.name

        //判斷  「我的收藏」  是否有此住宿
        val favoriteQuery = String.format("Select * from Favorites where data_id = %d AND table_name = '%s'", model.data_id, "Stay");

        // The cursor variable is reused for the favorite lookup; any matching row, even a
        // duplicate one, marks the checkbox as checked. Setting isChecked from code does not fire
        // the click listener.
        c = getDatabase()!!.rawQuery(favoriteQuery, null)
        if(c.count != 0) {
            val btn = findViewById<CheckBox>(R.id.btn_favorite)
            btn.isChecked = true
        }
        c.close()

        //按下「我的收藏」btn
        btnFavorites.setOnClickListener { _ ->
            val btn = findViewById<CheckBox>(R.id.btn_favorite)
            // The checkbox is looked up again by id, and its isChecked is already the new state
            // when this runs.
            val toastText = if(btn.isChecked) {
                // Each check inserts one row. An uncheck deletes every row that matches the id and
                // 'Stay', so duplicate rows left by repeated checks are all removed together.
                val sql = String.format("INSERT INTO Favorites (data_id,table_name) VALUES (%d, 'Stay')", model.data_id)
                getDatabase()!!.execSQL(sql)
                getString(R.string.add_favorite, model.name)
            } else {
                getDatabase()!!.delete("Favorites", "data_id = ? AND table_name = 'Stay'", arrayOf("${model.data_id}"))
                getString(R.string.remove_favorite, model.name)
            }
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
        }

        //電話號碼
        if(model.tel.isNotEmpty()) {
            // One lambda serves both the phone button and the phone row, so either tap dials the
            // same number.
            val callPhone = { view: View ->
                val phone = model.tel
                callPhone(this@StayContentFragment, phone)
            }

            val phone_num = findViewById<TextView>(R.id.content_tel)
            phone_num.text = model.tel

            findViewById<LinearLayout>(R.id.content_btn_phone).setOnClickListener(callPhone)
            findViewById<LinearLayout>(R.id.content_tel_layout).setOnClickListener(callPhone)

            // The phone button's icon and label are recolored only when a number exists, which
            // sets it apart from buttons that have no data.
            findViewById<ImageView>(R.id.content_btn_phone_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_phone_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

        } else {
            val layout = findViewById<LinearLayout>(R.id.content_tel_layout)
            layout.visibility = View.GONE
        }

        //地址
        if(model.address.isNotEmpty()) {
            val address = findViewById<TextView>(R.id.content_location_info)
            // For zh-tw the town comes first and is joined to the address with no separator. Other
            // languages give the address, then a comma and a space, then the town.
            address.text = if(getString(R.string.language)=="zh-tw") {
                model.town+model.address
            } else {
                model.address+", "+model.town
            }

            findViewById<ImageView>(R.id.content_btn_map_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_map_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

            // The map screen gets the stay's name, address, a category of "1", the first image if
            // there is one, and a "latitude,longitude" string joined from the two coordinate
            // strings.
            val viewMap = { v: View ->
                val intent = Intent(this@StayContentFragment, MapFragment::class.java)

                intent.putExtra("nav_title", resources.getString(R.string.stay_loction_title))
                intent.putExtra("title", model.name)
                intent.putExtra("subtitle", model.address)
                intent.putExtra("category", "1") //category  1住宿
                if(images.size>0)
                    intent.putExtra("img_url", images[0])
                intent.putExtra("point", model.latitude+","+model.longitude)


                startActivity(intent)
            }

            // The map button and the address row share the viewMap lambda.
            findViewById<LinearLayout>(R.id.content_btn_map).setOnClickListener(viewMap)
            findViewById<LinearLayout>(R.id.content_location_info_layout).setOnClickListener(viewMap)

        } else {
            val layout = findViewById<LinearLayout>(R.id.content_location_info_layout)
            layout.visibility = View.GONE
        }

        //開放時間
        if(model.open_time.isNotEmpty()||model.google_opening.isNotEmpty()) {
            // Google opening hours take precedence; open_time is shown only when google_opening is
            // empty.
            if(model.google_opening.isNotEmpty()) {
                var openTimeText = ""
                model.google_opening.forEach{
                    // Each weekday_text is split on the full-width colon, and the later parts on
                    // the enumeration comma. For example, "Mon：9:00–12:00、14:00–18:00" becomes
                    // "Mon：", "9:00–12:00" and "14:00–18:00", each on its own line.
                    val open_w = it.weekday_text.split("：")
                    for(i in 0 until open_w.size) {
                        if(i==0) {
                            openTimeText += open_w[i]+"：\n"
                        } else {
                            val open_c = open_w[i].split("、")
                            for(j in 0 until open_c.size) {
                                openTimeText += open_c[j] + "\n"
                            }
                        }
                    }
                    // A blank line follows each day so that the days stay visually grouped in the
                    // single TextView.
                    openTimeText += "\n"
                }
                // All the days end up as one block of text in one TextView, with a trailing blank
                // line after the last day.
                findViewById<TextView>(R.id.content_opentime).setText(openTimeText)
            }else if(model.open_time.isNotEmpty()) {
                val opentime = findViewById<TextView>(R.id.content_opentime)
                opentime.setText(model.open_time)
            } else {
                val opentime = findViewById<TextView>(R.id.content_opentime)
                opentime.visibility = View.GONE
            }
        } else {
            val openTimeLayout = findViewById<LinearLayout>(R.id.content_opentime_layout)
            openTimeLayout.visibility = View.GONE
        }

        //官方網站
        if(model.official_site.isNotEmpty()) {
            // As with the phone button, the website button is recolored only when there is a site
            // to open.
            findViewById<ImageView>(R.id.content_btn_website_img).setColorFilter(resources.getColor(R.color.content_btn_icon_color))
            findViewById<TextView>(R.id.content_btn_website_text).setTextColor(resources.getColor(R.color.content_btn_text_color))

            // The website row and the website button share this lambda, and both open
            // official_site in the browser.
            val openWebSite = { view: View ->
                this@StayContentFragment.openBrowser(model.official_site)
            }
            findViewById<LinearLayout>(R.id.content_outlink_layout).setOnClickListener(openWebSite)
            findViewById<LinearLayout>(R.id.content_btn_website).setOnClickListener(openWebSite)
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_outlink_layout)
            layout.visibility = View.GONE
        }

        //粉絲團
        if(model.facebook.isNotEmpty()) {
            // The Facebook row opens model.facebook through the same browser helper as the
            // website.
            val goToFB = { _: View ->
                this@StayContentFragment.openBrowser(model.facebook)
            }

            val facebookLayout = findViewById<LinearLayout>(R.id.content_fansclub_layout)
            facebookLayout.setOnClickListener(goToFB)
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_fansclub_layout)
            layout.visibility = View.GONE
        }

        //email
        if(model.email.isNotEmpty()) {
            val mail = findViewById<TextView>(R.id.content_mail)
            mail.text = model.email

            val mailLayout = findViewById<LinearLayout>(R.id.content_mail_layout)
            // ACTION_SENDTO with a mailto: URI is answered only by mail apps. startActivity throws
            // ActivityNotFoundException when no mail app is installed.
            mailLayout.setOnClickListener { view ->
                val intent = Intent()
                intent.action = Intent.ACTION_SENDTO
                intent.data = Uri.parse("mailto:${model.email}")
                startActivity(intent)
            }
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_mail_layout)
            layout.visibility = View.GONE
        }

        //消費資訊
        if(model.charge.isNotEmpty()) {
            // The charge text is shown as stored, with no formatting.
            val consumer = findViewById<TextView>(R.id.content_consumer_info)
            consumer.text = model.charge
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_consumer_info_layout)
            layout.visibility = View.GONE
        }

        //各國友善認證
        val mStayModel = StayModel()
        // The certification text comes from a StayModel helper that queries by context and record
        // id. An empty result hides the section.
        val friend_cert = mStayModel.getFriendCertifition(this, model.data_id)
        if(friend_cert.isNotEmpty()) {
            val cert = findViewById<TextView>(R.id.content_friend_cert)
            cert.text = friend_cert
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_friend_cert_layout)
            layout.visibility = View.GONE
        }

        //設施服務
        val service = StayModel().getService(this, model.data_id)
        if(service.isNotEmpty()) {
            val facilities = findViewById<TextView>(R.id.content_service)
            facilities.text = service
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_service_layout)
            layout.visibility = View.GONE
        }

        //交通資訊
        if(model.parking.isNotEmpty()) {
            // The transport section shows the parking text.
            val transportInfo = findViewById<TextView>(R.id.content_transport)
            transportInfo.text = model.parking
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_transport_layout)
            layout.visibility = View.GONE
        }

        //TripAdvisor
        getTripAdvisor(model.data_id)

        //停車場,僅中文版顯示
        if(getString(R.string.language)=="zh-tw") {
            findViewById<LinearLayout>(R.id.btn_parkinglots).setOnClickListener {
                val intent = Intent(this@StayContentFragment, ParkingFragment::class.java)
                intent.putExtra("latitude", model.latitude.toDouble())
                intent.putExtra("longitude", model.longitude.toDouble())
                startActivity(intent)
            }
        } else {
            val layout = findViewById<LinearLayout>(R.id.btn_parkinglots)
            layout.visibility = View.GONE
        }
        
        //訂房網
        if(model.booking_url.isNotEmpty()) {
            val bookingRoom = findViewById<LinearLayout>(R.id.btn_booking)
            bookingRoom.setOnClickListener {
                // The booking button opens booking_url in the browser.
                openBrowser(model.booking_url)
            }
        } else {
            val layout = findViewById<LinearLayout>(R.id.btn_booking)
            layout.visibility = View.GONE
        }
        
        //注意事項
        if(model.remind.isNotEmpty()) {
            val remind = findViewById<TextView>(R.id.content_remind)
            // The remind text is shown as stored.
            remind.text = model.remind
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_remind_layout)
            layout.visibility = View.GONE
        }
        
        //平均消費
        if(model.max_rate.isNotEmpty()&&model.min_rate.isNotEmpty()) {
            // Rates are strings and are compared as text. Both "0" hides the section. For example,
            // min "1500" and max "1500" show "1500", min "1500" and max "3000" show "1500 - 3000",
            // and min "0" with max "2000" shows "0 - 2000".
            if (!(model.max_rate=="0"&&model.min_rate=="0")) {
                val average = findViewById<TextView>(R.id.content_average_consumption)
                average.text = if(model.max_rate==model.min_rate) {
                    getString(R.string.average_consumption, model.max_rate)
                } else {
                    getString(R.string.average_consumption, model.min_rate + " - " + model.max_rate)
                }
            } else {
                // Hiding happens both when both rates are "0" and, below, when either rate is
                // empty.
                val layout = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
                layout.visibility = View.GONE
            }
        } else {
            val layout = findViewById<LinearLayout>(R.id.content_average_consumption_layout)
            layout.visibility = View.GONE
        }
    }

    //TripAdvisor
    fun getTripAdvisor(placeId:Int) {
        // The model lookup runs on a background thread, and every view access is deferred into the
        // uiThread block.
        doAsync {
            val mTripAdvisorModel = TripAdvisorModel()
            val language = getString(R.string.language)
            // A null result means there is no TripAdvisor data for this accommodation and
            // language, and it leads to the else branch that hides the section.
            val tripadvisor = mTripAdvisorModel.getModel(placeId, "Accommodation",language)

            uiThread {
                if(tripadvisor!=null) {
                    // This rate row sits near the title and is shown only when data exists.
                    val tripadvisor_layout = findViewById<LinearLayout>(R.id.content_title_rate_layout)
                    tripadvisor_layout.visibility = View.VISIBLE

                    val tripadvisor_rate=findViewById<ImageView>(R.id.tripadvisor_rate)
                    // The same rating image is loaded both into the TripAdvisor section and into
                    // the row by the title.
                    Picasso.get().load(tripadvisor.rating_image).into(tripadvisor_rate)

                    Picasso.get().load(tripadvisor.rating_image).into(findViewById<ImageView>(R.id.content_title_rate))
                    // The review count fills the same string resource in two places: the section
                    // link and the title row.
                    findViewById<TextView>(R.id.tripadvisor_review_count).text = getString(R.string.tripadvisor_link, tripadvisor.num_reviews)
                    findViewById<TextView>(R.id.content_title_review_count).text = getString(R.string.tripadvisor_link, tripadvisor.num_reviews)

                    // The review button opens the TripAdvisor web page in the browser.
                    findViewById<Button>(R.id.tripadvisor_btn_review).setOnClickListener {
                        openBrowser(tripadvisor.web_url)
                    }

                    val level5 = tripadvisor.review_rating_count.level5
                    val level4 = tripadvisor.review_rating_count.level4
                    val level3 = tripadvisor.review_rating_count.level3
                    val level2 = tripadvisor.review_rating_count.level2
                    val level1 = tripadvisor.review_rating_count.level1
                    // maxOf(1, …) keeps the divisions below from dividing by zero when there are
                    // no ratings, and then every bar gets full right padding.
                    val total = maxOf(1, level5+level4+level3+level2+level1)

                    val bar1 = findViewById<ImageView>(R.id.tripadvisor_content_bar1)
                    // Right padding equals the part of the bar that is not filled, in integer
                    // math. For width 300, level5 30 and total 120: 300*30/120 = 75 is the visible
                    // part, so the padding is 225.
                    bar1.setPadding(
                            0,
                            0,
                            bar1.width - (bar1.width*level5/total),
                            0
                    )
                    val bar2 = findViewById<ImageView>(R.id.tripadvisor_content_bar2)
                    bar2.setPadding(
                            0,
                            0,
                            bar2.width - (bar2.width*level4/total),
                            0
                    )

                    val bar3 = findViewById<ImageView>(R.id.tripadvisor_content_bar3)
                    bar3.setPadding(
                            0,
                            0,
                            bar3.width - (bar3.width*level3/total),
                            0
                    )

                    val bar4 = findViewById<ImageView>(R.id.tripadvisor_content_bar4)
                    bar4.setPadding(
                            0,
                            0,
                            bar4.width - (bar4.width*level2/total),
                            0
                    )
                    val bar5 = findViewById<ImageView>(R.id.tripadvisor_content_bar5)
                    bar5.setPadding(
                            0,
                            0,
                            bar5.width - (bar5.width*level1/total),
                            0
                    )

                    // Rows are numbered from the top: row 1 shows level5 and row 5 shows level1,
                    // in the same order as the bars.
                    findViewById<TextView>(R.id.tripadvisor_content_num1).text = level5.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num2).text = level4.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num3).text = level3.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num4).text = level2.toString()
                    findViewById<TextView>(R.id.tripadvisor_content_num5).text = level1.toString()

                    // Each review uses a new row inflated from tripadvsior_reviews_item, filled in
                    // place and then attached to the review container.
                    val inflater = this@StayContentFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    tripadvisor.reviews.forEach {
                        val reviewLayout = inflater.inflate(R.layout.tripadvsior_reviews_item, null, false)

                        val review_title = reviewLayout.findViewById<TextView>(R.id.tripadvisor_review_title)
                        val review_name = reviewLayout.findViewById<TextView>(R.id.tripadvisor_review_name)
                        val review_date = reviewLayout.findViewById<TextView>(R.id.tripadvisor_review_date)
                        val review_description = reviewLayout.findViewById<TextView>(R.id.tripadvisor_review_description)

                        // The !! throws if a review has no rating image URL. The extension is
                        // swapped so that a .svg URL loads as .png.
                        val reviewsImg = it.rating_image_url!!.replace(".svg",".png")
                        Picasso.get()
                                .load(reviewsImg)
                                .into(reviewLayout.findViewById<ImageView>(R.id.tripadvisor_review_rate))

                        // The title is wrapped in curly quotation marks.
                        review_title.text = "“"+it.title+"”"
                        review_name.text = it.user_name
                        review_date.text = it.travel_date
                        review_description.text = it.text

                        // Rows are appended without clearing the container, so each call adds its
                        // reviews after any rows already there.
                        findViewById<LinearLayout>(R.id.tripadvisor_review_layout).addView(reviewLayout)
                    }
                    // The section becomes visible only after all the bars, counts and reviews are
                    // filled.
                    findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                } else {
                    // With no TripAdvisor data the whole section is hidden, and the title rate row
                    // keeps its layout visibility.
                    val tripadvisor_layout = findViewById<LinearLayout>(R.id.tripadvisor_layout)
                    tripadvisor_layout.visibility = View.GONE
                }
            }
        }
    }
}
