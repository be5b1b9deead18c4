/*
 * Publishes AR portal lists through doors, filled either asynchronously from the remote call or
 * immediately from the local table. Version lookups pass straight to the repository.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ARViewModel(private val repo: IAR) : ViewModel() {
    var doors = MutableLiveData<List<ARDoorModel>>()
    var errorMessage = MutableLiveData<Int>()

    fun getDoors(lang: String) {
        repo.getDoors(lang) {
            doors.value = it
        }
    }

    fun getDoorsLocal(lang: String) {
        doors.value = repo.getDoorsLocal(lang)
    }

    fun getVersion(id: Int): String {
        return repo.getDoorVersion(id)
    }
}
