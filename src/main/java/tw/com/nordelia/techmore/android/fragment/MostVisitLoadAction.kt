/*
 * Fetches the list from getRandomList on the background thread, then passes it with this loader to
 * MostVisitUiAction, which reaches the fragment through this loader.
 */
package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.model.MostVisitModel

class MostVisitLoadAction(val fragment: IndexFragment) : (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val model = MostVisitModel()

        val list = model.getRandomList(fragment.context!!)

        async.uiThread(MostVisitUiAction(this, list))
    }
}
