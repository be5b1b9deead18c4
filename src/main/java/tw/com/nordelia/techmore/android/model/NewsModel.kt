/*
 * NewsModel holds one news article's fields and also loads lists of articles from the server.
 * getList calls getDateFromServer, which sends a GET with the keyword and limit to the localized
 * news endpoint. It then walks the response's "data" array and turns each element into a new
 * NewsModel through ConverToObject. The instance used to call getList only serves as the caller,
 * and its own fields are left as they were. RelatedLink is a nested Serializable pair of title and
 * url.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

@Suppress("UNUSED", "MemberVisibilityCanBePrivate")
class NewsModel : Serializable {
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
    /**
     * contact is the only nullable field, and ConverToObject never assigns it, so it stays null on
     * every parsed model.
     */
    var contact: String? = null
    var tel: String = ""
    var fax: String = ""
    var email: String = ""

    /**
     * The coordinates are kept as the strings the server sends and are not parsed into numbers.
     */
    var coordinate_nlat: String = ""
    var coordinate_elong: String = ""
    var coordinate_level: Int = 0

    var outlink: Boolean = false

    var date_posted: String = ""
    var date_begin: String = ""
    var date_end: String = ""
    var start_comment: String = ""
    var ticket: String = ""
    var traffic: String = ""
    var comment: String = ""
    var parking: String = ""

    var related_link: ArrayList<RelatedLink> = ArrayList()
    var film: ArrayList<String> = ArrayList()
    var images_cover: String = ""
    var images: ArrayList<String> = ArrayList()
    var hits: Int = 0

    var source_url: String = ""

    /**
     * The URL is the global API base plus this locale's language string resource plus "/news", and
     * both parameters travel as strings. The result is whatever JSONObject actionConnection
     * returns.
     */
    fun getDateFromServer(context: Context, keyword: String, limit: Int): JSONObject {

        val api = Global.Variable.apiUrl + context.getString(R.string.language) + "/news"
        val param: MutableMap<String, String> = HashMap()
        param["query"] = keyword
        param["limit"] = limit.toString()

        return JsonConnection(JsonConnection.Type.GET, api, param).actionConnection()
    }

    /**
     * With the defaults, getList(context) sends query="" and limit="20". A missing "data" key
     * makes getJSONArray throw a JSONException, and an empty array yields an empty list.
     */
    fun getList(context: Context, keyword: String = "", limit: Int = 20): List<NewsModel> {
        val response: JSONObject = getDateFromServer(context, keyword, limit)

        val list: MutableList<NewsModel> = ArrayList()
        val dataArray = response.getJSONArray("data")
        for (i in 0 until dataArray.length()) {
            val obj = dataArray.getJSONObject(i)
            list.add(ConverToObject(obj))
        }

        return list
    }

    /**
     * Every field is read with a strict getter, which throws a JSONException if the key is absent
     * or of the wrong type. A single malformed article therefore aborts the whole getList call.
     */
    private fun ConverToObject(obj: JSONObject): NewsModel {
        val model = NewsModel()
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

        // Each related_links entry must carry both a title and a url. The entries are appended to
        // the model's list, which starts empty.
        val relatedLinkArray = obj.getJSONArray("related_links")
        if (relatedLinkArray.length() > 0) {
            for (i in 0 until relatedLinkArray.length()) {
                val relatedLinkObj = relatedLinkArray.getJSONObject(i)
                val relatedLink = RelatedLink()
                relatedLink.title = relatedLinkObj.getString("title")
                relatedLink.url = relatedLinkObj.getString("url")
                model.related_link.add(relatedLink)
            }
        }

        // The film and images arrays are read as plain strings, keeping the server's order.
        val filmArray = obj.getJSONArray("film")
        val film: MutableList<String> = ArrayList()
        if (filmArray.length() > 0) {
            for (i in 0 until filmArray.length()) {
                film.add(filmArray.getString(i))
            }
        }
        // The cast succeeds because film was built as an ArrayList on the lines just above.
        model.film = film as ArrayList<String>

        val imagesArray = obj.getJSONArray("images")
        val images: MutableList<String> = ArrayList()
        if (imagesArray.length() > 0) {
            for (i in 0 until imagesArray.length()) {
                images.add(imagesArray.getString(i))
            }
        }
        model.images = images as ArrayList<String>
        return model
    }

    /**
     * RelatedLink mirrors one related_links entry. It is Serializable so that it can live inside a
     * serialized NewsModel.
     */
    class RelatedLink : Serializable {
        var title: String = ""
        var url: String = ""
    }
}
