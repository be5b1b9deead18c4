/*
 * EventModel holds one event record and also loads lists of events from the server. getList calls
 * getDateFromServer, which sends a GET request to the language-specific "/event/Season" endpoint
 * with the keyword as "query". It then turns each group under "data" into a header model followed
 * by that group's events, each parsed by ConverToObject. The class and the nested RelatedLink
 * implement Serializable, so every field must hold a serializable type; String, Int, Boolean and
 * ArrayList all qualify.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

class EventModel : Serializable {

    var article_id: Int = 0
    var lang: String = ""
    var title: String = ""
    var description: String = ""
    var address_zipcode: String = ""
    var address_county: String = ""
    var address_township: String = ""
    var address: String = ""
    var poster: String = ""
    var organization: String = ""
    var co_organization: String = ""
    var tel: String = ""
    var fax: String = ""
    var email: String = ""
    var coordinate_nlat: String = ""
    var coordinate_elong: String = ""
    var coordinate_level: Int = 0
    var hits: Int = 0
    var outlink: Boolean = false
    var date_posted: String = ""
    var date_begin: String = ""
    var date_end: String = ""
    var start_comment: String = ""
    var ticket: String = ""
    var traffic: String = ""
    var comment: String = ""
    var parking: String = ""
    /**
     * Starts empty on every new model, and ConverToObject appends to it. Because each parsed event
     * gets a fresh model, links from different events never mix.
     */
    var related_link: ArrayList<RelatedLink> = ArrayList<RelatedLink>()
    var film: ArrayList<String> = ArrayList<String>()
    var images_cover: String = ""
    var images: ArrayList<String> = ArrayList<String>()
    var source_url: String = ""
    var hide_address: Boolean = false
    /**
     * True only for the group rows built in getList. Those rows set title to the group key and
     * leave every other field at its default.
     */
    var isHeader: Boolean = false
    var contact: String? = null

    class RelatedLink : Serializable {
        var title: String = ""
        var url: String = ""
    }

    /**
     * The URL is Global.Variable.apiUrl, then the app's R.string.language value, then
     * "/event/Season". The params map always contains "query", even when keyword is the empty
     * string that getList passes by default.
     */
    fun getDateFromServer(context: Context, keyword: String): JSONObject {
        val url = Global.Variable.apiUrl + context.getString(R.string.language) + "/event/Season"
        val params = HashMap<String, String>()
        params["query"] = keyword
        val connection = JsonConnection(JsonConnection.Type.GET, url, params)
        return connection.actionConnection()
    }

    // Each key of "data" becomes a header row followed by the events listed under it
    fun getList(context: Context, keyword: String = ""): List<EventModel> {
        val response = getDateFromServer(context, keyword)
        val list = ArrayList<EventModel>()
        val data = response.getJSONObject("data")
        // names() returns null when "data" has no keys, so an empty "data" object gives an empty
        // list.
        val keys = data.names() ?: return list
        // Example: if data is {"A":[e1,e2],"B":[]}, the result is [header A, e1, e2, header B]. A
        // group with no events still produces its header row.
        for (i in 0 until keys.length()) {
            // getJSONArray throws JSONException when a key's value is not an array. One malformed
            // group therefore fails the whole call instead of being skipped.
            val jsonArray = data.getJSONArray(keys.getString(i))
            var model = EventModel()
            model.title = keys.getString(i)
            model.isHeader = true
            list.add(model)
            for (j in 0 until jsonArray!!.length()) {
                val obj = jsonArray.getJSONObject(j)
                model = ConverToObject(obj)
                list.add(model)
            }
        }
        return list
    } // getList

    /**
     * Every key read below is required. getString, getInt and getBoolean throw JSONException when
     * a key is missing or its value cannot be converted, so one incomplete event aborts getList.
     */
    private fun ConverToObject(obj: JSONObject): EventModel {
        val model = EventModel()
        model.article_id = obj.getInt("article_id")
        model.lang = obj.getString("lang")
        model.title = obj.getString("title")
        model.description = obj.getString("description")
        model.address_zipcode = obj.getString("address_zipcode")
        model.address_county = obj.getString("address_county")
        model.address_township = obj.getString("address_township")
        model.address = obj.getString("address")
        model.poster = obj.getString("poster")
        model.organization = obj.getString("organization")
        model.co_organization = obj.getString("co_organization")
        model.tel = obj.getString("tel")
        model.fax = obj.getString("fax")
        model.email = obj.getString("email")
        model.coordinate_nlat = obj.getString("coordinate_nlat")
        model.coordinate_elong = obj.getString("coordinate_elong")
        model.coordinate_level = obj.getInt("coordinate_level")
        model.hits = obj.getInt("hits")
        model.outlink = obj.getBoolean("outlink")
        model.date_posted = obj.getString("date_posted")
        model.date_begin = obj.getString("date_begin")
        model.date_end = obj.getString("date_end")
        model.start_comment = obj.getString("start_comment")
        model.ticket = obj.getString("ticket")
        model.traffic = obj.getString("traffic")
        model.comment = obj.getString("comment")
        model.parking = obj.getString("parking")
        model.images_cover = obj.getString("images_cover")
        model.source_url = obj.getString("source_url")
        model.hide_address = obj.getBoolean("hide_address")

        // Each entry must be an object with both "title" and "url"; they are copied into a
        // RelatedLink in array order.
        var jsonArray = obj.getJSONArray("related_links")
        if (jsonArray.length()>0) {
            for (k in 0 until jsonArray.length()) {
                var jsonObject = jsonArray.getJSONObject(k)
                var link = RelatedLink()
                link.title = jsonObject.getString("title")
                link.url = jsonObject.getString("url")
                model.related_link.add(link)
            }
        }
        // film and images are collected into new lists that replace the model's defaults. The
        // length check only skips a loop that would not run anyway, so an empty array leaves an
        // empty list.
        jsonArray = obj.getJSONArray("film")
        val film = ArrayList<String>()
        if (jsonArray.length()>0) {
            for (k in 0 until jsonArray.length()) {
                val item = jsonArray.getString(k)
                film.add(item)
            }
        }
        model.film = film
        jsonArray = obj.getJSONArray("images")
        val images = ArrayList<String>()
        if (jsonArray.length()>0) {
            for (k in 0 until jsonArray.length()) {
                val item = jsonArray.getString(k)
                images.add(item)
            }
        }
        model.images = images
        return model
    }
}
