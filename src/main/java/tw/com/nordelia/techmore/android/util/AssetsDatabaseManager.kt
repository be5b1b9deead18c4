package tw.com.nordelia.techmore.android.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import tw.com.nordelia.techmore.android.Global

/**
 * Hands out one shared, open database per asset name. On first use the asset is copied into the
 * app's database folder, so later changes stay in the copy.
 */
class AssetsDatabaseManager private constructor(private val context: Context) {
    private val databases = HashMap<String, SQLiteDatabase>()

    @Synchronized
    fun getDatabase(name: String): SQLiteDatabase {
        databases[name]?.let { return it }
        val file = context.getDatabasePath(name)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            context.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        val database = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
        databases[name] = database
        return database
    }

    companion object {
        private var instance: AssetsDatabaseManager? = null

        /** The manager of the running application; nothing needs to initialise it. */
        @Synchronized
        fun get(): AssetsDatabaseManager {
            val context = Global.applicationContext()
            if (instance?.context !== context) instance = AssetsDatabaseManager(context)
            return instance!!
        }
    }
}
