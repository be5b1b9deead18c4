// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout list_layout: each view with an id becomes a property of the Activity showing it.
package kotlinx.android.synthetic.main.list_layout

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import tw.com.nordelia.techmore.android.R

val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
val Activity.not_found_layout: LinearLayout get() = findViewById(R.id.not_found_layout)
val Activity.not_found_text: TextView get() = findViewById(R.id.not_found_text)
