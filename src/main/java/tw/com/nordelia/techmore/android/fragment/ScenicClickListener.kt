/*
 * Opens the scenic spot detail screen on tap. The whole ScenicModel goes under the "model" extra,
 * the same key the exhibition listener uses.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.View
import tw.com.nordelia.techmore.android.fragment.find.ScenicContentFragment
import tw.com.nordelia.techmore.android.model.ScenicModel

class ScenicClickListener(private val fragment: IndexFragment, private val model: ScenicModel): View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(fragment.activity, ScenicContentFragment::class.java)
        intent.putExtra("model", model)
        fragment.startActivity(intent)
    }
}
