/*
 * Checks the server's database version against the one stored locally and, when they differ,
 * downloads scenic, shop and category records into the local SQLite database. onCreate shows the
 * local version for the current language, then fetches the server version on a background thread
 * and, back on the UI thread, calls startUpdate if the two strings differ. startUpdate runs three
 * AsyncTasks in parallel, and each one writes its own tables through the shared db field. When all
 * three have finished, updateStatusCheck calls endUpdate to store the new version, and the screen
 * closes 1.5 seconds later.
 */
package tw.com.nordelia.techmore.android.fragment.other

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.util.HashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject
import tw.com.nordelia.techmore.android.Global
import tw.com.nordelia.techmore.android.R
import tw.com.nordelia.techmore.android.base.BaseActivity
import tw.com.nordelia.techmore.android.util.JsonConnection
import tw.com.nordelia.techmore.android.util.getLastUpdateTime
import tw.com.nordelia.techmore.android.util.sendFireBaseTracker

class UpdateFragment: BaseActivity() {
    /**
     * Each task object is created once with the activity. An AsyncTask instance can be executed
     * only once, so startUpdate must not run twice on the same activity instance.
     */
    private var scenicUpdateAsync: ScenicUpdateAsync = ScenicUpdateAsync()
    private var categoryDataAsync: CategoryDataAsync = CategoryDataAsync()
    private var shopUpdateAsync: ShopUpdateAsync = ShopUpdateAsync()
    /**
     * Set in onCreate and then dereferenced with !! by the UI thread and all three background
     * tasks. Every other member therefore assumes onCreate has already run.
     */
    var db : SQLiteDatabase? = null
    /**
     * newDBVer holds the server's version string and oldDBVer the local one. Both are set in the
     * uiThread block of onCreate. endUpdate writes newDBVer and uses oldDBVer to match the row, so
     * both stay empty until that check has run.
     */
    var newDBVer = ""
    var oldDBVer = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.update)
        setViewFill()
        initToolBar(R.layout.toolbar_style_default,null, getString(R.string.update_title))
        initDatabase()
        db = getDatabase()
        // Write-ahead logging is switched on here, before any background task opens a transaction,
        // because it cannot be enabled while a transaction is in progress.
        db?.enableWriteAheadLogging()
        // Firebase Analytics 追蹤用
        sendFireBaseTracker("資料下載",hashMapOf())

        //讀取版本號
        var c: Cursor = db!!.rawQuery("Select * from DBVer", null)

        // DBVer has one version column per language. "zh-tw" maps to db_ver, "zh-cn" to db_ver_za,
        // and any other code such as "en" to db_ver_en. endUpdate repeats this mapping, and the
        // two must stay in step.
        val db_ver_x = when(getString(R.string.language)){
            "zh-tw" -> "db_ver"
            "zh-cn" -> "db_ver_za"
            else -> "db_ver_".plus(getString(R.string.language))
        }

        // Only the first DBVer row is read. If the table is empty, the label keeps whatever the
        // layout sets.
        if (c.count > 0) {
            c.moveToFirst()
            val tv = findViewById<TextView>(R.id.update_vision)
            tv.text = "V " + c.getString(c.getColumnIndex(db_ver_x))
        }

        c.close()

        //下載最新資料
        doAsync {
            // getDBVerFromServer blocks on the network, which is why it runs inside doAsync. Only
            // the cursor work and the UI changes move to uiThread.
            val apiVision = getDBVerFromServer()
            uiThread {
                // Only the "db_ver" key of the response is checked. If it is missing or JSON null,
                // nothing happens and no toast is shown.
                if (!apiVision.isNull("db_ver")) {
                    newDBVer = apiVision.getString("db_ver") //下載資料庫版本
                    val versionCursor = db!!.rawQuery("Select * from DBVer", null)

                    if (versionCursor.count > 0) {
                        versionCursor.moveToFirst()
                        // The local value is read again here rather than reusing the label text,
                        // so oldDBVer holds exactly what endUpdate will later match in its WHERE
                        // clause.
                        oldDBVer = versionCursor.getString(versionCursor.getColumnIndex(db_ver_x))

                        // This is a plain string inequality, not an ordering. Local "11" against
                        // server "12" updates, and so does local "12" against server "11".
                        if (newDBVer != oldDBVer) {
                            // Called on the UI thread, which is where executeOnExecutor and the
                            // tasks' onPreExecute are meant to run.
                            startUpdate()
                        } else {
                            //APP已是最新版本
                            val toast = Toast.makeText(this@UpdateFragment, R.string.update_is_new_ver, Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    }
                    // Closed after the version check whether or not the table had a row.
                    versionCursor.close()
                }
            }
        }
    }

    //取得線上版本
    fun getDBVerFromServer():JSONObject{
        // A new client is built for every call, and execute() blocks until the response arrives.
        // Callers must therefore be off the main thread.
        val client = OkHttpClient()
        var request = Request.Builder().url(Global.Variable.apiUpdateUrl+"db-version").get().build() //建立連線資訊。
        var response = client.newCall(request).execute()//放入連線資訊並執行。
        // The whole body is read as text and parsed as one JSON object. A body that is not a JSON
        // object makes the JSONObject constructor throw JSONException.
        return  JSONObject(response.body!!.string())
    }

    //結束更新
    fun endUpdate(){
        val values = ContentValues()
        // Same language-to-column mapping as in onCreate. For example, "ja" gives db_ver_ja.
        val db_ver_x = when{
            getString(R.string.language) == "zh-tw" -> "db_ver"
            getString(R.string.language) == "zh-cn" -> "db_ver_za"
            else -> "db_ver_%s".format(getString(R.string.language))
        }
        values.put(db_ver_x, newDBVer)

        // Builds "db_ver_ja = ?" for Japanese. The placeholder is then bound to oldDBVer.
        val where = "%s = ?".format(db_ver_x)
        // Sets only the current language's column, and only in rows still holding oldDBVer. With
        // old "11" and new "12", db_ver_ja goes from 11 to 12. Other languages keep their own
        // versions, and a row whose value no longer equals oldDBVer is left unchanged.
        db!!.update("DBVer", values, where, arrayOf(oldDBVer))
    }


    //開始更新
    fun startUpdate(){
        val statusTv = findViewById<TextView>(R.id.alertTextView)
        // Makes the status line visible. updateStatusCheck later replaces its text with the
        // finished message.
        statusTv.visibility = View.VISIBLE

        //景點
        scenicUpdateAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        shopUpdateAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        categoryDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    //更新狀態確認
    private fun updateStatusCheck(){
        // All three tasks call this from onPostExecute on the main thread, so the calls never
        // overlap. Each task sets its own status before calling, so only the last task to finish
        // sees all flags true, and endUpdate runs exactly once.
        if (scenicUpdateAsync.isFinished() && shopUpdateAsync.isFinished() && categoryDataAsync.isFinished()){
            // The new version is written only after all three tasks have finished. If the process
            // stops mid-update, DBVer keeps the old value and the next visit finds the mismatch
            // and downloads again.
            endUpdate()
            //更新完成
            val statusTv = findViewById<TextView>(R.id.alertTextView)
            statusTv.setText(R.string.update_all_finish)
            // A Handler built with no arguments posts to the current thread's looper, which is the
            // main thread here. The 1500 ms delay keeps the finished message visible before the
            // activity closes.
            Handler().postDelayed({
                //關閉目前的Activity
                this@UpdateFragment.finish()
            }, 1500)

        }
    }

    //景點更新工作
    inner class ScenicUpdateAsync : AsyncTask<Void, Int, Int>() {
        /**
         * The finished flag that updateStatusCheck reads. It is written on the main thread in
         * onPostExecute, and only the shown code writes it.
         */
        private var status = false

        fun isFinished(): Boolean {
            return status
        }

        fun setStatus(status: Boolean) {
            this.status = status
        }

        /**
         * Runs on the main thread for each publishProgress call and uses only the first value, a
         * percentage from 0 to 100.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            val scenicBar = findViewById<ProgressBar>(R.id.scenicProgressBar)
            scenicBar.progress = values[0]!!
        }

        /**
         * Runs on the main thread before doInBackground starts, so the label changes before any
         * download begins.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            findViewById<TextView>(R.id.scenicTextView).setText(R.string.update_scenic_now)
        }
        /**
         * Downloads the scenic records for the current language. For each record it inserts or
         * updates the Scenic row and replaces that record's category links, Scenic images and
         * Tripadvisor row. It returns 0, a value onPostExecute does not use.
         */
        override fun doInBackground(vararg params: Void): Int {

            var jDataLength: Int
            val jData: JSONArray

            var url = "${Global.Variable.apiUpdateUrl}scenic"
            var dataType = JsonConnection.Type.GET
            var param = HashMap<String, String>()
            // The request carries a "date" from getLastUpdateTime for the "scenic" table and
            // language, plus the "lang" code.
            param["date"] = getLastUpdateTime("scenic",getString(R.string.language))
            param["lang"] = getString(R.string.language)
            // The response must contain a "data" array. Otherwise getJSONArray throws and the task
            // stops before reaching onPostExecute.
            jData = JsonConnection(dataType, url, param).actionConnection().getJSONArray("data")

            //要判斷內容是否有資料
            if (jData.length() > 0) {
                jDataLength = jData.length()
                        for (j in 0..jDataLength - 1) {
                            // Progress is j*100/max(n-1, 1), so five records report 0, 25, 50, 75
                            // and 100. The maxOf keeps a single record from dividing by zero.
                            publishProgress(j * 100 / maxOf(jData.length() - 1, 1))
                            // One transaction per record, so a record's Scenic row and its
                            // category, image and Tripadvisor rows are committed together.
                            db!!.beginTransactionNonExclusive() // 開啟交易
                            val c = jData.getJSONObject(j)
                            val values = ContentValues()

                            // 有效部分欄位
                            values.put("data_id", c.getInt("data_id"))
                            values.put("status", c.getString("status"))
                            values.put("language", c.getString("language"))
                            values.put("name", c.getString("name"))
                            values.put("open_status", c.getString("open_status"))
                            values.put("latitude", c.getString("latitude"))
                            values.put("longitude", c.getString("longitude"))
                            values.put("intro", c.getString("intro"))
                            values.put("open_time", c.getString("open_time"))
                            values.put("tel", c.getString("tel"))
                            values.put("fax", c.getString("fax"))
                            values.put("email", c.getString("email"))
                            values.put("management", c.getString("management"))
                            values.put("contact", c.getString("contact"))
                            values.put("months", c.getString("months"))
                            values.put("ticket", c.getString("ticket"))
                            values.put("official_site", c.getString("official_site"))
                            values.put("remind", c.getString("remind"))
                            values.put("driving", c.getString("driving"))
                            values.put("transport", c.getString("transport"))
                            values.put("traffic_other", c.getString("traffic_other"))
                            values.put("parking", c.getString("parking"))
                            values.put("county", c.getString("county"))
                            values.put("town", c.getString("town"))
                            values.put("address", c.getString("address"))
                            values.put("zipcode", c.getString("zipcode"))
                            values.put("date_modified", c.getString("date_modified"))
                            values.put("hits", c.getInt("hits"))
                            values.put("film", c.getString("film"))
                            values.put("audio", c.getString("audio"))
                            values.put("facebook", c.getString("facebook"))
                            // Stored as JSON text. A missing or non-object "google_opening" makes
                            // getJSONObject throw.
                            values.put("google_opening",c.getJSONObject("google_opening").toString())

                            val scenic_sql = "Select * from Scenic where data_id = ? AND language like ?"
                            // The lookup by data_id and language decides between update and
                            // insert, which keeps one Scenic row per id and language.
                            val scenic_c = db!!.rawQuery(scenic_sql, arrayOf(c.getInt("data_id").toString(), c.getString("language")))
                            if (scenic_c.count != 0){
                                db!!.update("Scenic", values, "data_id=? AND language=?", arrayOf(c.getInt("data_id").toString(), c.getString("language")))
                            } else{
                                db!!.insert("Scenic", null, values)
                            }

                            scenic_c.close()

                            val s_c_array = c.getJSONArray("categories")
                            // Existing category links are replaced only when the server sends a
                            // non-empty list. An empty list leaves the stored links as they are.
                            // The delete matches on data_id alone.
                            if (s_c_array.length() != 0){
                                db!!.execSQL("delete from Scenic_Category where data_id = " + c.getInt("data_id"))
                                var jDataLength2 = s_c_array.length()
                                for (j_2 in 0..jDataLength2 - 1) {
                                    val s_c = s_c_array.getJSONObject(j_2)
                                    val s_c_values = ContentValues()
                                    s_c_values.put("category_id", s_c.getInt("category_id"))
                                    s_c_values.put("data_id", s_c.getInt("data_id"))
                                    db!!.insert("Scenic_Category", null, s_c_values)
                                }
                            }

                            val s_i_array = c.getJSONArray("images")
                            if (s_i_array.length() != 0){
                                // The delete is limited to table_name 'Scenic', so Shop images
                                // with the same data_id are kept. Each new row takes its
                                // table_name from the server data.
                                db!!.execSQL("delete from Images where data_id = " + c.getInt("data_id") + " AND table_name like 'Scenic'")
                                var jDataLength2 = s_i_array.length()
                                for (j_2 in 0..jDataLength2 - 1) {
                                    val s_i = s_i_array.get(j_2) as JSONObject
                                    val s_i_values = ContentValues()
                                    s_i_values.put("img_id", s_i.getInt("img_id"))
                                    s_i_values.put("data_id", s_i.getInt("data_id"))
                                    s_i_values.put("table_name", s_i.getString("table_name"))
                                    s_i_values.put("key", s_i.getString("key"))
                                    s_i_values.put("value", s_i.getString("value"))
                                    db!!.insert("Images", null, s_i_values)
                                }
                            }

                            // An absent or null "tripadvisor" leaves the stored rating rows
                            // untouched. An object present in the data replaces the Scenic row for
                            // this data_id.
                            val s_t_obj = if(!c.isNull("tripadvisor")) c.getJSONObject("tripadvisor") else null
                            if (s_t_obj != null){
                                db!!.execSQL("delete from Tripadvisor where data_id = " + c.getInt("data_id") + " AND table_name like 'Scenic'")
                                val s_t_values = ContentValues()
                                s_t_values.put("rating_image_url", s_t_obj.getString("rating_image_url"))
                                s_t_values.put("web_url", s_t_obj.getString("web_url"))
                                s_t_values.put("booking_url", s_t_obj.getString("booking_url"))
                                s_t_values.put("rating", s_t_obj.getString("rating"))
                                s_t_values.put("num_reviews", s_t_obj.getInt("num_reviews"))
                                s_t_values.put("data_id", s_t_obj.getInt("data_id"))
                                s_t_values.put("table_name", s_t_obj.getString("table_name"))
                                db!!.insert("Tripadvisor", null, s_t_values)
                            }
                            // Marks the record's writes as successful before endTransaction
                            // commits them.
                            db!!.setTransactionSuccessful()
                            db!!.endTransaction()
                        }
            }
            // Sent after the loop so the bar reaches 100 even when the data array was empty and
            // the loop never ran.
            publishProgress(100)
            return 0
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            // This runs on the main thread after doInBackground returns. The label below is still
            // set when updateStatusCheck has scheduled the close, because finish is posted with a
            // delay.
            status = true
            updateStatusCheck()
            findViewById<TextView>(R.id.scenicTextView).setText(R.string.update_scenic_finish)
        }
    }

    //商家更新工作
    inner class ShopUpdateAsync : AsyncTask<Void, Int, Int>() {
        /**
         * The finished flag read by updateStatusCheck. It is written on the main thread in
         * onPostExecute.
         */
        private var status = false

        fun isFinished(): Boolean {
            return status
        }

        fun setStatus(status: Boolean) {
            this.status = status
        }

        /**
         * Runs on the main thread and moves the shop bar to the reported percentage.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            val shopBar = findViewById<ProgressBar>(R.id.shopProgressBar)
            shopBar.progress = values[0]!!
        }


        override fun onPreExecute() {
            super.onPreExecute()
            findViewById<TextView>(R.id.shopTextView).setText(R.string.update_shop_now)
        }
        /**
         * Same flow as the scenic task but for shops. It writes additional Shop columns and joins
         * the gourment list into a single text value.
         */
        override fun doInBackground(vararg params: Void): Int {

            var jDataLength: Int
            val jData: JSONArray

            var url = "${Global.Variable.apiUpdateUrl}shop"
            var dataType = JsonConnection.Type.GET
            var param = HashMap<String, String>()
            // The date comes from getLastUpdateTime keyed by "shop" and the language, which is
            // separate from the scenic date.
            param["date"] = getLastUpdateTime("shop",getString(R.string.language))
            param["lang"] = getString(R.string.language)
            // A response without a "data" array throws here, and onPostExecute never runs.
            jData = JsonConnection(dataType, url, param).actionConnection().getJSONArray("data")

            //要判斷內容是否有資料
            if (jData.length() > 0) {
                jDataLength = jData.length()
                for (j in 0..jDataLength - 1) {
                    // The progress formula and the n > 0 guard are the same as in the scenic task:
                    // for n = 3 it reports 0, 50, 100.
                    publishProgress(j * 100 / maxOf(jData.length() - 1, 1))

                    // Each record's Shop, Shop_Category, Images and Tripadvisor writes are
                    // committed together.
                    db!!.beginTransactionNonExclusive() // 開啟交易
                    val c = jData.getJSONObject(j)

                    val values = ContentValues()

                    values.put("data_id", c.getInt("data_id"))
                    values.put("status", c.getString("status"))
                    values.put("language", c.getString("language"))
                    values.put("name", c.getString("name"))
                    values.put("latitude", c.getString("latitude"))
                    values.put("longitude", c.getString("longitude"))
                    values.put("intro", c.getString("intro"))
                    values.put("open_time", c.getString("open_time"))
                    values.put("tel", c.getString("tel"))
                    values.put("tel_second", c.getString("tel_second"))
                    values.put("fax", c.getString("fax"))
                    values.put("fax_second", c.getString("fax_second"))
                    values.put("email", c.getString("email"))
                    values.put("email_second", c.getString("email_second"))
                    values.put("charge", c.getString("charge"))
                    values.put("min_rate", c.getString("min_rate"))
                    values.put("max_rate", c.getString("max_rate"))
                    values.put("county", c.getString("county"))
                    values.put("town", c.getString("town"))
                    values.put("address", c.getString("address"))
                    values.put("zipcode", c.getString("zipcode"))
                    values.put("ticket", c.getString("ticket"))
                    values.put("remind", c.getString("remind"))
                    values.put("driving", c.getString("driving"))
                    values.put("transport", c.getString("transport"))
                    values.put("traffic_other", c.getString("traffic_other"))
                    values.put("parking", c.getString("parking"))
                    values.put("official_site", c.getString("official_site"))
                    values.put("facebook", c.getString("facebook"))
                    values.put("twitter", c.getString("twitter"))
                    values.put("date_modified", c.getString("date_modified"))
                    values.put("hits", c.getInt("hits"))
                    values.put("film", c.getString("film"))
                    values.put("booking_id", c.getString("booking_id"))
                    // The JSON boolean is stored as 1 or 0.
                    values.put("choosen",if (c.getBoolean("choosen")) 1 else 0)
                    values.put("google_opening",c.getJSONObject("google_opening").toString())

                    // The gourment strings are joined with U+3001, so ["a","b","c"] becomes
                    // "a、b、c". For an empty array the column is left out of values. An update then
                    // keeps the stored text, and an insert gets the column default.
                    val array = c.getJSONArray("gourment")
                    if (array.length() != 0){
                        val len = array.length()
                        var text = ""
                        for (index in 0..len-1){
                            if (index > 0){ text += "\u3001"}
                            text += array.getString(index)
                        }
                        values.put("gourment", text)
                    }

                    val shop_sql = "Select * from Shop where data_id = ? AND language like ?"
                    // The lookup by data_id and language picks update or insert, keeping one Shop
                    // row per id and language.
                    val shop_c = db!!.rawQuery(shop_sql, arrayOf(c.getInt("data_id").toString(), c.getString("language")))
                    if (shop_c.count != 0){
                        db!!.update("Shop", values, "data_id=? AND language=?", arrayOf(c.getInt("data_id").toString(), c.getString("language")))
                    } else{
                        db!!.insert("Shop", null, values)
                    }

                    shop_c.close()

                    val s_c_array = c.getJSONArray("categories")
                    // Category links are replaced only for a non-empty list, and the delete
                    // matches on data_id alone.
                    if (s_c_array.length() != 0){
                        db!!.execSQL("delete from Shop_Category where data_id = " + c.getInt("data_id"))
                        var jDataLength2 = s_c_array.length()
                        for (j_2 in 0..jDataLength2 - 1) {
                            val s_c = s_c_array.getJSONObject(j_2)
                            val s_c_values = ContentValues()
                            s_c_values.put("category_id", s_c.getInt("category_id"))
                            s_c_values.put("data_id", s_c.getInt("data_id"))
                            db!!.insert("Shop_Category", null, s_c_values)
                        }
                    }

                    val s_i_array = c.getJSONArray("images")
                    if (s_i_array.length() != 0){
                        // Only images tagged 'Shop' for this data_id are deleted, so Scenic images
                        // sharing the id stay.
                        db!!.execSQL("delete from Images where data_id = " + c.getInt("data_id") + " AND table_name like 'Shop'")
                        var jDataLength2 = s_i_array.length()
                        for (j_2 in 0..jDataLength2 - 1) {
                            val s_i = s_i_array.get(j_2) as JSONObject
                            val s_i_values = ContentValues()
                            s_i_values.put("img_id", s_i.getInt("img_id"))
                            s_i_values.put("data_id", s_i.getInt("data_id"))
                            s_i_values.put("table_name", s_i.getString("table_name"))
                            s_i_values.put("key", s_i.getString("key"))
                            s_i_values.put("value", s_i.getString("value"))
                            db!!.insert("Images", null, s_i_values)
                        }
                    }

                    val s_t_obj = if(!c.isNull("tripadvisor")) c.getJSONObject("tripadvisor") else null
                    if (s_t_obj != null){
                        // Runs only when "tripadvisor" is a non-null object, and replaces the Shop
                        // rating row for this data_id.
                        db!!.execSQL("delete from Tripadvisor where data_id = " + c.getInt("data_id") + " AND table_name like 'Shop'")
                        val s_t_values = ContentValues()
                        s_t_values.put("rating_image_url", s_t_obj.getString("rating_image_url"))
                        s_t_values.put("web_url", s_t_obj.getString("web_url"))
                        s_t_values.put("booking_url", s_t_obj.getString("booking_url"))
                        s_t_values.put("rating", s_t_obj.getString("rating"))
                        s_t_values.put("num_reviews", s_t_obj.getInt("num_reviews"))
                        s_t_values.put("data_id", s_t_obj.getInt("data_id"))
                        s_t_values.put("table_name", s_t_obj.getString("table_name"))
                        db!!.insert("Tripadvisor", null, s_t_values)
                    }
                    db!!.setTransactionSuccessful()
                    db!!.endTransaction()
                }
            }
            // Completes the bar even when no records arrived.
            publishProgress(100)

            return 0
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            // Sets the flag on the main thread, then lets updateStatusCheck decide whether all
            // three tasks are done.
            status = true
            updateStatusCheck()
            findViewById<TextView>(R.id.shopTextView).setText(R.string.update_shop_finish)
        }
    }


    //分類工作
    inner class CategoryDataAsync : AsyncTask<Void, Int, Int>(){
        private var status = false

        fun isFinished(): Boolean {
            return status
        }

        fun setStatus(status: Boolean) {
            this.status = status
        }

        /**
         * Runs on the main thread and moves the category bar to the reported percentage.
         */
        override fun onProgressUpdate(vararg values: Int?) {
            val categoryBar = findViewById<ProgressBar>(R.id.categoryProgressBar)
            categoryBar.progress = values[0]!!
        }

        override fun onPreExecute() {
            super.onPreExecute()
            findViewById<TextView>(R.id.categoryTextView).setText(R.string.update_category_now)
        }

        /**
         * Downloads the full category list with no date or language parameters and rebuilds the
         * Categories table from it.
         */
        override fun doInBackground(vararg params: Void): Int {
            var jDataLength: Int
            val jData: JSONArray

            var url = "${Global.Variable.apiUpdateUrl}categories"
            var dataType = JsonConnection.Type.GET
            // The data has to contain a "data" array, or getJSONArray throws.
            jData = JsonConnection(dataType, url).actionConnection().getJSONArray("data")

            //要判斷內容是否有資料
            if(jData.length() > 0) {
                // The table is cleared only when the server returns at least one category, so an
                // empty list keeps the stored categories. This delete runs before the loop and
                // outside the per-record transactions.
                db!!.execSQL("delete from Categories")
                jDataLength = jData.length()

                for (j in 0..jDataLength - 1) {
                    // The percentage formula is the same as in the other tasks, so two categories
                    // report 0 and 100.
                    publishProgress(j * 100 / maxOf(jData.length() - 1, 1))
                    db!!.beginTransactionNonExclusive() // 開啟交易
                    val c = jData.getJSONObject(j)
                    val values = ContentValues()
                    values.put("category_id", c.getInt("category_id"))
                    values.put("status", c.getInt("status"))
                    values.put("table_name", c.getString("table_name"))
                    values.put("group_name", c.getString("group_name"))
                    values.put("name", c.getString("name"))
                    values.put("name_en", c.getString("name_en"))
                    values.put("name_ja", c.getString("name_ja"))
                    values.put("name_ko", c.getString("name_ko"))
                    values.put("name_es", c.getString("name_es"))
                    values.put("name_id", c.getString("name_id"))
                    values.put("name_th", c.getString("name_th"))
                    values.put("name_vi", c.getString("name_vi"))
                    // The server's name_cn is stored in the name_za column, matching the zh-cn to
                    // db_ver_za mapping used for version columns.
                    values.put("name_za", c.getString("name_cn"))
                    values.put("priority", c.getInt("priority"))
                    values.put("icon_url", c.getString("icon_url"))
                    // A plain insert with no existence check, because the table was emptied before
                    // the loop.
                    db!!.insert("Categories", null, values)

                    db!!.setTransactionSuccessful()
                    db!!.endTransaction()
                }
            }

            publishProgress(100)
            return 0
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            // Sets the flag on the main thread before updateStatusCheck, then shows the category
            // finished text.
            status = true
            updateStatusCheck()
            findViewById<TextView>(R.id.categoryTextView).setText(R.string.update_category_finish)
        }
    }
}
