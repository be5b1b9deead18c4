/*
 * Shows a searchable list of events grouped under quarter headers and opens on the current
 * quarter. Submitting or clearing the search box updates keyword and calls initList, which loads
 * EventModel.getList on a background thread and then builds a new ListAdapter on the UI thread.
 * The sticky header decoration is attached only on the first load and reads rows through the
 * adapter field, so it follows whichever list is current. The adapter picks a header or event
 * layout from each row's isHeader flag, and tapping an event row starts an Intent that carries
 * that row's model.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.net.SocketTimeoutException
import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.model.EventModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.widget.HeaderItemDecoration

class EventFragment : BaseFragment() {
    /**
     * Replaced on every successful load; the header decoration reads rows through this field
     * rather than through a captured list.
     */
    var adapter: ListAdapter? = null
    /**
     * Query passed to EventModel.getList; an empty string is used when the search box is cleared.
     */
    var keyword = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.list_layout_search_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {

            findViewById<SearchView>(androidx.appcompat.R.id.search_bar).apply {
                findViewById<View>(R.id.search_plate).apply {
                    background = null
                }
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Only filtered queries of 20 characters or fewer are accepted; a
                        // 25-character query shows a toast and leaves keyword and the list
                        // unchanged.
                        if (query.filterInjectionChar().length <= 20) {
                            keyword = query.filterInjectionChar()
                            // Writes the filtered text back into the box without resubmitting, so
                            // the box shows exactly what was searched.
                            setQuery(keyword, false)
                            clearFocus()
                            initList()

                            sendFireBaseTracker("關鍵字查詢", HashMap<String, String>().apply {
                                put("title", keyword)
                            })
                        } else Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()
                        // Returning false leaves the SearchView's default submit handling in
                        // place.
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Typing does not trigger a search; the list reloads only on submit or
                        // when the text becomes empty, which restores the unfiltered list.
                        if (newText == "") {
                            keyword = newText
                            clearFocus()
                            initList()
                        }
                        return false
                    }
                })
            }
        }

        // Passing true is what attaches the header decoration, so it is added exactly once per
        // view.
        initList(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sendFireBaseTracker("活動年曆", HashMap<String, String>().apply {
            put("title", "列表")
        })
    }

    /**
     * Reloads the list for the current keyword, showing the progress bar until the result or a
     * timeout comes back.
     */
    fun initList(isInit: Boolean = false) {
        showProgressBar()
        // The first lambda receives exceptions thrown by the task; only SocketTimeoutException is
        // caught inside and turned into a toast.
        doAsync({
            handleException(it)
        }, {
            try {
                val model = EventModel()
                // context!! throws if the fragment has been detached, and that exception goes to
                // handleException.
                val list: List<EventModel> = model.getList(context!!, keyword)
                uiThread {
                    hideProgressBar()
                    // The view may be destroyed while loading, so the list is not touched if it is
                    // gone.
                    if (view != null) {
                        if (list.isNotEmpty()) {
                            // Scroll to the header of the current quarter
                            var scrollToPosition = 0
                            // Calendar months are zero-based, hence the +1; in May, 4 + 1 = 5
                            // falls in 4..6 and selects "section2".
                            val titleScroll =
                                when (Calendar.getInstance().get(Calendar.MONTH) + 1) {
                                    in 1..3 -> "section1"
                                    in 4..6 -> "section2"
                                    in 7..9 -> "section3"
                                    else -> "section4"
                                }
                            // Takes the first row with the matching title; if no such row exists
                            // the list stays scrolled to position 0.
                            for (i in list.indices) if (list[i].title == titleScroll) {
                                scrollToPosition = i
                                break
                            }
                            adapter = ListAdapter(context!!, list)
                            requireView()
                                .findViewById<RecyclerView>(R.id.recyclerview).apply {
                                    layoutManager =
                                        LinearLayoutManager(activity).apply {
                                            orientation = RecyclerView.VERTICAL
                                        }

                                    adapter = this@EventFragment.adapter
                                    // Adding the decoration on every reload would stack duplicate
                                    // header drawing, since RecyclerView keeps every added
                                    // decoration.
                                    if (isInit) addItemDecoration(
                                        HeaderItemDecoration(this) { itemPosition ->
                                            this@EventFragment.adapter!!.list[itemPosition].isHeader
                                        }
                                    )
                                    (requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager as LinearLayoutManager)
                                        .scrollToPosition(scrollToPosition)
                                }
                        } else {
                            // Detaching the adapter clears rows from an earlier search, so an
                            // empty result never shows stale events.
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = null
                            Toast.makeText(activity, R.string.error_empty_data, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            } catch (e: SocketTimeoutException) {
                // The timeout path hides the progress bar itself because it bypasses the normal
                // result branch.
                uiThread {
                    hideProgressBar()
                    Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    companion object {
        /**
         * Stores the title both on the fragment and in its arguments under "title".
         */
        fun newInstance(title: String): EventFragment {
            val fragment = EventFragment()
            fragment.title = title
            val arg = Bundle().apply {
                putString("title", title)
            }
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Uses view type 1 for header rows and 0 for event rows, both driven by EventModel.isHeader.
     */
    inner class ListAdapter internal constructor(context: Context, list: List<EventModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var list: List<EventModel> = list
        var mInflater: LayoutInflater? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            // viewType comes from getItemViewType, so it is 1 only for header rows.
            return when (viewType) {
                1 -> {
                    view = mInflater!!.inflate(R.layout.event_list_header_item, parent, false)
                    HeadViewHolder(view)
                }
                else -> {
                    view = mInflater!!.inflate(R.layout.event_list_item, parent, false)
                    ViewHolder(view)
                }
            }
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val model = list[position]
            when (holder.itemViewType) {
                // Maps a section key to a month-range label, e.g. "section2" becomes the April
                // string, a dash, then the June string; any other title returns early and leaves
                // the recycled holder's old text.
                1 -> {
                    (holder as HeadViewHolder).title.text = when (model.title) {
                        "section1" -> "${getString(R.string.tour_jan)}-${getString(R.string.tour_mar)}"
                        "section2" -> "${getString(R.string.tour_apr)}-${getString(R.string.tour_jun)}"
                        "section3" -> "${getString(R.string.tour_jul)}-${getString(R.string.tour_sep)}"
                        "section4" -> "${getString(R.string.tour_oct)}-${getString(R.string.tour_dec)}"
                        else -> return
                    }
                }
                else -> {
                    with(holder as ViewHolder) {
                        // A non-empty cover URL is loaded by Picasso with the placeholder shown
                        // meanwhile; an empty one sets the placeholder directly.
                        if (model.images_cover != "") Picasso.get().load(model.images_cover)
                            .placeholder(R.drawable.not_found_list).into(icon)
                        else icon.setImageResource(R.drawable.not_found_list)

                        title.text = model.title
                        date.text = "${model.date_begin} ~ ${model.date_end}"
                        // Rebound on every bind so the listener captures the model now at this
                        // position, not one from a recycled row.
                        itemView.setOnClickListener {
                            // putExtra with a model object needs EventModel to be Parcelable or
                            // Serializable.
                            startActivity(Intent(activity, EventContentFragment::class.java).apply {
                                putExtra("model", model)
                            })
                        }
                    }
                }
            }

        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Runs at construction, so mInflater is set before onCreateViewHolder dereferences it.
         */
        init {
            mInflater = LayoutInflater.from(context)
        }


        override fun getItemViewType(position: Int): Int {
            // Header rows get type 1 and every other row type 0, matching the branches in
            // onCreateViewHolder and onBindViewHolder.
            return if (list[position].isHeader) 1
            else 0
        }

        inner class HeadViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var title: TextView = v.findViewById(R.id.title)
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
            internal var date: TextView = v.findViewById(R.id.date)

        }

    }
}
