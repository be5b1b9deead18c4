/*
 * Shows the stored push notification records as a list, and tapping a row opens the screen that
 * matches the record's content. onCreate marks every FCMLog row as checked and sends an analytics
 * event. It then loads the records for the current language through FCMHistoryModel and either
 * attaches ListAdapter or shows the empty-state views. ListAdapter picks an icon for each row by
 * template_id. On a click it loads the NavAreaModel detail off the main thread, then builds an
 * Intent on the UI thread whose target and extras depend on the template ids.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.list_layout.*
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
import tw.com.nordelia.techmore.android.model.FCMHistoryModel
import tw.com.nordelia.techmore.android.model.NavAreaModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.util.timeLogFormat

class FCMHistory : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title: String = getString(R.string.fcm_notification_history_title)
        initToolBar(R.layout.toolbar_style_default, null, title)
        setActivityContentView(R.layout.list_layout)
        // initDatabase must run before getDatabase below, whose result is force-unwrapped and
        // throws if it is null.
        initDatabase()
        setViewFillNoTabBar()
        // A single statement with no WHERE clause, so opening this screen sets isCheck on every
        // log row, whatever its language.
        getDatabase()!!.execSQL("Update FCMLog Set isCheck = 1")

        // Analytics event built from literal strings; the attribute map holds only the title key.
        val attributes: HashMap<String, String> = HashMap()
        attributes["title"] = "列表"
        sendFireBaseTracker("台北快報", attributes)

        val model = FCMHistoryModel()
        val language = getString(R.string.language)
        // The language resource string is passed to getAll, so which records come back depends on
        // the active locale's value.
        val list = model.getAll(language)
        // On an empty result the RecyclerView gets no layout manager or adapter; it is hidden and
        // the not-found layout shows the empty-data message instead.
        if (list.isNotEmpty()){
            // Set linear manager
            val manager = LinearLayoutManager(this)
            manager.orientation = LinearLayoutManager.VERTICAL
            recyclerview.layoutManager = manager

            // Set adapter
            recyclerview.adapter = ListAdapter(this, list)
        } else {
            recyclerview.visibility = View.GONE
            not_found_layout.visibility = View.VISIBLE
            not_found_text.text = getString(R.string.error_empty_data)
        }
    }

    /* ---------------------------------------------
            ★★★★★★★★★★★★★★★★★★★★★★★★
            ★    ListAdapter's SetUp Area         ★
            ★★★★★★★★★★★★★★★★★★★★★★★★
      --------------------------------------------- */
    inner class ListAdapter(context: Context, var list: List<FCMHistoryModel>) :
        RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        /**
         * Created once from the passed context and reused for every row; onCreateViewHolder
         * force-unwraps it.
         */
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the row's layout params resolve.
            val v = mInflater!!.inflate(R.layout.nav_history_list_item, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // The record's own template_id picks the icon: 1 to 3 get media icons, 5 and 8 share
            // the scenic icon, 6 and 9 share the shop icon, and any other value, such as 4 or 7,
            // gets the default map icon.
            when(model.template_id){
                1 -> holder.icon.setImageResource(R.drawable.icon_navpoint_audio)
                2 -> holder.icon.setImageResource(R.drawable.icon_navpoint_video)
                3 -> holder.icon.setImageResource(R.drawable.icon_navpoint_photo)
                5 -> holder.icon.setImageResource(R.drawable.icon_navpoint_scenic)
                6 -> holder.icon.setImageResource(R.drawable.icon_navpoint_shop)
                8 -> holder.icon.setImageResource(R.drawable.icon_navpoint_scenic)
                9 -> holder.icon.setImageResource(R.drawable.icon_navpoint_shop)
                else -> holder.icon.setImageResource(R.drawable.icon_map_default)
            }

            holder.title.text = model.name
            // trigged_time is force-unwrapped, so binding a record with a null trigger time
            // throws.
            holder.date.text = timeLogFormat(model.trigged_time!!, this@FCMHistory)

            // A new listener is set on every bind, so a recycled holder always opens the record
            // currently bound to it.
            holder.itemView.setOnClickListener {
                // The detail lookup runs on a background thread; uiThread moves Intent building
                // and startActivity back to the main thread.
                doAsync {
                    val navAreaModel =
                        NavAreaModel().getDetail(this@FCMHistory, model.content_id)
                    uiThread {
                        val intent: Intent
                        // A record with an empty name does nothing on tap, although the detail
                        // lookup above has already run.
                        if (model.name.isNotEmpty()) {
                            // The first matching branch wins. Cases 5 and 9 test the record's
                            // template_id, while 6 and 8 test the loaded detail's template_id. For
                            // example, a record with id 5 opens the scenic list even if its detail
                            // reports another id.
                            if (model.template_id == 5) {
                                intent =
                                    Intent(
                                        this@FCMHistory,
                                        ScenicListTriggerFragment::class.java
                                    )
                                intent.putExtra(
                                    "nav_title",
                                    "推播內容"
                                )
                                intent.putExtra("title", navAreaModel.name)
                                // The whole attractions list goes under "model" for the list
                                // screen, unlike case 8, which sends only the first item.
                                intent.putExtra("model", navAreaModel.attractions)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", navAreaModel.id)
                            } else if (navAreaModel.template_id == 6) {
                                intent =
                                    Intent(
                                        this@FCMHistory,
                                        ShopListTriggerFragment::class.java
                                    )
                                intent.putExtra(
                                    "nav_title",
                                    "推播內容"
                                )
                                intent.putExtra("title", navAreaModel.name)
                                // The whole shops list is sent under "model", mirroring the scenic
                                // list branch.
                                intent.putExtra("model", navAreaModel.shops)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", navAreaModel.id)
                            } else if (navAreaModel.template_id == 8) {
                                intent =
                                    Intent(
                                        this@FCMHistory,
                                        ScenicTriggerFragment::class.java
                                    )
                                // Assumes attractions has at least one element. An empty list
                                // throws here.
                                val scenicModel = navAreaModel.attractions[0]
                                intent.putExtra(
                                    "nav_title",
                                    "推播內容"
                                )
                                intent.putExtra("model", scenicModel)
                                intent.putExtra("isNotification", true)
                                intent.putExtra("content_id", navAreaModel.id)
                            } else if (model.template_id == 9) {
                                // The first shop's own flag decides between the stay screen and
                                // the shop screen. Both paths read the first shops entry as a
                                // map and take its "model" value.
                                if (navAreaModel.shops[0]["isAccommodation"] as Boolean) {
                                    intent = Intent(
                                        this@FCMHistory,
                                        StayTriggerFragment::class.java
                                    )
                                    // The nullable cast lets a missing or null "model" value pass
                                    // through as a null extra, while a value of another type still
                                    // throws.
                                    val stayModel : StayModel? =
                                        navAreaModel.shops[0]["model"] as StayModel?
                                    intent.putExtra(
                                        "nav_title",
                                        "推播內容"
                                    )
                                    intent.putExtra("model", stayModel)
                                    intent.putExtra("isNotification", true)
                                    intent.putExtra("content_id", navAreaModel.id)
                                } else {
                                    intent = Intent(
                                        this@FCMHistory,
                                        ShopTriggerFragment::class.java
                                    )
                                    // Same nullable cast as the stay branch, here expecting a
                                    // ShopModel.
                                    val shopModel =
                                        navAreaModel.shops[0]["model"] as ShopModel?
                                    intent.putExtra(
                                        "nav_title",
                                        "推播內容"
                                    )
                                    intent.putExtra("model", shopModel)
                                    intent.putExtra("isNotification", true)
                                    intent.putExtra("content_id", navAreaModel.id)
                                }
                            } else {
                                // Every other template id, including the media ones 1 to 3, opens
                                // this screen with only the whole NavAreaModel. It gets no
                                // nav_title, isNotification or content_id extras.
                                intent = Intent(this@FCMHistory,
                                    GeofencingContentFragment::class.java)
                                intent.putExtra("model", navAreaModel)
                            }

                            // Every branch above assigns intent before this point, which Kotlin
                            // requires for the val to be read here.
                            startActivity(intent)
                        }
                    }
                }
            }

        }

        /**
         * Counts the list given at construction; because list is a var, replacing it needs a
         * notify call for RecyclerView to redraw.
         */
        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Each view is looked up once per holder and reused on every rebind; the ids must
             * exist in nav_history_list_item, or the non-null property throws on creation.
             */
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
            internal var date: TextView = v.findViewById(R.id.date)

        }
    }
}
