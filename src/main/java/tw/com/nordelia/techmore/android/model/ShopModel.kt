/*
 * Loads shop records from the bundled "Mobile.db" SQLite database into ShopModel objects. A
 * ShopModel instance is both a data holder and a query entry point. Each lookup builds SQL, runs
 * rawQuery and hands the Cursor to modelMapping, which turns every row into a new ShopModel and
 * closes the cursor. The get overloads return the first mapped row or null. getList filters shops
 * and left-joins a Tripadvisor rating, while getService and getFriendCertifition build a
 * "、"-separated list of category names in the app's language.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.database.Cursor
import java.io.Serializable
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

/**
 * Fields mirror the Shop table's columns and keep their empty or zero defaults until modelMapping
 * fills them; Serializable lets a whole record be passed between Android components.
 */
class ShopModel : Serializable {

    var data_id = 0
    var status = "" //啟用
    var language = ""
    var name = ""
    var latitude = ""
    var longitude = ""
    var intro = ""
    var open_time = ""
    var tel = ""
    var tel_second = ""
    var fax = ""
    var fax_second = ""
    var email = ""
    var email_second = ""
    var charge = ""
    var min_rate = ""
    var max_rate = ""
    var county = ""
    var town = ""
    var address = ""
    var zipcode = ""
    var ticket = ""
    var remind = ""
    var driving = ""
    var transport = ""
    var traffic_other = ""
    var parking = ""
    var official_site = ""
    var facebook = ""
    var google_plus = ""
    var twitter = ""
    var blog = ""
    var date_modified = ""
    var hits = 0
    var film = ""
    var booking_id = ""
    /**
     * Only getList fills this field, because only its query selects a rating column; the get
     * overloads leave it as "".
     */
    var tripadvisorRate = ""
    /**
     * Built from the google_opening column's text by GoogleOpeningModel.getGoogleOpening; it is an
     * empty list until mapped.
     */
    var google_opening = ArrayList<GoogleOpeningModel>()
    var gourment = ""

    /**
     * Matches on id and on language with LIKE, so the language comparison is ASCII
     * case-insensitive in SQLite; if several rows match, only the first is kept, and database!!
     * throws if the manager returns no database.
     */
    operator fun get(context: Context, id: Int, lang: String): ShopModel? {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")

        val sql = "Select * from Shop where data_id='$id' AND language like '$lang';"

        val c = database!!.rawQuery(sql, null)

        val list = modelMapping(c)

        return if (list.isNotEmpty()) list[0]
        else null

    }

    /**
     * The name is bound as an argument to LIKE, so a name without % or _ must match the whole
     * stored name; only the first of the matching rows is returned.
     */
    operator fun get(context: Context, name: String): ShopModel? {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val sql = "Select * from Shop where name like ?"

        val c = database!!.rawQuery(sql, arrayOf(name))

        val list = modelMapping(c)

        return if (list.isNotEmpty()) list[0]
        else null

    }

    /**
     * Same lookup as the id-and-language get, but the database comes from the getDataBase() helper
     * instead of AssetsDatabaseManager.
     */
    operator fun get(id: Int, lang: String): ShopModel? {
        val c = getDataBase().rawQuery("Select * from Shop where data_id='$id' AND language like '$lang';", null)

        val list = modelMapping(c)

        return if (list.isNotEmpty()) list[0]
        else null

    }

    /**
     * A blank town, category or keyword means that filter is skipped; category and town are pasted
     * into IN (...), so they are comma-separated lists, e.g. town "100,103" gives zipcode in
     * (100,103).
     */
    fun getList(context: Context, lang: String = "zh-tw", town: String = "", category: String = "", keyword: String = ""): ArrayList<ShopModel> {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")

        val whereArrayList = ArrayList<String>()
        // Bound values for the "?" placeholders in the where clause
        val selectionArgs = ArrayList<String>()
        // Only rows whose status is 1 are ever listed.
        whereArrayList.add("status like '1' ")
        whereArrayList.add("language like '$lang' ")
        if (category != "")
            // EXISTS keeps one row per shop even when the shop has several matching categories,
            // where a plain join would repeat it.
            whereArrayList.add("EXISTS (Select * from Shop_Category where category_id in ($category) AND Shop_Category.data_id = Shop.data_id)")
        if (town != "")
            whereArrayList.add("zipcode in ($town) ")
        if (keyword != "") {
            // The clause has two placeholders, so the keyword is added twice in the same order;
            // the % wildcards let it match anywhere in the name or intro.
            whereArrayList.add("((Shop.name like ?) OR (Shop.intro like ?)) ")
            selectionArgs.add("%%$keyword%%")
            selectionArgs.add("%%$keyword%%")
        }

        // Each condition is followed by " AND ", and the last five characters drop the final one,
        // e.g. "... like 'zh-tw'  AND " becomes "... like 'zh-tw' "; there are always at least two
        // conditions, so the trim always has one to remove.
        var where = " where "
        for (str in whereArrayList) {
            where += "$str AND "
        }
        where = where.substring(0, where.length - 5)
        // The LEFT JOIN keeps shops that have no Tripadvisor row, and the table_name test sits in
        // the ON clause, so it limits the joined ratings rather than the shops.
        val sql = "SELECT Shop.*, Tripadvisor.rating from Shop LEFT JOIN Tripadvisor on Tripadvisor.data_id = Shop.data_id " +
                "AND Tripadvisor.table_name like 'Shop'" + where

        val c = database!!.rawQuery(sql, selectionArgs.toTypedArray())

        // isList is true here because this query is the only one that has the rating column.
        return modelMapping(c, true)
    }

    /**
     * Returns the names of this shop's Services categories, or "" when it has none;
     * R.string.language picks the name column, zh-cn reads name_za, and any other code falls back
     * to name_en.
     */
    fun getService(context: Context, id: Int): String {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val sql = String.format("Select * from Shop_Category inner join Categories on Shop_Category.category_id = Categories.category_id where data_id = %d AND group_name like 'Services'", id)
        val cursor = database!!.rawQuery(sql, null)
        var service = ""
        if (cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                // The separator goes before every name except the first, so three rows give
                // "A、B、C".
                if (i > 0) {
                    service += "、"
                }
                service += when (context.getString(R.string.language)) {
                    "zh-tw" -> getString(cursor, "name")
                    "zh-cn" -> getString(cursor, "name_za")
                    "en" -> getString(cursor, "name_en")
                    "ja" -> getString(cursor, "name_ja")
                    "ko" -> getString(cursor, "name_ko")
                    "id" -> getString(cursor, "name_id")
                    "th" -> getString(cursor, "name_th")
                    "vi" -> getString(cursor, "name_vi")
                    "es" -> getString(cursor, "name_es")
                    else -> getString(cursor, "name_en")
                }
                cursor.moveToNext()
            }

        }
        // This method reads the cursor itself instead of using modelMapping, so it must close the
        // cursor here.
        cursor.close()
        return service
    }

    /**
     * Same steps as getService, but only for categories whose group_name is Friendly.
     */
    fun getFriendCertifition(context: Context, id: Int): String {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val sql = String.format("Select * from Shop_Category inner join Categories on Shop_Category.category_id = Categories.category_id where data_id = %d AND group_name like 'Friendly'", id)
        val cursor = database!!.rawQuery(sql, null)
        var service = ""
        if (cursor.count > 0) {
            cursor.moveToFirst()
            for (i in 0 until cursor.count) {
                if (i > 0) {
                    service += "、"
                }
                service += when (context.getString(R.string.language)) {
                    "zh-tw" -> getString(cursor, "name")
                    "zh-cn" -> getString(cursor, "name_za")
                    "en" -> getString(cursor, "name_en")
                    "ja" -> getString(cursor, "name_ja")
                    "ko" -> getString(cursor, "name_ko")
                    "id" -> getString(cursor, "name_id")
                    "th" -> getString(cursor, "name_th")
                    "vi" -> getString(cursor, "name_vi")
                    "es" -> getString(cursor, "name_es")
                    else -> getString(cursor, "name_en")
                }
                cursor.moveToNext()
            }

        }
        cursor.close()
        return service
    }

    /**
     * Takes ownership of the cursor and closes it on both the empty path and the full path; it
     * steps through exactly count rows, and every column it reads must be in the query's result.
     */
    private fun modelMapping(c: Cursor, isList: Boolean = false): ArrayList<ShopModel> {
        val shopModels = ArrayList<ShopModel>()
        // An empty result still closes the cursor before returning the empty list.
        if (c.count == 0) return shopModels.also { c.close() }
        c.moveToFirst()
        for (i in 0 until c.count) {
            val shopModel = ShopModel()
            shopModel.data_id = getInt(c, "data_id")
            shopModel.status = getString(c, "status") //啟用
            shopModel.language = getString(c, "language")
            shopModel.name = getString(c, "name")
            shopModel.latitude = getString(c, "latitude")
            shopModel.longitude = getString(c, "longitude")
            shopModel.intro = getString(c, "intro")
            shopModel.open_time = getString(c, "open_time")
            shopModel.tel = getString(c, "tel")
            shopModel.tel_second = getString(c, "tel_second")
            shopModel.fax = getString(c, "fax")
            shopModel.fax_second = getString(c, "fax_second")
            shopModel.email = getString(c, "email")
            shopModel.email_second = getString(c, "email_second")
            shopModel.charge = getString(c, "charge")
            shopModel.min_rate = getString(c, "min_rate")
            shopModel.max_rate = getString(c, "max_rate")
            shopModel.county = getString(c, "county")
            shopModel.town = getString(c, "town")
            shopModel.address = getString(c, "address")
            shopModel.zipcode = getString(c, "zipcode")
            shopModel.ticket = getString(c, "ticket")
            shopModel.remind = getString(c, "remind")
            shopModel.driving = getString(c, "driving")
            shopModel.transport = getString(c, "transport")
            shopModel.traffic_other = getString(c, "traffic_other")
            shopModel.parking = getString(c, "parking")
            shopModel.official_site = getString(c, "official_site")
            shopModel.facebook = getString(c, "facebook")
            shopModel.google_plus = getString(c, "google_plus")
            shopModel.twitter = getString(c, "twitter")
            shopModel.blog = getString(c, "blog")
            shopModel.date_modified = getString(c, "date_modified")
            shopModel.hits = getInt(c, "hits")
            shopModel.film = getString(c, "film")
            shopModel.booking_id = getString(c, "booking_id")
            shopModel.gourment = getString(c, "gourment")
            shopModel.google_opening = GoogleOpeningModel().getGoogleOpening(getString(c, "google_opening"))
            // The rating column exists only in getList's query, so it is read only when isList is
            // true.
            if (isList) shopModel.tripadvisorRate = getString(c, "rating")

            shopModels.add(shopModel)
            c.moveToNext()
        }
        c.close()
        return shopModels
    }

}
