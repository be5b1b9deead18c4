/*
 * Fetches a distance matrix between two coordinates from the injected repository on a background
 * thread and publishes it through LiveData for observers.
 */
package tw.com.nordelia.techmore.android.model.ViewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.doAsync
import tw.com.nordelia.techmore.android.model.DistanceMatrixModel
import tw.com.nordelia.techmore.android.model.Repository.IDistanceMatrix

class MapViewModel(private val repo: IDistanceMatrix) : ViewModel() {
    var distanceMatrix = MutableLiveData<DistanceMatrixModel>()

    fun getDistanceMatrix(context: Context, latitude_s: Double, longitude_s: Double, latitude_d: Double, longitude_d: Double) {
        doAsync {
            // postValue is needed because this block runs off the main thread, where setValue
            // would throw.
            distanceMatrix.postValue(repo.getModel(context, latitude_s, longitude_s, latitude_d, longitude_d))
        }
    }
}
