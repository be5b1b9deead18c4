/*
 * Builds the viewing history from the History table of Mobile.db, turning each stored data_id and
 * table_name into a record with name, address, opening time and coordinates. getList runs the
 * query and passes the cursor to modelMapping. modelMapping looks up each detail record through
 * the Scenic, Shop or Stay model in the language given by a string resource, then closes the
 * cursor. clearHistory empties the table.
 */
package tw.com.nordelia.techmore.android.model

import android.content.Context
import android.database.Cursor

import java.io.Serializable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class HistoryModel : Serializable{
    var data_id: Int = 0
    var latitude: Double? = null
    var longitude: Double? = null
    var name = ""
    var address = ""
    var table_name = ""
    var open_time = ""


    fun getList(context: Context) : ArrayList<HistoryModel>{

        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        val c = db?.rawQuery("SELECT * FROM History ", null)

        return modelMapping(context,c)
    }

    private fun modelMapping(context: Context,c: Cursor?): ArrayList<HistoryModel> {
        var list: ArrayList<HistoryModel> = ArrayList()

        c?.moveToFirst()

        val count = c?.count
        if (count != 0) {
            for (i in 0..count!! - 1) {

                var model =  HistoryModel()
                model.data_id = c.getInt("data_id")
                model.table_name = c.getString("table_name")

                // "Scenic" uses ScenicModel, while "Food" and "Shop" both use ShopModel. Any other
                // value, including an empty one, falls through to StayModel.
                when(model.table_name){
                    "Scenic" -> {
                        var m =ScenicModel().get(context,model.data_id, context.getString(R.string.language))
                        if(m != null){
                            model.name = m.name
                            model.address = m.address
                            model.open_time = m.open_time
                            model.latitude = m.latitude.toDoubleOrNull()
                            model.longitude = m.longitude.toDoubleOrNull()
                        }
                    }
                    "Food", "Shop" -> {
                        var m =ShopModel().get(context,model.data_id, context.getString(R.string.language))
                        if(m != null){
                            model.name = m.name
                            model.address = m.address
                            model.open_time = m.open_time
                            model.latitude = m.latitude.toDoubleOrNull()
                            model.longitude = m.longitude.toDoubleOrNull()
                        }
                    }
                    else -> {
                        var m =StayModel().get(context,model.data_id, context.getString(R.string.language))
                        if(m != null){
                            model.name = m.name
                            model.address = m.address
                            model.open_time = m.open_time
                            model.latitude = m.latitude.toDoubleOrNull()
                            model.longitude = m.longitude.toDoubleOrNull()
                        }
                    }
                }



                // A row is dropped when its detail record was not found or has an empty name, so
                // the list can be shorter than the table.
                if(model.name.count() > 0)
                    list.add(model)
                c.moveToNext()
            }
        }

        c?.close()
        return list
    }

    /**
     * Deletes every History row, so a later getList returns an empty list.
     */
    fun clearHistory(lang: String) {
        val db = AssetsDatabaseManager.get()?.getDatabase("Mobile.db")
        db!!.execSQL("delete from History")

    }

}
