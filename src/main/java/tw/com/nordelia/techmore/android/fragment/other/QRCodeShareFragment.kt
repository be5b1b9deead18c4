/*
 * Shows the app-sharing screen: a toolbar titled with the share_app string over the qrcode_share
 * layout, with no further logic here.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.os.Bundle

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity

class QRCodeShareFragment : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.share_app)
        initToolBar(R.layout.toolbar_style_default, null, title)
        setActivityContentView(R.layout.qrcode_share)
    }
}
