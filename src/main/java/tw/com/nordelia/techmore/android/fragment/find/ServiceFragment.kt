/*
 * Builds a menu of visitor-service rows that each open a page when tapped, either on an in-app web
 * screen or in an outside viewer. onCreateView inflates the layout, and onViewCreated then wires
 * one click listener per row. Most rows start WebContentFragment with a "title" extra from a
 * string resource and a "url" extra built by putting the language string into a fixed page path
 * ending in print=1. A few rows pass a fixed address to openBrowser or fire a VIEW intent. Rows
 * that are checked for null first are wired only when the inflated layout contains them.
 */
package tw.com.nordelia.techmore.android.fragment.find

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.util.openBrowser

class ServiceFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the container only supplies layout parameters and the returned
        // view is attached by the fragment machinery.
        return inflater.inflate(R.layout.service_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // requireView() returns the view made in onCreateView, so the lookup is valid here. Every
        // row wired without a null check must exist in each variant of service_fragment, because
        // setOnClickListener on a missing view throws.
        requireView().findViewById<LinearLayout>(R.id.service_mobile_service).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The Intent names WebContentFragment as its target class, so that class has to be
                // a registered activity for startActivity to resolve it. "title" and "url" are the
                // extra keys that every in-app row below passes.
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_09))
                // Example: with a language string of en, the %s slot gives the path
                // /en/information/mobileservice?print=1. The rows below repeat this pattern and
                // change only the path and the title string.
                val url = String.format("https://www.travel.taipei/%s/information/mobileservice?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_guide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_11))
                val url = String.format("https://www.travel.taipei/%s/information/guide-service?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_service_center).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_05))
                val url = String.format("https://www.travel.taipei/%s/information/servicecenter?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_ask).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_02))
                val url = String.format("https://www.travel.taipei/%s/information/askme?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_03))
                val url = String.format("https://www.travel.taipei/%s/information/phone?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_web119).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Prefer the Play Store app, fall back to the web store page
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "taipei.gov.fdapp")))
                } catch (anfe: ActivityNotFoundException) {
                    // Reached only when no installed app handles the market scheme, so the store's
                    // https page is opened instead.
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "taipei.gov.fdapp")))
                }

            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_tourist_map).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_07))
                val url = String.format("https://www.travel.taipei/%s/information/tourist-map?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_taipei_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This row opens a fixed address with no language segment, unlike the in-app rows.
                openBrowser(activity!!, "https://funpass.travel.taipei/")
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_bilingual_menu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_08))
                // This row follows the same pattern as the others, but its page sits under the
                // shop path instead of information.
                val url = String.format("https://www.travel.taipei/%s/shop/100-night-market-snacks?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_link).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_06))
                val url = String.format("https://www.travel.taipei/%s/information/links?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })


        requireView().findViewById<LinearLayout>(R.id.service_qa).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                i.putExtra("title", getString(R.string.service_menu_10))
                val url = String.format("https://www.travel.taipei/%s/information/faqs?print=1", getString(R.string.language))
                i.putExtra("url", url)
                startActivity(i)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.service_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Here the language string is joined by concatenation instead of String.format,
                // which gives /<language>/survey/form/61, and the page opens outside the app.
                openBrowser(activity!!, "https://www.travel.taipei/" + getString(R.string.language) + "/survey/form/61")
            }
        })

        // The following entries are optional and may be absent from the layout
        if (requireView().findViewById<LinearLayout>(R.id.friendly_store) != null) {
            // The view is looked up again after the null check, and both lookups return the same
            // view.
            requireView().findViewById<LinearLayout>(R.id.friendly_store).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    openBrowser(activity!!, "https://friendlystore.taipei/")
                }
            })
        }

        if (requireView().findViewById<LinearLayout>(R.id.friendly_toilet) != null) {
            requireView().findViewById<LinearLayout>(R.id.friendly_toilet).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This row opens a fixed address, with a fixed query string, in the outside
                    // viewer.
                    openBrowser(activity!!, "https://www.tcma.gov.taipei/News_Content.aspx?n=02DAF8325A3C1E92&sms=C59B321AC1BD8CEB&s=C90011EDF48D125D")
                }
            })
        }

        if (requireView().findViewById<LinearLayout>(R.id.service_livestream) != null) {
            requireView().findViewById<LinearLayout>(R.id.service_livestream).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                    // Unlike the other in-app rows, the url and title here are literals, so this
                    // entry does not change with R.string.language.
                    i.putExtra("url", "https://www.travel.taipei/zh-tw/livestream?print=1")
                    i.putExtra("title", "景點即時影像")
                    startActivity(i)
                }
            })
        }

        if (requireView().findViewById<LinearLayout>(R.id.service_crowd) != null) {
            requireView().findViewById<LinearLayout>(R.id.service_crowd).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = Intent(this@ServiceFragment.activity, WebContentFragment::class.java)
                    // This row also uses a literal url without the print=1 query and a literal
                    // title, and does not depend on the language setting.
                    i.putExtra("url", "https://travel.taipei/alertofcrowds/#/")
                    i.putExtra("title", "臺北旅遊人潮警示燈號系統")
                    startActivity(i)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    companion object {

        /**
         * Sets title on the new instance and also stores it in the arguments under "title". The
         * arguments survive when the system recreates the fragment through its empty constructor,
         * but a field set directly on the instance does not.
         */
        fun newInstance(title: String): ServiceFragment {
            val service = ServiceFragment()
            service.title = title
            val bdl = Bundle()
            bdl.putString("title", title)
            service.arguments = bdl
            return service
        }
    }


}
