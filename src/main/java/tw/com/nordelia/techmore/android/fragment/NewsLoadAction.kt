/*
 * On the background thread, calls getList with an empty string and 4, then hands the resulting
 * items to NewsUiAction to show on the main thread.
 */
package tw.com.nordelia.techmore.android.fragment

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import tw.com.nordelia.techmore.android.model.NewsModel

class NewsLoadAction(val fragment: IndexFragment) : (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<IndexFragment>) {
        val model = NewsModel()
        val templist = model.getList(fragment.context!!, "", 4)

        async.uiThread(NewsUiAction(this, templist))
    }
}
