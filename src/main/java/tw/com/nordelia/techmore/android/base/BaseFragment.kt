/*
 * A base fragment that gives subclasses a full-screen progress popup, the device's last known
 * location, a handle to an SQLite database bundled in the assets, and an error message for failed
 * requests. The pager's visibility hint sets isVisibleToUser, and that flag decides whether the
 * progress popup may appear, so only the visible page shows it. getDataBase returns null until
 * initDatabase has run. handleException moves to the UI thread, hides the popup and writes its
 * message into the layout's not-found views.
 */
package tw.com.nordelia.techmore.android.base

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment

import java.net.UnknownHostException

import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.locationPermission

open class BaseFragment : Fragment() {
    private var locationManager: LocationManager? = null
    private var database: SQLiteDatabase? = null
    private var dbManager: AssetsDatabaseManager? = null
    var title = "標題"
    var toolBarLayoutID = R.layout.toolbar_style_default
    var toolBarContentID = R.layout.toolbar_content_default
    var isVisibleToUser = false
    var location : Location? = null
    private var mpopup: PopupWindow? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }


    /**
     * Does nothing when this fragment is not the visible page. The PopupWindow is built once and
     * then reused. Because it is focusable and MATCH_PARENT in both directions, it covers the
     * screen and takes all touches while shown.
     */
    fun showProgressBar() {
        if (!isVisibleToUser) return

        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val container = inflater.inflate(R.layout.pop_progress_bar, null)
        if (mpopup == null)
            mpopup = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mpopup!!.animationStyle = android.R.style.Animation_Dialog
        // Anchored to the activity's window: the popup needs an attached view's window token.
        mpopup!!.showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
    }
    fun hideProgressBar() {
        mpopup?.dismiss()
    }

    /**
     * The block runs only when locationPermission calls it. The network provider is tried before
     * GPS. If neither is enabled, location keeps its previous value. getLastKnownLocation may also
     * return null.
     */
    fun initLocation(){
        activity!!.locationPermission{
            locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
        }
    }

    fun initDatabase(){
        dbManager = AssetsDatabaseManager.get()
        database = dbManager!!.getDatabase("Mobile.db")
    }

    fun getDataBase(): SQLiteDatabase? {
        return database
    }

    /**
     * An UnknownHostException shows the offline message, and any other throwable shows the timeout
     * message. If the layout has no not_found_text view, the only effect is that the popup is
     * hidden.
     */
    fun handleException(e:Throwable){
        var msg = if(e is UnknownHostException){
            getString(R.string.error_internet_is_offline_content)
        }else{
            getString(R.string.timeout)
        }
        requireActivity().runOnUiThread {
            hideProgressBar()
            val text = view!!.findViewById<TextView>(R.id.not_found_text)
            if(text != null) {
                text.text = msg
                val layout = view!!.findViewById<LinearLayout>(R.id.not_found_layout)
                layout.visibility = View.VISIBLE
            }
        }
    }

}
