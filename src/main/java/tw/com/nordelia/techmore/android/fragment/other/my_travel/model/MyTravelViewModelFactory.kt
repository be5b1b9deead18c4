/*
 * Supplies MyTravelViewModel to ViewModelProvider, passing the Application and the three
 * repositories held by the factory into each instance it creates.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import tw.com.nordelia.techmore.android.model.Repository.IFavorite
import tw.com.nordelia.techmore.android.model.Repository.IImage

@Suppress("UNCHECKED_CAST")
class MyTravelViewModelFactory(
    private val app: Application,
    private val repo: IMytravel,
    private val favoriteRepo: IFavorite,
    private val imageRepo: IImage
) :
    ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class the view model cannot be assigned to is rejected with
        // IllegalArgumentException, so the unchecked cast below only runs for MyTravelViewModel or
        // its supertypes.
        if (!modelClass.isAssignableFrom(MyTravelViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return MyTravelViewModel(app, repo, favoriteRepo, imageRepo) as T
    }
}
