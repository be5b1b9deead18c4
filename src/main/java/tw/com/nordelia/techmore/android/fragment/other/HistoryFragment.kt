/*
 * Shows the user's browsing history as a vertical list and lets them clear it, toggle favorites
 * and open an entry's detail screen. The activity prepares its toolbar, database and location in
 * onCreate, then initList loads HistoryModel rows and hands them to ListAdapter. For each row, the
 * adapter reads the shared database for a thumbnail, the favorite state and Tripadvisor data, and
 * shows a distance when a location is known. Clearing the history reloads the list through
 * initList, which shows the not-found message once no rows remain.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.io.Serializable
import java.text.DecimalFormat

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.model.HistoryModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class HistoryFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar layout includes the clear button that is looked up further down, so the
        // toolbar must be set up before that findViewById call.
        initToolBar(R.layout.toolbar_style_default, R.layout.toolbar_content_clear, getString(R.string.history_title))
        setActivityContentView(R.layout.list_layout)
        // The database has to be opened before initList, because the adapter's bind step calls
        // getDatabase()!! and would throw if it were missing.
        initDatabase()
        initLocation()

        setViewFillNoTabBar()
        initList()

        // Asks for confirmation first; the negative button passes a null listener, so cancel only
        // closes the dialog.
        findViewById<TextView>(R.id.clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val dialogBiulder = AlertDialog.Builder(this@HistoryFragment)
                dialogBiulder.setTitle(getString(R.string.to_clear_history))
                dialogBiulder.setPositiveButton(
                    this@HistoryFragment.resources.getString(R.string.ok),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            // Clears only the history kept for the current language string, then
                            // rebuilds the list so the emptied state shows at once.
                            HistoryModel().run {
                                clearHistory(getString(R.string.language))
                            }
                            initList()
                        }
                    })
                dialogBiulder.setNegativeButton(this@HistoryFragment.resources.getString(R.string.cancel), null)
                dialogBiulder.show()
            }
        })
    }


    /**
     * Creates a fresh adapter on every call, so calling it again after the history changes
     * replaces the whole list instead of updating it.
     */
    fun initList(){
        val list = HistoryModel().getList(this@HistoryFragment)
        if(list.isNotEmpty()){
            val layoutManager = LinearLayoutManager(this@HistoryFragment)
            layoutManager.orientation = RecyclerView.VERTICAL
            findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recyclerview).adapter = ListAdapter(this@HistoryFragment,list)
        } else {
            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.not_found_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.not_found_text).text = getString(R.string.error_empty_data)
        }
    }

    inner class ListAdapter(
            context: Context,
            var list :List<HistoryModel>
    ): RecyclerView.Adapter<ListAdapter.ViewHolder>(){
        /**
         * Always set from the context in the constructor; it is nullable only by declaration, so
         * the !! in onCreateViewHolder relies on that.
         */
        var mInflater : LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Passes false for attach because RecyclerView adds the item view to the parent
            // itself.
            return ViewHolder(mInflater!!.inflate(R.layout.favorite_list_item,parent,false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // "Food" entries are shops, so they are looked up as "Shop" for thumbnails and
            // Tripadvisor data; every other table name but "Scenic" as "Accommodation". The
            // favorites query below uses the raw table name instead.
            val table = when(model.table_name){
                "Shop", "Food" -> "Shop"
                "Scenic" -> "Scenic"
                else -> "Accommodation"
            }
            // Uses the mapped table name and the "thumbnail" kind; only the first result is shown,
            // and an empty result falls back to the placeholder image.
            val data = ImageModel().getList(model.data_id,table,"thumbnail")
            if(data.size > 0)
                Picasso.get().load(data[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
            else
                holder.icon.setImageResource(R.drawable.not_found_list)

            holder.title.text = model.name

            // Holders are recycled, so each branch sets the distance row's visibility. INVISIBLE
            // keeps its space when there is no location or no coordinates.
            if(location != null && model.latitude != null && model.longitude != null){
                holder.distanceLayout.visibility = View.VISIBLE
                val distance = getDistance(location!!.latitude, location!!.longitude,
                        model.latitude!!,model.longitude!!)
                val formatter = DecimalFormat("###.#")
                // getDistance is treated as meters: 2500 becomes "2.5 km" and 850 becomes "850 m".
                // Exactly 1000 stays "1000 m" because the test is strictly greater.
                if(distance > 1000)
                    holder.distance.text = formatter.format(distance / 1000) + " km"
                else
                    holder.distance.text = formatter.format(distance) + " m"
            }else
                holder.distanceLayout.visibility = View.INVISIBLE
            holder.opentime.text = model.open_time
            //check favorites
            val favQuery = "SELECT * FROM Favorites WHERE data_id = " + model.data_id + " AND table_name = ?"
            // Uses the raw table_name, unlike the thumbnail and Tripadvisor lookups, so "Food"
            // favorites are stored under "Food".
            val favCursor = getDatabase()!!.rawQuery(favQuery,arrayOf(model.table_name))
            // Set on every bind so a recycled checkbox shows this row's stored state and not a
            // previous row's.
            holder.favorites.isChecked = favCursor.count != 0
            favCursor.close()

            // A new listener is attached on each bind so it refers to this row's model. When it
            // runs, isChecked already holds the new state, so checked means insert and unchecked
            // means delete.
            holder.favorites.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val checkBox = view as CheckBox
                    val toast : String
                    if(checkBox.isChecked){
                        getDatabase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (" + model.data_id + " , ?)", arrayOf(model.table_name))
                        toast = getString(R.string.add_favorite,model.name)
                    }else{
                        getDatabase()!!.delete("Favorites", "data_id = " + model.data_id + " AND table_name like ?", arrayOf(model.table_name))
                        toast = getString(R.string.remove_favorite,model.name)
                    }
                    Toast.makeText(this@HistoryFragment,toast,Toast.LENGTH_SHORT).show()
                }
            })
            //tripadvisor
            val tquery = "Select * from Tripadvisor Where data_id = " + model.data_id + " AND table_name like ?"
            // Binds the mapped table, so "Food" rows read Tripadvisor data stored under "Shop".
            val tcursor = getDatabase()!!.rawQuery(tquery,arrayOf(table))
            if(!tcursor.count.equals(0)){
                tcursor.moveToFirst()
                val rate = getString(tcursor,"rating_image_url")
                // A row whose rating image URL is empty is treated like no row and leaves the
                // Tripadvisor block invisible.
                if(rate.isNotEmpty()) {
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
                    Picasso.get().load(rate).into(holder.rate)
                    // The link text is built from the review count read from the same cursor row.
                    holder.link.text = getString(R.string.tripadvisor_link, getInt(tcursor, "num_reviews"))
                }else
                    holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
            }else
                holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
            tcursor.close()

            // Picks the detail screen from the raw table_name and passes the model loaded for the
            // current language. Only the shop branch also passes "type", so its screen can tell
            // "Shop" and "Food" entries apart.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent =Intent()
                    when(model.table_name){
                        "Shop","Food" -> {
                            intent.setClass(this@HistoryFragment,ShopContentFragment::class.java)
                            intent.putExtra("model",ShopModel().get(this@HistoryFragment,model.data_id,getString(R.string.language)) as Serializable)
                            intent.putExtra("type",model.table_name)
                        }
                        "Scenic" -> {
                            intent.setClass(this@HistoryFragment,ScenicContentFragment::class.java)
                            intent.putExtra("model",ScenicModel().get(this@HistoryFragment,model.data_id,getString(R.string.language)) as Serializable)
                        }
                        else -> {
                            intent.setClass(this@HistoryFragment,StayContentFragment::class.java)
                            intent.putExtra("model",StayModel().get(this@HistoryFragment,model.data_id,getString(R.string.language)) as Serializable)
                        }
                    }
                    startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int {
            return list.size
        }


        /**
         * Looks up each child view once per holder; the !! makes a layout without one of these ids
         * fail as soon as the holder is built.
         */
        inner class ViewHolder (v:View): RecyclerView.ViewHolder(v){
            val icon = itemView.findViewById<ImageView>(R.id.img)!!
            val title =itemView.findViewById<TextView>(R.id.title)!!
            val distanceLayout = itemView.findViewById<LinearLayout>(R.id.distance_layout)!!
            val distance = itemView.findViewById<TextView>(R.id.distance)!!
            val rate = itemView.findViewById<ImageView>(R.id.rate)!!
            val link = itemView.findViewById<TextView>(R.id.link)!!
            val favorites = itemView.findViewById<CheckBox>(R.id.favorite)!!
            val opentime =itemView.findViewById<TextView>(R.id.opentime)!!
        }
    }
}
