/*
 * Main-thread half of the most-visited load: when the fetched list has items, it shows the visit
 * section as a vertical list using the fragment's MostVisitAdapter, and otherwise it hides the
 * section.
 */
package tw.com.nordelia.techmore.android.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.MostVisitModel

class MostVisitUiAction(private val loader: MostVisitLoadAction, private val list: ArrayList<MostVisitModel>) : (IndexFragment) -> Unit {
    override fun invoke(it: IndexFragment) {
        // The screen may be gone by the time the load answers; the result is dropped then.
        if (loader.fragment.view == null) return
        // An empty list hides the whole section with GONE rather than leaving an empty frame, so
        // the section takes no space in the layout.
        if (list.isNotEmpty()) {
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.visit_layout).visibility = View.VISIBLE

            val layoutManager = LinearLayoutManager(loader.fragment.activity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL

            // Nested scrolling is switched off, so this list does not take part in nested
            // scrolling with a scrolling parent.
            loader.fragment.requireView().findViewById<RecyclerView>(R.id.visit_recyclerview).isNestedScrollingEnabled = false
            loader.fragment.requireView().findViewById<RecyclerView>(R.id.visit_recyclerview).layoutManager = layoutManager
            val mAdapter = loader.fragment.MostVisitAdapter(loader.fragment.context!!, list)
            loader.fragment.requireView().findViewById<RecyclerView>(R.id.visit_recyclerview).adapter = mAdapter
        } else {
            loader.fragment.requireView().findViewById<LinearLayout>(R.id.visit_layout).visibility = View.GONE
        }
    }
}
