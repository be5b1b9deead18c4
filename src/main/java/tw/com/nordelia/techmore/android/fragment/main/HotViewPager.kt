/*
 * Sets up the hot-content screen: a ViewPager tied to a TabLayout, whose pages are chosen by the
 * language string resource. onViewCreated sets the title and the pager, fills fragmentGroup
 * through putFragment and then hands that list to initListViewPager. fragmentIndexMap records each
 * page's name against its position in fragmentGroup.
 */
package tw.com.nordelia.techmore.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.base.BaseViewPagerFragment
import tw.com.nordelia.techmore.android.fragment.hot.MostVisitFragment
import tw.com.nordelia.techmore.android.fragment.hot.RecommendTourMenu

class HotViewPager : BaseViewPagerFragment() {
    var fragmentGroup = ArrayList<BaseFragment>()
    val fragmentIndexMap = HashMap<String, Int>()

    var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hot_viewpager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<View>(R.id.nav_title) as TextView).text = getString(R.string.nav_03)
        pager = view.findViewById(R.id.pager)
        // Keeps one page on each side of the current one alive.
        pager!!.offscreenPageLimit = 1
        (view.findViewById<View>(R.id.tabLayout) as TabLayout).setupWithViewPager(pager)

        // A recreated view starts its tabs afresh.
        fragmentGroup.clear()
        // RecommendTour is added only for zh-tw and zh-cn, and it is added first, so Visit sits at
        // index 1 there and at index 0 for every other language.
        if (getString(R.string.language) == "zh-tw" || getString(R.string.language) == "zh-cn") {
            putFragment("RecommendTour", RecommendTourMenu.newInstance(getString(R.string.recommend_tour_title)))
        }
        putFragment("Visit", MostVisitFragment.newInstance(getString(R.string.visit_title)))

        initListViewPager(pager!!, fragmentGroup)
    }

    /**
     * Each name maps to the index its fragment just took, size - 1 after the add, so the first
     * call gives 0. Reusing a name overwrites its earlier index.
     */
    fun putFragment(name: String, fragment: BaseFragment) {
        fragmentGroup.add(fragment)
        fragmentIndexMap.put(name, fragmentGroup.size - 1)
    }
}
