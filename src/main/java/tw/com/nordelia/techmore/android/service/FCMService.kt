/*
 * Shows a system notification for each incoming Firebase message. Tapping it runs FCMActionService
 * with the message's data id and title. A shared counter in Global supplies both the notification
 * id and the pending-intent request code. The counter rises after each message, so successive
 * notifications do not replace each other.
 */
package tw.com.nordelia.techmore.android.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R

class FCMService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d("FCMService", "Message data payload: " + remoteMessage.data)
        val intent = Intent(this,FCMActionService::class.java)
        // The data payload's "data_id" is parsed as an Int, and a non-numeric value makes toInt
        // throw.
        intent.putExtra("content_id", remoteMessage.data?.get("data_id")?.toInt())
        intent.putExtra("title", remoteMessage.data?.get("title"))
        // The request code is the notification's id, so each notification keeps its own extras.
        val pendingIntent: PendingIntent = PendingIntent.getService(this, Global.Variable.firebase_notfication_id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        var mBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(remoteMessage.notification!!.title)
                .setContentText(remoteMessage.notification!!.body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
        // Notification channels exist only from Android O on, so the channel id is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("channel_notification")
        }
        var mNotificationManager: NotificationManager = (getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager

        mNotificationManager.notify(Global.Variable.firebase_notfication_id,mBuilder.build())
        // The counter is incremented after notify. If id 3 was just used, the next message gets 4
        // for both its notification and its request code.
        Global.Variable.firebase_notfication_id++
    }
}
