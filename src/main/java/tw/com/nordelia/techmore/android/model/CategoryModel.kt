/*
 * Reads the Categories table of the shared Mobile.db copy into plain objects. getList runs one
 * parameterised query, walks the cursor once and builds a new model for each row. The object
 * getList is called on is only a way in and never receives data.
 */
package tw.com.nordelia.techmore.android.model

import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

/**
 * One row of the Categories table, with its name in every language the app offers.
 */
class CategoryModel {

    /**
     * These stay 0 and "" until getList fills them. The cursor helpers turn a null or empty column
     * into "", so a name is never null.
     */
    var id = 0
    var name = ""
    var name_za = ""
    var name_en = ""
    var name_ko = ""
    var name_ja = ""
    var name_es = ""
    var name_vi = ""
    var name_th = ""
    var name_id = ""

    /**
     * The categories of one table and group, e.g. ("Shop", "Gourmet"), in priority order.
     */
    fun getList(tableName: String, groupName: String): List<CategoryModel> {
        val database = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        // Both values are matched with LIKE, so % or _ in an argument act as wildcards, and ASCII
        // letters match regardless of case.
        val c = database!!.rawQuery("Select * from Categories where table_name like ? AND group_name like ? order by priority", arrayOf(tableName, groupName))
        val list = ArrayList<CategoryModel>()
        while (c.moveToNext()) {
            // Each row gets a new object; the receiver of getList is left untouched.
            val model = CategoryModel()
            model.id = getInt(c, "category_id")
            model.name = getString(c, "name")
            model.name_za = getString(c, "name_za")
            model.name_en = getString(c, "name_en")
            model.name_ko = getString(c, "name_ko")
            model.name_ja = getString(c, "name_ja")
            model.name_es = getString(c, "name_es")
            model.name_vi = getString(c, "name_vi")
            model.name_th = getString(c, "name_th")
            model.name_id = getString(c, "name_id")
            list.add(model)
        }
        // Only the cursor is closed; the database stays open because AssetsDatabaseManager shares
        // it.
        c.close()
        return list
    }
}
