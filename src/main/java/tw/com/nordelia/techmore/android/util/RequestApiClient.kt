/*
 * Creates Retrofit instances that use Gson conversion, post callbacks to the main thread, and send
 * the default WebView User-Agent. getApiClient drives Builder, which starts from
 * Global.Variable.domain and changes the base URL only for a non-empty argument. Each call builds
 * a new OkHttpClient and Retrofit.
 */
package tw.com.nordelia.techmore.android.util

import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tw.com.nordelia.techmore.android.Global

class RequestApiClient {
    companion object {
        /**
         * An empty url keeps the domain default; Retrofit rejects a base URL whose path does not
         * end in "/".
         */
        fun getApiClient(url: String = ""): Retrofit {

            val builder = Builder()
            if (url.isNotEmpty()) {
                builder.baseUrl(url)
            }
            builder.userAgent(WebSettings.getDefaultUserAgent(Global.applicationContext()))

            return builder.build()
        }
    }

    class Builder {
        private var client: OkHttpClient? = null
        private var baseUrl : String = Global.Variable.domain

        fun baseUrl(url: String): Builder {
            this.baseUrl = url
            return this
        }

        fun userAgent(userAgent: String): Builder {
            this.client = getMyClient(userAgent)
            return this
        }

        fun build(): Retrofit {
            val builder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl)
                // Callbacks run on the main thread, as Retrofit's own Android default does.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            // Without a userAgent call, Retrofit falls back to its own default OkHttpClient.
            if (client != null) builder.client(client!!)
            return builder.build()
        }

        private fun getMyClient(userAgant: String): OkHttpClient {
            return OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder().removeHeader("User-Agent").addHeader("User-Agent", userAgant).build()
                chain.proceed(request)
            }.build()
        }
    }
}
