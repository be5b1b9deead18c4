/*
 * Downloads a language-specific JSON list of places from the API and turns each entry of its
 * "data" array into a MostVisitModel holding a title, image and url. getList and getRandomList
 * both call getDateFromServer and then ConverToObject for each entry, and getRandomList also
 * shuffles the result and keeps at most four. Each list call makes its own request, so nothing is
 * cached between calls.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.JsonConnection

class MostVisitModel : Serializable {

    var title :String = ""
    var image :String = ""
    var url :String = ""



    fun getDateFromServer(context: Context):JSONObject{
        val path_url = "${Global.Variable.apiUrl}content/page/mustvisit_${context.getString(R.string.language)}.json"
        val params = hashMapOf<String, String>()
        val connection = JsonConnection(JsonConnection.Type.GET, path_url, params)
        return connection.actionConnection()
    }

    fun getList(context: Context):ArrayList<MostVisitModel>{
        val jsonObject = getDateFromServer(context)
        val list = ArrayList<MostVisitModel>()

        val datasJson = jsonObject.getJSONArray("data")
        // When the array is empty the range 0..-1 is empty, so the loop does not run and an empty
        // list is returned.
        for (index in 0..datasJson.length()-1) {
            val data = datasJson.getJSONObject(index)
            list.add(ConverToObject(data))
        }
        return list

    }
    fun getRandomList(context: Context):ArrayList<MostVisitModel>{
        val jsonObject = getDateFromServer(context)
        val list = ArrayList<MostVisitModel>()

        val datasJson = jsonObject.getJSONArray("data")
        for (index in 0..datasJson.length()-1) {
            val data = datasJson.getJSONObject(index)
            list.add(ConverToObject(data))
        }
        list.shuffle()
        // take(4) keeps fewer items when fewer exist: 10 entries give 4 random ones, and 2 entries
        // give both, in shuffled order.
        return ArrayList<MostVisitModel>(list.take(4))

    }


    /**
     * org.json getString throws when a key is missing, so one incomplete entry makes the whole
     * list call fail.
     */
    private fun ConverToObject(obj:JSONObject):  MostVisitModel{
        val model = MostVisitModel()
        model.title = obj.getString("title")
        model.image = obj.getString("image")
        model.url = obj.getString("url")
        return model
    }
}
