/*
 * Starts a beacon scan for every broadcast it gets, whatever the intent holds, choosing the
 * scanning component by the running Android version.
 */
package tw.com.nordelia.techmore.android.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import tw.com.nordelia.techmore.android.service.BeaconScanService
import tw.com.nordelia.techmore.android.service.BeaconScanServiceForOreo

class AlertReciever : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        println("Scan!!")
        // From API 26 background service starts are restricted, so the scan goes through the
        // JobIntentService variant instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val scanIntent = Intent(context, BeaconScanServiceForOreo::class.java)
            BeaconScanServiceForOreo().enqueueWork(context!!, scanIntent)
        } else {
            val scanIntent = Intent(context, BeaconScanService::class.java)
            context!!.startService(scanIntent)
        }
    }
}
