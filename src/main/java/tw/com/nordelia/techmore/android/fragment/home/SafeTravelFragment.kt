/*
 * Shows three image buttons whose targets are loaded from SafeTravelModel off the main thread.
 * onCreate sets the layout and toolbar, then initContent shows a progress bar and fetches the list
 * in the background. Back on the UI thread it hides the bar and binds buttons to the list's first
 * three entries. A socket timeout or an empty list yields a toast, and other exceptions go to
 * handleException.
 */
package tw.com.nordelia.techmore.android.fragment.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import java.net.SocketTimeoutException
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.model.SafeTravelModel
import tw.com.nordelia.techmore.android.util.openBrowser

class SafeTravelFragment : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initContent, because the buttons it looks up come from
        // this view.
        setActivityContentView(R.layout.safe_travel_content)

        val title = getString(R.string.safe_travel)
        initToolBar(R.layout.toolbar_style_default, null, title)
        initContent()
    }

    private fun initContent() {
        showProgressBar()
        // Only SocketTimeoutException is caught inside the block; any other exception thrown here
        // reaches this handler instead.
        doAsync(exceptionHandler = {
            handleException(it)
        }) {
            try {

                val model = SafeTravelModel()
                val language = getString(R.string.language)
                // This network call runs on the background thread, so it must stay outside
                // uiThread.
                val dataSet = model.getList(language)
                uiThread {
                    hideProgressBar()
                    // With two entries, for example, buttons one and two open pages and button
                    // three stays inert.
                    if (dataSet.size != 0) {
                        val btn1 = findViewById<ImageView>(R.id.safe_travel_button_01)
                        btn1.setOnClickListener {
                            // The title and url extras carry the entry to WebContentFragment.
                            val intent = Intent(this@SafeTravelFragment, WebContentFragment::class.java)
                            intent.putExtra("title", dataSet[0].title)
                            intent.putExtra("url", dataSet[0].url)
                            startActivity(intent)
                        }
                        val btn2 = findViewById<ImageView>(R.id.safe_travel_button_02)
                        // A button whose entry the server didn't send does nothing.
                        if (dataSet.size > 1) btn2.setOnClickListener {
                            val intent = Intent(this@SafeTravelFragment, WebContentFragment::class.java)
                            intent.putExtra("title", dataSet[1].title)
                            intent.putExtra("url", dataSet[1].url)
                            startActivity(intent)
                        }
                        val btn3 = findViewById<ImageView>(R.id.safe_travel_button_03)
                        // The third entry opens in a browser rather than WebContentFragment, and
                        // its title is not used.
                        if (dataSet.size > 2) btn3.setOnClickListener { openBrowser(this@SafeTravelFragment, dataSet[2].url) }
                    } else {
                        Toast.makeText(this@SafeTravelFragment, R.string.error_empty_data, Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (ste: SocketTimeoutException) {
                // Views and toasts may only be touched on the main thread
                uiThread {
                    // Hiding the bar here keeps the spinner from staying up after a timeout.
                    hideProgressBar()
                    Toast.makeText(this@SafeTravelFragment, R.string.timeout, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
