/*
 * Shows one featured item, chosen by an integer id from the launching intent. onCreate hides the
 * main layout and calls getData, which fetches the detail through FeaturedModel on a background
 * thread. Back on the UI thread, getData reveals the layout and hands the detail to initView.
 * initView fills the cover image and texts, binds the item's articles to the inner ListAdapter,
 * makes the cover open a web page in WebContentFragment, and sends a tracking event. Each list row
 * opens FeaturedDetailFragment with that article's id and title, so the two screens chain
 * together.
 */
package tw.com.nordelia.techmore.android.fragment.hot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.model.FeaturedModel
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class FeaturedContentFragment : BaseActivity() {

    /**
     * Item id from the "id" extra; it stays 0 when the extra is missing, and getData passes it to
     * FeaturedModel.getDetail.
     */
    var id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getIntExtra("id", 0)
        setActivityContentView(R.layout.featured_content)
        initToolBar(R.layout.toolbar_style_default, null, intent.getStringExtra("nav_title") ?: "")
        val mainLayout = findViewById<LinearLayout>(R.id.main_layout)
        // Kept hidden until the fetched detail is bound, so the user sees only the progress bar
        // and not empty views.
        mainLayout.visibility = View.GONE

        // The fetch is asynchronous and its UI callback cannot run before onCreate returns, so the
        // divider below is attached before initView sets the adapter.
        getData()
        findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    private fun getData() {
        showProgressBar()
        // getDetail runs off the main thread, so views are touched only inside uiThread; that is
        // why hiding the progress bar and binding happen there.
        doAsync {
            val detail = FeaturedModel().getDetail(this@FeaturedContentFragment, id)
            uiThread {
                hideProgressBar()
                val mainLayout = findViewById<LinearLayout>(R.id.main_layout)
                mainLayout.visibility = View.VISIBLE
                initView(detail)
            }
        }
    }

    internal fun initView(feature: FeaturedModel.Detail) {
        val img = findViewById<ImageView>(R.id.img)
        val date = findViewById<TextView>(R.id.date)
        val title = findViewById<TextView>(R.id.title)
        val subject = findViewById<TextView>(R.id.subject)

        Picasso.get().load(feature.image).into(img)
        date.text = feature.title
        title.text = feature.subject
        subject.text = feature.summary

        //setup adapter
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = linearLayoutManager
        // The adapter keeps the list given here, so showing a different detail needs a new
        // adapter.
        val listAdapter = ListAdapter(this, feature.articles)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter

        findViewById<LinearLayout>(R.id.cover_layout).setOnClickListener {
            val webIntent = Intent(this@FeaturedContentFragment, WebContentFragment::class.java)
            webIntent.putExtra("title", feature.title)
            // The page address is built from the language string resource and the item's sn, so it
            // follows the app's current locale.
            webIntent.putExtra("url",
                "https://www.travel.taipei/${getString(R.string.language)}/pictorial/detail/${feature.sn}?print=1")
            startActivity(webIntent)
        }

        // The event parameters carry only the item title.
        val map: HashMap<String, Any?> = HashMap()
        map["title"] = feature.title
        sendFireBaseTracker("台北畫刊", map)
    }

    /**
     * Binds each article to a featured_detail_list_item row. It is an inner class so that row
     * clicks can start activities from the enclosing screen.
     */
    inner class ListAdapter(context: Context, list: List<FeaturedModel.Article>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

        var list: List<FeaturedModel.Article> = list

        /**
         * Set once in init from the given context and used by onCreateViewHolder. It is never null
         * after construction, which the !! there relies on.
         */
        var mInflater: LayoutInflater? = null

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            internal var icon: ImageView = v.findViewById(R.id.img)
            internal var title: TextView = v.findViewById(R.id.title)
            internal var date: TextView = v.findViewById(R.id.date)
        }

        init {
            this.mInflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = mInflater!!.inflate(R.layout.featured_detail_list_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val article = list[position]
            // An empty image string shows the not_found_list drawable directly without calling
            // Picasso. Otherwise that drawable is the placeholder while the image loads.
            if (article.image != "") {
                Picasso.get().load(article.image).placeholder(R.drawable.not_found_list).into(holder.icon)
            } else {
                holder.icon.setImageResource(R.drawable.not_found_list)
            }
            holder.title.text = article.title
            holder.date.text = article.date
            // The listener is set on every bind, so a recycled row always opens the article now
            // bound to it.
            holder.itemView.setOnClickListener {
                val intent = Intent(this@FeaturedContentFragment, FeaturedDetailFragment::class.java)
                intent.putExtra("id", article.id)
                intent.putExtra("nav_title", article.title)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }
}
