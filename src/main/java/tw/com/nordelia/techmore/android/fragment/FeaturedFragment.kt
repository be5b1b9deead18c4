/*
 * Shows a searchable two-column grid of featured items, fetched page by page from
 * FeaturedModel.getList on a background thread. Submitting a search or clearing the query resets
 * keyword and calls initList, which loads page 1 and builds a new adapter. Scrolling to the end
 * triggers onLoadMore, which fetches the next page with the same keyword and appends it to that
 * adapter. keyword and page are shared by both paths, so initList must have set the adapter before
 * any appended page arrives. Tapping a row starts an Intent carrying the item's sn and title.
 */
package tw.com.nordelia.techmore.android.fragment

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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.net.SocketTimeoutException
import java.util.HashMap

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeaturedContentFragment
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.widget.EndlessRecyclerOnScrollListener

class FeaturedFragment : BaseFragment() {

    /**
     * Replaced by initList on each non-empty first page; onLoadMore only appends to it.
     */
    private lateinit var adapter: ListAdapter

    /**
     * Search term sent with every page request; empty when no search is active.
     */
    var keyword = ""
    /**
     * Last page requested: initList resets it to 1 and onLoadMore pre-increments it, so the first
     * scroll load asks for page 2.
     */
    var page = 1

    companion object {
        /**
         * The title is stored both on the fragment and in the arguments Bundle under "title".
         */
        fun newInstance(title: String): FeaturedFragment {
            return FeaturedFragment().apply {
                this.title = title
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchView: SearchView = view.findViewById(androidx.appcompat.R.id.search_bar)
        requireView().findViewById<TextView>(R.id.nav_title).text = getString(R.string.nav_05)
        // Remove the underline of SearchView
        searchView.findViewById<View>(R.id.search_plate).background = null

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The length is checked after filterInjectionChar, and that filtered text is what
                // becomes the keyword, is tracked and is written back into the box.
                if (query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    // Passing false puts the text back without submitting it again, so this
                    // listener is not re-entered.
                    searchView.setQuery(keyword, false)
                    searchView.clearFocus()
                    initList()
                    val map = HashMap<String, String>()
                    map["title"] = keyword
                    sendFireBaseTracker("關鍵字查詢", map)
                } else {
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                }
                // Returning false lets SearchView carry on with its own default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only an emptied box reloads; other typing waits for submit. Clearing therefore
                // restores the unfiltered list from page 1.
                if (newText == "") {
                    keyword = newText
                    searchView.clearFocus()
                    initList()
                }
                return false
            }
        })

        initList()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                showProgressBar()
                // Exceptions thrown in the background block are passed to handleException.
                doAsync({ handleException(it) }, {
                    val model = FeaturedModel()
                    // The pre-increment means successive scroll loads request pages 2, 3 and so on
                    // with the current keyword.
                    val list = model.getList(requireContext(), ++page, keyword)
                    uiThread {
                        hideProgressBar()
                        // Adds the page to the existing rows instead of replacing them.
                        adapter.updateData(list)
                    }
                })
            }
        })
    }

    fun initList() {
        // A new list always starts from the first page
        page = 1
        showProgressBar()
        doAsync({ handleException(it) }, {
            try {
                val model = FeaturedModel()
                val list = model.getList(requireContext(), page, keyword)
                uiThread {
                    hideProgressBar()
                    // The fetch can finish after the fragment's view is destroyed; view is null
                    // then, and the result is dropped.
                    if (view != null) {
                        // An empty result clears the previous rows and shows a message.
                        if (list.size != 0) {
                            adapter = ListAdapter(requireContext(), list)
                            // Two items per row.
                            val gridLayoutManager = GridLayoutManager(activity, 2)
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = gridLayoutManager
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
                        } else {
                            // Detaching the adapter empties the grid so rows from an earlier
                            // search do not stay visible.
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = null
                            Toast.makeText(activity, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                uiThread {
                    hideProgressBar()
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.featured_fragment, container, false)
    }

    /**
     * Holds the rows for one search; each append replaces list with a longer one.
     */
    inner class ListAdapter(context: Context, var list: List<FeaturedModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var title: TextView
            internal var date: TextView

            init {
                icon = v.findViewById<View>(R.id.img) as ImageView
                title = v.findViewById<View>(R.id.title) as TextView
                date = v.findViewById<View>(R.id.date) as TextView
            }
        }

        fun updateData(list: List<FeaturedModel>) {
            // this@ListAdapter is required because the parameter shadows the property. Because
            // list is a read-only List held in a var, += builds a new list with the old rows
            // followed by the new ones, so 10 existing rows plus 10 fetched rows give 20.
            this@ListAdapter.list += list
            // Refreshes every row rather than just the inserted range.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.featured_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // An empty image string skips Picasso and shows the placeholder drawable directly.
            if (model.image != "") {
                Picasso.get()
                        .load(model.image)
                        .placeholder(R.drawable.not_found_list)
                        .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.subject
            holder.date.text = model.title
            // The listener is set on every bind, so a recycled holder opens the item it currently
            // shows.
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, FeaturedContentFragment::class.java)
                intent.putExtra("id", model.sn)
                intent.putExtra("nav_title", model.title)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    /**
     * Sends one tracker event per fragment creation, separate from the per-search events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val map = HashMap<String, String>()
        map["title"] = "列表"
        sendFireBaseTracker("台北畫刊", map)
    }

}
