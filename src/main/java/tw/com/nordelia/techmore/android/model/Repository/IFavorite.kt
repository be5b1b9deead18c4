package tw.com.nordelia.techmore.android.model.Repository

import tw.com.nordelia.techmore.android.model.FavoriteModel

/**
 * The saved favorites, with name, address, opening time and coordinates in the given language.
 */
interface IFavorite {
    fun getAll(lang: String): List<FavoriteModel>
}
