/*
 * Shows the featured articles section of the index screen from a list that is already loaded; it
 * fetches nothing itself. With articles, the section gets a horizontal RecyclerView backed by the
 * fragment's FeatureAdapter, and with none it is hidden.
 */
package tw.com.nordelia.techmore.android.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.FeaturedModel

class ShowFeaturedUi(private val fragment: IndexFragment, private val list: List<FeaturedModel.Article>): (IndexFragment) -> Unit {
    override fun invoke(it: IndexFragment) {
        // The screen may be gone by the time the load answers; the result is dropped then.
        if (fragment.view == null) return
        if (list.isNotEmpty()) {
            val layout = fragment.view!!.findViewById<LinearLayout>(R.id.featured_layout)
            layout.visibility = View.VISIBLE
            val manager = LinearLayoutManager(fragment.activity)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            fragment.view!!.findViewById<RecyclerView>(R.id.featured_recyclerview).layoutManager = manager
            // A new layout manager and adapter are set on each call, replacing whatever list was
            // shown before.
            fragment.view!!.findViewById<RecyclerView>(R.id.featured_recyclerview).adapter = fragment.FeatureAdapter(fragment.context!!, list)
        } else {
            val layout = fragment.view!!.findViewById<LinearLayout>(R.id.featured_layout)
            // Hiding the section when there are no articles keeps a blank horizontal strip from
            // showing.
            layout.visibility = View.GONE
        }
    }
}
