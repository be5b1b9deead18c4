/*
 * Sets up the trip screen: a ViewPager with a linked TabLayout whose pages depend on the language
 * string resource, plus a location button whose visibility and click action follow the selected
 * page. onViewCreated wires the views, adds pages in a fixed order through putFragment and passes
 * fragmentGroup to initListViewPager. It then calls setLocationButton for page 0 and again on each
 * page selection. fragmentGroup is shared by these steps, and setLocationButton reads this.view,
 * so it must only run while the view exists.
 */
package tw.com.nordelia.techmore.android.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import java.io.Serializable

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.base.BaseViewPagerFragment
import tw.com.nordelia.techmore.android.fragment.find.ActivityFragment
import tw.com.nordelia.techmore.android.fragment.find.EventFragment
import tw.com.nordelia.techmore.android.fragment.find.ExhibitionFragment
import tw.com.nordelia.techmore.android.fragment.find.FoodFragment
import tw.com.nordelia.techmore.android.fragment.find.NewsFragment
import tw.com.nordelia.techmore.android.fragment.find.ScenicFragment
import tw.com.nordelia.techmore.android.fragment.find.ServiceFragment
import tw.com.nordelia.techmore.android.fragment.find.ShopFragment
import tw.com.nordelia.techmore.android.fragment.find.StayFragment
import tw.com.nordelia.techmore.android.fragment.find.TourFragment
import tw.com.nordelia.techmore.android.fragment.find.WebFragment
import tw.com.nordelia.techmore.android.fragment.find.map.MapAllFragment
import tw.com.nordelia.techmore.android.fragment.find.traffic.TrafficFragment

class TripViewPager : BaseViewPagerFragment() {
    /**
     * The list order is the page order: setLocationButton indexes it directly with the pager
     * position.
     */
    var fragmentGroup = ArrayList<BaseFragment>()
    /**
     * Maps a page name to its position, which differs between languages because some tabs are left
     * out.
     */
    val fragmentIndexMap = HashMap<String, Int>()

    var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trip_viewpager_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<View>(R.id.nav_title) as TextView).text = getString(R.string.nav_02)

        pager = view.findViewById(R.id.pager)
        // ViewPager keeps up to five pages on each side of the current one alive, so most of the
        // tabs stay loaded while the user swipes.
        pager!!.offscreenPageLimit = 5

        (view.findViewById<View>(R.id.tabLayout) as TabLayout).setupWithViewPager(pager)

        // A recreated view starts its tabs afresh.
        fragmentGroup.clear()
        // Scenic is always added first, so it always sits at index 0, and the initial
        // setLocationButton(0) shows the map button.
        putFragment("Scenic", ScenicFragment.newInstance(getString(R.string.scenic_title)))
        // th, vi, id and es get the FoodFragment list as their food page. For other languages the
        // food page is a web page whose path holds the language string, e.g. "en" gives
        // travel.taipei/en/must-visit/tasterguide?print=1.
        if (getString(R.string.language) != "th" && getString(R.string.language) != "vi"
            && getString(R.string.language) != "id" && getString(R.string.language) != "es") {
            // Either branch adds a Food tab at index 1, so later positions do not depend on this
            // choice.
            putFragment("Food", WebFragment.newInstance(getString(R.string.food_title),
                "https://www.travel.taipei/${getString(R.string.language)}/must-visit/tasterguide?print=1"))
        } else putFragment("Food", FoodFragment.newInstance(getString(R.string.food_title)))
        putFragment("Shop", ShopFragment.newInstance(getString(R.string.shop_title)))
        putFragment("Stay", StayFragment.newInstance(getString(R.string.stay_title)))
        putFragment("News", NewsFragment.newInstance(getString(R.string.news_title)))
        putFragment("Activity", ActivityFragment.newInstance(getString(R.string.activity_title)))
        putFragment("Exhibition", ExhibitionFragment.newInstance(getString(R.string.exhibition_title)))
        // Which tabs get added depends on the language, so positions shift: "en" yields eleven tabs
        // (Event at 7, Tour at 8), while "th" yields nine with Traffic at 7.
        val language = getString(R.string.language)
        // Only these four languages get an Event tab. Every other language goes straight from
        // Exhibition to Tour or Traffic.
        if (language == "en" || language == "ja" || language == "zh-cn" || language == "zh-tw") {
            putFragment("Event", EventFragment.newInstance(getString(R.string.event_title)))
        }
        // Tour is left out only for th and vi. Traffic and Service below are always the last two
        // tabs.
        if (getString(R.string.language) != "th" && getString(R.string.language) != "vi") {
            putFragment("Tour", TourFragment.newInstance(getString(R.string.tour_title)))
        }
        putFragment("Traffic", TrafficFragment.newInstance(getString(R.string.traffic_title)))
        putFragment("Service", ServiceFragment.newInstance(getString(R.string.service_title)))

        // Every page must be in fragmentGroup before this call and before setLocationButton, which
        // reads the list by index.
        initListViewPager(pager!!, fragmentGroup)
        // The listener is registered below and reports only later selections, so the button state
        // for the first page is set here directly.
        setLocationButton(0)
        // update btn_location whenever another page is selected
        pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The position is the same index into fragmentGroup that putFragment assigned.
            override fun onPageSelected(position: Int) {
                setLocationButton(position)
            }
        })
    }

    fun putFragment(name: String, fragment: BaseFragment) {
        fragmentGroup.add(fragment)
        fragmentIndexMap.put(name, fragmentGroup.size - 1)
    }

    /**
     * Picks a branch by comparing the page title with string resources, then casts the page to the
     * fragment class for that title. The click listener captures position and reads the map data
     * only when clicked, so the map gets the fragment's data as it is at click time.
     */
    fun setLocationButton(position: Int) {
        // The !! throws if this runs while the fragment has no view.
        val view = this.view!!
        val btnLocation = view.findViewById<ImageButton>(R.id.btn_location)
        // The position must lie within fragmentGroup, whose size is nine to eleven depending on
        // language.
        val title = fragmentGroup[position].title
        if (title == getString(R.string.scenic_title)) {
            btnLocation.visibility = View.VISIBLE
            btnLocation.setOnClickListener {
                // The map screen gets three extras: list (the page's map data), nav_title and
                // type, which is Scenic, Shop or Stay.
                val intent = Intent(activity, MapAllFragment::class.java)
                val fragment = fragmentGroup[position] as ScenicFragment
                // The cast throws ClassCastException if the map data is not Serializable.
                intent.putExtra("list", fragment.getMapData() as Serializable)
                intent.putExtra("nav_title", getString(R.string.scenic_loction_title))
                intent.putExtra("type", "Scenic")
                startActivity(intent)
            }
        } else if (title == getString(R.string.food_title)) {
            // This branch passes the shop location title and type "Shop", the same values as the
            // shop branch.
            btnLocation.visibility = View.GONE
            btnLocation.setOnClickListener {
                val intent = Intent(activity, MapAllFragment::class.java)
                val fragment = fragmentGroup[position] as FoodFragment
                intent.putExtra("list", fragment.mapData as Serializable)
                intent.putExtra("nav_title", getString(R.string.shop_loction_title))
                intent.putExtra("type", "Shop")
                startActivity(intent)
            }
        } else if (title == getString(R.string.shop_title)) {
            btnLocation.visibility = View.VISIBLE
            btnLocation.setOnClickListener {
                val intent = Intent(activity, MapAllFragment::class.java)
                val fragment = fragmentGroup[position] as ShopFragment
                intent.putExtra("list", fragment.getMapData() as Serializable)
                intent.putExtra("nav_title", getString(R.string.shop_loction_title))
                intent.putExtra("type", "Shop")
                startActivity(intent)
            }
        } else if (title == getString(R.string.stay_title)) {
            btnLocation.visibility = View.VISIBLE
            btnLocation.setOnClickListener {
                val intent = Intent(activity, MapAllFragment::class.java)
                val fragment = fragmentGroup[position] as StayFragment
                intent.putExtra("list", fragment.getMapData() as Serializable)
                intent.putExtra("nav_title", getString(R.string.shop_loction_title))
                intent.putExtra("type", "Stay")
                startActivity(intent)
            }
        } else {
            // News, Activity, Exhibition, Event, Tour, Traffic and Service hide the button. Any
            // listener set for an earlier page stays attached but cannot be tapped while the
            // button is hidden.
            btnLocation.visibility = View.GONE
        }
    }
}
