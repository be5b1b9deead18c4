/*
 * Fetches activity listings from the remote API and turns each JSON row into an ActivityModel.
 * getList calls getDateFromServer to send the request and receive the response object. It then
 * walks the response's "data" array and hands each row to ConverToObject, which copies the scalar
 * fields and rebuilds the link, film and image lists. The class and its nested RelatedLink are
 * Serializable, so whole models can be placed in intents or bundles. An absent key or an
 * uncoercible value makes the org.json getters throw, so one malformed row fails the whole list.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import java.io.Serializable
import org.json.JSONObject
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

/**
 * Each instance is both a data holder and the loader: getList can be called on a throwaway
 * instance and returns freshly built ones.
 */
class ActivityModel: Serializable {

    var article_id = 0
    var lang = ""
    var title = ""
    var description = ""
    var address_zipcode = ""
    var address_county = ""
    var address_township = ""
    var address = ""
    var poster = ""
    var organization = ""
    var co_organization = ""
    var tel = ""
    var fax = ""
    var email = ""
    var coordinate_nlat = ""
    var coordinate_elong = ""
    var coordinate_level = 0
    var hits = 0
    var outlink = false
    var date_posted = ""
    var date_begin = ""
    var date_end = ""
    var  start_comment = ""
    var  ticket = ""
    var  traffic = ""
    var  comment = ""
    var  contact: String? = null
    var  parking = ""
    var  related_link: ArrayList<RelatedLink> = ArrayList<RelatedLink>()
    var  film: ArrayList<String> = ArrayList<String>()
    var  images_cover = ""
    var  images: ArrayList<String> = ArrayList<String>()
    var  source_url = ""
    var  hide_address = false


    /**
     * One entry of the "related_links" array, Serializable so it can travel inside a serialized
     * ActivityModel.
     */
    class RelatedLink: Serializable{
        var title = ""
        var url = ""
    }


    /**
     * Builds the endpoint from the shared API base plus the localized language resource, so a
     * language string of "en" gives apiUrl + "en/activity". It then performs a GET with the
     * keyword as the "query" parameter.
     */
    fun getDateFromServer(context: Context, keyword: String): JSONObject {
        //加入request和response的物件
        var url = Global.Variable.apiUrl + context.getString(R.string.language) + "/"
        url += "activity"

        var params: MutableMap<String, String> = HashMap<String, String>()
        // 查詢字詞<非必填>
        params["query"] = keyword

        var getData = JsonConnection(JsonConnection.Type.GET, url, params)
        return getData.actionConnection()
    }

    /**
     * With the default empty keyword, "query" is still sent, as an empty string. Rows keep the
     * server's order, and an empty "data" array yields an empty list.
     */
    fun getList(context: Context, keyword: String = ""): List<ActivityModel>{
        var jsonObject = getDateFromServer(context, keyword)
        val list = ArrayList<ActivityModel>()
        // getJSONArray throws JSONException if "data" is missing or is not an array.
        val dataJson = jsonObject.getJSONArray("data")
        repeat(dataJson.length()){
            val row = dataJson.getJSONObject(it)
            val model = ConverToObject(row)
            list.add(model)
        }

        return list
    }

    /**
     * Builds a new model rather than filling this one, so the instance it is called on is left
     * untouched. getInt and getBoolean throw when a value cannot be coerced, for example "hits"
     * sent as "abc".
     */
    private fun ConverToObject(obj: JSONObject): ActivityModel{
        val model = ActivityModel()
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

        //----Array
        val related_link = obj.getJSONArray("related_links")
        // The JSON key is plural "related_links" while the field is singular. Items are appended
        // to the new model's own initially empty list. repeat(0) would also do nothing, so an
        // empty array leaves the list empty.
        if (related_link.length() > 0){
            repeat(related_link.length()){
                val row = related_link.getJSONObject(it)
                val item = RelatedLink()
                item.title = row.getString("title")
                item.url = row.getString("url")

                model.related_link.add(item)
            }
        }

        // film and images receive newly built lists that replace the defaults. Each element is
        // read with getString, so numeric elements are stored as text.
        val film_link = obj.getJSONArray("film")
        val filmList = ArrayList<String>()
        if (film_link.length() > 0){
            repeat(film_link.length()){
                filmList.add(film_link.getString(it))
            }
        }
        model.film = filmList

        val images_link = obj.getJSONArray("images")
        val imagesList = ArrayList<String>()
        if (images_link.length() > 0){
            repeat(images_link.length()){
                imagesList.add(images_link.getString(it))
            }
        }
        model.images = imagesList

        return model
    }
}
