/*
 * Calls onLoadMore when a list comes to rest with its last item fully visible and the latest
 * scroll moved toward the end. onScrolled records the direction, and onScrollStateChanged checks
 * the position once scrolling goes idle.
 */
package tw.com.nordelia.techmore.android.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Holds the sign of the last dy: positive means the content moved toward later items.
     */
    private var isSlidingUpward = false
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Needs a LinearLayoutManager or a subclass of it, or this cast fails.
        val manager = recyclerView.layoutManager as LinearLayoutManager?
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lastVisibleItemPosition = manager!!.findLastCompletelyVisibleItemPosition()
            val itemCount = manager.itemCount

            // 判斷是否滑动到了最后一个item，并且是向上滑动
            if (lastVisibleItemPosition == itemCount - 1 && isSlidingUpward) {
                // 加载更多
                onLoadMore()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 根据dy的正负判断滑动方向 // 向上滑动
        isSlidingUpward = dy > 0
    }

    /**
     * 加载更多回调
     */
    abstract fun onLoadMore()
}
