/*
 * Does the same beacon ranging as the started service, but as a JobIntentService so it can run
 * from API 26. enqueueWork queues job ID 1. onHandleWork then starts a dedicated Looper thread
 * that opens the database, binds to the shared BeaconManager and blocks in loop(), holding the job
 * open while range callbacks arrive. onBeaconServiceConnect installs the callback and starts
 * ranging. When the scheduler stops the job, onStopCurrentWork unbinds and quits that Looper so
 * onHandleWork can return; the looper field is where the two threads meet.
 */
package tw.com.nordelia.techmore.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.app.JobIntentService
import kotlin.concurrent.thread
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.jetbrains.anko.doAsync
import tw.com.nordelia.techmore.android.model.BeaconModel
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager

class BeaconScanServiceForOreo : JobIntentService(), BeaconConsumer {
    val FILTER_UUID = "C344D58E-4DC5-4BE0-9C90-A953CF7F6E7E"
    var beaconManager: BeaconManager? = null
    private var looper: Looper? = null

    fun enqueueWork(context: Context, intent: Intent) {
        // JobIntentService expects one job ID for all work enqueued for a class; 1 is that ID
        // here.
        enqueueWork(context, BeaconScanServiceForOreo::class.java, 1, intent)
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?): Intent? {
        return super.registerReceiver(receiver, filter)
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver?) {
        super.unregisterReceiver(receiver)
    }

    override fun onBeaconServiceConnect() {
        // Clears notifiers from earlier runs on the application-wide manager, so each beacon is
        // handled once per cycle.
        beaconManager!!.removeAllRangeNotifiers()
        beaconManager!!.updateScanPeriods()
        beaconManager!!.addRangeNotifier(object : RangeNotifier {
            override fun didRangeBeaconsInRegion(beacons: MutableCollection<Beacon>, region: Region?) {
                if (beacons.size > 0) {
                    this@BeaconScanServiceForOreo.doAsync {
                        beacons.forEach { beacon ->
                            val beaconModel = BeaconModel().get(beacon.id2.toInt(), beacon.id3.toInt())
                            // Beacons with no local record (empty BID) or no station detail are
                            // skipped.
                            if (beaconModel.BID.length > 0) {
                                BeaconModel().getStationDetail(applicationContext, beaconModel.STATION_ID)?.let {
                                    it.details.forEach { detail ->
                                        beaconModel.checkBeaconAndSend(this@BeaconScanServiceForOreo, detail, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // The region leaves id2 and id3 open, so only FILTER_UUID restricts what is ranged.
        beaconManager!!.startRangingBeaconsInRegion(Region("myRangingUniqueId", Identifier.parse(FILTER_UUID), null, null))
    }

    override fun onHandleWork(intent: Intent) {
        // JobIntentService reuses its pool threads, and a thread keeps the one Looper it prepares even after
        // it quits, so each run prepares its Looper on a thread of its own and waits for it.
        thread {
            Looper.prepare()
            // Kept in a field so onStopCurrentWork, which runs on another thread, can quit this
            // loop.
            looper = Looper.myLooper()
            AssetsDatabaseManager.get().getDatabase("Mobile.db")
            beaconManager = BeaconManager.getInstanceForApplication(this)
            beaconManager!!.getBeaconParsers().add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"))
            beaconManager!!.bind(this)
            // Ten-second scans with no pause between them, so results keep arriving every ten
            // seconds until the job is stopped.
            beaconManager!!.setForegroundScanPeriod(10000L)
            beaconManager!!.setForegroundBetweenScanPeriod(0L)
            beaconManager!!.setBackgroundScanPeriod(10000L)
            beaconManager!!.setBackgroundBetweenScanPeriod(0L)
            // loop() blocks while ranging continues, until onStopCurrentWork quits it.
            Looper.loop()
        }.join()
    }

    override fun onStopCurrentWork(): Boolean {
        // The scheduler stopped the job: ranging is unbound and the worker's loop returns.
        beaconManager?.unbind(this)
        looper?.quitSafely()
        // The superclass result tells the scheduler whether to reschedule the interrupted work.
        return super.onStopCurrentWork()
    }
}
