/*
 * Shows a static about screen by setting a default toolbar titled from a string resource, then
 * filling the content area with the about layout.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.os.Bundle
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity

class AboutFragment : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.about_travel_taipei)
        initToolBar(R.layout.toolbar_style_default, null, title)
        setActivityContentView(R.layout.about)
    }


}
