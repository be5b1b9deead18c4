/*
 * Fetches rating data for one item from the server's tripadvisor endpoint and turns the JSON reply
 * into a tree of serializable objects. getModel is the entry point: GetDataFromServer sends the
 * GET request, the "data" object of the reply is handed to ConverToObject, and that builds a fresh
 * TripAdvisorModel with nested TripType, RatingCount and Reviews objects. Any parse failure makes
 * getModel return null instead of a partly filled model.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.util.JsonConnection

class TripAdvisorModel : Serializable {

    var location_id: String = ""
    var lang: String = ""
    var location_name: String = ""
    var write_review: String = ""
    var web_url: String = ""
    var rating_image: String = ""
    var num_reviews: Int = 0
    var rating: Double = 0.0
    var trip_types: TripType = TripType()
    var review_rating_count: RatingCount = RatingCount()
    var reviews: ArrayList<Reviews> = ArrayList()

    /**
     * Per-trip-type counts, read one to one from the "trip_types" object.
     */
    class TripType : Serializable {
        var business: Int = 0
        var couples: Int = 0
        var family: Int = 0
        var friends: Int = 0
        var solo: Int = 0
    }

    /**
     * Counts of reviews per star level, where levelN comes from the key "N" of
     * "review_rating_count"; for example level3 holds the value under "3".
     */
    class RatingCount : Serializable {
        var level1: Int = 0
        var level2: Int = 0
        var level3: Int = 0
        var level4: Int = 0
        var level5: Int = 0
    }

    class Reviews : Serializable {
        /**
         * Parsed with getDouble, so an integer id in the JSON is stored as a floating-point value.
         */
        var id: Double = 0.0
        var lang: String? = null
        var syslang: String? = null
        var published_date: String? = null
        var rating: Int = 0
        var rating_image_url: String? = null
        var url: String? = null
        var trip_type: String? = null
        var travel_date: String? = null
        var text: String? = null
        var title: String? = null
        var user_name: String? = null
        var user_location: String? = null
    }

    class OfflineModel : Serializable {
        var data_id: Int = 0
        var tabel_name: String? = null
        var booking_url: String? = null
        var num_reviews: Int = 0
        var rating: Int = 0
        var rating_image_url: String? = null
    }

    private fun GetDataFromServer(data_id: Int, table_name: String, lang: String): String {

        // The language code sits in the path, so lang "en" gives apiUrl followed by
        // "en/tripadvisor".
        val url = Global.Variable.apiUrl + lang + "/tripadvisor"

        //建立url內容
        val body = HashMap<String, String>()

        // Both values go to JsonConnection as a string map, so the numeric id is converted to text
        // here.
        body.put("dataId", data_id.toString())
        body.put("type", table_name)

        return JsonConnection(JsonConnection.Type.GET, url, body).actionConnection().toString()
    }

    /**
     * Does not fill the receiver; it returns a new instance, or null when the reply has no usable
     * "data" object or any field fails to parse.
     */
    fun getModel(data_id: Int, table_name: String, lang: String): TripAdvisorModel? {
        val jsonString = GetDataFromServer(data_id, table_name, lang)
        var tripModel: TripAdvisorModel? = null

        if (jsonString != null) {
            try {
                val jsonObj = JSONObject(jsonString)
                // isNull is true both when "data" is absent and when it holds JSON null, so either
                // case leaves tripModel null.
                if (!jsonObj.isNull("data")) {
                    val jObj = jsonObj.getJSONObject("data")
                    tripModel = ConverToObject(jObj)
                }
            } catch (je: JSONException) {
                je.printStackTrace()
            }

        }

        return tripModel
    }

    /**
     * Every field is read with a get method, which throws JSONException when a key is absent or
     * cannot be coerced, so each listed key is effectively required.
     */
    private fun ConverToObject(jObj: JSONObject): TripAdvisorModel {
        val model = TripAdvisorModel()
        model.location_id = jObj.getString("location_id")
        model.lang = jObj.getString("lang")
        model.location_name = jObj.getString("location_name")
        model.num_reviews = jObj.getInt("num_reviews")
        model.write_review = jObj.getString("write_review")
        model.rating = jObj.getDouble("rating")
        model.web_url = jObj.getString("web_url")
        model.rating_image = jObj.getString("rating_image")

        //trip_types

        val tripTypeObj = TripType()
        val tripTypes = jObj.getJSONObject("trip_types")
        tripTypeObj.business = tripTypes.getInt("business")
        tripTypeObj.couples = tripTypes.getInt("couples")
        tripTypeObj.family = tripTypes.getInt("family")
        tripTypeObj.friends = tripTypes.getInt("friends")
        tripTypeObj.solo = tripTypes.getInt("solo")
        model.trip_types = tripTypeObj

        //review_rating_count
        val rateCounObj = RatingCount()
        val rateConnts = jObj.getJSONObject("review_rating_count")
        rateCounObj.level1 = rateConnts.getInt("1")
        rateCounObj.level2 = rateConnts.getInt("2")
        rateCounObj.level3 = rateConnts.getInt("3")
        rateCounObj.level4 = rateConnts.getInt("4")
        rateCounObj.level5 = rateConnts.getInt("5")
        model.review_rating_count = rateCounObj

        //Reviews
        val reviewsArr = ArrayList<Reviews>()
        val reviews: JSONArray = jObj.getJSONArray("reviews")
        // Reviews keep the order of the JSON array, and an empty array yields an empty list rather
        // than null.
        for (i in 0 until reviews.length()) {
            val revObj = reviews.getJSONObject(i)
            val reviewsModel = Reviews()
            reviewsModel.id = revObj.getDouble("id")
            reviewsModel.lang = revObj.getString("lang")
            reviewsModel.syslang = revObj.getString("syslang")
            reviewsModel.published_date = revObj.getString("published_date")
            reviewsModel.rating = revObj.getInt("rating")
            reviewsModel.rating_image_url = revObj.getString("rating_image_url")
            reviewsModel.url = revObj.getString("url")
            reviewsModel.trip_type = revObj.getString("trip_type")
            reviewsModel.travel_date = revObj.getString("travel_date")
            reviewsModel.text = revObj.getString("text")
            reviewsModel.title = revObj.getString("title")
            reviewsModel.user_name = revObj.getString("user_name")
            reviewsModel.user_location = revObj.getString("user_location")
            reviewsArr.add(reviewsModel)
        }
        model.reviews = reviewsArr
        return model
    }
}
