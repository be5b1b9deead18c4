// Stand-in for the accessors that the retired kotlin-android-extensions plugin generated for
// layout news_content: each view with an id becomes a property of the Activity showing it.
package kotlinx.android.synthetic.main.news_content

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import tw.com.nordelia.techmore.android.R

val Activity.content_img_layout: FrameLayout get() = findViewById(R.id.content_img_layout)
val Activity.content_title: TextView get() = findViewById(R.id.content_title)
val Activity.content_date: TextView get() = findViewById(R.id.content_date)
val Activity.content_description: WebView get() = findViewById(R.id.content_description)
val Activity.content_link_area: LinearLayout get() = findViewById(R.id.content_link_area)
