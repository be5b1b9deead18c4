/*
 * Click handler that selects the main screen's second tab, then shows the trip pager's "Food"
 * page. Throws if the pager or key is missing.
 */
package tw.com.nordelia.techmore.android.fragment

import android.view.View

import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager

class FoodLinkListener(private val main: MainActivity, private val fragment: TripViewPager):View.OnClickListener {
    override fun onClick(view: View?) {
        main.tabLayout.getTabAt(1)!!.select()
        fragment.pager!!.currentItem = fragment.fragmentIndexMap["Food"]!!
    }
}
