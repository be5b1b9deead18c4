/*
 * Turns a tapped push notification into a screen and a log entry. It reads the notification's
 * content id, loads that content's details, and chooses the component to open from the content's
 * template id. Templates 5 and 6 pass a whole list, template 8 passes one attraction, and template
 * 9 passes one stay or shop. Any other template passes the whole content model. After starting the
 * component, it records the tap in the FCMLog table with the content id, template, language and
 * time.
 */
package tw.com.nordelia.techmore.android.service

import android.app.IntentService
import android.content.ContentValues
import android.content.Intent

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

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
import tw.com.nordelia.techmore.android.util.getDataBase

class FCMActionService : IntentService("FCMActionService") {
    override fun onHandleIntent(intent: Intent?) {
        // A missing "content_id" extra reads as 0, and a null intent throws at the non-null
        // assertion before any lookup.
        val model = NavAreaModel().getDetail(baseContext,intent!!.getIntExtra("content_id",0))
        // When no detail is found for the id, nothing is opened and no log row is written.
        if (model != null) {
            var pushIntent: Intent? = null;
            if (model.template_id == 5) {
                pushIntent = Intent(this, ScenicListTriggerFragment::class.java)
                pushIntent.putExtra("nav_title", "推播內容")
                pushIntent.putExtra("title", model.name)
                pushIntent.putExtra("model", model.attractions as Serializable)
                pushIntent.putExtra("isNotification", true)
                pushIntent.putExtra("content_id", model.id)
            } else
            if (model.template_id == 6) {
                pushIntent = Intent(this, ShopListTriggerFragment::class.java)
                pushIntent.putExtra("nav_title", "推播內容")
                pushIntent.putExtra("title", model.name)
                pushIntent.putExtra("model", model.shops as Serializable)
                pushIntent.putExtra("isNotification", true)
                pushIntent.putExtra("content_id", model.id)
            } else
            if (model.template_id == 8) {
                pushIntent = Intent(this, ScenicTriggerFragment::class.java)
                // Only the first attraction is passed, so a single-attraction template shows just
                // that entry.
                val scenicModel = model.attractions.get(0) as ScenicModel
                pushIntent.putExtra("nav_title", "推播內容")
                pushIntent.putExtra("model", scenicModel as Serializable)
                pushIntent.putExtra("isNotification", true)
                pushIntent.putExtra("content_id", model.id)
            } else
            if (model.template_id == 9) {
                // The first shop's own "isAccommodation" flag decides between stay and shop.
                if (model.shops.get(0).get("isAccommodation") as Boolean) {
                    pushIntent = Intent(this, StayTriggerFragment::class.java)
                    // Each shop entry is a map whose "model" key holds the typed object; the
                    // nullable cast lets a missing model pass through as null.
                    val shopModel = (model.shops.get(0) as HashMap<*, *>).get("model") as StayModel?
                    pushIntent.putExtra("nav_title", "推播內容")
                    pushIntent.putExtra("model", shopModel as Serializable?)
                    pushIntent.putExtra("isNotification", true)
                    pushIntent.putExtra("content_id", model.id)
                } else {
                    pushIntent = Intent(this, ShopTriggerFragment::class.java)
                    val shopModel = (model.shops.get(0) as HashMap<*, *>).get("model") as ShopModel?
                    pushIntent.putExtra("nav_title", "推播內容")
                    pushIntent.putExtra("model", shopModel as Serializable?)
                    pushIntent.putExtra("isNotification", true)
                    pushIntent.putExtra("content_id", model.id)
                }
            } else {
                // Every other template id, for example 7, lands here and sends only the full
                // model, without the title or notification extras the other branches set.
                pushIntent = Intent(this, GeofencingContentFragment::class.java)
                pushIntent.putExtra("model", model as Serializable)
            }
            // The activity is started from a service context rather than from an activity, so it
            // needs a new task.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(pushIntent)

            // The log row is written only after the screen has been started, so a throw while
            // building the intent leaves no row.
            var db = getDataBase()
            val values = ContentValues()
            values.put("data_id",model.id)
            // "data_id" comes from the loaded model, while "content_id" is read again from the
            // intent and falls back to 0.
            values.put("content_id",intent.getIntExtra("content_id",0))
            values.put("template_id",model.template_id)
            values.put("lang", getString(R.string.language))
            values.put("isCheck",1)
            values.put("isClear",0)
            values.put("name",intent.getStringExtra("title"))
            // The time is formatted in the device's local time zone as text, for example
            // "2000-01-31 13:05:09".
            values.put("trigged_time",SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            db!!.insert("FCMLog",null,values)

        }
    }
}
