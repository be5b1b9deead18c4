/*
 * Shows a searchable list of recommended tours on an activity screen. Each search, or each time
 * the box is cleared, builds a request from the current keyword, the language string and the day
 * count in the launching intent, and sends it to MyTravelViewModel. The view model's recommend
 * LiveData is the only store of the list: the observer and onResume just call
 * notifyDataSetChanged, and the inner adapter reads the current value on every count and bind.
 * Tapping a row opens RecommendTourContentFragment with that row's item as the model extra.
 */
package tw.com.nordelia.techmore.android.fragment.hot

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class RecommendTourFragment: BaseActivity() {

    private lateinit var binding: MyTravelRecommendFragmentBinding

    private lateinit var viewModel: MyTravelViewModel

    /**
     * Filtered search text sent with every request; it starts empty, so the first load in onCreate
     * has no keyword.
     */
    private var keyword: String = ""

    private var day: Int = 1

    private var dialog: AlertDialog? = null

    override fun onResume() {
        super.onResume()
        // Rebinds every row from the current recommend list when the screen returns; listAdapter
        // is already set because onCreate runs before onResume.
        listAdapter.notifyDataSetChanged()
    }

    private lateinit var listAdapter: ListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_recommend_fragment)
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The factory passes in the application and three repositories; the provider is scoped to
        // this activity, so the same view model and its data come back after a configuration
        // change.
        viewModel = ViewModelProvider(this, MyTravelViewModelFactory(application, MyTravelRepository(), FavoriteRepository(), ImageRepository()))
            .get(MyTravelViewModel::class.java)

        listAdapter = ListAdapter(viewModel)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerview.layoutManager = layoutManager
        binding.recyclerview.adapter = listAdapter
        binding.recyclerview.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Each list the view model emits redraws the whole list, because the adapter keeps no copy
        // of its own.
        viewModel.recommend.observe(this, Observer {
            listAdapter.notifyDataSetChanged()
        })

        val searchView = findViewById<SearchView>(R.id.search_bar)
        searchView.findViewById<View>(R.id.search_plate).background = null
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // 如果字數大於20就不進行搜尋
                if (query.filterInjectionChar().length > 20) {
                    Toast.makeText(this@RecommendTourFragment, R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                } else {
                    // The keyword is set from the filtered text, the same value the length check
                    // above measured, not from the raw query.
                    keyword = query.filterInjectionChar()
                    // Puts the filtered text back into the box; passing false stops this from
                    // firing onQueryTextSubmit again.
                    searchView.setQuery(keyword, false)
                    searchView.clearFocus()
                    updateData()

                    val params = HashMap<String, String>()
                    params["title"] = keyword
                    sendFireBaseTracker("關鍵字查詢", params)
                }

                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only an emptied box reloads: clearing the text drops the keyword and fetches the
                // list again, while partial typing waits for submit.
                if (newText == "") {
                    keyword = newText
                    searchView.clearFocus()
                    updateData()

                }
                return false
            }
        })

        updateData()
    }

    fun updateData() {
        val param = MyTravelModel.Recommend.Param()
        param.lang = getString(R.string.language)
        param.keyword = keyword
        // The day count comes from the launching intent: 1 or 2 from RecommendTourMenu, or 0 when
        // the extra is missing.
        param.day = intent.getIntExtra("day", 0)

        viewModel.getRecommendTour(param)
    }

    inner class ListAdapter(private val viewModel: MyTravelViewModel)
        : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<MyTravelRecommendItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.my_travel_recommend_item,
                parent,
                false)

            return ViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // Zero rows until the view model has posted a list.
            return viewModel.recommend.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Read from the live value at bind time, so each row shows the list as it stands at
            // that moment.
            val item: MyTravelModel.Recommend? = viewModel.recommend.value?.get(position)
            holder.binding.item = item
            holder.binding.viewModel = viewModel

            holder.itemView.setOnClickListener {
                val intent = Intent(this@RecommendTourFragment, RecommendTourContentFragment::class.java)
                // The item captured at bind time, which is null if no list was present then, is
                // passed to the detail screen as the Serializable extra model.
                intent.putExtra("model", item as Serializable?)
                startActivity(intent)
            }
        }

        inner class ViewHolder(val binding: MyTravelRecommendItemBinding)
            : RecyclerView.ViewHolder(binding.root)
    }
}
