package tw.com.nordelia.techmore.android.model.Repository

import tw.com.nordelia.techmore.android.model.FavoriteModel

/**
 * The saved favorites in the given language, as FavoriteModel reads them. Stays are saved as
 * 'Stay' and food as 'Food', while trips, Images and Tripadvisor name their tables 'Accommodation'
 * and 'Shop'.
 */
class FavoriteRepository : IFavorite {
    override fun getAll(lang: String): List<FavoriteModel> =
        FavoriteModel().getList(lang).onEach { if (it.table_name == "Stay") it.table_name = "Accommodation" else if (it.table_name == "Food") it.table_name = "Shop" }
}
