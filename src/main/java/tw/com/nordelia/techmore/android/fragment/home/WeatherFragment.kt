/*
 * Shows a detail screen for one weather reading and a list of weekly forecasts, both passed in
 * through the launching Intent as serializable extras named "model" and "weekModel". onCreate
 * fills the header views from the WeatherModel once. It chooses the description, date and locality
 * text by the R.string.language resource and the current location. It then hands the week list to
 * the inner ListAdapter on a vertical RecyclerView, whose rows reuse dateToDay for their weekday
 * labels.
 */
package tw.com.nordelia.techmore.android.fragment.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.model.WeatherModel
import tw.com.nordelia.techmore.android.util.getImageResourseID
import tw.com.nordelia.techmore.android.util.getStringResourseID
import tw.com.nordelia.techmore.android.util.isInLocate

class WeatherFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //set Content
        setActivityContentView(R.layout.weather_content)

        //get obj
        val list = intent.getSerializableExtra("weekModel") as ArrayList<WeatherModel.WeekWeather>
        val model = intent.getSerializableExtra("model") as WeatherModel

        //set toolbar
        initToolBar(R.layout.toolbar_style_default, null, getString(R.string.weather_content_title))
        // initLocation is called before the locality name below, which reads location.
        initLocation()

        findViewById<ImageView>(R.id.weather_content_icon).setImageResource(getImageResourseID(this, model.icon_num))
        // The textual condition appears only for the zh-tw language resource; other languages set
        // it to GONE, so it takes no layout space.
        if (getString(R.string.language) == "zh-tw") {
            findViewById<TextView>(R.id.weather_content_wx).text = model.wx
        } else {
            findViewById<TextView>(R.id.weather_content_wx).visibility = View.GONE
        }
        findViewById<TextView>(R.id.weather_content_t).text =
            "%s".format(model.t)
        findViewById<TextView>(R.id.weather_content_t_range).text =
            "%s / %s".format(model.min_t, model.max_t)
        // Uses the fixed city name when location is null or isInLocate returns false; otherwise
        // the name is looked up by resource name, so geocode 123 reads the string "geocode_123".
        findViewById<TextView>(R.id.weather_content_localname).text = if (location == null) {
            "台北市"
        } else {
            if (isInLocate(
                    this,
                    location!!
                )
            )
                getString(getStringResourseID(this, "geocode_%s".format(model.geocode)))
            else {
                "台北市"
            }
        }
        // The header shows today's date; zh-tw uses the device default locale for the weekday, ja
        // the Japanese weekday name, and every other language English.
        if (getString(R.string.language) == "zh-tw") {
            findViewById<TextView>(R.id.weather_content_date).text =
                SimpleDateFormat("yyyy/MM/dd E").format(Date())
        } else if (getString(R.string.language) == "ja") {
            findViewById<TextView>(R.id.weather_content_date).text =
                SimpleDateFormat("yyyy/MM/dd EEE", Locale.JAPANESE).format(Date())
        } else {
            findViewById<TextView>(R.id.weather_content_date).text =
                SimpleDateFormat("yyyy/MM/dd E", Locale.ENGLISH).format(Date())
        }
        findViewById<TextView>(R.id.weather_content_rh).text =
            "%s".format(model.rh)
        findViewById<TextView>(R.id.weather_content_pop).text =
            "%s".format(model.pop)

        // An empty uvi string skips the block and leaves the layout's own text and color. Bands
        // are tested from the top: above 10 is extreme, 8 to 10 very high, 6 to 7 high, 3 to 5
        // moderate, and below 3 low. For example, "7" fails the first two tests and lands on high.
        if (model.uvi.isNotEmpty()) {
            val uviValue = model.uvi.toInt()
            findViewById<TextView>(R.id.weather_content_uvi).apply {
                when {
                    uviValue > 10 -> {
                        setTextColor(resources.getColor(R.color.uv_color_level_extreme))
                        text = getString(R.string.uv_extreme)
                    }
                    uviValue >= 8 -> {
                        setTextColor(resources.getColor(R.color.uv_color_level_very_high))
                        text = getString(R.string.uv_very_high)
                    }
                    uviValue >= 6 -> {
                        setTextColor(resources.getColor(R.color.uv_color_level_high))
                        text = getString(R.string.uv_high)
                    }
                    uviValue >= 3 -> {
                        setTextColor(resources.getColor(R.color.uv_color_level_moderate))
                        text = getString(R.string.uv_moderate)
                    }
                    else -> {
                        setTextColor(resources.getColor(R.color.uv_color_level_low))
                        text = getString(R.string.uv_low)
                    }
                }
            }
        }

        //UI init
        val mAdapter = ListAdapter(
            context = this,
            list = list
        )

        // The layout manager is set before the adapter, both on the same reycylerView id.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.reycylerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.reycylerView).adapter = mAdapter

    }

    /**
     * Turns a yyyy-MM-dd string into month/day plus weekday for a row label, choosing the output
     * locale the same way as the header date. A string that doesn't parse throws ParseException to
     * the caller.
     */
    @Throws(ParseException::class)
    fun dateToDay(dateString: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date = sdf.parse(dateString)
        var dateSDF: SimpleDateFormat? = null
        if (getString(R.string.language) == "zh-tw") {
            dateSDF = SimpleDateFormat("MM/dd E")
        } else if (getString(R.string.language) == "ja") {
            dateSDF = SimpleDateFormat("MM/dd EEE", Locale.JAPANESE)
        } else {
            dateSDF = SimpleDateFormat("MM/dd E", Locale.ENGLISH)
        }

        return dateSDF.format(date);
    }

    /**
     * Binds each WeekWeather to a week_weather_item row. position indexes straight into list, and
     * getItemCount keeps positions inside its size.
     */
    inner class ListAdapter internal constructor(context: Context, private val list: List<WeatherModel.WeekWeather>) :
        RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.week_weather_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.icon.setImageResource(getImageResourseID(this@WeatherFragment, item.wx_num))
            // pop and both temperatures go through %d, so they must be integers. For example, pop
            // 30 gives the rain label followed by "30%", and temperatures 18 and 25 give "18°C ~
            // 25°C".
            holder.pop.text = "%s %d%%".format(getString(R.string.weather_rain), item.pop)
            holder.t_range.text = "%d°C ~ %d°C".format(item.min_t, item.max_t)

            // The row's wx text is matched against the weather_name array, and its zero-based
            // index plus one picks a string resource, so a match at the third entry shows
            // weather_3. With no match the label is blank.
            if (resources.getStringArray(R.array.weather_name).toList()
                    .contains(item.wx)
            ) {
                val index = resources.getStringArray(R.array.weather_name).toList()
                    .indexOf(item.wx)
                holder.wx.text =
                    getString(getStringResourseID(this@WeatherFragment, "weather_%d".format(index + 1)))
            } else holder.wx.text = ""

            //星期轉換
            try {
                // On a ParseException the stack trace is printed and the date view keeps whatever
                // text it already had.
                holder.date.text = dateToDay(item.startTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Each row's views are looked up once when the holder is created, so binding only assigns
         * values.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var date: TextView
            internal var wx: TextView
            internal var t_range: TextView
            internal var pop: TextView

            init {
                icon = v.findViewById<View>(R.id.week_weather_icon) as ImageView
                date = v.findViewById<View>(R.id.week_weather_date) as TextView
                wx = v.findViewById<View>(R.id.week_weather_wx) as TextView
                t_range = v.findViewById<View>(R.id.week_weather_t_range) as TextView
                pop = v.findViewById<View>(R.id.week_weather_pop) as TextView
            }
        }

        /**
         * The inflater comes from the constructor's context and inflates every row in
         * onCreateViewHolder.
         */
        init {
            mInflater = LayoutInflater.from(context)
        }
    }
}
