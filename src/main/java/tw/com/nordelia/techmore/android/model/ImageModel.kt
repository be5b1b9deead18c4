/*
 * Reads image data from the Images table of Mobile.db, where one image is a set of key/value rows
 * sharing an img_id and tied to a data_id and table_name. The get overloads return the first
 * image's key map or the first matching value. The getList overloads return all matching values or
 * one key map per image. table_name and key are matched with LIKE, so % and _ act as wildcards,
 * and every value passes through regular.
 */
package tw.com.nordelia.techmore.android.model

import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getString
import tw.com.nordelia.techmore.android.util.getInt

class ImageModel {
    fun get(id: Int, tableName: String): HashMap<String, String> {

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        val c = db?.rawQuery("select * from Images where data_id=" + id + " AND table_name like ?;", arrayOf(tableName))

        var map: HashMap<String, String> = HashMap()

        val count = c?.count
        if (count == 0) { // no data
        } else {
            c?.moveToFirst()
            // The loop stops at the first row whose img_id differs from this one, so only the
            // leading run of rows is returned.
            var first_id = c!!.getInt(c!!.getColumnIndex("img_id"))
            val count = c?.count
            // only the rows of the first image are collected
            for (i in 0..count!! - 1) {

                val currentId = c!!.getInt(c!!.getColumnIndex("img_id"))
                if (currentId == first_id) {
                    map.put(c.getString("key"), regular(c.getString("value")))
                    c.moveToNext()
                } else {
                    break;
                }

            }
        }

        c?.close()
        return map
    }

    fun get(id: Int, tableName: String, prifix: String): String {

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        val c = db?.rawQuery("select * from Images where data_id=" + id + " AND table_name like ? And key like ?;", arrayOf(tableName, prifix))

        var value: String = ""
        val count = c?.count
        if (count == 0) { // no data
        } else {
            c?.moveToFirst()
            // When several keys match the pattern, only the first row's value is returned.
            value = regular(c!!.getString("value"))
        }

        c?.close()

        return value
    }

    fun getList(id: Int, tableName: String, prifix: String): ArrayList<String> {

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        var list: ArrayList<String> = ArrayList()

        val c = db?.rawQuery("select * from Images where data_id = " + id + " AND table_name like ? And key like ?", arrayOf(tableName, prifix))

        c?.moveToFirst()

        val count = c?.count
            for (i in 0..count!! - 1) {
                list.add(regular(c.getString("value")))
                c.moveToNext()
            }


        c?.close()
        return list
    }

    fun getList(id: Int, tableName: String): ArrayList<HashMap<String, String>> {

        var list: ArrayList<HashMap<String, String>> = ArrayList()

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        val c = db?.rawQuery("select * from Images where data_id=" + id + " AND table_name like ?;", arrayOf(tableName))


        val count = c?.count
        if (count == 0) { // no data
        } else {
            c?.moveToFirst()
            var current_id = 0
            var map: HashMap<String, String>? = null
            val count = c?.count
            // rows are grouped into one map per img_id
            for (i in 0..count!! - 1) {
                // For example, rows with img_id 5, 5, 8 give two maps: one holds both rows of 5,
                // and the other holds the row of 8.
                if(c.getInt("img_id") != current_id){
                    if(map != null){ list.add(map)}

                    map = HashMap<String, String>()
                }
                map!!.put(c.getString("key"), regular(c.getString("value")))
                current_id = c.getInt("img_id")
                c.moveToNext()

            }
            // The last map is added here because inside the loop a map is added only when the next
            // image begins.
            if(map != null){ list.add(map)}


        }

        c?.close()
        return list
    }

}
