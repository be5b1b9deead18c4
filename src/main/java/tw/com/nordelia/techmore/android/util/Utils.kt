/*
 * Android helpers: resource lookup by name, queries on the bundled "Mobile.db" through
 * AssetsDatabaseManager, distance and relative-time formatting, dialer and browser intents,
 * analytics events, locale switching and geocoding. The functions are independent of one another;
 * the only shared state they touch is that database manager and the "locale" SharedPreferences
 * store. Several come as an extension plus a top-level function, and @JvmName gives one of each
 * pair a distinct JVM name.
 */
package tw.com.nordelia.techmore.android.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.LocaleList

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

import tw.com.nordelia.techmore.android.R

/**
 * getIdentifier returns 0 when no drawable with that name exists in the app's package.
 */
fun getImageResourseID(activity: Activity, name:String): Int{
    return activity.resources.getIdentifier(name, "drawable", activity.packageName)
}

fun getStringResourseID(activity: Activity, name:String): Int{
    return activity.resources.getIdentifier(name, "string", activity.packageName)
}

/**
 * True if either the GPS or the network provider is switched on; this says nothing about
 * permission or having a current fix.
 */
fun checkLocationService(context: Context): Boolean {

    val locationManager = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/**
 * Returns the date part of the newest date_modified among rows whose language contains lang, e.g.
 * "2017-03-01 10:22:05" gives "2017-03-01"; no matching rows fall back to a fixed date. tableName
 * is spliced in as a quoted identifier, while lang is a bound parameter wrapped in % wildcards.
 */
fun getLastUpdateTime(tableName:String,lang:String):String{
    val sql = "SELECT date_modified FROM \"$tableName\" Where language like ? " +
            "GROUP BY date_modified ORDER BY date_modified DESC LIMIT 1;"
    val cur = AssetsDatabaseManager.get().getDatabase("Mobile.db").rawQuery(sql, arrayOf("%$lang%"))
    val first = if (cur.count != 0) {
        cur.moveToFirst()
        // Splitting on a space keeps only the date; a value with no space is returned whole.
        cur.getString(0).split(" ")[0]
    } else{
        "2016-08-20"
    }
    cur.close()
    return first
}

// Great-circle distance in meters (spherical law of cosines)
fun getDistance(lat1:Double,long1:Double,lat2:Double,long2:Double): Double{
    val lat1Rad = lat1 * (Math.PI / 180)
    val lat2Rad = lat2 * (Math.PI / 180)
    // The cosine sum is capped at 1, which rounding can pass for equal points.
    val centralAngle = acos(min(1.0, sin(lat1Rad) * sin(lat2Rad) +
            cos(lat1Rad) * cos(lat2Rad) * cos(long2 * (Math.PI / 180) - long1 * (Math.PI / 180))))
    // The angle in radians times Earth's mean radius of 6371 km, times 1000, gives meters; two
    // equator points 1° apart give about 111,195 m.
    return centralAngle * 6371.0 * 1000
}

fun callPhone(activity: Activity, number: String) {
    // The dialog is built only when the permission callback reports true; on false nothing
    // happens.
    activity.phonePermission {
        if (it){
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.calling)
            builder.setMessage(number)
            // ACTION_CALL dials without a further prompt, so this confirmation dialog is the
            // user's only chance to cancel; any exception from starting it is swallowed.
            builder.setPositiveButton(R.string.ok) { _, _ ->
                try {
                    val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
                    activity.startActivity(callIntent)
                } catch (ignored: Exception) {
                }
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.show()
        }
    }
}

/**
 * Without a distinct JVM name this extension would compile to openBrowser(Activity, String) and
 * clash with the top-level function below.
 */
@JvmName("openBrowserOf")
fun Activity.openBrowser(url: String) = openBrowser(this, url)

fun openBrowser(activity: Activity, url:String) {
    val uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    activity.startActivity(intent)
}

fun getDataBase(): SQLiteDatabase{
    return AssetsDatabaseManager.get().getDatabase("Mobile.db")
}

/**
 * Each value goes through toString(), so a null value is sent as the text "null".
 */
fun sendFireBaseTracker(event: String, param: Map<String, Any?>) {
            val firebaseTracker = FirebaseAnalyticsBuilder(event)
            for (entry in param) {
                firebaseTracker.addParam(entry.key, entry.value.toString())
            }
            firebaseTracker.send()
}

/**
 * The String receiver becomes the first parameter on the JVM, which would clash with
 * sendFireBaseTracker(String, Map) without the rename.
 */
@JvmName("sendFireBaseTrackerOf")
fun String.sendFireBaseTracker(param: Map<String, Any?>) = sendFireBaseTracker(this, param)

/**
 * A null cell is turned into "", so callers never receive null from this lookup by column name.
 */
fun Cursor.getString(columnName: String): String {
    val result = this.getString(this.getColumnIndex(columnName))
    return if (result == null || result.isEmpty()) ""
    else result
}

fun Cursor.getInt(columnName: String):Int = this.getInt(this.getColumnIndex(columnName))

@JvmName("getStringOf")
fun getString(cursor: Cursor, columnName: String): String = cursor.getString(columnName)

@JvmName("getIntOf")
fun getInt(cursor: Cursor, columnName: String): Int = cursor.getInt(columnName)

fun Cursor.getDouble(columnName: String): Double =
    this.getDouble(this.getColumnIndex(columnName))

/**
 * Removes every occurrence of each listed character in turn, e.g. "a='b'" becomes "ab".
 */
fun String.filterInjectionChar(): String {
    val injectChar = arrayOf("\"", "'", "#", "=", "!", "<", ">", "%")
    var mString = this
    for (i in injectChar.indices) {
        mString = mString.replace(injectChar[i], "")
    }
    return mString
}

/**
 * Wraps body in a minimal page with a fixed mobile viewport and strips inline style attributes;
 * the lazy match stops at the first closing quote, so `<p style="color:red">x</p>` becomes
 * `<p>x</p>`.
 */
fun formatHtmlData(body: String): String = "<html>" +
        "<head>" +
        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
        "</head>" +
        "<body>" +
        body.replace(" style=\"(.*?)\"".toRegex(), "") +
        "</body>" +
        "</html>"

/**
 * Copies the database file in 1 KB chunks to MobileBackup.db at the external storage root,
 * overwriting any earlier copy.
 */
@Throws(IOException::class)
fun backupDatabase() {
    val enputFile = File("/data/data/tw.com.TTn2012.techmore.android/database/Mobile.db")
    val fis = FileInputStream(enputFile)
    val backupPath = Environment.getExternalStorageDirectory().toString() + "/" + "MobileBackup.db"
    val fos = FileOutputStream(backupPath)
    val buffer = ByteArray(1024)
    var length: Int = fis.read(buffer)
    // read returns -1 at end of file, which ends the loop.
    while (length > 0) {
        fos.write(buffer, 0, length)
        length = fis.read(buffer)
    }
    fos.flush()
    fos.close()

    fis.close()
}

/**
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into relative text by elapsed seconds: "Just now",
 * minutes, hours up to two days, then weekday and time within a week, else the full date. An
 * unparsable input is returned unchanged; 90 minutes ago gives hour 1 and "1 hr".
 */
fun timeLogFormat(date_created: String, context: Context): String {
    val lang = if (context.getString(R.string.language) == "zh-tw") Locale.TAIWAN else Locale.ENGLISH
    var pastTime: String
    var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", lang)
    try {
        val oldTime = formatter.parse(date_created)
        val nowTime = Date()

        val dateDiff = nowTime.time - oldTime.time
        // Both counts truncate: 119 seconds is 1 minute and 7199 seconds is 1 hour.
        val minute = (dateDiff / (1000 * 60)).toInt()
        val hour = (dateDiff / (1000 * 60 * 60)).toInt()

        pastTime = when {
            // A future timestamp gives a negative difference, which also lands here and shows
            // "Just now".
            dateDiff / 1000 < 60 -> if (context.getString(R.string.language) == "zh-tw") "剛剛" else "Just now"
            dateDiff / 1000 in 60..3599 ->
                if (context.getString(R.string.language) == "zh-tw") String.format("%d分鐘前", minute)
                else
                    if (minute>1) String.format("%d mins", minute)
                    else String.format("%d min", minute)

            dateDiff / 1000 in 3600..86399 -> if (context.getString(R.string.language) == "zh-tw") String.format("%d小時前", hour)
            else
                if (hour>1) String.format("%d hrs", hour)
                else String.format("%d hr", hour)

            // The 24–48 hour band reuses the hour wording, so 30 hours shows "30 hrs".
            dateDiff/1000 in 86400..172799 -> if (context.getString(R.string.language) == "zh-tw") String.format("%d小時前", hour) 
            else  
                if (hour>1) String.format("%d hrs", hour)
                else String.format("%d hr", hour)
            dateDiff/1000 in 172800..604799 -> {
                // "aa" is the AM/PM marker and "hh" a 12-hour clock, formatted in the chosen
                // locale.
                formatter = SimpleDateFormat("EEE aahh:mm", lang)
                formatter.format(oldTime)
            }
            else -> {
                formatter = SimpleDateFormat("yyyy/MM/dd aahh:mm", lang)
                formatter.format(oldTime)
            }
        }
    } catch (e: ParseException) {
        pastTime = date_created
        e.printStackTrace()
    }

    return pastTime
}

/**
 * Builds a context whose locale comes from the saved "lang" tag, defaulting to "zh-tw"; API 24 and
 * later set a LocaleList, while older versions set the single locale field.
 */
fun updateLocate(context: Context): ContextWrapper{
    val configuration = context.resources.configuration
    val locale = context.getSharedPreferences("locale", Context.MODE_PRIVATE).getString("lang","zh-tw")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.setLocales(LocaleList(Locale.forLanguageTag(locale)));
    } else {
        configuration.locale = Locale.forLanguageTag(locale)
    }
    return ContextWrapper(context.createConfigurationContext(configuration))
}

fun getGeocode(context: Context, location: Location): Address? {
    val geocoder = Geocoder(context, Locale.TAIWAN)
    var address: Address? = null
    try {
        // At most one result is requested; an empty list makes [0] throw, and the catch turns that
        // into a null return.
        address = geocoder.getFromLocation(location.latitude, location.longitude, 1)[0]

    } catch (e: IOException) {
        e.printStackTrace()
    }catch (e: Exception){
        e.printStackTrace()
    }
    return address
}

/**
 * True only when the first geocoded address's postal code equals an entry of local_zipcode; a
 * failed lookup or an empty result yields false.
 */
fun isInLocate(context: Context, location: Location): Boolean {
    var matcher = false
    val geocoder = Geocoder(context, Locale.TAIWAN)
    try {
        val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)[0]
        for (code in context.resources.getStringArray(R.array.local_zipcode)) {
            if (address.postalCode == code) {
                matcher = true
                break
            }
        }

    } catch (e: IOException) {
        e.printStackTrace()
    } catch(e: Exception) {
        e.printStackTrace()
    }
    return matcher
}
