/*
 * Shows a searchable list of exhibitions. The search bar's text becomes `keyword`, and initList
 * loads ExhibitionModel items for that keyword on a background thread. Back on the UI thread,
 * initList hands the items to a fresh ListAdapter on the RecyclerView. Submitting an accepted
 * query or clearing the field reloads the list, and the first load runs once the view is created.
 * Each row shows a cover image, a title and a date range, and a tap starts an Intent carrying that
 * row's model.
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
import tw.com.nordelia.techmore.android.model.ExhibitionModel
import tw.com.nordelia.techmore.android.util.filterInjectionChar
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class ExhibitionFragment : BaseFragment() {
    /**
     * Replaced by a new instance on every non-empty load and stays null until the first one.
     */
    var adapter: ListAdapter? = null
    /**
     * Search term read by initList; it is the empty string on a fresh fragment and after the field
     * is cleared.
     */
    var keyword = ""


    companion object {
        /**
         * The title is also kept in the arguments bundle under "title", because the system
         * restores arguments when it recreates the fragment.
         */
        fun newInstance(title: String): ExhibitionFragment {
            val fragment = ExhibitionFragment()
            fragment.title = title
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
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
        searchView.findViewById<View>(R.id.search_plate).background = null
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The length limit applies to the filtered text. A query longer than 20 characters
                // after filtering only shows a toast and leaves keyword and the list unchanged.
                if (query.filterInjectionChar().length <= 20) {
                    this@ExhibitionFragment.keyword = query.filterInjectionChar()
                    // Passing false as the second argument writes the filtered text back into the
                    // field without submitting again, so the field shows what was actually
                    // searched.
                    searchView.setQuery(query.filterInjectionChar(), false)
                    searchView.clearFocus()
                    initList()
                    val params: MutableMap<String, String> = HashMap()
                    params["title"] = query.filterInjectionChar()
                    sendFireBaseTracker("關鍵字查詢", params)
                } else {
                    Toast.makeText(requireContext(), R.string.search_minimun_char, Toast.LENGTH_SHORT).show()

                }
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                // Typing alone never reloads. Only emptying the field resets keyword and reloads,
                // and a new search waits for submit.
                if (newText == ""){
                    keyword = newText
                    searchView.clearFocus()
                    initList()
                }
                return false
            }

        })

        // Uses whatever keyword holds now, which is "" for a fresh fragment.
        initList()

        // The divider is added only here. initList replaces only the layout manager and adapter,
        // so reloads do not stack dividers.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params: MutableMap<String, String> = HashMap()
        params["title"] = "列表"
        sendFireBaseTracker("藝文展覽", params)
    }

    fun initList() {
        // The success and timeout paths hide the progress bar themselves. Any other exception goes
        // to handleException instead.
        showProgressBar()
        doAsync (
            exceptionHandler = {
                handleException(it)

            }
        )
        {
            try {
                val model = ExhibitionModel()
                // Runs off the main thread. If the fragment has lost its context, context!! throws
                // and the exceptionHandler receives the exception.
                val result = model.getList(context!!, keyword )
                uiThread {
                    hideProgressBar()
                    // Skips all UI work if the fragment's view was destroyed while the load was
                    // running.
                    if ( view != null ) {
                        // An empty result clears the current list and shows a toast.
                        if (result.size != 0) {
                            // A new adapter is built per load rather than refilling the old one,
                            // so no change notification is needed.
                            adapter = ListAdapter(
                                context!!,
                                result
                            )
                            val mLayoutManager = LinearLayoutManager(activity)
                            mLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerview)
                            recyclerView.layoutManager = mLayoutManager
                            recyclerView.adapter = adapter
                        }
                        else
                        {
                            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = null
                            Toast.makeText(
                                activity,
                                R.string.error_empty_data,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
            catch ( ex: SocketTimeoutException){
                // On a timeout the previous list stays on screen; only the spinner is hidden and a
                // toast is shown.
                uiThread {
                    hideProgressBar()
                    Toast.makeText( context, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * It is an inner class so that row clicks can use the fragment's activity and startActivity.
     */
    inner class ListAdapter(context: Context, var list: List<ExhibitionModel>) :
        RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        /**
         * Set once in init from the constructor's context, so the `!!` in onCreateViewHolder does
         * not fail.
         */
        var mInflater: LayoutInflater?
        fun updateData(viewModels: List<ExhibitionModel>) {
            list = viewModels
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.event_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            // An empty cover URL shows the bundled image directly, without a Picasso request.
            if ( model.images_cover != "" ) {
                Picasso.get().load(model.images_cover)
                    .placeholder(R.drawable.not_found_list)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }

            holder.title.text = model.title
            // The date text is begin and end joined with " ~ ", so "a" and "b" give "a ~ b".
            holder.date.text = model.date_begin + " ~ " + model.date_end

            // The listener is reattached on every bind, so a recycled row opens the model now at
            // its position.
            holder.itemView.setOnClickListener {
                val intent = Intent( activity, ExhibitionContentFragment::class.java )
                intent.putExtra("model", model)
                startActivity( intent)

            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The three child views are looked up once per inflated row, so binding does not search
         * the layout again.
         */
        inner class ViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(
            v
        ) {
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
            internal var date: TextView = v.findViewById(R.id.date)

        }

        init {
            mInflater = LayoutInflater.from(context)
        }
    }

}
