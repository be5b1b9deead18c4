/*
 * Builds one analytics event by collecting string parameters into a Bundle through chained
 * addParam calls. A final send logs the event name together with every parameter gathered so far.
 */
package tw.com.nordelia.techmore.android.util

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import tw.com.nordelia.techmore.android.Global

class FirebaseAnalyticsBuilder(val event: String) {
    val bundle = Bundle()
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(Global.applicationContext())
    fun addParam(key:String,value:String):FirebaseAnalyticsBuilder{
        bundle.putString(key,value);
        return this
    }

    fun send(){
        mFirebaseAnalytics.logEvent(event,bundle)
    }
}
