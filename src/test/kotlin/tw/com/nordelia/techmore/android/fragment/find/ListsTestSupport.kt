package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import java.time.Duration
import java.util.concurrent.Executors
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.jetbrains.anko.BackgroundExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity

/** Helpers shared by the list and map screen tests: one stand-in server per JVM, waiting, rows. */
val app: Application get() = RuntimeEnvironment.getApplication()

fun useStandInServer() {
    if (System.getProperty(StandInServer.PROPERTY) == null) System.setProperty(StandInServer.PROPERTY, StandInServer().start())
    Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
}

/** Runs block with the doAsync tasks run one at a time, in order, on one thread. */
fun oneBackgroundThread(block: () -> Unit) {
    val pool = BackgroundExecutor.executor
    BackgroundExecutor.executor = Executors.newSingleThreadExecutor()
    try {
        block()
    } finally {
        BackgroundExecutor.executor.shutdown()
        BackgroundExecutor.executor = pool
    }
}

/** Runs the main looper (its clock too) until cond holds, giving doAsync tasks time on their executor. */
fun waitUntil(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Shows the fragment the way a tab shows it: inside a running activity of the app (in its language). */
fun <F : Fragment> host(fragment: F): Pair<BaseActivity, F> {
    val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(R.id.content_frame, fragment).commitNow()
    return activity to fragment
}

fun Fragment.find(id: Int): View = requireView().findViewById(id)

fun Fragment.rows(): RecyclerView = find(R.id.recyclerview) as RecyclerView

/** Lays the list out tall enough to hold every row, whatever the screen's height. */
fun RecyclerView.layOutTall() = apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
}

fun RecyclerView.clickRow(position: Int) {
    layOutTall().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Puts the device at the given point, its network location on, for the context's location manager. */
fun placeDevice(context: Context, lat: Double, lng: Double) = shadowOf(context.getSystemService(LocationManager::class.java)).run {
    setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = lat; longitude = lng })
}

/**
 * Opens the activity with the device at the given point, location on and permitted: set on the
 * activity's own location manager after onCreate, then read again by its initLocation before the
 * screen starts.
 */
fun <A : BaseActivity> openAt(lat: Double, lng: Double, activity: Class<A>, intent: Intent): A {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val controller = Robolectric.buildActivity(activity, intent).create()
    placeDevice(controller.get(), lat, lng)
    controller.get().initLocation()
    return controller.start().postCreate(null).resume().visible().get()
}

/** Presses a button of the dialog on screen; its listener runs from the main looper. */
fun pressDialogButton(which: Int) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
