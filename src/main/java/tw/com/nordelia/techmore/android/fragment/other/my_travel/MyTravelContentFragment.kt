/*
 * Shows one saved trip as a scrollable day-by-day schedule, with buttons that open a route map and
 * an edit screen. The trip is looked up by the "id" intent extra. Its schedule comes from
 * MyTravelViewModel's schedule LiveData, which the list adapter reads directly on every call. Each
 * time that LiveData emits, the observer refreshes the list and rebuilds the points handed to the
 * map screen. onResume reloads both the schedule and the trip record, so changes made on the edit
 * screen appear when the user comes back.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable
import java.text.DecimalFormat
import java.util.ArrayList

import org.jetbrains.anko.imageResource

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.MyTravelContentFragmentBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelContentListHeaderBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelContentListItemBinding
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopContentFragment
import tw.com.nordelia.techmore.android.fragment.find.StayContentFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelMapModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.ItemType
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel.LineStyle
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModelFactory
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.Repository.FavoriteRepository
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.getDistance

class MyTravelContentFragment : BaseActivity() {
    private lateinit var binding: MyTravelContentFragmentBinding
    private lateinit var listAdapter: ListAdapter
    private lateinit var viewModel: MyTravelViewModel
    /**
     * Re-read from MyTravelRepository on every resume, so its title, id, day and lang reflect the
     * latest stored trip.
     */
    private lateinit var travelModel: MyTravelModel
    /**
     * Assigned only inside the schedule observer, so the map button needs at least one emission
     * before it can pass this list.
     */
    private lateinit var mapDataList: ArrayList<MapModel>

    private var isSaved = true

    override fun onResume() {
        super.onResume()
        updateData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLocation()

        // Setting the lifecycle owner lets LiveData bound in the layout update views while this
        // activity is active.
        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_content_fragment)
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing "id" extra falls back to 0; the !! throws if the repository returns null for
        // that id.
        travelModel = MyTravelRepository().get(intent.getIntExtra("id", 0))!!
        viewModel = ViewModelProvider(
            this,
            MyTravelViewModelFactory(
                this.application,
                MyTravelRepository(),
                FavoriteRepository(),
                ImageRepository()
            )
        ).get(MyTravelViewModel::class.java)

        binding.title.text = travelModel.title

        // The adapter keeps the view model rather than a copied list, so it always reads the
        // latest schedule value.
        listAdapter = ListAdapter(viewModel)

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerview.layoutManager = mLayoutManager
        binding.recyclerview.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        binding.recyclerview.adapter = listAdapter

        // A full notifyDataSetChanged is used because each emission may replace the whole
        // schedule, headers included.
        viewModel.schedule.observe(this, Observer {
            listAdapter.notifyDataSetChanged()

            // Only dated content entries are shown on the map
            mapDataList = ArrayList()
            it?.let {
                it.forEach {
                    if (it.type == ItemType.Content && it.day != 0) {
                        mapDataList.add(MyTravelMapModel(it))
                    }
                }
            }
        })


        binding.btnLocation.setOnClickListener {
            val intent = Intent(this, MyTravelMap::class.java)
            intent.putExtra("nav_title", "行程地圖")
            intent.putExtra("list", mapDataList)
            // Asks the map screen to show distances between the listed points as well as the
            // points themselves.
            intent.putExtra("showDistanceMatrix", true)
            startActivity(intent)
        }

        binding.edit.setOnClickListener {
            val intent = Intent(this, MyTravelEditFragment::class.java)
            intent.putExtra("model", travelModel)

            // Requests the schedule with the third argument true, unlike updateData, which passes
            // false.
            viewModel.getSchedule(travelModel.id, travelModel.day, true, travelModel.lang)
            // The extra holds whatever schedule.value contains right after the request above; the
            // cast requires a non-null value.
            intent.putExtra("schedule", viewModel.schedule.value as Serializable)

            startActivity(intent)
        }

    }

    fun updateData() {
        // Uses travelModel's id, day and lang as they stood before the re-read below, then
        // refreshes the record and title. onResume also runs right after onCreate, so this is
        // where the schedule is first requested.
        viewModel.getSchedule(travelModel.id, travelModel.day, false, travelModel.lang)
        travelModel = MyTravelRepository().get(intent.getIntExtra("id", 0))!!
        binding.title.text = travelModel.title
    }

    inner class ListAdapter(private val viewModel: MyTravelViewModel) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var list: List<MyTravelModel.Schedule>? = viewModel.schedule.value

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                1 -> {
                    val layoutInflater = LayoutInflater.from(parent.context)
                    val binding: MyTravelContentListHeaderBinding =
                        DataBindingUtil.inflate(
                            layoutInflater,
                            R.layout.my_travel_content_list_header,
                            parent,
                            false
                        )
                    HeaderViewHolder(binding)
                }

                else -> {
                    val layoutInflater = LayoutInflater.from(parent.context)
                    val binding: MyTravelContentListItemBinding =
                        DataBindingUtil.inflate(
                            layoutInflater,
                            R.layout.my_travel_content_list_item,
                            parent,
                            false
                        )
                    ViewHolder(binding)
                }
            }
        }

        /**
         * An empty count while schedule is null keeps getItemViewType and onBindViewHolder from
         * being called with no data.
         */
        override fun getItemCount(): Int = viewModel.schedule.value?.size ?: 0


        // 1 = day header, 2 = schedule item
        override fun getItemViewType(position: Int): Int {
            // The when covers both ItemType values, so no else branch is needed, and each row gets
            // view type 1 or 2.
            return when (viewModel.schedule.value!![position].type) {
                ItemType.Header -> 1
                ItemType.Content -> 2
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads the same schedule position that getItemViewType used to pick this holder's
            // type.
            val schedule = viewModel.schedule.value?.get(position)

            when {
                // Any type other than 1 is treated as a schedule item, matching the else branch of
                // onCreateViewHolder.
                holder.itemViewType != 1 -> {
                    with(holder as ViewHolder) {
                        binding.item = schedule
                        binding.viewModel = viewModel
                        // The START, MIDDLE and END drawables draw the timeline segment beside
                        // each entry; all three LineStyle values are covered.
                        binding.line.setImageResource(
                            when (schedule!!.line) {
                                LineStyle.START -> R.drawable.icon_tour_start
                                LineStyle.MIDDLE -> R.drawable.icon_tour_mid
                                LineStyle.END -> R.drawable.icon_tour_end
                            }
                        )

                        // Distance is shown only while a current location is available; without
                        // one the layout is hidden below.
                        if (location != null) {
                            binding.distanceLayout.visibility = View.VISIBLE

                            val distance = getDistance(
                                location!!.latitude,
                                location!!.longitude,
                                schedule.latitude,
                                schedule.longitude
                            )
                            // At most one decimal digit and no grouping separator: 2345 formats as
                            // 2.3 km, 850 as 850 m.
                            val df = DecimalFormat("###.#")

                            // Values above 1000 are divided by 1000 and shown in km, so exactly
                            // 1000 is still shown as 1000 m.
                            if (distance > 1000) {
                                binding.myDistance.text =
                                    df.format((distance / 1000.0)) + " km"
                            } else {
                                binding.myDistance.text =
                                    df.format(distance) + " m"
                            }

                        } else {
                            // INVISIBLE rather than GONE keeps the row height the same whether or
                            // not a distance is shown.
                            binding.distanceLayout.visibility = View.INVISIBLE
                        }

                        // A new listener is set on every bind, so a recycled row always opens the
                        // entry it now shows.
                        binding.root.setOnClickListener {
                            var intent: Intent? = null

                            schedule?.let {
                                // table_name picks the detail screen, and data_id with the app's
                                // language string loads the record passed as "model"; any other
                                // table_name leaves intent null, so the tap does nothing.
                                when (schedule.table_name) {
                                    "Scenic" -> {
                                        intent = Intent(
                                            this@MyTravelContentFragment,
                                            ScenicContentFragment::class.java
                                        )
                                        intent!!.putExtra(
                                            "model",
                                            ScenicModel().get(
                                                schedule.data_id,
                                                getString(R.string.language)
                                            ) as java.io.Serializable
                                        )
                                    }
                                    "Shop" -> {
                                        intent = Intent(
                                            this@MyTravelContentFragment,
                                            ShopContentFragment::class.java
                                        )
                                        intent!!.putExtra(
                                            "model",
                                            ShopModel().get(
                                                schedule.data_id,
                                                getString(R.string.language)
                                            ) as java.io.Serializable
                                        )
                                    }
                                    "Accommodation" -> {
                                        intent = Intent(
                                            this@MyTravelContentFragment,
                                            StayContentFragment::class.java
                                        )
                                        intent!!.putExtra(
                                            "model",
                                            StayModel().get(
                                                schedule.data_id,
                                                getString(R.string.language)
                                            ) as java.io.Serializable
                                        )
                                    }
                                }
                            }

                            // Starts the detail screen only when one of the three table names
                            // matched.
                            intent?.let { startActivity(it) }
                        }

                    }
                }

                else -> {
                    // Header rows bind the schedule entry and a day icon.
                    with(holder as HeaderViewHolder) {
                        binding.item = schedule

                        // Only days 1 to 7 have an icon. Any other day shows none, so a recycled
                        // header does not keep another day's image.
                        when (schedule!!.day) {
                            1 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_01
                            2 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_02
                            3 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_03
                            4 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_04
                            5 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_05
                            6 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_06
                            7 -> binding.icon.imageResource = R.drawable.icon_map_travel_day_07
                            else -> binding.icon.setImageDrawable(null)
                        }

                    }
                }
            }
        }

        /**
         * Holds the binding for a schedule item row so onBindViewHolder can set its views without
         * further lookups.
         */
        inner class ViewHolder(val binding: MyTravelContentListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Holds the binding for a day header row, created when the view type is 1.
         */
        inner class HeaderViewHolder(val binding: MyTravelContentListHeaderBinding) :
            RecyclerView.ViewHolder(binding.root)

    }
}
