/*
 * An activity, despite its name, that shows one web page. The title and URL come from the
 * launching intent's "title" and "url" extras, and each falls back to an empty string when
 * missing. Link taps do not navigate inside the WebView; they go to the dialer or an outside
 * browser. Permission results are forwarded to PermissionManager.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.callPhone
import tw.com.nordelia.techmore.android.util.openBrowser

class WebContentFragment : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initToolBar(R.layout.toolbar_style_default, null, intent.getStringExtra("title") ?: "")
        setActivityContentView(R.layout.webfragment)

        val webView = findViewById<WebView>(R.id.webview)
        WebView.setWebContentsDebuggingEnabled(true)
        webView.loadUrl(intent.getStringExtra("url") ?: "")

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
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Matches "tel:" anywhere in the URL and removes every occurrence, so "tel:123"
                // dials "123". Both branches return true, which keeps the WebView on its first
                // page.
                if (url.contains("tel:")) {
                    callPhone(this@WebContentFragment, url.replace("tel:", ""))
                    return true
                } else {
                    openBrowser(this@WebContentFragment, url)
                    return true
                }
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded only after the default handling has run.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
