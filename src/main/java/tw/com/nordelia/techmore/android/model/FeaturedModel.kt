/*
 * Fetches featured posts and pictorial issues from the app's JSON API and turns the responses into
 * model objects. Each *FromServer method builds a URL from Global.Variable.apiUrl, a language
 * segment and a path, puts query parameters into a map and sends a GET through JsonConnection. The
 * public getters call one of these, take the "data" field and convert it with a private Conver*
 * helper. FeaturedModel holds one pictorial list entry, Detail holds an issue header with its
 * articles, and Article holds either an issue article or a featured post. All parsing uses
 * JSONObject's strict getters, so a missing or mistyped field throws JSONException instead of
 * leaving a default.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

class FeaturedModel : Serializable {

    var sn: Int = 0
    var title: String = ""
    var subject: String = ""
    var release_date: String = ""
    var image: String = ""
    var file: String = ""

    /**
     * limit is sent as text. query is added only for a non-empty keyword, so limit 10 with keyword
     * "" sends just limit=10.
     */
    fun getFeatureFromServer(context: Context, limit: Int, keyword: String):JSONObject {
        var apiUrl = Global.Variable.apiUrl + context.getString(R.string.language) +"/featured"
        var params = HashMap<String, String>()
        params["limit"] = limit.toString()
        if (keyword.length > 0) {
            params["query"] = keyword
        }
        var connection = JsonConnection(JsonConnection.Type.GET, apiUrl, params)
        return connection.actionConnection()
    }

    /**
     * Takes the language code directly rather than reading it from a Context.
     */
    fun getArticleFromServer(lang: String, id: Int):JSONObject {
        var apiUrl = Global.Variable.apiUrl + lang +"/Pictorial/Article"

        var params = HashMap<String, String>()
        params["id"] = id.toString()

        var connection = JsonConnection(JsonConnection.Type.GET, apiUrl, params)
        return connection.actionConnection()
    }

    fun getDetailFromServer(context: Context, id: Int):JSONObject {
        var apiUrl = Global.Variable.apiUrl + context.getString(R.string.language) +"/Pictorial/Detail"

        var params = HashMap<String, String>()
        params["id"] = id.toString()

        var connection = JsonConnection(JsonConnection.Type.GET, apiUrl, params)
        return connection.actionConnection()
    }

    /**
     * Unlike getFeatureFromServer, query is always sent, even when keyword is empty.
     */
    fun getDataFromServer(context: Context, page: Int, keyword: String):JSONObject {
        var apiUrl = Global.Variable.apiUrl + context.getString(R.string.language) +"/Pictorial"

        var params = HashMap<String, String>()
        params["query"] = keyword
        params["page"] = page.toString()

        var connection = JsonConnection(JsonConnection.Type.GET, apiUrl, params)
        return connection.actionConnection()
    }

    fun getArticle(lang:String, id:Int): Article {
        var json = getArticleFromServer(lang, id)
        // getJSONObject throws if "data" is missing or is not an object.
        var obj = json.getJSONObject("data")

        return ConverToArticle(obj)
    }

    fun getDetail(context: Context, id:Int): Detail {
        var json = getDetailFromServer(context, id)
        var obj = json.getJSONObject("data")

        return ConverToDetail(obj)
    }

    /**
     * Defaults to page 1 with no keyword. Each element of the "data" array becomes one
     * FeaturedModel, in response order.
     */
    fun getList(context: Context, page: Int = 1, keyword: String = ""): MutableList<FeaturedModel> {
        var json = getDataFromServer(context, page, keyword)
        var lists = ArrayList<FeaturedModel>()

        var array = json.getJSONArray("data")
        for (i in 0 until array.length()) {
            var item = array.getJSONObject(i)
            var model = ConverToObject(item)
            lists.add(model)
        }

        return lists
    }

    /**
     * Chosen over the other overload by its parameter list. It asks getFeatureFromServer for a
     * limit of 999 with the keyword and maps each post through ConverToArticle.
     */
    fun getList(context: Context, keyword: String): MutableList<Article> {
        var json = getFeatureFromServer(context, 999, keyword)
        var lists = ArrayList<Article>()

        var array = json.getJSONArray("data")

        for (i in 0 until array.length()) {
            var item = array.getJSONObject(i)
            var model = ConverToArticle(item)
            lists.add(model)
        }

        return lists
    }

    /**
     * Same mapping as the keyword overload, but limit is 10 and no query is sent.
     */
    fun getIndexList(context: Context): MutableList<Article> {
        var json = getFeatureFromServer(context, 10, "")
        var lists = ArrayList<Article>()

        var array = json.getJSONArray("data")

        for (i in 0 until array.length()) {
            var item = array.getJSONObject(i)
            var model = ConverToArticle(item)
            lists.add(model)
        }

        return lists
    }

    private fun ConverToObject(obj: JSONObject):FeaturedModel {
        var model = FeaturedModel()
        model.sn = obj.getInt("sn")
        model.title = obj.getString("title")
        model.subject = obj.getString("subject")
        model.release_date = obj.getString("release_date")
        model.image = obj.getString("image")
        model.file = obj.getString("file")
        return model
    }

    private fun ConverToDetail(obj: JSONObject): Detail {
        var detail = Detail()
        var header = obj.getJSONObject("header")
        // getJSONObject throws rather than returning null, so a missing header fails the whole
        // call before this check is reached.
        if (header != null) {
            detail.sn = header.getInt("sn")
            detail.title = header.getString("title")
            detail.subject = header.getString("subject")
            detail.summary = header.getString("summary")
            detail.release_date = header.getString("release_date")
            detail.image = header.getString("image")
            detail.file = header.getString("file")
        }

        // Each entry fills only id, title, summary, date and image; description, source_url,
        // images and categories keep their defaults.
        var articles = obj.getJSONArray("articles")
        if (articles != null) {
            for (i in 0 until articles.length()) {
                var obj2 = articles.getJSONObject(i)
                var model = Article()
                model.id = obj2.getInt("id")
                model.title = obj2.getString("title")
                model.summary = obj2.getString("summary")
                model.date = obj2.getString("date")
                model.image = obj2.getString("image")
                detail.articles.add(model)
            }
        }

        return detail
    }

    private fun ConverToArticle(obj: JSONObject): Article {
        var model = Article()
        // Featured posts use other keys than issue articles (article_id, images_cover,
        // date_posted), and summary is left empty here.
        model.id = obj.getInt("article_id")
        model.title = obj.getString("title")
        model.description = obj.getString("description")
        model.source_url = obj.getString("source_url")
        model.image = obj.getString("images_cover")
        model.date = obj.getString("date_posted")

        var images = obj.getJSONArray("images")
        if (images != null) {
            for (i in 0 until images.length()) {
                model.images.add(images.getString(i))
            }
        }

        // Category names are joined with "、" and no trailing separator: ["A","B","C"] gives
        // "A、B、C", and an empty array leaves "".
        var categories = obj.getJSONArray("featureposts")
        if (categories != null) {
            for (i in 0 until categories.length()) {
                if (i != 0) {
                    model.categories += "、"
                }
                model.categories += categories.getString(i)
            }
        }

        return model
    }

    /**
     * An issue header from the "header" object, plus the articles listed under it.
     */
    class Detail: Serializable {
        var sn: Int = 0
        var title: String = ""
        var subject: String = ""
        var summary: String = ""
        var release_date: String = ""
        var image: String = ""
        var file: String = ""

        /**
         * Starts empty and is filled by ConverToDetail in response order.
         */
        var articles: ArrayList<Article> = ArrayList<Article>()
    }

    /**
     * Shared by two payload shapes: issue articles fill summary, while featured posts fill
     * description, source_url, images and categories.
     */
    class Article: Serializable {
        var id: Int = 0
        var title: String = ""
        var summary: String = ""
        var date: String = ""
        var image: String = ""

        var description: String = ""
        var source_url: String = ""
        /**
         * Image URLs in the order the server lists them.
         */
        var images: ArrayList<String> = ArrayList()
        var categories: String = ""
    }

}
