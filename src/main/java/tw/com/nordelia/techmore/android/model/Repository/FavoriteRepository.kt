package tw.com.nordelia.techmore.android.model.Repository

import tw.com.nordelia.techmore.android.model.FavoriteModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.util.getDataBase
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

/**
 * Reads the Favorites table and fills each row from Scenic, Shop or Accommodation in the given
 * language. A favorite whose record is missing in that language is left out.
 */
class FavoriteRepository : IFavorite {
    override fun getAll(lang: String): List<FavoriteModel> {
        val list = ArrayList<FavoriteModel>()
        val cursor = getDataBase().rawQuery("select * from Favorites", null)
        while (cursor.moveToNext()) {
            val model = FavoriteModel()
            model.data_id = cursor.getInt("data_id")
            // Stays are saved as 'Stay', while trips, Images and Tripadvisor name them 'Accommodation'
            model.table_name = cursor.getString("table_name").let { if (it == "Stay") "Accommodation" else it }
            val source = when (model.table_name) {
                "Scenic" -> ScenicModel().get(model.data_id, lang)?.let { listOf(it.name, it.address, it.open_time, it.latitude, it.longitude) }
                "Shop", "Food" -> ShopModel().get(model.data_id, lang)?.let { listOf(it.name, it.address, it.open_time, it.latitude, it.longitude) }
                else -> StayModel().get(model.data_id, lang)?.let { listOf(it.name, it.address, it.open_time, it.latitude, it.longitude) }
            } ?: continue
            model.name = source[0]
            model.address = source[1]
            model.open_time = source[2]
            model.latitude = source[3].toDoubleOrNull() ?: 0.0
            model.longitude = source[4].toDoubleOrNull() ?: 0.0
            if (model.name.isNotEmpty()) list.add(model)
        }
        cursor.close()
        return list
    }
}
