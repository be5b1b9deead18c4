/*
 * Fetches tours from the remote API as JSON and converts each entry into a TourModel. getList gets
 * the response from getDateFromServer and passes each object in its "data" array to
 * ConverToObject.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

/**
 * Tour model
 */
class TourModel: Serializable {
    var tour_id:Int = 0
    var lang:String =""
    var title:String =""
    var description:String =""
    var author:String =""
    var date_posted:String =""
    var images_cover:String =""
    var source_url:String =""
    var images: ArrayList<String> = ArrayList()

    /**
     * Sends a GET to apiUrl + language + "/tours" with the keyword as "query" and a limit of 999.
     */
    fun getDateFromServer(context: Context, keyword: String): JSONObject {
        val language = context.getString(R.string.language)
        val url = "${Global.Variable.apiUrl}$language/tours"

        val parameter = HashMap<String,String>()
        parameter["query"] = keyword
        parameter["limit"] = "999"

        val request = JsonConnection(JsonConnection.Type.GET,url, parameter)
        return request.actionConnection()
    }

    fun getList(context: Context, keyword: String = ""): List<TourModel> {
        val dataJson = getDateFromServer(context, keyword)
        val list = ArrayList<TourModel>()
        // org.json throws JSONException when "data" is missing, so the call fails instead of
        // returning an empty list.
        val array = dataJson.getJSONArray("data")
        for (i in 0 until array.length()) {
            val itemJson = array.getJSONObject(i)
            val itemObj = ConverToObject(itemJson)
            list.add(itemObj)
        }
        return list
    }

    /**
     * A missing key makes getInt, getString or getJSONArray throw JSONException, which aborts the
     * whole getList.
     */
    private fun ConverToObject(item: JSONObject): TourModel{
        val obj = TourModel()
             obj.tour_id = item.getInt("tour_id")
             obj.lang = item.getString("lang")
             obj.title = item.getString("title")
             obj.description = item.getString("description")
             obj.date_posted = item.getString("date_posted")
             obj.author = item.getString("author")
             obj.images_cover = item.getString("images_cover")
             obj.source_url = item.getString("source_url")

        // Image URLs are appended in server order to the new object's own list.
        val mutableList = obj.images
        val imgArray = item.getJSONArray("images")
        if(imgArray.length() > 0) {
            for (i in 0 until imgArray.length()) {
                mutableList.add(imgArray.getString(i))
            }
        }

      return obj
    }
}
