package tw.com.nordelia.techmore.android.fragment.find

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tw.com.nordelia.techmore.android.R

/** Helpers shared by the list and map screen tests: one stand-in server per JVM, waiting, rows. */
val app: Application get() = RuntimeEnvironment.getApplication()

fun useStandInServer() {
    if (System.getProperty(StandInServer.PROPERTY) == null) System.setProperty(StandInServer.PROPERTY, StandInServer().start())
    Robolectric.setupContentProvider(PicassoProvider::class.java, "tw.com.nordelia.techmore.android.com.squareup.picasso")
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

/** Shows the fragment the way a tab shows it: inside a running activity. */
fun <F : Fragment> host(fragment: F): Pair<AppCompatActivity, F> {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity to fragment
}

fun Fragment.find(id: Int): View = requireView().findViewById(id)

fun Fragment.rows(): RecyclerView = find(R.id.recyclerview) as RecyclerView

fun RecyclerView.clickRow(position: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** The device is at the given point with location on and permitted. */
fun locateAt(lat: Double, lng: Double) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = shadowOf(app.getSystemService(LocationManager::class.java))
    manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
        latitude = lat; longitude = lng
    })
}
