package tw.com.nordelia.techmore.android.util

import android.net.Uri
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * Send Data and get JSON From Response Body
 *
 */
class JsonConnection {
    /**
     * Seconds, applied to connect, read and write alike.
     */
    private val TIME_OUT = 120L//Timeout Declaration
    private var url = ""
    private var body = ""

    private var connectType: Type
    private var client: OkHttpClient
    private var param: Map<String, String>? = null
    private var header: Map<String, String>? = null

    /**
     * Require Connect Type and Url
     *
     * @param type JsonConnection.Type
     * @param url  URL for request
     */
    constructor(type: Type, url: String) {
        client = OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS).build()
        this.connectType = type
        this.url = url
    }

    /**
     * Require Connect Type and Url and Data
     *
     * @param type  JsonConnection.Type
     * @param url   URL for request
     * @param param Data to send with server
     */
    constructor(type: Type, url: String, param: Map<String, String>) {
        client = OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS).build()
        this.connectType = type
        this.url = url
        this.param = param
    }

    /**
     * Require Connect Type and Url , Header and Application JSON
     *
     * @param type   JsonConnection.Type
     * @param url    URL for request
     * @param header Data to add into Header
     * @param body   Application JSON
     */
    constructor(type: Type, url: String, header: Map<String, String>, body: String) {
        client = OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS).build()
        this.connectType = type
        this.url = url
        this.header = header
        this.body = body
    }

    /**
     * Require Connect Type and Url , Header and Data
     *
     * @param type   JsonConnection.Type
     * @param url    URL for request
     * @param header Data to add into Header
     * @param param  Data to send with server
     */
    constructor(type: Type, url: String, header: Map<String, String>, param: Map<String, String>) {
        client = OkHttpClient.Builder().connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS).build()
        this.connectType = type
        this.url = url
        this.header = header
        this.param = param
    }


    /**
     * enum connecting type
     */
    enum class Type {
        POST,//Connect type Post
        GET
    }

    /**
     * Action to send data and base on connect type
     *
     * @return JSONObject get from server
     */
    fun actionConnection():  JSONObject {
        // Any type other than GET is sent as POST.
        return if (connectType == JsonConnection.Type.GET) {
            actionGetConnection()
        } else {
            actionPostConnection()
        }
    }

    /**
     * Action Post Connection
     *
     * @return JSONObject from server
     */
    private fun actionPostConnection():   JSONObject {
        var body: RequestBody? = null
        // A non-empty body string is sent as application/json and param is ignored. Otherwise
        // param must be non-null, and it is sent as multipart form data.
        if (this.body.isNotEmpty()) {
            val JSON = "application/json".toMediaTypeOrNull()
            body = this.body.toRequestBody(JSON)
        } else {
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            for ((key, value) in param!!) {
                builder.addFormDataPart(key, value)
            }
            body = builder.build()
        }
        val builder = Request.Builder()
            .url(url)
            .post(body)
        // The same header name may be added more than once, because addHeader does not replace.
        if (header != null) {
            for ((key, value) in header!!) {
                builder.addHeader(key, value)
            }
        }
        return makeRequest(builder)
    }

    /**
     * Action Get Connection
     *
     * @return JSONObject from Server
     */
    private fun actionGetConnection():   JSONObject {
        var url = this.url
        // Builds "?k1=v1&k2=v2" from URL-encoded keys and values and strips the trailing "&". For
        // example, lat 25.0 and long 121.5 give "?lat=25.0&long=121.5". An empty map strips the "?"
        // itself, leaving the URL unchanged.
        var params = "?"
        if (param != null) {
            for ((key, value) in param!!) {
                params += "${Uri.encode(key)}=${Uri.encode(value)}&"
            }
            params = params.substring(0, params.length - 1)
            url += params
        }
        val builder = Request.Builder()
            .url(url)
            .get()
        if (header != null) {
            for ((key, value) in header!!) {
                builder.addHeader(key, value)
            }
        }
        return makeRequest(builder)
    }

    /**
     * Send Data to web server
     *
     * @param request Server Request
     * @return JSONOBject from server
     */
    private fun makeRequest(request: Request.Builder):  JSONObject {
        return try {
            val response = client.newCall(request.build()).execute()
            // An empty response body throws here, because there is no first character to inspect.
            val responseBody = response.body!!.string()
            // A top-level JSON array is wrapped as {data:[...]}, so callers always get a
            // JSONObject. org.json accepts the unquoted key.
            if (responseBody[0] == '[') {
                JSONObject("{data:$responseBody}")
            } else {
                JSONObject(responseBody)
            }
        } catch (e: Exception) {
            // Network and JSON errors reach the caller unchanged.
            throw e
        }
    }
}
