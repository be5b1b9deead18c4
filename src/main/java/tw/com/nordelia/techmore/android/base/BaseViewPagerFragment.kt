/*
 * Binds a ViewPager to a fixed list of BaseFragment pages through the child fragment manager, and
 * takes each tab's title from that page's title field.
 */
package tw.com.nordelia.techmore.android.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

open class BaseViewPagerFragment : BaseFragment() {

    fun initListViewPager(pager: ViewPager, fragmentContainer: List<BaseFragment>){
        pager.adapter = object : FragmentPagerAdapter(this.childFragmentManager) {
            override fun getCount(): Int {
                return fragmentContainer.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return (fragmentContainer[position]).title
            }

            override fun getItem(position: Int): Fragment {
                return fragmentContainer[position]
            }

            // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged makes
            // the pager rebuild its pages from the list instead of keeping the old ones.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
    }
}
