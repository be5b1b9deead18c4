/*
 * An activity that shows a tabbed ViewPager of list fragments under the title 加入收藏. onCreate binds
 * the layout and links the tab layout to the pager. It then registers fragments with putFragment
 * before attaching an adapter that reads the same fragmentGroup list. Here one fragment, Scenic,
 * is registered.
 */
package tw.com.nordelia.techmore.android.fragment.other.my_travel

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.databinding.MyTravelAddFavoriteViewpagerFragmentBinding
import tw.com.nordelia.techmore.android.fragment.find.ScenicFragment

class MyTravelAddFavoriteFragment : BaseActivity() {
    private lateinit var binding: MyTravelAddFavoriteViewpagerFragmentBinding
    private var fragmentGroup = ArrayList<BaseFragment>()
    /**
     * Maps a registration name to its position in fragmentGroup, e.g. Scenic maps to 0 as the
     * first fragment added.
     */
    private val fragmentIndexMap = hashMapOf<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.my_travel_add_favorite_viewpager_fragment)
        binding.navTitle.text = "加入收藏"
        binding.pager.offscreenPageLimit = 1
        // The tab layout builds its tabs from the adapter once one is attached, so this can
        // precede initListViewPager.
        binding.tabLayout.setupWithViewPager(binding.pager)

        putFragment("Scenic", ScenicFragment.newInstance(getString(R.string.scenic_title)))
        initListViewPager(binding.pager, fragmentGroup)
    }

    private fun putFragment(name: String, fragment: BaseFragment) {
        fragmentGroup.add(fragment)
        // After the add, size minus one is the index of the fragment just appended.
        fragmentIndexMap[name] = fragmentGroup.size - 1
    }

    private fun initListViewPager(lv: ViewPager, fragmentContainer: List<BaseFragment>) {
        lv.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragmentContainer.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Each tab label is the fragment's own title.
                return fragmentContainer[position].title
            }

            override fun getItem(position: Int): Fragment {
                // Returns the stored instance rather than creating a new one.
                return fragmentContainer[position]
            }

            // POSITION_NONE tells the pager every page has moved, so notifyDataSetChanged rebuilds
            // all pages.
            override fun getItemPosition(obj: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }
    }
}
