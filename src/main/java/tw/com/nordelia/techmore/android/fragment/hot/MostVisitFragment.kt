/*
 * Shows a list of most-visited entries, loading them off the main thread and filling a
 * RecyclerView when they arrive. Once the view exists, initList shows a progress bar and fetches
 * the list through MostVisitModel in the background. Back on the UI thread it hides the bar and
 * either attaches a ListAdapter or shows an empty-data toast. A socket timeout also hides the bar
 * but shows a timeout toast instead, while other exceptions go to handleException. ListAdapter
 * binds each entry's image and title, and a tap opens a new screen with that entry's url and
 * title.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import java.net.SocketTimeoutException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.model.MostVisitModel

class MostVisitFragment : BaseFragment() {

    var keyword = ""
    var page = 1
    private lateinit var adapter: ListAdapter

    companion object {
        /**
         * The title is set on the fragment and also kept in the arguments bundle under "title",
         * since arguments are restored when the system recreates the fragment.
         */
        fun newInstance(title: String): MostVisitFragment {
            val fragment = MostVisitFragment()
            fragment.title = title
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after inflation, because the results are written into the
        // RecyclerView found in this view.
        initList()
    }

    fun initList() {
        showProgressBar()

        doAsync (exceptionHandler = { e ->
            handleException(e)
        }){
            try {

                //取得資料
                val model = MostVisitModel()
                // Runs on the background thread and needs the fragment to still be attached; a
                // null context throws here and reaches the exception handler, not the timeout
                // branch.
                val list = model.getList(context!!)

                uiThread {
                    hideProgressBar()
                    // Here it is the fragment; if its view was destroyed while loading, the list
                    // is discarded without touching the UI.
                    if (it.view != null) {
                        // With an empty list no adapter is attached, so the recycler stays blank
                        // and only the toast appears.
                        if (list.size != 0) {

                            //顯示在畫面上
                            adapter = ListAdapter(context!!, list)
                            val manager : RecyclerView.LayoutManager = LinearLayoutManager(activity)
                            view!!.findViewById<RecyclerView>(R.id.recyclerview).apply{
                                layoutManager = manager
                            }
                            view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter  = adapter

                        } else {

                            //無資料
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
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    inner class ListAdapter(context: Context, var list: MutableList<MostVisitModel>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
        var mInflater: LayoutInflater? = null

        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.visit_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            // An empty image string falls back to a fixed drawable; any other value is loaded by
            // Picasso, which shows a placeholder until the load finishes.
            if (item.image != "") {
                Picasso.get()
                    .load(item.image)
                    .placeholder(R.drawable.not_found_content)
                    .into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }

            holder.title.text = item.title

            // The listener is replaced on every bind, so a recycled row opens the entry now at its
            // position rather than the one it showed before.
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, WebContentFragment::class.java)
                intent.putExtra("url", item.url)
                intent.putExtra("title", item.title)
                startActivity(intent)
            }
        }

        override fun getItemCount() = list.size

        /**
         * Looks up the icon and title views once per inflated row so later binds reuse them.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
        }
    }

}
