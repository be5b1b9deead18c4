/*
 * Reads scenic-spot records from the Scenic table of the bundled Mobile.db SQLite database and
 * turns each row into a ScenicModel. The get overloads and getList each run a query and hand the
 * cursor to modelMapping, which copies the columns into new instances and closes the cursor.
 * getList builds its WHERE clause from optional filters, and inPlaceholders keeps the bound
 * arguments aligned with the "?" marks. getTop10 reuses getList and orders the results by distance
 * from a point.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.database.Cursor

import java.io.Serializable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getDistance
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

/**
 * Holds one spot and also hosts the queries; the query methods return new objects and leave the
 * instance they are called on unchanged.
 */
class ScenicModel : Serializable {

    var data_id:Int= 0
    var hits:Int= 0
    var status:String=""
    var language:String=""
    var name:String=""
    var open_status:String=""
    var latitude:String=""
    var longitude:String=""
    var intro:String=""
    var open_time:String=""
    var tel:String=""
    var fax:String=""
    var email:String=""
    var management:String=""
    var contact:String=""
    var months:String=""
    var ticket:String=""
    var official_site:String=""
    var remind:String=""
    var driving:String=""
    var transport:String=""
    var traffic_other:String=""
    var parking:String=""
    var county:String=""
    var town:String=""
    var address:String=""
    var zipcode:String=""
    var date_modified:String=""
    var film:String=""
    var audio:String=""
    /**
     * Set only for records from getList, from the joined Tripadvisor rating; the other queries
     * leave it empty.
     */
    var tripadvisorRate:String=""
    var google_opening:ArrayList<GoogleOpeningModel> = ArrayList()
    var facebook:String=""

    /**
     * Returns the first row matching the id and language, or null when none match; the id goes
     * into the SQL text while the language is bound.
     */
    fun get(context: Context, dataId: Int, language: String): ScenicModel? {
        val adm = AssetsDatabaseManager.get()!!
        val db = adm.getDatabase("Mobile.db")
        val sql = "Select * from Scenic " +
                  "where data_id='${dataId}' AND language like ?;"
        val cursor = db!!.rawQuery(sql, arrayOf(language))
        val list = modelMapping(cursor)
        return if (list.isNotEmpty()) list[0] else null
    }

    /**
     * Matches on name across every language, so the first row the cursor returns wins.
     */
    fun get(context: Context, name: String): ScenicModel? {
        val adm = AssetsDatabaseManager.get()!!
        val db = adm.getDatabase("Mobile.db")
        val sql = "Select * from Scenic where name like ?"
        val cursor = db!!.rawQuery(sql, arrayOf(name))
        val list = modelMapping(cursor)
        return if (list.isNotEmpty()) list[0] else null
    }

    fun get(dataId: Int, lang: String): ScenicModel? {
        val cursor = getDataBase().rawQuery("Select * from Scenic " +
                "where data_id='${dataId}' AND language like ?;", arrayOf(lang))
        val list = modelMapping(cursor)
        return if (list.isNotEmpty()) list[0] else null
    }

    fun getList(context: Context, language: String = "zh-tw",town: String = "",category: String = "",keyword: String = ""): ArrayList<ScenicModel> {
        val adm = AssetsDatabaseManager.get()!!
        val db = adm.getDatabase("Mobile.db")
        val conditionList = ArrayList<String>()
        // Values bound to the "?" placeholders, in order of appearance
        val args = ArrayList<String>()
        // This condition and the language condition are always added, so the WHERE clause is never
        // empty.
        conditionList.add("status like '1' ")
        conditionList.add("language like ? ")
        args.add(language)
        // Placeholders bind by position, so args must be filled in the same order the conditions
        // appear: language, then category ids, then zipcodes, then the keyword twice.
        if (category!="")
            conditionList.add("EXISTS (Select * from Scenic_Category " +
                    "where category_id in (${inPlaceholders(category, args)}) " +
                    "AND Scenic_Category.data_id = Scenic.data_id)")
        if (town!="") conditionList.add("zipcode in (${inPlaceholders(town, args)}) ")
        if (keyword!="") {
            conditionList.add("((Scenic.name like ?) " +
                    "OR (Scenic.intro like ?)) ")
            // The surrounding % wildcards let the keyword match anywhere in the name or intro.
            args.add("%%$keyword%%")
            args.add("%%$keyword%%")
        }
        var condition = " where "
        conditionList.forEach {
            condition += "$it AND "
        }
        // Drop the trailing " AND "
        condition = condition.substring(0, condition.length - 5)
        // The LEFT JOIN keeps spots that have no Tripadvisor row, and it joins only ratings tagged
        // for the Scenic table.
        val sql = "SELECT Scenic.*, Tripadvisor.rating from Scenic " +
                "LEFT JOIN Tripadvisor on Tripadvisor.data_id = Scenic.data_id " +
                "AND Tripadvisor.table_name like 'Scenic'" + condition

        val cursor = db!!.rawQuery(sql, args.toTypedArray())
       return modelMapping(cursor, true)
    }

    fun getTop10(context: Context, lat: Double, lng: Double): ArrayList<ScenicModel> {
        val language = context.getString(R.string.language)
        val scenic = ArrayList(getList(context, language).filter { it.latitude.isNotEmpty() && it.longitude.isNotEmpty() })
        if (scenic.size > 1) {
            scenic.sortBy {
                getDistance(it.latitude.toDouble(), it.longitude.toDouble(), lat, lng)
            }
        }
        // Returns the nearest ten by getDistance, or fewer when fewer spots have coordinates.
        return ArrayList(scenic.take(10))
    }

    /**
     * Splits a comma-separated list, trims spaces and single quotes from each entry, appends the
     * entries to args in order and returns one "?" per entry; "'100', 200" adds "100" and "200"
     * and returns "?,?".
     */
    private fun inPlaceholders(list: String, args: ArrayList<String>): String {
        val values = list.split(",").map { it.trim().trim('\'') }
        args.addAll(values)
        return values.joinToString(",") { "?" }
    }

    /**
     * Builds one new model per row, starting at the first row, and closes the cursor. No rows
     * gives an empty list. Pass isList as true only for cursors that include the rating column.
     */
    private fun modelMapping(cursor: Cursor, isList: Boolean=false): ArrayList<ScenicModel> {

        val modalArrayList = ArrayList<ScenicModel>()
        if (cursor.count != 0) {
            cursor.moveToFirst()
            for (i in 0 until (cursor.count)) {
                val model = ScenicModel()
                model.data_id = cursor.getInt("data_id")
                model.status = cursor.getString("status")
                model.language = cursor.getString("language")
                model.name = cursor.getString("name")
                model.open_status = cursor.getString("open_status")
                model.latitude  = cursor.getString("latitude")
                model.longitude = cursor.getString("longitude")
                model.intro = cursor.getString("intro")
                model.open_time = cursor.getString("open_time")
                model.tel = cursor.getString("tel")
                model.fax  = cursor.getString("fax")
                model.email  = cursor.getString("email")
                model.management  = cursor.getString("management")
                model.contact = cursor.getString("contact")
                model.months = cursor.getString("months")
                model.ticket = cursor.getString("ticket")
                model.official_site  = cursor.getString("official_site")
                model.remind  = cursor.getString("remind")
                model.driving = cursor.getString("driving")
                model.transport = cursor.getString("transport")
                model.traffic_other = cursor.getString("traffic_other")
                model.parking = cursor.getString("parking")
                model.county = cursor.getString("county")
                model.town = cursor.getString("town")
                model.address = cursor.getString("address")
                model.zipcode = cursor.getString("zipcode")
                model.date_modified = cursor.getString("date_modified")
                model.hits = cursor.getInt("hits")
                model.film = cursor.getString("film")
                model.audio = cursor.getString("audio")
                model.facebook = cursor.getString("facebook")
                model.google_opening =
                        GoogleOpeningModel().getGoogleOpening(cursor.getString("google_opening"))
                // The rating column is only selected by the list query
                if(isList) model.tripadvisorRate = cursor.getString("rating")
                modalArrayList.add(model)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return modalArrayList
    }
}
