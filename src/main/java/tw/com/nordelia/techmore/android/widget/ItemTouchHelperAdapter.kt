package tw.com.nordelia.techmore.android.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Receives drag, drop, dismiss and selection events for list items.
 */
interface ItemTouchHelperAdapter {
    /**
     * Called when an item is moved from fromPosition to toPosition.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int)

    /**
     * Whether the current item may be dropped over the target item.
     */
    fun canItemDropOver(recyclerView: RecyclerView,
                        current: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean

    /**
     * Called when the item at position is dismissed.
     */
    fun onItemDissmiss(position: Int)

    /**
     * Called when an item is selected for dragging or swiping.
     */
    fun onItemSelected(viewHolder: RecyclerView.ViewHolder)

    /**
     * Called when the interaction with an item is over.
     */
    fun onItemClear(viewHolder: RecyclerView.ViewHolder)
}
