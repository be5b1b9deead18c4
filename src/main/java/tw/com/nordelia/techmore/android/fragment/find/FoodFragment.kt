/*
 * Shows a searchable list of shops from ShopModel for the current language, town, category and
 * keyword, and lets the user filter, sort, mark favorites and open a shop. A text search, a filter
 * result or a sort result each changes the fragment's query fields and then calls initList.
 * initList runs getData off the main thread, where the list is ordered or limited by distance or
 * another key and also copied into mapDataList. The adapter then binds each row, reading the
 * thumbnail, favorite state and Tripadvisor rating from the database at bind time. A filter result
 * clears the sort fields and a sort result clears the filter fields, so only one of them shapes
 * the list at a time.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.util.Calendar
import java.util.HashMap

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class FoodFragment : BaseFragment() {

    /**
     * Replaced by a new adapter on every reload; onResume rebinds its rows, so the favorite state
     * is read again from the database after returning from another screen.
     */
    var listAdapter: ListAdapter? = null

    /**
     * Holds MapModel copies of the last list built by getData; it stays null until the first
     * getData call, and the mapData getter throws if read before then.
     */
    private var mapDataList: ArrayList<MapModel>? = null

    /**
     * Sort key from the sort screen; empty means the default nearest-first order. "Popularity"
     * also makes rows show hit counts instead of distance.
     */
    private var type = ""
    private var current_town = ""
    private var current_cateogry = ""
    var keyword = ""
    /**
     * Radius from the sort screen, where 0 means no limit; it is compared with getDistance
     * results, which setViewDistance shows as metres.
     */
    private var distance_radius: Int = 0
    var isInTaipei: Boolean = false

    val mapData: ArrayList<MapModel>
        get() = mapDataList!!

    override fun onResume() {
        super.onResume()
        // Rebinds the existing rows without querying the shop list again.
        listAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so both are called before any initList call reads location
        // or getDataBase().
        initLocation()
        initDatabase()

        val map = HashMap<String, String>()
        map["title"] = "列表"
        sendFireBaseTracker("店家", map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_layout_search_bar_fliter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 搜尋字串
        val search_bar = requireView().findViewById<SearchView>(R.id.search_bar)
        // 設定提示
        search_bar.queryHint = getString(R.string.search_list_title)
        // 監聽搜尋欄位改變
        search_bar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The length limit is checked on the filtered text. For example, 25 characters
                // that remain after filtering show a toast and leave keyword and the list
                // unchanged.
                if (query.filterInjectionChar().length <= 20) {

                    keyword = query.filterInjectionChar()
                    // Writes the filtered text back into the bar so the user sees what was
                    // searched; passing false for submit keeps this from calling onQueryTextSubmit
                    // again.
                    requireView().findViewById<SearchView>(R.id.search_bar).setQuery(keyword, false)
                    requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                    initList()
                    val map = HashMap<String, String>()
                    map["title"] = keyword
                    sendFireBaseTracker("關鍵字查詢", map)
                } else {
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                }
                // Returning false lets the SearchView also run its own default handling of the
                // submit.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only clearing the text reloads the list here; typed text takes effect only when
                // it is submitted.
                if (newText.isEmpty()) {
                    keyword = ""
                    initList()
                    requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                }
                return false
            }
        })
        // 設定背景
        val plate = search_bar.findViewById<View>(R.id.search_plate)
        plate.background = null
        // 篩選功能
        val btn_filter = view.findViewById<LinearLayout>(R.id.btn_filter)
        btn_filter.setOnClickListener {
            // The result returns to onActivityResult under filterRequestCode.
            val intent = Intent(activity, FilterFragment::class.java)
            intent.putExtra("tableName", "Food")
            startActivityForResult(intent, Global.Variable.filterRequestCode)
        }
        // 排序功能
        val btn_sort = view.findViewById<LinearLayout>(R.id.btn_sort)
        btn_sort.setOnClickListener {
            val intent = Intent(activity, SortFragment::class.java)
            startActivityForResult(intent, Global.Variable.sortRequestCode)
        }
        // 新增分隔線
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(dividerItemDecoration)
        initList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result except a cancel is applied; data may be null, so each extra falls back to
        // "" or 0.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == Global.Variable.sortRequestCode) {
                type = data?.getStringExtra("type") ?: ""
                distance_radius = data?.getIntExtra("distance_radius", 0) ?: 0
                // 重置篩選
                current_cateogry = ""
                current_town = ""
                initList()
            } else if (requestCode == Global.Variable.filterRequestCode) {
                // 重置排序
                type = ""
                distance_radius = 0
                current_cateogry = data?.getStringExtra("category") ?: ""
                current_town = data?.getStringExtra("town") ?: ""
                initList()
            }
        }
    }

    internal fun getData(): ArrayList<ShopModel> {
        if (current_cateogry.isEmpty()) {
            // The replacement is stored in the field, so every later call keeps this category
            // until a filter result sets another one.
            current_cateogry = "93"
        }
        var list = ShopModel().getList(activity!!, getString(R.string.language), current_town, current_cateogry, keyword)
        // With no sort key and no radius, the list is ordered nearest first when a location is
        // known, and it is left in query order otherwise. If type is empty but a radius is set,
        // neither branch runs and query order is kept.
        if (type.isEmpty() && distance_radius == 0) {
            if (location != null) {
                val myLatitude = location!!.latitude
                val myLongitude = location!!.longitude
                // Shops missing either coordinate are dropped before sorting by distance.
                list = ArrayList(list.filter { it.latitude != "" && it.longitude != "" }.sortedBy { getDistance(myLatitude, myLongitude, it.latitude.toDouble(), it.longitude.toDouble()) })
            }
        } else if (type.isNotEmpty()) {
            // These sorts are stable, so shops with equal hits or ratings keep their query order.
            // "Title" compares names as plain strings, and any other key leaves the list
            // unchanged.
            list = when (type) {
                "Popularity" -> // 熱門度
                    ArrayList(list.sortedByDescending { it.hits })
                "Title" -> // 名稱
                    ArrayList(list.sortedBy { it.name })
                "TripAdvisor" -> // TripAdvisor推薦
                    ArrayList(list.sortedByDescending { it.tripadvisorRate })
                "Distance" -> // 距離
                    if (location != null) {
                        val myLatitude = location!!.latitude
                        val myLongitude = location!!.longitude
                        // Shops without coordinates are dropped and the rest are sorted nearest
                        // first. The radius filter then keeps only shops strictly closer than the
                        // radius: with a radius of 1000, a shop at exactly 1000 is removed.
                        var temp = ArrayList(list.filter { it.latitude != "" && it.longitude != "" }.sortedBy { getDistance(myLatitude, myLongitude, it.latitude.toDouble(), it.longitude.toDouble()) })
                        if (distance_radius != 0 && location != null) {
                            temp = ArrayList(temp.filter { it.latitude != "" && it.longitude != "" }.filter { getDistance(location!!.latitude, location!!.longitude, it.latitude.toDouble(), it.longitude.toDouble()) < distance_radius })
                        }
                        temp
                    } else {
                        // Without a location, the distance sort keeps query order and the radius
                        // is not applied.
                        list
                    }
                else -> list
            }
        }
        // Rebuilt from the final list, so mapData holds the same shops in the same order as the
        // rows shown.
        val mapData = ArrayList<MapModel>()
        for (model in list) {
            mapData.add(MapModel(model, "Food"))
        }
        mapDataList = mapData
        return list
    }

    private fun initList() {
        // getData queries the database, so it runs off the main thread. A new adapter and layout
        // manager are attached on the UI thread after every reload whose view still exists.
        doAsync {
            val list = getData()
            uiThread {
                // The view is null when it was destroyed before the background query finished; the
                // result is dropped instead of touching a missing RecyclerView.
                if (view == null) return@uiThread
                // An empty result still attaches an empty adapter below, so the rows from the
                // previous search are cleared.
                if (list.isEmpty())
                    Toast.makeText(context, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                listAdapter = ListAdapter(context!!, list)
                val mLayoutManager = LinearLayoutManager(activity)
                mLayoutManager.orientation = RecyclerView.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = mLayoutManager
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter
            }
        }
    }

    fun setViewHit(holder: ListAdapter.ViewHolder, model: ShopModel) {
        // Shows the hit count in place of the distance; it is used only when the sort key is
        // "Popularity".
        holder.distanceLayout.visibility = View.GONE
        holder.hitLayout.visibility = View.VISIBLE
        holder.hit.text = model.hits.toString()
    }

    fun setViewDistance(holder: ListAdapter.ViewHolder, model: ShopModel) {
        holder.hitLayout.visibility = View.GONE

        // A row gets a distance only when the device location and both shop coordinates are
        // present.
        if (location != null && model.latitude.isNotEmpty() && model.longitude.isNotEmpty()) {
            holder.distanceLayout.visibility = View.VISIBLE
            val myLatitude = location!!.latitude
            val myLongitude = location!!.longitude
            val distance = getDistance(myLatitude, myLongitude,
                    model.latitude.toDouble(), model.longitude.toDouble())
            val df = DecimalFormat("###.#")
            // Values above 1000 are shown in kilometres with at most one decimal place. For
            // example, 1534.2 becomes "1.5 km", 850.27 becomes "850.3 m", and exactly 1000 stays
            // "1000 m".
            if (distance > 1000) {
                holder.distance.text = df.format(distance / 1000) + " km"
            } else {
                holder.distance.text = df.format(distance) + " m"
            }
        } else {
            // INVISIBLE keeps the row's space, unlike the GONE used for the hit layout.
            holder.distanceLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Inner class, so binding reads the fragment's current type, location and database. Each bind
     * runs database queries on the main thread.
     */
    inner class ListAdapter(context: Context, private val list: ArrayList<ShopModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.shop_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // Only the first thumbnail is shown; the placeholder stays visible while it loads and
            // also appears when a shop has no thumbnail.
            val img = ImageModel().getList(model.data_id, "Shop", "thumbnail")
            if (img.size > 0)
                Picasso.get().load(img[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
            else
                holder.icon.setImageResource(R.drawable.not_found_list)

            holder.title.text = model.name
            if (type == "Popularity") {
                setViewHit(holder, model)
            } else {
                setViewDistance(holder, model)
            }
            holder.opentime.visibility = View.VISIBLE
            if (model.google_opening.isNotEmpty()) {
               // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so google_opening is read
               // as a week list where index 0 is Sunday.
               holder.opentime.text = model.google_opening[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1].weekday_text
            } else if(model.open_time.isNotEmpty()) {
                holder.opentime.text = model.open_time
            } else {
                holder.opentime.visibility = View.INVISIBLE
            }
            // 是否被收藏
            val query = "SELECT * FROM Favorites WHERE data_id = " + model.data_id + " AND table_name = 'Shop'"
            val cursor = getDataBase()!!.rawQuery(query, null)
            // Any matching Favorites row marks the shop as a favorite. The checkbox is set on
            // every bind because holders are reused for other shops.
            holder.favorites.isChecked = cursor.count != 0
            cursor.close()
            // 收藏
            holder.favorites.setOnClickListener { v ->
                val message: String
                // The CheckBox has already toggled itself when this listener runs, so checked
                // means the user just added the favorite.
                if ((v as CheckBox).isChecked) {
                    getDataBase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Shop')")
                    val map = HashMap<String, String>()
                    map["title"] = model.name
                    map["action"] = "新增"
                    sendFireBaseTracker("我的收藏", map)
                    message = getString(R.string.add_favorite, model.name)
                } else {
                    // Removes every Favorites row for this shop in the 'Shop' table, so duplicate
                    // rows are cleared together.
                    getDataBase()!!.delete("Favorites", "data_id = " + model.data_id + " AND table_name = 'Shop'", null)
                    val map = HashMap<String, String>()
                    map["title"] = model.name
                    map["action"] = "刪除"
                    sendFireBaseTracker("我的收藏", map)
                    message = getString(R.string.remove_favorite, model.name)
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
            // tripadvisor
            val tripadvisorCursor = getDataBase()!!.rawQuery("Select * from Tripadvisor Where data_id = " + model.data_id + " AND table_name like 'Shop'", null)
            // The rating block shows only when a Tripadvisor row exists and has a non-empty image
            // URL; otherwise it is hidden but keeps its space.
            if (tripadvisorCursor.count != 0) {
                tripadvisorCursor.moveToFirst()
                val url = tripadvisorCursor.getString("rating_image_url")
                if (url.isNotEmpty()) {
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                    Picasso.get().load(url).into(holder.rate)
                    // The review count from the same row fills the link text.
                    holder.link.text = getString(R.string.tripadvisor_link , tripadvisorCursor.getInt("num_reviews") )
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
                }
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
            }
            tripadvisorCursor.close()

            holder.itemView.setOnClickListener {
                // 開啟分頁
                val intent = Intent(activity, ShopContentFragment::class.java)
                intent.putExtra("model", model)
                intent.putExtra("type", "Food")
                startActivity(intent)
            }
        }

        /**
         * Looks up each child view once when the row is inflated, so binding does not search the
         * layout again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.img)
            val title: TextView = itemView.findViewById(R.id.title)
            val distanceLayout: LinearLayout = itemView.findViewById(R.id.distance_layout)
            val distance: TextView = itemView.findViewById(R.id.distance)
            val hitLayout: LinearLayout = itemView.findViewById(R.id.hit_layout)
            val hit: TextView = itemView.findViewById(R.id.hit)
            val rate: ImageView = itemView.findViewById(R.id.rate)
            val link: TextView = itemView.findViewById(R.id.link)
            val favorites: CheckBox = itemView.findViewById(R.id.favorite)
            val opentime: TextView = itemView.findViewById(R.id.opentime)
        }
    }

    companion object {

        fun newInstance(title: String): FoodFragment {
            val fragment = FoodFragment()
            // The title is set on the fragment directly and also kept in the arguments bundle.
            fragment.title = title
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

}
