package tw.com.nordelia.techmore.android.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import java.util.HashMap

object PermissionManager {
    val permissionList = HashMap<Int , _Permission>()
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(permissionList.containsKey(requestCode)) {
            // The callback is removed when its result arrives, so it fires once per request code.
            // Unknown codes are ignored.
            val permission = permissionList.remove(requestCode) ?: return
            // A request cancelled by the system (e.g. made while another one was showing) answers
            // with empty arrays: it is neither granted nor denied, so nothing is called back.
            if (grantResults.isEmpty()) return
            // Only the first permission and the first result decide the outcome.
            val shouldRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
            if(grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                // Asks again while a rationale is still offered. Otherwise the callback gets
                // false.
                if(shouldRational) {
                    permissionCode++
                    val newCode = permissionCode
                    // Re-register under the new request code so the next result finds it
                    permissionList[newCode] = permission
                    ActivityCompat.requestPermissions(activity, permissions, newCode)
                }else{
                    permission.granted(false)
                }
            }else{
                permission.granted(true)
            }
        }
    }
}
