/*
 * Loads a language-specific list of entries from the app's API and turns each one into a
 * SafeTravelModel with a title, a URL and an embed flag. getList calls getDateFromServer and maps
 * each element of the "data" array through ConverToObject into a new instance. The instance
 * getList is called on is not filled.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.util.JsonConnection

class SafeTravelModel : Serializable {
    var url: String
    var title: String
    var embed: Boolean = false

    init {
        this.url = ""
        this.title = ""
        this.embed = false
    }

    fun getDateFromServer(lang: String): JSONObject {
        // The file name carries the language: lang "en" requests
        // ".../content/page/taipei_go_en.json". apiUrl already ends with "/".
        val api_url = Global.Variable.apiUrl + "content/page/taipei_go_$lang.json"

        val header_map = HashMap<String, String>()
        return JsonConnection(JsonConnection.Type.GET, api_url, header_map).actionConnection()
    }

    /**
     * A missing "data" array, or a missing title, url or embed in any entry, throws JSONException
     * and no partial list is returned. An empty array yields an empty list.
     */
    fun getList(lang: String): List<SafeTravelModel> {
        val jsonBean = getDateFromServer(lang)
        val list_data = ArrayList<SafeTravelModel>()
        val dateArray = jsonBean.getJSONArray("data")
        val length = dateArray.length()
        for (i in 0 until length) {
            val obj = dateArray.getJSONObject(i)
            val model = ConverToObject(obj)
            list_data.add(model)
        }

        return list_data
    }

    @Throws(JSONException::class)
    private fun ConverToObject(obj: JSONObject): SafeTravelModel {
        val model = SafeTravelModel()
        model.title = obj.getString("title")
        model.url = obj.getString("url")
        model.embed = obj.getBoolean("embed")

        return model
    }
}
