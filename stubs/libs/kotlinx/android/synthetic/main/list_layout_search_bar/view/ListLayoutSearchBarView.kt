// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout list_layout_search_bar, view form: each view with an id becomes a property of its parent View.
package kotlinx.android.synthetic.main.list_layout_search_bar.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import tw.com.nordelia.techmore.android.R

val View.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
