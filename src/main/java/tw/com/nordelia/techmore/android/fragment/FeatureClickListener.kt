/*
 * Opens the featured article detail screen on tap. It sends the whole Article under "model", and
 * also sends its id and title as the separate "id" and "nav_title" extras for the receiving
 * screen.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.View
import tw.com.nordelia.techmore.android.fragment.hot.FeaturedDetailFragment
import tw.com.nordelia.techmore.android.model.FeaturedModel

class FeatureClickListener(private val fragment: IndexFragment, private val model: FeaturedModel.Article): View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(fragment.activity, FeaturedDetailFragment::class.java)
        intent.putExtra("model", model)
        intent.putExtra("id", model.id)
        intent.putExtra("nav_title", model.title)
        fragment.startActivity(intent)
    }
}
