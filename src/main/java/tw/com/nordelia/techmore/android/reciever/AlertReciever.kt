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
        // From Oreo on, background services cannot simply be started, so the scan is queued as
        // JobIntentService work; context must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent2 = Intent(context, BeaconScanServiceForOreo::class.java)
            BeaconScanServiceForOreo().enqueueWork(context!!, intent2)
        } else {
            val intent2 = Intent(context, BeaconScanService::class.java)
            context!!.startService(intent2)
        }
    }
}
