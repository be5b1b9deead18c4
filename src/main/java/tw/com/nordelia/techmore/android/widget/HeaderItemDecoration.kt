package tw.com.nordelia.techmore.android.widget

import android.view.View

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
