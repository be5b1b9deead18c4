/*
 * Base activity that other screens extend. onCreate installs a shell layout, and subclasses put
 * their own layouts into its content frame. initToolBar builds a collapsing toolbar with a title
 * view and a tinted back arrow, and for the photo style it recolours the toolbar as the app bar
 * scrolls. The class also opens a bundled SQLite database, reads the last known location once the
 * location service and permission allow it, shares text through a chooser with a tracker event,
 * and shows or fades a loading overlay that handleException also hides. onCreate must run before
 * setActivityContentView or setViewFill, and initToolBar must run before setBackArrowColor,
 * because each of these dereferences a field set by the earlier call.
 */
package tw.com.nordelia.techmore.android.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.PorterDuff
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import java.net.UnknownHostException

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.checkLocationService
import tw.com.nordelia.techmore.android.util.locationPermission
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker
import tw.com.nordelia.techmore.android.util.updateLocate

@Suppress("PrivatePropertyName")
open class BaseActivity : AppCompatActivity(){
    
    /**
     * Assigned only by initToolBar and null before it; the internal setter keeps code outside the
     * module from replacing it.
     */
    var toolBar:Toolbar? = null
        internal set
    
    /**
     * Points at the nav_title view of the toolbar content most recently added; the scroll listener
     * reads it on every offset change.
     */
    internal var navTitle: TextView? = null
    
    private var dbManager: AssetsDatabaseManager? = null
    
    /**
     * Last known fix from initLocation; it stays null until permission is granted, a provider is
     * enabled and that provider has a cached fix.
     */
    var location: Location? = null
        private set
    private var locationManager: LocationManager? = null
    
    private var database: SQLiteDatabase? = null
    /**
     * Returns null until initDatabase has run.
     */
    fun getDatabase() = database
    var noBreadCrumb: Boolean = false
    
    private var mpopup: PopupWindow? = null
    /**
     * Holds the latest fade-out from hideProgressBar so that showProgressBar can cancel it.
     */
    private var progressFade: ObjectAnimator? = null
    
    internal var title:String = ""

    /**
     * Returns false when there is no active network, because activeNetworkInfo is then null, and
     * true only when the active network reports it is connected.
     */
    fun Context.isConnected(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        return info != null && info.isConnected
    }

    override fun onResume() {
        super.onResume()

        println(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        
    }

    override fun onDestroy() {
        super.onDestroy()
        
    }

    override fun onStop() {
        super.onStop()
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_no_tab)
        
        // Must be assigned here, because setActivityContentView, setViewFill and
        // setViewFillNoTabBar all dereference it.
        contentFrame = findViewById(R.id.content_frame) as LinearLayout
        
        // updateLocate runs only when a locale value is stored in Global.Variable, and its return
        // value is ignored here.
        if (Global.Variable.locale != null) {
            updateLocate(this)
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with updateLocate before the activity attaches to it;
        // newBase!! throws if the framework passes null.
        super.attachBaseContext(updateLocate(newBase!!))
    }

    fun shareTo(subject: String, body: String) {
        // 建立分享檔案
        val share = Intent(Intent.ACTION_SEND)
        
        // 資料類型
        share.type = "text/plain"
        
        // 設定分享主題
        share.putExtra(Intent.EXTRA_SUBJECT, subject)
        
        // 設定分享資料
        share.putExtra(Intent.EXTRA_TEXT, body)
        
        startActivity(Intent.createChooser(share, getString(R.string.acticle_share)))
        
        // The event is logged as soon as the chooser opens, whether or not the user finishes
        // sharing, and the subject is stored under the key "title".
        val evnet = HashMap<String, String>()
        
        evnet["title"] = subject
        
        sendFireBaseTracker("分享", evnet)
    }
    
    /**
     * 初始化Toolbar
     * @param layoutId 帶有Title的佈局
     * @param toolbarLayoutContent toolbar back arrow and some item's content
     */
    fun initToolBar(layoutId: Int, toolbarLayoutContent: Int?, title: String) {
        val collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout) as CollapsingToolbarLayout

        val context = this

        val inflater = LayoutInflater.from(context)
        val toolbar = inflater.inflate(layoutId, null)
        
        // With more than one child, the view at index 0 is taken to be an earlier inflated toolbar
        // and is removed, so repeat calls replace it instead of stacking; with one child or none,
        // nothing is removed.
        if (collapsingToolbarLayout.childCount > 1) {
            collapsingToolbarLayout.removeViewAt(0)
        }
        collapsingToolbarLayout.addView(toolbar, 0)
        
        // fade_in Animation
        val animation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        toolbar.animation = animation
        animation.start()
        
        // Looked up across the whole activity after insertion, so the inflated layout must contain
        // R.id.toolbar; setSupportActionBar must come before the supportActionBar!! calls below.
        toolBar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolBar)
        
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The built-in title is off because the text is shown in the nav_title view of the custom
        // content.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        
        // set toolbar content
        var toolbarContent = inflater.inflate(R.layout.toolbar_content_default, null)
        // Only a caller-supplied content layout gets explicit full-width, wrap-height params; the
        // default content keeps the toolbar's defaults.
        if (toolbarLayoutContent != null) {
            toolbarContent = inflater.inflate(toolbarLayoutContent, null)
            toolbarContent.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        
        // Keeps only the first child and drops the rest, which removes content added by an earlier
        // initToolBar call before the new content is appended.
        if (toolBar!!.childCount > 1) {
            val view = toolBar!!.getChildAt(0)
            toolBar!!.removeAllViews()
            toolBar!!.addView(view)
        }
        
        toolBar!!.addView(toolbarContent)
        
        setTitle(title,toolbarContent)
        
        navTitle = toolbarContent.findViewById(R.id.nav_title) as TextView

        // The icon row whose ImageButtons and CheckBoxes are recoloured by the listener below; the
        // cast requires the content layout to contain toolbar_icon_layout.
        val toolbarNavIconContent = toolbarContent.findViewById(R.id.toolbar_icon_layout) as LinearLayout
        
        if (layoutId == R.layout.toolbar_style_photo) {
            val app_bar_main = findViewById(R.id.app_bar_main) as AppBarLayout
            app_bar_main.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                    
                    // The offset is 0 when fully expanded and minus the scroll range when
                    // collapsed. With a range of 400, an offset of -360 gives 0.9, which takes the
                    // collapsed branch; -200 gives 0.5, which hides the title and whitens the
                    // icons. A range of 0 with an offset of 0 gives 0/0 = NaN, and since NaN >
                    // 0.85 is false, the NaN branch is still reached.
                    val offsetAlpha = Math.abs(offset).toFloat() / appBarLayout.totalScrollRange.toFloat()
                    if (offsetAlpha > 0.85) {
                        // Collapsed
                        navTitle!!.alpha = offsetAlpha
                        setIconColor(toolbarNavIconContent, resources.getColor(R.color.nav_color))
                        setBackArrowColor(resources.getColor(R.color.nav_color))
                    } else if (offsetAlpha.isNaN()) {
                        // No scroll range
                        navTitle!!.alpha = 1f
                        setIconColor(toolbarNavIconContent, resources.getColor(R.color.nav_color))
                        setBackArrowColor(resources.getColor(R.color.nav_color))
                    } else {
                        navTitle!!.alpha = 0f
                        setIconColor(toolbarNavIconContent, resources.getColor(android.R.color.white))
                        setBackArrowColor(resources.getColor(android.R.color.white))
                    }
                }
            })
        } else{
            // Non-photo layouts get a single nav-coloured arrow and no scroll listener.
            setBackArrowColor(resources.getColor(R.color.nav_color))
        }
    }

    /**
     * Takes a colour resource id and resolves it here, unlike setBackArrowColor, which takes a
     * resolved colour; it also clears the app bar background and tints the AppCompat back
     * drawable.
     */
    fun setArrowColor(color: Int) {
        val appbar = findViewById(R.id.app_bar_main) as AppBarLayout

        appbar.background = null

        val drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
        drawable!!.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setHomeAsUpIndicator(drawable)
    }

    /**
     * A null layout is a no-op, and a layout with no children makes the loop below empty.
     */
    private fun setIconColor(layout: LinearLayout?, color: Int) {
        if (layout == null) {
            return
        }

        for (i in 0..layout.childCount - 1) {

            val btn = layout.getChildAt(i)

            // Matches by substring of the class's canonical name, so any class whose name contains
            // "ImageButton" or "CheckBox" is treated as that type.
            if (btn.javaClass.canonicalName!!.contains("ImageButton")) {
                (btn as ImageButton).setColorFilter(color)
            }
            if (btn.javaClass.canonicalName!!.contains("CheckBox")) {
                // A CheckBox gets the gray favourites selector only when the colour equals
                // nav_color, and the other selector for any other colour.
                if (color == resources.getColor(R.color.nav_color)) {
                    (btn as CheckBox).setBackgroundResource(R.drawable.favorites_icon_selecter_gray)
                } else {
                    (btn as CheckBox).setBackgroundResource(R.drawable.favorites_icon_selecter)
                }
            }
        }
    }

    internal var contentFrame: LinearLayout? = null
    
    /**
     * for toolbar back button color
     * @param color for back button color
     */
    protected fun setBackArrowColor(color: Int) {
        // API 21 and above use the theme-aware overload, and older versions use the
        // single-argument one; toBar!! throws if initToolBar has not run.
        val upArrow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) resources.getDrawable(R.drawable.back_material, theme) else resources.getDrawable(R.drawable.back_material)
        upArrow!!.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        toolBar!!.navigationIcon = upArrow
    }
    
    fun initDatabase() {
        dbManager = AssetsDatabaseManager.get()
        // Opens the bundled "Mobile.db" through the shared manager and keeps it in database for
        // getDatabase.
        database = dbManager!!.getDatabase("Mobile.db")
    }

    fun initLocation() {
        val context: Context = this

        // When the location service is off, the dialog appears only while neither flag is set;
        // showing it sets no_location_dialog_show, and Cancel sets nolocation, so either flag
        // suppresses it on later calls.
        if (!checkLocationService(context)) {
            if (!Global.Variable.nolocation && !Global.Variable.no_location_dialog_show) {
                val builder = AlertDialog.Builder(context)
                builder
                    .setTitle(resources.getString(R.string.location_service_is_disabled))
                    .setMessage(resources.getString(R.string.location_service_is_disabled_content))
                
                builder
                    .setPositiveButton(resources.getString(R.string.ok), { _, _ ->
                        val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(myIntent)
                    })
                builder
                    .setNegativeButton(resources.getString(R.string.cancel), { _, _ ->
                        Global.Variable.nolocation = true
                    })
                builder.show()
                Global.Variable.no_location_dialog_show = true
            }
        } else {
            
            // Inside the permission callback the network provider is preferred over GPS, and
            // location stays unchanged when permission is denied or neither provider is enabled.
            locationPermission({ permission ->
                if (permission) {
                    locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                    if (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    } else if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    }
                }
            })
        }
    }
    
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        // Results are passed on to PermissionManager after the framework's own handling.
        PermissionManager.onRequestPermissionsResult(this,requestCode,permissions,grantResults)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves like the system back button, and returning true marks the item
            // as consumed.
            android.R.id.home -> {
                // Handle arrow click here.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setActivityContentView(layoutResID: Int) {
        // Inflating with a null root drops the XML root's layout params; setViewFill and
        // setViewFillNoTabBar later set params on the first child. Each call appends another
        // child.
        val contentView = layoutInflater.inflate(layoutResID, null, false)
        contentFrame!!.addView(contentView)
    }

    fun setViewFill() {
        // Needs setActivityContentView to have added a view first; otherwise getChildAt(0) returns
        // null.
        val mainView = contentFrame!!.getChildAt(0)
        val wm = window.windowManager
        val display = wm.defaultDisplay
        // The first child's height is the display height minus 300 pixels, so a 1920-pixel display
        // gives 1620.
        val heightPixels = display.height - 300
        mainView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels)
    }

    fun setViewFillNoTabBar() {
        val mainView = contentFrame!!.getChildAt(0)
        mainView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun setTitle(title: String,content:View) {
        navTitle = content.findViewById(R.id.nav_title) as TextView
        navTitle!!.text = title
    }
    
    /**
     * 顯示loading
     */
    fun showProgressBar() {
        val loading = findViewById(R.id.loading) as FrameLayout
        // A fade still running from hideProgressBar is stopped first, so it can't hide the view.
        progressFade?.cancel()
        // Cancelling an ObjectAnimator also delivers onAnimationEnd, which sets the view to GONE;
        // the assignments here come afterwards, so the overlay ends up visible.
        loading.alpha = 1f
        loading.visibility = View.VISIBLE
    }
    
    /**
     * 隱藏loading
     */
    fun hideProgressBar() {
        
        val loading = findViewById(R.id.loading) as FrameLayout

        // Fades from the current alpha to 0 and sets GONE only when the animation ends.
        val animator = ObjectAnimator.ofFloat(loading, "alpha", 0f).apply{

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    loading.visibility = View.GONE
                }
            })
        }
        animator.start()
        progressFade = animator
        
    }
    
    fun handleException(e: Throwable) {
        
        // UnknownHostException gets the offline message, and every other throwable gets the
        // timeout message.
        val toastMessage = if (e is UnknownHostException) {
            getString(R.string.error_internet_is_offline_content)
        } else {
            getString(R.string.timeout)
        }
        
        // Posted to the UI thread so that callers on background threads can still hide the overlay
        // and show the toast.
        runOnUiThread {
            hideProgressBar()
            Toast.makeText(this@BaseActivity, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
