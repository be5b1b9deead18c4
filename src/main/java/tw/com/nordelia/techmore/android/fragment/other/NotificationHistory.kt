/*
 * Shows the logged notification history as a list and opens the content behind a tapped entry.
 * onCreate sets up the toolbar and layout, opens the database, marks every NotificationLog row as
 * read, sends a tracker event, then loads points from NavAreaModel.getHistoryList. An empty list
 * hides the RecyclerView and shows the not-found message instead. The inner ListAdapter binds each
 * point to an icon, name and formatted trigger time. A tap fetches the point's detail with
 * doAsync, then on the UI thread builds an Intent for a screen chosen by template id and starts
 * it.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.trigger.GeofencingContentFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.StayTriggerFragment
import tw.com.nordelia.techmore.android.model.NavAreaModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.util.timeLogFormat

class NotificationHistory : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.notification_history_title)
        initToolBar(R.layout.toolbar_style_default, null, title)
        setActivityContentView(R.layout.list_layout)
        // initDatabase must run before the update below, which dereferences getDatabase() with !!
        // and would throw if it returned null.
        initDatabase()
        setViewFillNoTabBar()
        // Mark every logged notification as read
        this@NotificationHistory.getDatabase()!!.execSQL("Update NotificationLog Set isCheck = 1")
        // The tracker event carries one extra entry, keyed "title".
        val firebase_tracker = HashMap<String, String>()
        firebase_tracker["title"] = "列表"
        sendFireBaseTracker("我的推播通知", firebase_tracker)
        val list = NavAreaModel().getHistoryList()
        // Only a non-empty list gets a layout manager and adapter; an empty one leaves the
        // RecyclerView unset and hidden.
        if (!list.isEmpty()) {
            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
            findViewById<RecyclerView>(R.id.recyclerview).adapter = ListAdapter(this, list)
        } else {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            val notFoundLayout = findViewById<LinearLayout>(R.id.not_found_layout)
            notFoundLayout.visibility = View.VISIBLE
            val empty = findViewById<TextView>(R.id.not_found_text)
            empty.text = getString(R.string.error_empty_data)
        }
    }

    /**
     * Holds the points it was given and creates the inflater once from the passed context, so each
     * new row reuses it.
     */
    internal inner class ListAdapter(context: Context, var list: List<NavAreaModel.Point>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.nav_history_list_item, parent,
                    false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val point = list[position]
            // Templates 5 and 8 share the scenic icon and 6 and 9 share the shop icon; any other
            // id, such as 4 or 7, falls back to the default map icon.
            when (point.template_id) {
                1 -> holder.icon.setImageResource(R.drawable.icon_navpoint_audio)
                2 -> holder.icon.setImageResource(R.drawable.icon_navpoint_video)
                3 -> holder.icon.setImageResource(R.drawable.icon_navpoint_photo)
                5 -> holder.icon.setImageResource(R.drawable.icon_navpoint_scenic)
                6 -> holder.icon.setImageResource(R.drawable.icon_navpoint_shop)
                8 -> holder.icon.setImageResource(R.drawable.icon_navpoint_scenic)
                9 -> holder.icon.setImageResource(R.drawable.icon_navpoint_shop)
                else -> holder.icon.setImageResource(R.drawable.icon_map_default)
            }
            holder.title.text = point.name
            // A point whose trigged_time is null makes the !! throw during binding.
            holder.date.text = timeLogFormat(point.trigged_time!!, this@NotificationHistory)
            // The listener captures this position's point, and rebinding a recycled row replaces
            // it.
            holder.itemView.setOnClickListener {
                // getDetail runs off the main thread, and the Intent is built and started inside
                // uiThread once the detail is back.
                doAsync {
                    var contentData = NavAreaModel().getDetail(this@NotificationHistory, point.content_id)
                    uiThread {
                        // An entry with an empty name opens nothing when tapped.
                        if (point.name.length > 0) {
                            // The checks run in order and the first match wins. Template 5 is read
                            // from the list point and 6 and 8 from the fetched detail. Then 9 is
                            // read from the point again, and anything left opens the geofencing
                            // screen. For example, a point with template 9 whose detail has
                            // template 6 goes to the shop list.
                            var intent : Intent?
                            if (point.template_id == 5) {
                                intent = Intent(this@NotificationHistory, ScenicListTriggerFragment::class.java)
                                intent.putExtra("nav_title", "推播內容")
                                intent.putExtra("title", contentData.name)
                                intent.putExtra("model", contentData.attractions)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", contentData.id)
                            } else if (contentData.template_id == 6) {
                                intent = Intent(this@NotificationHistory, ShopListTriggerFragment::class.java)
                                intent.putExtra("nav_title", "推播內容")
                                intent.putExtra("title", contentData.name)
                                intent.putExtra("model", contentData.shops)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", contentData.id)
                            } else if (contentData.template_id == 8) {
                                intent = Intent(this@NotificationHistory, ScenicTriggerFragment::class.java)
                                // Only the first attraction is passed, so the detail must hold at
                                // least one or indexing throws.
                                val model = contentData.attractions[0]
                                intent.putExtra("nav_title", "推播內容")
                                intent.putExtra("model", model)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", contentData.id)
                            } else if (point.template_id == 9) {
                                // The first shop's own flag decides between the stay screen and
                                // the shop screen.
                                val isStay = contentData.shops[0]["isAccommodation"] as Boolean
                                if (isStay) {
                                    intent = Intent(this@NotificationHistory, StayTriggerFragment::class.java)
                                    // The casts assume the first shop map stores a StayModel or
                                    // ShopModel under "model"; any other type throws
                                    // ClassCastException.
                                    val model = contentData.shops[0]["model"] as StayModel
                                    intent.putExtra("nav_title", "推播內容")
                                    intent.putExtra("model", model)
                                    intent.putExtra("isNotification", true)
                                    intent.putExtra("content_id", contentData.id)
                                } else {
                                    intent = Intent(this@NotificationHistory, ShopTriggerFragment::class.java)
                                    val model = contentData.shops[0]["model"] as ShopModel
                                    intent.putExtra("nav_title", "推播內容")
                                    intent.putExtra("model", model)
                                    intent.putExtra("isNotification", true)
                                    intent.putExtra("content_id", contentData.id)
                                }

                            } else {
                                // The fallback passes the whole detail object under "model" and
                                // sets none of the nav_title, isNotification or content_id extras.
                                intent = Intent(this@NotificationHistory, GeofencingContentFragment::class.java)
                                intent.putExtra("model", contentData)
                            }
                            startActivity(intent)
                        }
                    }
                }

            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Looks the three child views up once per inflated row, so binding only assigns to them.
         */
        internal inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var title: TextView
            internal var date: TextView
            internal var icon: ImageView

            init {
                icon = v.findViewById(R.id.img)
                title = v.findViewById(R.id.title)
                date = v.findViewById(R.id.date)
            }
        }
    }
}
