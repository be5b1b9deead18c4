/*
 * Robolectric tests of the app's background paths. Each test drives one entry point: an activity
 * launch, a push service command, an alarm and scan job, a ranged beacon, a location fix, a
 * geofence transition, or a directly sent notification. It then checks the notifications posted,
 * the rows logged in Mobile.db and the screen a tap opens. setUp calls useStandInServer before
 * every test. Work runs on background threads, so most checks poll with waitUntil. A short sleep
 * after a repeated event gives a duplicate time to appear before exact counts are asserted.
 */
package tw.com.nordelia.techmore.android

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.GeofencingClient
import com.google.firebase.analytics.FirebaseAnalytics
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.jetbrains.anko.BackgroundExecutor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import tw.com.nordelia.techmore.android.fragment.find.app
import tw.com.nordelia.techmore.android.fragment.find.clickRow
import tw.com.nordelia.techmore.android.fragment.find.map.MapFragment
import tw.com.nordelia.techmore.android.fragment.find.useStandInServer
import tw.com.nordelia.techmore.android.fragment.find.waitUntil
import tw.com.nordelia.techmore.android.fragment.trigger.GeofencingContentFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.StayTriggerFragment
import tw.com.nordelia.techmore.android.model.NavAreaModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel
import tw.com.nordelia.techmore.android.service.BeaconScanServiceForOreo
import tw.com.nordelia.techmore.android.service.FCMActionService
import tw.com.nordelia.techmore.android.service.FCMService
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.GPSLocationService
import tw.com.nordelia.techmore.android.util.GeofenceTransitionsIntentService
import tw.com.nordelia.techmore.android.util.NotificaitionSender

/** Push, beacons, GPS points, geofences, their notifications and trigger screens (J05, J53-J58). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rTW")
class BackgroundTest {
    /**
     * Read again on every access from the shadow NotificationManager, so it always shows what has
     * been posted so far.
     */
    private val notifications: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() = useStandInServer()

    /**
     * Each call opens a new cursor on the shared database and closes it through use; only the row
     * count is kept.
     */
    private fun count(sql: String) = AssetsDatabaseManager.get().getDatabase("Mobile.db").rawQuery(sql, null).use { it.count }

    /** The screen a notification's tap opens (the last intent of its task stack). */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntents.last()

    /**
     * Takes recorded service starts off the shadow queue until one matches cls, so any skipped
     * starts are used up. nextStartedService returns null when the queue is empty, which ends the
     * sequence, and first then throws.
     */
    private fun startedService(cls: Class<*>): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == cls.name }

    @Test
    fun j05_launchExtrasStartThePushActionOrShowTheMessage() {
        // A launch with data_id and title must start FCMActionService, with data_id turned into
        // the int extra content_id.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("data_id", "2004").putExtra("title", "龍山寺")).setup()
        val action = startedService(FCMActionService::class.java)
        assertEquals(2004, action.getIntExtra("content_id", 0))
        assertEquals("龍山寺", action.getStringExtra("title"))

        // A launch without data_id but with a message shows that message in a dialog.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("title", "公告").putExtra("message", "颱風停班停課")).setup()
        assertEquals("颱風停班停課", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun j53_pushNotificationOpensItsTriggerScreenAndIsLogged() {
        // Builds the push the way it reaches FCMService: data keys plus gcm.notification.* keys
        // for the visible title and body.
        val push = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data_id", "2004").putExtra("title", "龍山寺")
            .putExtra("gcm.notification.title", "龍山寺").putExtra("gcm.notification.body", "進來參拜")
        Robolectric.buildService(FCMService::class.java, push).create().startCommand(0, 1)
        // A later push doesn't change what the earlier notification opens.
        Robolectric.buildService(FCMService::class.java, Intent(push).putExtra("data_id", "2001").putExtra("gcm.notification.title", "捷運")).create().startCommand(0, 1)
        // The title check confirms that first() is the notification of the 2004 push.
        val notification = notifications.first()
        assertEquals("龍山寺", notification.extras.getString(Notification.EXTRA_TITLE))

        // Sending the tap's PendingIntent only records a start of FCMActionService; the test then
        // builds and runs that service from the recorded intent.
        notification.contentIntent.send()
        Robolectric.buildService(FCMActionService::class.java, startedService(FCMActionService::class.java)).create().startCommand(0, 1)
        // The log row is written off the main thread, so the test polls for exactly one row with
        // template_id 8 for content 2004.
        waitUntil { count("select * from FCMLog where data_id = 2004 and template_id = 8 and name = '龍山寺'") == 1 }
        val screen = shadowOf(app).nextStartedActivity
        // The opened scenic screen takes its title from the local scenic record, not from the push
        // title.
        assertEquals(ScenicTriggerFragment::class.java.name, screen.component!!.className)
        val scenic = Robolectric.buildActivity(ScenicTriggerFragment::class.java, screen).setup().get()
        assertEquals("艋舺龍山寺", scenic.findViewById<TextView>(R.id.content_title).text.toString())
    }

    @Test
    fun j54_rangedBeaconNotifiesEachStationContentOnce() {
        // Reports BLE as present on the device before the scan job runs.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // The hourly alarm Global sets reaches AlertReciever, which queues the scan job.
        shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.operation!!.send()
        // Waits for the job with id 1 to be queued, since the receiver schedules it
        // asynchronously.
        waitUntil { shadowOf(app.getSystemService(JobScheduler::class.java)).getPendingJob(1) != null }
        // The job scheduler runs each job's work on AsyncTask's pool, whose core thread stays alive between jobs.
        val service = Robolectric.buildService(BeaconScanServiceForOreo::class.java).create().get()
        // onHandleWork is not public, so reflection calls it directly instead of going through the
        // job scheduler.
        val work = BeaconScanServiceForOreo::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        val threads = mutableListOf<Thread>()
        val ended = Semaphore(0)
        // Each run records its pool thread and releases ended when onHandleWork returns, so the
        // test can tell both where and when a run finished.
        val scan = { job: BeaconScanServiceForOreo -> AsyncTask.THREAD_POOL_EXECUTOR.execute { threads += Thread.currentThread(); work.invoke(job, Intent()); ended.release() } }
        scan(service)
        val beaconManager = BeaconManager.getInstanceForApplication(app)
        // Ranging has started once the service has registered a notifier.
        waitUntil { beaconManager.rangingNotifiers.isNotEmpty() }

        // The device ranges beacon 1/12 of Taipei Main Station, whose station carries contents 2007 and 2001.
        val beacon = Beacon.Builder().setId1("C344D58E-4DC5-4BE0-9C90-A953CF7F6E7E").setId2("1").setId3("12").build()
        // The same beacon is ranged twice. Both rounds must leave exactly two notifications and
        // two Beacon log rows for data_id 501, so the second round adds nothing.
        repeat(2) {
            beaconManager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(mutableListOf(beacon), null) }
            waitUntil { notifications.size == 2 && count("select * from NotificationLog where type = 'Beacon' and data_id = 501") == 2 }
        }
        // Gives a late duplicate time to be posted before the titles are compared as a set.
        Thread.sleep(500)
        assertEquals(setOf("捷運搭乘須知", "北投溫泉影音導覽"), notifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        // A beacon notification opens GeofencingContentFragment.
        assertEquals(GeofencingContentFragment::class.java.name, tap(notifications[0]).component!!.className)

        // The scheduler stops the job: its binding ends and its run returns.
        service.onStopCurrentWork()
        // After the stop, onHandleWork must return within five seconds and the service must no
        // longer be bound to the beacon manager.
        assertTrue(ended.tryAcquire(5, TimeUnit.SECONDS))
        assertFalse(beaconManager.isBound(service))

        // The alarm queues the job again and the pool runs it on the same thread, once that thread waits for work: it binds and ranges again.
        waitUntil { threads[0].state == Thread.State.WAITING }
        // Clears the old notifiers so that the next non-empty check can only be met by the new
        // run.
        beaconManager.removeAllRangeNotifiers()
        val again = Robolectric.buildService(BeaconScanServiceForOreo::class.java).create().get()
        scan(again)
        waitUntil { beaconManager.rangingNotifiers.isNotEmpty() }
        // The second run must use the same pool thread that the first run left, and it must bind
        // again on that thread.
        assertEquals(threads[0], threads[1])
        assertTrue(beaconManager.isBound(again))
        // Stops the second run as well, so no scan outlives the test.
        again.onStopCurrentWork()
        assertTrue(ended.tryAcquire(5, TimeUnit.SECONDS))
    }

    @Test
    fun j55_gpsFixInsideAPointsRadiusNotifiesOncePerInterval() {
        // The start location for fetching points; getData stores four LocationNotification rows
        // and two Alert rows, written off the main thread.
        val gps = GPSLocationService(app, Location("network").apply { latitude = 25.037; longitude = 121.4998 })
        gps.getData(app)
        waitUntil { count("select * from LocationNotification") == 4 && count("select * from Alert") == 2 }

        // Registers for location updates; the fix is then given straight to every registered
        // listener.
        gps.setGPSCheck()
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Inside point 2 (300 m) only: point 1 lies 2.7 km away, point 3 9 km.
        val fix = Location("network").apply { latitude = 25.0566; longitude = 121.5150 }
        // The same fix is delivered twice but must leave a single notification, since the point's
        // interval has not passed.
        repeat(2) {
            locationManager.getLocationUpdateListeners().forEach { it.onLocationChanged(fix) }
            waitUntil { notifications.size == 1 }
        }
        Thread.sleep(500)
        assertEquals(1, notifications.size)
        assertEquals("附近美食", notifications[0].extras.getString(Notification.EXTRA_TITLE))
        // Exactly one GPS log row links point 2 to content 2003.
        assertEquals(1, count("select * from NotificationLog where type = 'GPS' and data_id = 2 and content_id = 2003"))
        // Content 2003 opens the shop list screen.
        assertEquals(ShopListTriggerFragment::class.java.name, tap(notifications[0]).component!!.className)
    }

    @Test
    fun j56_enteredGeofenceNotifiesAndOpensItsContent() {
        val gps = GPSLocationService(app, Location("network").apply { latitude = 25.037; longitude = 121.4998 })
        // The first start stores the points and nothing more; registration follows on the second
        // start below.
        gps.startService()
        waitUntil { count("select * from LocationNotification") == 4 }
        // The next start registers geofences for the stored points (and stores the points anew).
        gps.startService()
        // Waits for Anko's background executor to drain and then runs the main looper's queue, so
        // geofence registration has finished before it is checked.
        waitUntil { (BackgroundExecutor.executor as ThreadPoolExecutor).run { activeCount == 0 && queue.isEmpty() } }
        shadowOf(Looper.getMainLooper()).idle()
        // Each geofence is keyed by its content title.
        assertTrue(GeofencingClient.getRegisteredGeofences().any { it.requestId == "北投溫泉影音導覽" })

        // Moves the device into that fence; the transition service start is then taken from the
        // recorded starts and run by hand.
        GeofencingClient.setDeviceLocation(app, 25.1367, 121.5065)
        Robolectric.buildService(GeofenceTransitionsIntentService::class.java, startedService(GeofenceTransitionsIntentService::class.java)).create().startCommand(0, 1)
        waitUntil { notifications.size == 1 }
        assertEquals("北投溫泉影音導覽", notifications[0].extras.getString(Notification.EXTRA_TITLE))
        // Exactly one GPS log row links point 3 to content 2001.
        assertEquals(1, count("select * from NotificationLog where type = 'GPS' and data_id = 3 and content_id = 2001"))
        val screen = Robolectric.buildActivity(GeofencingContentFragment::class.java, tap(notifications[0])).setup().get()
        // The video section is shown for this content.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.content_film_layout).visibility)
    }

    @Test
    fun j57_shopListTriggerOpensShopDetailWhoseButtonsWork() {
        // Posts a notification directly with content 2003 read from local data, without any
        // trigger.
        NotificaitionSender().send(app, "GPS", "附近美食", "寧夏夜市與永康街。", NavAreaModel().getDetail(app, 2003))
        val list = Robolectric.buildActivity(ShopListTriggerFragment::class.java, tap(notifications.single())).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerview)
        // The list holds two shops; tapping the first opens ShopTriggerFragment with shop 202 as
        // its model.
        assertEquals(2, rows.adapter!!.itemCount)
        rows.clickRow(0)
        val shopIntent = shadowOf(list).nextStartedActivity
        assertEquals(202, (shopIntent.getSerializableExtra("model") as ShopModel).data_id)

        val shop = Robolectric.buildActivity(ShopTriggerFragment::class.java, shopIntent).setup().get()
        // Checking the favorite box writes a Favorites row at once, under table_name 'Shop'.
        shop.findViewById<CheckBox>(R.id.btn_favorite).performClick()
        assertEquals(1, count("select * from Favorites where data_id = 202 and table_name = 'Shop'"))
        // The map button opens MapFragment.
        shop.findViewById<View>(R.id.content_btn_map).performClick()
        assertEquals(MapFragment::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
    }

    @Test
    fun j57_geofencingContentLinksOpenTheBrowser() {
        // Builds the screen straight from the detail of content 2007, without a notification.
        val intent = Intent(app, GeofencingContentFragment::class.java).putExtra("model", NavAreaModel().getDetail(app, 2007))
        val screen = Robolectric.buildActivity(GeofencingContentFragment::class.java, intent).setup().get()
        assertEquals("請靠右站立，車廂內禁止飲食。", screen.findViewById<TextView>(R.id.nav_point_content_description).text.toString())
        // The link button starts a view intent whose data ends with the content's map path.
        screen.findViewById<Button>(R.id.nav_point_content_link).performClick()
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.endsWith("/web/metro/map"))
    }

    @Test
    fun j57_placeTriggersWithNoReviewsYetShowZeroRatingCounts() {
        // Three places without reviews; each screen must show 0 in its count field and a review
        // link formatted with 0.
        listOf(Intent(app, ScenicTriggerFragment::class.java).putExtra("model", ScenicModel().get(103, "zh-tw")),
            Intent(app, ShopTriggerFragment::class.java).putExtra("model", ShopModel().get(203, "zh-tw")),
            Intent(app, StayTriggerFragment::class.java).putExtra("model", StayModel().get(301, "zh-tw"))).forEach { intent ->
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The counts load asynchronously, so the test polls the fifth count field before
            // asserting.
            waitUntil { screen.findViewById<TextView>(R.id.tripadvisor_content_num5).text.toString() == "0" }
            assertEquals(app.getString(R.string.tripadvisor_link, 0), screen.findViewById<TextView>(R.id.tripadvisor_review_count).text.toString())
        }
    }

    @Test
    fun j58_analyticsEventsAreSentOncePerActionWithTheirTitle() {
        // Clears events recorded by earlier work, so the list holds only this test's events.
        FirebaseAnalytics.LOGGED_EVENTS.clear()
        NotificaitionSender().send(app, "Beacon", "捷運搭乘須知", "請靠右站立", NavAreaModel().getDetail(app, 2007))
        Robolectric.buildActivity(GeofencingContentFragment::class.java, tap(notifications.single())).setup()
        // Exactly two events, in this order: the trigger event sent with the notification, then
        // the view event sent when its screen opens; both carry the content title.
        assertEquals(listOf("Beacon觸發訊息" to "捷運搭乘須知", "觀看推播訊息" to "捷運搭乘須知"),
            FirebaseAnalytics.LOGGED_EVENTS.map { it.first to it.second.getString("title") })
    }

    @Test
    fun template9PicksTheScreenByTheFirstFoundShopsOwnFlag() {
        // The stay listed first is unknown locally and dropped, so the first shop left is shop 202.
        val detail = NavAreaModel().ConverToDetail(app, JSONObject("""{"id": 9, "template_id": 9, "name": "n", "title": "t", "description": "d",
            "film": "", "images": [], "links": [], "attractions": [], "accommodation": [true, false], "shops": [999, 202]}"""))
        // Sends the converted detail as a GPS notification; the tap intent shows which screen
        // template 9 picked.
        NotificaitionSender().send(app, "GPS", "n", "d", detail)
        val screen = tap(notifications.single())
        assertEquals(ShopTriggerFragment::class.java.name, screen.component!!.className)
        // The intent carries the shop model itself, identified here by its data_id.
        assertEquals(202, (screen.getSerializableExtra("model") as ShopModel).data_id)
    }
}
