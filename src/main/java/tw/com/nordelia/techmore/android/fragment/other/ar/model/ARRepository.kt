/*
 * Serves AR portal data from two sources behind IAR. getDoors fetches the list over Retrofit and
 * hands it to the caller's lambda asynchronously. getDoorVersion and getDoorsLocal read the local
 * Portal table through db synchronously and return their results directly. getDoorVersion is keyed
 * by id, while getDoorsLocal is filtered by lang.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tw.com.nordelia.techmore.android.model.BaseResponse
import tw.com.nordelia.techmore.android.util.RequestApiClient
import tw.com.nordelia.techmore.android.util.getDataBase

class ARRepository : IAR {
    val db = getDataBase()
    private val api = RequestApiClient.getApiClient().create(ARApi::class.java)

    override fun getDoors(lang: String, callback: (List<ARDoorModel>) -> Unit) {
        // The server has no simplified Chinese portal list, so fall back to traditional
        api.arPortal(if (lang == "zh-cn") "zh-tw" else lang).enqueue(object : Callback<BaseResponse<ARDoorModel>> {
            // Failures are ignored, so the callback never runs and observers keep whatever value
            // they had.
            override fun onFailure(call: Call<BaseResponse<ARDoorModel>>, t: Throwable) {

            }

            override fun onResponse(call: Call<BaseResponse<ARDoorModel>>, response: Response<BaseResponse<ARDoorModel>>) {
                val res = response.body()
                // body() is null for non-2xx responses, so the callback only fires for a
                // successful response whose data is non-null.
                res?.data?.let {
                    callback(it)
                }
            }

        })
    }

    /**
     * Returns the version column of the first row with this id, or an empty string when no row
     * matches.
     */
    override fun getDoorVersion(id: Int): String {
        val cursor = db.rawQuery(String.format("select * from Portal where id = %d;", id), null)
        var version = ""
        if (cursor.count != 0) {
            cursor.moveToFirst()
            version = cursor.getString(cursor.getColumnIndex("version"))
        }
        cursor.close()
        return version
    }

    override fun getDoorsLocal(lang: String): List<ARDoorModel> {
        // lang is used as a LIKE pattern, so ASCII letters match case-insensitively, e.g. zh-TW
        // matches a row stored as zh-tw.
        val cursor = db.rawQuery("select * from Portal where lang like ?;", arrayOf(lang))
        val models = mutableListOf<ARDoorModel>()
        if (cursor.count != 0) {
            cursor.moveToFirst()
            // Walks every row in cursor order. The name column fills title, while version, file
            // and checked keep their defaults. An empty result gives an empty list.
            for (i in 0 until cursor.count) {
                val door = ARDoorModel()
                door.id = cursor.getInt(cursor.getColumnIndex("id"))
                door.image = cursor.getString(cursor.getColumnIndex("image"))
                door.file_name = cursor.getString(cursor.getColumnIndex("file_name"))
                door.voice_name = cursor.getString(cursor.getColumnIndex("voice_name"))
                door.title = cursor.getString(cursor.getColumnIndex("name"))
                models.add(door)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return models
    }
}
