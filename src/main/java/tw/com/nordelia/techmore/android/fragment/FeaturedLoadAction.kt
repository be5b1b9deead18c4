/*
 * Runs on Anko's background thread: builds the featured index list from the fragment's context,
 * then passes it to ShowFeaturedUi to run on the main thread.
 */
package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.model.FeaturedModel

class FeaturedLoadAction(val fragment: IndexFragment) : (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val model = FeaturedModel()
        val indexList = model.getIndexList(fragment.context!!)

        async.uiThread(ShowFeaturedUi(fragment, indexList))
    }
}
