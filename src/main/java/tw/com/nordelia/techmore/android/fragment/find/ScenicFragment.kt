/*
 * Shows a searchable list of scenic spots that can be filtered, sorted and favourited, with each
 * row bound from the local database. Query text, filter choices and sort choices are kept in
 * fields; every change to them calls initList, which runs getData on a background thread and then
 * builds a fresh adapter on the UI thread. getData asks ScenicModel for rows matching town,
 * category and keyword, orders or trims them by the current sort, and keeps a MapModel copy for
 * getMapData. While binding, the adapter reads and writes the Favorites table and reads
 * Tripadvisor rows through getDataBase().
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ScenicFragment : BaseFragment() {
    /**
     * Rebuilt from the final list on every getData call, so it always mirrors the rows the adapter
     * was last given.
     */
    var mapDataList: ArrayList<MapModel>? = null
    var listAdapter: ListAdapter? = null
    /**
     * Sort key returned by the sort screen ("Title", "TripAdvisor", "Popularity" or "Distance").
     * It is empty when no explicit sort is active.
     */
    private var type = ""
    /**
     * Radius in the same unit getDistance returns; 0 means no radius limit.
     */
    private var distance_radius = 0
    private var current_town = ""
    private var current_cateogry = ""
    var keyword = ""

    override fun onResume() {
        super.onResume()
        // Rows are rebound here, and each bind re-reads the Favorites table, so favourite changes
        // made on another screen show up when the fragment returns.
        listAdapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(title: String): ScenicFragment {
            val fragment = ScenicFragment()
            // The title is set on the field and also placed in the arguments bundle, because the
            // framework restores arguments when it recreates the fragment and the field alone
            // would be lost.
            fragment.title = title
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These base-class calls come before any list load, because getData reads location and the
        // adapter reads getDataBase().
        initLocation()
        initDatabase()

        sendFireBaseTracker("景點", hashMapOf("title" to "列表"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.list_layout_search_bar_fliter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchBar = requireView().findViewById<SearchView>(R.id.search_bar)
        searchBar.queryHint = getString(R.string.search_list_title)
        searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The limit is checked on the filtered text, so a query counts as 20 characters or
                // fewer only after filterInjectionChar strips characters from it.
                if (query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    searchBar.setQuery(keyword, false)
                    searchBar.clearFocus()
                    initList()

                    sendFireBaseTracker("關鍵字查詢", hashMapOf("title" to keyword))
                } else {
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                }
                // Returning false leaves the SearchView to carry out its own default submit
                // handling after the list reload.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only clearing the field reloads the list; typing does not trigger a search,
                // which waits for submit.
                if (newText.isEmpty()) {
                    keyword = ""
                    initList()
                    searchBar.clearFocus()
                }
                return false
            }
        })
        val searchPlate = searchBar.findViewById<View>(R.id.search_plate)

        // Removing the plate's default background so the query field has no background of its own.
        searchPlate.background = null

        val btnFilter = view.findViewById<LinearLayout>(R.id.btn_filter)
        btnFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, FilterFragment::class.java)
                intent.putExtra("tableName", "Scenic")
                startActivityForResult(intent, Global.Variable.filterRequestCode)
            }
        })
        val btnSort = view.findViewById<LinearLayout>(R.id.btn_sort)
        btnSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, SortFragment::class.java)
                startActivityForResult(intent, Global.Variable.sortRequestCode)
            }
        })
        initList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored, so the previous filter and sort stay in place.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == Global.Variable.sortRequestCode) {
                val type = data?.getStringExtra("type") ?: ""
                val distance_radius = data?.getIntExtra("distance_radius", 0) ?: 0
                this.type = type
                this.distance_radius = distance_radius
                // A sort choice clears any town and category filter, so sorting and filtering
                // never apply together. The keyword is kept in both branches.
                current_cateogry = ""
                current_town = ""
                initList()
            } else if (requestCode == Global.Variable.filterRequestCode) {
                val category = data?.getStringExtra("category") ?: ""
                val town = data?.getStringExtra("town") ?: ""
                current_town = town

                // A filter choice likewise resets the sort to the default distance ordering.
                type = ""
                distance_radius = 0
                current_cateogry = category
                initList()
            }
        }
    }

    var isInTaipei = false
    fun getData(): ArrayList<ScenicModel> {
        // The keyword, town and category filters are applied by ScenicModel.getList; this method
        // only reorders or trims what it returns.
        var list = ScenicModel().getList(activity!!, getString(R.string.language), current_town, current_cateogry, keyword)

        // Default case: without an explicit sort, rows are ordered nearest-first when a location
        // is known, and otherwise stay in database order. If type is empty but the radius is
        // non-zero, nothing is reordered.
        if (type.isEmpty() && distance_radius == 0) {
            val location = location
            if (location != null) {
                val latitude = location.latitude
                val longitude = location.longitude
                // Rows missing either coordinate are dropped before sorting by distance, so rows
                // without a position never appear in this ordering.
                list = ArrayList(list.filter { (it.latitude != "" && it.longitude != "") }.sortedBy { getDistance(latitude, longitude, it.latitude.toDouble(), it.longitude.toDouble()) })
            }
        } else if (type.isNotEmpty()) {
            // An unknown type string leaves the list in database order. TripAdvisor rating and
            // hits sort highest first, and names sort ascending.
            when (type) {
                "Title" -> list = ArrayList(list.sortedBy { it.name })
                "TripAdvisor" -> list = ArrayList(list.sortedByDescending { it.tripadvisorRate })
                "Popularity" -> list = ArrayList(list.sortedByDescending { it.hits })
                "Distance" -> {
                    val location = location
                    if (location != null) {
                        val latitude = location.latitude
                        val longitude = location.longitude
                        list = ArrayList(list.filter { (it.latitude != "" && it.longitude != "") }.sortedBy { getDistance(latitude, longitude, it.latitude.toDouble(), it.longitude.toDouble()) })
                        // A radius keeps only rows strictly closer than it. For example, a radius
                        // of 5000 drops a row at exactly 5000, and the nearest-first order from
                        // the line above is kept. If location is null, the whole Distance branch
                        // leaves the list unsorted and unfiltered.
                        if (distance_radius != 0) {
                            list = ArrayList(list.filter { (it.latitude != "" && it.longitude != "") }.filter { getDistance(latitude, longitude, it.latitude.toDouble(), it.longitude.toDouble()) < distance_radius })
                        }
                    }
                }
            }
        }
        val mapData = ArrayList<MapModel>()
        list.forEach {
            mapData.add(MapModel(it))
        }
        mapDataList = mapData
        return list
    }

    private fun initList() {
        // getData queries the database off the main thread. The adapter and layout manager are
        // then rebuilt on the UI thread for every refresh whose view still exists.
        doAsync {
            val list = getData()
            uiThread {
                // The fragment's view may have been destroyed while the query ran; this check
                // stops the UI update from touching a view that no longer exists.
                if (view == null) return@uiThread
                if (list.isEmpty()) {
                    Toast.makeText(context, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                }
                // A new adapter and layout manager replace the old ones on each refresh, rather
                // than the old adapter's data being updated.
                listAdapter = ListAdapter(context!!, list)

                val manager = LinearLayoutManager(activity)
                manager.orientation = LinearLayoutManager.VERTICAL
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
                recyclerView.layoutManager = manager
                recyclerView.adapter = listAdapter
            }
        }
    }

    fun getMapData(): ArrayList<MapModel> {
        // Throws if called before any getData call has finished, because mapDataList starts as
        // null.
        return mapDataList!!
    }

    fun setViewHit(holder: ListAdapter.ViewHolder, model: ScenicModel) {
        // When popularity is shown, the distance block is GONE and takes no space.
        holder.distanceLayout.visibility = View.GONE
        holder.hitLayout.visibility = View.VISIBLE
        holder.hit.text = model.hits.toString()
    }

    fun setViewDistance(holder: ListAdapter.ViewHolder, model: ScenicModel) {
        holder.hitLayout.visibility = View.GONE
        val location = location
        if (location != null && model.latitude.isNotEmpty() && model.longitude.isNotEmpty()) {
            holder.distanceLayout.visibility = View.VISIBLE
            val distance = getDistance(location.latitude, location.longitude, model.latitude.toDouble(), model.longitude.toDouble())
            // Distances over 1000 are shown in km and others in m, with at most one decimal place.
            // For example, 1534 becomes "1.5 km", 850 becomes "850 m", and exactly 1000 stays
            // "1000 m".
            val numberFormat = DecimalFormat("###.#")
            val KILOMETER = 1000.0
            if (distance > KILOMETER) {
                holder.distance.text = "${numberFormat.format(distance / KILOMETER)} km"
            } else {
                holder.distance.text = "${numberFormat.format(distance)} m"
            }
        } else {
            // INVISIBLE rather than GONE keeps the distance slot's space when there is no location
            // or no coordinates.
            holder.distanceLayout.visibility = View.INVISIBLE
        }
    }

    //ListAdapter class
    inner class ListAdapter(context: Context, private val list: ArrayList<ScenicModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        /**
         * Row views are inflated with the context passed in, which is the fragment's context.
         */
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val icon = itemView.findViewById<ImageView>(R.id.img)
            val title = itemView.findViewById<TextView>(R.id.title)
            val distanceLayout = itemView.findViewById<LinearLayout>(R.id.distance_layout)
            val distance = itemView.findViewById<TextView>(R.id.distance)
            val hitLayout = itemView.findViewById<LinearLayout>(R.id.hit_layout)
            val hit = itemView.findViewById<TextView>(R.id.hit)
            val rate = itemView.findViewById<ImageView>(R.id.rate)
            val link = itemView.findViewById<TextView>(R.id.link)
            val favorites = itemView.findViewById<CheckBox>(R.id.favorite)
            val opentime = itemView.findViewById<TextView>(R.id.opentime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(mInflater.inflate(R.layout.scenic_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // Only the first thumbnail URL is used; the placeholder shows while it loads and also
            // when there is none.
            val urlList = ImageModel().getList(model.data_id, "Scenic", "thumbnail")
            if (urlList.size > 0) {
                Picasso.get().load(urlList[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.name
            // Rows show hit counts only under the Popularity sort; under every other sort they
            // show distance.
            if (type == "Popularity") {
                setViewHit(holder, model)
            } else {
                setViewDistance(holder, model)
            }

            //opentime
            holder.opentime.visibility = View.VISIBLE
            if (model.google_opening.isNotEmpty()) {
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so i runs from 0 (Sunday) to 6
                // (Saturday). A non-empty google_opening therefore needs seven entries in that
                // order.
                val i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
                holder.opentime.text = model.google_opening[i].weekday_text
            } else if (model.open_time.isNotEmpty()) {
                holder.opentime.text = model.open_time
            } else {
                holder.opentime.visibility = View.INVISIBLE
            }

            //favorite
            val strSQL = "SELECT * FROM Favorites WHERE data_id = " + model.data_id + " AND table_name = 'Scenic'"
            // The query runs on every bind, so the checkbox reflects the table as it is now, not a
            // cached value.
            val cursor = getDataBase()!!.rawQuery(strSQL, null)
            holder.favorites.isChecked = cursor.count != 0
            cursor.close()
            // The listener is replaced on every bind because holders are recycled; each listener
            // captures the model of the row it was bound to.
            holder.favorites.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // By the time the click listener runs the CheckBox has already toggled, so
                    // isChecked is the new state: checked inserts a row, unchecked deletes it.
                    val text = if ((v as CheckBox).isChecked) {
                        getDataBase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Scenic')")

                        sendFireBaseTracker("我的收藏", hashMapOf("title" to model.name, "action" to "新增"))

                        getString(R.string.add_favorite, model.name)
                    } else {
                        getDataBase()!!.delete("Favorites", "data_id = " + model.data_id + " AND table_name = 'Scenic'", null)

                        sendFireBaseTracker("我的收藏", hashMapOf("title" to model.name, "action" to "刪除"))

                        getString(R.string.remove_favorite, model.name)
                    }
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                }
            })

            //tripadvisor
            val cursor_tripadvisor = getDataBase()!!.rawQuery("Select * from Tripadvisor Where data_id = ${model.data_id} AND table_name like 'Scenic'", null)
            val layout = holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout)
            // The rating badge needs both a Tripadvisor row and a non-empty image URL. Only the
            // first matching row is read.
            if (cursor_tripadvisor.count != 0) {
                cursor_tripadvisor.moveToFirst()
                val link = cursor_tripadvisor.getString("rating_image_url")
                if (link.isNotEmpty()) {
                    layout.visibility = View.VISIBLE
                    Picasso.get().load(link).into(holder.rate)
                    // The review count from the same row is formatted into the link text.
                    holder.link.text = getString(R.string.tripadvisor_link, cursor_tripadvisor.getInt("num_reviews"))
                } else {
                    layout.visibility = View.INVISIBLE
                }
            } else {
                layout.visibility = View.INVISIBLE
            }
            // The cursor is closed on every path, after its values have been read.
            cursor_tripadvisor.close()

            //onClick
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(activity, ScenicContentFragment::class.java)
                    // The whole ScenicModel travels in the intent, which means ScenicModel must be
                    // Parcelable or Serializable.
                    intent.putExtra("model", model)
                    startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

}
