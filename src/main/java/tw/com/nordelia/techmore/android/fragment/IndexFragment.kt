/*
 * Builds the app's home screen, which is a grid of shortcut tiles plus several horizontal lists
 * filled by background loaders. onCreate calls initLocation and initDatabase first, so location
 * may already be set by the time onViewCreated inflates the index layout. onViewCreated then wires
 * the tiles, either to tabs of MainActivity's tabLayout and the pager kept in each tab's tag, or
 * to in-app web pages and the browser. Next it starts one doAsync task per section and keeps every
 * Future in asyncTasks so that onDestroy can cancel them. The inner adapters show the loaded
 * models, loading images with Picasso and falling back to a placeholder drawable.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.util.concurrent.Future

import org.jetbrains.anko.doAsync

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.fragment.other.FavoriteFragment
import tw.com.nordelia.techmore.android.fragment.other.ar.ARDoorMenu
import tw.com.nordelia.techmore.android.model.AlertModel
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.MostVisitModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.GPSLocationService
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.openBrowser

/**
 * Hosted by MainActivity: setLinkArea and every "more" link cast activity to MainActivity, and
 * tabs 1 and 2 must carry a TripViewPager and a HotViewPager as their tags.
 */
class IndexFragment : BaseFragment() {
    /**
     * Null until onViewCreated finds the scroll view in the inflated layout.
     */
    var scrollView: NestedScrollView? = null
    /**
     * Every get* and checkAndUpdate call appends its Future here, and entries are never removed.
     * Because onRequestPermissionsResult can call getScenic again, the list may hold more than one
     * scenic task.
     */
    private val asyncTasks = ArrayList<Future<Unit>>()

    init {
        // Set in the initializer so the inherited toolbar layout id is in place before any
        // lifecycle callback runs.
        toolBarContentID = R.layout.toolbar_content_index
    }

    // region onXXX
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls run before onCreateView, which lets onViewCreated and getScenic already see a
        // location found here.
        initLocation()
        initDatabase()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every call below reaches into view!!, so they may only run after onCreateView has
        // returned a view.
        scrollView = view.findViewById<NestedScrollView>(R.id.index_scrollview)
        initMenu()
        setLinkArea()
        getFeatured()
        getNews()
        getExhibition()
        getAd()
        getMostVisit()
        checkAndUpdate()
        // Weather is loaded only when the language resource is "zh-tw"; for every other locale the
        // weather section gets no loader.
        if (getString(R.string.language) == "zh-tw")
            getWeather()
        getScenic()

        // With a known location, the GPS service is started and its GPS check is armed. With no
        // location, neither happens here; onRequestPermissionsResult can start the service later.
        if (location != null) {
            var service = GPSLocationService(context!!, location!!)
            service.startService()
            service.setGPSCheck()
        }

        //pull alert
        var alertAPI = AlertModel()
        // activity!! throws if the fragment is no longer attached when this runs.
        alertAPI.sendAlert(activity!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // PermissionManager handles the result first. If a location is now available, scenic items
        // are reloaded with the real coordinates instead of the defaults and the GPS service is
        // started, though setGPSCheck is not called on this path.
        PermissionManager.onRequestPermissionsResult(
            activity!!,
            requestCode,
            permissions,
            grantResults
        )

        if (location != null) {
            getScenic()
            GPSLocationService(context!!, location!!).startService()
        }
    }
    // endregion

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) interrupts tasks that are still running; tasks that have already finished
        // ignore the call.
        for (task in asyncTasks) {
            task.cancel(true)
        }
    }

    fun initMenu() {
        // The listener receives the fragment itself rather than its view or activity.
        val menu = view!!.findViewById<ImageButton>(R.id.btn_menu)
        menu.setOnClickListener(IndexFragmentMenuListener(this))
    }

    private fun setLinkArea() {
        // The tab at index 1 is resolved once, and its TripViewPager is passed into each tile
        // listener, so every tile drives the same pager instance.
        val act = activity as MainActivity
        val tripTabNum = 1
        val tripTab = act.tabLayout.getTabAt(tripTabNum)
        val viewPager = tripTab!!.tag as TripViewPager

        // Each tile is optional: when the inflated layout lacks a tile's id, findViewById returns
        // null and that tile is skipped.
        if (view!!.findViewById<View>(R.id.index_link_scenic) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_scenic)
            grid.setOnClickListener(ScenicLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_food) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_food)
            grid.setOnClickListener(FoodLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_shop) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_shop)
            grid.setOnClickListener {
                val language = getString(R.string.language)
                // For es, id, th and vi, the shopping guide opens as a web page whose path segment
                // is the language code. Every other language switches to the Shop page inside the
                // trip tab instead.
                if (language == "es" || language == "id" || language == "th" || language == "vi") {
                    val intent = Intent(activity, WebContentFragment::class.java)
                    intent.putExtra("title", getString(R.string.shopping_guide))
                    intent.putExtra(
                        "url",
                        "https://www.travel.taipei/" + getString(R.string.language) + "/shop/shopping-guide?print=1"
                    )
                    startActivity(intent)

                } else {
                    // The tab is selected before the pager page is set. fragmentIndexMap["Shop"]!!
                    // throws if the pager has no "Shop" entry.
                    val tab = act.tabLayout.getTabAt(tripTabNum)
                    tab!!.select()

                    val pager = viewPager.pager!!
                    val position = viewPager.fragmentIndexMap["Shop"]!!
                    pager.currentItem = position
                }
            }
        }
        if (view!!.findViewById<View>(R.id.index_link_exhibition) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_exhibition)
            grid.setOnClickListener(ExhibitionLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_tour) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_tour)
            grid.setOnClickListener(TourLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_activity) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_activity)
            grid.setOnClickListener(ActivityLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_traffic) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_traffic)
            grid.setOnClickListener(TrafficLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_favorite) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_favorite)
            grid.setOnClickListener {
                val intent = Intent(activity, FavoriteFragment::class.java)
                startActivity(intent)
            }
        }
        if (view!!.findViewById<View>(R.id.index_link_news) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_news)
            grid.setOnClickListener(NewsLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_service) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_service)
            grid.setOnClickListener(ServiceLinkListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_stay) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_stay)
            grid.setOnClickListener {

                val language = getString(R.string.language)

                // Each language maps to the booking site's own language setting, for example "ja"
                // to its "jp" setting and the remaining listed languages to English. A language
                // not listed falls through, and the tap does nothing.
                when (language) {
                    "zh-tw" -> activity!!.openBrowser("https://www.taiwanstay.net.tw/lang/set/zh-TW")
                    "zh-cn" -> activity!!.openBrowser("https://www.taiwanstay.net.tw/lang/set/zh-CN")
                    "ja" -> activity!!.openBrowser("https://www.taiwanstay.net.tw/lang/set/jp")
                    "en", "es", "id", "ko", "th", "vi" -> activity!!.openBrowser("https://www.taiwanstay.net.tw/lang/set/en")
                }
            }
        }
        if (view!!.findViewById<View>(R.id.index_link_livestream) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_livestream)
            grid.setOnClickListener {
                // The language code is placed in the livestream path, so a locale the site lacks
                // still builds a URL.
                val intent = Intent(activity, WebContentFragment::class.java)
                val language = getString(R.string.language)
                intent.putExtra(
                    "url",
                    "https://www.travel.taipei/${language}/livestream/spot/xiangshan?print=1"
                )
                intent.putExtra("title", getString(R.string.livestream_xiangshan))
                startActivity(intent)
            }
        }

        /* AudioGuide 連結 */
        if (view!!.findViewById<View>(R.id.index_link_voice) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_voice)
            grid.setOnClickListener {
                val language = getString(R.string.language)
                // Only zh-tw and zh-cn open the audio guide; in every other language the tile
                // ignores the tap.
                when (language) {
                    "zh-tw" -> requireActivity().openBrowser("https://www.travel.taipei/zh-tw/media/audio-guide")
                    "zh-cn" -> requireActivity().openBrowser("https://www.travel.taipei/zh-cn/media/audio-guide")
                }


            }
        }

        // The AR banner is shown only for en, ja, ko, zh-cn and zh-tw and hidden otherwise. The
        // safe calls skip the banner entirely when the layout does not contain it.
        val language = getString(R.string.language)
        if (language == "en" || language == "ja" || language == "ko" || language == "zh-cn" || language == "zh-tw")
            view!!.findViewById<ImageView>(R.id.index_banner_ar)?.visibility = View.VISIBLE
        else
            view!!.findViewById<ImageView>(R.id.index_banner_ar)?.visibility = View.GONE

        // The listener is attached even when the banner is GONE; a GONE view cannot receive taps,
        // so it only fires where the banner is shown.
        view!!.findViewById<ImageView>(R.id.index_banner_ar)?.setOnClickListener {
            val intent = Intent(activity, ARDoorMenu::class.java)
            startActivity(intent)
        }

        /* 跳轉到 北市旅遊人潮警示燈號系統 網頁 */
        if (view!!.findViewById<View>(R.id.index_link_crowd) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_crowd)
            grid.setOnClickListener {
                // The title is a fixed literal rather than a string resource, so it is the same in
                // every language.
                var intent = Intent(activity, WebContentFragment::class.java)
                intent.putExtra("url", "https://travel.taipei/alertofcrowds/#/")
                intent.putExtra("title", "臺北旅遊人潮警示燈號系統")
                startActivity(intent)
            }
        }

    }

    fun checkAndUpdate() {
        // doAsync runs the task on Anko's background executor with this fragment as receiver and
        // returns a Future, which is stored so onDestroy can cancel it.
        var task = CheckAndUpdateTask(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getAd() {
        val task = LoadAdTask(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getWeather() {
        val task = IndexFragmentWeatherLoader(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getNews() {
        // The "all news" link selects tab 1 and then moves that tab's pager to the page mapped to
        // "News"; !! throws if the key is missing.
        val moreNews = view!!.findViewById<View>(R.id.index_all_news) as TextView
        moreNews.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val newsTab = act.tabLayout.getTabAt(1)
            val viewPager = newsTab!!.tag as TripViewPager
            val pager = viewPager.pager!!
            val newsPosition = viewPager.fragmentIndexMap["News"]!!
            pager.currentItem = newsPosition
        }

        val task = NewsLoadAction(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getExhibition() {
        val moreExhibition = view!!.findViewById<TextView>(R.id.index_all_exhibition)
        // Same pattern as the news link, but targeting the "Exhibition" page of the trip pager.
        moreExhibition.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val tripTab = act.tabLayout.getTabAt(1)
            val viewPager = tripTab!!.tag as TripViewPager
            val pager = viewPager.pager!!
            val fragmentPosition = viewPager.fragmentIndexMap["Exhibition"]!!
            pager.currentItem = fragmentPosition
        }

        val task = LoadExhibitionTask(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getFeatured() {
        val moreFeatured = view!!.findViewById<TextView>(R.id.index_all_featured)
        // This link only selects tab 3 and changes no pager page.
        moreFeatured.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(3) //推薦 Tab
            tab!!.select()
        }

        val task = FeaturedLoadAction(this)
        asyncTasks.add(doAsync(task = task))
    }

    fun getScenic() {
        // The defaults from Global are used when no location is known, so scenic items still load,
        // only without the user's position.
        var latitude = Global.Variable.default_latitude
        var longitude = Global.Variable.default_longitude
        if (location != null) {
            latitude = location!!.latitude
            longitude = location!!.longitude
        }

        val moreScenic = view!!.findViewById<TextView>(R.id.index_all_scenic)
        // Each call to getScenic sets a new listener that replaces the previous one. This link
        // always opens pager page 0 rather than looking up a key.
        moreScenic.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val viewPager = act.tabLayout.getTabAt(1)!!.tag as TripViewPager
            val pager = viewPager.pager!!
            pager.currentItem = 0
        }

        // Latitude and longitude are copied into the task when it is created, so a location found
        // later needs another getScenic call.
        val task = ScenicLoadAction(this, latitude, longitude)
        asyncTasks.add(doAsync(task = task))
    }

    fun getMostVisit() {
        val moreVisit = view!!.findViewById<TextView>(R.id.index_all_visit)
        // Unlike the other links, this one targets tab 2, whose tag must be a HotViewPager with a
        // "Visit" entry.
        moreVisit.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(2)
            tab!!.select()

            val visitTab = act.tabLayout.getTabAt(2)
            val viewPager = visitTab!!.tag as HotViewPager
            val pager = viewPager.pager!!
            val visitPosition = viewPager.fragmentIndexMap["Visit"]!!
            pager.currentItem = visitPosition
        }

        val task = MostVisitLoadAction(this)
        asyncTasks.add(doAsync(task = task))
    }

    /**
     * The context is used only to build the inflater, and list is read again on every bind and
     * count.
     */
    inner class ScenicAdapter(context: Context, list: List<ScenicModel>) :
        RecyclerView.Adapter<ScenicAdapter.ViewHolder>() {
        var list: List<ScenicModel> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.index_scenic_item, parent, false)
            val holder = ViewHolder(view)

            //設定寬高
            //先取得螢幕大小
            val activity = getActivity()!!
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val width = display.width
            val height = display.height

            val iconView = holder.icon
            // Integer division comes first: on a 1080 by 1920 screen, the icon is 1080/7=154,
            // times 3 = 462 pixels wide and 1920/6 = 320 pixels tall.
            val iconWidth = (width / 7) * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            val imageModel = ImageModel()
            // Only the first thumbnail is shown. An empty list sets the placeholder directly, and
            // Picasso shows the same placeholder while a remote image is loading.
            val imgList = imageModel.getList(model.data_id, "Scenic", "thumbnail")

            if (imgList.size > 0) {
                val img = imgList[0]
                Picasso.get().load(img)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.name

            // A new listener is made on each bind, so a recycled row always opens the model it
            // currently shows.
            holder.itemView.setOnClickListener(ScenicClickListener(this@IndexFragment, model))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The child views are looked up once per holder, so binding does not search the view tree
         * again.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var title: TextView

            init {
                icon = v.findViewById<View>(R.id.img) as ImageView
                title = v.findViewById<View>(R.id.title) as TextView
            }
        }
    }

    /**
     * Cards are sized the same way as the scenic cards, but the image URL comes straight from the
     * article.
     */
    inner class FeatureAdapter(context: Context, list: List<FeaturedModel.Article>) :
        RecyclerView.Adapter<FeatureAdapter.ViewHolder>() {
        var list: List<FeaturedModel.Article> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.index_featured_item, parent, false)
            val holder = ViewHolder(view)

            //設定寬高
            //先取得螢幕大小
            val activity = getActivity()!!
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val width = display.width
            val height = display.height

            val iconView = holder.icon
            // Without parentheses this is still (width / 7) * 3, because the operators group left
            // to right; it gives the same 462 pixels on a 1080-wide screen.
            val iconWidth = width / 7 * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // An empty image string goes straight to the placeholder, since Picasso rejects an
            // empty path.
            if (model.image.length > 0) {
                Picasso.get().load(model.image)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title

            holder.itemView.setOnClickListener(FeatureClickListener(this@IndexFragment, model))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var title: TextView

            init {
                icon = v.findViewById<View>(R.id.featured_img) as ImageView
                title = v.findViewById<View>(R.id.featured_title) as TextView
            }
        }
    }

    /**
     * No size is set in code; items keep the dimensions given in visit_list_item.
     */
    inner class MostVisitAdapter(context: Context, list: List<MostVisitModel>) :
        RecyclerView.Adapter<MostVisitAdapter.ViewHolder>() {
        var list: List<MostVisitModel> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.visit_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // Same empty-string guard as the featured cards, applied to the most-visited model's
            // image.
            if (model.image.length > 0) {
                Picasso.get().load(model.image)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title

            holder.itemView.setOnClickListener(MostVisitClickListener(this@IndexFragment, model))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var title: TextView

            init {
                icon = v.findViewById<View>(R.id.img) as ImageView
                title = v.findViewById<View>(R.id.title) as TextView
            }
        }
    }

    /**
     * Cards are sized like the scenic and featured cards, and each one also shows a date range.
     */
    inner class ExhibitionAdapter(context: Context, list: List<ExhibitionModel>) :
        RecyclerView.Adapter<ExhibitionAdapter.ViewHolder>() {
        var list: List<ExhibitionModel> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.index_exhibition_item, parent, false)
            val holder = ViewHolder(view)

            //設定寬高
            //先取得螢幕大小
            val activity = getActivity()!!
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val width = display.width
            val height = display.height

            val iconView = holder.icon
            val iconWidth = (width / 7) * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // An empty cover string skips Picasso and shows the placeholder.
            if (model.images_cover.length > 0) {
                Picasso.get().load(model.images_cover).placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title
            // Begin and end are joined with "~", so a begin of A and an end of B display as "A~B"
            // exactly as the model stores them.
            holder.date.text = model.date_begin + "~" + model.date_end
            holder.itemView.setOnClickListener(ExhibitionClickListener(this@IndexFragment, model))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The date view must exist in index_exhibition_item; the cast fails if R.id.date is
         * missing.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var date: TextView
            internal var title: TextView

            init {
                icon = v.findViewById<View>(R.id.img) as ImageView
                date = v.findViewById<View>(R.id.date) as TextView
                title = v.findViewById<View>(R.id.title) as TextView
            }
        }
    }

}
