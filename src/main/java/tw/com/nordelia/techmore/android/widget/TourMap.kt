/*
 * Puts the map's own view inside a FrameLayout that calls the listener and then hands the event to
 * the map unchanged. Touch handling on the map is never blocked or altered.
 */
package tw.com.nordelia.techmore.android.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.maps.SupportMapFragment

/**
 * Map fragment that tells its listener about every touch on the map, before the map handles it.
 */
class TourMap : SupportMapFragment() {
    /**
     * Null until setListener is called; touches then pass through without a callback.
     */
    private var listener: OnTouchListener? = null

    fun setListener(listener: OnTouchListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val wrapper = object : FrameLayout(inflater.context) {
            // This fires for every event of a gesture (down, each move, up), not once per gesture,
            // and the listener's Boolean result is ignored.
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                listener?.onTouch()
                return super.dispatchTouchEvent(event)
            }
        }
        // The fragment returns the wrapper, so it is the root of the fragment's view.
        wrapper.addView(super.onCreateView(inflater, container, savedInstanceState))
        return wrapper
    }

    interface OnTouchListener {
        fun onTouch(): Boolean
    }
}
