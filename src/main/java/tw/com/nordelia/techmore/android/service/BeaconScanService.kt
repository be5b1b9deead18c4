/*
 * Ranges continuously for beacons whose first identifier is FILTER_UUID and hands the station
 * details of each recognised one to checkBeaconAndSend. onStartCommand opens the asset database,
 * adds a parser and binds to the application-wide BeaconManager with fixed scan periods. Once
 * connected, the library calls onBeaconServiceConnect, which installs the range callback and
 * starts ranging. onDestroy unbinds.
 */
package tw.com.nordelia.techmore.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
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

class BeaconScanService : Service(), BeaconConsumer {
    val FILTER_UUID = "C344D58E-4DC5-4BE0-9C90-A953CF7F6E7E"
    var beaconManager: BeaconManager? = null

    override fun onBeaconServiceConnect() {
        // The manager is shared by the whole app, so notifiers left from an earlier binding would
        // otherwise fire alongside this one.
        beaconManager!!.removeAllRangeNotifiers()
        // Pushes the periods, set after bind in onStartCommand, to the now-connected scanner.
        beaconManager!!.updateScanPeriods()
        beaconManager!!.addRangeNotifier(object : RangeNotifier {
            override fun didRangeBeaconsInRegion(beacons: MutableCollection<Beacon>, region: Region?) {
                if (beacons.size > 0) {
                    this@BeaconScanService.doAsync {
                        beacons.forEach { beacon ->
                            val beaconModel = BeaconModel().get(beacon.id2.toInt(), beacon.id3.toInt())
                            // An empty BID means no local record matches this id2/id3 pair; a null
                            // station detail is skipped as well.
                            if (beaconModel.BID.length > 0) {
                                BeaconModel().getStationDetail(applicationContext, beaconModel.STATION_ID)?.let {
                                    it.details.forEach { detail ->
                                        beaconModel.checkBeaconAndSend(this@BeaconScanService, detail, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Null second and third identifiers match any value, so only FILTER_UUID narrows the
        // ranged beacons.
        beaconManager!!.startRangingBeaconsInRegion(Region("myRangingUniqueId", Identifier.parse(FILTER_UUID), null, null))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AssetsDatabaseManager.get().getDatabase("Mobile.db")
        beaconManager = BeaconManager.getInstanceForApplication(this)
        beaconManager!!.getBeaconParsers().add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"))
        beaconManager!!.bind(this)
        beaconManager!!.setForegroundScanPeriod(10000L)
        // A zero pause after each 10000 ms scan keeps scanning unbroken in both foreground and
        // background.
        beaconManager!!.setForegroundBetweenScanPeriod(0L)
        beaconManager!!.setBackgroundScanPeriod(10000L)
        beaconManager!!.setBackgroundBetweenScanPeriod(0L)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // The binding made in onStartCommand ends with the service.
        beaconManager?.unbind(this)
        super.onDestroy()
    }
}
