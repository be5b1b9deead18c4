/*
 * Reads alerts from the bundled local SQLite database "Mobile.db" and raises system notifications
 * for those not yet handled. getList returns every unexpired alert, newest first, for display.
 * getUnNotifcationList returns unexpired rows whose isDone is still null. sendAlert takes that
 * second list, marks each row done and, when the "alert_switch" preference is on, posts a
 * notification whose back stack runs through MainActivity and carries the alert. A global counter
 * supplies notification ids and advances after each post.
 */
package tw.com.nordelia.techmore.android.model

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import java.io.Serializable
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.MainActivity
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.other.AlertContentFragment
import tw.com.nordelia.techmore.android.util.AssetsDatabaseManager
import tw.com.nordelia.techmore.android.util.getInt
import tw.com.nordelia.techmore.android.util.getString

class AlertModel: Serializable {
    var id = ""
    var headline = ""
    var description = ""
    var date_created = ""
    var date_expires = ""
    var isCheck = 0

    /**
     * datetime('now') is SQLite's current UTC time as "YYYY-MM-DD HH:MM:SS" text. The filter is
     * therefore a text comparison and only excludes expired rows when date_expires is stored in
     * that same layout.
     */
    fun getList(): ArrayList<AlertModel>{
        val sqlLiteHelper = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        var cursor = sqlLiteHelper!!.rawQuery("Select * from Alert where datetime('now') < date_expires order by date_created desc", null);
        var itemList = ArrayList<AlertModel>();
        // moveToFirst followed by count-many moveToNext calls visits each row exactly once. An
        // empty result skips straight to close.
        if (cursor.count > 0){
            cursor.moveToFirst();
            repeat(cursor.count){
                var model = AlertModel()
                model.id = cursor.getString("id")
                model.headline = cursor.getString("headline")
                model.description = cursor.getString("description")
                model.date_created = cursor.getString("date_created")
                model.date_expires = cursor.getString("date_expires")
                model.isCheck = cursor.getInt("isCheck")

                itemList.add(model)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return itemList
    }

    /**
     * Same row mapping as getList, but unordered, and it also drops rows already flagged in
     * isDone. Repeated calls return an alert only until sendAlert marks it.
     */
    fun getUnNotifcationList(): ArrayList<AlertModel>{
        val sqlLiteHelper = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        var cursor = sqlLiteHelper!!.rawQuery("Select * from Alert where datetime('now') < date_expires AND isDone is Null", null);
        var itemList = ArrayList<AlertModel>();
        if (cursor.count > 0){
            cursor.moveToFirst();
            repeat(cursor.count){
                var model = AlertModel()
                model.id = cursor.getString("id")
                model.headline = cursor.getString("headline")
                model.description = cursor.getString("description")
                model.date_created = cursor.getString("date_created")
                model.date_expires = cursor.getString("date_expires")
                model.isCheck = cursor.getInt("isCheck")

                itemList.add(model)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return itemList
    }

    /**
     * The unmarked list is read in full before any row is updated, then walked once.
     */
    fun sendAlert(activity: Activity){
        val sqlLiteHelper = AssetsDatabaseManager.get().getDatabase("Mobile.db")
        val list = getUnNotifcationList()
        if (list.size > 0){
            list.forEach {
                val values = ContentValues()
                values.put("isDone", 1)
                // The row is marked done before the preference check. With the switch off, the
                // alert is consumed silently and is never notified later.
                sqlLiteHelper!!.update("Alert", values, "id=?", arrayOf(it.id.toString()))
                // 是否要跳出通知視窗
                if (Global.Variable.myPreferences.getBoolean("alert_switch", false)) {
                    //-推播
                    val notificationIntent = Intent(activity, AlertContentFragment::class.java).apply {
                        // Passing the model as an extra relies on AlertModel being Serializable.
                        putExtra("model", it)
                    }

                    // The stack places MainActivity beneath the alert screen, so Back returns into
                    // the app. The counter's current value doubles as the request code, and
                    // FLAG_ONE_SHOT lets the pending intent be sent only once.
                    val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(activity).run {
                        // Add the intent, which inflates the back stack
                        addParentStack(MainActivity::class.java)
                        addNextIntent(Intent(activity, MainActivity::class.java))
                        addNextIntent(notificationIntent)

                        getPendingIntent(Global.Variable.geoservice_notfication_id, PendingIntent.FLAG_ONE_SHOT)
                    }

                    val builder = NotificationCompat.Builder(activity)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                activity.getResources(),
                                R.mipmap.ic_launcher
                            )
                        )
                        .setContentTitle(it.headline)
                        .setContentText(it.description)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.app_icon)
                        .setContentIntent(resultPendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)

                    // From Android O on, a notification is shown only on a channel, so
                    // "channel_notification" must already exist as a created channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId("channel_notification")
                    }

                    // 取得系統的通知服務
                    val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // 發送通知
                    notificationManager?.apply { notify(Global.Variable.geoservice_notfication_id, builder.build()) }
                    // Advancing the shared counter gives the next alert a distinct notification id
                    // and request code. It therefore neither replaces this notification nor reuses
                    // its pending intent.
                    Global.Variable.geoservice_notfication_id++
                }
            }
        }
    }
}
