/*
 * Edits one trip's schedule, which is a list of day headers and stop rows. The screen is an
 * activity fed a trip model and a schedule list through its intent, and the schedule lives in the
 * view model's `schedule` LiveData. Every list operation reads and writes that LiveData directly:
 * drag reordering, dismissing a row, optimisation and merging stops picked on another screen. An
 * observer rebuilds `mapDataList` from each new schedule value, and the map button passes that
 * list on. `isSaved` goes false after any edit and true after saving, and the back button consults
 * it before leaving.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.DialogEditMytravelTitleBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelEditFragmentBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelEditListHeaderBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelEditListItemBinding
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.IMytravel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelMapModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModelFactory
import tw.com.nordelia.techmore.android.model.MapModel
import tw.com.nordelia.techmore.android.model.Repository.FavoriteRepository
import tw.com.nordelia.techmore.android.model.Repository.IFavorite
import tw.com.nordelia.techmore.android.model.Repository.IImage
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository
import tw.com.nordelia.techmore.android.widget.ItemTouchHelperAdapter
import tw.com.nordelia.techmore.android.widget.ItemTouchHelperCallback
import tw.com.nordelia.techmore.android.widget.OnStartDragListener

/**
 * Runs as an activity and expects the extras "model" (the trip) and "schedule" (its rows) on the
 * intent that starts it.
 */
class MyTravelEditFragment : BaseActivity() {

    lateinit var travelModel: MyTravelModel
    /**
     * Goes false on a title change, reorder, dismiss, optimisation or picker result, and goes back
     * to true only through the save button; `onSaveInstanceState` carries it across recreation.
     */
    var isSaved = true
    private lateinit var viewModel: MyTravelViewModel
    private lateinit var listAdapter: ListAdapter
    lateinit var binding: MyTravelEditFragmentBinding
    private lateinit var touchHelper: ItemTouchHelper
    //for map
    private lateinit var mapDataList: ArrayList<MapModel>

    //=== activity life cycle ===//
    override fun onBackPressed() {
        // With nothing unsaved the screen just closes. Otherwise a dialog offers to save and then
        // finish, or to finish and discard the edits.
        if (isSaved)
            super.onBackPressed()
        else {
            //ask user wether save data or nor
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.travel_edit_not_yet))
            builder.setMessage(getString(R.string.travel_leave_edit_trip_alert))
            builder.setPositiveButton("儲存") { _: DialogInterface, _: Int ->
                viewModel.saveSchedule(travelModel, viewModel.schedule.value!!)
                Toast.makeText(this,getString(R.string.travel_save_msg),Toast.LENGTH_SHORT).show()
                finish()
            }
            builder.setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int ->
                finish()
            }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one `onCreate` reads back, or a recreated screen would forget
        // that edits are pending.
        outState.putBoolean("isSaved", isSaved)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen recreated after a rotation still has the unsaved edits its view model kept.
        isSaved = savedInstanceState?.getBoolean("isSaved") ?: true
        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_edit_fragment)
        binding.lifecycleOwner = this
        setSupportActionBar(binding.toolbar)
        //setup back button
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //get models
        travelModel = intent.getSerializableExtra("model") as MyTravelModel
        //setup viewModel
        val iMytravel: IMytravel = MyTravelRepository()
        val iFavorite: IFavorite = FavoriteRepository()
        val iImage: IImage = ImageRepository()
        // `ViewModelProvider` hands back the same view model instance when the activity is
        // recreated, which is why `updateData` only fills the schedule when it is still null.
        val myTravelViewModelFactory = MyTravelViewModelFactory(application, iMytravel, iFavorite, iImage)
        viewModel = ViewModelProvider(this, myTravelViewModelFactory).get(MyTravelViewModel::class.java)
        //setup list
        val onStartDragListener = object : OnStartDragListener {
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                // `touchHelper` is a lateinit assigned a few lines below. This listener only fires
                // on a later touch, so the field is set by the time it runs.
                touchHelper.startDrag(viewHolder)
            }
        }
        listAdapter = ListAdapter(viewModel, onStartDragListener)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerview.layoutManager = linearLayoutManager
        binding.recyclerview.adapter = listAdapter
        //setup touch helper
        val touchCallback = ItemTouchHelperCallback(listAdapter)
        touchHelper = ItemTouchHelper(touchCallback)
        // The callback forwards drag and dismiss events to the adapter's `ItemTouchHelperAdapter`
        // methods: `onItemMove`, `onItemDissmiss`, `onItemSelected` and `onItemClear`.
        touchHelper.attachToRecyclerView(binding.recyclerview)
        //viewModel
        viewModel.schedule.observe(this, Observer {
            //setup data for map
            mapDataList = ArrayList()
            // Only content rows with a non-zero day go to the map. For example, [Header day 1,
            // Content day 1, Content day 0] yields a single map entry. Each assignment to
            // `schedule` rebuilds the list from scratch.
            it?.forEach { model ->
                if (model.type == MyTravelModel.ItemType.Content && model.day != 0) {
                    mapDataList.add(MyTravelMapModel(model))
                }
            }
        })
        binding.title.text = travelModel.title
        //==== buttons ====//
        binding.save.setOnClickListener {
            // Saves the trip model, whose title may have been edited, together with the current
            // schedule list.
            viewModel.saveSchedule(travelModel, viewModel.schedule.value!!)
            Toast.makeText(this,getString(R.string.travel_save_msg),Toast.LENGTH_SHORT).show()
            isSaved = true
        }
        binding.optimization.setOnClickListener {
            // The result replaces the whole list, so the adapter is refreshed with
            // `notifyDataSetChanged` rather than item-level notifications. The trip's day count is
            // passed along with the rows.
            viewModel.schedule.value = viewModel.optimizationSchedule(travelModel.day, viewModel.schedule.value!!)
            isSaved = false
            listAdapter.notifyDataSetChanged()
        }
        binding.btnMap.setOnClickListener {
            val intent = Intent(this, MyTravelMap::class.java)
            intent.putExtra("nav_title", "行程地圖")
            // Sends the map list built by the most recent observer run, so it reflects the last
            // assignment to `schedule` rather than in-place swaps that have not yet been synced.
            intent.putExtra("list", mapDataList)
            intent.putExtra("showDistanceMatrix", true)
            startActivity(intent)

        }
        binding.editTitle.setOnClickListener {
            //create a dailog
            val builder = AlertDialog.Builder(this)
            val dialogDataBinding = DataBindingUtil.inflate<DialogEditMytravelTitleBinding>(layoutInflater, R.layout.dialog_edit_mytravel_title, null, false)
            builder.setView(dialogDataBinding.root)
            val dailog: AlertDialog = builder.create()
            // The dialog can only be closed through its submit or cancel buttons.
            dailog.setCanceledOnTouchOutside(false)
            dailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            //display data
            dialogDataBinding.editText.setText(travelModel.title)
            dialogDataBinding.submit.setOnClickListener {
                // Only an actual change of text marks the trip unsaved. Submitting the same title
                // updates the view and model but leaves `isSaved` alone.
                if (travelModel.title != dialogDataBinding.editText.text.toString()) {
                    isSaved = false
                }
                binding.title.text = dialogDataBinding.editText.text.toString()
                travelModel.title = dialogDataBinding.editText.text.toString()
                dailog.cancel()
            }
            dialogDataBinding.cancel.setOnClickListener {
                dailog.cancel()
            }

            dailog.show()
        }
        // Runs last, once the adapter and observer are in place.
        updateData()
    }

    //=== functions ===//
    private fun updateData() {
        // A view model kept across a rotation already holds the edited schedule.
        if (viewModel.schedule.value == null)
            // Rows come from the "schedule" extra only on a first start. After recreation the view
            // model's list, including unsaved edits, is kept.
            viewModel.schedule.value = intent.getSerializableExtra("schedule") as ArrayList<MyTravelModel.Schedule>
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored. The request code is the header's day number set
        // in `onBindViewHolder`, and it is handed to `addSchdule` along with the returned
        // "current" rows.
        if (resultCode == RESULT_OK) {
            isSaved = false
            val current = data!!.getSerializableExtra("current") as ArrayList<MyTravelModel.Schedule>
            viewModel.addSchdule(requestCode, current)
            listAdapter.notifyDataSetChanged()
        }
    }

    //=== adapter ===//
    inner class ListAdapter(private val viewModel: MyTravelViewModel, private val startDragListener: OnStartDragListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

        inner class ViewHolder(val binding: MyTravelEditListItemBinding) : RecyclerView.ViewHolder(binding.root)

        inner class HeaderViewHolder(val binding: MyTravelEditListHeaderBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Content rows map to view type 0 and headers to 1. `onCreateViewHolder` treats any type
         * other than 0 as a header.
         */
        override fun getItemViewType(position: Int): Int {
            return when (viewModel.schedule.value!![position].type) {
                MyTravelModel.ItemType.Content -> 0
                MyTravelModel.ItemType.Header -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val binding = DataBindingUtil.inflate<MyTravelEditListItemBinding>(LayoutInflater.from(parent.context), R.layout.my_travel_edit_list_item, parent, false)
                    this.ViewHolder(binding)
                }
                else -> {
                    val binding = DataBindingUtil.inflate<MyTravelEditListHeaderBinding>(LayoutInflater.from(parent.context), R.layout.my_travel_edit_list_header, parent, false)
                    this.HeaderViewHolder(binding)
                }
            }
        }

        /**
         * Requires `schedule` to be non-null whenever the list lays out; `updateData` sets it
         * during `onCreate`.
         */
        override fun getItemCount() = viewModel.schedule.value!!.size

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = viewModel.schedule.value?.get(position)
            if (holder.itemViewType == 0) {
                holder as ViewHolder
                holder.binding.item = item
                //move
                holder.binding.viewModel = viewModel
                // Pressing the move handle starts a drag at once. Returning false leaves the touch
                // event unconsumed.
                holder.binding.move.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        startDragListener.onStartDrag(holder)
                    }
                    return@setOnTouchListener false
                }

            } else {
                holder as HeaderViewHolder
                val title = item!!.name
                // A header with an empty name hides its title block. Only days 1 to 7 get a day
                // icon here; later days get none.
                if (title.isEmpty()) {
                    holder.binding.headerTitleLayout.visibility = View.GONE
                } else {
                    holder.binding.headerTitleLayout.visibility = View.VISIBLE
                    holder.binding.title.text = item.name
                    val icon = holder.binding.icon
                    when (item.day) {
                        1 -> icon.setImageResource(R.drawable.icon_map_travel_day_01)
                        2 -> icon.setImageResource(R.drawable.icon_map_travel_day_02)
                        3 -> icon.setImageResource(R.drawable.icon_map_travel_day_03)
                        4 -> icon.setImageResource(R.drawable.icon_map_travel_day_04)
                        5 -> icon.setImageResource(R.drawable.icon_map_travel_day_05)
                        6 -> icon.setImageResource(R.drawable.icon_map_travel_day_06)
                        7 -> icon.setImageResource(R.drawable.icon_map_travel_day_07)
                        else -> icon.setImageDrawable(null)
                    }

                }

                // The add button appears only on headers after day 1. A header for day 3 starts
                // the picker with request code 3 and a "day" extra of 2.
                if (item.day > 1) holder.binding.button.visibility = View.VISIBLE else holder.binding.button.visibility = View.GONE
                holder.binding.button.setOnClickListener {
                    val intent = Intent(this@MyTravelEditFragment, MyTravelFavoriteFragment::class.java)
                    intent.putExtra("travel_id", travelModel.id)
                    intent.putExtra("day", item.day - 1)
                    startActivityForResult(intent, item.day)
                }
            }

        }

        /**
         * Dropping onto the first or last position is refused, so those two rows cannot be
         * displaced by dragging. In a six-row list, targets 0 and 5 are rejected.
         */
        override fun canItemDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (target.adapterPosition == 0 || target.adapterPosition == viewModel.schedule.value!!.size - 1) {
                return false
            }
            return true
        }

        //swap
        override fun getItemId(position: Int): Long {
            // The id is the element's `hashCode`, so two rows with equal hash codes share an id.
            return viewModel.schedule.value!![position].hashCode().toLong()
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Swaps the entries inside the existing list without assigning a new value, so the
            // observer does not run. `onItemClear` reassigns the list when the drag ends.
            Collections.swap(viewModel.schedule.value!!, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            isSaved = false
        }

        override fun onItemDissmiss(position: Int) {
            // Removal edits the current list in place; reassigning it lets the observer drop the
            // stop from the map data too.
            viewModel.schedule.value!!.removeAt(position)
            viewModel.schedule.value = viewModel.schedule.value
            notifyItemRemoved(position)
            isSaved = false
        }

        /**
         * Only content rows fade while held. Headers keep full opacity.
         */
        override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
            when (viewHolder) {
                is ViewHolder -> viewHolder.binding.root.alpha = 0.7f
            }
        }

        override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
            when (viewHolder) {
                is ViewHolder -> {
                    viewHolder.binding.root.alpha = 1f
                    // Once a dragged content row is released, `syncSchedule` recomputes the list
                    // and the result is assigned back. That assignment also makes the observer
                    // rebuild the map data in the new order.
                    viewModel.schedule.value = viewModel.syncSchedule(viewModel.schedule.value!!)
                }
            }
        }

    }
}
