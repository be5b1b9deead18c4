/*
 * Lets ViewModelProvider build an ARViewModel around the given IAR repository. Any other requested
 * class throws IllegalArgumentException.
 */
package tw.com.nordelia.techmore.android.fragment.other.ar.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ARViewModelFactory(private val repo: IAR) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ARViewModel::class.java)) {
            // The unchecked cast holds because isAssignableFrom was checked first.
            ARViewModel(repo) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
