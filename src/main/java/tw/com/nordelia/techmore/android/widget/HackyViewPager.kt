package tw.com.nordelia.techmore.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores IllegalArgumentException thrown while intercepting
 * touch events and then does not intercept them.
 */
class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * The exception is swallowed so that a bad touch event does not crash the app. Returning false
     * passes the event on to the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
