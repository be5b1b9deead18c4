/*
 * Shows a searchable list of activities. The search bar's submit handler cleans and length-checks
 * the query, stores it in keyword, and calls initList. initList runs ActivityModel.getList off the
 * main thread, then on the UI thread either installs a new ListAdapter or clears the list. Because
 * keyword is shared between the query listener and initList, it must be set before each initList
 * call. Tapping a row starts an Intent to ActivityContentFragment carrying that row's model, and
 * tracking events are sent on creation and on each accepted search.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.net.SocketTimeoutException

import kotlinx.android.synthetic.main.list_layout_search_bar.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.ActivityModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * Lists activities, filtered by the keyword entered in the search bar.
 */
class ActivityFragment : BaseFragment() {
    /**
     * Replaced with a new instance by initList on every non-empty result.
     */
    var adapter: ListAdapter? = null
    /**
     * Search term passed to getList; it is empty on the first load and after the query text is
     * cleared.
     */
    var keyword: String = ""

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.list_layout_search_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchView = view.findViewById<SearchView>(R.id.search_bar)
        val searchPlate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.background = null

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // The filtered query must be 20 characters or fewer. For example, 25 characters
                // after filtering shows a toast and leaves keyword and the current list unchanged.
                if (query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    // Writes the filtered text back into the bar without resubmitting it, so the
                    // bar shows what was actually searched.
                    searchView.setQuery(keyword, false)
                    searchView.clearFocus()
                    initList()

                    val params = hashMapOf<String, String>(
                        "title" to keyword
                    )
                    sendFireBaseTracker("關鍵字查詢", params)
                } else {
                    Toast.makeText(
                            requireContext(),
                            R.string.search_minimun_char,
                            Toast.LENGTH_SHORT
                    ).show()
                }
                // Returning false leaves SearchView to run its default submit handling as well.
                return false
            }

            // Only cleared text triggers a reload, so typing alone never queries until the user
            // submits.
            override fun onQueryTextChange(newText: String): Boolean {
                // Reload the full list once the query has been cleared
                if (newText == "") {
                	keyword = newText
                	searchView.clearFocus()
              		initList()
                }

                return false
            }
        })

        // The first load runs with the empty keyword.
        initList()

        // The divider is added once per created view, to the same RecyclerView that initList fills
        // on each load.
        this.view!!.recyclerview.addItemDecoration(
                DividerItemDecoration(
                        activity,
                        DividerItemDecoration.VERTICAL
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val paramsCreate = hashMapOf<String, String>(
            "title" to "列表"
        )
        sendFireBaseTracker("活動盛事", paramsCreate)
    }

    /**
     * Binds ActivityModel rows to event_list_item views. It is inner so it can reach the
     * fragment's activity and startActivity.
     */
    inner class ListAdapter(context: Context, list: List<ActivityModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var list: List<ActivityModel> = list
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        fun updateData(list: List<ActivityModel>) {
            this.list = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.event_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // An empty cover URL skips Picasso and sets the fallback drawable directly; otherwise
            // the same drawable is shown while the image loads.
            if (model.images_cover != "") {
                Picasso.get()
                        .load(model.images_cover)
                        .placeholder(R.drawable.not_found_list)
                        .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }

            holder.title.text = model.title
            // For example, a begin of "A" and an end of "B" give "A ~ B".
            holder.date.text = model.date_begin + " ~ " + model.date_end

            // The listener is set again on every bind, so a recycled row opens the model for its
            // current position.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(activity, ActivityContentFragment::class.java)
                    // Passing the model as an extra requires ActivityModel to be Serializable or
                    // Parcelable; it is stored under the key "model".
                    intent.putExtra("model", model)
                    startActivity(intent)
                }
            })
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
            internal var date: TextView = v.findViewById(R.id.date)
        }

    }
    
    /**
     * The progress bar is shown before the background work starts. The success and timeout
     * branches hide it on the UI thread, while any other exception goes to handleException.
     */
    fun initList() {
        showProgressBar()
        doAsync({ e -> handleException(e) }) {

            try {
                val model = ActivityModel()
                // context!! requires the fragment to still be attached when the background block
                // runs.
                val list = model.getList(context!!, keyword)

                uiThread {
                    hideProgressBar()

                    // Skips UI updates if the view was destroyed while the load was running.
                    if (view != null) {
                        // An empty result clears the previous rows and shows a toast.
                        if (list.size != 0) {
                            // A fresh adapter and layout manager are installed on each load
                            // instead of updating the existing adapter.
                            adapter = ListAdapter(context!!, list)

                            val mLayoutManager = LinearLayoutManager(activity)
                            mLayoutManager.orientation = RecyclerView.VERTICAL

                            view!!.recyclerview.layoutManager = mLayoutManager
                            view!!.recyclerview.adapter = adapter
                        } else {
                            // Removing the adapter empties the list, so no rows from an earlier
                            // search remain.
                            view!!.recyclerview.adapter = null
                            Toast.makeText(activity, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                // UI work has to run on the main thread
                uiThread {
                    hideProgressBar()
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        
        /**
         * Sets the title on the property and also stores it in the arguments bundle under "title".
         */
        fun newInstance(title: String): ActivityFragment {
            val fragment = ActivityFragment()
            fragment.title = title
            //set bundles
            val bundle = Bundle()
            bundle.putString("title", title)
            
            fragment.arguments = bundle
            return fragment
        }
    }
}
