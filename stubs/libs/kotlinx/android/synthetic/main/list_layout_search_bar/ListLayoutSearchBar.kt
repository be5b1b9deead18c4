// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout list_layout_search_bar: each view with an id becomes a property of the Fragment showing it.
package kotlinx.android.synthetic.main.list_layout_search_bar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import tw.com.nordelia.techmore.android.R

val Fragment.recyclerview: RecyclerView get() = requireView().findViewById(R.id.recyclerview)
