/*
 * Shows a searchable list of tours. The search bar sets a keyword, initList fetches matching
 * TourModel items off the main thread, and ListAdapter binds them into the RecyclerView. The
 * keyword field is the state shared between the search listener and initList, and each load reads
 * its current value. Tapping a row opens TourContentFragment as an activity, with the chosen model
 * passed as an extra.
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

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.TourModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class TourFragment : BaseFragment() {
    /**
     * Current search term, sent to TourModel.getList on each load. It starts empty and changes
     * only when a query is submitted or the search box is cleared.
     */
    var keyword: String = ""
    /**
     * Rebuilt on each non-empty load. When a load returns nothing, the RecyclerView is cleared but
     * this field keeps its last value.
     */
    var adapter: ListAdapter? = null

    companion object {
        /**
         * Sets the title on the fragment and also stores it under "title" in the arguments bundle.
         */
        fun newInstance(title: String): TourFragment {
            return TourFragment().also { f: TourFragment ->
                f.title = title
                val args = Bundle()
                args.putString("title", title)
                f.arguments = args
            }
        }
    }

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
        // INPUT 底線存在時刪除
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        searchPlate.background = null
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            // Only an emptied box triggers a reload: clearing the text resets keyword to empty and
            // fetches again. Typing any other text does nothing until it is submitted. Returning
            // false leaves the SearchView's default handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText == "") {
                    keyword = newText
                    searchView.clearFocus()
                    initList()
                }
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // The filtered query must be 20 characters or fewer. A 25-character query only
                // shows a toast and leaves both keyword and the list unchanged. An accepted query
                // is written back into the box without resubmitting, so the box shows the text
                // that was actually searched.
                if (query.filterInjectionChar().length <= 20) {
                    keyword = query.filterInjectionChar()
                    searchView.setQuery(keyword, false)
                    searchView.clearFocus()
                    initList()
                    sendFireBaseTracker("關鍵字查詢", hashMapOf("title" to keyword))
                } else {
                    Toast.makeText(
                        requireContext(),
                        R.string.search_minimun_char,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return false
            }
        })

        // The first load uses the current keyword. The divider is added right away, before the
        // async result arrives, to the same RecyclerView that initList fills later.
        initList()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs one tracker event each time the fragment is created.
        sendFireBaseTracker("行程", hashMapOf("title" to "列表"))
    }

    /**
     * Shows the progress bar, then fetches on a background thread with doAsync. Exceptions other
     * than SocketTimeoutException reach handleException through doAsync's exception handler. A
     * timeout hides the progress bar and shows a toast instead. Results are applied on the UI
     * thread.
     */
    fun initList() {
        showProgressBar()
        doAsync (
            {
                handleException(it)
            }
        ) {
            try {
                val model = TourModel()
                val toursList = model.getList(context!!, keyword)
                uiThread {
                    hideProgressBar()
                    // The fragment's view may be gone by the time the fetch ends, so the list is
                    // changed only while the view still exists.
                    if (view != null) {
                        // An empty result clears the old list and shows a toast.
                        if (toursList.size != 0) {
                            // Each successful load builds a new adapter and layout manager,
                            // replacing the earlier ones.
                            adapter = ListAdapter(context!!, toursList)
                            val layoutManager = LinearLayoutManager(activity)
                            layoutManager.orientation = LinearLayoutManager.VERTICAL
                            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
                            recyclerView.layoutManager = layoutManager
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =adapter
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
                // The progress bar is hidden here too, because the success branch never ran.
                uiThread {
                    hideProgressBar()
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * An inner class, so row clicks can use the fragment's activity and startActivity. Rows are
     * read from list by position, and the adapter itself never modifies list.
     */
    inner class ListAdapter(context: Context, var list: List<TourModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.tour_list_item, parent, false)
            return this.ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // An empty cover URL skips Picasso and shows the placeholder image directly. Otherwise
            // the placeholder shows until Picasso finishes loading the cover.
            if (model.images_cover != "") {
                Picasso.get().load(model.images_cover)
                    .placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = model.title
            holder.date.text = model.date_posted

            //連結到Content
            holder.itemView.setOnClickListener {
                // TourContentFragment is launched as an activity through an explicit Intent, and
                // the bound model is passed whole under "model".
                val intent = Intent(activity, TourContentFragment::class.java)
                intent.putExtra("model", model)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Looks up the three row views once per holder, so binding does not search the layout
         * again.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView
            internal var title: TextView
            internal var date: TextView

            init {
                icon = v.findViewById<ImageView>(R.id.img)
                title = v.findViewById<TextView>(R.id.title)
                date = v.findViewById<TextView>(R.id.date)
            }
        }
    }
}
