/*
 * Shows a vertical list of nine languages and switches the app's language when one is tapped.
 * onCreate fills languageList with one map per language, then attaches ListAdapter, which reads
 * that outer list directly for both drawing rows and handling taps. A tap stores the chosen
 * locale's language tag in the "locale" shared preferences, calls updateLocate, restarts
 * MainActivity in a fresh task, cancels all notifications and sends an analytics event. The row
 * matching the current configuration locale is drawn in a highlight colour.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.util.updateLocate

/**
 * A BaseActivity subclass, so it is started and shown as an activity.
 */
class LanguageFragment : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private lateinit var listAdapter: ListAdapter
    /**
     * Each entry maps "title" to the row label, "resource" to a Locale, "icon" to a drawable id
     * and "name" to the text used in the analytics event; the adapter casts these values by key,
     * so a missing key or wrong type throws when the row is bound or tapped.
     */
    private var languageList: ArrayList<HashMap<String, Any>> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initToolBar(R.layout.toolbar_style_default, null, getString(R.string.language_title))
        initDatabase()
        // The content view must be set here, before the recycler view is looked up by id further
        // down.
        setActivityContentView(R.layout.list_layout)

        //send firebase analytics
        val map = HashMap<String, Any>()
        map["title"] = "列表"
        sendFireBaseTracker("語言", map)

        //region collect data
        var item = HashMap<String, Any>()
        item["title"] = "繁體中文"
        item["resource"] = Locale.TRADITIONAL_CHINESE
        item["icon"] = R.drawable.lang_zh
        item["name"] = "繁體中文"
        // The order of the adds is the order of the rows, and an adapter position is an index into
        // this list.
        languageList.add(item)

        item = HashMap()
        item["title"] = "English"
        item["resource"] = Locale.ENGLISH
        item["icon"] = R.drawable.lang_en
        item["name"] = "英文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "日本語"
        item["resource"] = Locale.JAPANESE
        item["icon"] = R.drawable.lang_ja
        item["name"] = "日文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "한국어"
        item["resource"] = Locale("ko", "")
        item["icon"] = R.drawable.lang_ko
        item["name"] = "韓文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "Bahasa Indonesia"
        item["resource"] = Locale("in", "")
        item["icon"] = R.drawable.lang_id
        item["name"] = "印尼文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "Español"
        item["resource"] = Locale("es", "")
        item["icon"] = R.drawable.lang_es
        item["name"] = "西班牙文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "简体中文"
        // The Simplified Chinese entry stores a different locale depending on API level:
        // Locale("zh", "CN") from API 26 on, Locale("za", "") below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item["resource"] = Locale("zh", "CN")
        } else {
            item["resource"] = Locale("za", "")
        }
        item["icon"] = R.drawable.lang_za
        item["name"] = "簡體中文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "ไทย"
        item["resource"] = Locale("th", "")
        item["icon"] = R.drawable.lang_th
        item["name"] = "泰文"
        languageList.add(item)

        item = HashMap()
        item["title"] = "Việt Nam"
        item["resource"] = Locale("vi", "")
        item["icon"] = R.drawable.lang_vi
        item["name"] = "越南文"
        languageList.add(item)
        //endregion

        recyclerView = findViewById(R.id.recyclerview)
        // The adapter keeps no copy of the data, so languageList has to be complete before the
        // adapter is attached.
        listAdapter = ListAdapter(this)
        recyclerView!!.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.VERTICAL }
        recyclerView!!.adapter = listAdapter
    }

    //region adapter
    inner class ListAdapter internal constructor(context: Context) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.language_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The listener captures the position at bind time; it stays a valid index because
            // languageList is never changed after onCreate.
            holder.itemView.setOnClickListener {
                // The stored value comes from toLanguageTag, for example
                // Locale.TRADITIONAL_CHINESE gives "zh-TW", Locale("ko", "") gives "ko", and
                // Locale("in", "") gives "id".
                val lan = languageList[position]["resource"] as Locale

                //get locate and save into file
                getSharedPreferences("locale", Context.MODE_PRIVATE)
                    .edit()
                    .putString("lang", lan.toLanguageTag())
                    .apply()

                //change language
                updateLocate(baseContext)

                //restart
                startActivity(Intent(this@LanguageFragment, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))

                //clear notification when activity restarting
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()

                //send firebase analytics
                val map = HashMap<String, Any>()
                map["title"] = "語系切換為" + languageList[position]["name"]
                sendFireBaseTracker("語言", map)
            }

            // The icon value is a drawable resource id, stored as an Int.
            holder.icon.setImageResource(languageList[position]["icon"] as Int)
            holder.title.text = languageList[position]["title"] as String?

            val res = resources
            val config = res.configuration
            // Locale equality compares language, country and variant, so Locale("ko", "") matches
            // only a current locale with no country: with a "ko-KR" configuration, the Korean row
            // is not highlighted.
            val locale = config.locale
            val current = languageList[position]["resource"] as Locale

            // The selected colour applies only to the row equal to the current locale, and every
            // other row is reset to black, which is needed because recycled holders keep the last
            // colour set on them.
            if (locale == current) holder.title.setTextColor(res.getColor(R.color.language_list_select)) else holder.title.setTextColor(res.getColor(android.R.color.black))
        }

        override fun getItemCount(): Int {
            // The row count follows the list size, which is nine after onCreate.
            return languageList.size
        }

        inner class ViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Both views are found once per holder and reused on every bind.
             */
            internal var icon: ImageView = v.findViewById(R.id.language_icon)
            internal var title: TextView = v.findViewById(R.id.language_title)
        }
    }
    //endregion
}
