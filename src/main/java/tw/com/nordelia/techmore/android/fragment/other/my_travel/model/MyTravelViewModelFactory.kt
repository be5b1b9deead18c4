package tw.com.nordelia.techmore.android.fragment.other.my_travel.model

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import tw.com.nordelia.techmore.android.model.Repository.IFavorite
import tw.com.nordelia.techmore.android.model.Repository.IImage

@Suppress("UNCHECKED_CAST")
class MyTravelViewModelFactory(
    application: Application,
    repo: IMytravel,
    favoriteRepo: IFavorite,
    imageRepo: IImage
) :
    ViewModelProvider.AndroidViewModelFactory(application) {
    private val app = application
    private val repo: IMytravel = repo
    private val favoriteRepo: IFavorite = favoriteRepo
    private val imageRepo: IImage = imageRepo
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This factory can only build MyTravelViewModel. Any other requested class is rejected.
        if (!modelClass.isAssignableFrom(MyTravelViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The check above means T is assignable from MyTravelViewModel, which is what this
        // unchecked cast relies on.
        return MyTravelViewModel(app, repo, favoriteRepo, imageRepo) as T
    }
}
