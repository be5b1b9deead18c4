/*
 * Shows the user's saved favorites as a scrollable list inside an activity.
 * `FavoriteModel().getList` supplies the items once, and `ListAdapter` binds each one. Each row
 * shows a thumbnail, the name, the distance from the current location, the opening time, whether
 * the item is still in the `Favorites` table and any Tripadvisor rating. Ticking or unticking a
 * row's checkbox writes to or deletes from that table. Tapping a row opens the detail screen for
 * its category. `onCreate` must open the database and set up location before `getData` attaches
 * the adapter.
 */
package tw.com.nordelia.techmore.android.fragment.other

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

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.util.HashMap

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.model.FavoriteModel
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class FavoriteFragment : BaseActivity() {
  /**
   * Sets up the layout and toolbar, and logs a Firebase tracker event. It then prepares the
   * database and location before building the list, and adds a vertical divider.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setActivityContentView(R.layout.list_layout)
    val title = getString(R.string.other_favorites)
    initToolBar(R.layout.toolbar_style_default, null, title)

    val param = HashMap<String, String>()
    param.put("title", "列表")
    sendFireBaseTracker("我的收藏", param)

    // The adapter reads `getDatabase()!!` while binding rows, so the database must be opened before
    // `getData()` attaches the adapter.
    initDatabase()
    // Rows compute a distance only if `location` is non-null when they are bound, so a fix that
    // arrives later shows up only on rows bound after it.
    initLocation()
    getData()
    val dividerItemDecoration = DividerItemDecoration(
      this,
      DividerItemDecoration.VERTICAL
    )
    val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
    recyclerView.addItemDecoration(dividerItemDecoration)
  }


  /**
   * Reads the favorites list once; the adapter keeps this list, so database changes made from the
   * checkboxes do not add or remove rows.
   */
  private fun getData() {
    val list = FavoriteModel().getList(this)
    val adapter = ListAdapter(this, list)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
    findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
  }


  /**
   * An inner class, so binding can reach the activity's `getDatabase()`, `location` and string
   * resources directly.
   */
  inner class ListAdapter(context: Context, var list: List<FavoriteModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    /**
     * Set in `init` and never cleared, which is why `onCreateViewHolder` can use `!!`.
     */
    var mInflater: LayoutInflater? = null

    init {
      this.mInflater = LayoutInflater.from(context)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
      val icon = itemView.findViewById<ImageView>(R.id.img)
      val title = itemView.findViewById<TextView>(R.id.title)
      val distance = itemView.findViewById<TextView>(R.id.distance)
      val rate = itemView.findViewById<ImageView>(R.id.rate)
      val link = itemView.findViewById<TextView>(R.id.link)
      val favorites = itemView.findViewById<CheckBox>(R.id.favorite)
      val opentime = itemView.findViewById<TextView>(R.id.opentime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = mInflater!!.inflate(R.layout.favorite_list_item, parent, false)
      return ViewHolder(view)
    }


    /**
     * Runs two queries per bind, one on `Favorites` and one on `Tripadvisor`, plus an image
     * lookup. Each result therefore reflects the database at the time the row scrolls into view.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

      val item = this.list[position]

      // Image and Tripadvisor lookups use this category name
      val tag = when (item.table_name) {
        "Shop", "Food" -> "Shop"
        "Scenic" -> "Scenic"
        else -> "Accommodation"
      }
      // Only the first thumbnail is used; the placeholder covers both loading and the no-image
      // case.
      val imgList = ImageModel().getList(item.data_id, tag, "thumbnail")
      if (imgList.size > 0) {
        Picasso.get().load(imgList[0]).placeholder(R.drawable.not_found_list).into(holder.icon)
      } else {
        holder.icon.setImageResource(R.drawable.not_found_list)
      }

      holder.title.text = item.name
      if (location != null) {
        holder.distance.visibility = View.VISIBLE
        val distanceD = getDistance(location!!.latitude, location!!.longitude, item.latitude, item.longitude)
        // The pattern prints at most one decimal digit. For example, 1534.0 is over 1000, becomes
        // 1.534 and shows as "1.5 km". 850.0 shows as "850 m", and exactly 1000 still takes the
        // metre branch.
        val df = DecimalFormat("###.#")

        if (distanceD > 1000) {

          holder.distance.text = df.format(distanceD.div(1000)) + " km"
        } else {
          holder.distance.text = df.format(distanceD) + " m"
        }
      } else {
        // `INVISIBLE` rather than `GONE`, so the row's layout keeps its space whether or not a
        // location is known.
        holder.distance.visibility = View.INVISIBLE
      }

      holder.opentime.text = item.open_time

      // A row counts as a favorite if at least one matching record exists, so duplicate records
      // still show as checked.
      val select = "SELECT * FROM Favorites WHERE data_id = ${item.data_id} AND table_name = ?"

      val cursor: Cursor = getDatabase()!!.rawQuery(select, arrayOf(item.table_name))
      holder.favorites.isChecked = cursor.count != 0

      cursor.close()


      // Holders are recycled, so the listener is replaced on every bind to capture the current
      // `item`. When the listener runs, the checkbox has already flipped, so `isChecked` is the
      // new state.
      holder.favorites.setOnClickListener { v ->
        val checkbox = v as CheckBox
        if (checkbox.isChecked) {
          getDatabase()!!.execSQL("INSERT INTO Favorites (data_id,table_name) VALUES (${item.data_id} , ?)", arrayOf<Any>(item.table_name))
          Toast.makeText(this@FavoriteFragment, getString(R.string.add_favorite, item.name), Toast.LENGTH_SHORT).show()
        } else {
          // Deleting matches `table_name` with `like`, so every matching record for this item is
          // removed, including duplicates.
          getDatabase()!!.delete("Favorites", "data_id = ${item.data_id} AND table_name like ?", arrayOf(item.table_name))
          Toast.makeText(this@FavoriteFragment, getString(R.string.remove_favorite, item.name), Toast.LENGTH_SHORT).show()
        }
      }

      // The query is keyed by the category `tag`, not `table_name`, so a "Food" item reads
      // Tripadvisor data stored under "Shop".
      val trip: Cursor = getDatabase()!!.rawQuery("Select * from Tripadvisor Where data_id = ${item.data_id} " +
        "AND table_name like '$tag'", null)

      // The rating block appears only if a record exists and its image URL is non-empty. The link
      // text is filled with that record's `num_reviews`.
      if (trip.count != 0) {
        trip.moveToFirst()
        val rateImageUrl = getString(trip, "rating_image_url")
        if (rateImageUrl.isNotEmpty()) {
          holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.VISIBLE
          Picasso.get().load(rateImageUrl).into(holder.rate)
          holder.link.text = this@FavoriteFragment.getString(R.string.tripadvisor_link, getInt(trip, "num_reviews"))

        } else {
          holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
        }
      } else {
        holder.itemView.findViewById<LinearLayout>(R.id.tripadvisor_layout).visibility = View.INVISIBLE
      }


      // Both cursors are closed on every bind so they are not kept open across recycling.
      trip.close()




      // Picks the detail activity from `table_name`; unrecognised names fall through to the
      // accommodation screen. Only the shop branch also passes `type`, so the shop screen can tell
      // "Shop" from "Food".
      holder.itemView.setOnClickListener { v ->
        val intent = Intent()
        when (item.table_name) {
          "Shop", "Food" -> {
            intent.setClass(this@FavoriteFragment, ShopContentFragment::class.java)
            intent.putExtra("model", ShopModel().get(this@FavoriteFragment, item.data_id, getString(R.string.language)))
            intent.putExtra("type", item.table_name)
            startActivity(intent)
            return@setOnClickListener
          }
          "Scenic" -> {
            intent.setClass(this@FavoriteFragment, ScenicContentFragment::class.java)
            intent.putExtra("model", ScenicModel().get(this@FavoriteFragment, item.data_id, getString(R.string.language)))
            startActivity(intent)
            return@setOnClickListener
          }
          else -> {
            intent.setClass(this@FavoriteFragment, StayContentFragment::class.java)
            intent.putExtra("model", StayModel().get(this@FavoriteFragment, item.data_id, getString(R.string.language)))
            startActivity(intent)
            return@setOnClickListener
          }
        }
      }
    }


    override fun getItemCount(): Int {
      return this.list.size
    }


  }
}
