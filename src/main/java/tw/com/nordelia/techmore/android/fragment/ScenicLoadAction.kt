package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import kotlin.jvm.internal.Ref
import tw.com.nordelia.techmore.android.model.ScenicModel

/**
 * Latitude and longitude are Ref holders, so the values used are those held when the background
 * task runs, not at construction.
 */
class ScenicLoadAction(val fragment: IndexFragment, private val latitude: Ref.DoubleRef, private val longitude: Ref.DoubleRef) : (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val scenicModel = ScenicModel()
        val list = scenicModel.getTop10(fragment.context!!, latitude.element, longitude.element)

        async.uiThread(ScenicUiAction(this, list))
    }
}
