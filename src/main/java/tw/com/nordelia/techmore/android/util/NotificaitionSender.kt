/*
 * Posts a system notification for a triggered point, after recording the trigger through
 * sendFireBaseTracker. send picks a target screen from the point's template_id and packs the point
 * data into intent extras. It places that screen behind MainActivity in a back stack and posts the
 * notification under an id taken from Global.Variable.geoservice_notfication_id. The only state is
 * one optional listener, which send calls after each post.
 */
package tw.com.nordelia.techmore.android.util

import android.app.NotificationManager
import android.app.PendingIntent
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
import tw.com.nordelia.techmore.android.fragment.trigger.GeofencingContentFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ScenicTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopListTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.ShopTriggerFragment
import tw.com.nordelia.techmore.android.fragment.trigger.StayTriggerFragment
import tw.com.nordelia.techmore.android.model.NavAreaModel
import tw.com.nordelia.techmore.android.model.ScenicModel
import tw.com.nordelia.techmore.android.model.ShopModel
import tw.com.nordelia.techmore.android.model.StayModel

/**
 * The listener is its only field, so one instance can handle many sends, and each send posts a
 * separate notification with its own id.
 */
class NotificaitionSender {

    /**
     * Null until setOnNotificationShowListener is called; send uses a safe call, so posting works
     * without a listener.
     */
    private var onNotificationShowListener : OnNotificationShowListener ?= null

    /**
     * type only chooses the analytics event ("Beacon" versus anything else, e.g. "GPS") and is
     * copied into the "type" extra; model, when present, decides which screen opens and what it
     * receives.
     */
    fun send(context: Context, type: String, notificationTitle: String, notificationDetail: String, model: NavAreaModel.PointDetail?) {

        // Firebase Analytics
        if (type == "Beacon")
            // The event records only the title, not the detail text.
            sendFireBaseTracker("Beacon觸發訊息", hashMapOf("title" to notificationTitle))
        else
            sendFireBaseTracker("GPS觸發訊息", hashMapOf("title" to notificationTitle))

        var intent: Intent? = null
        if (model != null) {
            // Template 5 passes the attractions list and template 6 the shops list. Both list
            // screens take the point name as title.
            if (model.template_id == 5) {
                // Both list screens also get isNotification, notificationTitle and content_id =
                // model.id, so the opened screen can tell it came from a notification and which
                // point triggered it.
                intent = Intent(context, ScenicListTriggerFragment::class.java)
                intent.putExtra("nav_title", "推播內容")
                intent.putExtra("title", model.name)
                // The list is cast to Serializable, so its runtime class must implement it or the
                // cast throws ClassCastException.
                intent.putExtra("model", model.attractions as Serializable)
                intent.putExtra("isNotification", true)
                intent.putExtra("notificationTitle", notificationTitle)
                intent.putExtra("content_id", model.id)
            } else if (model.template_id == 6) {
                intent = Intent(context, ShopListTriggerFragment::class.java)
                intent.putExtra("nav_title", "推播內容")
                intent.putExtra("title", model.name)
                intent.putExtra("model", model.shops as Serializable)
                intent.putExtra("isNotification", true)
                intent.putExtra("notificationTitle", notificationTitle)
                intent.putExtra("content_id", model.id)
            } else if (model.template_id == 8) {
                intent = Intent(context, ScenicTriggerFragment::class.java)
                // Template 8 shows a single attraction: attractions must be non-empty and its
                // first element a ScenicModel, or this line throws.
                val scenicModel = model.attractions[0] as ScenicModel
                intent.putExtra("nav_title", "推播內容")
                intent.putExtra("model", scenicModel as Serializable)
                intent.putExtra("isNotification", true)
                intent.putExtra("notificationTitle", notificationTitle)
                intent.putExtra("content_id", model.id)
            } else if (model.template_id == 9) {
                // Template 9 reads only the first shop. Its own "isAccommodation" flag picks the
                // stay or shop screen for shops[0]["model"].
                if(model.shops[0]["isAccommodation"] as Boolean) {
                    intent = Intent(context, StayTriggerFragment::class.java)
                    // The nullable cast lets a missing model through, and the extra then holds
                    // null.
                    val stayModel = model.shops[0]["model"] as StayModel?
                    intent.putExtra("nav_title", "推播內容")
                    intent.putExtra("model", stayModel as Serializable?)
                    intent.putExtra("isNotification", true)
                    intent.putExtra("notificationTitle", notificationTitle)
                    intent.putExtra("content_id", model.id)
                } else {
                    intent = Intent(context, ShopTriggerFragment::class.java)
                    // The same nullable cast as the stay branch: a null shop model is passed on as
                    // a null extra.
                    val shopModel = model.shops[0]["model"] as ShopModel?
                    intent.putExtra("nav_title", "推播內容")
                    intent.putExtra("model", shopModel as Serializable?)
                    intent.putExtra("isNotification", true)
                    intent.putExtra("notificationTitle", notificationTitle)
                    intent.putExtra("content_id", model.id)
                }
            } else {
                // Any other template id, known or not, falls through to this screen with the whole
                // point and no nav_title or content_id.
                intent = Intent(context, GeofencingContentFragment::class.java)
                intent.putExtra("notificationTitle", notificationTitle)
                intent.putExtra("model", model as Serializable)
            }
        }
        // Added after the branch, so every chosen screen receives the trigger type.
        intent!!.putExtra("type", type)
        val stackBuilder = TaskStackBuilder.create(context)
        // Adds MainActivity's declared parent activities first, then MainActivity and then the
        // target, so back from the target returns to MainActivity.
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
        stackBuilder.addNextIntent(intent)
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent. FLAG_ONE_SHOT lets it fire only once. Sends run on several threads at
        // once, so the id is taken and advanced in one step, e.g. id 3 and then 4.
        val notificationId = synchronized(Global.Variable) { Global.Variable.geoservice_notfication_id++ }
        val pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT)
        // The channel is attached further down, and only on API 26 and up, where it is required.
        val builder = NotificationCompat.Builder(context)
        // DEFAULT_ALL means sound, vibration and lights. The later setSmallIcon call
        // replaces the logo icon set here.
        builder.setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
                .setContentTitle(notificationTitle)
                .setContentText(notificationDetail)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
        // 版本8以上要設定 channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up the notification appears only if a channel with this id is
            // registered with the NotificationManager.
            builder.setChannelId("channel_notification")
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Because ids keep rising, a new notify never replaces one still showing.
        notificationManager.notify(notificationId, builder.build())

        // Runs right after notify, on whatever thread called send.
        onNotificationShowListener?.onNotificationShow()
    }

    /**
     * Keeps a single listener; a second call replaces the first.
     */
    fun setOnNotificationShowListener(onNotificationShowListener: OnNotificationShowListener) {
        this.onNotificationShowListener = onNotificationShowListener
    }

    interface OnNotificationShowListener {
        /**
         * Takes no arguments, so the listener learns only that some notification was posted, not
         * which one.
         */
        fun onNotificationShow()
    }
}
