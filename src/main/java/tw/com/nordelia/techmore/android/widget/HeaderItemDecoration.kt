package tw.com.nordelia.techmore.android.widget

import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

// Runs the action on every layout change of this view.
inline fun View.doOnEachNextLayout(crossinline action: (view: View) -> Unit) {
    // The listener is never removed, so the action runs on every later layout change, not only the
    // next one.
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            action(view)
        }
    })
}

/**
 * Keeps the header of the section at the top of the list drawn over the rows while that section
 * scrolls; the next section's header pushes it up as it arrives. isHeader tells which adapter
 * positions are headers; the header is built by the list's own adapter.
 */
class HeaderItemDecoration(
    parent: RecyclerView,
    private val isHeader: (itemPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    // The header drawn last, with its adapter position; dropped on every layout so it is rebound.
    private var currentHeader: Pair<Int, View>? = null

    init {
        parent.doOnEachNextLayout { currentHeader = null }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == NO_POSITION) return
        val header = headerView(topPosition, parent) ?: return
        // A header row about to reach the top pushes the sticky one up by the overlap.
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (child.top > 0 && child.top < header.height && position != NO_POSITION && isHeader(position)) {
                offset = child.top - header.height
                break
            }
        }
        c.save()
        c.translate(parent.paddingLeft.toFloat(), (parent.paddingTop + offset).toFloat())
        header.draw(c)
        c.restore()
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(itemPosition: Int, parent: RecyclerView): View? {
        val headerPosition = (itemPosition downTo 0).firstOrNull(isHeader) ?: return null
        currentHeader?.let { if (it.first == headerPosition) return it.second }
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(headerPosition))
        adapter.bindViewHolder(holder, headerPosition)
        val view = holder.itemView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        currentHeader = headerPosition to view
        return view
    }
}
