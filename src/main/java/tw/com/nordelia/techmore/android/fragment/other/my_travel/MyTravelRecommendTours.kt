/*
 * Shows a list of recommended tours and, when one is tapped and confirmed, opens
 * MyTravelEditFragment with a copy of that tour as an editable custom itinerary. onCreate binds
 * the layout, builds the view model from its repositories, attaches the adapter, observes
 * recommend and then calls updateData to request tours. The adapter keeps no copy of the data: it
 * reads viewModel.recommend for both the count and each row, so the list shows whatever the last
 * notify picked up. On confirm, a MyTravelModel and a flat schedule list of day headers and stops
 * are built and passed as intent extras.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import java.io.Serializable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.MyTravelRecommendFragmentBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelRecommendItemBinding
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModelFactory
import tw.com.nordelia.techmore.android.model.Repository.FavoriteRepository
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel

class MyTravelRecommendTours : BaseActivity() {
    private lateinit var binding: MyTravelRecommendFragmentBinding
    private lateinit var viewModel: MyTravelViewModel
    private lateinit var listAdapter: ListAdapter
    private var dialog: AlertDialog? = null
    private var keyword = ""
    private var day = 1

    override fun onResume() {
        super.onResume()
        // listAdapter is assigned in onCreate, which always runs before onResume, so the lateinit
        // field is ready here; the redraw picks up any change made while another screen was on
        // top.
        listAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_recommend_fragment)

        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val factory = MyTravelViewModelFactory(application,
            MyTravelRepository(),
            FavoriteRepository(),
            ImageRepository())
        viewModel = ViewModelProvider(this, factory).get(MyTravelViewModel::class.java)

        listAdapter = ListAdapter(viewModel)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.recyclerview.let {
            it.layoutManager = layoutManager
            it.adapter = listAdapter
        }

        binding.recyclerview.addItemDecoration(DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        ))

        // Every new recommend value redraws the whole list, because the adapter reads the LiveData
        // value directly.
        viewModel.recommend.observe(this, Observer {
            listAdapter.notifyDataSetChanged()
        })

        updateData()
    }

    /**
     * Sends the resource language and the current keyword as the request; the result comes back
     * through recommend and is handled by the observer set in onCreate.
     */
    fun updateData() {
        val param = MyTravelModel.Recommend.Param()
        param.lang = getString(R.string.language)
        param.keyword = keyword
        viewModel.getRecommendTour(param)
    }

    inner class ListAdapter (private val viewModel: MyTravelViewModel) : androidx.recyclerview.widget.RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: MyTravelRecommendItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.my_travel_recommend_item, parent, false)
            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // Returns zero until a value has been loaded, so the list is empty before the first
            // response.
            return viewModel.recommend.value?.count() ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val recommend = viewModel.recommend.value?.get(position)
            holder.binding.item = recommend
            holder.binding.viewModel = viewModel
            // The listener captures the item bound at this position; rebinding the holder replaces
            // it with one for the new item.
            holder.itemView.setOnClickListener {
                val confirmDialog = AlertDialog.Builder(this@MyTravelRecommendTours).apply {
                    setTitle("新增自訂行程")
                    setMessage("是否新增至我的自訂行程?")
                    setPositiveButton(R.string.ok) {
                        _, _ ->
                        val intent = Intent(this@MyTravelRecommendTours, MyTravelEditFragment::class.java).apply {
                            // Carries the language, the tour title and the day count into the edit
                            // screen under the "model" extra.
                            val model = MyTravelModel().apply {
                                lang = getString(R.string.language)
                                title = recommend!!.title
                                day = recommend.day
                            }
                            putExtra("model", model)

                            val schedules = mutableListOf<MyTravelModel.Schedule>()
                            (1..recommend!!.day).forEach {
                                MyTravelModel.Schedule().apply {
                                    type = MyTravelModel.ItemType.Header
                                    name = getString(R.string.travel_days_header, it)
                                    day = it
                                }.let { schedules.add(it) }

                                // onEach returns the filtered list itself, so the stops are filled
                                // in place and then added to schedules.
                                recommend.schedules.filter { s -> s.day == it }.onEach { s ->
                                    when (s.table_name) {
                                        "Scenic" -> {
                                            // A Scenic stop is looked up by data_id in the current
                                            // language; its name and address are copied, and its
                                            // latitude and longitude are parsed to Double. Stops
                                            // whose table_name is neither Scenic nor Shop are
                                            // added unchanged.
                                            val scenic = ScenicModel().let {
                                                it.get(s.data_id, getString(R.string.language))
                                            }!!
                                            s.name = scenic.name
                                            s.address = scenic.address
                                            s.latitude = scenic.latitude.toDouble()
                                            s.longitude = scenic.longitude.toDouble()
                                        }
                                        "Shop" -> {
                                            // A Shop stop is filled in the same way from
                                            // ShopModel.
                                            val shop = ShopModel().let {
                                                it.get(s.data_id, getString(R.string.language))
                                            }!!
                                            s.name = shop.name
                                            s.address = shop.address
                                            s.latitude = shop.latitude.toDouble()
                                            s.longitude = shop.longitude.toDouble()
                                        }
                                    }
                                }.let { s -> schedules.addAll(s) }
                            }

                            // The trailing header has day set to one past the last day and no
                            // name; with day = 2 it is day 3.
                            MyTravelModel.Schedule().apply {
                                type = MyTravelModel.ItemType.Header
                                day = recommend.day + 1
                            }.let { s -> schedules.add(s) }

                            // putExtra needs a Serializable here, so the cast passes the whole
                            // list; every Schedule in it must also be serializable for the extra
                            // to be written.
                            putExtra("schedule", schedules as Serializable)
                        }
                        startActivity(intent)
                    }
                    // Cancel has no listener, so it only closes the dialog.
                    setNegativeButton(R.string.cancel, null)
                }.create()
                confirmDialog.show()
            }
        }

        /**
         * Exposes the item binding so that onBindViewHolder can set its item and viewModel
         * variables.
         */
        inner class ViewHolder(val binding: MyTravelRecommendItemBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root)
    }
}
