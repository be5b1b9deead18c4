/*
 * Shows the web page at the URL given to newInstance inside a fragment. A loading view appears
 * when a page starts and is hidden once progress reaches 100. As in WebContentFragment, the
 * WebViewClient cancels loads on SSL errors and sends each link tap to the dialer or an outside
 * browser instead of navigating in place.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

/**
 * newInstance stores the URL with the title in the arguments, so a recreated fragment loads it
 * again.
 */
class WebFragment : BaseFragment() {
    /**
     * Reads the URL from the arguments on every access. It throws if the fragment has no arguments
     * or the arguments hold no "url", so the fragment must be built with newInstance.
     */
    val url: String get() = requireArguments().getString("url")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a tracker event on each creation.
        sendFireBaseTracker("飲食攻略", hashMapOf("title" to "列表"))
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.webfragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = requireView().findViewById<WebView>(R.id.webview)
        WebView.setWebContentsDebuggingEnabled(true)
        webView.loadUrl(url)

        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Same rule as WebContentFragment: "tel:" anywhere in the URL dials with every
                // "tel:" removed, and anything else opens in an outside browser. Returning true
                // stops the WebView from following the link.
                if (url.contains("tel:")) {
                    callPhone(requireActivity(), url.replace("tel:", ""))
                    return true
                } else {
                    openBrowser(requireActivity(), url);
                    return true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Shows the loading view at the start of each page load; the WebChromeClient below
                // hides it again.
                requireView().findViewById<View>(R.id.loading).visibility = View.VISIBLE
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                println(newProgress)
                // Only a progress value of exactly 100 hides the loading view, so a load that
                // stalls below 100 leaves it showing.
                if (newProgress == 100) {
                    requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                }
            }
        }
    }


    companion object {
        /**
         * The title is kept both on the fragment and in the arguments. The URL is kept in the
         * arguments.
         */
        fun newInstance(title: String, url: String): WebFragment {
            return WebFragment().also { f: WebFragment ->
                f.title = title
                val args = Bundle()
                args.putString("title", title)
                args.putString("url", url)
                f.arguments = args
            }
        }
    }
}
