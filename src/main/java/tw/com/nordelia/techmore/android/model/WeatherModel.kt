/*
 * Fetches current and weekly weather for a coordinate pair with HTTP GET requests and maps the
 * JSON "data" payload into serializable model objects. The get path calls getDataFromServer, then
 * copies the single "data" object into a new WeatherModel. The getWeek path calls
 * getWeekDataFromServer, walks the "data" array and keeps only entries whose start date lies after
 * the current moment. Results always come back as new objects, so the instance a method is called
 * on holds no fetched data. A missing key makes a JSONObject getter throw, which aborts the whole
 * conversion.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.util.JsonConnection

class WeatherModel : Serializable {
    /**
     * Every field starts as an empty string and is filled only by ConverToObject on a fresh
     * instance.
     */
    var locationName = ""
    var geocode = ""
    var latitude = ""
    var longitude = ""
    var startTime = ""
    var endTime = ""
    var pop = ""
    var t = ""
    var min_t = ""
    var max_t = ""
    var wx = ""
    var rh = ""
    var icon_num = ""
    var uvi = ""
    var wind = ""
    var description = ""

    /**
     * Coordinates are sent as "lat" and "long" strings, so 25.03 becomes "25.03"; the response
     * uses "lon" instead.
     */
    fun getDataFromServer(latitude: Double, longitude: Double): JSONObject {
        val url = "${Global.Variable.apiUrl}zh-tw/weather"
        val params = hashMapOf<String, String>().apply {
            put("lat", latitude.toString())
            put("long", longitude.toString())
        }
        return JsonConnection(JsonConnection.Type.GET, url, params).actionConnection()
    }

    fun getWeekDataFromServer(latitude: Double, longitude: Double): JSONObject {
        val url = "${Global.Variable.apiUrl}zh-tw/GetWeekWeather"
        val params = hashMapOf<String, String>().apply {
            put("lat", latitude.toString())
            put("long", longitude.toString())
        }
        return JsonConnection(JsonConnection.Type.GET, url, params).actionConnection()
    }

    /**
     * The receiver's own fields stay unchanged; only the returned object carries the data.
     */
    fun get(latitude: Double, longitude: Double): WeatherModel {
        return this.ConverToObject(
            getDataFromServer(latitude, longitude).getJSONObject("data")
        )
    }

    fun getWeek(latitude: Double, longitude: Double): ArrayList<WeekWeather> {
        val data = getWeekDataFromServer(latitude, longitude)
        val list: ArrayList<WeekWeather> = ArrayList()
        val array = data.getJSONArray("data")
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i) //取得陣列內的JSONObject
            // The pattern reads only the date, yielding local midnight, and any trailing time text
            // is ignored. An entry dated today therefore parses to a time before now and is
            // dropped, so only entries from tomorrow onward are kept.
            val startTime: Date? = SimpleDateFormat("yyyy-MM-dd").parse(item.getString("startTime"))
            // Only keep forecasts that start after now
            if (startTime != null && startTime.after(Date())) {
                list.add(this.ConverToWeekObject(item))
            }
        }
        return list
    }

    private fun ConverToObject(item: JSONObject): WeatherModel {
        return WeatherModel().apply {
            locationName = item.getString("locationName")
            geocode = item.getString("geocode")
            latitude = item.getString("lat")
            longitude = item.getString("lon")
            startTime = item.getString("startTime")
            endTime = item.getString("endTime")
            pop = item.getString("pop")
            t = item.getString("t")
            min_t = item.getString("min_t")
            max_t = item.getString("max_t")
            wx = item.getString("wx")
            rh = item.getString("rh")
            // The server value gets a prefix, so "03" becomes "icon_weather_03".
            icon_num = "icon_weather_" + item.getString("icon_num")
            wind = item.getString("wind")
            description = item.getString("description")
            // Not all keys match the property names: uvi comes from "uvi_index", and latitude and
            // longitude come from "lat" and "lon".
            uvi = item.getString("uvi_index")
        }
    }

    private fun ConverToWeekObject(item: JSONObject): WeekWeather {
        return WeekWeather().apply {
            locationName = item.getString("locationName")
            geocode = item.getString("geocode")
            startTime = item.getString("startTime")
            endTime = item.getString("endTime")
            // Unlike ConverToObject, the coordinates and temperature fields here are parsed as
            // numbers. getInt truncates a decimal such as 23.6 to 23 and throws if the value is
            // not numeric.
            lat = item.getDouble("lat")
            lon = item.getDouble("lon")
            t = item.getInt("t")
            td = item.getInt("td")
            rh = item.getInt("rh")
            min_at = item.getInt("min_at")
            max_at = item.getInt("max_at")
            min_ci = item.getString("min_ci")
            max_ci = item.getString("max_ci")
            min_t = item.getInt("min_t")
            max_t = item.getInt("max_t")
            pop = item.getInt("pop")
            wind = item.getString("wind")
            wind_direction = item.getString("wind_direction")
            wind_speed = item.getString("wind_speed")
            wind_level = item.getString("wind_level")
            wx = item.getString("wx")
            // This uses the same "icon_weather_" prefix that ConverToObject applies to icon_num.
            wx_num = "icon_weather_" + item.getString("wx_num")
            weatherdescription = item.getString("weatherdescription")
            uvi_index = item.getString("uvi_index")
            uvi_level = item.getString("uvi_level")
            date_created = item.getString("date_created")
            date_modified = item.getString("date_modified")
        }
    }

    /**
     * The numeric fields default to 0 or 0.0 until ConverToWeekObject overwrites every field from
     * one array entry.
     */
    class WeekWeather : Serializable {
        var locationName = ""
        var geocode = ""
        var startTime = ""
        var endTime = ""
        var lat = 0.0
        var lon = 0.0
        var t = 0
        var td = 0
        var rh = 0
        var min_at = 0
        var max_at = 0
        var min_ci = ""
        var max_ci = ""
        var min_t = 0
        var max_t = 0
        var pop = 0
        var wind = ""
        var wind_direction = ""
        var wind_speed = ""
        var wind_level = ""
        var wx = ""
        var wx_num = ""
        var weatherdescription = ""
        var uvi_index = ""
        var uvi_level = ""
        var date_created = ""
        var date_modified = ""
    }
}
