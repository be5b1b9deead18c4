/*
 * Puts the loaded scenic list into a horizontal RecyclerView on the main thread, using the
 * fragment's ScenicAdapter.
 */
package tw.com.nordelia.techmore.android.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.ScenicModel

class ScenicUiAction(private val loader: ScenicLoadAction, private val list: ArrayList<ScenicModel>) : (IndexFragment) -> Unit {
    override fun invoke(it: IndexFragment) {
        // The screen may be gone by the time the load answers; the result is dropped then.
        if (loader.fragment.view == null) return
        // Unlike the news and most-visited sections, this section has no empty branch: an empty
        // list still gets an adapter, which gives a row with no items, and the section is never
        // hidden.
        val layoutManager = LinearLayoutManager(loader.fragment.activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        loader.fragment.requireView().findViewById<RecyclerView>(R.id.scenic_recyclerview).layoutManager = layoutManager
        val mAdapter = loader.fragment.ScenicAdapter(loader.fragment.context!!, list)
        loader.fragment.requireView().findViewById<RecyclerView>(R.id.scenic_recyclerview).adapter = mAdapter
    }
}
