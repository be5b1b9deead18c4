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

import java.io.IOException
import java.util.concurrent.Future

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.json.JSONException

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager
import tw.com.nordelia.techmore.android.fragment.other.FavoriteFragment
import tw.com.nordelia.techmore.android.fragment.other.ar.ARDoorMenu
import tw.com.nordelia.techmore.android.model.AdvertiseModel
import tw.com.nordelia.techmore.android.model.AlertModel
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.MostVisitModel
import tw.com.nordelia.techmore.android.model.NewsModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.GPSLocationService
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.openBrowser

/**
 * Home screen fragment. It loads each index section on a background thread and binds it on the UI
 * thread. Its "more" links jump to tabs of MainActivity.
 */
class IndexFragment : BaseFragment() {
    var scrollView: NestedScrollView? = null
    private val syncList = ArrayList<Future<Unit>>()

    init {
        // Set at construction so the toolbar layout is in place before any lifecycle callback.
        toolBarContentID = R.layout.toolbar_content_index
    }

    // region onXXX
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so the location checks in onViewCreated and getScenic see
        // whatever initLocation left.
        initLocation()
        initDatabase()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView = view.findViewById<NestedScrollView>(R.id.index_scrollview)
        initMenu()
        setLinkArea()
        getFeatured()
        getNews()
        getExhibition()
        getAd()
        getMostVisit()
        checkAndUpdate()
        // Weather is requested only for the zh-tw language resource.
        if (getString(R.string.language) == "zh-tw")
            getWeather()
        getScenic()

        // The GPS service starts here only if a location is already known. Otherwise
        // onRequestPermissionsResult may start it later.
        if (location != null) {
            var service = GPSLocationService(context!!, location!!)
            service.startService()
            service.setGPSCheck()
        }

        //pull alert
        var alertAPI = AlertModel()
        // An alert check is sent every time the view is created.
        alertAPI.sendAlert(activity!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionManager.onRequestPermissionsResult(
            activity!!,
            requestCode,
            permissions,
            grantResults
        )

        // Once the permission result leaves a location, the scenic list is reloaded with it and
        // the GPS service is started. getScenic also reattaches its "more" listener and starts a
        // new background load.
        if (location != null) {
            getScenic()
            GPSLocationService(context!!, location!!).startService()
        }
    }
    // endregion

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) also interrupts tasks that are already running.
        for (task in syncList) {
            task.cancel(true)
        }
    }

    fun initMenu() {
        val menu = view!!.findViewById<ImageButton>(R.id.btn_menu)
        menu.setOnClickListener(MenuClickListener(this))
    }

    private fun setLinkArea() {
        // Requires the host to be MainActivity and tab 1 to carry a TripViewPager as its tag.
        // Either cast fails otherwise.
        val act = activity as MainActivity
        val tripTabNum = 1
        val tripTab = act.tabLayout.getTabAt(tripTabNum)
        val viewPager = tripTab!!.tag as TripViewPager

        // Each link is wired only if the inflated layout contains it, so a layout without some
        // links still works.
        if (view!!.findViewById<View>(R.id.index_link_scenic) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_scenic)
            grid.setOnClickListener(LinkScenicClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_food) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_food)
            grid.setOnClickListener(LinkFoodClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_shop) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_shop)
            grid.setOnClickListener {
                val language = getString(R.string.language)
                // For these four languages the shopping guide opens as a web page. Every other
                // language switches to the trip tab and its "Shop" page.
                if (language == "es" || language == "id" || language == "th" || language == "vi") {
                    val intent = Intent(activity, WebContentFragment::class.java)
                    intent.putExtra("title", getString(R.string.shopping_guide))
                    intent.putExtra(
                        "url",
                        "https://www.travel.taipei/" + getString(R.string.language) + "/shop/shopping-guide?print=1"
                    )
                    startActivity(intent)

                } else {
                    val tab = act.tabLayout.getTabAt(tripTabNum)
                    tab!!.select()

                    val pager = viewPager.getPager()!!
                    // The trip pager's index map must contain "Shop", or the !! throws on click.
                    val position = viewPager.getFragmentIndexMap()["Shop"]!!
                    pager.currentItem = position
                }
            }
        }
        if (view!!.findViewById<View>(R.id.index_link_exhibition) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_exhibition)
            grid.setOnClickListener(LinkExhibitionClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_tour) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_tour)
            grid.setOnClickListener(LinkTourClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_activity) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_activity)
            grid.setOnClickListener(LinkActivityClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_traffic) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_traffic)
            grid.setOnClickListener(LinkTrafficClickListener(act, viewPager))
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
            grid.setOnClickListener(LinkNewsClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_service) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_service)
            grid.setOnClickListener(LinkServiceClickListener(act, viewPager))
        }
        if (view!!.findViewById<View>(R.id.index_link_stay) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_stay)
            grid.setOnClickListener {

                val language = getString(R.string.language)

                // Languages not listed here leave the stay link doing nothing when tapped.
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
                // Only zh-tw and zh-cn have an audio guide page. For any other language the tap
                // does nothing.
                when (language) {
                    "zh-tw" -> requireActivity().openBrowser("https://www.travel.taipei/zh-tw/media/audio-guide")
                    "zh-cn" -> requireActivity().openBrowser("https://www.travel.taipei/zh-cn/media/audio-guide ")
                }


            }
        }

        val language = getString(R.string.language)
        // The AR banner is shown only for these five languages. The safe call tolerates layouts
        // without the banner.
        if (language == "en" || language == "ja" || language == "ko" || language == "zh-cn" || language == "zh-tw")
            view!!.findViewById<ImageView>(R.id.index_banner_ar)?.visibility = View.VISIBLE
        else
            view!!.findViewById<ImageView>(R.id.index_banner_ar)?.visibility = View.GONE

        view!!.findViewById<ImageView>(R.id.index_banner_ar)?.setOnClickListener {
            val intent = Intent(activity, ARDoorMenu::class.java)
            startActivity(intent)
        }

        /* 跳轉到 北市旅遊人潮警示燈號系統 網頁 */
        if (view!!.findViewById<View>(R.id.index_link_crowd) != null) {
            val grid = view!!.findViewById<LinearLayout>(R.id.index_link_crowd)
            grid.setOnClickListener {
                var intent = Intent(activity, WebContentFragment::class.java)
                intent.putExtra("url", "https://travel.taipei/alertofcrowds/#/")
                intent.putExtra("title", "臺北旅遊人潮警示燈號系統")
                startActivity(intent)
            }
        }

    }

    fun checkAndUpdate() {
        var task = CheckAndUpdateTask(this)
        // doAsync runs the task on a background thread. UI work must not happen in it directly.
        doAsync(task = task)
    }

    private class CheckAndUpdateTask(val indexFragment: IndexFragment) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            var api = XMLAPI()
            api.checkAndUpdate(indexFragment.activity!!)
        }
    }

    fun getAd() {
        val task = AdTask(this)
        doAsync(task = task)
    }

    /**
     * Picks a text or image ad by model.type. Any other type leaves the area unchanged.
     */
    private class AdTask(val fragment: IndexFragment) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            val ad = AdvertiseModel()
            val ads = ad.getList()

            // The list is fetched off the main thread. Views are touched only inside
            // runOnUiThread, and nothing happens if the fragment no longer has an activity.
            fragment.getActivity()?.runOnUiThread {
                // Only the first advertisement is shown. An empty list leaves the advertise area
                // as it is.
                if (ads.size > 0) {
                    val model = ads.get(0)

                    if (model.type == "text") {
                        val text = TextView(fragment.activity!!)
                        text.text = model.content
                        text.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        val layout = fragment.view!!.findViewById<LinearLayout>(R.id.index_advertise)
                        // The area is cleared before adding, so a repeated getAd call replaces the
                        // ad instead of stacking a second one.
                        layout.removeAllViews()
                        layout.addView(text)

                        val url = model.url
                        // An empty url makes the ad display-only, with no click handler.
                        if (url.length > 0) {
                            text.setOnClickListener {
                                val intent = Intent(fragment.activity!!, WebContentFragment::class.java)
                                intent.putExtra("url", url)
                                intent.putExtra("title", model.name)
                                fragment.startActivity(intent)
                            }
                        }
                    } else if (model.type == "image") {
                        //先取得螢幕大小
                        var activity = fragment.getActivity()!!
                        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = wm.defaultDisplay
                        val width = display.width
                        val height = display.height

                        val img = ImageView(fragment.activity!!)
                        // Already on the UI thread here, so runOnUiThread runs the load
                        // immediately.
                        fragment.activity!!.runOnUiThread {
                            Picasso.get().load(model.image).placeholder(R.drawable.not_found_img)
                                .into(img)
                        }
                        // The image ad spans the full display width and one eighth of its height.
                        // On 1080 × 1920 this is 1080 × 240 px.
                        img.layoutParams = LinearLayout.LayoutParams(width, height / 8)
                        val layout = fragment.view!!.findViewById<LinearLayout>(R.id.index_advertise)
                        layout.removeAllViews()
                        layout.addView(img)

                        val url = model.url
                        if (url.length > 0) {
                            img.setOnClickListener {
                                val intent = Intent(fragment.activity!!, WebContentFragment::class.java)
                                intent.putExtra("url", url)
                                intent.putExtra("title", model.name)
                                fragment.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getWeather() {
        val task = WeatherTask(this)
        doAsync(task = task)
    }

    /**
     * Writes its result into the fragment's view, which must still exist when the request runs.
     */
    private class WeatherTask(val fragment: IndexFragment) : (AnkoAsyncContext<IndexFragment>) -> Unit {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            var api = TaipeiAPI()
            // Without a location the weather request gets 0.0, 0.0. This differs from getScenic,
            // which falls back to the Global default coordinates.
            var latitude = 0.0
            var longitude = 0.0
            if (fragment.location != null) {
                latitude = fragment.location!!.latitude
                longitude = fragment.location!!.longitude
            }
            api.getWeather(
                fragment.activity!!,
                latitude.toString(),
                longitude.toString(),
                fragment.view!!
            )
        }
    }

    fun getNews() {
        val moreNews = view!!.findViewById<View>(R.id.index_all_news) as TextView
        moreNews.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val newsTab = act.tabLayout.getTabAt(1)
            val viewPager = newsTab!!.tag as TripViewPager
            val pager = viewPager.getPager()!!
            // The index map must contain "News". Tab 1 holds the TripViewPager that setLinkArea
            // also uses.
            val newsPosition = viewPager.getFragmentIndexMap()["News"]!!
            pager.currentItem = newsPosition
        }

        val task = NewsTask(this)
        doAsync(task = task)
    }

    private class NewsTask(val indexFragment: IndexFragment) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            val model = NewsModel()
            val list = model.getNews(indexFragment.activity!!)
            // Requires the fragment to still be attached when the fetch returns, since getActivity
            // and view are dereferenced with !!.
            indexFragment.getActivity()!!.runOnUiThread {
                //取得列表
                val adapter = NewsAdapter(indexFragment.activity!!, list, "index")
                val layout = LinearLayoutManager(indexFragment.activity!!)
                layout.orientation = LinearLayoutManager.HORIZONTAL
                val list = indexFragment.view!!.findViewById<RecyclerView>(R.id.index_news_list)
                list.layoutManager = layout
                list.adapter = adapter
            }
        }
    }

    fun getExhibition() {
        val moreExhibition = view!!.findViewById<TextView>(R.id.index_all_exhibition)
        moreExhibition.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val tripTab = act.tabLayout.getTabAt(1)
            val viewPager = tripTab!!.tag as TripViewPager
            val pager = viewPager.getPager()!!
            // The trip pager's index map must contain "Exhibition" for this jump to work.
            val fragmentPosition = viewPager.getFragmentIndexMap()["Exhibition"]!!
            pager.currentItem = fragmentPosition
        }

        val task = ExhibitionTask(this)
        doAsync(task = task)
    }

    private class ExhibitionTask(val fragment: IndexFragment) : (AnkoAsyncContext<IndexFragment>) -> Unit {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            val model = ExhibitionModel()
            val list = model.getDefaultList(fragment.activity!!)

            fragment.getActivity()!!.runOnUiThread {
                //顯示列表
                val layout = LinearLayoutManager(fragment.activity!!)
                layout.orientation = LinearLayoutManager.VERTICAL

                val exhibitionList =
                    fragment.view!!.findViewById<RecyclerView>(R.id.index_exhibition_list)
                exhibitionList.layoutManager = layout

                val adapter = fragment.ExhibitionAdapter(fragment.activity!!, list)
                exhibitionList.adapter = adapter
            }
        }
    }

    fun getFeatured() {
        val moreFeatured = view!!.findViewById<TextView>(R.id.index_all_featured)
        moreFeatured.setOnClickListener {
            val act = activity as MainActivity
            // The tab has no inner pager to move, so only the tab is selected.
            val tab = act.tabLayout.getTabAt(3) //推薦 Tab
            tab!!.select()
        }

        val task = FeaturedTask(this)
        doAsync(task = task)
    }

    private class FeaturedTask(val indexFragment: IndexFragment) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            val model = FeaturedModel()
            // The featured list is filled only when load returns true. Otherwise the RecyclerView
            // keeps no adapter and the section stays empty.
            if (model.load(indexFragment.activity!!)) {
                val list = model.getArticleList()

                indexFragment.getActivity()?.runOnUiThread {
                    // Any of these exceptions while binding is swallowed, leaving the featured
                    // list without an adapter instead of crashing the UI thread.
                    try {
                        //顯示列表
                        val layout = LinearLayoutManager(indexFragment.activity!!)
                        layout.orientation = LinearLayoutManager.VERTICAL

                        val featuredList =
                            indexFragment.view!!.findViewById<RecyclerView>(R.id.index_featured_list)
                        featuredList.layoutManager = layout

                        val adapter =
                            indexFragment.FeatureAdapter(indexFragment.activity!!, list)
                        featuredList.adapter = adapter
                    } catch (e: JSONException) {
                    } catch (e: IOException) {
                    } catch (e: IllegalStateException) {
                    } catch (e: NullPointerException) {
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }
        }
    }

    fun getScenic() {
        // Global defaults stand in until a location is available.
        var latitude = Global.Variable.default_latitude
        var longitude = Global.Variable.default_longitude
        if (location != null) {
            latitude = location!!.latitude
            longitude = location!!.longitude
        }

        val moreScenic = view!!.findViewById<TextView>(R.id.index_all_scenic)
        moreScenic.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(1)
            tab!!.select()

            val viewPager = act.tabLayout.getTabAt(1)!!.tag as TripViewPager
            val pager = viewPager.getPager()!!
            // The scenic section is reached by page position 0, not through the index map used by
            // the other links.
            pager.currentItem = 0
        }

        // The coordinates are captured now. A later location fix only reaches the list through
        // another getScenic call, as onRequestPermissionsResult makes.
        val task = ScenicTask(this, latitude, longitude)
        doAsync(task = task)
    }

    private class ScenicTask(val indexFragment: IndexFragment, val latitude: Double, val longitude: Double) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {

            var model = ScenicModel()
            var nearByList =
                model.getAdvancedList(indexFragment.getActivity()!!, latitude, longitude)

            indexFragment.getActivity()?.runOnUiThread {

                val layout = LinearLayoutManager(indexFragment.getActivity())
                layout.orientation = LinearLayoutManager.HORIZONTAL
                val list = indexFragment.view!!.findViewById<RecyclerView>(R.id.index_scenic_list)
                list.layoutManager = layout
                // The list is bound with the coordinates this task was created with.
                val adapter = indexFragment.ScenicAdapter(indexFragment.getActivity()!!, nearByList)
                list.adapter = adapter
            }
        }
    }

    fun getMostVisit() {
        val moreVisit = view!!.findViewById<TextView>(R.id.index_all_visit)
        moreVisit.setOnClickListener {
            val act = activity as MainActivity
            val tab = act.tabLayout.getTabAt(2)
            tab!!.select()

            val visitTab = act.tabLayout.getTabAt(2)
            val viewPager = visitTab!!.tag as HotViewPager
            val pager = viewPager.getPager()!!
            // Tab 2 must carry a HotViewPager whose index map contains "Visit".
            val visitPosition = viewPager.getFragmentIndexMap()["Visit"]!!
            pager.currentItem = visitPosition
        }

        val task = MostVisitTask(this)
        doAsync(task = task)
    }

    private class MostVisitTask(val indexFragment: IndexFragment) :
        Function1<AnkoAsyncContext<IndexFragment>, Unit> {
        override fun invoke(context: AnkoAsyncContext<IndexFragment>) {
            val model = MostVisitModel()
            val list = model.getDefaultList(indexFragment.activity!!)
            val apiUpdateDate = model.readAPIUpdateDate(indexFragment.activity!!)

            indexFragment.getActivity()!!.runOnUiThread {
                //更新資料日期
                if (apiUpdateDate.length > 0) {
                    val lastUpdate =
                        indexFragment.view!!.findViewById<TextView>(R.id.index_last_update_visit)
                    lastUpdate.text = apiUpdateDate
                }

                //顯示列表
                val layout = LinearLayoutManager(indexFragment.activity!!)
                layout.orientation = LinearLayoutManager.HORIZONTAL

                val mostVisitList =
                    indexFragment.view!!.findViewById<RecyclerView>(R.id.index_most_list)
                mostVisitList.layoutManager = layout

                val adapter = indexFragment.MostVisitAdapter(indexFragment.activity!!, list)
                mostVisitList.adapter = adapter
            }
        }
    }

    /**
     * Inner class so it can reach getActivity for the display size used to size each card.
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
            // Integer division runs before the multiply, so the width is truncated to a multiple
            // of 3. On a 720 × 1280 display this gives 720 / 7 = 102, times 3 is 306 px wide (not
            // 308), and 1280 / 6 = 213 px high.
            val iconWidth = (width / 7) * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            val imageModel = ImageModel()
            val imgList = imageModel.getList(model.data_id, "Scenic", "thumbnail")

            // Only the first thumbnail is used. With no thumbnails the placeholder is set
            // directly, so a recycled holder never keeps the previous item's image.
            if (imgList.size > 0) {
                val img = imgList[0]
                Picasso.get().load(img)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.name

            // A new listener per bind carries the model for this position, so recycled holders
            // open the right item.
            holder.itemView.setOnClickListener(ScenicItemClickListener(this, model))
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
            // Same sizing as the scenic cards: three sevenths of the display width (truncated
            // before the multiply) by one sixth of its height. On 1080 × 1920 this is 462 × 320
            // px.
            val iconWidth = width / 7 * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // An empty image string goes straight to the placeholder, because Picasso rejects an
            // empty path with IllegalArgumentException instead of showing the placeholder.
            if (model.image.length > 0) {
                Picasso.get().load(model.image)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title

            // The listener is rebuilt on each bind with this position's article.
            holder.itemView.setOnClickListener(FeatureItemClickListener(this, model))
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

    inner class MostVisitAdapter(context: Context, list: List<MostVisitModel>) :
        RecyclerView.Adapter<MostVisitAdapter.ViewHolder>() {
        var list: List<MostVisitModel> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Unlike the other adapters, the icon keeps the size from visit_list_item.
            val view = mInflater!!.inflate(R.layout.visit_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // Empty image strings are kept away from Picasso, which throws on an empty path, and
            // get the placeholder instead.
            if (model.image.length > 0) {
                Picasso.get().load(model.image)
                    .placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title

            holder.itemView.setOnClickListener(MostVisitItemClickListener(this, model))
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
            // Same sizing as the other index cards. On 720 × 1280 the icon is 306 × 213 px.
            val iconWidth = (width / 7) * 3
            val iconHeight = height / 6
            iconView.layoutParams = LinearLayout.LayoutParams(iconWidth, iconHeight)

            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // An empty cover string shows the placeholder directly, because Picasso throws on an
            // empty path.
            if (model.images_cover.length > 0) {
                Picasso.get().load(model.images_cover).placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title
            // Shown as begin and end joined by "~", with no formatting of either value.
            holder.date.text = model.date_begin + "~" + model.date_end
            holder.itemView.setOnClickListener(ExhibitionItemClickListener(this, model))
        }

        override fun getItemCount(): Int {
            return list.size
        }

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
