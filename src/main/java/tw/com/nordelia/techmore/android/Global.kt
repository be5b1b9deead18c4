/*
 * Sets up app-wide state when the process starts and holds shared settings for the other screens.
 * The Application constructor records itself in the companion, so `Variable` can build its
 * preferences from the application context, but only once `Global` exists. `onCreate` copies the
 * device locale into both `locale` fields. It then schedules the hourly `AlertReciever` broadcast,
 * starts Firebase messaging, and on Android O and later registers the notification channel.
 */
package tw.com.nordelia.techmore.android

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import tw.com.nordelia.techmore.android.reciever.AlertReciever

class Global : Application() {

    var locale: Locale? = null

    init {
        // This runs in the constructor, before `onCreate`. Any later read of `Variable` or
        // `applicationContext()` therefore finds `mInstance` already set.
        mInstance = this
    }

    /**
     * Holds process-wide constants and mutable flags. `myPreferences` is built when `Variable` is
     * first used, so that use must come after `Global` is constructed.
     */
    object Variable{

        // The system property techmore.server (e.g. http://127.0.0.1:8080) points these at another server.
        val domain get() = System.getProperty("techmore.server", "https://www.travel.taipei") + "/"

        var locale: Locale? = null

        val apiUrl get() = System.getProperty("techmore.server", "https://www.travel.taipei") + "/api/"
        val apiUpdateUrl get() = System.getProperty("techmore.server", "https://www.travel.taipei") + "/api/update/"


        val ACCESS_FINE_LOCATION_CODE = 1
        val ACCESS_PHONE_CALL = 2
        val ACCESS_CAMARA = 3
        val ACCESS_STORAGE = 4
        val GoogleSignInRequestCode = 5
        val CitizenLoginRequestCode = 6
        val ACCESS_QRCODE = 7

        val sortRequestCode = 101

        val filterRequestCode = 102


        //當沒有GPS定位時的預設座標
        val default_latitude = 25.0287521
        val default_longitude = 121.5548065

        var geoservice_notfication_id = 0

        var no_location_dialog_show = false

        var nolocation = false


        //自建偏好設定
        val myPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext())

        var firebase_notfication_id = 1000


    }




    override fun onCreate() {
        super.onCreate()

        // The instance field and `Variable.locale` both take the locale as it stands at process
        // start. Later configuration changes do not update them.
        this.locale = resources.configuration.locale
        Variable.locale = locale

        //設定警報管理，每小時檢查一次
        setAlertManager()


        // Initialize Firebase
        FirebaseApp.initializeApp(this)
        // `FirebaseMessaging.getInstance()` needs the default FirebaseApp, so this call must stay
        // after `initializeApp`.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true)



        /*
        Android Oreo 開始後，要使用 Notification 的附帶條件
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val mChannel = NotificationChannel("channel_notification",
                                                   "推播通知",
                                                    NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = getSystemService( Context.NOTIFICATION_SERVICE) as NotificationManager
            // If a channel with this id already exists, creating it again updates only its name.
            // Running this on every start therefore keeps any importance the user has changed.
            notificationManager.createNotificationChannel(mChannel)

        }



    }


    private fun setAlertManager(){

        val alarmManager  = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent =  Intent()

        intent.setClass(this, AlertReciever::class.java)


        // Request code 0 with an explicit component means every start resolves to the same
        // PendingIntent, so `setRepeating` replaces the earlier schedule rather than adding
        // another.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0)
        val triggerAtMillis = 5000.toLong() //啟動時間
        // `60.toLong()` makes the product a Long: 1000*60 = 60000 (Int), times 60L = 3,600,000 ms.
        val intervalMillis = 1000*60*60.toLong() //間隔時間（1000為1秒， 1000* 60為1分鐘 1000*60*60為1小時）
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, pendingIntent)


    }


    /*

    Kotlin 寫法:
    Kotlin 不能使用 static 修飾符，用一個單例對象順便把命名空間解決了。
    */

    companion object {


        private var mInstance: Global? = null

        fun applicationContext() : Context {
            // Throws a NullPointerException if called before the Application object is
            // constructed.
            return mInstance!!.applicationContext
        }


    }




}
