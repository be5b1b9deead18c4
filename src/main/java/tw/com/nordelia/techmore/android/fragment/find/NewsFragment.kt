/*
 * Lists news items in a RecyclerView under a search bar and opens an item in NewsContentFragment
 * when it is tapped. The keyword field is the state shared between the search listener and
 * initList: submitting a query or clearing the text updates it, and then initList reloads.
 * initList fetches through NewsModel.getList on a background thread, then returns to the UI thread
 * to either install a fresh ListAdapter or clear the list and show a toast. Each row passes its
 * whole NewsModel to the detail screen as an intent extra.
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

import kotlinx.android.synthetic.main.list_layout_search_bar.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.NewsModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class NewsFragment : BaseFragment() {
    var keyword = ""
    var adapter: ListAdapter? = null

    companion object {

        /**
         * The title is set both on the field and in the arguments bundle, so it is on this
         * instance and in the arguments a recreated fragment receives.
         */
        fun newInstance(title: String): NewsFragment {
            val fragment = NewsFragment()
            fragment.title = title
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_layout_search_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchBar = view.findViewById<SearchView>(R.id.search_bar)
        // Clearing the plate background removes the default background drawn behind the query
        // field.
        val plate = searchBar.findViewById<View>(R.id.search_plate)
        plate.background = null
        searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                // The query is filtered first and accepted only if the result is at most 20
                // characters, so a 25-character query shows a toast and leaves the keyword and the
                // list as they were.
                if (s.filterInjectionChar().length <= 20) {
                    keyword = s.filterInjectionChar()
                    // Passing false writes the filtered text back into the box without submitting
                    // it again.
                    searchBar.setQuery(keyword, false)
                    searchBar.clearFocus()
                    initList()

                    //send firebase tracker
                    val map = hashMapOf(
                            "title" to keyword
                    )
                    sendFireBaseTracker("關鍵字查詢", map)

                } else {
                    Toast.makeText(
                            requireContext(),
                            R.string.search_minimun_char, Toast.LENGTH_SHORT
                    )
                            .show()
                }
                // Returning false lets the SearchView also perform its default action.
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Only an emptied box triggers a reload here, resetting the keyword so the full
                // list comes back, while other typing waits for a submit.
                if (s == "") {
                    keyword = s
                    searchBar.clearFocus()
                    initList()

                }
                return false
            }

        })

        // The first load runs while the keyword is still empty.
        initList()


        // The divider is added once per created view, because initList only swaps the adapter and
        // layout manager.
        recyclerview.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //send tracker
        val map = hashMapOf(
            "title" to "列表"
        )
        sendFireBaseTracker("新聞", map)


    }

    fun initList() {
        showProgressBar()
        // The first lambda receives exceptions thrown out of the task, while only
        // SocketTimeoutException is caught inside and turned into a timeout toast.
        doAsync(
                { e ->
                    handleException(e)
                },
                {
                    try {
                        val model = NewsModel()
                        // getList fetches with the current keyword off the main thread.
                        val arrayList = model.getList(context!!, keyword)

                        uiThread {
                            hideProgressBar()
                            // The fragment's view may already be destroyed when the result
                            // arrives, and the synthetic recyclerview lookup needs it, so the
                            // result is dropped.
                            if (view == null) {
                                return@uiThread
                            }

                            // An empty result shows a toast and clears the previous list.
                            if (arrayList.size != 0) {
                                // Each load builds a new adapter and layout manager rather than
                                // updating the old ones.
                                adapter = ListAdapter(context!!, arrayList)
                                val mLayoutManager = LinearLayoutManager(activity)
                                mLayoutManager.orientation = RecyclerView.VERTICAL
                                recyclerview.layoutManager = mLayoutManager
                                recyclerview.adapter = adapter
                            } else {
                                recyclerview.adapter = null
                                Toast.makeText(activity, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: SocketTimeoutException) {
                        uiThread {
                            hideProgressBar()
                            Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
        )
    }

    /**
     * Declared inner so that row clicks can use the fragment's activity and startActivity.
     */
    inner class ListAdapter(context: Context, var list: List<NewsModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        fun updateData(list: List<NewsModel>) {
            this.list = list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(mInflater!!.inflate(R.layout.news_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]

            // Items with an empty cover URL get the placeholder directly, and otherwise Picasso
            // shows the placeholder until the cover loads.
            if (model.images_cover != "") {
                Picasso.get()
                    .load(model.images_cover)
                    .placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title
            holder.date.text = model.date_posted
            holder.itemView.setOnClickListener {
                // The model goes under the "model" key, which NewsContentFragment reads back with
                // getSerializableExtra, so NewsModel has to stay Serializable.
                val intent = Intent(activity, NewsContentFragment::class.java)
                intent.putExtra("model", model)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }


        /**
         * Each holder looks up its views once, and every bind reuses them.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon = v.findViewById<ImageView>(R.id.img)
            internal var title = v.findViewById<TextView>(R.id.title)
            internal var date = v.findViewById<TextView>(R.id.date)

        }
    }
}
