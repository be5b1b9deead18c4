/*
 * Shows a list of lodging entries read from a local database, filtered by town, category, keyword
 * and price and ordered by hits, rating, name or distance from the current location. Search bar
 * input and results returned from the filter and sort screens update the fragment's filter fields
 * and then call initList. initList runs getData on a background thread and installs a new
 * ListAdapter on the UI thread. getData also keeps a MapModel copy of the last list for
 * getMapData. Each row reads its thumbnail, favorite state and rating with its own database
 * queries and writes favorite changes straight to the Favorites table.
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
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class StayFragment : BaseFragment() {

    /**
     * Category chosen on the filter screen; an empty string is passed to StayModel.getList as is.
     */
    private var current_cateogry = ""
    private var current_town = ""
    /**
     * Price bounds from the filter screen; 0 is what onActivityResult stores when the extra is
     * absent.
     */
    private var price_max = 0
    private var price_min = 0
    /**
     * Sort key from the sort screen; getData recognises Popularity, TripAdvisor, Title and
     * Distance, and rows show hit counts only for Popularity.
     */
    private var type = ""
    /**
     * Radius from the sort screen, compared with getDistance results; 0 means no limit, and a
     * limit is applied only when type is Distance.
     */
    private var distance_radius = 0
    var keyword = ""
    /**
     * Set by every getData call to the MapModel form of the list it returns; null until the first
     * load finishes.
     */
    private var mapDataList: ArrayList<MapModel>? = null

    /**
     * Replaced on every initList reload; onResume rebinds it so rows re-read their favorite state
     * from the database.
     */
    var listAdapter: ListAdapter? = null
    var isInTaipei = false

    override fun onResume() {
        super.onResume()
        listAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Location and database are set up before onViewCreated calls initList, because getData
        // and row binding both read them.
        initLocation()
        initDatabase()
        val param = HashMap<String, String>()
        param["title"] = "列表"
        sendFireBaseTracker("住宿", param)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.list_layout_search_bar_fliter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SearchView>(R.id.search_bar).queryHint = getString(R.string.search_list_title)
        requireView().findViewById<SearchView>(R.id.search_bar)
                .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Submitted text is passed through filterInjectionChar and accepted only
                        // if 20 characters or fewer remain; the cleaned text is written back into
                        // the search bar so it shows what was searched.
                        if (query.filterInjectionChar().length <= 20) {
                            keyword = query.filterInjectionChar()
                            requireView().findViewById<SearchView>(R.id.search_bar).setQuery(keyword, false)
                            requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                            initList()

                            val param = HashMap<String, String>()
                            param["title"] = keyword
                            sendFireBaseTracker("關鍵字查詢", param)


                        } else {
                            // A longer query only shows a toast and leaves keyword and the list
                            // unchanged.
                            Toast.makeText(
                                    requireContext(),
                                    R.string.search_minimun_char,
                                    Toast.LENGTH_SHORT
                            )
                                    .show()
                        }
                        // Returning false lets the SearchView also run its default submit
                        // handling.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Clearing the box resets the keyword and reloads the list; other edits do
                        // nothing until submitted.
                        if (newText.isEmpty()) {
                            keyword = ""
                            initList()
                            requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                        }
                        return false
                    }
                })

        val searchPlate = requireView().findViewById<SearchView>(R.id.search_bar).findViewById<View>(R.id.search_plate)
        searchPlate.background = null // 移除底線

        val filterButton = view.findViewById<LinearLayout>(R.id.btn_filter)
        filterButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The filter and sort screens are launched as activities for a result, and their
                // extras are read back in onActivityResult by request code.
                val intent = Intent(activity, FilterFragment::class.java)
                intent.putExtra("tableName", "Stay")
                startActivityForResult(intent, Global.Variable.filterRequestCode)
            }
        })

        val sortButton = view.findViewById<LinearLayout>(R.id.btn_sort)
        sortButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(activity, SortFragment::class.java)
                startActivityForResult(intent, Global.Variable.sortRequestCode)
            }
        })

        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // The divider is added once here; initList later replaces only the layout manager and
        // adapter, so decorations do not pile up on reload.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(dividerItemDecoration)

        initList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_CANCELED) { // 強制回前頁 不做事
        } else if (requestCode == Global.Variable.sortRequestCode) {
            // A sort result replaces both type and radius; missing extras fall back to an empty
            // string and 0, which getData treats as the default distance order.
            type = data?.getStringExtra("type") ?: ""
            distance_radius = data?.getIntExtra("distance_radius", 0) ?: 0
            initList()
        } else if (requestCode == Global.Variable.filterRequestCode) {
            // A filter result replaces all four filter values at once, so any value the filter
            // screen leaves out is reset.
            current_cateogry = data?.getStringExtra("category") ?: ""
            current_town = data?.getStringExtra("town") ?: ""
            price_max = data?.getIntExtra("price_max", 0) ?: 0
            price_min = data?.getIntExtra("price_min", 0) ?: 0
            initList()
        }
    }

    /**
     * Holds the list snapshot passed in by initList; each bind also reads the fragment's current
     * type and queries the database directly.
     */
    inner class ListAdapter(context: Context, private val list: ArrayList<StayModel>) :
            RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)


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
            val opentime: TextView = itemView.findViewById(R.id.opentime) // 營業時間
        }

        // inflates the cell layout from xml when needed
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            val view = mInflater.inflate(R.layout.stay_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        // binds the data to the textView in each cell
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model: StayModel = list[position]

            //顯示圖片
            val image = ImageModel().getList(model.data_id, "Accommodation", "thumbnail")
            // The first thumbnail is loaded with the not-found image as placeholder; with no
            // thumbnail the not-found image is set directly, so a recycled holder does not keep an
            // earlier row's picture.
            if (image.size > 0) {
                Picasso.get().load(image[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }

            // 定位
            holder.title.text = model.name
            // Only the Popularity sort shows the hit count; every other sort, including none,
            // shows distance.
            if (type == "Popularity") {
                this@StayFragment.setViewHit(holder, model)
            } else {
                this@StayFragment.setViewDistance(holder, model)
            }

            //營業時間
            if (model.google_opening.isNotEmpty()) {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0
                // to 6; Wednesday's 4 becomes index 3. google_opening therefore needs seven
                // entries, with index 0 read on Sundays.
                val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 // 1-7
                holder.opentime.text = model.google_opening[weekday].weekday_text
                holder.opentime.visibility = View.VISIBLE
            } else if (model.open_time.isNotEmpty()) {
                // The free-text open_time is used only when there are no google_opening entries.
                holder.opentime.text = model.open_time
                holder.opentime.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the row height the same when no hours exist.
                holder.opentime.visibility = View.INVISIBLE
            }

            //收藏
            var sql = "SELECT * FROM Favorites WHERE data_id = ${model.data_id} AND table_name = 'Stay'"
            // Favorite state is looked up on every bind, so onResume's notifyDataSetChanged picks
            // up changes made on other screens; the cursor is only counted, then closed.
            var cursor = getDataBase()!!.rawQuery(sql, null)
            holder.favorites.isChecked = cursor.count != 0
            cursor.close()
            // Each bind sets a new listener in place of the earlier one, so a recycled holder acts
            // on the row now shown. The box's checked state after the tap decides whether a
            // Favorites row is inserted or deleted.
            holder.favorites.setOnClickListener {
                val check: CheckBox = it as CheckBox
                val message: String
                if (check.isChecked) {
                    // update
                    getDataBase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (${model.data_id} , '${"Stay"}')")

                    val param = HashMap<String, String>()
                    param["title"] = model.name
                    param["action"] = "新增"
                    sendFireBaseTracker("我的收藏", param)

                    message = getString(R.string.add_favorite, model.name)
                } else {
                    // delete
                    getDataBase()!!.delete("Favorites", "data_id = ${model.data_id} AND table_name = 'Stay'", null)

                    val param = HashMap<String, String>()
                    param["title"] = model.name
                    param["action"] = "刪除"
                    sendFireBaseTracker("我的收藏", param)

                    message = getString(R.string.remove_favorite, model.name)
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }

            //顯示TripAdvisor
            sql = "Select * from Tripadvisor Where data_id = ${model.data_id} AND table_name like 'Accommodation'"
            // Only the first matching Tripadvisor row is read, and the table name is matched with
            // like.
            cursor = getDataBase()!!.rawQuery(sql, null)
            if (cursor.count != 0) {
                cursor.moveToFirst()
                val url = cursor.getString("rating_image_url")
                // An empty rating_image_url hides the rating block just as a missing row does;
                // INVISIBLE keeps its space.
                if (url.isNotEmpty()) {
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                    Picasso.get().load(url).into(holder.rate)
                    // num_reviews is formatted into the link text.
                    holder.link.text = getString(R.string.tripadvisor_link, cursor.getInt("num_reviews"))
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
                }
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
            }
            cursor.close()


            // 點擊
            holder.itemView.setOnClickListener {
                // Tapping a row opens StayContentFragment as an activity with the whole model
                // passed as an extra.
                val intent = Intent(activity, StayContentFragment::class.java)
                intent.putExtra("model", model)
                startActivity(intent)
            }
        }
    }

    /**
     * Runs on initList's worker thread. StayModel.getList applies the town, category, keyword and
     * price filters; the ordering below then depends on type and distance_radius.
     */
    fun getData(): ArrayList<StayModel> {
        var list = StayModel().getList(activity!!, getString(R.string.language), current_town, current_cateogry, keyword, price_max, price_min)
        // With no sort and no radius, rows are ordered by distance when a location is known,
        // otherwise they keep getList's order.
        if (type.isEmpty() && distance_radius == 0) {
            val location = location
            if (location != null) {
                // Rows missing a coordinate are dropped first because they cannot be measured, so
                // they never appear in a distance-sorted list.
                list = ArrayList(list.filter { it.latitude != "" && it.longitude != "" }.sortedBy { getDistance(location.latitude, location.longitude, it.latitude.toDouble(), it.longitude.toDouble()) })
            }
        } else if (type.isNotEmpty()) {
            // A radius with an empty type matches neither branch, so the list keeps getList's
            // order with no radius filter.
            when (type) {
                "Popularity" -> list = ArrayList(list.sortedByDescending { it.hits })
                "TripAdvisor" -> list = ArrayList(list.sortedByDescending { it.tripadvisorRate })
                "Title" -> list = ArrayList(list.sortedBy { it.name })
                "Distance" -> {
                    val location = location
                    if (location != null) {
                        list = ArrayList(list.filter { it.latitude != "" && it.longitude != "" }.sortedBy { getDistance(location.latitude, location.longitude, it.latitude.toDouble(), it.longitude.toDouble()) })
                        // The radius is applied after sorting and keeps entries strictly closer
                        // than distance_radius, in the unit getDistance returns, which
                        // setViewDistance shows as metres; with radius 500 an entry at 500 is
                        // dropped and one at 499.9 is kept. With no location, neither the sort nor
                        // the radius applies.
                        if (distance_radius != 0) {
                            val currentLocation = location
                            if (currentLocation != null) {
                                list = ArrayList(list.filter { getDistance(currentLocation.latitude, currentLocation.longitude, it.latitude.toDouble(), it.longitude.toDouble()) < distance_radius })
                            }
                        }
                    }
                }
            }
        }

        // The map list has the same entries in the same order as the returned list and is rebuilt
        // on every call.
        val dataList: ArrayList<MapModel> = arrayListOf()
        list.mapTo(dataList) {
            MapModel(it)
        }

        mapDataList = dataList

        return list
    }

    private fun initList() {
        // The database query runs off the main thread. The adapter and layout manager are swapped
        // in on the UI thread while the view exists, and each such reload builds a fresh adapter.
        doAsync {
            val data = getData()

            uiThread {
                // If the view was destroyed during the load, the result is dropped.
                if (view == null) return@uiThread
                // An empty result still installs an empty adapter after the toast, so old rows are
                // cleared.
                if (data.isEmpty()) {
                    Toast.makeText(
                            context,
                            R.string.error_empty_data,
                            Toast.LENGTH_SHORT
                    )
                            .show()
                }
                listAdapter = ListAdapter(context!!, data)
                val manager = LinearLayoutManager(activity)
                manager.orientation = LinearLayoutManager.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter
            }
        }
    }

    fun getMapData(): ArrayList<MapModel> {
        // Throws until the first getData call has finished, because mapDataList starts as null.
        return mapDataList!!
    }

    fun setViewHit(holder: ListAdapter.ViewHolder, model: StayModel) {
        // Setting distance to GONE and hits to VISIBLE undoes whatever setViewDistance left on a
        // recycled holder.
        holder.distanceLayout.visibility = View.GONE
        holder.hitLayout.visibility = View.VISIBLE
        holder.hit.text = model.hits.toString()
    }

    fun setViewDistance(holder: ListAdapter.ViewHolder, model: StayModel) {
        holder.hitLayout.visibility = View.GONE
        val location = location

        // Distance is shown only when both a location and the row's coordinates exist; otherwise
        // the block is INVISIBLE and keeps its space.
        if (location != null && model.latitude.isNotEmpty() && model.longitude.isNotEmpty()) {
            holder.distanceLayout.visibility = View.VISIBLE
            val distance = getDistance(location.latitude, location.longitude, model.latitude.toDouble(), model.longitude.toDouble())
            val distanceFormat = DecimalFormat("###.#")
            // Above 1000 the value is shown in km with at most one decimal, so 1234 becomes 1.2
            // km; 1000 or less stays in m, so 845.67 becomes 845.7 m.
            if (distance > 1000) {
                holder.distance.text = "${distanceFormat.format(distance / 1000)} km"
            } else {
                holder.distance.text = "${distanceFormat.format(distance)} m"
            }
        } else {
            holder.distanceLayout.visibility = View.INVISIBLE
        }
    }

    companion object {
        fun newInstance(title: String): StayFragment {
            val fragment = StayFragment()
            // The title is set on the fragment and also stored in the arguments bundle, which
            // Android keeps when it recreates the fragment.
            fragment.title = title
            /* Set Argument */
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
