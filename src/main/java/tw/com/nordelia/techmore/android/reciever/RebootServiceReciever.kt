/*
 * Begins beacon scanning on every broadcast it receives, whatever its action, through the
 * job-based service from API 26 and the plain service on older versions.
 */
package tw.com.nordelia.techmore.android.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import tw.com.nordelia.techmore.android.service.BeaconScanService
import tw.com.nordelia.techmore.android.service.BeaconScanServiceForOreo

class RebootServiceReciever : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        println("RebootAndScan!!")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val scanIntent = Intent(context, BeaconScanServiceForOreo::class.java)
            // A fresh instance serves only to call enqueueWork; the system creates the service
            // that actually runs the job.
            BeaconScanServiceForOreo().enqueueWork(context!!, scanIntent)
        } else {
            val scanIntent = Intent(context, BeaconScanService::class.java)
            context!!.startService(scanIntent)
        }
    }
}
