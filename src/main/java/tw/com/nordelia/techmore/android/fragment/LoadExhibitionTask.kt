/*
 * Loads an exhibition list through ExhibitionModel.getList, then on the main thread shows it in a
 * horizontal RecyclerView on the index screen. When the list comes back empty, the whole
 * exhibition section is hidden instead. The rows are bound by the fragment's own
 * ExhibitionAdapter.
 */
package tw.com.nordelia.techmore.android.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.ExhibitionModel

class LoadExhibitionTask(private val fragment: IndexFragment): (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(task: AnkoAsyncContext<IndexFragment>) {
        val exhibitionModel = ExhibitionModel()
        // This call sits outside uiThread, so it runs on the task's background thread.
        val list = exhibitionModel.getList(fragment.context!!, "", 10)
        task.uiThread {
            // The screen may be gone by the time the load answers; the result is dropped then.
            if (fragment.view == null) return@uiThread
            if (list.isNotEmpty()) {
                val layout = fragment.view!!.findViewById<LinearLayout>(R.id.exhibition_layout)
                layout.visibility = View.VISIBLE
                val manager = LinearLayoutManager(fragment.activity)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                fragment.view!!.findViewById<RecyclerView>(R.id.exhibition_recyclerview).layoutManager = manager
                // A new layout manager and adapter are set on each run, replacing any earlier
                // list.
                fragment.view!!.findViewById<RecyclerView>(R.id.exhibition_recyclerview).adapter = fragment.ExhibitionAdapter(fragment.context!!, list)
            } else {
                val layout = fragment.view!!.findViewById<LinearLayout>(R.id.exhibition_layout)
                // Hiding the section when the list is empty keeps a blank horizontal strip from
                // showing.
                layout.visibility = View.GONE
            }
        }
    }
}
