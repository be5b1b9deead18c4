/*
 * Replaces the process-wide default hostname verifier for HttpsURLConnection with a wrapper that
 * accepts a host only when the platform's own check passes and the name also contains one of a
 * fixed set of substrings. Each checked host name is printed before the decision.
 */
package tw.com.nordelia.techmore.android.util

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object SSLCertificateHandler{
    /**
     * Captured when the object first initializes, which is before nuke() swaps the default, so
     * verify can delegate here; reading the default inside verify would return the wrapper itself
     * and recurse.
     */
    private val platformVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

    fun nuke(){
        HttpsURLConnection.setDefaultHostnameVerifier(object : HostnameVerifier {
            override fun verify(hostname: String, session: SSLSession): Boolean {
                println(hostname)
                if (!platformVerifier.verify(hostname, session)) return false
                // Matching is by substring anywhere in the name, not by suffix, so
                // "maps.google.com" passes through ".google.com"; the first hit short-circuits the
                // rest.
                return hostname.contains(".tourism-a.example")
                        || hostname.contains(".tourism-b")
                        || hostname.contains(".google.com")
                        || hostname.contains(".metro.taipei")
                        || hostname.contains(".gstatic.com")
                        || hostname.contains(".mapview")
                        || hostname.contains(".qa.vendor.example")
                        || hostname.contains(".line")
                        || hostname.contains(".tripadvisor.com")
                        || hostname.contains(".tourism-b.example")
                        || hostname.contains(".amazonaws.com")
                        || hostname.contains("img.youtube.com")
                        || hostname.contains(".crashlytics.com")
            }
        })
    }
}
