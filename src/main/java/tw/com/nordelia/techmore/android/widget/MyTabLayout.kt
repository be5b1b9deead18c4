/*
 * Builds a tab bar in which each tab holds a fragment as its tag, plus an icon and title in a
 * custom view, and recolors and animates tabs as the selection changes. The init block creates the
 * tabs in a fixed order and only then registers the layout as its own selection listener. A
 * selected tab takes tabSelectColor and a shake animation on its icon, and an unselected tab takes
 * tabUnselectColor.
 */
package tw.com.nordelia.techmore.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.FeaturedFragment
import tw.com.nordelia.techmore.android.fragment.IndexFragment
import tw.com.nordelia.techmore.android.fragment.MemberFragment
import tw.com.nordelia.techmore.android.fragment.hot.FeatureForeignFragment
import tw.com.nordelia.techmore.android.fragment.main.HotViewPager
import tw.com.nordelia.techmore.android.fragment.main.TripViewPager

/**
 * A null context throws here, because TabLayout needs a non-null one.
 */
class MyTabLayout(context: Context?, attrs: AttributeSet?) : TabLayout(context!!, attrs), TabLayout.OnTabSelectedListener {
    fun createTab(fragment: BaseFragment, icon: Int, title: String) {
        val tab = newTab().setText(title).setIcon(icon).setTag(fragment)
        // The inflated tab_icon_layout view replaces the default tab content, so the icon and
        // title are also set on its own views below.
        tab.setCustomView(R.layout.tab_icon_layout)
        if (tab.customView != null) {
            // If the custom view has layout params, they are changed to fill the tab's width and
            // wrap its content's height.
            val lp = tab.customView?.layoutParams
            if (null != lp) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            tab.customView?.layoutParams = lp
        }
        val tabIcon: ImageView = tab.customView!!.findViewById(R.id.tab_icon_img)
        val tabName: TextView = tab.customView!!.findViewById(R.id.tab_icon_text)
        tabIcon.setImageResource(icon)
        tabName.setText(title)
        // Before addTab the new tab's position is -1, and selectedTabPosition is also -1 while no
        // tab is selected. The first tab therefore gets the selected style. TabLayout then selects
        // that first tab when it is added, so each later tab compares -1 with 0 and is styled as
        // unselected.
        if (selectedTabPosition == tab.position) {
            setSelectStyle(tab)
        } else {
            setUnselectStyle(tab)
        }
        addTab(tab)
    }

    private fun setUnselectStyle(tab: Tab) {
        setTabStyle(tab, resources.getColor(R.color.tabUnselectColor))
    }

    private fun setSelectStyle(tab: Tab) {
        setTabStyle(tab, resources.getColor(R.color.tabSelectColor))
    }

    private fun setTabStyle(tab: Tab, selectColor: Int) {
        val tabIcon = tab.customView!!.findViewById<ImageView>(R.id.tab_icon_img)
        val tabText = tab.customView!!.findViewById<TextView>(R.id.tab_icon_text)
        // The color filter tints the icon image with the same color used for the text.
        tabIcon.setColorFilter(selectColor)
        tabText.setTextColor(selectColor)
    }

    override fun onTabSelected(tab: Tab) {
        setSelectStyle(tab)
        val imgIcon = tab.customView!!.findViewById<ImageView>(R.id.tab_icon_img)
        // A new shake animation is loaded on each selection, attached to the icon and started.
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        imgIcon.animation = shake
        shake.start()
    }

    override fun onTabUnselected(tab: Tab) {
        setUnselectStyle(tab)
    }

    /**
     * Reselecting a tab leaves its style unchanged and does not replay the shake.
     */
    override fun onTabReselected(tab: Tab) {}

    init {
        // Tab order is fixed here. The featured tab is the Pictorial grid for the listed language
        // codes and the foreign featured list otherwise, and it comes before the member tab.
        createTab(IndexFragment(), R.drawable.nav_01, context!!.getString(R.string.nav_01))
        createTab(TripViewPager(), R.drawable.nav_02, context.getString(R.string.nav_02))
        createTab(HotViewPager(), R.drawable.nav_03, context.getString(R.string.nav_03))
        // The language string resource decides which fragment fills the featured tab. For the four
        // listed codes it is FeaturedFragment, and for any other value it is
        // FeatureForeignFragment titled with nav_05.
        when (context.getString(R.string.language)) {
            "en", "zh-tw", "zh-cn", "ja" -> createTab(FeaturedFragment(), R.drawable.nav_05, context.getString(R.string.nav_05))
            else -> createTab(FeatureForeignFragment.newInstance(context.getString(R.string.nav_05)), R.drawable.nav_05, context.getString(R.string.nav_05))
        }
        createTab(MemberFragment(), R.drawable.nav_04, context.getString(R.string.nav_04))
        // Registered after all tabs are added, so the automatic selection of the first tab during
        // addTab reaches no listener. Its selected look comes from createTab instead.
        setOnTabSelectedListener(this)
    }
}
