/*
 * Fetches banner ads for the app's language and shows them at the top of the index screen. The
 * background part turns the JSON "data" array into two parallel lists of image URLs and link URLs,
 * kept in the same order so that index i of one matches index i of the other. uiThread then uses a
 * single ImageView or the Kanner carousel, depending on how many ads came back.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.squareup.picasso.Picasso
import krelve.view.Kanner
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection
import tw.com.nordelia.techmore.android.util.openBrowser

class LoadAdTask(private val fragment: IndexFragment): (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(task: AnkoAsyncContext<IndexFragment>) {
        // The URL is apiUrl, then the language string, then "/ad/banner"; for example, language
        // "en" gives apiUrl + "en/ad/banner". The "limit" parameter asks for 15 entries.
        val urlString = "${Global.Variable.apiUrl}${fragment.context!!.getString(R.string.language)}/ad/banner"
        val params = HashMap<String, String>()
        params["limit"] = "15"
        val conn = JsonConnection(JsonConnection.Type.GET, urlString, params)
        val adUrlList = ArrayList<String>()
        val urlList = ArrayList<String>()
        // A missing "data" array, or an entry without "image" or "url", throws here on the
        // background thread, before any view is changed.
        val data = conn.actionConnection().getJSONArray("data")
        for (i in 0 until data.length()) {
            val image = data.getJSONObject(i)
            adUrlList.add(image.getString("image"))
            urlList.add(image.getString("url"))
        }
        task.uiThread {
            // The screen may be gone by the time the load answers; the result is dropped then.
            if (fragment.view == null) return@uiThread
            // With no ads nothing is touched, so both banner views keep the visibility the layout
            // gave them.
            if (adUrlList.size != 0) {
                val images = arrayOfNulls<String>(adUrlList.size)
                for (i in 0 until adUrlList.size) {
                    images[i] = adUrlList[i]
                }
                val indexView = fragment.view!!
                val indexBanner = indexView.findViewById<Kanner>(R.id.index_banner)
                val indexOneBanner = indexView.findViewById<ImageView>(R.id.index_one_banner)
                // A single ad is shown as a plain image, several as a square carousel
                when {
                    images.size == 1 -> {
                        indexBanner.visibility = View.GONE
                        indexOneBanner.visibility = View.VISIBLE
                        // The not_found_content drawable shows while the image loads.
                        Picasso.get().load(images[0]).placeholder(R.drawable.not_found_content).into(indexView.findViewById<ImageView>(R.id.index_one_banner))
                        indexView.findViewById<ImageView>(R.id.index_one_banner).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // An empty link makes the single banner do nothing on tap.
                                if (urlList[0].isNotEmpty()) {
                                    openBrowser(fragment.activity!!, urlList[0])
                                }
                            }
                        })
                    }
                    else -> {
                        indexBanner.visibility = View.VISIBLE
                        indexOneBanner.visibility = View.GONE
                        val wm = fragment.activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val width = wm.defaultDisplay.width
                        // Makes the carousel a square as wide as the screen; for example, a
                        // display 1080 pixels wide gives a 1080 by 1080 banner.
                        indexBanner.layoutParams = FrameLayout.LayoutParams(width, width)
                        indexBanner.visibility = View.VISIBLE
                        indexBanner.setImagesUrl(images)
                        // Image URLs and link URLs are handed over in matching order, so each
                        // slide's tap goes to the link at its own index.
                        indexBanner.setLinkUrl(urlList)
                    }
                }
            }
        }
    }
}
