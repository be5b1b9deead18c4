/*
 * Shows the user's saved favorites as a checkable list and returns the checked ones as schedule
 * entries for one travel and day. onCreate reads the day and travel_id extras, builds the view
 * model and an adapter that reads viewModel.favorites directly, and observes that LiveData to
 * redraw the list and count. updateData reloads favorites on create and on every resume, so items
 * added on the add screen appear on return. Checkbox toggles write a checked flag onto the
 * favorite objects, and submit turns the checked ones into schedules sent back with RESULT_OK.
 * Each row also loads a thumbnail and an optional rating block from the local database.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.MyTravelFavoriteFragmentBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelFavoriteListItemBinding
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModelFactory
import tw.com.nordelia.techmore.android.model.ImageModel
import tw.com.nordelia.techmore.android.model.Repository.FavoriteRepository
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class MyTravelFavoriteFragment : BaseActivity() {

    private lateinit var viewModel: MyTravelViewModel
    private lateinit var listAdapter: ListAdapter
    /**
     * Both stay 0 when the launching intent omits the travel_id or day extra.
     */
    private var travelID = 0
    private var day = 0
    private lateinit var binding: MyTravelFavoriteFragmentBinding
    private var keyword = ""
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_favorite_fragment)
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The factory supplies the application and three repositories; the provider keeps one view
        // model per activity across configuration changes.
        viewModel = ViewModelProvider(this, MyTravelViewModelFactory(application, MyTravelRepository(), FavoriteRepository(), ImageRepository())).get(MyTravelViewModel::class.java)
        day = intent.getIntExtra("day", 0)
        travelID = intent.getIntExtra("travel_id", 0)

        listAdapter = ListAdapter(viewModel)

        binding.recyclerview.apply {
            layoutManager = LinearLayoutManager(this@MyTravelFavoriteFragment).also { it.orientation = RecyclerView.VERTICAL }
            adapter = listAdapter
        }

        // The adapter has no list of its own and reads the LiveData value, so any change redraws
        // every row; a null list counts as 0.
        viewModel.favorites.observe(this, Observer {
            binding.dataCount = it?.size ?: 0
            listAdapter.notifyDataSetChanged()
        })

        // Both buttons open the same add screen; the list refreshes in onResume when the user
        // comes back.
        binding.btnAdd.setOnClickListener {
            startActivity(Intent(this, MyTravelAddFavoriteFragment::class.java))
        }
        binding.addFavorite.setOnClickListener {
            startActivity(Intent(this, MyTravelAddFavoriteFragment::class.java))
        }

        binding.submit.setOnClickListener {
            val list = ArrayList<MyTravelModel.Schedule>()

            // Only checked favorites become schedules, in list order, each stamped with this
            // travelID and day; for example, 3 favorites with 2 checked give 2 schedules.
            viewModel.favorites.value!!.filter { it.checked }.forEach { favorite ->
                val schedule = MyTravelModel.Schedule(favorite)
                schedule.travel_id = travelID
                schedule.day = day

                list.add(schedule)
            }

            // The launching intent is reused as the result data, carrying the list under the key
            // current.
            intent.putExtra("current", list)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateData()
    }

    override fun onResume() {
        super.onResume()
        updateData()
    }

    fun updateData() {
        // The language string resource selects which language the favorites are loaded in.
        val lang = getString(R.string.language)
        viewModel.getFavorite(lang)
    }

    inner class ListAdapter(val viewModel: MyTravelViewModel) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        inner class ViewHolder(val binding: MyTravelFavoriteListItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: MyTravelFavoriteListItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.my_travel_favorite_list_item, parent, false)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // Reports 0 rows until the first load gives favorites a value.
            return viewModel.favorites.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = viewModel.favorites.value!![position]
            holder.binding.item = item

            // Writes the flag back into the favorite model, which the submit handler filters on.
            holder.binding.checkbox.onCheckedChange { _, isChecked ->
                viewModel.favorites.value!![position].checked = isChecked
            }

            // Only the first thumbnail is shown; an empty list falls back to the not_found_list
            // drawable.
            ImageModel().getList(item.data_id, item.table_name, "thumbnail").let {
                if (it.size > 0) {
                    Picasso.get()
                        .load(it[0])
                        .placeholder(R.drawable.not_found_list)
                        .into(holder.binding.img)
                } else {
                    holder.binding.img.setImageResource(R.drawable.not_found_list)
                }
            }

            // table_name is bound as an argument rather than spliced into the SQL
            getDataBase().rawQuery("Select * from Tripadvisor Where data_id = ${item.data_id} AND table_name like ?", arrayOf(item.table_name)).let {
                if (it.count != 0) { //有資料
                    it.moveToFirst()

                    // Only the first matching row is read.
                    val url = it.getString("rating_image_url")
                    // An empty rating URL hides the block; INVISIBLE keeps its space so rows keep
                    // the same height.
                    if (url.isNotEmpty()) {
                        holder.itemView.findViewById<LinearLayout>(tw.com.TTn2012.techmore.android.R.id.tripadvisor_layout).visibility = View.VISIBLE
                        Picasso.get().load(url).into(holder.binding.rate)

                        // The review count fills the format argument of the tripadvisor_link
                        // string.
                        holder.binding.link.text = getString(R.string.tripadvisor_link, it.getInt("num_reviews"))


                    } else {
                        holder.itemView.findViewById<LinearLayout>(tw.com.TTn2012.techmore.android.R.id.tripadvisor_layout).visibility = View.INVISIBLE
                    }
                } else {
                    holder.itemView.findViewById<LinearLayout>(tw.com.TTn2012.techmore.android.R.id.tripadvisor_layout).visibility = View.INVISIBLE
                }
                // The cursor is closed once the row has been filled.
                it.close()
            }
        }
    }
}
