/*
 * Parses a JSON object keyed "0" to "6" into seven opening-hours entries, in key order.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class GoogleOpeningModel  :Serializable{

    var open_time = ""
    var close_time = ""
    var weekday_text = ""


    fun getGoogleOpening(jsonString : String) : ArrayList<GoogleOpeningModel>{

        var temp: ArrayList<GoogleOpeningModel> = ArrayList()

        try {
            // An empty string or "{}" skips parsing and returns an empty list.
            if (jsonString != "{}" && jsonString.length > 0) {
                val json = JSONObject(jsonString)

                for (i in 0..6) {
                    val weekday = json.getJSONObject(i.toString())

                    var model = GoogleOpeningModel()
                    model.open_time = weekday.getString("open_time")
                    model.close_time = weekday.getString("close_time")
                    model.weekday_text = weekday.getString("weekday_text")
                    temp.add(model)
                }
            }
        } catch (e: JSONException) {
            // A missing day or field raises JSONException, leaving temp with only the days parsed
            // before it.
            e.printStackTrace()
        }


        return temp
    }

}
