/*
 * Reads navigation points and notification history from the bundled "Mobile.db" SQLite database,
 * and fetches a point's content detail from the API. getPoint and getHistoryList open the database
 * through AssetsDatabaseManager, map cursor columns into NavPoint or Point objects and close the
 * cursor before returning. getDetail calls getDateFromServer and then passes its "data" object to
 * ConverToDetail. ConverToDetail builds a PointDetail by copying plain fields and by resolving
 * attraction ids through ScenicModel and shop ids through StayModel or ShopModel. The nested
 * classes are Serializable result holders.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context

import java.io.Serializable

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.JsonConnection
import tw.com.nordelia.techmore.android.util.getDouble
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class NavAreaModel{


    /**
     * Because the query uses LIKE without escaping, any % or _ in identifier acts as a wildcard.
     * If no row matches, the returned NavPoint keeps its defaults, such as gps_id 0 and an empty
     * name.
     */
    fun getPoint(identifier:String):NavPoint{
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val strSQL = "SELECT * FROM NavPoint where identifier like ?";
        val cursor = db!!.rawQuery(strSQL, arrayOf(identifier))
        val point = NavPoint()
        if(cursor.count>0){
            cursor.moveToFirst()
            point.gps_id = cursor.getInt("gps_id")
            point.content_id = cursor.getInt("content_id")
            point.name = cursor.getString("name")
            point.description = cursor.getString("description")
            point.coordinate_nlat = cursor.getDouble("coordinate_nlat")
            point.coordinate_elong = cursor.getDouble("coordinate_elong")
            point.status = cursor.getInt("status")
            point.trigger_interval = cursor.getInt("trigger_interval")
            point.trigger_radius = cursor.getInt("trigger_radius")
            point.trigger_exp = cursor.getInt("trigger_exp")
            point.type = cursor.getInt("type")
            // The flag is true only when the stored column equals 1, and any other value gives
            // false.
            point.is_beacon = cursor.getInt("is_beacon") == 1
            point.identifier = cursor.getString("identifier")
            point.isDone = cursor.getInt("isDone")

        }
        cursor.close()
        return point

    }

    /**
     * Returns one Point per NotificationLog row, with rows sorted by trigged_time in descending
     * order, or an empty list when the table has no rows.
     */
    fun getHistoryList():ArrayList<NavAreaModel.Point>{
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val strSQL = "Select * from NotificationLog order by trigged_time desc";
        val cursor = db!!.rawQuery(strSQL, null)
        val list = ArrayList<Point>()
        if (cursor.count>0){
            cursor.moveToFirst()
            // The loop runs exactly count times, and each moveToNext moves the cursor to the row
            // the next pass reads.
            for (index in 0..cursor.count-1) {
                val point =  Point()
                point.name = cursor.getString("name")
                point.latitude = cursor.getDouble("coordinate_nlat")
                point.longitude = cursor.getDouble("coordinate_elong")
                point.content_id = cursor.getInt("content_id")
                point.isHeader = false
                point.trigged_time = cursor.getString("trigged_time")
                point.template_id = cursor.getInt("template_id")
                list.add(point)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }


    /**
     * Builds the URL as the API base, then the language string as a path segment, then "content",
     * and sends the content id as the "id" parameter.
     */
    fun getDateFromServer(context: Context,content_id: Int):JSONObject{
        val path_url = "${Global.Variable.apiUrl}${context.getString(R.string.language)}/content"
        val params = hashMapOf<String, String>()
        params.put("id",content_id.toString())
        val connection = JsonConnection(JsonConnection.Type.GET, path_url, params)
        return connection.actionConnection()
    }

    fun getDetail(context: Context,content_id: Int):PointDetail{
        // getJSONObject throws when the response has no "data" object, so the failure passes to
        // the caller.
        val jsonObject = getDateFromServer(context,content_id).getJSONObject("data")
        return ConverToDetail(context,jsonObject)
    }

    fun ConverToDetail(context: Context,obj:JSONObject):  PointDetail {
        val detail = PointDetail()
        detail.id = obj.getInt("id")
        detail.template_id = obj.getInt("template_id")
        detail.name = obj.getString("name")
        detail.title = obj.getString("title")
        detail.description = obj.getString("description")
        // Removes the embed URL prefix so film keeps only what follows it. A value without that
        // prefix is stored unchanged.
        detail.film = obj.getString("film").replace("https://www.youtube.com/embed/","")
        //圖片
        val imageJson = obj.getJSONArray("images")
        for (index in 0..imageJson.length()-1){
            val data = imageJson.getJSONObject(index)
            detail.images.add(data.getString("value"))
        }
        //網址
        val linkJson = obj.getJSONArray("links")
        for (index in 0..linkJson.length()-1){
            val model = LinkModel()
            model.title = linkJson.getJSONObject(index).getString("title")
            model.url = linkJson.getJSONObject(index).getString("url")
            detail.links.add(model)
        }
        //景點
        val attractionJson = obj.getJSONArray("attractions")
        for (index in 0..attractionJson.length()-1){
            // Attraction ids arrive as strings and are parsed with toInt, so a value that is not a
            // number throws NumberFormatException.
            val id = attractionJson.getString(index).toInt()
            val model = ScenicModel().get(context,id,context.getString(R.string.language))
            // Ids that ScenicModel cannot resolve are skipped, so attractions can end up with
            // fewer entries than the JSON array.
            if (model!=null){
                detail.attractions.add(model)
            }
        }
        //店家
        val accommodationJson = obj.getJSONArray("accommodation")
        for (index in 0..accommodationJson.length()-1){
            // Every flag is stored in order, including flags for shops that are dropped below. As
            // a result, the indices in isAccommodaton can differ from the indices in shops.
            detail.isAccommodaton.add(accommodationJson.getBoolean(index))
        }
        // each shop id is paired by index with an accommodation flag
        val shopsJson = obj.getJSONArray("shops")
        for (index in 0..shopsJson.length()-1){
            // The accommodation array must have at least as many entries as shops, or getBoolean
            // throws JSONException. For example, shops [12, 7] with flags [true, false] look up 12
            // through StayModel and 7 through ShopModel.
            val isAccommodation = accommodationJson.getBoolean(index)
            val map = hashMapOf<String,Any>(Pair("isAccommodation",isAccommodation))
            if(isAccommodation){
                val model = StayModel()
                val id = shopsJson.getInt(index)
                val sModel = model.get(context,id,context.getString(R.string.language))
                // When the lookup returns null, continue skips this shop entirely.
                if (sModel!=null){
                    map.put("model",sModel)
                }
                else
                    continue
            }
            else{
                val model = ShopModel()
                val id = shopsJson.getInt(index)
                val sModel = model.get(context,id,context.getString(R.string.language))
                if (sModel!=null){
                    map.put("model",sModel)
                }
                else
                    continue
            }
            // Each added map holds the "isAccommodation" Boolean and the resolved "model" object,
            // which callers must cast according to the flag.
            if (map["model"] != null)
                detail.shops.add(map)
        }

        return detail
    }




    /**
     * Holds the NavPoint table columns that getPoint copies, with isDone kept as the raw Int from
     * the database.
     */
    class NavPoint:Serializable{
        var gps_id:Int = 0
        var content_id:Int = 0
        var name:String = ""
        var description:String = ""
        var coordinate_nlat:Double = 0.0
        var coordinate_elong:Double = 0.0
        var status:Int = 0
        var trigger_interval:Int = 0
        var trigger_radius:Int = 0
        var trigger_exp:Int = 0
        var type:Int = 0
        var identifier:String = ""
        var is_beacon:Boolean = false
        var isDone:Int = 0
    }

    /**
     * Filled by ConverToDetail. Each shops entry is a map with the "isAccommodation" and "model"
     * keys.
     */
    class PointDetail:Serializable{
        var id:Int = 0
        var template_id:Int = 0
        var name:String = ""
        var title :String = ""
        var description:String = ""
        var images = arrayListOf<String>()
        var audio:String = ""
        var film:String = ""
        var attractions = arrayListOf<ScenicModel>()
        var shops = arrayListOf<HashMap<String,Any>>()
        var isAccommodaton = arrayListOf<Boolean>()
        var links = arrayListOf<LinkModel>()
    }

    class LinkModel:Serializable{
        var url:String = ""
        var title:String = ""
    }

    /**
     * Holds one notification history row built by getHistoryList, which sets isHeader to false and
     * leaves ScenicName and isDone at their defaults.
     */
    class Point : Serializable{
        var name:String = ""
        var ScenicName:String = ""
        var latitude = 0.0
        var longitude = 0.0
        var content_id = 0
        var isHeader = false
        var trigged_time:String? = null
        var isDone = 0
        var template_id = 0
    }
}
