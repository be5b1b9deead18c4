/*
 * Fetches parking lots near a point or inside a map area from a remote API and turns each JSON
 * entry into a Serializable ParkingModel. Each public getParkingInfo overload calls a private
 * getDataFromServer, which first calls getTokenFromServer for a bearer token, so every lookup
 * makes two requests in that order. The "data" array in the response is then mapped entry by entry
 * through ConverToObject into new ParkingModel instances. The instance these methods are called on
 * only serves as an entry point; its own fields are not filled.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.provider.Settings

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

class ParkingModel : Serializable {
    var uid: String = ""
    var name: String = ""
    var address: String = ""
    var tel: String = ""
    var lat: Double = 0.toDouble()
    var lng: Double = 0.toDouble()
    var total_lots: Int = 0
    var available_lots: Int = 0
    var today_service_time: String = ""
    var is_opening: Boolean = false
    /**
     * Never null: it is created in init, and ConverToObject fills its fields only when the JSON
     * has a non-null "current_price". Otherwise it keeps 0 and nulls.
     */
    var current_price: CurrentPrice
    var url: String = ""

    init {
        current_price = CurrentPrice()
    }

    @Throws(JSONException::class)
    private fun getTokenFromServer(context: Context): String {
        val language = context.getString(R.string.language)
        val tokenUrl = "" + Global.Variable.apiUrl + language + "/poi/GetParkinglotAccessToken"
        val map = HashMap<String, String>()
        val jsonBean = JsonConnection(JsonConnection.Type.GET, tokenUrl, map).actionConnection()
        val dataObj = jsonBean.getJSONObject("data")
        return dataObj.getString("access_token")
    }

    @Throws(JSONException::class)
    private fun getDataFromServer(context: Context, lat: Double, lng: Double, limit: String = "1"): JSONObject {
        // The "techmore.server" system property can override the base host. The default limit of
        // "1" matches the single-result getParkingInfo.
        val apiUrl = System.getProperty("techmore.server", "https://third-party-api.parkinglotapp.com") + "/v1/parkinglots"

        val param = HashMap<String, String>()
        param["lat"] = "" + lat
        param["lng"] = "" + lng
        param["limit"] = limit

        val headers = HashMap<String, String>()
        // Each request carries the device's ANDROID_ID and a token fetched just before it, so no
        // token is reused between calls.
        val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        headers["X-Client-Uid"] = android_id
        headers["Authorization"] = "Bearer " + getTokenFromServer(context)

        return JsonConnection(JsonConnection.Type.GET, apiUrl, headers, param).actionConnection()
    }

    @Throws(JSONException::class)
    private fun getDataFromServer(context: Context, lat: Double, lng: Double,
                          bottomLeft: LatLng, topRight: LatLng, limit: String): JSONObject {
        val apiUrl = System.getProperty("techmore.server", "https://third-party-api.parkinglotapp.com") + "/v1/parkinglots"

        val param = HashMap<String, String>()
        // The box is sent as longitude,latitude of the bottom-left corner, then of the top-right
        // corner. For example, corners (25.0, 121.5) and (25.1, 121.6) give
        // "121.5,25.0,121.6,25.1".
        param["bounding_box"] = bottomLeft.longitude.toString() + "," + bottomLeft.latitude +
                "," + topRight.longitude + "," + topRight.latitude
        param["limit"] = limit
        // The center point is sent along with the box, so the server gets both the area and a
        // reference location.
        param["lat"] = "" + lat
        param["lng"] = "" + lng

        val headers = HashMap<String, String>()
        val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        headers["X-Client-Uid"] = android_id
        headers["Authorization"] = "Bearer " + getTokenFromServer(context)

        return JsonConnection(JsonConnection.Type.GET, apiUrl, headers, param).actionConnection()
    }

    @Throws(JSONException::class)
    fun getParkingInfo(context: Context, lat: Double, lng: Double): ParkingModel? {
        val jsonBean = getDataFromServer(context, lat, lng)
        val dateArray = jsonBean.getJSONArray("data")
        if (dateArray.length() > 0) {
            val dataObj = dateArray.getJSONObject(0)
            return ConverToObject(dataObj)
        }
        return null
    }

    /**
     * Returns at most as many lots as the server sends for limit, in response order. An empty
     * array gives an empty list, not null.
     */
    fun getParkingInfo(context: Context, lat: Double, lng: Double, limit: String): ArrayList<ParkingModel> {
        val jsonBean = getDataFromServer(context, lat, lng, limit)
        val data = ArrayList<ParkingModel>()
        val dateArray = jsonBean.getJSONArray("data")
        if (dateArray.length() > 0) {
            val length = dateArray.length()
            for (i in 0 until length) {
                val obj = dateArray.getJSONObject(i)
                data.add(ConverToObject(obj))
            }
        }

        return data
    }

    /**
     * Same mapping as the list overload, but the lookup is limited to the visible map area, with a
     * default limit of "20".
     */
    fun getParkingInfo(context: Context, lat: Double, lng: Double,
               bottomLeft: LatLng, topRight: LatLng, limit: String = "20"): ArrayList<ParkingModel> {
        val jsonBean = getDataFromServer(context, lat, lng, bottomLeft, topRight, limit)
        val data = ArrayList<ParkingModel>()
        val dateArray = jsonBean.getJSONArray("data")
        if (dateArray.length() > 0) {
            val length = dateArray.length()
            for (i in 0 until length) {
                val obj = dateArray.getJSONObject(i)
                data.add(ConverToObject(obj))
            }
        }

        return data
    }

    @Throws(JSONException::class)
    private fun ConverToObject(obj: JSONObject): ParkingModel {
        val model = ParkingModel()
        model.uid = obj.getString("uid")
        model.name = obj.getString("name")
        model.address = obj.getString("address")
        model.tel = obj.getString("tel")
        model.lat = obj.getDouble("lat")
        model.lng = obj.getDouble("lng")
        model.total_lots = obj.getInt("total_lots")
        model.available_lots = obj.getInt("available_lots")
        model.today_service_time = obj.getString("today_service_time")
        model.is_opening = obj.getBoolean("is_opening")
        // isNull is true both when the key is absent and when it is JSON null, so lots without
        // pricing keep the default CurrentPrice.
        if (!obj.isNull("current_price")) {
            val current_price = obj.getJSONObject("current_price")
            model.current_price.first_hour_price = current_price.getInt("first_hour_price")
            model.current_price.charge_type = current_price.getString("charge_type")
            model.current_price.simple_description = current_price.getString("simple_description")
            model.current_price.full_description = current_price.getString("full_description")
        }
        model.url = obj.getString("url")

        return model
    }

    class CurrentPrice : Serializable {
        var first_hour_price: Int = 0
        var charge_type: String? = null
        var simple_description: String? = null
        var full_description: String? = null
    }
}
