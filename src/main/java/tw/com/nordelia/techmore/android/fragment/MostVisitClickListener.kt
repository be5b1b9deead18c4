/*
 * Opens a web content screen on tap for one MostVisitModel. Only its url and title travel, as the
 * "url" and "title" extras, so no other field of the model reaches the next screen.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.View
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.model.MostVisitModel

class MostVisitClickListener(private val fragment: IndexFragment, private val model: MostVisitModel): View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(fragment.activity, WebContentFragment::class.java)
        intent.putExtra("url", model.url)
        intent.putExtra("title", model.title)
        fragment.startActivity(intent)
    }
}
