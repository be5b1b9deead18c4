/*
 * Shows the user's saved travels in a list and lets them add, delete and open them. onCreate
 * builds a MyTravelViewModel from the application and three repositories, then observes its travel
 * data. Each change updates the item count and redraws the RecyclerView, whose adapter reads the
 * view model's current value directly. updateData asks the view model to reload travels for the
 * current language, both at creation and on every resume. Tapping an item opens one of two
 * screens, depending on whether the travel already has schedules.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.databinding.DialogAddMytravelBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelFragmentBinding
import tw.com.nordelia.techmore.android.databinding.MyTravelListItemBinding
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelRepository
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModel
import tw.com.nordelia.techmore.android.fragment.other.my_travel.model.MyTravelViewModelFactory
import tw.com.nordelia.techmore.android.model.Repository.FavoriteRepository
import tw.com.nordelia.techmore.android.model.Repository.ImageRepository

class MyTravelFragment : BaseActivity() {
  private lateinit var binding: MyTravelFragmentBinding
  private lateinit var viewModel: MyTravelViewModel
  private lateinit var listAdapter: ListAdapter
  private lateinit var dialog: AlertDialog
  private var keyword = ""
  /**
   * Day count picked in the add dialog, from 1 to 7; set back to 1 each time the dialog opens.
   */
  private var day = 1

  override fun onResume() {
    super.onResume()
    // Reloads whenever the screen comes back to the foreground, so travels changed by screens
    // started from here show up.
    updateData()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DataBindingUtil.setContentView(this, R.layout.my_travel_fragment)
    binding.lifecycleOwner = this

    setSupportActionBar(binding.toolbar)
    supportActionBar?.setHomeButtonEnabled(true)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val app = application
    val repository = MyTravelRepository()
    val favRepository = FavoriteRepository()
    val imageRepository = ImageRepository()
    val factory = MyTravelViewModelFactory(app, repository, favRepository, imageRepository)
    viewModel = ViewModelProvider(this, factory).get(MyTravelViewModel::class.java)

    listAdapter = ListAdapter(viewModel)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = RecyclerView.VERTICAL
    binding.recyclerview.layoutManager = layoutManager
    binding.recyclerview.adapter = listAdapter

    // The adapter keeps no copy of the list, so the whole list is redrawn; a null list counts as 0
    // items.
    viewModel.travel.observe(this, Observer { list ->
      binding.dataCount = list?.size ?: 0
      listAdapter.notifyDataSetChanged()
    })

    binding.btnAdd.setOnClickListener { createdDialog() }
    binding.addTravel.setOnClickListener {
      val intent = Intent(this, MyTravelRecommendTours::class.java)
      startActivity(intent)
    }

    // Read once at creation; unlike the travel list, it is not refreshed on resume.
    binding.favoriteCount = viewModel.getFavoriteCount(getString(R.string.language))

    updateData()
  }

  private fun createdDialog() {
    val builder = AlertDialog.Builder(this)
    val dataBinding: DialogAddMytravelBinding =
        DataBindingUtil.inflate(layoutInflater, R.layout.dialog_add_mytravel, null, false)
    builder.setView(dataBinding.root)

    dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

    dataBinding.dayPicker.setOnCheckedChangeListener { group, checkedId ->
      day = when (group.checkedRadioButtonId) {
        R.id.day1 -> 1
        R.id.day2 -> 2
        R.id.day3 -> 3
        R.id.day4 -> 4
        R.id.day5 -> 5
        R.id.day6 -> 6
        else -> 7
      }
    }
    // Checked after the listener is attached, so day follows the pre-selected button.
    dataBinding.day1.isChecked = true
    dataBinding.submit.setOnClickListener {
      // The string template turns the editable text into a String, so empty input gives "". The
      // day passed is whatever the radio group last set.
      viewModel.createTravel(getString(R.string.language), "${dataBinding.editText.text}", day)
      dialog.cancel()
      updateData()
    }
    dialog.show()
  }

  /**
   * The result is not returned here: it arrives through the travel observer registered in
   * onCreate.
   */
  fun updateData() {
    val language = getString(R.string.language)
    viewModel.getTravels(language)
  }

  inner class ListAdapter(val viewModel: MyTravelViewModel) :
      RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
      // Before the first load finishes the value is null, so the list shows no rows.
      return viewModel.travel.value?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
      return viewModel.travel.value!![position].hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val layoutInflater = LayoutInflater.from(parent.context)
      val binding: MyTravelListItemBinding =
          DataBindingUtil.inflate(layoutInflater, R.layout.my_travel_list_item, parent, false)
      return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      // The click handlers below capture this model, so they act on the travel as it was when the
      // row was bound.
      val model = viewModel.travel.value?.get(position)
      holder.binding.item = model
      holder.binding.viewModel = viewModel

      holder.binding.delete.setOnClickListener {
        val builder = AlertDialog.Builder(this@MyTravelFragment)
        builder.setTitle(getString(R.string.travel_del_msg))
        builder.setPositiveButton(R.string.ok) { _, _ ->
          viewModel.deleteTravel(model!!.id)
          updateData()
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.create().show()
      }

      holder.itemView.setOnClickListener {
        // A travel with no schedules opens the edit screen with a generated skeleton. Otherwise
        // the content screen opens and receives only the travel id.
        if (viewModel.getSchduleCount(model!!.id) == 0) {
          val intent = Intent(this@MyTravelFragment, MyTravelEditFragment::class.java)
          val list: ArrayList<MyTravelModel.Schedule> = arrayListOf()

          // One named header per day. For example, with model.day = 3 this adds headers for days
          // 1, 2 and 3.
          for (d in 1..model.day) {
            list.add(MyTravelModel.Schedule().apply {
              type = MyTravelModel.ItemType.Header
              name = getString(R.string.travel_days_header, d)
              day = d
            })
          }

          // One more header is added after the last day, numbered model.day + 1 and with no name.
          // In the 3-day example it has day 4, so the list holds 4 entries.
          list.add(MyTravelModel.Schedule().apply {
            type = MyTravelModel.ItemType.Header
            day = model.day + 1
          })

          // The receiving screen reads these extras under the keys "schedule" and "model".
          intent.putExtra("schedule", list)
          intent.putExtra("model", model)
          startActivity(intent)
        } else {
          val intent = Intent(this@MyTravelFragment, MyTravelContentFragment::class.java)
          intent.putExtra("id", model.id)
          startActivity(intent)
        }
      }
    }

    inner class ViewHolder(val binding: MyTravelListItemBinding) :
        RecyclerView.ViewHolder(binding.root)
  }
}
