/*
 * Builds the member tab: it inflates the other layout, sets the title, and wires each row to open
 * another screen or a system settings page. onViewCreated attaches the click handlers once per
 * view. It reads the locale-dependent language string to hide the travel row outside zh-tw and
 * zh-cn, and the two notification-history rows outside zh-tw. onResume runs after it and again on
 * every return. It syncs the alert switch with the alert_switch preference and saves each toggle,
 * or hides the switch row when the language is not zh-tw.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.other.AboutFragment
import tw.com.nordelia.techmore.android.fragment.other.FCMHistory
import tw.com.nordelia.techmore.android.fragment.other.FavoriteFragment
import tw.com.nordelia.techmore.android.fragment.other.HistoryFragment
import tw.com.nordelia.techmore.android.fragment.other.LanguageFragment
import tw.com.nordelia.techmore.android.fragment.other.NotificationHistory
import tw.com.nordelia.techmore.android.fragment.other.UpdateFragment
import tw.com.nordelia.techmore.android.fragment.other.my_travel.MyTravelFragment

class MemberFragment : BaseFragment() {

    /**
     * Inflates with attachToRoot false because the fragment host adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nav_title = requireView().findViewById<TextView>(R.id.nav_title)
        nav_title.text  = getString(R.string.nav_04)

        // Each row opens its screen through an explicit intent to the named class, started as an
        // activity by the host.
        requireView().findViewById<LinearLayout>(R.id.favorite).setOnClickListener{
            val intent = Intent(activity, FavoriteFragment::class.java)
            startActivity(intent)
        }
        // The language string comes from locale-specific resources. With zh-cn resources, for
        // example, the travel row stays and gets a listener, while any value other than zh-tw or
        // zh-cn hides it.
        if((getString(R.string.language) != "zh-tw") && getString(R.string.language) != "zh-cn") {
            val myTour = requireView().findViewById<LinearLayout>(R.id.my_tour)
            myTour.visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.my_tour).setOnClickListener{
                val intent = Intent(activity, MyTravelFragment::class.java)
                startActivity(intent)
            }
        }

        // Only zh-tw keeps both notification-history rows; every other language hides them, so
        // they get no listeners there.
        if(getString(R.string.language) == "zh-tw") {
            requireView().findViewById<LinearLayout>(R.id.notification_history).setOnClickListener {
                val intent = Intent(activity, NotificationHistory::class.java)
                startActivity(intent)
            }
            requireView().findViewById<LinearLayout>(R.id.fcm_notification_history)
                .setOnClickListener {
                    val intent = Intent(activity, FCMHistory::class.java)
                    startActivity(intent)
                }
        }else{
            requireView().findViewById<LinearLayout>(R.id.notification_history).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fcm_notification_history).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.history).setOnClickListener{
            val intent = Intent(activity, HistoryFragment::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.notification_setting).setOnClickListener{
            // Open detail settings for app notifications
                try {
                    // Newer Android reads the target package for this action from
                    // android.provider.extra.APP_PACKAGE, while older releases read app_package
                    // and app_uid, so all three extras are set.
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", activity!!.packageName)
                    intent.putExtra("app_uid", activity!!.applicationInfo.uid)
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity!!.packageName)
                    startActivity(intent)
                } catch (e: Exception) {
                    // Fallback to the app details settings
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // Any exception from the first attempt lands here, including having no
                    // activity for that action. The app details page is then addressed with a
                    // package: URI.
                    val uri: Uri? = Uri.parse("package:tw.com.TTn2012.techmore.android")
                    intent.data = uri
                    startActivity(intent)
                }
        }

        requireView().findViewById<LinearLayout>(R.id.location_setting).setOnClickListener{
            // Open location settings
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        requireView().findViewById<LinearLayout>(R.id.about).setOnClickListener{
            val intent = Intent(activity, AboutFragment::class.java)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.share).setOnClickListener{
            // ACTION_SEND with plain text lets the system offer every app that accepts text. The
            // subject is the localized share string and the body is the store link.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app))
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=tw.com.TTn2012.techmore.android")
            startActivity(shareIntent)
        }
        requireView().findViewById<LinearLayout>(R.id.language).setOnClickListener{
            val intent = Intent(activity, LanguageFragment::class.java)
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.update).setOnClickListener{
            val intent = Intent(activity, UpdateFragment::class.java)
            startActivity(intent)
        }


        requireView().findViewById<LinearLayout>(R.id.score).setOnClickListener(){
            try {
                // The market: scheme opens a store app directly. If no app handles it, the
                // ActivityNotFoundException leads to the web page for the same package id.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity!!.packageName)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity!!.packageName)))
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if(getString(R.string.language) == "zh-tw"){
            // The switch is restored from the preference, with false when it is unset, before the
            // listener is attached below. On the first resume this restore is therefore not
            // written back.
            requireView().findViewById<Switch>(R.id.alert_notification_switch).isChecked = Global.Variable.myPreferences.getBoolean("alert_switch", false)
            requireView().findViewById<Switch>(R.id.alert_notification_switch).setOnCheckedChangeListener { buttonView, isChecked ->
                val editor: SharedPreferences.Editor = Global.Variable.myPreferences.edit()
                editor.putBoolean("alert_switch", isChecked)
                // commit writes synchronously on the calling thread, and its boolean success
                // result is not checked.
                editor.commit() //是否保存
            }
        }else{
            // Outside zh-tw the whole switch row is hidden and the stored preference stays
            // unchanged.
            requireView().findViewById<LinearLayout>(R.id.alert_notification_switch_layout).visibility = View.GONE
        }
    }
}
