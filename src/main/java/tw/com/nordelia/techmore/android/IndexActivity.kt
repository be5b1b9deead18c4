/*
 * Splash screen: it shows the startup layout, then after 3000 ms picks the next screen and
 * finishes itself. Only builds whose `language` string is "zh-tw" check the `first_use`
 * preference. When that preference is absent it counts as true, so the statement page opens until
 * `Statement` stores false. Every other case goes to `MainActivity`. Each branch copies the launch
 * intent's extras into the next intent, so data the splash was started with reaches the following
 * screen.
 */
package tw.com.nordelia.techmore.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

class IndexActivity : Activity() {
    /**
     * Created on the main thread with no looper argument, so the delayed block runs on the UI
     * thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup)

        handler.postDelayed({

            if (getString(R.string.language) == "zh-tw"){
                // 首次開啟APP, 這邊才需打開

                if(Global.Variable.myPreferences.getBoolean("first_use", true)) {
                    //這邊才允許開啟聲明頁面，下次開則不用再開
                    val main_intent = Intent(this, Statement::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    // 傳遞資訊給下一個 Activity
                    val intent = getIntent()
                    // `extras` is null when the launch intent has none, and then nothing is
                    // copied.
                    intent.extras?. run{
                        main_intent.putExtras(this)
                    }

                    startActivity(main_intent)
                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    this.finish()
                }
                else{
                    val main_intent = Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    // 傳遞資訊給下一個 Activity
                    val intent = getIntent()
                    intent.extras?. run{
                        main_intent.putExtras(this)
                    }


                    startActivity(main_intent)
                    this.finish()

                }

            } else {
                val main_intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }

                // 傳遞資訊給下一個 Activity
                val intent = getIntent()
                intent.extras?. run{
                    main_intent.putExtras(this)
                }



                startActivity(main_intent)
                this.finish()

            }

        }, 3000)
    }

    override fun onDestroy() {
        // Leaving the splash early cancels the routing.
        handler.removeCallbacksAndMessages(null)
        // Clearing every message with a null token also drops the pending 3000 ms routing block.
        super.onDestroy()
    }
}
