/*
 * Shows a searchable list of featured articles in a RecyclerView and opens a detail screen when a
 * row is tapped. The search listener writes the shared keyword field and then calls initList.
 * initList loads articles from FeaturedModel on a background thread and installs a fresh
 * ListAdapter on the UI thread. Clearing the search box resets the keyword and reloads the list.
 */
package tw.com.nordelia.techmore.android.fragment.hot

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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.model.FeaturedModel.Article
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class FeatureForeignFragment: BaseFragment() {
    
    companion object {

        /**
         * The title goes both into the field and into the arguments bundle, because the arguments
         * are kept when the system recreates the fragment and the field is not.
         */
        fun newInstance(title: String) : FeatureForeignFragment {
            val fragment = FeatureForeignFragment()
            fragment.title = title
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Replaced with a new instance on every successful load, so it only ever holds the latest
     * result list.
     */
    var adapter: ListAdapter? = null
    /**
     * Read by initList on each load and written only by the search listener.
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

        val searchView: SearchView = view.findViewById(R.id.search_bar)
        // Clearing the plate background removes the default underline drawn under the query text.
        val plate = searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        plate.background = null
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(newText: String): Boolean {
                // Only a fully cleared box triggers a reload, with the keyword reset. Ordinary
                // typing waits for submit.
                if (newText == "") {
                    keyword = newText
                    searchView.clearFocus()
                    initList()
                }
                // Returning false leaves SearchView to handle the event in its default way.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Queries longer than 20 characters are rejected
                if (query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    // Writing the filtered keyword back into the box keeps the visible text in
                    // line with what was actually searched.
                    searchView.setQuery(keyword, false)
                    searchView.clearFocus()
                    initList()
                    sendFireBaseTracker("關鍵字查詢", hashMapOf("title" to keyword))
                } else {
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                }

                return false
            }
        })
        // Runs the first load with an empty keyword. The divider added below is attached before
        // the asynchronous result arrives.
        initList()

        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sendFireBaseTracker("台北畫刊", hashMapOf("title" to "列表"))
    }

    fun initList() {
        // The progress bar is hidden again in both UI-thread branches below. Exceptions other than
        // timeouts go to handleException instead.
        showProgressBar()

        doAsync({
            handleException(it)
        }) {
            try {
                val model = FeaturedModel()
                // This call runs on the background thread. The keyword is read at this moment, so
                // a later search starts its own separate load.
                val list = model.getList(context!!, keyword)

                uiThread {
                    hideProgressBar()
                    // The view can be destroyed while loading, and then the result is dropped.
                    if (view != null) {
                        // An empty result clears the adapter already shown and raises a toast.
                        if (list.size != 0) {
                            adapter = ListAdapter(context!!, list)

                            // A new layout manager is built on every load along with the new
                            // adapter, and both replace the previous ones.
                            val linearLayoutManager = LinearLayoutManager(activity)
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = null
                            Toast.makeText(
                                activity,
                                R.string.error_empty_data,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                uiThread {
                    hideProgressBar()
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    inner class ListAdapter(context: Context, var list: List<Article>) :
        RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        inner class ViewHolder (v:View): RecyclerView.ViewHolder(v) {
            internal var icon: ImageView = v.findViewById<View>(R.id.img) as ImageView
            internal var title: TextView = v.findViewById<View>(R.id.title) as TextView
            internal var date: TextView = v.findViewById<View>(R.id.date) as TextView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = mInflater!!.inflate(R.layout.featured_detail_list_item, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item: Article = list[position]

            // An empty image string skips Picasso and shows the fallback drawable directly.
            // Otherwise the same drawable is only a placeholder until the image loads.
            if (item.image != "") {
                Picasso.get()
                    .load(item.image)
                    .placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = item.title
            holder.date.text = item.date

            // The listener is reset on each bind, so a recycled holder opens the article currently
            // shown in it rather than an earlier one.
            holder.itemView.setOnClickListener {
                val i = Intent(activity, FeaturedDetailFragment::class.java)
                // The detail screen receives the article id and uses the article title as its
                // navigation title.
                i.putExtra("id", item.id)
                i.putExtra("nav_title", item.title)
                startActivity(i)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }
}
