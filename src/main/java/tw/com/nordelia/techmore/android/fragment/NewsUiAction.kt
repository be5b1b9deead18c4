/*
 * Builds the index news section on the main thread from the loaded list. Each item gets one
 * inflated row with its cover, title and date, and tapping a row opens NewsContentFragment with
 * that item. An empty list hides the section instead.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import java.io.Serializable
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.find.NewsContentFragment
import tw.com.nordelia.techmore.android.model.NewsModel

class NewsUiAction(private val loader: NewsLoadAction, private val list: List<NewsModel>) : (IndexFragment) -> Unit {
    override fun invoke(it: IndexFragment) {
        // The screen may be gone by the time the load answers; the result is dropped then.
        if (loader.fragment.view == null) return
        if (list.isNotEmpty()) {
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.index_news).visibility = View.VISIBLE
            // Clearing the container first stops rows from piling up when this runs again; three
            // earlier rows plus four new ones would otherwise show seven.
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.index_news_layout).removeAllViews()

            val inflater = loader.fragment.activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            for (model in list) {
                // The row is inflated without a parent, so it appears only once addView puts it
                // into the container at the end of the loop.
                val layoutView = inflater.inflate(R.layout.index_news_list_item, null, false)

                val img = layoutView.findViewById<ImageView>(R.id.img)
                val title = layoutView.findViewById<TextView>(R.id.title)
                val date = layoutView.findViewById<TextView>(R.id.date)

                // An empty cover address skips Picasso, and the ImageView keeps whatever the
                // layout gives it; otherwise the placeholder shows until the image loads.
                if (model.images_cover.isNotEmpty()) {
                    Picasso.get()
                            .load(model.images_cover)
                            .placeholder(R.drawable.not_found_list)
                            .into(img)
                }

                title.text = model.title
                date.text = model.date_posted

                layoutView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // NewsContentFragment is started as an activity, and this row's own model
                        // goes along as a Serializable extra under the key model.
                        val intent = Intent(loader.fragment.activity, NewsContentFragment::class.java)

                        intent.putExtra("model", model as Serializable)

                        loader.fragment.startActivity(intent)
                    }
                })

                loader.fragment.requireView().findViewById<LinearLayout>(R.id.index_news_layout).addView(layoutView)
            }
        } else {
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.index_news).visibility = View.GONE
        }
    }
}
