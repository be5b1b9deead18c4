/*
 * Shows a searchable, filterable and sortable list of shops in a RecyclerView. Search text and the
 * results of the filter and sort screens update this fragment's fields, and each change calls
 * initList, which runs getData on a background thread and installs a fresh ListAdapter on the main
 * thread. getData loads shop rows for the current town, category and keyword, orders or trims them
 * by the chosen sort key and the device location, then mirrors them into map entries for
 * getMapData. Each row shows a thumbnail, a hit count or distance, today's opening hours, a
 * favorite checkbox backed by the Favorites table and a rating block from the Tripadvisor table.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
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

class ShopFragment: BaseFragment() {

    /**
     * Filled by getData in the same order as the returned list, so map markers and list rows
     * match; null until getData has run once.
     */
    private var mapDataList : ArrayList<MapModel>? = null
    /**
     * Sort key from the sort screen ("Popularity", "TripAdvisor", "Title", "Distance"), or empty
     * for the default nearest-first order; onBindViewHolder also reads it to pick hits or
     * distance.
     */
    private var type = ""
    private var current_town = ""
    private var current_cateogry = ""
    /**
     * Set by the sort screen; only the "Distance" branch of getData uses it, as an upper bound
     * compared against getDistance results.
     */
    private var distance_radius = 0
    var keyword = ""
    var isInTaipei = false
    var listAdapter : ListAdapter ?= null

    /**
     * Location and database setup run here, before onViewCreated triggers the first initList,
     * because getData reads location and the adapter queries getDataBase().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLocation()
        initDatabase()

        var map = HashMap<String,String>()
        map.put("title","列表")
        sendFireBaseTracker("購物",map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_layout_search_bar_fliter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SearchView>(R.id.search_bar).queryHint = getString(R.string.search_list_title)
        requireView().findViewById<SearchView>(R.id.search_bar).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                // 搜尋動作

                if(query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    // Writing the filtered text back shows the user the exact keyword used; submit
                    // is false, so this does not trigger onQueryTextSubmit again.
                    requireView().findViewById<SearchView>(R.id.search_bar).setQuery(keyword, false)
                    requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                    initList()
                    var map = HashMap<String,String>()
                    map.put("title",keyword)
                    sendFireBaseTracker("關鍵字查詢",map)
                }
                else
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()

                // Returning false leaves the SearchView's default submit handling in place after
                // the list is rebuilt.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the box, whether by deleting text or by the close button, drops the
                // keyword and reloads the full list at once, without a submit.
                if(newText.isEmpty()) {
                    keyword = ""
                    initList()
                    requireView().findViewById<SearchView>(R.id.search_bar).clearFocus()
                }
                return false
            }
        })
        // The search plate's background is removed so the default underline of the SearchView is
        // not drawn.
        val searchPlate: View = requireView().findViewById<SearchView>(R.id.search_bar).findViewById<View>(R.id.search_plate)
        searchPlate.background = null
        view.findViewById<LinearLayout>(R.id.btn_filter).setOnClickListener {
            val i = Intent(activity, FilterFragment::class.java)
            i.putExtra("tableName","Shop")
            startActivityForResult(i, Global.Variable.filterRequestCode)
        }
        view.findViewById<LinearLayout>(R.id.btn_sort).setOnClickListener {
            val i = Intent(activity, SortFragment::class.java)
            startActivityForResult(i, Global.Variable.sortRequestCode)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        initList()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding re-runs onBindViewHolder for visible rows, so favorite state is read again
        // from the database and distances from the current location.
        listAdapter?.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled screen keeps all current settings; both handlers below rebuild the list.
        if(resultCode != Activity.RESULT_CANCELED)
        {
            // Sort and filter reset each other: a sort result clears town and category, and a
            // filter result clears the sort key and radius, so only one of the two is ever
            // applied.
            if (requestCode == Global.Variable.sortRequestCode) {
                type = data?.getStringExtra("type") ?: ""
                distance_radius = data?.getIntExtra("distance_radius",0) ?: 0
                current_town = ""
                current_cateogry = ""
                initList()
            }
            else if (requestCode == Global.Variable.filterRequestCode) {
                type = ""
                distance_radius = 0
                current_cateogry = data?.getStringExtra("category") ?: ""
                current_town = data?.getStringExtra("town") ?: ""
                initList()
            }
        }
    }

    private fun initList()
    {
        // getData queries the database off the main thread; only the adapter and RecyclerView are
        // touched inside uiThread.
        doAsync {
            // 執行緒執行開始
            val resp = getData()
            uiThread {
                // 執行緒完畢後回復主執行緒執行
                if (view == null) return@uiThread
                // An empty result still installs an adapter, so the old rows are replaced by an
                // empty list as well as a toast.
                if(resp.isEmpty())
                {
                    Toast.makeText(context, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                }

                // A new adapter and layout manager are made on every load rather than updating the
                // old adapter's data.
                listAdapter = ListAdapter(context!!, resp)
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = RecyclerView.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter
            }
        }
    }

    /**
     * Precondition: the fragment is attached, because activity!! and getString need it; it runs on
     * the doAsync background thread.
     */
    internal fun getData(): ArrayList<ShopModel> {

            // An empty category is replaced with "91" and the field keeps that value until a
            // filter or sort result overwrites it.
            if(current_cateogry == "")
                current_cateogry = "91"

            var list = ShopModel().getList(activity!!, getString(R.string.language), current_town, current_cateogry, keyword)

            // With a type set the second branch runs; with no type and no radius the list is
            // sorted nearest-first; with no type but a non-zero radius neither branch runs and the
            // rows keep their query order.
            if (type.isEmpty() && distance_radius == 0)
            {
                // Without a location the rows stay in query order and rows lacking coordinates are
                // kept.
                if(location != null)
                {
                    val lat_start = location!!.latitude
                    val lng_start = location!!.longitude

                    // Drops rows missing either coordinate, then sorts the rest by ascending
                    // distance from the current position.
                    list = ArrayList(ArrayList(list.filter { it.latitude != "" && it.longitude != ""}).sortedBy { getDistance(lat_start,lng_start,it.latitude.toDouble(), it.longitude.toDouble()) })


                }
            }
            else if (type.isNotEmpty()) {
                when(type)
                {
                    "Popularity" -> {
                        // Higher hit counts come first; sortedByDescending is stable, so rows with
                        // equal hits keep their query order.
                        list = ArrayList(list.sortedByDescending { it.hits })
                    }
                    "TripAdvisor" -> {
                        list = ArrayList(list.sortedByDescending { it.tripadvisorRate })
                    }
                    "Title" -> {
                        // String comparison is by character code, so upper-case names sort before
                        // lower-case ones.
                        list = ArrayList(list.sortedBy { it.name })
                    }
                    "Distance" -> {
                        if(location != null)
                        {
                            val lat_start = location!!.latitude
                            val lng_start = location!!.longitude

                            list = ArrayList(ArrayList(list.filter { it.latitude != "" && it.longitude != ""}).sortedBy {
                                getDistance(lat_start,lng_start,it.latitude.toDouble(), it.longitude.toDouble())
                            })

                            // Example: radius 500 with shops at 320 and 780 keeps only the 320
                            // one; a shop at exactly 500 is dropped, since the test is strict.
                            if(distance_radius != 0 && location != null)
                            {
                                list = ArrayList(ArrayList(list.filter { it.latitude != "" && it.longitude != ""}).filter { getDistance( location!!.latitude, location!!.longitude,  it.latitude.toDouble(), it.longitude.toDouble()) < distance_radius })
                            }
                        }

                    }
                }
            }

            // Built after sorting and trimming, so getMapData and the list always hold the same
            // shops in the same order.
            val mapData = arrayListOf<MapModel>()
            for(l in list)
                mapData.add(MapModel(l,"Shop"))
            mapDataList = mapData

            return list
        }

        /**
         * Callers must wait until getData has run at least once, or the !! throws.
         */
        fun getMapData() : ArrayList<MapModel>
        {
            return mapDataList!!
        }

        fun setViewHit(holder: ListAdapter.ViewHolder, m:ShopModel ) {

            // Hides the distance block with GONE so the hit block takes its place.
            holder.distanceLayout.visibility = View.GONE
            holder.hitLayout.visibility = View.VISIBLE
            holder.hit.text = m.hits.toString()
        }

        fun setViewDistance(holder: ListAdapter.ViewHolder, m:ShopModel ) {

            holder.hitLayout.visibility = View.GONE

            // A missing location or coordinate makes the block INVISIBLE rather than GONE, so the
            // row keeps its layout space.
            if(location != null && m.latitude != "" && m.longitude != "")
            {
                holder.distanceLayout.visibility = View.VISIBLE

                val distance = getDistance( location!!.latitude, location!!.longitude,  m.latitude.toDouble(), m.longitude.toDouble())
                val distanceFormat = DecimalFormat("###.#")

                // Distances above 1000 switch to kilometres: 1534 shows "1.5 km", 1000 shows "1000
                // m", and 850 shows "850 m", since "###.#" drops a zero fraction.
                if(distance > 1000)
                    holder.distance.text =  distanceFormat.format( distance / 1000) + " km"
                else
                    holder.distance.text =  distanceFormat.format( distance ) + " m"
            }
            else
                holder.distanceLayout.visibility = View.INVISIBLE
        }


        /**
         * Inner class because rows read the fragment's type, location and database and start
         * activities through it.
         */
        inner class ListAdapter(context: Context, private val list: ArrayList<ShopModel>) :
            RecyclerView.Adapter<ListAdapter.ViewHolder>() {
            //宣告LayoutInlater
            private val mInflater: LayoutInflater = LayoutInflater.from(context)

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                //取得view物件
                val view = mInflater.inflate(R.layout.shop_list_item, parent, false)
                return ViewHolder(view)
            }

            //初始化物件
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
                val opentime : TextView = itemView.findViewById(R.id.opentime)

            }

            override fun getItemCount(): Int {
                return list.count()
            }

            /**
             * Each bind runs its own database queries, so favorite and rating state stays current
             * after notifyDataSetChanged.
             */
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {

                val model = list[position]

                // From here on, list refers to this shop's thumbnail URLs, shadowing the adapter's
                // shop list.
                val list = ImageModel().getList(model.data_id,"Shop","thumbnail")

                if(list.size > 0)
                    Picasso.get().load(list[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
                else
                    holder.icon.setImageResource(R.drawable.not_found_list)

                holder.title.text = model.name

                // Only the popularity sort shows hits; every other sort, including none, shows
                // distance.
                if (type == "Popularity")
                    setViewHit(holder,model)
                else
                    setViewDistance(holder,model)

                holder.opentime.visibility = View.VISIBLE
                if(model.google_opening.isNotEmpty())
                {
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday (4) reads
                    // entry 3; google_opening is thus expected to start on Sunday.
                    val index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
                    holder.opentime.text = model.google_opening[index].weekday_text
                }
                else if (model.open_time.isNotEmpty()) {
                    holder.opentime.text = model.open_time
                }
                else
                    holder.opentime.visibility = View.INVISIBLE

                val query = "SELECT * FROM Favorites WHERE data_id = ${model.data_id} AND table_name = 'Shop'"
                val cursor: Cursor = getDataBase()!!.rawQuery(query, null)
                // Any matching Favorites row means the shop is saved, and a recycled checkbox is
                // reset to the current shop's state.
                holder.favorites.isChecked = if(cursor.count != 0) true else false // 是否已經在資料庫中，若已存在則顯示已收藏圖案

                cursor.close()

                // The click listener fires after the checkbox toggles, so isChecked is the new
                // state: checked inserts a Favorites row, unchecked deletes it. Reassigning it on
                // every bind keeps recycled holders tied to their current model.
                holder.favorites.setOnClickListener {
                    val isChecked = (it as CheckBox).isChecked
                    val message: String
                    if(isChecked) {
                        getDataBase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , 'Shop')" )

                        var map = HashMap<String,String>()
                        map.put("title",model.name)
                        map.put("action","新增")
                        sendFireBaseTracker("我的收藏",map)
                        message = getString(R.string.add_favorite, model.name)
                    }
                    else
                    {
                        getDataBase()!!.delete("Favorites", "data_id = ${model.data_id} AND table_name = 'Shop'", null)

                        var map = HashMap<String,String>()
                        map.put("title",model.name)
                        map.put("action","刪除")
                        sendFireBaseTracker("我的收藏",map)
                        message = getString(R.string.remove_favorite, model.name)
                    }

                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                }

                    val tripadvisorCursor: Cursor = getDataBase()!!.rawQuery(
                        "Select * from Tripadvisor Where data_id = ${model.data_id} AND table_name like 'Shop'",
                        null
                    )

                    // The rating block shows only when a row exists and its image URL is
                    // non-empty; otherwise it is INVISIBLE so rows keep equal height.
                    if (tripadvisorCursor.count != 0) {
                        tripadvisorCursor.moveToFirst()
                        val rating_image_url = tripadvisorCursor.getString("rating_image_url")

                        if (rating_image_url.isNotEmpty()) {
                            (holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout)).visibility =
                                View.VISIBLE
                            Picasso.get().load(rating_image_url).into(holder.rate)
                            holder.link.text = getString(
                                R.string.tripadvisor_link,
                                tripadvisorCursor.getInt("num_reviews")
                            )
                        } else
                            (holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout)).visibility =
                                View.INVISIBLE
                    } else
                        (holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout)).visibility =
                            View.INVISIBLE

                    // The cursor is closed on all three paths, after its values have been read
                    // into the views.
                    tripadvisorCursor.close()



                // Opens the detail screen with the shop model and the "Shop" type as extras.
                holder.itemView.setOnClickListener {

                    val i = Intent(activity, ShopContentFragment::class.java)
                    i.putExtra("model",model)
                    i.putExtra("type","Shop")
                    startActivity(i)
                }
            }
        }

    companion object {
        /**
         * The title is stored both on the field and in the arguments bundle under "title".
         */
        fun newInstance(title: String): ShopFragment {
            val fragment = ShopFragment()
            fragment.title = title
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

}
