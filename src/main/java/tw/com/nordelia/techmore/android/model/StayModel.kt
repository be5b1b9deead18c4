/*
 * Holds one accommodation record from the Accommodation table of the bundled SQLite database, and
 * also runs the queries that load such records. The get overloads and getList build SQL, run it
 * with rawQuery, and pass the cursor to modelMapping, which turns every row into a new StayModel
 * and closes the cursor. getService and getFriendCertifition instead read the category names of
 * one record and join them into one display string in the app's current language. None of the
 * query methods read or write the fields of the instance they are called on, so a blank
 * StayModel() is enough to call them.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.database.Cursor
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString
import java.io.Serializable

/**
 * Serializing a StayModel also serializes its google_opening entries, so GoogleOpeningModel must
 * be serializable as well.
 */
class StayModel : Serializable {

    /**
     * A record is identified by data_id together with language, which is why the get queries
     * filter on both.
     */
    var data_id: Int = 0
    var hits: Int = 0
    var status: String = ""
    var language: String = ""
    var name: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var intro: String = ""
    var open_time: String = ""
    var tel: String = ""
    var tel_second: String = ""
    var fax: String = ""
    var fax_second: String = ""
    var email: String = ""
    var email_second: String = ""
    var charge: String = ""
    /**
     * The rates are kept as text; getList casts them to integers only inside its SQL filters.
     */
    var min_rate: String = ""
    var max_rate: String = ""
    var county: String = ""
    var town: String = ""
    var address: String = ""
    var zipcode: String = ""
    var ticket: String = ""
    var remind: String = ""
    var driving: String = ""
    var transport: String = ""
    var traffic_other: String = ""
    var parking: String = ""
    var official_site: String = ""
    var facebook: String = ""
    var google_plus: String = ""
    var twitter: String = ""
    var blog: String = ""
    var date_modified: String = ""
    var film: String = ""
    /**
     * Filled only by getList, from the joined Tripadvisor rating; it stays empty for records
     * loaded through get.
     */
    var tripadvisorRate: String = ""
    /**
     * Built by GoogleOpeningModel.getGoogleOpening from the text of the google_opening column.
     */
    var google_opening: ArrayList<GoogleOpeningModel> = arrayListOf()
    var booking_url: String = ""

    /**
     * Returns the first row matching the id and language, or null when there is none.
     */
    operator fun get(context: Context, dataId: Int, language: String): StayModel? {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        // The language is compared with LIKE, which SQLite applies case-insensitively to ASCII, so
        // "ZH-TW" also matches "zh-tw".
        val stringBuilder = "Select * from Accommodation where data_id='".plus(dataId).plus("' AND language like '").plus(language).plus("';")
        val stayModels = modelMapping(db!!.rawQuery(stringBuilder, null))
        return if (stayModels.size != 0) {
            stayModels[0]
        } else {
            null
        }
    }

    /**
     * The name is bound to the placeholder and compared with LIKE, so any % or _ in it acts as a
     * wildcard; without ORDER BY, the row returned when several match is not fixed.
     */
    operator fun get(context: Context, name: String): StayModel? {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val stringBuilder = StringBuilder("Select * from Accommodation where name like ?")
        val stayModels = modelMapping(db!!.rawQuery(stringBuilder.toString(), arrayOf(name)))
        return if (stayModels.size != 0) {
            stayModels[0]
        } else {
            null
        }
    }

    /**
     * Same lookup as the Context overload, but it opens the database through getDataBase().
     */
    operator fun get(dataId: Int, lang: String): StayModel? {

        val db = getDataBase()
        val stayModels = modelMapping(db.rawQuery("Select * from Accommodation where data_id='".plus(dataId).plus("' AND language like '").plus(lang).plus("';"), null))
        return if (stayModels.size != 0) {
            stayModels[0]
        } else {
            null
        }
    }

    /**
     * An empty string or 0 leaves that filter out, so calling it with defaults lists every active
     * zh-tw record.
     */
    fun getList(context: Context, language: String = "zh-tw", town: String = "", category: String = "", keyword: String = "", max: Int = 0, min: Int = 0): ArrayList<StayModel> {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        var andSQL = ""
        val conditions = ArrayList<String>()
        // values bound to the "?" placeholders in conditions
        val args = ArrayList<String>()

        // Only rows whose status is '1' are listed.
        conditions.add("status like '1' ")
        conditions.add("language like '${language}' ")

        if (category != "") {
            // category is pasted into IN (...) as written, so it must be a comma-separated id list
            // such as "3,5"; a record qualifies if it has any of those categories.
            conditions.add("EXISTS (Select * from Accommodation_Category where category_id in ($category) AND Accommodation_Category.data_id = Accommodation.data_id)")
        }
        if (town != "") {
            // town is likewise a comma-separated list of zipcodes inserted into the SQL.
            conditions.add("zipcode in ($town) ")
        }
        if (keyword != "") {
            conditions.add("((Accommodation.name like ?) OR (Accommodation.intro like ?)) ")
            // These two values are the only bound arguments, so args holds either none or exactly
            // two, in the order of the two ? marks.
            args.add("%%$keyword%%")
            args.add("%%$keyword%%")
        }
        // The rates are stored as text, so they are cast to compare as numbers ("800" < "1000").
        if (min != 0) {
            // Example: min=1000 with min_rate "800" and max_rate "1500" passes, because 1500 >=
            // 1000. Rows with a zero rate, or text that casts to 0, are dropped whenever a price
            // filter is set.
            conditions.add(String.format("((CAST(Accommodation.min_rate AS INTEGER) > 0 AND CAST(Accommodation.max_rate AS INTEGER) > 0) AND (CAST(Accommodation.min_rate AS INTEGER) >= %d OR CAST(Accommodation.max_rate AS INTEGER) >= %d))", min, min))
        }
        if (max != 0) {
            // Example: max=1000 with the same 800 to 1500 row passes through 800 <= 1000, so using
            // min and max together keeps rows whose rate range overlaps the requested range.
            conditions.add(String.format("((CAST(Accommodation.min_rate AS INTEGER) > 0 AND CAST(Accommodation.max_rate AS INTEGER) > 0) AND (CAST(Accommodation.max_rate AS INTEGER) <= %d OR CAST(Accommodation.min_rate AS INTEGER) <= %d))", max, max))
        }
        for (str in conditions) {
            andSQL += str + " AND "
        }

        // Strips the trailing " AND " (5 characters); the status and language conditions are
        // always added, so the string is never shorter than that.
        andSQL = " where " + andSQL.substring(0, andSQL.length - 5)
        var stayList: ArrayList<StayModel>

        // The LEFT JOIN keeps accommodations that have no Tripadvisor row, so their rating column
        // comes back null.
        val cursor = db!!.rawQuery("SELECT Accommodation.*, Tripadvisor.rating from Accommodation LEFT JOIN Tripadvisor on Tripadvisor.data_id = Accommodation.data_id AND Tripadvisor.table_name like 'Accommodation'" + andSQL, args.toTypedArray())

        // true tells modelMapping to read the rating column, which only this query selects.
        stayList = modelMapping(cursor, true)
        return stayList
    }

    /**
     * Walks the cursor from the first row to the last, copying columns by name into a new model
     * for each row; it returns an empty list for an empty cursor.
     */
    private fun modelMapping(cursor: Cursor, isList: Boolean = false): ArrayList<StayModel> {
        val list = ArrayList<StayModel>()
        val count = cursor.count
        if (count != 0) {
            cursor.moveToFirst()
            for (i in 0 until count) {
                val model = StayModel()
                model.data_id = getInt(cursor, "data_id")
                model.status = getString(cursor, "status")
                model.language = getString(cursor, "language")
                model.name = getString(cursor, "name")
                model.latitude = getString(cursor, "latitude")
                model.longitude = getString(cursor, "longitude")
                model.intro = getString(cursor, "intro")
                model.open_time = getString(cursor, "open_time")
                model.tel = getString(cursor, "tel")
                model.tel_second = getString(cursor, "tel_second")
                model.fax = getString(cursor, "fax")
                model.fax_second = getString(cursor, "fax_second")
                model.email = getString(cursor, "email")
                model.email_second = getString(cursor, "email_second")
                model.charge = getString(cursor, "charge")
                model.min_rate = getString(cursor, "min_rate")
                model.max_rate = getString(cursor, "max_rate")
                model.county = getString(cursor, "county")
                model.town = getString(cursor, "town")
                model.address = getString(cursor, "address")
                model.zipcode = getString(cursor, "zipcode")
                model.ticket = getString(cursor, "ticket")
                model.remind = getString(cursor, "remind")
                model.driving = getString(cursor, "driving")
                model.transport = getString(cursor, "transport")
                model.traffic_other = getString(cursor, "traffic_other")
                model.parking = getString(cursor, "parking")
                model.official_site = getString(cursor, "official_site")
                model.facebook = getString(cursor, "facebook")
                model.google_plus = getString(cursor, "google_plus")
                model.twitter = getString(cursor, "twitter")
                model.blog = getString(cursor, "blog")
                model.date_modified = getString(cursor, "date_modified")
                model.hits = getInt(cursor, "hits")
                model.film = getString(cursor, "film")
                model.google_opening = GoogleOpeningModel().getGoogleOpening(getString(cursor, "google_opening"))
                if (isList) {
                    // Records loaded through get have no rating column, so it is read only when
                    // isList is set.
                    model.tripadvisorRate = getString(cursor, "rating")
                }
                model.booking_url = getString(cursor, "booking_url")
                cursor.moveToNext()
                list.add(model)
            }
        }
        // Closes the cursor on both paths, so callers must not touch it after this call.
        cursor.close()
        return list
    }

    /**
     * Joins the names of the record's "AccommodationServices" categories with "、", e.g.
     * "Wi-Fi、Parking"; it returns an empty string when the record has none.
     */
    fun getService(context: Context, id: Int): String {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        var result = ""

        val cursor = db!!.rawQuery(String.format("Select * from Accommodation_Category inner join Categories on Accommodation_Category.category_id = Categories.category_id where data_id = %d AND group_name like '%s'", id, "AccommodationServices"), null)
        if (cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                if (i > 0) {
                    result += "、"
                }
                // The name column is chosen by the R.string.language resource; zh-cn reads
                // name_za, and any code not listed falls back to name_en.
                result += when (context.getString(R.string.language)) {
                    "zh-tw" -> getString(cursor, "name")
                    "en" -> getString(cursor, "name_en")
                    "ja" -> getString(cursor, "name_ja")
                    "ko" -> getString(cursor, "name_ko")
                    "vi" -> getString(cursor, "name_vi")
                    "id" -> getString(cursor, "name_id")
                    "zh-cn" -> getString(cursor, "name_za")
                    "th" -> getString(cursor, "name_th")
                    "es" -> getString(cursor, "name_es")
                    else -> getString(cursor, "name_en")
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Works like getService but collects the categories of the "Friendly" group.
     */
    fun getFriendCertifition(context: Context, id: Int): String {
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        var result = ""

        val cursor = db!!.rawQuery(String.format("Select * from Accommodation_Category inner join Categories on Accommodation_Category.category_id = Categories.category_id where data_id = %d AND group_name like '%s'", id, "Friendly"), null)
        if (cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                if (i > 0) {
                    result += "、"
                }
                // The same language-to-column choice as in getService, with name_en as the
                // fallback.
                result += when (context.getString(R.string.language)) {
                    "zh-tw" -> getString(cursor, "name")
                    "en" -> getString(cursor, "name_en")
                    "ja" -> getString(cursor, "name_ja")
                    "ko" -> getString(cursor, "name_ko")
                    "vi" -> getString(cursor, "name_vi")
                    "id" -> getString(cursor, "name_id")
                    "zh-cn" -> getString(cursor, "name_za")
                    "th" -> getString(cursor, "name_th")
                    "es" -> getString(cursor, "name_es")
                    else -> getString(cursor, "name_en")
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }
}
