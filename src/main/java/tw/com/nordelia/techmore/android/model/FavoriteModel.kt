/*
 * Loads the user's favorites from the Favorites table of the Mobile.db database obtained through
 * AssetsDatabaseManager, and fills each one with display details. getList reads every row, and
 * modelMapping walks the cursor. For each row it picks a detail loader by table_name and copies
 * name, address, opening time and coordinates from the record found in the requested language.
 * Rows whose lookup yields no name are left out, so the returned list can be shorter than the
 * table.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.database.Cursor

import java.io.Serializable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

/**
 * Serializable, so instances can be put into a Bundle or Intent extra. getList is called on a
 * throwaway instance and builds new ones.
 */
class FavoriteModel : Serializable {

    /**
     * data_id and table_name together identify the favorited record: table_name chooses which
     * detail model is queried, and data_id is the id passed to its get.
     */
    var data_id = 0
    var table_name = ""
    var checked = false
    var name = ""
    var address = ""
    var open_time = ""
    /**
     * Parsed from the detail record's string coordinates; they stay 0.0 only on entries that
     * getList then drops.
     */
    var latitude = 0.0
    var longitude = 0.0

    /**
     * The language code comes from the context's R.string.language resource, so it follows
     * whichever locale's resources are active.
     */
    fun getList(context: Context): ArrayList<FavoriteModel> = getList(context.getString(R.string.language))

    /** The favorites with their details in the given language, e.g. "zh-tw". */
    fun getList(lang: String): ArrayList<FavoriteModel> {
        // Each !! throws NullPointerException if the manager or the database comes back null.
        val database = AssetsDatabaseManager.get()!!.getDatabase("Mobile.db")!!
        // String.format with no arguments returns the text unchanged; the query takes every row
        // and column, with no filter or ordering.
        val sql = String.format("SELECT * FROM Favorites ")
        val c = database.rawQuery(sql, null)
        return modelMapping(lang ,c)
    }

    private fun modelMapping(lang: String, c: Cursor): ArrayList<FavoriteModel> {
        var lists = ArrayList<FavoriteModel>()
        // On an empty table count is 0, so the loop is skipped and an empty list is returned after
        // the cursor is closed.
        c.moveToFirst()
        for (i in 0 until c.count) {
            var model = FavoriteModel()
            model.data_id = getInt(c, "data_id")
            model.table_name = getString(c, "table_name")

            // Any table_name other than the three listed, including an empty one, is looked up
            // through StayModel.
            when(model.table_name) {
                "Food" -> {
                    // Details are fetched in the given language (R.string.language of the
                    // caller's context), so names and addresses follow the app's locale.
                    val temp = ShopModel().get(model.data_id, lang)
                    if (temp != null) {
                        // A found record with an unparsable coordinate throws here and stops the
                        // whole list.
                        model.name = temp.name
                        model.address = temp.address
                        model.open_time = temp.open_time
                        model.latitude = temp.latitude.toDouble()
                        model.longitude = temp.longitude.toDouble()
                    }
                }
                "Shop" -> {
                    val temp = ShopModel().get(model.data_id, lang)
                    if (temp != null) {
                        model.name = temp.name
                        model.address = temp.address
                        model.open_time = temp.open_time
                        model.latitude = temp.latitude.toDouble()
                        model.longitude = temp.longitude.toDouble()
                    }
                }
                "Scenic" -> {
                    val temp = ScenicModel().get(model.data_id, lang)
                    if (temp != null) {
                        model.name = temp.name
                        model.address = temp.address
                        model.open_time = temp.open_time
                        model.latitude = temp.latitude.toDouble()
                        model.longitude = temp.longitude.toDouble()
                    }
                }
                else -> {
                    val temp = StayModel().get(model.data_id, lang)
                    if (temp != null) {
                        model.name = temp.name
                        model.address = temp.address
                        model.open_time = temp.open_time
                        model.latitude = temp.latitude.toDouble()
                        model.longitude = temp.longitude.toDouble()
                    }
                }
            }
            // When the lookup returns null, name stays "", so favorites whose record is absent are
            // filtered out here, along with records whose name is empty.
            if (model.name.length > 0) {
                lists.add(model)
            }
            // The loop bound is c.count, so the result of moveToNext is not checked.
            c.moveToNext()
        }
        c.close()
        return lists
    }
}
