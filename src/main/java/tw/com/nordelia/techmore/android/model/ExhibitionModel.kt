/*
 * Holds one exhibition record and also fetches a list of them from the server. getList asks
 * getDateFromServer for a JSON response, then reads its "data" array. Each element goes through
 * ConverToObject, which builds a fresh ExhibitionModel, so the instance that getList is called on
 * is only used to make the call. The records, including their nested RelatedLink entries, are
 * Serializable.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

class ExhibitionModel : Serializable {

    var article_id = 0   //Int
    var lang = ""
    var title = ""
    var description = ""
    var address_zipcode = ""
    var address_county = ""    //縣市
    var address_township = ""   //鄉鎮市區
    var address = ""
    var poster = ""
    var organization = ""
    var co_organization = ""
    var tel = ""
    var fax = ""
    var email = ""
    /**
     * ConverToObject never sets contact, so it stays null on every parsed model.
     */
    var contact: String? = null
    var coordinate_nlat = ""
    var coordinate_elong = ""
    var coordinate_level = 0   //Int
    var hits = 0
    var outlink = false
    var date_posted = ""
    var date_end = ""
    var date_begin = ""
    var start_comment = ""
    var ticket = ""
    var traffic = ""
    var comment = ""
    var parking = ""
    /**
     * related_link starts empty and ConverToObject appends to it, while film and images are
     * replaced with newly built lists.
     */
    var related_link: ArrayList<RelatedLink> = arrayListOf()
    var film: ArrayList<String> = arrayListOf()
    var images_cover = ""
    var images: ArrayList<String> = arrayListOf()
    var source_url = ""

    /**
     * One title/url pair, built from each object in the "related_links" array.
     */
    class RelatedLink : Serializable {
        var title = ""
        var url = ""
    }

    /**
     * The URL is apiUrl plus the app's language string resource plus "/exhibition", so results
     * follow that resource's locale. The keyword goes as "query" and limit as "limit" in a GET.
     * The parsed response is returned directly, so the caller waits for it.
     */
    fun getDateFromServer(context: Context, keyword: String, limit: Int): JSONObject {
        val url = Global.Variable.apiUrl + context.getString(R.string.language) + "/exhibition"
        val parameter = HashMap<String, String>()
        parameter["query"] = keyword
        parameter["limit"] = limit.toString()
        return JsonConnection(JsonConnection.Type.GET, url, parameter)
                .actionConnection()
    }

    /**
     * Defaults to an empty keyword and 15 results. The response must hold a "data" array, or
     * getJSONArray throws JSONException. Records keep the order of that array.
     */
    fun getList(context: Context, keyword: String = "", limit: Int = 15): List<ExhibitionModel> {
        val response = getDateFromServer(context, keyword, limit)

        val results = arrayListOf<ExhibitionModel>()
        val data = response.getJSONArray("data")
        for (i in 0 until data.length()) {
            val jsonObject = data.getJSONObject(i)
            val obj = this.ConverToObject(jsonObject)
            results.add(obj)
        }
        return results
    }

    /**
     * Every key is read with a get* method, which throws JSONException if the key is absent or
     * can't be read as that type. So one malformed record aborts the whole getList.
     */
    private fun ConverToObject(obj: JSONObject): ExhibitionModel {
        val model = ExhibitionModel()
        model.article_id = obj.getInt("article_id")
        model.lang = obj.getString("lang")
        model.title = obj.getString("title")
        model.description = obj.getString("description")
        model.address_zipcode = obj.getString("address_zipcode")
        model.address_county = obj.getString("address_county") //縣市
        model.address_township = obj.getString("address_township") //鄉鎮市區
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
        model.date_begin = obj.getString("date_begin");
        model.date_end = obj.getString("date_end")
        model.start_comment = obj.getString("start_comment")
        model.ticket = obj.getString("ticket")
        model.traffic = obj.getString("traffic")
        model.comment = obj.getString("comment")
        model.parking = obj.getString("parking")
        model.images_cover = obj.getString("images_cover")
        model.source_url = obj.getString("source_url")


        var jsonTemp: JSONObject
        // Each related link object must have both "title" and "url". An empty array leaves
        // related_link empty.
        var jsonArray = obj.getJSONArray("related_links")
        if (jsonArray.length() > 0) {
            for (j in 0 until jsonArray.length()) {
                jsonTemp = jsonArray.getJSONObject(j)
                val relatedLinkTemp = RelatedLink()
                relatedLinkTemp.title = jsonTemp.getString("title")
                relatedLinkTemp.url = jsonTemp.getString("url")
                model.related_link.add(relatedLinkTemp)
            }
        }

        // film and images are plain string arrays, copied in their JSON order.
        jsonArray = obj.getJSONArray("film")
        val film = arrayListOf<String>()
        if (jsonArray.length() > 0) {
            for (j in 0 until jsonArray.length()) {
                film.add(jsonArray.getString(j))
            }
        }
        model.film = film

        jsonArray = obj.getJSONArray("images")
        val images = arrayListOf<String>()
        if (jsonArray.length() > 0) {
            for (j in 0 until jsonArray.length()) {
                images.add(jsonArray.getString(j))
            }
        }
        model.images = images
        return model
    }

}
