/*
 * Inflates the traffic menu and gives each of its rows a click listener that opens a transport
 * information page. Most rows put the language resource into a travel-site address as a path
 * segment, add a print=1 query, and start WebContentFragment with title and url extras. Some rows
 * pass a fixed address to openBrowser on the host activity instead, and the parking row starts
 * ParkingFragment. A few rows pick their target by language, with zh-cn and zh-tw or ko taking a
 * different branch. The listeners are bound in onViewCreated, so the layout from onCreateView must
 * already contain every row id looked up there.
 */
package tw.com.nordelia.techmore.android.fragment.find.traffic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.find.WebContentFragment
import tw.com.nordelia.techmore.android.util.openBrowser

/**
 * Holds no state of its own; every listener rebuilds its address from resources at click time, so
 * a locale change takes effect on the next click without rebinding.
 */
class TrafficFragment : BaseFragment() {

  /**
   * Inflates with attachToRoot false because the fragment manager attaches the returned view
   * itself.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.traffic_fragment, container, false)

  /**
   * Each findViewById here expects the id to exist in traffic_fragment; a missing id yields null,
   * and calling setOnClickListener on it then throws.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_airplane_to_taipei)
          .setOnClickListener {

            // The title extra labels the page and the url extra is the page to load; the rows that
            // use WebContentFragment set both keys.
            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_01))
            // With a language string of en, the address becomes the site root plus
            // "en/information/taoyuanairport?print=1", because the root already ends in a slash.
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/taoyuanairport?print=1")
            startActivity(intent)
          }



    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_airplane)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_02))
            val language = this.getString(R.string.language)
            // The two Chinese locales get the tsa page and every other language gets flight-info;
            // the language is read once into a local here, but the address still calls getString
            // again for the same value.
            if (language == "zh-cn" || language == "zh-tw")
              intent.putExtra("url", "https://www.travel.taipei/"
                                     + this.getString(R.string.language)
                                     + "/information/tsa?print=1")
            else
              intent.putExtra("url", "https://www.travel.taipei/"
                                     + this.getString(R.string.language)
                                     + "/information/flight-info?print=1")
            startActivity(intent)
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_train)
          .setOnClickListener {

            val language = this.getString(R.string.language)
            // Only ko leaves the embedded view, which is why the fixed ko address is passed
            // straight to openBrowser with no print query.
            if (language != "ko") {
              val intent = Intent(activity, WebContentFragment::class.java)
              intent.putExtra("title", this.getString(R.string.traffic_menu_04))
              intent.putExtra("url", "https://www.travel.taipei/"
                                     + this.getString(R.string.language)
                                     + "/information/railway?print=1")
              startActivity(intent)
            } else {
              // The !! throws if the fragment is no longer attached to an activity when the click
              // arrives.
              this.activity!!.openBrowser("https://www.travel.taipei/ko/information/railway")
            }
          }

    // Follows the same ko split as the train row, using the thsr page and the traffic_menu_03
    // title.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_thsr)
          .setOnClickListener {

            val language = this.getString(R.string.language)
            if (language != "ko") {
              val intent = Intent(activity, WebContentFragment::class.java)
              intent.putExtra("title", this.getString(R.string.traffic_menu_03))
              intent.putExtra("url", "https://www.travel.taipei/"
                                     + this.getString(R.string.language)
                                     + "/information/thsr?print=1")
              startActivity(intent)
            } else {
              this.activity!!.openBrowser("https://www.travel.taipei/ko/information/thsr")
            }
          }

    // Intercity passenger buses; the plain row pattern applies, with no language branch.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_bus)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_05))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/passenger?print=1")
            startActivity(intent)
          }

    // The airport metro row uses the traffic_menu_15 title and the taoyuanmetro page.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_airplane_mrt)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_15))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/taoyuanmetro?print=1")
            startActivity(intent)
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_mrt)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_07))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/mrt?print=1")
            startActivity(intent)
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_city_bus)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_06))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/bus?print=1")
            startActivity(intent)
          }

    // Opens a fixed address with no language segment, so every locale gets the same page.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_taiwantrip)
          .setOnClickListener {

            this.activity!!.openBrowser("https://www.taiwantrip.com.tw/")
          }

    // The two Chinese locales get the main site and every other language gets the English
    // subdomain.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_gondola)
          .setOnClickListener {

            val language = this.getString(R.string.language)
            // Only these exact strings match, so a language value with different case or a region
            // form such as zh-hk falls to the else branch.
            if (language == "zh-cn" || language == "zh-tw")
              this.activity!!.openBrowser("https://www.gondola.taipei/")
            else
              this.activity!!.openBrowser("https://english.gondola.taipei/")
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_youbike)
          .setOnClickListener {

            // Both branches pass the same address, so the language check has no effect on the
            // result.
            val language = this.getString(R.string.language)
            if (language == "zh-cn" || language == "zh-tw")
              this.activity!!.openBrowser("https://taipei.youbike.com.tw/home")
            else
              this.activity!!.openBrowser("https://taipei.youbike.com.tw/home")
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_taxi)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_10))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/taxi?print=1")
            startActivity(intent)
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_rent)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_11))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/rental?print=1")
            startActivity(intent)
          }

    // Reverses the usual pattern: the Chinese locales go to an outside site through openBrowser,
    // while other languages get the embedded blue-highway page.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_blueway)
          .setOnClickListener {

            val language = this.getString(R.string.language)
            if (language == "zh-cn" || language == "zh-tw")
              this.activity!!.openBrowser("https://www.riverfun.net/")
            else {
              val intent = Intent(activity, WebContentFragment::class.java)
              intent.putExtra("title", this.getString(R.string.traffic_menu_12))
              intent.putExtra("url", "https://www.travel.taipei/"
                                     + this.getString(R.string.language)
                                     + "/information/blue-highway?print=1")
              startActivity(intent)
            }
          }

    // Uses the same fixed address as the traffic_taiwantrip row.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_taiwan_bus)
          .setOnClickListener {

            this.activity!!.openBrowser("https://www.taiwantrip.com.tw/")
          }

    // The only row that passes no extras; it starts ParkingFragment with the activity as context.
    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_parking)
          .setOnClickListener {

            // Uses activity!! here, while the other Intent rows pass the nullable activity
            // directly.
            val intent = Intent(this.activity!!, ParkingFragment::class.java)
            startActivity(intent)
          }

    this.requireView()
          .findViewById<LinearLayout>(R.id.traffic_chartertour)
          .setOnClickListener {

            val intent = Intent(activity, WebContentFragment::class.java)
            intent.putExtra("title", this.getString(R.string.traffic_menu_16))
            intent.putExtra("url", "https://www.travel.taipei/"
                                   + this.getString(R.string.language)
                                   + "/information/chartertour?print=1")
            startActivity(intent)
          }
  }



  /**
   * Only forwards to the superclass; the fragment restores nothing itself.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  companion object {

    /**
     * Builds a fragment with the given title; it does not read the language resource, so the
     * resources only matter once the view is created.
     */
    fun newInstance(title: String): TrafficFragment {

      val fragment = TrafficFragment()
      // Sets the title property on BaseFragment directly, which does not survive recreation on its
      // own; the copy in arguments below does.
      fragment.title = title

      val bundle = Bundle()
      // Stored under the same "title" key the listeners use for intent extras, and kept in
      // arguments so the system can pass it back after the fragment is recreated.
      bundle.putString("title", title)

      fragment.arguments = bundle
      return fragment
    }
  }
}
