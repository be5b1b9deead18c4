/*
 * Opens the update screen when the server's database version differs from the local one. The
 * request and JSON parsing run in invoke on the async thread, while reading the DBVer table and
 * launching the screen run inside uiThread.
 */
package tw.com.nordelia.techmore.android.fragment

import android.content.Intent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.fragment.other.UpdateFragment

class CheckAndUpdateTask(private val fragment: IndexFragment): (AnkoAsyncContext<IndexFragment>) -> Unit {
    override fun invoke(task: AnkoAsyncContext<IndexFragment>) {
        val language = fragment.getString(R.string.language)
        // Column of the local DBVer table that holds the version for this language
        val dbVerKey = when (language) {
            "zh-cn" -> "db_ver_za"
            "zh-tw" -> "db_ver"
            else -> "db_ver_${fragment.getString(R.string.language)}"
        }
        val client = OkHttpClient()
        val request = Request.Builder().url(Global.Variable.apiUpdateUrl + "db-version").get().build()
        // execute() blocks until the reply arrives, so invoke must not run on the main thread;
        // network or JSON errors throw here, before uiThread is reached.
        val response = client.newCall(request).execute()
        val responseText = response.body!!.string()
        val json = JSONObject(responseText)
        task.uiThread {
            // The screen may be gone by the time the load answers; the result is dropped then.
            if (fragment.view == null) return@uiThread
            if (!json.isNull("db_ver")) {
                val dbVer = json.getString("db_ver")
                val cursor = fragment.getDataBase()!!.rawQuery("Select * from DBVer", null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    // Any difference, newer or older, triggers the update, and only the first
                    // DBVer row counts; an empty table triggers nothing. For example, for "zh-cn"
                    // the server's db_ver is compared with column db_ver_za.
                    if (dbVer != cursor.getString(cursor.getColumnIndex(dbVerKey))) {
                        val intent = Intent(fragment.activity!!, UpdateFragment::class.java)
                        fragment.startActivity(intent)
                    }
                }
                cursor.close()
            }
        }
    }
}
