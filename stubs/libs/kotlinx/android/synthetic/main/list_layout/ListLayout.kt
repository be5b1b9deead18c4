// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout list_layout: each view with an id becomes a property of the Activity showing it.
package kotlinx.android.synthetic.main.list_layout

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

import tw.com.nordelia.techmore.android.R

val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
