/*
 * Implements IMytravel on a local SQLite database, with table MyTravel for plans and
 * MyTravelSchedule for stops, and a JSON endpoint for recommended tours. Reads go through
 * travelModelMapping and scheduleModelMapping, which walk the cursor once and then close it. Stop
 * rows store only table_name, data_id and day; at read time the name, address and coordinates are
 * looked up per row from the matching place model. Distances are measured against the day's first
 * stop. updateSchedule replaces all of a plan's stops by deleting them and inserting the given
 * list again.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import android.content.ContentValues
import android.database.Cursor

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.JsonConnection
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class MyTravelRepository: IMytravel {
    /**
     * One database handle per repository instance, used by every query and write below.
     */
    val db = getDataBase()

    override fun getAll(lang: String): List<MyTravelModel> {
        val sql = "select * from MyTravel where lang = ?;"
        val cursor = db.rawQuery(sql, arrayOf(lang))

        return travelModelMapping(cursor)
    }

    override fun get(id: Int): MyTravelModel? {
        val sql = "select * from MyTravel where id = $id;"
        val cursor = db.rawQuery(sql, null)

        // Only the first mapped row is returned; the mapping closes the cursor, and in the else
        // branch also closes it when there are no rows.
        return if (cursor.count > 0) this.travelModelMapping(cursor)[0] else null.also { cursor.close() }
    }

    override fun getScheduleCount(travelID: Int): Int {
        // Counts the plan's stops across all days by reading the size of the result cursor.
        val sql = "select * from MyTravelSchedule where travel_id = $travelID;"
        val cursor = db.rawQuery(sql, null)
        val count = cursor.count
        cursor.close()

        return count
    }

    override fun getDaySchedule(travelID: Int, day: Int, lang: String): List<MyTravelModel.Schedule> {
        // The query has no ORDER BY, so row order decides which stop counts as first for line
        // style and distances.
        val sql = "select * from MyTravelSchedule where travel_id = $travelID And day = $day;"
        val cursor = db.rawQuery(sql, null)

        return scheduleModelMapping(cursor, lang)
    }

    override fun createdTravel(lang: String, title: String, day: Int): Int {
        // The creation date is stored as text in yyyy/MM/dd, formatted with the default locale.
        val now = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date())
        val contentValue = ContentValues()
        contentValue.put("title", title)
        contentValue.put("day", day)
        contentValue.put("date", now)
        contentValue.put("lang", lang)

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; either value is narrowed
        // to Int here.
        return db.insert("MyTravel", null, contentValue).toInt()
    }

    override fun importTravel(lang: String, model: MyTravelModel.Recommend) {
        val now = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(Date())
        val contentValue = ContentValues()
        contentValue.put("title", model.title)
        contentValue.put("day", model.day)
        contentValue.put("date", now)
        contentValue.put("lang", lang)

        val travelId = db.insert("MyTravel", null, contentValue)
        // Each recommended stop is linked to the new plan's row id, and the inserts run without a
        // transaction.
        for (item in model.schedules) {
            val scheduleContentValue = ContentValues()
            // Only the keys are saved; name, address and coordinates are read again from the place
            // models.
            scheduleContentValue.put("travel_id", travelId)
            scheduleContentValue.put("table_name", item.table_name)
            scheduleContentValue.put("data_id", item.data_id)
            scheduleContentValue.put("day", item.day)

            db.insert("MyTravelSchedule", null, scheduleContentValue)
        }
    }

    override fun deleteTravel(id: Int) {
        db.execSQL("delete from MyTravel where id = $id")
    }

    override fun updateSchedule(travelModel: MyTravelModel, schedule: List<MyTravelModel.Schedule>) {
        // The title update and the removal of old stops run before the transaction, which covers
        // only the inserts of the new list.
        db.execSQL("update MyTravel set title = ? where id = ${travelModel.id}", arrayOf<Any>(travelModel.title))
        db.execSQL("delete from MyTravelSchedule where travel_id = ${travelModel.id}")
        // The new stops are inserted inside one transaction and committed together by
        // setTransactionSuccessful and endTransaction.
        db.beginTransaction()
        for (item in schedule) {
            val scheduleContentValue = ContentValues()
            scheduleContentValue.put("travel_id", travelModel.id)
            scheduleContentValue.put("table_name", item.table_name)
            scheduleContentValue.put("data_id", item.data_id)
            scheduleContentValue.put("day", item.day)

            db.insert("MyTravelSchedule", null, scheduleContentValue)
        }

        db.setTransactionSuccessful()
        db.endTransaction()
    }

    override fun getRecommmendTour(param: MyTravelModel.Recommend.Param): List<MyTravelModel.Recommend> {
        var result = ArrayList<MyTravelModel.Recommend>()
        // Each element of the response's data array becomes one Recommend; an empty array makes
        // 0..-1 an empty range and returns an empty list.
        val json = this.getRecommendTourFromServer(param.lang, param.keyword, param.limit, param.day).getJSONArray("data")
        for (i in 0..(json.length() - 1)) {
            val subJson = json.getJSONObject(i)
            result.add(this.ConvertToRecommendTour(subJson))
        }

        return result
    }

    private fun getRecommendTourFromServer(lang: String, keyword: String, limit: Int, day: Int): JSONObject {
        // Builds the URL from the API base, the language and the tours path; for example, lang
        // zh-tw yields <apiUrl>zh-tw/tours/GetRecommendTours.
        val url = "${Global.Variable.apiUrl}$lang/tours/GetRecommendTours"
        val params = HashMap<String, String>()
        // query is sent only for a non-empty keyword, while day and limit are always sent as
        // strings; a default Param sends day=0 and limit=999.
        if (keyword.length > 0) {
            params["query"] = keyword
        }
        params["day"] = day.toString()
        params["limit"] = limit.toString()
        val request = JsonConnection(JsonConnection.Type.GET, url, params)

        return request.actionConnection()
    }

    private fun travelModelMapping(cursor: Cursor): List<MyTravelModel> {
        var result = ArrayList<MyTravelModel>()
        // An empty cursor is closed and returns an empty list before moveToFirst is called.
        if (cursor.count == 0) {
            cursor.close()
            return result
        }
        cursor.moveToFirst()

        // Reads exactly count rows from the first one, moving forward after each.
        for (index in 0..(cursor.count - 1)) {
            var model = MyTravelModel()
            model.id = getInt(cursor, "id")
            model.title = getString(cursor, "title")
            model.day = getInt(cursor, "day")
            model.date = getString(cursor, "date")
            model.lang = getString(cursor, "lang")

            result.add(model)
            cursor.moveToNext()
        }
        cursor.close()

        return result
    }

    private fun scheduleModelMapping(cursor: Cursor, lang: String): List<MyTravelModel.Schedule> {
        var result = ArrayList<MyTravelModel.Schedule>()
        if (cursor.count == 0) {
            cursor.close()
            return result
        }
        cursor.moveToFirst()

        // Coordinates of the day's first stop, where 0.0 latitude counts as unknown.
        var firstLat: Double = 0.0
        var firstLong: Double = 0.0
        for (index in 0..(cursor.count - 1)) {
            var model = MyTravelModel.Schedule()
            model.travel_id = getInt(cursor, "travel_id")
            model.data_id = getInt(cursor, "data_id")
            model.table_name = getString(cursor, "table_name")
            model.day = getInt(cursor, "day")

            // Only Scenic, Shop and Accommodation are resolved. Any other table name, or a place
            // that the lookup does not find, leaves the name and address empty and the coordinates
            // at 0.0.
            when(model.table_name) {
                "Scenic" -> {
                    val source = ScenicModel().get(model.data_id, lang)
                    model.name = source?.name ?: ""
                    model.address = source?.address ?: ""
                    model.latitude = source?.latitude?.toDouble() ?: 0.0
                    model.longitude = source?.longitude?.toDouble() ?: 0.0
                }
                "Shop" -> {
                    val source = ShopModel().get(model.data_id, lang)
                    model.name = source?.name ?: ""
                    model.address = source?.address ?: ""
                    model.latitude = source?.latitude?.toDouble() ?: 0.0
                    model.longitude = source?.longitude?.toDouble() ?: 0.0
                }
                "Accommodation" -> {
                    val source = StayModel().get(model.data_id, lang)
                    model.name = source?.name ?: ""
                    model.address = source?.address ?: ""
                    model.latitude = source?.latitude?.toDouble() ?: 0.0
                    model.longitude = source?.longitude?.toDouble() ?: 0.0
                }
            }

            // When count is 1, index 0 takes the START branch, so a single stop never gets END.
            model.line = when(index == 0){
                true -> MyTravelModel.LineStyle.START
                false -> if (index == (cursor.count - 1)) MyTravelModel.LineStyle.END else MyTravelModel.LineStyle.MIDDLE
            }
            // Distances are measured from the first stop of the day
            if (index == 0) {
                firstLat = model.latitude
                firstLong = model.longitude
            } else {
                var distanceString = ""
                // If either latitude is 0.0, the distance stays empty; the first stop always keeps
                // its default empty distance.
                if (firstLat != 0.0 && model.latitude != 0.0) {
                    val distance = getDistance(firstLat, firstLong, model.latitude, model.longitude)
                    val format = DecimalFormat("###.#")
                    // Distances over 1000 are shown in km with one decimal: 2345.67 becomes
                    // 2.34567 and is shown as "2.3 km". Exactly 1000.0 gives "1000 m" because the
                    // test is strict, and 850.27 gives "850.3 m".
                    distanceString = if (distance > 1000.0) "${format.format(distance / 1000)} km" else "${format.format(distance)} m"
                }
                model.distance = distanceString
            }

            result.add(model)
            cursor.moveToNext()
        }
        cursor.close()

        return result
    }

    private fun ConvertToRecommendTour(obj: JSONObject): MyTravelModel.Recommend {
        var model = MyTravelModel.Recommend()
        // JSONObject.getString and getJSONArray throw when a key is missing, so one malformed tour
        // fails the whole getRecommmendTour call.
        model.title = obj.getString("title")
        model.imageUrl = obj.getString("images_cover")
        model.description = obj.getString("description")

        val images = obj.getJSONArray("images")
        for (index in 0..(images.length() - 1)) {
            model.images.add(images.getString(index))
        }

        val daylist = obj.getJSONArray("daylist_format")
        // The day count is the number of per-day arrays in daylist_format, while each stop takes
        // its own day from the data.
        model.day = daylist.length()
        for (i in 0..(daylist.length() - 1)) {
            val schedules = daylist.getJSONArray(i)
            for (j in 0..(schedules.length() - 1)) {
                val schedule = schedules.getJSONObject(j)
                val subModel = MyTravelModel.Schedule()
                subModel.data_id = schedule.getInt("data_id")
                // Server type Attractions maps to the local table Scenic, and Shop stays Shop. Any
                // other type becomes empty, which scheduleModelMapping later resolves to no place.
                subModel.table_name = when(schedule.getString("data_type")) {
                    "Attractions" -> "Scenic"
                    "Shop" -> "Shop"
                    else -> ""
                }
                subModel.day = schedule.getInt("day")

                model.schedules.add(subModel)
            }
        }

        return model
    }
}
