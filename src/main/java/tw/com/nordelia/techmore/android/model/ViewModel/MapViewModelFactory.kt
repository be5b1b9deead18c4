/*
 * Lets ViewModelProvider build a MapViewModel with the repository passed in, since the default
 * factory can only call no-argument constructors; any other requested class throws
 * IllegalArgumentException.
 */
package tw.com.nordelia.techmore.android.model.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tw.com.nordelia.techmore.android.model.Repository.IDistanceMatrix

class MapViewModelFactory(private val distanceMatrixRepository: IDistanceMatrix) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MapViewModel::class.java)) {
            return MapViewModel(distanceMatrixRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
