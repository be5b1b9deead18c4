/*
 * Turns ItemTouchHelper callbacks into calls on ItemTouchHelperAdapter. During a drag the helper
 * asks canDropOver for each candidate, and each accepted swap goes to onMove. A swipe ends in
 * onSwiped. onItemSelected and onItemClear mark the start and end of every gesture, so the adapter
 * can style a row while it is held.
 */
package tw.com.nordelia.techmore.android.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands ItemTouchHelper's vertical drags and sideways swipes to the adapter. Drags are started by
 * the adapter itself (from a handle), so long press does not start one.
 */
class ItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled() = false

    /**
     * Every row can be dragged up or down and swiped either way; START and END follow the layout
     * direction.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        adapter.canItemDropOver(recyclerView, current, target)

    /**
     * Returning true tells the helper that the swap is done, so it carries on dragging from the
     * target position.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    /**
     * The direction is ignored, so a swipe either way dismisses the row.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDissmiss(viewHolder.adapterPosition)
    }

    /**
     * When a gesture ends the helper reports the idle state with a null holder; only the start of
     * a drag or swipe reaches the adapter.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) adapter.onItemSelected(viewHolder)
    }

    /**
     * Runs after the gesture and its animation end; super resets the row's drawing state first.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.onItemClear(viewHolder)
    }
}
