/*
 * Opens the exhibition detail screen when the view is tapped. The whole ExhibitionModel goes under
 * the "model" extra, so the model must be a type an Intent can carry.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import android.view.View
import tw.com.nordelia.techmore.android.fragment.find.ExhibitionContentFragment
import tw.com.nordelia.techmore.android.model.ExhibitionModel

class ExhibitionClickListener(private val fragment: IndexFragment, private val model: ExhibitionModel): View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(fragment.activity, ExhibitionContentFragment::class.java)
        intent.putExtra("model", model)
        fragment.startActivity(intent)
    }
}
