/*
 * Keeps nearby location content in the local LocationNotification and Alert tables and turns
 * nearness to those places into user notifications. startService refreshes the tables through
 * getData and then registers enter-geofences from the LocationNotification rows. setGPSCheck
 * follows a separate path: it listens for provider updates, measures the distance to each
 * GPSLocationModel entry and calls checkAndSend. checkAndSend uses the NotificationLog table to
 * send at most once per trigger_interval for each content and place pair.
 */
package tw.com.nordelia.techmore.android.util

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.model.GPSLocationModel
import tw.com.nordelia.techmore.android.model.NavAreaModel

/**
 * The location property is read only by getData to build the nearby query, and the listener in
 * setGPSCheck receives its own location parameter.
 */
class GPSLocationService(val context: Context, var location: Location) {
    /**
     * Start Geofence Service
     */
    fun startService() {
        //Notify API And Write to SQLite
        getData(context)


        // getData returns right after handing its work to a background thread, so the query below
        // reads the rows that exist at this moment, which may come before the refresh deletes and
        // rewrites them.
        val mGeofencingClient = LocationServices.getGeofencingClient(context)
        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val cursor = db.rawQuery("select * from LocationNotification", null)

        // When rows exist, ownership of the cursor passes to getGeofencingRequest, which closes
        // it, so it is closed here only on the empty path.
        if (cursor.count > 0) {
            //Add Geofence to trigger location
            mGeofencingClient.addGeofences(getGeofencingRequest(cursor), getGeofencePendingIntent())
        } else cursor.close()
    }

    /**
     * Retrieving Geofence Request
     *
     * @param cursor SQLite Data Cursor (LocationNotification)
     * @return Geofence Request
     */
    private fun getGeofencingRequest(cursor: Cursor): GeofencingRequest {
        val builder = GeofencingRequest.Builder()
        val geoGenceList = ArrayList<Geofence>()

        cursor.moveToFirst()
        // Add the geofences to be monitored by geofencing service.
        for (i in 0 until cursor.count) {
            // The effective radius is the larger of 175 and trigger_radius, so a stored 100 gives
            // 175 and a stored 300 gives 300, the same rule setGPSCheck applies.
            var radius = 175//Default radius

            if (cursor.getInt(cursor.getColumnIndex("trigger_radius")) > 175) {//Change Radius if User Set a big one
                radius = cursor.getInt(cursor.getColumnIndex("trigger_radius"))
            }

            // Each row becomes one circular enter-only fence keyed by its name column, and its
            // expiration is trigger_interval taken as seconds and turned into milliseconds, so
            // 3600 gives 3,600,000.
            geoGenceList.add(
                Geofence.Builder()
                    .setRequestId(cursor.getString(cursor.getColumnIndex("name")))
                    .setCircularRegion(cursor.getDouble(cursor.getColumnIndex("coordinate_nlat")), cursor.getDouble(cursor.getColumnIndex("coordinate_elong")), radius.toFloat())
                    .setNotificationResponsiveness(0)
                    .setExpirationDuration((cursor.getInt(cursor.getColumnIndex("trigger_interval")) * 1000).toLong())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build()
            )
            cursor.moveToNext()
        }
        cursor.close()
        // With ENTER as the initial trigger, a device already inside a fence gets an enter event
        // as soon as the fences are added.
        builder.setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER)
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geoGenceList)
        // Return a GeofencingRequest.
        return builder.build()
    }

    /**
     * Retrirving Geofence Intent Request
     *
     * @return Geofence Pending Intent
     */
    private fun getGeofencePendingIntent(): PendingIntent {
        val intent = Intent(context, GeofenceTransitionsIntentService::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the same
        // PendingIntent for GeofenceTransitionsIntentService rather than creating a new one.
        return PendingIntent
            .getService(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
    }


    /**
     * Get Data From API and write to table LocationNotification
     *
     * @param context Android Context
     */
    fun getData(context: Context) {
        // The HTTP call runs on the background thread, and all database writes are posted back to
        // the UI thread through uiThread.
        doAsync {
            val api_url = Global.Variable.apiUrl + context.getString(R.string.language) + "/GpsLocation/nearby"
            val post = HashMap<String, String>()

            post["lat"] = location.latitude.toString()
            post["long"] = location.longitude.toString()
            post["limit"] = "40"

            //Obtain Json Data
            val jsonConnection =
                JsonConnection(JsonConnection.Type.GET, api_url, post)
            // JsonConnection wraps a response that starts with '[' under a "data" key, and any
            // network or parse exception is thrown out of this background block.
            val json : JSONObject = jsonConnection.actionConnection()

            uiThread {run {
                //Save to local Database
                val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
                // The whole table is cleared before parsing, so it ends up holding only this
                // response's content.
                db.execSQL("delete from LocationNotification")

                val jsonContentData = json.getJSONArray("data")
                val jsonAlertData = json.getJSONArray("alert")

                if (jsonContentData.length() > 0) {
                    db.beginTransaction()
                    // Each data entry carries a content array, and one row is written per content
                    // item with the parent's gps_id, coordinates, interval, radius and type copied
                    // in, so a place with three content items yields three rows at the same
                    // coordinates.
                    for (sect in 0 until jsonContentData.length()) {
                        val jsonItem = jsonContentData.getJSONObject(sect)
                        val jsonData = jsonItem.getJSONArray("content")
                        for (j in 0 until jsonData.length()) {
                            val contentItem = jsonData.getJSONObject(j)
                            val values = ContentValues()

                            values.put("gps_id", jsonItem.getInt("gps_id"))
                            values.put("content_id", contentItem.getInt("content_id"))
                            values.put("name", contentItem.getString("name"))
                            values.put("summary", contentItem.getString("summary"))
                            values.put("description", contentItem.getString("description"))
                            values.put("coordinate_nlat", jsonItem.getDouble("coordinate_nlat"))
                            values.put("coordinate_elong", jsonItem.getDouble("coordinate_elong"))
                            values.put("trigger_interval", jsonItem.getInt("trigger_interval"))
                            values.put("trigger_radius", jsonItem.getInt("trigger_radius"))
                            values.put("template_id", contentItem.getInt("template_id"))
                            values.put("type", jsonItem.getInt("type"))


                            val locationType = jsonItem.getJSONObject("location_type")
                            // The data_type and data_id columns are filled only when location_type
                            // has at least one key, and otherwise they are left out of the insert.
                            if (locationType.length() != 0) {
                                values.put("data_type", locationType.getString("data_type"))
                                values.put("data_id", locationType.getInt("data_id"))
                            }

                            db.insert("LocationNotification", null, values)
                        }
                    }
                    // Marking the transaction successful before ending it is what commits all
                    // inserted rows at once.
                    db.setTransactionSuccessful()
                    db.endTransaction()
                }

                // Alerts are upserted by identifier: a lookup decides between insert and update,
                // so existing Alert rows that are absent from the response stay in place.
                if (jsonAlertData.length() > 0) {
                    for (i in 0 until jsonAlertData.length()) {
                        val jsonItem = jsonAlertData.getJSONObject(i)
                        val values = ContentValues()

                        values.put("id", jsonItem.getString("identifier"))
                        values.put("headline", jsonItem.getString("headline"))
                        values.put("description", jsonItem.getString("description"))
                        values.put("date_created", jsonItem.getString("sent"))
                        values.put("date_expires", jsonItem.getString("expires"))

                        val checkSql = "Select * from Alert where id = ?"
                        val SQLCursor = db.rawQuery(checkSql, arrayOf(jsonItem.getString("identifier")))

                        if (SQLCursor.count == 0) {
                            //執行新增資料
                            db.insert("Alert", null, values)
                        } else {
                            //執行update資料
                            db.update(
                                "Alert",
                                values,
                                "id=?",
                                arrayOf(jsonItem.getString("identifier"))
                            )
                        }
                        SQLCursor.close()
                    }
                }
            }}
        }


    }

    /**
     * Check All Location Points to check if we are inside the Geofence
     */
    fun setGPSCheck() {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager


        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = false
        criteria.powerRequirement = Criteria.POWER_HIGH
        // Passing false lets getBestProvider choose a provider even when it is disabled, with
        // coarse accuracy and no altitude, bearing or cost needs.
        val best = lm.getBestProvider(criteria, false)

        val listener = object : LocationListener {


            override fun onLocationChanged(location: Location) {

                // The model list is reloaded on every location update, so changes to the stored
                // points take effect on the next fix.
                for (item in GPSLocationModel().getList()) {


                    val pointLat = item.coordinate_nlat
                    val pointLon = item.coordinate_elong
                    // The !! operators throw if an entry has no coordinates, which ends processing
                    // of this update for the remaining entries.
                    val distance_num = getDistance(pointLat!!, pointLon!!, location.latitude, location.longitude)
                    var radius = 175//Default Radius
                    if (item.trigger_radius > 175) {
                        //Change Radius to hit our target
                        radius = item.trigger_radius

                    }

                        // The comparison is strict, so a distance exactly equal to the radius does
                        // not trigger.
                        if (distance_num < radius) {

                            try {
                                checkAndSend(item)

                            } catch (e: ParseException) {
                                // A ParseException from checkAndSend is only logged here, so the
                                // loop continues with the next entry.
                                e.printStackTrace()
                            }

                        }


                    }

            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

            }


            override fun onProviderEnabled(provider: String) {

            }


            override fun onProviderDisabled(provider: String) {

            }
        }

        if (best != null) {
            // Updates are requested at most once every 60,000 ms with no minimum distance, and
            // nothing is registered when no provider was found.
            lm.requestLocationUpdates(best, (1 * 60 * 1000).toLong(), 0f, listener)
        }
    }

    /**
     * Send Geofence trigger to users
     *
     * @param item Geofence trigger
     * @throws ParseException
     */
    @Synchronized
    @Throws(ParseException::class)
    fun checkAndSend(item: GPSLocationModel) {
        // check becomes true only when a log row exists and its last trigger is still within
        // trigger_interval seconds, and in that case nothing is sent or written.
        var check = false
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss"
        )

        val db = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        // The log row is matched on content_id together with data_id holding the item's gps_id and
        // type GPS, which is the same key used by the update below.
        val sqlCheck =
            String.format(
                "select * from NotificationLog where content_id = %d AND data_id = %d AND type like 'GPS' ",
                item.content_id,
                item.gps_id
            )
        val cursor = db.rawQuery(sqlCheck, null)
        cursor.moveToFirst()

        if (cursor.count > 0) {
            val trigged_date = simpleDateFormat.parse(cursor.getString(cursor.getColumnIndex("trigged_time")))
            val now = Date().time
            // Elapsed whole seconds since the logged trigger: a trigger at 10:00:00 checked at
            // 10:05:00 gives 300, which is suppressed when trigger_interval is 600.
            val seconds = ((now - trigged_date.time) / 1000).toInt()

            if (seconds < item.trigger_interval) {
                check = true
            }
        }


        if (!check) {
            // The notification detail is loaded and sent on a background thread, while the log
            // write below goes ahead without waiting for it.
            doAsync {
                run {
                    val notificaitionSender = NotificaitionSender()
                    val navAreaModel = NavAreaModel()
                    val detail = navAreaModel.getDetail(context, item.content_id)

                    notificaitionSender.send(context, "GPS", detail.name, detail.description, detail)
                }
            }


            val values = ContentValues()
            val triggedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            values.put("trigged_time", triggedDate.format(Date()))
            // Every send resets isCheck to 0 and stamps the current time, whether the row is
            // inserted or updated.
            values.put("isCheck", 0)

            // The cursor count from the lookup above chooses between inserting a new log row and
            // updating the existing one.
            if (cursor.count == 0) {
                values.put("data_id", item.gps_id)
                values.put("content_id", item.content_id)
                values.put("name", item.name)
                values.put("coordinate_nlat", item.coordinate_nlat)
                values.put("coordinate_elong", item.coordinate_elong)
                values.put("type", "GPS")
                values.put("template_id", item.template_id)
                values.put("lang", context.getString(R.string.language))

                db.insert("NotificationLog", null, values)
            } else {
                val checkSql =
                    String.format("content_id = %d AND data_id = %d AND type like 'GPS' ", item.content_id, item.gps_id)
                db.update("NotificationLog", values, checkSql, null)

            }

        }
        // The cursor is closed on both the suppressed path and the send path.
        cursor.close()
    }


}
