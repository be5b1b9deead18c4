/*
 * Calls getTop10 on the background thread with the fragment's context and the given latitude and
 * longitude, then passes the list to ScenicUiAction to show on the main thread.
 */
package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.model.ScenicModel

class ScenicLoadAction(val fragment: IndexFragment, private val latitude: Double, private val longitude: Double) : (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val scenicModel = ScenicModel()
        val list = scenicModel.getTop10(fragment.context!!, latitude, longitude)

        async.uiThread(ScenicUiAction(this, list))
    }
}
