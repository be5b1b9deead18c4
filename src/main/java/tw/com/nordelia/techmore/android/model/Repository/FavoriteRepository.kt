package tw.com.nordelia.techmore.android.model.Repository

import tw.com.nordelia.techmore.android.model.FavoriteModel

/**
 * The saved favorites in the given language, as FavoriteModel reads them. Stays are saved as
 * 'Stay', while trips, Images and Tripadvisor name their table 'Accommodation'.
 */
class FavoriteRepository : IFavorite {
    override fun getAll(lang: String): List<FavoriteModel> =
        FavoriteModel().getList(lang).onEach { if (it.table_name == "Stay") it.table_name = "Accommodation" }
}
