// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout tour_content: each view with an id becomes a property of the Activity showing it.
package kotlinx.android.synthetic.main.tour_content

import android.app.Activity
import android.webkit.WebView

import tw.com.nordelia.techmore.android.R

val Activity.content_description: WebView get() = findViewById(R.id.content_description)
