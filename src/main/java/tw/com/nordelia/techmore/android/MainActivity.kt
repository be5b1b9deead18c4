/*
 * Hosts the app's tabbed screen: each tab's tag holds a fragment, and selecting a tab swaps that
 * fragment into the content frame, hiding the one shown before. Before any fragment is added,
 * onCreate upgrades the bundled SQLite database in place. Each upgrade step probes for a column or
 * table and alters the schema only when the probe fails, so rerunning it is harmless. Fragments
 * call initToolbar to swap the collapsing toolbar's style view and title; an app-bar offset
 * listener fades the title and records whether the bar is collapsed. Push payloads arriving in the
 * launch intent are sent on to a service or shown in a dialog.
 */
package tw.com.nordelia.techmore.android

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.iid.FirebaseInstanceId
import tw.com.nordelia.techmore.android.base.BaseFragment
import tw.com.nordelia.techmore.android.fragment.IndexFragment
import tw.com.nordelia.techmore.android.service.FCMActionService
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.PermissionManager
import tw.com.nordelia.techmore.android.util.updateLocate
import kotlin.math.abs

class MainActivity : AppCompatActivity() {
    /**
     * Resolved on first use, so it must not be read before setContentView in onCreate has inflated
     * the layout.
     */
    val tabLayout: TabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    /**
     * Written by the offset listener in initToolbar (true once the bar is more than 85% collapsed)
     * and read on the next initToolbar call, so a new toolbar style opens in the same expanded or
     * collapsed state.
     */
    var appToolBarHide = false
    /**
     * The fragment now shown. switchInFragment hides it before showing another, so it must be set
     * before the first switch.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Caches inflated toolbar style views by layout resource ID, so returning to a style reuses
     * its view instead of inflating it again.
     */
    var viewMap = HashMap<Int, View>()
    /**
     * Kept so the next initToolbar call can detach it before attaching a new one.
     */
    private var offsetListener: AppBarLayout.OnOffsetChangedListener? = null
    /**
     * Starts true and is reset to true by onBackPressed; together with the selected tab it decides
     * whether Back asks to exit.
     */
    private var isClose = true
    /**
     * On the first tab, Back shows an exit confirmation, and only its OK button calls super, which
     * finishes the activity. From any other tab, Back returns to the first tab, scrolls it to the
     * top and expands the app bar.
     */
    override fun onBackPressed() {
        if (isClose && tabLayout.selectedTabPosition == 0) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.exit_app))
            builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which -> super.onBackPressed() }
            builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> }
            builder.show()
        } else {
            // select() already fires the tab listener, which switches fragments; the explicit
            // switch below then hides and shows the same fragment, so it stays visible.
            val firstTab = tabLayout.getTabAt(0)!!
            firstTab.select()
            // Tab 0's tag must be an IndexFragment with a non-null scrollView; the cast and the !!
            // below throw otherwise.
            val indexFragment = tabLayout.getTabAt(0)!!.tag as BaseFragment
            switchInFragment(indexFragment)
            isClose = true
            (indexFragment as IndexFragment).scrollView!!.smoothScrollTo(0, 0)
            val mAppBarLayout = findViewById<AppBarLayout>(R.id.app_bar_main)
            mAppBarLayout.setExpanded(true)
        }


    }

    /**
     * Runs on every launch. Each try block probes the schema with a query that fails with
     * SQLiteException when a column or table is missing, and the catch applies that upgrade inside
     * a transaction. The next launch finds the column and skips it. Blocks run top to bottom, and
     * later ones depend on earlier ones.
     */
    fun fieldCheck() {
        // Throws if the manager returns no database, so the activity cannot start without
        // Mobile.db.
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")!!
        //我的最愛-特色(新增)
        db.execSQL("create table if not exists FeatureFavorites (id Integer PRIMARY KEY, data_id integer, json text, lang text, date_created text);")
        //我的最愛-旅遊歷程(新增)
        db.execSQL("create table if not exists History (id Integer PRIMARY KEY, data_id integer, table_name text, created_time text);")
        //我的最愛-防災(新增)
        db.execSQL("CREATE TABLE IF NOT EXISTS Alert (id Text, headline Text, description Text, date_created Text, isCheck integer, date_expires TEXT, isDone INTEGER);")
        //防災推播紀錄
        db.execSQL("Create table if not Exists FCMLog(id INTEGER primary key AUTOINCREMENT, data_id INTEGER, content_id INTEGER, name text, isCheck INTEGER, isClear INTEGER, trigged_time text, template_id INTEGER, lang text)")
        // Preparing the statement is enough to raise "no such column"; the cursor is closed at
        // once because only the schema is being tested.
        try {
            db.rawQuery("SELECT audio FROM Scenic;", null).close()
        } catch (e: SQLiteException) {
            //修改table 增加audio欄位
            db.beginTransaction()
            db.execSQL("ALTER TABLE Scenic ADD COLUMN audio TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }

        // Adds the en, ja and ko version columns together and seeds every existing DBVer row with
        // '1.0.0'. The probe tests only db_ver_en, so the three are treated as one step.
        try {
            db.rawQuery("SELECT db_ver_en FROM DBVer;", null).close()
        } catch (e: SQLiteException) {
            db.beginTransaction()
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_en TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_en = '1.0.0'")
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_ja TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_ja = '1.0.0'")
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_ko TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_ko = '1.0.0'")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
            //印尼語
        try {
            // Each language step pairs a DBVer version column, seeded '1.0.0', with a Categories
            // name_<code> column, both in one transaction.
            db.rawQuery("SELECT db_ver_id FROM DBVer;", null).close()
        } catch (e: SQLiteException) {
            db.beginTransaction()
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_id TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_id = '1.0.0'")
            db.execSQL("ALTER TABLE Categories ADD COLUMN name_id TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
            //西班牙語
        try {
            db.rawQuery("SELECT db_ver_es FROM DBVer;", null).close()
        } catch (e: SQLiteException) {
            db.beginTransaction()
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_es TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_es = '1.0.0'")
            db.execSQL("ALTER TABLE Categories ADD COLUMN name_es TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
            //泰國語
        try {
            db.rawQuery("SELECT db_ver_th FROM DBVer;", null).close()
        } catch (e: SQLiteException) {
            db.beginTransaction()
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_th TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_th = '1.0.0'")
            db.execSQL("ALTER TABLE Categories ADD COLUMN name_th TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
            //越南語
        try {
            db.rawQuery("SELECT db_ver_vi FROM DBVer;", null).close()
        } catch (e: SQLiteException) {
            db.beginTransaction()
            db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_vi TEXT")
            db.execSQL("UPDATE DBVer SET db_ver_vi = '1.0.0'")
            db.execSQL("ALTER TABLE Categories ADD COLUMN name_vi TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
                //booking_id新增欄位
                try {
                    // Must run before the db_ver_za rebuild below, whose copy of Shop selects
                    // booking_id; Scenic's audio column is likewise added above for the same
                    // reason.
                    db.rawQuery("SELECT booking_id FROM Shop;", null).close()
                } catch (e: SQLiteException) {
                    db.beginTransaction()
                    db.execSQL("ALTER TABLE Shop ADD COLUMN booking_id TEXT")
                    db.setTransactionSuccessful()
                    db.endTransaction()
                }

                    try {
                        // Besides the za language columns, this step rebuilds Scenic, Shop and
                        // Accommodation with id INTEGER PRIMARY KEY AUTOINCREMENT. ALTER TABLE
                        // cannot change a column definition, so each table is copied, dropped and
                        // renamed. The copies keep only the listed columns, which is why the
                        // blocks that add choosen, google_opening, booking_url, facebook and
                        // gourment come after it: if the rebuild drops one of them, its probe
                        // fails on this same pass and re-adds it.
                        db.rawQuery("SELECT db_ver_za FROM DBVer;", null).close()
                    } catch (e: SQLiteException) {
                        db.beginTransaction()
                        db.execSQL("ALTER TABLE DBVer ADD COLUMN db_ver_za TEXT")
                        db.execSQL("UPDATE DBVer SET db_ver_za = '1.0.0'")
                        db.execSQL("ALTER TABLE Categories ADD COLUMN name_za TEXT")

                        //改欄位欄位定義
                        //Scenic
                        db.execSQL("CREATE TABLE Scenic_Copy (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, open_status INTEGER, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, fax TEXT, email TEXT, management TEXT, contact TEXT, months TEXT, ticket TEXT, official_site TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, date_modified TEXT, hits INTEGER, film TEXT, audio TEXT)")
                        // id is left out of the column list, so every copied row gets a fresh id
                        // from AUTOINCREMENT; all other listed values carry over unchanged.
                        db.execSQL("INSERT INTO Scenic_Copy (data_id, status, language, name, open_status, latitude, longitude, intro, open_time, tel, fax, email, management, contact, months, ticket, official_site, remind, driving, transport, traffic_other, parking, county, town, address, zipcode, date_modified, hits, film, audio) SELECT data_id, status, language, name, open_status, latitude, longitude, intro, open_time, tel, fax, email, management, contact, months, ticket, official_site, remind, driving, transport, traffic_other, parking, county, town, address, zipcode, date_modified, hits, film, audio FROM Scenic")
                        // The drop must come after the copy and before the rename, because
                        // Scenic_Copy cannot take the name while the old table exists.
                        db.execSQL("DROP TABLE Scenic")
                        db.execSQL("ALTER TABLE Scenic_Copy RENAME TO Scenic")

                        //Shop
                        db.execSQL("CREATE TABLE Shop_Copy (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, tel_second TEXT, fax TEXT, fax_second TEXT, email TEXT, email_second TEXT, charge TEXT, min_rate TEXT, max_rate TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, ticket TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, official_site TEXT, facebook TEXT, google_plus TEXT, twitter TEXT, blog TEXT, date_modified TEXT, hits INTEGER, film TEXT, booking_id TEXT)")
                        db.execSQL("INSERT INTO Shop_Copy (data_id, status, language, name, latitude, longitude, intro, open_time, tel, tel_second, fax, fax_second, email, email_second, charge, min_rate, max_rate, county, town, address, zipcode, ticket, remind, driving, transport, traffic_other, parking, official_site, facebook, google_plus, twitter, blog, date_modified, hits, film, booking_id) SELECT data_id, status, language, name, latitude, longitude, intro, open_time, tel, tel_second, fax, fax_second, email, email_second, charge, min_rate, max_rate, county, town, address, zipcode, ticket, remind, driving, transport, traffic_other, parking, official_site, facebook, google_plus, twitter, blog, date_modified, hits, film, booking_id FROM Shop")
                        db.execSQL("DROP TABLE Shop")
                        db.execSQL("ALTER TABLE Shop_Copy RENAME TO Shop")

                        //Accommodation
                        db.execSQL("CREATE TABLE Accommodation_Copy (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, tel_second TEXT, fax TEXT, fax_second TEXT, email TEXT, email_second TEXT, charge TEXT, min_rate TEXT, max_rate TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, ticket TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, official_site TEXT, facebook TEXT, google_plus TEXT, twitter TEXT, blog TEXT, date_modified TEXT, hits INTEGER, film TEXT)")
                        db.execSQL("INSERT INTO Accommodation_Copy (data_id, status, language, name, latitude, longitude, intro, open_time, tel, tel_second, fax, fax_second, email, email_second, charge, min_rate, max_rate, county, town, address, zipcode, ticket, remind, driving, transport, traffic_other, parking, official_site, facebook, google_plus, twitter, blog, date_modified, hits, film) SELECT data_id, status, language, name, latitude, longitude, intro, open_time, tel, tel_second, fax, fax_second, email, email_second, charge, min_rate, max_rate, county, town, address, zipcode, ticket, remind, driving, transport, traffic_other, parking, official_site, facebook, google_plus, twitter, blog, date_modified, hits, film FROM Accommodation")
                        db.execSQL("DROP TABLE Accommodation")
                        db.execSQL("ALTER TABLE Accommodation_Copy RENAME TO Accommodation")

                        db.setTransactionSuccessful()
                        db.endTransaction()
                    }

                    try{
                        db.rawQuery("SELECT icon_url FROM Categories;",null).close()
                    } catch (e: SQLiteException){

                        //修改table 增加icon_url欄位
                        db.beginTransaction()
                        db.execSQL("ALTER TABLE Categories ADD COLUMN icon_url TEXT")
                        db.setTransactionSuccessful()
                        db.endTransaction()
                    }

                    try {
                        // Probes only Shop, but adds the column to both Shop and Accommodation, so
                        // both are assumed to change together.
                        db.rawQuery("SELECT choosen FROM Shop;", null).close()
                    } catch (e: SQLiteException) {
                        //修改shop table 增加choosen欄位
                        db.beginTransaction()
                        db.execSQL("ALTER TABLE Shop ADD COLUMN choosen INTEGER")
                        db.execSQL("ALTER TABLE Accommodation ADD COLUMN choosen INTEGER")
                        db.setTransactionSuccessful()
                        db.endTransaction()
                    }

                    try{
                        db.rawQuery("SELECT * FROM History;",null).close()
                    } catch (e:SQLiteException){
                        //修改shop table 增加choosen欄位
                        db.beginTransaction()
                        db.execSQL("ALTER TABLE Shop ADD COLUMN choosen INTEGER")
                        db.execSQL("ALTER TABLE Accommodation ADD COLUMN choosen INTEGER")
                        db.setTransactionSuccessful()
                        db.endTransaction()
                    }

                        try {
                            // If LocationNotification lacks gps_id, both notification tables are
                            // dropped and recreated in the new layout, and all rows they held are
                            // lost.
                            db.rawQuery("SELECT gps_id FROM LocationNotification;", null).close()
                        } catch (e: SQLiteException) {
                            //刪除新的define不一樣的地圖定位通知的table
                            db.beginTransaction()
                            db.execSQL("DROP TABLE LocationNotification")
                            db.execSQL("DROP TABLE NotificationLog")
                            //圖資的table
                            db.execSQL("CREATE TABLE LocationNotification(gps_id INTEGER, content_id INTEGER, name TEXT, summary TEXT, description TEXT, coordinate_nlat real, coordinate_elong real, trigger_interval INTEGER, trigger_radius INTEGER, trigger_exp INTEGER, type INTEGER, data_type TEXT, data_id INTEGER, template_id INTEGER)")
                            db.execSQL("CREATE TABLE NotificationLog(id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, content_id INTEGER, name TEXT, type TEXT, coordinate_nlat REAL, coordinate_elong REAL, isCheck INTEGER, trigged_time TEXT, template_id Integer, lang TEXT)")

                            db.setTransactionSuccessful()
                            db.endTransaction()
                        }

                        try{
                            // Only Scenic is probed; Shop and Accommodation get the same column in
                            // the same transaction.
                            db.rawQuery("SELECT google_opening FROM Scenic;", null).close()
                        }catch (e: SQLiteException){


                            //修改table 增加google_opening欄位
                            db.beginTransaction()
                            db.execSQL("ALTER TABLE Scenic ADD COLUMN google_opening TEXT")
                            db.execSQL("ALTER TABLE Shop ADD COLUMN google_opening TEXT")
                            db.execSQL("ALTER TABLE Accommodation ADD COLUMN google_opening TEXT")
                            db.setTransactionSuccessful()
                            db.endTransaction()
                        }

                try{
                    db.rawQuery("SELECT booking_url FROM Accommodation;",null).close()
                }catch(e:SQLiteException){
                    db.beginTransaction()
                    db.execSQL("ALTER TABLE Accommodation ADD COLUMN booking_url TEXT")
                    db.setTransactionSuccessful()
                    db.endTransaction()
                }

                try{
                    db.rawQuery("SELECT facebook FROM Scenic;",null).close()
                }catch(e:SQLiteException){
                    db.beginTransaction()
                    db.execSQL("ALTER TABLE Scenic ADD COLUMN facebook TEXT")
                    db.setTransactionSuccessful()
                    db.endTransaction()
                }


        try{
            db.rawQuery("SELECT gourment FROM Shop;",null).close()
        }catch(e:SQLiteException){
            db.beginTransaction()
            db.execSQL("ALTER TABLE Shop ADD COLUMN gourment TEXT")
            db.setTransactionSuccessful()
            db.endTransaction()
        }

        try{
            // SELECT * fails only when the table itself is missing. MyTravelSchedule is created in
            // the same step, so it is assumed to exist whenever MyTravel does.
            db.rawQuery("SELECT * FROM MyTravel;", null).close()
        }catch (e:SQLiteException){
            db.beginTransaction()
            db.execSQL("CREATE TABLE MyTravel ( id INTEGER NOT NULL UNIQUE, title TEXT NOT NULL, day INTEGER NOT NULL, date TEXT NOT NULL, lang TEXT, PRIMARY KEY(id AUTOINCREMENT))")
            db.execSQL("CREATE TABLE MyTravelSchedule ( travel_id INTEGER NOT NULL, table_name VARCHAR(10) NOT NULL, data_id INT NOT NULL, day INT NOT NULL)")
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tab fragments request location through this activity, so their callbacks wait here.
        // The home tab passes the answer to PermissionManager itself, then reloads with the location.
        val index = tabLayout.getTabAt(0)?.tag as? IndexFragment
        // The spread copies the Array<out String> into an Array<String> that fits the fragment's
        // parameter. When the home fragment is missing or not attached, the result goes straight
        // to PermissionManager.
        if (index != null && index.isAdded) index.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
        else PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The context is wrapped before super receives it, so resources loaded by this activity
        // use the locale updateLocate applies. A null base context throws here.
        super.attachBaseContext(updateLocate(newBase!!))
    }

    /**
     * Order matters: the schema is upgraded before any fragment is added, and the tab listener is
     * attached before the first switch. currentFragment is set to tab 0's fragment first, so
     * switchInFragment sees it as both current and selected, skips the hide and only adds it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        fieldCheck()
        initTabbar()
        getFCMToken()
        currentFragment = (tabLayout.getTabAt(0)!!.tag as BaseFragment)
        switchInFragment(currentFragment!!)
        showFireBaseData()
    }

    /**
     * Fragments are added the first time they are shown and only hidden afterwards, so each tab
     * keeps its views and state while another is visible. commitNow applies the change at once, so
     * isAdded is accurate on the next switch. currentFragment must be non-null.
     */
    private fun switchInFragment(selectMenuFragment: BaseFragment) {
        val trsaction = supportFragmentManager.beginTransaction()
        trsaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
        if (!selectMenuFragment.isAdded) {
            // On the first call the fragment is also currentFragment and not yet added, so nothing
            // is hidden.
            if (currentFragment != selectMenuFragment)
                trsaction.hide(currentFragment!!)
            trsaction.add(R.id.content_frame, selectMenuFragment).commitNow()
        } else {
            trsaction.hide(currentFragment!!)
            trsaction.show(selectMenuFragment).commitNow()
        }
        currentFragment = selectMenuFragment
    }


    /**
     * Requests the Firebase instance ID token and only logs its length; a failed task is ignored
     * and nothing is stored.
     */
    internal fun getFCMToken() {
        FirebaseInstanceId.getInstance().
            instanceId.addOnCompleteListener( OnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@OnCompleteListener
            }
            val token:String = task.result!!.token
            Log.d("FCMService", "FCM token received (" + token.length + " chars)")
        })

    }

    /**
     * A launch from a push notification brings its payload as intent extras. data_id takes
     * priority: it is parsed as an Int, which throws NumberFormatException if it is not numeric,
     * and is sent to FCMActionService as content_id. Otherwise a message extra is shown in a
     * dialog that cannot be cancelled.
     */
    private fun showFireBaseData() {
        if (intent.getStringExtra("data_id") != null) {
            //防災資料
            var intent = Intent(this, FCMActionService::class.java)
            // The local intent shadows the activity's property, so getIntent() is needed to read
            // the extras the activity was launched with.
            intent.putExtra("content_id", getIntent().getStringExtra("data_id")!!.toInt())
            intent.putExtra("title", getIntent().getStringExtra("title"))
            startService(intent)
        } else if (intent.getStringExtra("message") != null) {
            val builder = AlertDialog.Builder(this)
            // Both extras are asserted non-null; the branch is taken only when message exists, but
            // title must exist too.
            builder.setTitle(intent.getStringExtra("title")!!)
            builder.setMessage(intent.getStringExtra("message")!!)
            builder.setPositiveButton(getString(R.string.ok), null)
            builder.setNegativeButton(getString(R.string.cancel), null)
            builder.setCancelable(false)
            builder.show()
        }
    }


    private fun initTabbar() {
        // Only a new selection switches fragments; selecting the current tab again does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val selectMenuFragment = tab.tag as BaseFragment
                switchInFragment(selectMenuFragment)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Swaps the collapsing toolbar's style view and replaces the toolbar's title view. A null
     * toolbarLayoutContent uses toolbar_content_default. Non-default styles also restore the app
     * bar's last expansion state and attach an offset listener that fades the title.
     */
    fun initToolbar(layoutID: Int, toolbarLayoutContent: Int?, title: String) {
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        var layoutInflater = LayoutInflater.from(this)
        // A cached view is reused; putting it back is harmless when it was already in the map.
        val toolbarStyleLayoutView = viewMap[layoutID] ?: layoutInflater.inflate(layoutID, null)
        viewMap.put(layoutID, toolbarStyleLayoutView)
        // With more than one child, index 0 is taken as the previous style view and removed before
        // the new one goes in at index 0. When the same style is requested again, this detaches
        // the cached view so it can be re-added.
        if (collapsingToolbarLayout.childCount > 1)
            collapsingToolbarLayout.removeViewAt(0)
        collapsingToolbarLayout.addView(toolbarStyleLayoutView, 0)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val titleLayoutView =
            if (toolbarLayoutContent == null) layoutInflater.inflate(R.layout.toolbar_content_default, null) else layoutInflater.inflate(
                toolbarLayoutContent,
                null
            )
        val navTitle = titleLayoutView.findViewById<TextView>(R.id.nav_title)
        // The safe call lets layouts without nav_title through here, but the offset listener below
        // dereferences it with !!.
        navTitle?.text = title
        toolbar.removeAllViews()
        // The title spans the toolbar's width.
        toolbar.addView(titleLayoutView, android.widget.Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The default style leaves the app bar's expansion and any earlier offset listener as they
        // are.
        if (layoutID == R.layout.toolbar_style_default)
            return
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.app_bar_main)
        // Expanded unless the bar was last seen collapsed; no animation, so the new style appears
        // in its final position.
        mAppBarLayout.setExpanded(!appToolBarHide, false)
        // The previous style's listener is replaced, not kept beside the new one.
        mAppBarLayout.removeOnOffsetChangedListener(offsetListener)
        offsetListener = object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Ratio of how far the bar has collapsed. With a scroll range of 200, an offset of
                // -180 gives 0.9, above 0.85, so the title shows at alpha 0.9; an offset of -100
                // gives 0.5, so it is hidden. A range of 0 with offset 0 gives 0/0, which is NaN.
                val alpha = abs(verticalOffset).toFloat() / appBarLayout?.totalScrollRange!!
                when {
                    alpha > 0.85 -> {
                        navTitle!!.alpha = alpha
                    }
                    alpha.isNaN() -> {
                        navTitle!!.alpha = 1f
                    }
                    else -> {
                        navTitle!!.alpha = 0f
                    }
                }
                // a NaN ratio (no scroll range) counts as collapsed
                appToolBarHide = alpha > 0.85 || alpha.isNaN()
            }
        }
        mAppBarLayout.addOnOffsetChangedListener(offsetListener)
    }

    /**
     * super is not called, so neither view nor fragment state is written to outState, and a
     * recreated activity starts without the hidden tab fragments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //do nothing
    }
}
