/*
 * Adds Activity extensions that each ask for one runtime permission group and report the outcome
 * through a Boolean callback. Each checks one permission from its group; if it is already granted,
 * the callback runs at once with true and no dialog appears. Otherwise the function takes the next
 * request code from permissionCode, stores the callback under that code in
 * PermissionManager.permissionList, and requests the whole group. The callback runs later only
 * when PermissionManager.onRequestPermissionsResult receives that code, and that method judges the
 * outcome by grantResults[0], the first permission in the request array.
 */
package tw.com.nordelia.techmore.android.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The request-code counter is shared with PermissionManager, which advances it when it asks again.
 * It is incremented before use, so the first request gets 1, the next gets 2, and a re-ask after
 * them gets 3; codes are not reused within a process.
 */
internal var permissionCode = 0

/** Whether location is permitted, e.g. for a map's my-location layer, which throws without it. */
fun Context.locationGranted() = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

// Permission -> LOCATION
fun Activity.locationPermission(granted: (granted: Boolean)->Unit){
    // Only FINE is checked here; if it is granted, the callback fires synchronously inside this
    // call.
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        // The code is advanced before registering, so the map key and the request code below are
        // the same number.
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // COARSE comes first, so the callback follows the COARSE answer: for example COARSE
        // granted and FINE denied still gives granted(true).
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), permissionCode)
    }
}

// Permission -> STORAGE
fun Activity.storagePermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // READ_EXTERNAL_STORAGE is first, so the result follows the same permission that was
        // checked.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionCode)
    }
}

// Permission -> CONTACTS
fun Activity.contactsPermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // All three contact permissions are requested, but the outcome follows READ_CONTACTS
        // alone.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS), permissionCode)
    }
}

// Permission -> PHONE
fun Activity.phonePermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // The check is on CALL_PHONE, but the result follows READ_CALL_LOG, the first of the seven
        // requested.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS, "com.android.voicemail.permission.ADD_VOICEMAIL"), permissionCode)
    }
}

// Permission -> CALENDAR
fun Activity.calendarPermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // READ_CALENDAR is both checked and first, so WRITE_CALENDAR does not affect the callback.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), permissionCode)
    }
}

// Permission -> CAMERA
fun Activity.cameraPermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // With a single permission, the check and the judged result always agree.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), permissionCode)
    }
}

// Permission -> SENSORS
fun Activity.sensorsPermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // The same single-permission pattern as the camera request.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.BODY_SENSORS), permissionCode)
    }
}

// Permission -> MICROPHONE
fun Activity.microphonePermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // The same single-permission pattern; only RECORD_AUDIO decides the callback.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), permissionCode)
    }
}

// Permission -> SMS
fun Activity.smsPermission(granted: (granted: Boolean)->Unit){
    val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
    if(permission == PackageManager.PERMISSION_GRANTED)
        granted(true)
    else{
        permissionCode++
        PermissionManager.permissionList[permissionCode] = _Permission(granted)
        // READ_SMS is first, so the four other SMS and MMS permissions do not change the reported
        // outcome.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS), permissionCode)
    }
}
