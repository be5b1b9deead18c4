/*
 * Loads every row of the LocationNotification table from the bundled Mobile.db into a list of
 * serializable location records. getList does not read the receiving instance's fields, so it can
 * be called on a fresh GPSLocationModel and returns new objects. It copies columns by name from
 * the first row onward and closes the cursor before returning.
 */
package tw.com.nordelia.techmore.android.model

import java.io.Serializable

import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

class GPSLocationModel : Serializable {

    var gps_id: Int = 0
    var content_id: Int = 0
    var name = ""
    var description = ""
    var coordinate_nlat: Double? = null
    var coordinate_elong: Double? = null
    var trigger_interval: Int = 0
    var trigger_radius: Int = 0
    var trigger_exp: Int = 0
    var type: Int = 0

    var template_id :Int = 0
    var data_id :Int = 0

    var data_type :String = ""


    fun getList(): ArrayList<GPSLocationModel> {

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        val c = db?.rawQuery("select * from LocationNotification", null)
        var list: ArrayList<GPSLocationModel> = ArrayList()

        val count = c?.count
        // An empty table returns an empty list without moving the cursor.
        if (count == 0) { // no data
        } else {
            c?.moveToFirst()

            // The range 0..count-1 visits each row once: with 3 rows, i takes 0, 1 and 2, and
            // moveToNext after each copy keeps the cursor in step with i.
            for (i in 0..count!! - 1) {

                var model = GPSLocationModel()
                model.gps_id = c.getInt(c.getColumnIndex("gps_id"))
                model.content_id = c.getInt(c.getColumnIndex("content_id"))
                model.name = c.getString(c.getColumnIndex("name"))
                model.description = c.getString(c.getColumnIndex("description"))
                model.coordinate_nlat = c.getDouble(c.getColumnIndex("coordinate_nlat"))
                model.coordinate_elong = c.getDouble(c.getColumnIndex("coordinate_elong"))
                model.trigger_interval = c.getInt(c.getColumnIndex("trigger_interval"))
                model.trigger_radius = c.getInt(c.getColumnIndex("trigger_radius"))
                model.trigger_exp = c.getInt(c.getColumnIndex("trigger_exp"))
                model.type = c.getInt(c.getColumnIndex("type"))
                model.template_id = c.getInt(c.getColumnIndex("template_id"))
                model.data_id = c.getInt(c.getColumnIndex("data_id"))

                list.add(model)
                c.moveToNext()
            }
        }

        c?.close()
        return list
    }

}
