/*
 * Reads the FCMLog rows that are not cleared and match a language, newest first, into
 * FCMHistoryModel objects. Only name, content_id, trigged_time and template_id are filled, so
 * isDone, latitude and longitude keep their defaults.
 */
package tw.com.nordelia.techmore.android.model

import java.util.ArrayList

import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class FCMHistoryModel {
    var name = ""
    var content_id = 0
    var trigged_time: String? = null
    var template_id = 0
    var isDone = 0
    var latitude = 0.0
    var longitude = 0.0

    //取得FCMLog列表
    fun getAll(lang: String): List<FCMHistoryModel> {
        // lang is bound as a LIKE pattern, so % or _ in it act as wildcards. isClear = 0 leaves
        // out cleared entries.
        val cursor = getDataBase()
                .rawQuery("Select * from FCMLog where isClear = 0 AND lang like ? order by trigged_time desc;", arrayOf(lang))
        val results = ArrayList<FCMHistoryModel>()
        // An empty cursor skips the loop but is still closed. Otherwise the cursor starts at the
        // first row and moves one row after each model.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                val model = FCMHistoryModel()
                model.name = cursor.getString("name")
                model.content_id = cursor.getInt("content_id")
                model.trigged_time = cursor.getString("trigged_time")
                model.template_id = cursor.getInt("template_id")
                results.add(model)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return results
    }
}
